/*
 * Fills in the eID applet library's abstract OOXML signature service so it works fully in memory.
 * It supplies the source document URL, a byte buffer for the signed output and an in-memory
 * temporary storage, all fixed at construction. Once the base class has written the signed
 * document, getSignedOfficeOpenXMLDocumentData returns those bytes.
 */
package ooxml;

import be.fedict.eid.applet.service.signer.DigestAlgo;
import be.fedict.eid.applet.service.signer.TemporaryDataStorage;
import be.fedict.eid.applet.service.signer.ooxml.AbstractOOXMLSignatureService;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;

public class OOXMLSignatureService
        extends AbstractOOXMLSignatureService {

    private final URL ooxmlUrl;

    private final OOXMLTempDataStorage temporaryDataStorage;

    private final ByteArrayOutputStream signedOOXMLOutputStream;

    public OOXMLSignatureService(URL ooxmlUrl, DigestAlgo digestAlgo, Date signedDate) {
        super(digestAlgo, signedDate);
        this.temporaryDataStorage = new OOXMLTempDataStorage();
        this.signedOOXMLOutputStream = new ByteArrayOutputStream();
        this.ooxmlUrl = ooxmlUrl;
    }

    @Override
    protected URL getOfficeOpenXMLDocumentURL() {
        return this.ooxmlUrl;
    }

    @Override
    protected OutputStream getSignedOfficeOpenXMLDocumentOutputStream() {
        return this.signedOOXMLOutputStream;
    }

    /**
     * Returns a new copy of the buffer's current bytes on each call; the array is empty until the
     * base class writes to the stream.
     */
    public byte[] getSignedOfficeOpenXMLDocumentData() {
        return this.signedOOXMLOutputStream.toByteArray();
    }

    /**
     * Each service instance owns its own storage, so whatever the base class keeps there stays
     * with this instance.
     */
    protected TemporaryDataStorage getTemporaryDataStorage() {
        return this.temporaryDataStorage;
    }
}
