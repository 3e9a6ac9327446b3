/*
 * Holds profile strings and an int custType, which binds as 0 when the JSON lacks it.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfoBO {
	public String userId;
	public String phone;
	public int custType;
	public String address;
	public String name;
	public String tin;
	public String idNo;
	public String email;
}
