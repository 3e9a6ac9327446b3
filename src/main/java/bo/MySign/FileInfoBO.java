/*
 * Describes a file by id, name and two type strings, with a list of LinkBO entries, an exist flag
 * and a fileBase64 string; the snake_case names match JSON keys directly.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FileInfoBO {
	public String id;
	public String name;
	public String origin_type;
	public String type;
	public List<LinkBO> link;
	public boolean exist;
	public String fileBase64;
}
