/*
 * Extends the inherited response fields with an OtpTokenBO under data.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SendOtpForResetPassResponseBO extends MySignApiResponseBO {
	public OtpTokenBO data;
}
