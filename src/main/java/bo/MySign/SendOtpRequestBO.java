/*
 * Holds a single typeFor string, set either by Jackson through the empty constructor or directly
 * by the other constructor.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SendOtpRequestBO {
	public String typeFor;
	public SendOtpRequestBO() {	}
	public SendOtpRequestBO(String typeFor) {
		super();
		this.typeFor = typeFor;
	}
}
