/*
 * Holds status, type, agency, from and to filter strings plus page and size ints, which are 0 when
 * unset.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

//search trans mysign
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchTransRequestBO {
	public String status;
	public String type;
	public String agency;
	public String from;
	public String to;
	public int page;
	public int size;
}
