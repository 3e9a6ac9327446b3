package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

//***************************************** CREDENTIALS INFO REQUEST *********************************************
@JsonIgnoreProperties(ignoreUnknown = true)
public class CredentialsInfoRequestBO {
    /**
     * {
     *   "credentialID": "string",
     *   "certificates": "none",
     *   "certInfo": true,
     *   "authInfo": true
     * }
     */
    public String credentialID;
    public String certificates;
    /**
     * These are primitive flags, so an unset one is sent as false and never left as null.
     */
    public boolean certInfo;
    public boolean authInfo;
}
