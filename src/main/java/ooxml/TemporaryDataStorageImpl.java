/*
 * Keeps temporary data in memory like OOXMLTempDataStorage, but stores attributes in a plain
 * HashMap. One byte buffer is returned as the output stream and read back through snapshot input
 * streams.
 */
package ooxml;

import be.fedict.eid.applet.service.signer.TemporaryDataStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

class TemporaryDataStorageImpl implements TemporaryDataStorage {
    private ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    /**
     * HashMap accepts a null name and null values, and getAttribute returns null both for a
     * missing name and for one stored as null.
     */
    private Map<String, Serializable> attributes = new HashMap<String, Serializable>();

    public TemporaryDataStorageImpl() {
        super();
    }

    /**
     * Each call copies the bytes written so far, so later writes are not visible to a stream
     * already returned.
     */
    public InputStream getTempInputStream() {
        byte[] data = this.outputStream.toByteArray();
        return new ByteArrayInputStream(data);
    }

    /**
     * Returns the same buffer every time, so writes accumulate rather than replace earlier data.
     */
    public OutputStream getTempOutputStream() {

        return this.outputStream;
    }

    public Serializable getAttribute(String attributeName) {

        return this.attributes.get(attributeName);
    }

    public void setAttribute(String attributeName,
                             Serializable attributeValue) {

        this.attributes.put(attributeName, attributeValue);
    }
}
