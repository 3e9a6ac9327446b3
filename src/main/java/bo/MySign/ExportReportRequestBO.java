/*
 * Holds a size and a type, which stay 0 and null when absent from the JSON.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExportReportRequestBO {
	public int size;
	public String type;
}
