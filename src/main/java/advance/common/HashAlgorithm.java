/*
 * Names the digest algorithms a hash signer can choose between; the PDF signer turns each into a
 * JCA name and an OID.
 */
package advance.common;

/**
 * Digest algorithms a hash signer can use.
 */
public enum HashAlgorithm {
	SHA1, SHA256, SHA384, SHA512
}
