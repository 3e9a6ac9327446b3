/*
 * Plain Jackson-bound holder: fields sub, roles, iss, exp and deviceId take same-named JSON
 * properties, and any other properties are skipped.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccesTokenBO {
	public String sub;
	public String roles;
	public String iss;
	public double exp;
	public String deviceId;
}
