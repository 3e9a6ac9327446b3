/*
 * Carries userName, password, newPassword and otp; each constructor fills a different subset and
 * leaves the rest null.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChangePassRequestBO {
	public String userName;
	public String password;
	public String newPassword;
	public String otp;
	public ChangePassRequestBO() {	}
	/**
	 * Sets only password and newPassword, so userName and otp stay null.
	 */
	public ChangePassRequestBO(String password, String newPassword) {
		super();
		this.password = password;
		this.newPassword = newPassword;
	}
	/**
	 * Sets userName, newPassword and otp, so password stays null.
	 */
	public ChangePassRequestBO(String userName, String newPassword, String otp) {
		super();
		this.userName = userName;
		this.newPassword = newPassword;
		this.otp = otp;
	}
}
