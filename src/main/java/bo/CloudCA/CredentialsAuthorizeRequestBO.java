/*
 * Request body carrying a credential id, description, signature count, hash strings and DocumentBO
 * entries; Jackson skips any unknown JSON fields when reading it.
 */
package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

//*****************************************CREDENTIALSAUTHORIZEREQUESTBO*************************************
@JsonIgnoreProperties(ignoreUnknown = true)
public class CredentialsAuthorizeRequestBO {
    public String credentialID;
    public String description;
    public int numSignatures;
    public String[] hash;
    public DocumentBO[] documents;
}
