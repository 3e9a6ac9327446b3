/*
 * Drives SignXmlFile through both signing phases: createHash reads an invoice and a certificate
 * chain and returns a Base64 digest, remoteSign turns that digest into an RSA signature with the
 * leaf key, and insertSignature writes the signed file. Each test then reparses the output and
 * validates it with the JDK's XML signature API, using the certificate embedded in KeyInfo. It
 * then alters one element to show which parts the signature covers. The key pair and chain are
 * built once per class and shared by all tests.
 */
package xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.X509Data;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Two-phase XML signing as the cloud job does it, the remote service played by the test. */
public class SignXmlFileTest {

    /**
     * The data element DLHDon holds the invoice number and total. The DSCKS block sits outside it,
     * with an empty NBan slot and a buyer name, so an edit to NMua shows whether signing covered
     * only the data or the whole document.
     */
    private static final String INVOICE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<HDon xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"
            + "  <DLHDon><TTChung><SHDon>42</SHDon></TTChung><TToan>1000000</TToan></DLHDon>\n"
            + "  <DSCKS><NBan></NBan><NMua>buyer</NMua></DSCKS>\n"
            + "</HDon>\n";

    private static KeyPair leafKeys;
    private static List<X509Certificate> chain;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void makeChain() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair caKeys = generator.generateKeyPair();
        leafKeys = generator.generateKeyPair();
        // Leaf first, then the self-signed CA, which is the order createHash receives the chain
        // in.
        chain = Arrays.asList(certificate("CN=Leaf", leafKeys, caKeys), certificate("CN=CA", caKeys, caKeys));
    }

    /**
     * Every certificate names CN=CA as issuer, is signed with the issuer's private key and is
     * valid for one day (86400000 ms); its serial is the current time in milliseconds.
     */
    private static X509Certificate certificate(String subject, KeyPair subjectKeys, KeyPair issuerKeys) throws Exception {
        Date now = new Date();
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                new X500Name("CN=CA"), BigInteger.valueOf(now.getTime()),
                now, new Date(now.getTime() + 86400000L), new X500Name(subject), subjectKeys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKeys.getPrivate())));
    }

    /** The remote service: RSA PKCS#1 v1.5 over DigestInfo(SHA-256, hash) with the leaf's key. */
    private static String remoteSign(String base64Hash) throws Exception {
        // NONEwithRSA pads the given bytes as PKCS#1 v1.5 without hashing them, so wrapping the
        // 32-byte SHA-256 value in a DER DigestInfo gives the same signature SHA256withRSA would
        // give over the hashed data.
        Signature rsa = Signature.getInstance("NONEwithRSA");
        rsa.initSign(leafKeys.getPrivate());
        rsa.update(new DigestInfo(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE),
                Base64.getDecoder().decode(base64Hash)).getEncoded());
        return Base64.getEncoder().encodeToString(rsa.sign());
    }

    private String src() throws Exception {
        File src = folder.newFile();
        Files.writeString(src.toPath(), INVOICE);
        return src.getPath();
    }

    /** Validates the single Signature with the key of the certificate its X509Data carries. */
    private static boolean valid(Document document) throws Exception {
        // A parsed document has no schema, so its Id attributes are not IDs until they are marked;
        // without this, a reference such as #DLHDon cannot be resolved during validation.
        NodeList all = document.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (((Element) all.item(i)).hasAttribute("Id")) {
                ((Element) all.item(i)).setIdAttribute("Id", true);
            }
        }
        // Returns the public key of the first certificate found in an X509Data, or null when
        // KeyInfo carries none.
        KeySelector fromX509Data = new KeySelector() {
            public KeySelectorResult select(javax.xml.crypto.dsig.keyinfo.KeyInfo keyInfo, Purpose purpose,
                                            javax.xml.crypto.AlgorithmMethod method,
                                            javax.xml.crypto.XMLCryptoContext context) {
                for (Object item : keyInfo.getContent()) {
                    if (item instanceof X509Data) {
                        for (Object data : ((X509Data) item).getContent()) {
                            if (data instanceof X509Certificate) {
                                Key key = ((X509Certificate) data).getPublicKey();
                                return () -> key;
                            }
                        }
                    }
                }
                return null;
            }
        };
        Element signature = (Element) document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
        DOMValidateContext context = new DOMValidateContext(fromX509Data, signature);
        // validate checks both the SignatureValue and every Reference digest, so it fails on any
        // change inside a signed element.
        return XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context);
    }

    /**
     * Edits the first element with the tag in place and returns the same document, so each check
     * starts from a fresh parse.
     */
    private static Document changed(Document document, String tag, String text) {
        document.getElementsByTagName(tag).item(0).setTextContent(text);
        return document;
    }

    @Test
    public void fourArgumentFormSignsTheWholeDocument() throws Exception {
        SignXmlFile signer = new SignXmlFile();
        String hash = signer.createHash(src(), folder.newFile().getPath(), chain, "SHA256");
        String dest = folder.newFile().getPath();
        // The same SignXmlFile instance is used for both phases, since insertSignature receives
        // only the signature value and the destination.
        signer.insertSignature(remoteSign(hash), dest);

        assertTrue(valid(XmlDigitalSignature.parse(dest)));
        // NMua lies outside DLHDon, so a change there failing validation shows that the reference
        // covers the whole document.
        assertFalse(valid(changed(XmlDigitalSignature.parse(dest), "NMua", "someone else")));
    }

    @Test
    public void cloudJobFormWithoutTagsSignsTheWholeDocumentWithItsSigningTime() throws Exception {
        SignXmlFile signer = new SignXmlFile();
        String hash = signer.createHash(src(), folder.newFile().getPath(), chain, "SHA256",
                "2024-05-06T07:08:09Z", null, null);
        String dest = folder.newFile().getPath();
        signer.insertSignature(remoteSign(hash), dest);

        Document signed = XmlDigitalSignature.parse(dest);
        assertEquals("2024-05-06T07:08:09Z", signed.getElementsByTagName("SigningTime").item(0).getTextContent());
        // With no signature tag given, the Signature element is placed as a child of the root
        // HDon.
        assertEquals("HDon", signed.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0)
                .getParentNode().getNodeName());
        assertTrue(valid(signed));
        assertFalse(valid(changed(XmlDigitalSignature.parse(dest), "NMua", "someone else")));
    }

    @Test
    public void tagsNameTheSignedElementAndTheSignaturePlace() throws Exception {
        SignXmlFile signer = new SignXmlFile();
        String hash = signer.createHash(src(), folder.newFile().getPath(), chain, "SHA256",
                "2024-05-06T07:08:09Z", "DLHDon", "NBan");
        String dest = folder.newFile().getPath();
        signer.insertSignature(remoteSign(hash), dest);

        Document signed = XmlDigitalSignature.parse(dest);
        assertEquals("NBan", signed.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0)
                .getParentNode().getNodeName());
        // The reference points at the data element by fragment, and the Signature goes inside the
        // NBan slot named by the last argument.
        assertEquals("#DLHDon", ((Element) signed.getElementsByTagNameNS(XMLSignature.XMLNS, "Reference").item(0))
                .getAttribute("URI"));
        assertTrue(valid(signed));
        // SHDon is inside DLHDon, so changing it must break the reference digest.
        assertFalse(valid(changed(XmlDigitalSignature.parse(dest), "SHDon", "43")));
        // Only the data element is signed.
        assertTrue(valid(changed(XmlDigitalSignature.parse(dest), "NMua", "someone else")));
    }

    /**
     * An unknown data tag is refused by createHash itself, before any signature is produced.
     */
    @Test(expected = IllegalArgumentException.class)
    public void aMissingDataTagIsRefused() throws Exception {
        new SignXmlFile().createHash(src(), folder.newFile().getPath(), chain, "SHA256",
                "2024-05-06T07:08:09Z", "NoSuchTag", null);
    }
}
