package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

//*****************************************CREDENTIALSAUTHORIZERESPONSEBO*************************************
@JsonIgnoreProperties(ignoreUnknown = true)
public class CredentialsAuthorizeResponseBO extends ResponseBO {
    /**
     * {
     * 	"SAD": "string"
     * }
     */
    public String SAD;
}
