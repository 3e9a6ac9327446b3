/*
 * Carries a hash signer's input: the unsigned document bytes and the certificate as a base64
 * string. The array is stored and returned as given, not copied, so later changes by the caller
 * are visible. HashSignerCreator requires unsignData to be non-null.
 */
package advance.signer;

public class SignatureParameter {
	private byte[] unsignData;
	private String certBase64;
	
	public SignatureParameter() {
		
	}
	
	public SignatureParameter(byte[] unsignData,String certBase64) {
		this.unsignData=unsignData;
		this.certBase64=certBase64;
	}
	
	public byte[] getUnsignData() {
		return unsignData;
	}
	public void setUnsignData(byte[] unsignData) {
		this.unsignData = unsignData;
	}
	public String getCertBase64() {
		return certBase64;
	}
	public void setCertBase64(String certBase64) {
		this.certBase64 = certBase64;
	}
	
	

}
