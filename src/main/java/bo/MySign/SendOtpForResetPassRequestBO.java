/*
 * Holds only userName; the empty constructor serves Jackson and the other sets userName directly.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SendOtpForResetPassRequestBO {
	public String userName;
	public SendOtpForResetPassRequestBO() {	}
	public SendOtpForResetPassRequestBO(String userName) {
		super();
		this.userName = userName;
	}
}
