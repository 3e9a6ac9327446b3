/*
 * Base class for responses, holding the error code and description strings.
 */
package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseBO  {
    public String error;
    public String error_description;
}
