/*
 * Extends the inherited response fields with one UserInfoBO under data.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetUserInfoResponseBO extends MySignApiResponseBO {
	public UserInfoBO data;
}
