/*
 * Request body holding a single transaction id string.
 */
package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetSigningStatusRequestBO {
    public String transactionId;
}
