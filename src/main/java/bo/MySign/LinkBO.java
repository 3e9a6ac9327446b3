/*
 * Holds a url, metadata, server_type and an exist flag that defaults to false.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkBO {
	public String url;
	public String metadata;
	public String server_type;
	public boolean exist;
}
