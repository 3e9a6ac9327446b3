/*
 * Wraps a list of ReportTimeBO rows under content, the same shape as ExportReportResponseDataBO.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportBO {
	public List<ReportTimeBO> content;
}
