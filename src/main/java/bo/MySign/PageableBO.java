/*
 * Paging descriptor: a SortBO, page number, page size, offset and paged and unpaged flags.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PageableBO {
	public SortBO sort;
	public int pageNumber;
	public int pageSize;
	public int offset;
	public boolean paged;
	public boolean unpaged;
}
