/*
 * Extends the inherited response fields with a list of AgencyBO entries under data.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetAgencyListResponseBO extends MySignApiResponseBO {
	public List<AgencyBO> data;
}
