/*
 * Extends the inherited response fields with a list of CertInfoBO entries under data.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCertListResponseBO extends MySignApiResponseBO {
	public List<CertInfoBO> data;
}
