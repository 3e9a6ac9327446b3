/*
 * One search-result entry: id, description, an int status with status_message, user, device and
 * app names, created_date, a datas string list, attached FileInfoBO entries and an exist flag.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TranInfoBO {
	public String id;
	public String description;
	public String status_message;
	public int status;
	public String user_id;
	public String device_name;
	public String app_name;
	public String created_date;
	public List<String> datas; 
	public List<FileInfoBO> list_file;
	public boolean exist;
}
