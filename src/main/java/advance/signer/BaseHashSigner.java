/*
 * Holds state shared by hash signers: the signature parameter, hash algorithm settings and the RSA
 * key algorithm name.
 */
package advance.signer;

import advance.common.HashAlgorithm;

public class BaseHashSigner {
	protected SignatureParameter param;
	protected String hashAlgorithmName = "SHA1"; 	
	protected static final String ENCRYPT_ALGORITHM = "RSA";
	protected HashAlgorithm hashAlgorithm = HashAlgorithm.SHA256;
}
