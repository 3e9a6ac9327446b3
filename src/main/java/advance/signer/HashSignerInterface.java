/*
 * Contract for a hash-based signer, set up through init with a SignatureParameter, which exposes
 * first and second hashes as base64, checks a signature string and produces signed bytes.
 */
package advance.signer;

import advance.common.HashAlgorithm;

public interface HashSignerInterface {
	public  void init(SignatureParameter param) throws HashSignerException;
	public String getSecondHashAsBase64() throws HashSignerException;
	public String getFirstHashAsBase64() throws HashSignerException;
	public boolean checkHashSignature(String signature) throws HashSignerException; 
	public byte[] sign(String signature) throws HashSignerException; 
	public byte[] sign(String signature,String pdfLocation) throws HashSignerException;
	public void setHashAlgorithm(HashAlgorithm hashAlgorithm);
}
