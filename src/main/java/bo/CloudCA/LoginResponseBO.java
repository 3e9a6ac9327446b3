/*
 * Login response adding an access token and an integer expiry to the inherited error fields.
 */
package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponseBO extends  ResponseBO{
    /**
     * {
     *   "access_token": "string",
     *   "expires_in": 0
     * }
     */
    public String access_token;
    public int expires_in;
}
