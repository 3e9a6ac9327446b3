/*
 * Extends the inherited response fields with one SearchTransContentBO page under data.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchTransResponseBO extends MySignApiResponseBO {
	public SearchTransContentBO data;
}
