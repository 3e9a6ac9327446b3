/*
 * Login request body of four strings, bound by Jackson under the exact snake_case field names; the
 * declaration order differs from the sample JSON, which does not affect binding.
 */
package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

//***************************************** LOGIN *********************************************
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginRequestBO {
    /**
     * {
     *   "user_id": "string",
     *   "client_id": "string",
     *   "client_secret": "string",
     *   "profile_id": "string"
     * }
     */
    public String client_id;

    public String user_id;

    public String client_secret;

    public String profile_id;
}
