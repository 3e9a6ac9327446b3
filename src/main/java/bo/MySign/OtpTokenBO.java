/*
 * Holds email and phone strings and two int timing fields; absent ints bind as 0.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OtpTokenBO {
	public String email;
	public String phone;
	public int timeExpire;
	public int remainTimeAllowRenew;
}
