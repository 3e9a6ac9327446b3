/*
 * Groups userName and password, deviceId, deviceName and platform, and a refreshToken, all as
 * strings bound from same-named JSON keys.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginMySignApiRequestBO {
	public String userName;
	public String password;
	public String deviceId;
	public String deviceName;
	public String platform;
	public String refreshToken;
}
