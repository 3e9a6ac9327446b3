/*
 * Holds one page of TranInfoBO results with paging metadata: pageable and sort descriptors,
 * totals, page counts, first, last and empty flags, and sizes.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchTransContentBO {
	public List<TranInfoBO> content;
    public PageableBO pageable;
    /**
     * totalElements and totalPages are int, so counts above Integer.MAX_VALUE cannot fit.
     */
    public int totalElements;
    public int totalPages;
    public boolean last;
    public boolean first;
    public SortBO sort;
    public int numberOfElements;
    public int size;
    public int number;
    public boolean empty;
}
