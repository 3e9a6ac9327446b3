/*
 * PIN prompt settings like OTPBO's, but without the type field.
 */
package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PINBO {
    public String presence;
    public String format;
    public String label;
    public String description;
}
