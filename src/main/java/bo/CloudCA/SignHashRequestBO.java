package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

//******************************************** SIGN HASH **********************************************
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignHashRequestBO {
    /**
     * {
     *   "client_id": "string",
     *   "client_secret": "string",
     *   "credentialID": "string",
     *   "SAD": "string",
     *   "description": "string",
     *   "hash": [
     *     "string"
     *   ],
     *   "hashAlgo": "string",
     *   "signAlgo": "string",
     *   "async": "0"
     * }
     * co them OTP
     */
    public String client_id;

    public String client_secret;

    public String credentialID;

    public String description;

    /**
     * numSignatures and documents are not in the sample above; they default to 0 and null.
     */
    public int numSignatures;

    public DocumentBO[] documents;

    public String[] hash;

    public String hashAlgo;

    public String signAlgo;

    /**
     * This is an int, so it is written as a number, 0 when unset, while the sample shows "0" as a
     * string.
     */
    public int async;
}
