/*
 * Stand-in (stubs/) for the temporary data storage interface of an OOXML signing library that no
 * registry serves: where AbstractOOXMLSignatureService keeps, between preSign and postSign, what
 * postSign needs.
 */
package be.fedict.eid.applet.service.signer;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public interface TemporaryDataStorage {

    /** Reads back what was written to getTempOutputStream(). */
    InputStream getTempInputStream();

    OutputStream getTempOutputStream();

    Serializable getAttribute(String attributeName);

    void setAttribute(String attributeName, Serializable attributeValue);
}
