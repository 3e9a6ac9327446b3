/*
 * Three boolean flags, sorted, unsorted and empty, all false by default.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SortBO {
	public boolean sorted;
	public boolean unsorted;
	public boolean empty;
}
