/*
 * Stand-in (stubs/) for the two-phase OOXML (docx, xlsx, pptx) signature service base class of a
 * signing library that no registry serves. The package signature itself is Apache POI's
 * (org.apache.poi.poifs.crypt.dsig): preSign has POI build the XML signature of the package for the
 * given chain and signing time, keeps that signature document in the TemporaryDataStorage and returns
 * the digest of its SignedInfo; postSign has POI put the external RSA (PKCS#1 v1.5) signature value
 * in, add the key info and write the signed package to the output stream.
 */
package be.fedict.eid.applet.service.signer.ooxml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.ContentTypes;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePartName;
import org.apache.poi.openxml4j.opc.PackageRelationshipTypes;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.openxml4j.opc.TargetMode;
import org.apache.poi.poifs.crypt.dsig.SignatureConfig;
import org.apache.poi.poifs.crypt.dsig.SignatureInfo;
import org.apache.poi.poifs.crypt.dsig.SignatureMarshalListener;
import org.apache.poi.util.DocumentHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.xml.sax.SAXException;

import be.fedict.eid.applet.service.signer.DigestAlgo;
import be.fedict.eid.applet.service.signer.TemporaryDataStorage;
import be.fedict.eid.applet.service.spi.DigestInfo;

public abstract class AbstractOOXMLSignatureService {

    /**
     * POI marshals the signature with a private key before the real value is known; the value it
     * makes with this throwaway key is replaced in postSign.
     */
    private static PrivateKey placeholderKey;

    /** Where preSign keeps the package it digested: postSign signs that one. */
    private static final String PACKAGE_ATTRIBUTE = "ooxml.package";

    /** The part name POI writes the signature origin to. */
    private static final String ORIGIN_PART_NAME = "/_xmlsignatures/origin.sigs";

    private final DigestAlgo digestAlgo;

    private final Date signingTime;

    protected AbstractOOXMLSignatureService(DigestAlgo digestAlgo, Date signingTime) {
        this.digestAlgo = digestAlgo;
        this.signingTime = signingTime;
    }

    /** The document to sign. */
    protected abstract URL getOfficeOpenXMLDocumentURL();

    /** Where postSign writes the signed document. */
    protected abstract OutputStream getSignedOfficeOpenXMLDocumentOutputStream();

    protected abstract TemporaryDataStorage getTemporaryDataStorage();

    /**
     * Builds the package signature and returns the digest of its SignedInfo, to be signed outside.
     * Only the certificate chain (signer first) is taken; the other arguments must be null.
     */
    public DigestInfo preSign(List<DigestInfo> digestInfos, List<X509Certificate> signingCertificateChain,
                              Object identity, Object address, byte[] photo)
            throws NoSuchAlgorithmException, IOException {
        if (digestInfos != null || identity != null || address != null || photo != null) {
            throw new IllegalArgumentException("only the certificate chain is supported");
        }
        byte[] packageData = readPackageWithSignatureOrigin();
        getTemporaryDataStorage().setAttribute(PACKAGE_ATTRIBUTE, packageData);
        OPCPackage pkg = openPackage(packageData);
        try {
            SignatureInfo signatureInfo = newSignatureInfo(pkg, signingCertificateChain);
            signatureInfo.getSignatureConfig().setKey(getPlaceholderKey());
            Document document = DocumentHelper.createDocument();
            org.apache.poi.poifs.crypt.dsig.DigestInfo digestInfo = signatureInfo.preSign(document, null);

            OutputStream tempOutputStream = getTemporaryDataStorage().getTempOutputStream();
            TransformerFactory.newInstance().newTransformer()
                    .transform(new DOMSource(document), new StreamResult(tempOutputStream));
            tempOutputStream.flush();
            return new DigestInfo(digestInfo.digestValue, digestAlgo.getHashAlgorithm().jceId,
                    digestInfo.description);
        } catch (XMLSignatureException | MarshalException | TransformerException e) {
            throw new IOException("cannot build the OOXML signature: " + e.getMessage(), e);
        } finally {
            pkg.revert();
        }
    }

    /**
     * Completes the signature kept by preSign with the external signature value and writes the signed
     * document to getSignedOfficeOpenXMLDocumentOutputStream().
     */
    public void postSign(byte[] signatureValue, List<X509Certificate> signingCertificateChain)
            throws IOException, SAXException, MarshalException {
        Document document;
        try (InputStream tempInputStream = getTemporaryDataStorage().getTempInputStream()) {
            document = DocumentHelper.readDocument(tempInputStream);
        }
        OPCPackage pkg = openPackage((byte[]) getTemporaryDataStorage().getAttribute(PACKAGE_ATTRIBUTE));
        try {
            newSignatureInfo(pkg, signingCertificateChain).postSign(document, signatureValue);
            pkg.save(getSignedOfficeOpenXMLDocumentOutputStream());
        } finally {
            pkg.revert();
        }
    }

    /**
     * The document with the signature origin part and its package relationship, which postSign writes
     * anyway. Made before the digests: POI's relationship transform keeps the white space around the
     * relationships it leaves out, so a package relationship added after digesting breaks the digest
     * of /_rels/.rels.
     */
    private byte[] readPackageWithSignatureOrigin() throws IOException {
        OPCPackage pkg;
        try (InputStream in = getOfficeOpenXMLDocumentURL().openStream()) {
            pkg = OPCPackage.open(in);
        } catch (InvalidFormatException e) {
            throw new IOException("not an OOXML document: " + e.getMessage(), e);
        }
        try {
            if (pkg.getRelationshipsByType(PackageRelationshipTypes.DIGITAL_SIGNATURE_ORIGIN).size() == 0) {
                PackagePartName originPartName = PackagingURIHelper.createPartName(ORIGIN_PART_NAME);
                if (pkg.getPart(originPartName) == null) {
                    pkg.createPart(originPartName, ContentTypes.DIGITAL_SIGNATURE_ORIGIN_PART);
                }
                pkg.addRelationship(originPartName, TargetMode.INTERNAL,
                        PackageRelationshipTypes.DIGITAL_SIGNATURE_ORIGIN);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pkg.save(out);
            return out.toByteArray();
        } catch (InvalidFormatException e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            pkg.revert();
        }
    }

    private static OPCPackage openPackage(byte[] packageData) throws IOException {
        try {
            return OPCPackage.open(new ByteArrayInputStream(packageData));
        } catch (InvalidFormatException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private SignatureInfo newSignatureInfo(OPCPackage pkg, List<X509Certificate> signingCertificateChain) {
        PreparedSignatureConfig signatureConfig = new PreparedSignatureConfig();
        signatureConfig.setOpcPackage(pkg);
        signatureConfig.setDigestAlgo(digestAlgo.getHashAlgorithm());
        signatureConfig.setSigningCertificateChain(signingCertificateChain);
        signatureConfig.setSignatureMarshalListener(new IdRegisteringMarshalListener());
        if (signingTime != null) {
            signatureConfig.setExecutionTime(signingTime);
        }
        // POI sets up its signature facets on preSign only; postSign needs the same
        signatureConfig.prepare();
        SignatureInfo signatureInfo = new SignatureInfo();
        signatureInfo.setSignatureConfig(signatureConfig);
        return signatureInfo;
    }

    private static synchronized PrivateKey getPlaceholderKey() throws NoSuchAlgorithmException {
        if (placeholderKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            placeholderKey = generator.generateKeyPair().getPrivate();
        }
        return placeholderKey;
    }

    /**
     * POI's listener makes only the changed element's Id an XML ID; the XML signature library here adds
     * the whole ds:Signature to the document at once (the change is then the document's), so the Ids of
     * all elements under it (the XAdES SignedProperties inside ds:Object) must be made XML IDs too.
     */
    private static class IdRegisteringMarshalListener extends SignatureMarshalListener {
        @Override
        public void handleEvent(Event event) {
            if (event.getTarget() instanceof Document) {
                // the document element is not yet known to the document while its insertion is told
                for (Node child = ((Document) event.getTarget()).getFirstChild(); child != null;
                     child = child.getNextSibling()) {
                    if (child instanceof Element) {
                        handleElement((Element) child);
                    }
                }
            } else {
                super.handleEvent(event);
            }
        }

        @Override
        public void handleElement(Element el) {
            NodeList descendants = el.getElementsByTagNameNS("*", "*");
            for (int i = 0; i < descendants.getLength(); i++) {
                Element descendant = (Element) descendants.item(i);
                if (descendant.hasAttribute("Id")) {
                    descendant.setIdAttribute("Id", true);
                }
            }
            super.handleElement(el);
        }
    }

    /** Gives access to POI's own set-up of a signature configuration. */
    private static class PreparedSignatureConfig extends SignatureConfig {
        void prepare() {
            init(false);
        }
    }
}
