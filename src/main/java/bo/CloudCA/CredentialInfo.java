/*
 * Pairs a credential id and description with a Cert; status stays "Enabled" when the JSON omits
 * it.
 */
package bo.CloudCA;

import bo.Cert;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CredentialInfo {
    public String description;

    public Cert cert;
    public String credential_id;
    public String status = "Enabled";

}
