/*
 * Pairs an appCode with a description; the no-argument constructor lets Jackson create the object
 * before it sets the public fields.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AgencyBO {
	public String appCode;
	public String description;
	public AgencyBO() {}
	public AgencyBO(String appCode, String description) {
		super();
		this.appCode = appCode;
		this.description = description;
	}
}
