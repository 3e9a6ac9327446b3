/*
 * Builds an enveloped XML signature over a DOM document and inserts it into that same document.
 * The constructor fixes the digest and signature-method URIs once. signDocument or signDocumentV2
 * then assemble three parts: a SignedInfo with one Reference, a KeyInfo taken from the
 * certificate, and an Object carrying a signing-time property. getSignature picks the parent
 * element, creates the XMLSignature and signs it. Every XML structure comes from the DOM
 * XMLSignatureFactory inherited from DomValidationOperator.
 */
package xml;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignatureProperties;
import javax.xml.crypto.dsig.SignatureProperty;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.KeyValue;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class InvoiceSignerCustom extends DomValidationOperator {

    private static final Logger logger = LogManager.getLogger(InvoiceSignerCustom.class);

    private PrivateKey privateKey;
    private X509Certificate certificate;
    private String digestAlgorithm;
    /**
     * Digest URI used by every Reference; algIdSignature holds the matching signature-method URI,
     * and both stay fixed after construction.
     */
    private String messageDigestAlgorithm;
    private String algIdSignature;

    public InvoiceSignerCustom(PrivateKey privateKey, X509Certificate certificate,
                               String digestAlgorithm) {
        super();

        this.privateKey = privateKey;
        this.certificate = certificate;
        this.digestAlgorithm = digestAlgorithm;

        // digestAlgorithm is exactly "SHA1", "SHA256", "SHA384" or "SHA512"; any other name,
        // null and "sha256" included, is refused. The signature URIs are always RSA, so privateKey
        // must be an RSA key.
        this.messageDigestAlgorithm = "http://www.w3.org/2000/09/xmldsig#sha1";
        this.algIdSignature = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
        // Example: "SHA384" ends with the sha384 digest URI and the rsa-sha384 signature URI.
        // "SHA1" passes every branch without a match and keeps the defaults set just above.
        if ("SHA256".equals(digestAlgorithm)) {
            this.messageDigestAlgorithm = "http://www.w3.org/2001/04/xmlenc#sha256";
            this.algIdSignature = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
        } else if ("SHA384".equals(digestAlgorithm)) {
            this.messageDigestAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#sha384";
            this.algIdSignature = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384";
        } else if ("SHA512".equals(digestAlgorithm)) {
            this.messageDigestAlgorithm = "http://www.w3.org/2001/04/xmlenc#sha512";
            this.algIdSignature = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512";
        } else if (!"SHA1".equals(digestAlgorithm)) {
            throw new IllegalArgumentException("Unsupported digest algorithm: " + digestAlgorithm);
        }
    }

    /**
     * Builds the KeyInfo from the certificate given at construction; each signing call builds a
     * new one.
     */
    KeyInfo loadKeyInfo(){
        return this.createKeyInfo(certificate);
    }

    /**
     * The KeyInfo lists a KeyValue with the public key first, then an X509Data holding the subject
     * name as a string and the certificate itself.
     */
    private KeyInfo createKeyInfo(X509Certificate certificate) {
        // Create the KeyInfo container.
        KeyInfoFactory keyInfoFactory = factory.getKeyInfoFactory();
        List<Serializable> x509Content = new ArrayList<Serializable>();
        // getName() gives the subject distinguished name as a String, which newX509Data takes as a
        // subject-name entry.
        x509Content.add(certificate.getSubjectX500Principal().getName());
        x509Content.add(certificate);
        X509Data data = keyInfoFactory.newX509Data(x509Content);
        KeyValue keyValue = null;
        try {
            // newKeyValue throws KeyException when the key type has no KeyValue form. The error is
            // only logged, and the KeyInfo then holds the X509Data alone.
            keyValue = keyInfoFactory.newKeyValue(certificate.getPublicKey());
        } catch (KeyException ex) {
            logger.error(ex);
        }
        List items = new ArrayList();
        if (keyValue != null) {
            items.add(keyValue);
        }
        items.add(data);
        return keyInfoFactory.newKeyInfo(items);
    }

    /**
     * The privateKey parameter shadows the field; both signing methods in this class pass the
     * field.
     */
    XMLSignature getSignature(Document document, PrivateKey privateKey, SignedInfo signedInfo,
                                      KeyInfo keyInfo, String signTagName, String signId, List<XMLObject> objects)
            throws MarshalException, XMLSignatureException, ParserConfigurationException, SAXException, IOException {
        DOMSignContext signContext;
        // A null or blank signTagName makes the Signature the last child of the document element.
        if (signTagName == null || signTagName.trim().isEmpty()) {
            signContext = new DOMSignContext(privateKey, document.getDocumentElement());
        } else {
            // getElementsByTagName lists matches in document order, so the last one becomes the
            // parent; with two Invoice elements the second gets the signature. With no match,
            // item(-1) returns null and DOMSignContext throws NullPointerException.
            NodeList nodeList = document.getElementsByTagName(signTagName);
            signContext = new DOMSignContext(privateKey, nodeList.item(nodeList.getLength() - 1));
        }

        // Create the XMLSignature (but don't sign it yet).
        XMLSignature signature;
        // A null or blank signId leaves the Signature element without an Id attribute; otherwise
        // signId becomes its Id.
        if (signId == null || signId.trim().isEmpty()) {
            signature = factory.newXMLSignature(signedInfo, keyInfo, objects, null, null);
        } else {
            signature = factory.newXMLSignature(signedInfo, keyInfo, objects, signId, null);
        }

        // Marshal, generate (and sign) the enveloped signature.
        signature.sign(signContext);
        return signature;
    }

    /**
     * Method signDocument
     *
     * @param document
     * @param signTagName
     * @param signId
     * @param signingTime
     * @throws NoSuchAlgorithmException
     * @throws InvalidAlgorithmParameterException
     * @throws KeyStoreException
     * @throws IOException
     * @throws UnrecoverableEntryException
     * @throws CertificateException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws MarshalException
     * @throws XMLSignatureException
     * @throws javax.xml.transform.TransformerException
     */
    public XMLSignature signDocument(Document document, String signTagName, String signId, String signingTime)
            throws NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            KeyStoreException, IOException, UnrecoverableEntryException,
            CertificateException, ParserConfigurationException, SAXException, MarshalException,
            XMLSignatureException, TransformerException {

        // Create a Reference to the enveloped document.
        SignedInfo signedInfo  = createSignature();
        KeyInfo keyInfo = loadKeyInfo();

        // The signing-time Object must exist before getSignature, because an XMLSignature receives
        // its objects when it is created.
        List<XMLObject> objects = addSignatureTime(document, signingTime);

        // getSignature creates and signs in one step, so on return the passed document already
        // contains the Signature element.
        XMLSignature signature = this.getSignature(document, privateKey, signedInfo, keyInfo,
                                            signTagName, signId, objects);

        return signature;
    }

    /**
     * Method signDocumentV2
     *
     * @param document
     * @param signTagName
     * @param signId
     * @param dataId
     * @param signingTime
     * @throws NoSuchAlgorithmException
     * @throws InvalidAlgorithmParameterException
     * @throws KeyStoreException
     * @throws IOException
     * @throws UnrecoverableEntryException
     * @throws CertificateException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws MarshalException
     * @throws XMLSignatureException
     * @throws javax.xml.transform.TransformerException
     */
    public XMLSignature signDocumentV2(Document document, String signTagName, String signId, String signingTime, String dataId)
            throws NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            KeyStoreException, IOException, UnrecoverableEntryException,
            CertificateException, ParserConfigurationException, SAXException, MarshalException,
            XMLSignatureException, TransformerException {

        // Create a Reference to the enveloped document.
        SignedInfo signedInfo  = createSignatureV2(dataId);
        // Differs from signDocument only in the SignedInfo, which createSignatureV2 builds from
        // dataId.
        KeyInfo keyInfo = loadKeyInfo();

        List<XMLObject> objects = addSignatureTime(document, signingTime);

        XMLSignature signature = this.getSignature(document, privateKey, signedInfo, keyInfo,
                signTagName, signId, objects);

        return signature;
    }

    /**
     * Create the SignedInfo.
     *
     * @throws NoSuchAlgorithmException
     * @throws InvalidAlgorithmParameterException
     */
    SignedInfo createSignature() throws NoSuchAlgorithmException,
            InvalidAlgorithmParameterException {

        DigestMethod digestMethod = factory.newDigestMethod(messageDigestAlgorithm, null);

        Transform transform = factory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null);

        // URI "" refers to the whole document that holds the signature. The enveloped transform
        // removes the Signature element before digesting, so the digest covers everything else.
        Reference reference = factory.newReference("", digestMethod, Collections.singletonList(transform),
                                                   null, null);

        // Create the SignedInfo.
        var signatureMethod = factory.newSignatureMethod(algIdSignature, null);
        // SignedInfo is canonicalized with inclusive Canonical XML 1.0 without comments before the
        // signature value is computed. The method URI is written into the signature, so a verifier
        // reads it from there.
        var canonicalizationMethod = factory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE,
                (C14NMethodParameterSpec) null);

        var signedInfo = factory.newSignedInfo(canonicalizationMethod, signatureMethod,
                Collections.singletonList(reference));

        return signedInfo;
    }

    /**
     * Create the SignedInfo.
     *
     * @throws NoSuchAlgorithmException
     * @throws InvalidAlgorithmParameterException
     */
    private SignedInfo createSignatureV2(String dataId) throws NoSuchAlgorithmException,
            InvalidAlgorithmParameterException {

        DigestMethod digestMethod = factory.newDigestMethod(messageDigestAlgorithm, null);

        Transform transform = factory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null);
        List<Transform> transformList = new ArrayList<>();
        transformList.add(transform);

        Reference referenceData = null;

        // Create a Reference to the enveloped document.
        if (dataId != null && !dataId.isEmpty()) {
            // With dataId "inv1" the URI is "#inv1", so only the element with that ID is digested.
            // The enveloped transform still runs, but it only removes the Signature if it lies
            // inside that element.
            referenceData = factory.newReference("#"+dataId, digestMethod,
                    transformList, null, null);
        } else {
            // A null or empty dataId falls back to the same whole-document reference that
            // createSignature builds.
            referenceData = factory.newReference("", digestMethod,
                    transformList, null, null);
        }


        List<Reference> references = new ArrayList<>();

        // Create a Reference to the enveloped document.
        references.add(referenceData);

        // Create the SignedInfo.
        var signatureMethod = factory.newSignatureMethod(algIdSignature, null);

        var canonicalizationMethod = factory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE,
                (C14NMethodParameterSpec) null);

        var signedInfo = factory.newSignedInfo(canonicalizationMethod, signatureMethod, references);

        return signedInfo;
    }

    /**
     * Returns one XMLObject. It holds a SignatureProperties with Id "proid", which holds one
     * SignatureProperty whose content is a single SigningTime element in the namespace written in
     * the markup below.
     */
    protected List<XMLObject> addSignatureTime(Document document, String signingTime) throws IOException, SAXException,
            ParserConfigurationException {

        List<XMLStructure> objectContent = new ArrayList<>();

        // The parser refuses DOCTYPE declarations, external entities and XInclude, so the fragment
        // below is parsed without loading anything outside the string.
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setXIncludeAware(false);
        dbFactory.setExpandEntityReferences(false);
        dbFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

        // Escape markup so the signing time stays plain text content
        String escapedSigningTime = String.valueOf(signingTime)
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");

        // Example: signingTime "a<b" is escaped to "a&lt;b" and parsed back into the text "a<b". A
        // null signingTime becomes the text "null" through String.valueOf.
        DocumentBuilder db = dbFactory.newDocumentBuilder();
        Element signingTimeElement= db.parse(
                        new InputSource(new StringReader("<SigningTime xmlns=\"http://example.org/#signatureProperties\">"
                                        + escapedSigningTime + "</SigningTime>"))).getDocumentElement();

        List<XMLStructure> signatureTimeContent = new ArrayList<XMLStructure>();
        signatureTimeContent.add(new DOMStructure(signingTimeElement));
        // The property's target is the fixed string "#sigid", which does not depend on the signId
        // given to getSignature, and the property has no Id.
        SignatureProperty signatureTimeSignatureProperty = factory.newSignatureProperty(
                signatureTimeContent, "#sigid", null);
        List<SignatureProperty> signaturePropertyContent = new ArrayList<>();
        signaturePropertyContent.add(signatureTimeSignatureProperty);
        SignatureProperties signatureProperties = factory.newSignatureProperties(
                signaturePropertyContent, "proid");
        objectContent.add(signatureProperties);

        List<XMLObject> xmlObjects = new ArrayList<>();
        // The XMLObject gets no Id, MIME type or encoding; its only content is the
        // SignatureProperties built above.
        xmlObjects.add(factory.newXMLObject(objectContent, null,
                null, null));
        return xmlObjects;
    }
}
