/*
 * Pairs a type string with an int number, used inside the two ReportTimeBO lists.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportFileTypeBO {
	public String type; //type file
	public int number;
}
