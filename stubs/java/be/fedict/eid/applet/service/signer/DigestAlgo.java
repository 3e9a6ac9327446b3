/*
 * Stand-in (stubs/) for the digest algorithm names of an OOXML signing library that no registry
 * serves; only the members the ooxml package uses, each mapped to Apache POI's HashAlgorithm.
 */
package be.fedict.eid.applet.service.signer;

import org.apache.poi.poifs.crypt.HashAlgorithm;

public enum DigestAlgo {
    SHA1(HashAlgorithm.sha1), SHA256(HashAlgorithm.sha256), SHA512(HashAlgorithm.sha512);

    private final HashAlgorithm hashAlgorithm;

    DigestAlgo(HashAlgorithm hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    /** The same algorithm as Apache POI names it. */
    public HashAlgorithm getHashAlgorithm() {
        return hashAlgorithm;
    }
}
