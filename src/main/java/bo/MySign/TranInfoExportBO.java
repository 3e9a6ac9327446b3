/*
 * Flattened row made of an index and strings only; file names and file types are held as single
 * strings instead of FileInfoBO lists.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TranInfoExportBO {
	public int index;
	public String id;
	public String fileNameList;
	public String description;
	public String status_message;
	public String app_name;
	public String fileTypeList;
	public String created_date;
	public String device_name; 
}
