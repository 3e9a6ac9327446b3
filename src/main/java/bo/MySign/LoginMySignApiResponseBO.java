/*
 * Extends the inherited response fields with a TokenBO carrying both tokens under data.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginMySignApiResponseBO extends MySignApiResponseBO {
	public TokenBO data;
}
