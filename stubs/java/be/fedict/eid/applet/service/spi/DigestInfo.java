/*
 * Stand-in (stubs/) for the digest information class of an OOXML signing library that no registry
 * serves: the digest to be signed outside, with its algorithm name.
 */
package be.fedict.eid.applet.service.spi;

public class DigestInfo {

    public final byte[] digestValue;

    /** The digest algorithm name, e.g. "SHA-256". */
    public final String digestAlgo;

    public final String description;

    public DigestInfo(byte[] digestValue, String digestAlgo, String description) {
        this.digestValue = digestValue;
        this.digestAlgo = digestAlgo;
        this.description = description;
    }
}
