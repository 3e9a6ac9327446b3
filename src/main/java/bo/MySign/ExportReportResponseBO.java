/*
 * Adds a data payload of report rows to the inherited success, message and code fields.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExportReportResponseBO extends MySignApiResponseBO{
	public ExportReportResponseDataBO data;
}
