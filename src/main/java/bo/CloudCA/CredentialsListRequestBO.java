package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

//***************************************** CREDENTIALS LIST REQUEST *********************************************
@JsonIgnoreProperties(ignoreUnknown = true)
public class CredentialsListRequestBO {
    /**
     * {
     *   "user_id": "string",
     *   "client_id": "string",
     *   "client_secret": "string",
     *   "profile_id": "string",
     *   "certificates": "none",
     *   "certInfo": true,
     *   "authInfo": true
     * }
     */
    public String user_id;
    public String client_id;
    public String client_secret;
    public String profile_id;
    public String certificates;
    /**
     * These are boxed Booleans, unlike CredentialsInfoRequestBO, so an unset flag stays null and
     * can be told apart from false.
     */
    public Boolean certInfo;
    public Boolean authInfo;
}
