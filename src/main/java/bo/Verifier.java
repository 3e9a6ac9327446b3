/*
 * Carries the result of checking one signature: the signer certificate and details read from it,
 * the signing date, whether the content was modified, whether the certificate counted as valid, a
 * list of invalid reasons, and an optional VerifierTsa. Unknown JSON keys are ignored on reading,
 * and the three dates are written as UTC+7 text.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Verifier {
	public X509Certificate x509Cert;
	public String signerName;
    public String signerSerialNumber;
    public String signerDN;
    public String isserDN;
    public String isserCn;
    public String isserO;
    public String isserC;
    public String uid;
    @JsonFormat(
			   shape = JsonFormat.Shape.STRING,
			   pattern = "dd-MM-yyyy HH:mm:ss +07:00",
			   timezone="Etc/GMT-7")
    public Date notAfter;
    @JsonFormat(
			   shape = JsonFormat.Shape.STRING,
			   pattern = "dd-MM-yyyy HH:mm:ss +07:00",
			   timezone="Etc/GMT-7")
    public Date notBefore;
    public int keyLength;
    public String keyAlgorithm;
    public String signerOrganization;
    public String signerOrganizationUnit;
    public String signerLocation;
    
    public boolean modified;
    public boolean validOfCert;

    /**
     * Leaves strings, dates and comment null and keyLength 0; only invalidReasonList gets a value.
     */
    public Verifier(){

    }

    /**
     * Starts validOfCert at false and comment and both organization fields at empty, and presets
     * keyLength to 1024, which stays unless a caller overwrites it. invalidReasonList is
     * initialized by its own declaration before this body runs, so it is non-null under both
     * constructors.
     */
    public Verifier(X509Certificate cert, String signerName, Date date, boolean modified, String location){
        this.x509Cert = cert;
        this.signerName = signerName;
        this.signerOrganization = "";
        this.signerOrganizationUnit = "";
        this.signerLocation = location;
        this.modified = modified;
        this.validOfCert = false;
        this.comment = "";
        this.date = date;
        this.keyLength = 1024;
    }

    public List<InvalidReason> invalidReasonList = new ArrayList<>();
    public String comment;
    @JsonFormat(
			   shape = JsonFormat.Shape.STRING,
			   pattern = "dd-MM-yyyy HH:mm:ss +07:00",
			   timezone="Etc/GMT-7")
    public Date date;
    public VerifierTsa verifierTsa;
}
