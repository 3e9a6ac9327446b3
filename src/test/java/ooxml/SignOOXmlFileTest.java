/*
 * Signs docx, xlsx and pptx packages in two phases through SignOOXmlFile and checks the result
 * with POI's XML signature validation. createHash returns the digest to be signed, signHash signs
 * it the way an RSA PKCS#1 v1.5 service would, and insertSignature writes the signed package.
 * validSigner then reads the first signature part back and returns the certificate when it
 * validates. A signature made with a different key must either be refused while writing or fail
 * validation.
 */
package ooxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipFile;

import org.apache.poi.openxml4j.opc.OPCPackage;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.poi.poifs.crypt.dsig.KeyInfoKeySelector;
import org.apache.poi.poifs.crypt.dsig.SignatureConfig;
import org.apache.poi.poifs.crypt.dsig.SignatureInfo;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.util.DocumentHelper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Two-phase signing of docx, xlsx and pptx, checked by POI's own signature verification. */
public class SignOOXmlFileTest {

    /**
     * One temporary folder for the whole class, so every test must use its own file names.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One self-signed key pair and certificate, made once and shared by all signings.
     */
    private static KeyPair signerKey;
    private static X509Certificate signerCert;

    @BeforeClass
    public static void makeSigner() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        signerKey = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Office Signer, O=Test");
        Date now = new Date();
        // Issuer and subject are the same name, and the serial is the current time in
        // milliseconds. Validity starts a minute ago and ends a day ahead, so the certificate is
        // valid whenever the tests run.
        signerCert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.valueOf(now.getTime()), new Date(now.getTime() - 60000), new Date(now.getTime() + 86400000L),
                name, signerKey.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(signerKey.getPrivate())));
    }

    @Test
    public void signsDocxXlsxAndPptxInTwoPhases() throws Exception {
        File docx = tmp.newFile("a.docx");
        try (XWPFDocument doc = new XWPFDocument(); OutputStream out = new FileOutputStream(docx)) {
            doc.createParagraph().createRun().setText("contract text");
            doc.write(out);
        }
        File xlsx = tmp.newFile("b.xlsx");
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(xlsx)) {
            wb.createSheet("s").createRow(0).createCell(0).setCellValue(42);
            wb.write(out);
        }
        File pptx = tmp.newFile("c.pptx");
        try (XMLSlideShow show = new XMLSlideShow(); OutputStream out = new FileOutputStream(pptx)) {
            show.createSlide();
            show.write(out);
        }
        // each file with another digest algorithm; "SHA-256" is not a known name and means SHA1
        assertSignsInTwoPhases(docx, "SHA256", 32);
        assertSignsInTwoPhases(xlsx, "SHA-256", 20);
        assertSignsInTwoPhases(pptx, "SHA512", 64);
    }

    @Test
    public void wrongSignatureValueGivesNoValidPackage() throws Exception {
        File docx = tmp.newFile("d.docx");
        try (XWPFDocument doc = new XWPFDocument(); OutputStream out = new FileOutputStream(docx)) {
            doc.createParagraph().createRun().setText("text");
            doc.write(out);
        }
        SignOOXmlFile signer = new SignOOXmlFile();
        byte[] hash = Base64.getDecoder().decode(
                signer.createHash(docx.getPath(), Collections.singletonList(signerCert), "SHA256", new Date()));
        // A fresh key that does not match signerCert, so the signature cannot verify against the
        // certificate's public key.
        PrivateKey otherKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        File signed = new File(docx.getParentFile(), "wrong.docx");
        // Either outcome passes: insertSignature throws, or it writes a package that validSigner
        // rejects.
        try {
            signer.insertSignature(signHash(hash, otherKey), signed.getPath());
        } catch (Exception e) {
            return; // refused while writing: fine
        }
        assertNull(validSigner(signed));
    }

    /** Two-phase signing through the program's own class, then validation of the written package. */
    private void assertSignsInTwoPhases(File src, String digestAlgo, int hashLength) throws Exception {
        SignOOXmlFile signer = new SignOOXmlFile();
        List<X509Certificate> chain = Collections.singletonList(signerCert);
        Date signingTime = new Date(1704164645000L); // 2024-01-02T03:04:05Z
        // a long digest comes Base64-encoded with line breaks
        byte[] hash = Base64.getMimeDecoder().decode(signer.createHash(src.getPath(), chain, digestAlgo, signingTime));
        // The length shows which digest algorithm the digest name selected.
        assertEquals(hashLength, hash.length);
        File signed = new File(src.getParentFile(), "signed/" + src.getName());
        signer.insertSignature(signHash(hash, signerKey.getPrivate()), signed.getPath());

        // The file name is the message, so a failure shows which of the three formats broke.
        assertEquals(signed.getName(), signerCert, validSigner(signed));
        try (ZipFile zip = new ZipFile(signed)) {
            String signatureXml = new String(zip.getInputStream(zip.getEntry("_xmlsignatures/sig1.xml")).readAllBytes(),
                    StandardCharsets.UTF_8);
            // The fixed signing time must be written in UTC form into the signature part.
            assertTrue(signatureXml.contains("2024-01-02T03:04:05Z"));
        }
    }

    /** As the remote service signs: RSA PKCS#1 v1.5 over DigestInfo(algorithm of the hash's length, hash). */
    private static String signHash(byte[] hash, PrivateKey key) throws Exception {
        // Chooses the DigestInfo algorithm from the hash length: 20 bytes means SHA-1, 32 means
        // SHA-256, any other length SHA-512.
        ASN1ObjectIdentifier oid = hash.length == 20 ? OIWObjectIdentifiers.idSHA1
                : hash.length == 32 ? NISTObjectIdentifiers.id_sha256 : NISTObjectIdentifiers.id_sha512;
        // NONEwithRSA pads and signs the given bytes without hashing them. Wrapping the hash in
        // DigestInfo therefore gives the same value SHA256withRSA (and the others) would give over
        // the original data.
        Signature rsa = Signature.getInstance("NONEwithRSA");
        rsa.initSign(key);
        rsa.update(new DigestInfo(new AlgorithmIdentifier(oid, DERNull.INSTANCE), hash).getEncoded());
        return Base64.getEncoder().encodeToString(rsa.sign());
    }


    /**
     * POI's validation of the package's signature (SignaturePart.validate), but with xmlsec's secure
     * validation off: it allows at most 30 references in a Manifest, fewer than a pptx has parts.
     * Returns the signer's certificate when valid, else null.
     */
    /** The signer's certificate when POI's check of the package's signature says valid, else null. */
    public static X509Certificate validSigner(File signed) throws Exception {
        try (OPCPackage pkg = OPCPackage.open(signed.getPath())) {
            SignatureConfig config = new SignatureConfig();
            config.setOpcPackage(pkg);
            SignatureInfo info = new SignatureInfo();
            info.setSignatureConfig(config);
            Iterator<SignatureInfo.SignaturePart> parts = info.getSignatureParts().iterator();
            // Fails the test, instead of returning null, when the package has no signature part at
            // all.
            assertTrue("no signature in " + signed.getName(), parts.hasNext());
            Document doc = DocumentHelper.readDocument(parts.next().getPackagePart().getInputStream());
            // Marks every Id attribute as an XML ID, so same-document references such as
            // "#idPackageObject" resolve; without this the references cannot be found and
            // validation fails.
            NodeList withId = (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate("//*[@Id]", doc, XPathConstants.NODESET);
            for (int i = 0; i < withId.getLength(); i++) {
                ((Element) withId.item(i)).setIdAttribute("Id", true);
            }
            KeyInfoKeySelector keySelector = new KeyInfoKeySelector();
            DOMValidateContext context = new DOMValidateContext(keySelector, doc);
            // Also checks the references inside the Manifest, which cover the package parts, not
            // only the signature's own references.
            context.setProperty("org.jcp.xml.dsig.validateManifests", Boolean.TRUE);
            context.setProperty("org.apache.jcp.xml.dsig.secureValidation", Boolean.FALSE);
            // POI's dereferencer resolves the URIs of parts inside the package.
            context.setURIDereferencer(config.getUriDereferencer());
            XMLSignature signature = config.getSignatureFactory().unmarshalXMLSignature(context);
            // The key selector records the certificate it took from KeyInfo during validation, so
            // it is only read after validate.
            return signature.validate(context) ? keySelector.getSigner() : null;
        }
    }
}
