/*
 * Holds accessToken and refreshToken strings; either one stays null when missing from the JSON.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenBO {
	public String accessToken;
	public String refreshToken;
}
