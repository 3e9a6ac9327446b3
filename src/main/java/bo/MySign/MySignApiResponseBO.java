/*
 * Holds success, message and code, which the seven response subclasses here inherit beside their
 * own data field.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MySignApiResponseBO {
	public boolean success;
	public String message;
	public String code;
}
