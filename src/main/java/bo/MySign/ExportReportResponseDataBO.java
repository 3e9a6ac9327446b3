/*
 * Wraps the list of per-date ReportTimeBO rows under the JSON key content.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExportReportResponseDataBO {
	public List<ReportTimeBO> content; 
}
