/*
 * Splits an enveloped XML signature into two steps for a signer that signs only digests. The first
 * step builds a complete Signature with a throwaway RSA key, keeps the canonical SignedInfo bytes,
 * blanks the throwaway value and saves tmp. The second step reads tmp back and fills the blank
 * with the real value. The tmp file must not change between the steps, or the digests inside
 * SignedInfo no longer match the content.
 */
package xml;

import java.io.File;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Enveloped XML signature made in two phases for a signer that only signs digests.
 * createDigest puts the whole Signature (SignedInfo, KeyInfo with the leaf certificate) into the
 * document but leaves its SignatureValue empty, writes that to tmp and returns the canonical
 * SignedInfo octets; insertSignature fills the empty SignatureValue of tmp and writes dest.
 */
public class XmlDigitalSignature {

    /**
     * Created lazily by placeholderKey under the class lock, then shared by every instance and by
     * SignXmlAsynchronous.
     */
    private static PrivateKey placeholderKey;

    /**
     * Signs the whole document, the Signature being the last child of the root. alg is "SHA1",
     * "SHA256", "SHA384" or "SHA512" (others are refused); the signature method is RSA with
     * the same SHA, so the returned octets are to be signed as RSA PKCS#1 v1.5 with that SHA.
     */
    public byte[] createDigest(String src, String tmp, List<X509Certificate> chain, String alg) throws Exception {
        Document document = parse(src);
        PrivateKey key = placeholderKey();
        // Only the first certificate of the chain goes into KeyInfo, and an empty chain throws.
        InvoiceSignerCustom signer = new InvoiceSignerCustom(key, chain.get(0), alg);
        XMLSignature signature = signer.getSignature(document, key, signer.createSignature(),
                signer.loadKeyInfo(), null, null, null);
        return prepare(document, signature, tmp);
    }

    /**
     * Puts signatureValue into the last empty SignatureValue of tmp and writes the result to dest.
     */
    public void insertSignature(String tmp, String dest, byte[] signatureValue) throws Exception {
        Document document = parse(tmp);
        NodeList values = document.getElementsByTagNameNS(XMLSignature.XMLNS, "SignatureValue");
        Node value = null;
        // The loop keeps the last blank value in document order. Values that are already filled
        // are left as they are.
        for (int i = 0; i < values.getLength(); i++) {
            if (values.item(i).getTextContent().trim().isEmpty()) {
                value = values.item(i);
            }
        }
        if (value == null) {
            throw new XMLSignatureException("No SignatureValue waits for a value in " + tmp);
        }
        // The raw signature bytes become single-line Base64. For example, a 2048-bit RSA value of
        // 256 bytes gives 344 chars.
        value.setTextContent(Base64.getEncoder().encodeToString(signatureValue));
        write(document, dest);
    }

    /**
     * Takes the canonical SignedInfo of a signature made with the placeholder key, empties that
     * signature's SignatureValue and writes the document to tmp.
     */
    static byte[] prepare(Document document, XMLSignature signature, String tmp) throws Exception {
        // SignedInfo does not contain SignatureValue, so blanking the value afterwards leaves
        // these bytes valid for the real signer.
        byte[] signedInfo = signature.getSignedInfo().getCanonicalizedData().readAllBytes();
        byte[] placeholder = signature.getSignatureValue().getValue();
        NodeList values = document.getElementsByTagNameNS(XMLSignature.XMLNS, "SignatureValue");
        for (int i = 0; i < values.getLength(); i++) {
            // Values are matched by their decoded content, not by position, so other signatures
            // already in the document keep their values. The MIME decoder also accepts line breaks
            // inside the Base64 text.
            if (Arrays.equals(placeholder, Base64.getMimeDecoder().decode(values.item(i).getTextContent()))) {
                values.item(i).setTextContent("");
            }
        }
        write(document, tmp);
        return signedInfo;
    }

    /**
     * The XML-DSig API signs only with a private key: a throwaway one makes the Signature, and its
     * value is dropped.
     */
    static synchronized PrivateKey placeholderKey() throws NoSuchAlgorithmException {
        // Generating a 2048-bit key is slow, so one key serves every call, and its value is
        // blanked before any file is written.
        if (placeholderKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            placeholderKey = generator.generateKeyPair().getPrivate();
        }
        return placeholderKey;
    }

    static Document parse(String path) throws Exception {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required for the XMLNS lookups of SignatureValue and for the
        // XML-DSig API.
        dbFactory.setNamespaceAware(true);
        // Doctype declarations are refused, and external entities and XInclude are turned off, so
        // parsing reads nothing beyond the given file.
        dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setXIncludeAware(false);
        dbFactory.setExpandEntityReferences(false);
        dbFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        return dbFactory.newDocumentBuilder().parse(new File(path));
    }

    private static void write(Document document, String path) throws Exception {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        document.setXmlStandalone(true);
        // No output properties are set, so no indentation is added. Added whitespace inside signed
        // content would change its digest.
        transformerFactory.newTransformer().transform(new DOMSource(document), new StreamResult(new File(path)));
    }
}
