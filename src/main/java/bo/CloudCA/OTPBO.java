/*
 * OTP prompt settings: presence, type, format, label and description, all plain strings.
 */
package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OTPBO {
    public String presence;
    public String type;
    public String format;
    public String label;
    public String description;
}
