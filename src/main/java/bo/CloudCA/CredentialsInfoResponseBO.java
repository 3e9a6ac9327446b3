package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

//***************************************** CREDENTIALS INFO RESPONSE *********************************************
@JsonIgnoreProperties(ignoreUnknown = true)
public class CredentialsInfoResponseBO extends ResponseBO {
    /**
     * {
     *   "description": "string",
     *   "key": {
     *     "status": "enabled",
     *     "algo": [
     *       "1.2.840.113549.1.1.1"
     *     ],
     *     "len": 2048
     *   },
     *   "cert": {
     *     "status": "string",
     *     "certificates": [
     *       "string"
     *     ],
     *     "issuerDN": "string",
     *     "serialNumber": "string",
     *     "subjectDN": "string",
     *     "validFrom": "string",
     *     "validTo": "string"
     *   },
     *   "PIN": {
     *     "presence": "mandatory",
     *     "format": "string",
     *     "label": "string",
     *     "description": "string"
     *   },
     *   "OTP": {
     *     "presence": "mandatory",
     *     "type": "string",
     *     "format": "string",
     *     "label": "string",
     *     "description": "string"
     *   },
     *   "authMode": "oauth2code",
     *   "SCAL": "1",
     *   "multisign": 500,
     *   "lang": "string",
     *   "credentialID": "string"
     * }
     */
    public String description;
    public KeyBO key;
    public CertBO cert;
    public PINBO PIN;
    public OTPBO OTP;
    public String authMode;//oauth2code
    /**
     * SCAL is kept as a string, as in the sample "1", not parsed to a number.
     */
    public String SCAL;//[1 , 2]
    /**
     * An absent multisign reads as 0. Error fields come from ResponseBO.
     */
    public int multisign;
    public String lang;
    /**
     * Jackson binds this from the key credential_id only. A credentialID key, as in the sample
     * above, is skipped by ignoreUnknown.
     */
    public String credential_id;

}
