/*
 * Binds OOXMLSignatureService to a concrete temporary store, so the data written in the first
 * signing step can be read back in the second.
 */
package ooxml;

import be.fedict.eid.applet.service.signer.DigestAlgo;
import be.fedict.eid.applet.service.signer.TemporaryDataStorage;

import java.net.URL;
import java.util.Date;

/**
 * The OOXMLSignatureService that SignOoxmlAsynchronous uses; it keeps the data between the two
 * signing steps in a TemporaryDataStorageImpl.
 */
public class OOXMSignatureServiceImpl extends OOXMLSignatureService {

    /**
     * One store per service instance, so both signing steps must run on the same
     * OOXMSignatureServiceImpl object; a new instance starts with an empty store.
     */
    private final TemporaryDataStorageImpl temporaryDataStorage = new TemporaryDataStorageImpl();

    public OOXMSignatureServiceImpl(URL ooxmlUrl, DigestAlgo digestAlgo, Date signedDate) {
        // All arguments go straight to the parent, which owns the document URL, digest algorithm
        // and signing date.
        super(ooxmlUrl, digestAlgo, signedDate);
    }

    @Override
    protected TemporaryDataStorage getTemporaryDataStorage() {
        return this.temporaryDataStorage;
    }
}
