/*
 * Supplies a MessageDigest for a named hash algorithm, so an implementation can choose where
 * digests come from.
 */
package advance.pdf;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public interface ExternalDigest {
	 MessageDigest getMessageDigest(String hashAlgorithm) throws GeneralSecurityException;
}
