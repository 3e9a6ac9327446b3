package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

//******************************************** SIGN HASH **********************************************
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignHashResponseBO extends ResponseBO {
    /**
     * {
     *   "error": "string",
     *   "error_description": "string",
     *   "signatures": [
     *     "string"
     *   ],
     *   "transactionId": "string",
     *   "status": "string"
     * }
     */
    public String[] signatures;
    /**
     * Error fields come from ResponseBO; signatures stays null when the response omits it.
     */
    public String transactionId;
    public  String status;
}
