/*
 * Carries one certificate record as strings, plus a credentialID and a list of certificate
 * strings. Jackson uses the empty constructor and the public fields, while the full constructor
 * fills every field in declaration order.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CertInfoBO {
	public String status;
	public String issuerDN;
	public String serialNumber;
	public String subjectDN;
	/**
	 * validFrom and validTo stay raw strings; nothing here parses them, so callers must do any
	 * date handling.
	 */
	public String validFrom;
	public String validTo;
	public String credentialID; 
	public List<String> certificates;
	public CertInfoBO() {}
	public CertInfoBO(String status, String issuerDN, String serialNumber, String subjectDN, String validFrom,
			String validTo, String credentialID, List<String> certificates) {
		super();
		this.status = status;
		this.issuerDN = issuerDN;
		this.serialNumber = serialNumber;
		this.subjectDN = subjectDN;
		this.validFrom = validFrom;
		this.validTo = validTo;
		this.credentialID = credentialID;
		// The list is stored by reference, so later changes to the caller's list show through this
		// object.
		this.certificates = certificates;
	}
}
