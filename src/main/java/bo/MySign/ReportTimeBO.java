/*
 * One row keyed by a date string, with int success and fail values and two ReportFileTypeBO lists
 * giving per-type breakdowns.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportTimeBO {
	public String date;
	public int success;
	public int fail;
    public List<ReportFileTypeBO> success_list;
	public List<ReportFileTypeBO> fail_list;
}
