/*
 * Holds the signer's temporary data in memory: one growing byte buffer for stream data and a map
 * of named serializable attributes.
 */
package ooxml;

import be.fedict.eid.applet.service.signer.TemporaryDataStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Temporary data storage implementation.
 */
class OOXMLTempDataStorage
        implements TemporaryDataStorage {

    private ByteArrayOutputStream outputStream;

    // ConcurrentHashMap so attribute access needs no extra synchronization.
    private Map<String, Serializable> attributes;

    public OOXMLTempDataStorage() {
        this.outputStream = new ByteArrayOutputStream();
        this.attributes = new ConcurrentHashMap<String, Serializable>();
    }

    /**
     * Snapshots the bytes written so far, so later writes are not visible through the returned
     * stream, and each new stream reads from the first byte.
     */
    public InputStream getTempInputStream() {

        byte[] data = this.outputStream.toByteArray();
        return new ByteArrayInputStream(data);
    }

    /**
     * Hands out the same buffer every time, so successive writers append to each other's data
     * instead of replacing it.
     */
    public OutputStream getTempOutputStream() {

        return this.outputStream;
    }

    public Serializable getAttribute(String attributeName) {

        return this.attributes.get(attributeName);
    }

    /**
     * ConcurrentHashMap rejects null, so a null name or value throws NullPointerException, as does
     * a null name in getAttribute; a repeated name overwrites the earlier value.
     */
    public void setAttribute(String attributeName, Serializable attributeValue) {

        this.attributes.put(attributeName, attributeValue);
    }
}
