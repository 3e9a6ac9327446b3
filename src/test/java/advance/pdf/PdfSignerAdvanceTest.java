/*
 * Runs PdfSignerAdvance through its two-phase flow. HashSignerCreator builds the signer from a PDF
 * and a PEM certificate, and the signer hands out a hash. The test signs that hash with a local
 * RSA key, as the remote service would, checks the result with checkHashSignature and has sign
 * embed it. A BouncyCastle provider, one self-signed key pair with its certificate and a two-page
 * PDF are built once in setUp and shared by every test through signer() and complete(). A local
 * HTTP server answers as the timestamp authority, and PdfUtils.verify reads its token back out of
 * the signed file.
 */
package advance.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import advance.common.HashAlgorithm;
import advance.signer.DocumentType;
import advance.signer.HashSignerCreator;
import advance.signer.SignatureParameter;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpServer;

import bo.Verifier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import utils.PdfUtils;

/** Two-phase PDF signing as the cloud job does it, the remote service (and a TSA) played by the test. */
public class PdfSignerAdvanceTest {

    /**
     * The signer's key pair: its private key plays the remote signing service in complete and
     * wrongExternalSignatureIsRefused, and its public key is the one in cert.
     */
    private static KeyPair keys;
    private static X509Certificate cert;
    /**
     * Unsigned input given to every signer() call; no test writes to it.
     */
    private static byte[] pdf;

    @BeforeClass
    public static void setUp() throws Exception {
        // As the program's controller does: PdfUtils reads timestamps through the provider named BC.
        java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        // The key is not otherwise configured, so its size is whatever the default RSA generator
        // gives.
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // Null extended key usage: the signer certificate carries no EKU extension, unlike the TSA
        // certificate built in the timestamp test.
        cert = certificate("CN=Signer", keys, null);
        pdf = twoPagePdf();
    }

    /**
     * Self-signed: subject and issuer are the same name and the certificate is signed with the
     * subject's own private key. The serial is the current time in milliseconds. Validity runs
     * from 60000 ms (one minute) before now to 86400000 ms (one day) after, so a check made right
     * after creation already finds it valid.
     */
    public static X509Certificate certificate(String subject, KeyPair subjectKeys, ASN1ObjectIdentifier eku) throws Exception {
        Date now = new Date();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(subject), BigInteger.valueOf(now.getTime()),
                new Date(now.getTime() - 60000L), new Date(now.getTime() + 86400000L), new X500Name(subject), subjectKeys.getPublic());
        // The EKU is added as a critical extension; the TSA certificate needs id_kp_timeStamping
        // for its tokens to be accepted.
        if (eku != null)
            builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.getInstance(eku)));
        return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(subjectKeys.getPrivate())));
    }

    /** Two A4 pages; page 1 shows "Hello signature" at (100, 700) in 12 pt Helvetica. */
    public static byte[] twoPagePdf() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document(PageSize.A4);
        PdfWriter writer = PdfWriter.getInstance(document, out);
        document.open();
        PdfContentByte cb = writer.getDirectContent();
        cb.beginText();
        cb.setFontAndSize(BaseFont.createFont(), 12);
        cb.setTextMatrix(100, 700);
        cb.showText("Hello signature");
        cb.endText();
        // newPage alone leaves an unused page out of the file, and setPageEmpty(false) marks the
        // new page as used so close writes it. That gives the page 2 that the visible-signature
        // test places its view on.
        document.newPage();
        writer.setPageEmpty(false);
        document.close();
        return out.toByteArray();
    }

    /** The remote service: RSA PKCS#1 v1.5 over DigestInfo(oid, hash), as the signing API does. */
    public static String remoteSign(String base64Hash, PrivateKey key, ASN1ObjectIdentifier oid) throws Exception {
        // NONEwithRSA applies PKCS#1 v1.5 padding to the input as given, so the DigestInfo has to
        // be built here by hand. The OID passed in is the algorithm name that checkHashSignature
        // compares against the signer's own.
        Signature rsa = Signature.getInstance("NONEwithRSA");
        rsa.initSign(key);
        // For example, a SHA-512 hash decodes to 64 bytes and is wrapped with id_sha512 before
        // signing.
        rsa.update(new DigestInfo(new AlgorithmIdentifier(oid, DERNull.INSTANCE), Base64.getDecoder().decode(base64Hash)).getEncoded());
        return Base64.getEncoder().encodeToString(rsa.sign());
    }

    private static PdfSignerAdvance signer() throws Exception {
        // The MIME encoder breaks the Base64 body into lines, which gives the usual PEM layout
        // between the BEGIN and END markers.
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.getEncoded()) + "\n-----END CERTIFICATE-----\n";
        // The cast holds only if the creator returns a PdfSignerAdvance for DocumentType.PDF;
        // otherwise it throws ClassCastException.
        return (PdfSignerAdvance) HashSignerCreator.generateSigner(DocumentType.PDF, new SignatureParameter(pdf, pem));
    }

    /**
     * Runs the calls in the order the flow needs: the hash first, then the check of the returned
     * signature, then sign with that same signature.
     */
    private static byte[] complete(PdfSignerAdvance signer) throws Exception {
        // The DigestInfo always names SHA-256, so callers must leave the hash algorithm as
        // signer() set it; wrongExternalSignatureIsRefused shows that a different name is refused.
        String sig = remoteSign(signer.getSecondHashAsBase64(), keys.getPrivate(), NISTObjectIdentifiers.id_sha256);
        assertTrue(signer.checkHashSignature(sig));
        return signer.sign(sig);
    }

    /** The one signature of a signed PDF, checked: digest valid, whole file covered. */
    private static PdfPKCS7 checkSigned(byte[] signed) throws Exception {
        AcroFields af = new PdfReader(signed).getAcroFields();
        assertEquals(1, af.getSignatureNames().size());
        String name = (String) af.getSignatureNames().get(0);
        // True only when the signature's byte range reaches the end of the file, meaning nothing
        // was appended after signing.
        assertTrue(af.signatureCoversWholeDocument(name));
        // verifySignature rebuilds the PKCS#7 and recomputes the digest over the signed byte
        // ranges; verify() then checks that digest against the signed attributes.
        PdfPKCS7 pkcs7 = af.verifySignature(name);
        assertTrue(pkcs7.verify());
        assertEquals(cert, pkcs7.getSigningCertificate());
        return pkcs7;
    }

    @Test
    public void wrongExternalSignatureIsRefused() throws Exception {
        PdfSignerAdvance signer = signer();
        // Switching to SHA512 changes the hash handed out: 64 bytes instead of SHA-256's 32.
        signer.setHashAlgorithm(HashAlgorithm.SHA512);
        String hash = signer.getSecondHashAsBase64();
        assertEquals(64, Base64.getDecoder().decode(hash).length);
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // A different key gives a valid PKCS#1 signature that does not match the signer's
        // certificate, so it must fail.
        assertFalse(signer.checkHashSignature(remoteSign(hash, other.getPrivate(), NISTObjectIdentifiers.id_sha512)));
        // the right key, but the DigestInfo names another algorithm than the signer's
        assertFalse(signer.checkHashSignature(remoteSign(hash, keys.getPrivate(), NISTObjectIdentifiers.id_sha256)));
        // Same key and a DigestInfo naming SHA-512: the only combination that passes.
        assertTrue(signer.checkHashSignature(remoteSign(hash, keys.getPrivate(), NISTObjectIdentifiers.id_sha512)));
    }

    @Test
    public void visibleSignatureLandsWhereAskedPerRenderMode() throws Exception {
        // The path is relative to the working directory, so the tests must be run from the project
        // root, where the install folder is.
        Image logo = Image.getInstance(Files.readAllBytes(new File("install/images/watermark_logo.png").toPath()));
        // Each render mode gets a fresh signer because the view and settings are added to the
        // signer before it signs once.
        for (PdfSignerAdvance.RenderMode mode : PdfSignerAdvance.RenderMode.values()) {
            PdfSignerAdvance signer = signer();
            signer.setRenderMode(mode);
            signer.setSignatureText("Signed by test");
            signer.setImage(Files.readAllBytes(new File("install/images/watermark_tick.png").toPath()));
            // Page 2 with the rectangle llx,lly,urx,ury = 100,200,300,260; the assertion below
            // reads back the same four numbers after the page number.
            PdfViewSignature view = new PdfViewSignature(2, "100,200,300,260");
            PdfSignerAdvance.WatermarkConfig watermark = new PdfSignerAdvance.WatermarkConfig();
            watermark.setImage(logo);
            watermark.setOpacity(0.3f);
            view.setWatermark(watermark);
            signer.addSignatureViews(view);
            byte[] signed = complete(signer);
            checkSigned(signed);

            AcroFields af = new PdfReader(signed).getAcroFields();
            float[] position = af.getFieldPositions((String) af.getSignatureNames().get(0));
            // getFieldPositions returns the page, then llx, lly, urx, ury; 0.01 absorbs float
            // rounding of the stored rectangle.
            assertArrayEquals(mode.name(), new float[] { 2, 100, 200, 300, 260 }, position, 0.01f);
            // drawn[0] counts image XObjects and drawn[1] counts streams containing a text-showing
            // operator, both filled by scan.
            int[] drawn = new int[2];
            // Starts from the widget's normal appearance (AP /N), which holds the layers and
            // XObjects the viewer draws.
            scan(af.getFieldItem((String) af.getSignatureNames().get(0)).getWidget(0).getAsDict(PdfName.AP).get(PdfName.N), drawn);
            // the watermark, plus the logo unless text only; text unless logo only
            assertEquals(mode.name(), mode == PdfSignerAdvance.RenderMode.TEXT_ONLY ? 1 : 2, drawn[0]);
            assertEquals(mode.name(), mode != PdfSignerAdvance.RenderMode.LOGO_ONLY, drawn[1] > 0);
        }
        // no render mode, or a zero rectangle: an invisible signature
        for (String[] c : new String[][] { { null, "100,200,300,260" }, { "TEXT_ONLY", "0, 0, 0, 0" } }) {
            PdfSignerAdvance signer = signer();
            // A null mode stays null; the other case names the enum constant as a string.
            signer.setRenderMode(c[0] == null ? null : PdfSignerAdvance.RenderMode.valueOf(c[0]));
            signer.addSignatureViews(new PdfViewSignature(1, c[1]));
            AcroFields af = new PdfReader(complete(signer)).getAcroFields();
            float[] position = af.getFieldPositions((String) af.getSignatureNames().get(0));
            // Entries 3 and 1 are urx and llx, so this checks a zero width, the shape an invisible
            // signature field gets.
            assertEquals(0f, position[3] - position[1], 0.01f);
        }
    }

    /** Walks an appearance's XObjects, counting images drawn (drawn[0]) and streams showing text (drawn[1]). */
    private static void scan(PdfObject ref, int[] drawn) throws Exception {
        // Resolves an indirect reference to the object itself; anything that is not a stream ends
        // the walk.
        PdfObject obj = PdfReader.getPdfObject(ref);
        if (!(obj instanceof PRStream))
            return;
        PRStream stream = (PRStream) obj;
        // An image XObject is counted and not descended into, since it holds no nested resources
        // to draw.
        if (PdfName.IMAGE.equals(stream.getAsName(PdfName.SUBTYPE))) {
            drawn[0]++;
            return;
        }
        // ISO-8859-1 maps each byte to one character, so the operator search works on binary
        // content. Each stream counts once, however many Tj operators it holds.
        if (new String(PdfReader.getStreamBytes(stream), "ISO-8859-1").contains("Tj"))
            drawn[1]++;
        PdfDictionary resources = stream.getAsDict(PdfName.RESOURCES);
        PdfDictionary xobjects = resources == null ? null : resources.getAsDict(PdfName.XOBJECT);
        // Recurses into the nested form XObjects listed in the stream's own resources. The
        // appearance is a tree of such forms, so images and text at any depth are counted.
        if (xobjects != null)
            for (Object key : xobjects.getKeys())
                scan(xobjects.get((PdfName) key), drawn);
    }

    @Test
    public void timestampFromTheTsaIsInTheSignature() throws Exception {
        KeyPair tsaKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509Certificate tsaCert = certificate("CN=Test TSA", tsaKeys, KeyPurposeId.id_kp_timeStamping.toOID());
        // Port 0 asks the system for a free port on loopback; the URL is built from the port
        // actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tsa", exchange -> {
            try {
                TimeStampRequest request = new TimeStampRequest(exchange.getRequestBody().readAllBytes());
                // Token generator signing with the TSA key, using SHA-256 for the certificate
                // identifier in the token and the policy OID given here.
                TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
                        new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", tsaKeys.getPrivate(), tsaCert),
                        new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256)),
                        new ASN1ObjectIdentifier("1.2.3.4"));
                // Puts the TSA certificate in the token so a verifier can match
                // verifierTsa.x509Cert against tsaCert.
                tokens.addCertificates(new JcaCertStore(java.util.Collections.singletonList(tsaCert)));
                // TSPAlgorithms.ALLOWED accepts the usual message-imprint algorithms; the serial
                // is always one, which is enough for one request per test.
                byte[] body = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED).generate(request, BigInteger.ONE, new Date()).getEncoded();
                exchange.getResponseHeaders().add("Content-Type", "application/timestamp-reply");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (Exception ex) {
                // Any failure in parsing or generating becomes a 500 with no body (-1), so the
                // signer's TSA client sees an error instead of waiting.
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
        try {
            PdfSignerAdvance signer = signer();
            // The remaining two arguments are passed as null.
            signer.setTsaClient("http://127.0.0.1:" + server.getAddress().getPort() + "/tsa", null, null);
            byte[] signed = complete(signer);
            PdfPKCS7 pkcs7 = checkSigned(signed);
            // Checks that the token's message imprint is the hash of the signature value it
            // stamps.
            assertTrue(pkcs7.verifyTimestampImprint());
            List<Verifier> verifiers = PdfUtils.verify(signed, false, true);
            assertFalse(verifiers.get(0).modified);
            assertEquals(tsaCert, verifiers.get(0).verifierTsa.x509Cert);
            assertFalse(verifiers.get(0).verifierTsa.modified);
        } finally {
            // Stopped with no delay in finally, so a failed assertion still frees the port and
            // thread.
            server.stop(0);
        }
    }
}
