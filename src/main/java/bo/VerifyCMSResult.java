/*
 * Holds a CMS verification outcome: base64 data, the certificates found, a preview string and a
 * validity flag, all set in one step by the four-argument constructor.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyCMSResult {

    public VerifyCMSResult(){}

    public VerifyCMSResult(String dataBase64, List<Cert> certList, String preview, boolean isValid){
        this.dataBase64 = dataBase64;
        this.certList = certList;
        this.preview = preview;
        this.isValid = isValid;
    }

    public String dataBase64;

    public List<Cert> certList;

    public String preview;

    public boolean isValid;
}
