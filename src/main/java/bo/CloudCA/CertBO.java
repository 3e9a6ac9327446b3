/*
 * Holds certificate details read from or written to JSON by Jackson, with every value kept as a
 * string and unknown JSON fields skipped.
 */
package bo.CloudCA;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

//***************************************** CERT INFO *********************************************
@JsonIgnoreProperties(ignoreUnknown = true)
public class CertBO {
    public String status;
    public String[] certificates;
    public String issuerDN;
    public String serialNumber;
    public String subjectDN;
    public String validFrom;
    public String validTo;
}
