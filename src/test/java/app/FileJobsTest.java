/*
 * Tests the program's file jobs end to end as HTTP form posts, each carrying the file as Base64 in
 * fileBase64. The @BeforeClass step starts the program, opens a session, builds an access token
 * and prepares an unsigned two-page PDF and a once-signed copy, all kept in static fields shared
 * by every test. Each test sends its bytes through job() and checks JSON fields and error codes.
 * Signed inputs come from sign(), which drives the program's hash-then-insert engine and reaches
 * the signing service over TLS through signingClient() and signingCall(). Tests only read the
 * shared bytes, and changed() alters a clone.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bo.DisplayConfig;
import bo.TimestampConfig;
import com.fasterxml.jackson.databind.JsonNode;
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import pdf.SignPdfFileAdvance;
import utils.CRLCache;
import utils.Constants;

/**
 * The file jobs as a web page calls them (fileBase64 in a form post): check, verify, signature
 * positions, image to PDF and the example PDF. Signed PDFs are made by the program's PDF engine
 * with credentials of the stand-in signing service (certificates of the stand-in CA; 0900000002's
 * is revoked on its CRL) and a timestamp of the stand-in TSA.
 */
public class FileJobsTest extends ProgramTestBase {
    /**
     * Base URL of the signing service; signingCall() appends each endpoint path to it.
     */
    private static final String SIGNING = "https://127.0.0.1:8773/vtss/service";
    /**
     * Set once in start() and reused by every test, so all jobs run in the same program session.
     */
    private static String session;
    private static String token;
    /**
     * Shared by all tests and never written in place, so the tests can run in any order.
     */
    private static byte[] plainPdf;
    private static byte[] signedPdf;

    @BeforeClass
    public static void start() throws Exception {
        // The program must be running before newSession() can open a session against it.
        startProgram();
        session = newSession();
        Base64.Encoder url = Base64.getUrlEncoder().withoutPadding();
        // Expiry in epoch seconds: the current time divided down from milliseconds, plus 3600, so
        // the token stays valid for one hour of test run.
        long exp = System.currentTimeMillis() / 1000 + 3600;
        // A three-part dot-joined token: URL-safe unpadded Base64 of a header declaring alg none,
        // the same encoding of a payload with sub and exp, and a fixed "x" as the third segment.
        token = url.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + url.encodeToString(("{\"sub\":\"e2e-files\",\"exp\":" + exp + "}").getBytes(StandardCharsets.UTF_8)) + ".x";
        plainPdf = pdf();
        // Signed by user 0900000001, whose certificate is not on the CRL, so this copy is expected
        // to verify as valid.
        signedPdf = sign(plainPdf, "0900000001");
    }

    /**
     * Sends the session, the token and the file as standard (not URL-safe) Base64; tests that must
     * omit the token call post() directly instead.
     */
    private static JsonNode job(String path, byte[] file) throws Exception {
        return post(path, "sessionId", session, "loginAccessToken", token, "fileBase64", Base64.getEncoder().encodeToString(file));
    }

    @Test
    public void checkFilePdfGivesPagesAndJudgesSignatures() throws Exception {
        JsonNode plain = job("/checkFilePdf", plainPdf);
        assertNull(errorCode(plain));
        assertTrue(plain.get("isValid").asBoolean());
        assertEquals(2, plain.get("numberOfPages").asInt());
        // 595 by 842 points is A4, which pdf() uses for page one; the tolerance of 1 allows for
        // rounding of the reported size.
        assertEquals(595, plain.get("pageSizeList").get(0).get("width").asDouble(), 1);
        assertEquals(842, plain.get("pageSizeList").get(0).get("height").asDouble(), 1);
        // The second page was set to exactly 1000 points wide, and maxWidthPage is expected to
        // take this widest page rather than the first.
        assertEquals(1000, plain.get("pageSizeList").get(1).get("width").asDouble(), 0.01);
        assertEquals(1000, plain.get("maxWidthPage").asDouble(), 0.01);

        JsonNode signed = job("/checkFilePdf", signedPdf);
        assertNull(errorCode(signed));
        assertTrue(signed.get("isValid").asBoolean());

        // The same-length edit keeps the PDF parseable, so the job reports a broken signature
        // rather than an unreadable file.
        JsonNode broken = job("/checkFilePdf", changed(signedPdf));
        assertEquals("FILE_PDF_CONTAIN_SIGNATURE_INVALID", errorCode(broken));
        assertFalse(broken.get("isValid").asBoolean());

        // An image sent to the PDF check is refused with the PDF error code, not an image one.
        assertEquals("FILE_PDF_INVALID", errorCode(job("/checkFilePdf", png())));
    }

    @Test
    public void checkFileOfEachTypeTakesItsOwnAndRefusesAnother() throws Exception {
        byte[] xml = "<?xml version=\"1.0\"?><invoice><id>1</id></invoice>".getBytes(StandardCharsets.UTF_8);
        assertTrue(job("/checkFileXml", xml).get("isValid").asBoolean());
        assertEquals("FILE_XML_INVALID", errorCode(job("/checkFileXml", plainPdf)));

        // Map.of has no fixed iteration order; each entry is checked on its own, so the order does
        // not matter.
        Map<String, byte[]> office = Map.of("/checkFileDocx", docx(), "/checkFileXlsx", xlsx(), "/checkFilePptx", pptx());
        for (Map.Entry<String, byte[]> e : office.entrySet()) {
            assertTrue(e.getKey(), job(e.getKey(), e.getValue()).get("isValid").asBoolean());
            // Only isValid is checked when office checks refuse XML; no error code is asserted
            // here.
            assertFalse(e.getKey(), job(e.getKey(), xml).get("isValid").asBoolean());
        }

        Map<String, byte[]> images = Map.of("/checkFilePng", png(), "/checkFileJpg", jpg());
        for (Map.Entry<String, byte[]> e : images.entrySet()) {
            assertTrue(e.getKey(), job(e.getKey(), e.getValue()).get("isValid").asBoolean());
            JsonNode other = job(e.getKey(), plainPdf);
            assertFalse(e.getKey(), other.get("isValid").asBoolean());
            assertEquals(e.getKey(), "FILE_IMAGE_INVALID", errorCode(other));
        }
    }

    @Test
    public void fileChecksLeaveNoUploadBehind() throws Exception {
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        // Matches names of the form temp*.tmp; sign() uses the prefix e2e-files, so its own temp
        // files never match and cannot skew the comparison.
        FilenameFilter uploads = (dir, name) -> name.startsWith("temp") && name.endsWith(".tmp");
        List<String> before = Arrays.asList(tmp.list(uploads));
        // The signed PDF goes to every check, including the XML, DOCX and PNG ones that refuse it,
        // so cleanup is tested on the error path too.
        for (String path : new String[]{"/checkFilePdf", "/verifyFilePdf", "/getPositionSignatureFilePdf",
                "/checkFileXml", "/checkFileDocx", "/checkFilePng"}) {
            job(path, signedPdf);
        }
        // Sets ignore order and duplicates: any upload file a job leaves behind shows up as an
        // extra name.
        assertEquals(new TreeSet<>(before), new TreeSet<>(Arrays.asList(tmp.list(uploads))));
    }

    @Test
    public void verifyFilePdfListsEachSignatureAndReportsRevokedAndChanged() throws Exception {
        // Signing the signed copy again adds a second signature from user 0900000002, whose
        // certificate is revoked, so the file as a whole must be invalid.
        byte[] twice = sign(signedPdf, "0900000002");
        JsonNode response = job("/verifyFilePdf", twice);
        assertNull(errorCode(response));
        assertEquals(2, response.get("numberOfPages").asInt());
        JsonNode result = response.get("verifyFileResult");
        assertFalse(result.get("isValid").asBoolean());
        JsonNode list = result.get("verifySignatureBOList");
        assertEquals(2, list.size());
        // the last signature first
        JsonNode revoked = list.get(0), valid = list.get(1);
        assertEquals("Tran Thi Binh", revoked.get("signerName").asText());
        assertFalse(revoked.get("validOfCert").asBoolean());
        assertEquals("CERT_REVOKED_OR_SUSPENDED", revoked.get("invalidReasonList").get(0).get("Status").asText());
        // The file-level reasons carry the revocation status from the first signature in the list.
        assertEquals("CERT_REVOKED_OR_SUSPENDED", result.get("reasons").get(0).get("Status").asText());
        // With its server out of reach, the CRL saved on disk for the CA is used.
        X509Certificate ca = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Files.readAllBytes(new File("stubs/state/ca.crt").toPath())));
        int closedPort;
        // Binding port 0 picks a free port; closing the socket right away leaves a port where
        // nothing is expected to listen, so fetching the CRL from it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A non-null result with the server out of reach shows the CRL came from the copy saved on
        // disk for this CA.
        assertNotNull(CRLCache.getCachedCRL("http://127.0.0.1:" + closedPort + "/ca.crl", ca));

        assertEquals("Nguyen Van An", valid.get("signerName").asText());
        assertTrue(valid.get("validOfCert").asBoolean());
        assertFalse(valid.get("modified").asBoolean());
        // Day-month-year with two-digit day and month and a four-digit year, then a 24-hour time
        // and a fixed +07:00 offset.
        assertTrue(valid.get("signingDate").asText().matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d \\+07:00"));
        assertTrue(valid.get("verifierTsa").get("validOfCert").asBoolean());
        // The field name isserCn is used exactly as the job returns it.
        assertEquals("Stand-in CA", valid.get("isserCn").asText());

        JsonNode one = job("/verifyFilePdf", signedPdf).get("verifyFileResult");
        assertTrue(one.get("isValid").asBoolean());
        assertEquals(1, one.get("verifySignatureBOList").size());

        JsonNode broken = job("/verifyFilePdf", changed(signedPdf)).get("verifyFileResult");
        assertFalse(broken.get("isValid").asBoolean());
        assertTrue(broken.get("verifySignatureBOList").get(0).get("modified").asBoolean());
        assertEquals("FILE_HAS_INVALID_SIGNATURE", broken.get("reasons").get(0).get("Status").asText());

        // An unsigned PDF has no signature to verify, and that is reported as a reason, not as an
        // error code.
        assertEquals("FILE_NOT_FOUND_SIGNATURE", job("/verifyFilePdf", plainPdf).get("verifyFileResult").get("reasons").get(0).get("Status").asText());
    }

    @Test
    public void getPositionSignatureFilePdfFindsTheMarkers() throws Exception {
        byte[] example = Files.readAllBytes(new File("install/example/example.pdf").toPath());
        // Posted without loginAccessToken, so this job is expected to succeed with only a session.
        JsonNode response = post("/getPositionSignatureFilePdf", "sessionId", session,
                "fileBase64", Base64.getEncoder().encodeToString(example));
        assertNull(errorCode(response));
        PdfReader reader = new PdfReader(example);
        float width = reader.getPageSize(1).getWidth();
        assertEquals(reader.getNumberOfPages(), response.get("numberOfPages").asInt());
        // Only page one's width is read, so this expects the widest page to be the first, or all
        // pages to be equally wide.
        assertEquals(width, response.get("maxWidthPage").asDouble(), 0.01);
        // "Nơi nhận:" and "./." each give one main position at 11/20 of the width
        JsonNode main = response.get("positionMainSignatureList");
        assertEquals(2, main.size());
        // For example, a page 595 points wide puts x at 11 × 595 / 20 = 327.25.
        assertEquals(11 * width / 20, main.get(0).get("x").asDouble(), 0.01);
        assertEquals(2, response.get("positionExtraSignatureList").size());
        reader.close();
    }

    @Test
    public void convertImageToPdfGivesOnePageWithTheImage() throws Exception {
        Map<String, byte[]> jobs = Map.of("/convertFilePngToPdf", png(), "/convertFileJpgToPdf", jpg());
        for (Map.Entry<String, byte[]> e : jobs.entrySet()) {
            JsonNode response = job(e.getKey(), e.getValue());
            assertNull(e.getKey(), errorCode(response));
            assertEquals(1, response.get("numberOfPages").asInt());
            PdfReader reader = new PdfReader(Base64.getDecoder().decode(response.get("fileBase64").asText()));
            assertEquals(1, reader.getNumberOfPages());
            // A 40 by 30 pixel image gives a 40 by 30 point page, so the page is sized one point
            // per pixel with no margin.
            assertEquals(40, reader.getPageSize(1).getWidth(), 0.01);
            assertEquals(30, reader.getPageSize(1).getHeight(), 0.01);
            // Exactly one XObject in the page resources means the image is embedded once, and not
            // drawn as vector content.
            assertEquals(1, reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT).size());
            reader.close();
        }
    }

    @Test
    public void getFilePdfExampleGivesTheShippedExample() throws Exception {
        JsonNode response = post("/getFilePdfExample", "sessionId", session, "loginAccessToken", token);
        assertNull(errorCode(response));
        assertTrue(response.get("isValid").asBoolean());
        byte[] example = Files.readAllBytes(new File(Constants.EXAMPLE_PDF_FILE_PATH).toPath());
        // The job must return the shipped file byte for byte, not a re-saved copy.
        assertArrayEquals(example, Base64.getDecoder().decode(response.get("fileBase64").asText()));
        int pages = response.get("numberOfPages").asInt();
        assertTrue(pages > 0);
        assertEquals(pages, response.get("pageSizeList").size());
        assertEquals(2, response.get("positionMainSignatureList").size());
        assertEquals(2, response.get("positionExtraSignatureList").size());
    }

    /** Two pages: A4, then a wider one. */
    private static byte[] pdf() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document(PageSize.A4);
        PdfWriter.getInstance(document, out);
        document.addTitle("Plain test document");
        document.open();
        document.add(new Paragraph("First page"));
        // setPageSize changes only the pages that follow, so it must come before newPage() to make
        // page two 1000 by 600 while page one stays A4.
        document.setPageSize(new Rectangle(1000, 600));
        document.newPage();
        document.add(new Paragraph("Second page"));
        document.close();
        return out.toByteArray();
    }

    /** The PDF with one letter of its title changed, inside the signed bytes. */
    private static byte[] changed(byte[] pdf) {
        // ISO-8859-1 maps each byte to one char, so an index found in the string is the same index
        // in the byte array.
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("Plain test document");
        // The first match must exist past byte 0, or the edit below would land outside the title.
        assertTrue(at > 0);
        byte[] result = pdf.clone();
        // Replacing one byte keeps the length, so the signature's byte ranges and the
        // cross-reference offsets stay in place while the signed digest no longer matches.
        result[at] = 'Q';
        return result;
    }

    private static byte[] image(String format) throws Exception {
        // An RGB type with no alpha channel, so the JPEG writer accepts it as well as the PNG one.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // Sets a single red pixel at (5, 5) on an otherwise black image.
        image.setRGB(5, 5, 0xff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static byte[] png() throws Exception {
        return image("png");
    }

    private static byte[] jpg() throws Exception {
        return image("jpg");
    }




    /**
     * Signs the PDF as the cloud job does: the program's engine makes the hash, the stand-in
     * signing service signs it with the user's first credential, the engine inserts the signature
     * with a timestamp of the stand-in TSA.
     */
    private static byte[] sign(byte[] pdf, String userId) throws Exception {
        HttpClient client = signingClient();
        // Logging in with no bearer yields the access token that the later calls send.
        JsonNode login = signingCall(client, "/ras/v1/login", null, Map.of("client_id", "YOUR_CLIENT_ID", "user_id", userId,
                "client_secret", "", "profile_id", "adss:ras:profile:001"));
        String bearer = login.get("access_token").asText();
        // The first credential of the user is used; its chain arrives as Base64 DER certificates,
        // decoded in order.
        JsonNode credential = signingCall(client, "/certificates/info", bearer, Map.of("user_id", userId)).get(0);
        List<X509Certificate> chain = new ArrayList<>();
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        for (JsonNode cert : credential.get("cert").get("certificates")) {
            chain.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(cert.asText()))));
        }
        File source = File.createTempFile("e2e-files", ".pdf");
        File signed = File.createTempFile("e2e-files-signed", ".pdf");
        Files.write(source.toPath(), pdf);
        TimestampConfig timestamp = new TimestampConfig();
        timestamp.setUseTimestamp(true);
        timestamp.setTsa_url("http://127.0.0.1:8790/tsa");
        SignPdfFileAdvance engine = new SignPdfFileAdvance();
        // createHash keeps its state in this engine instance, and insertSignature takes no source
        // path, so both calls must be made on the same instance and in this order.
        String hash = engine.createHash(source.getPath(), chain, DisplayConfig.generateDisplayConfigNoDisplay("", "Test", "Ha Noi"), timestamp, "SHA256");
        assertNotNull(hash);
        // The hash is sent as a one-element list, and the signature is read back from the first
        // element of signatures.
        JsonNode signature = signingCall(client, "/signHash", bearer, Map.of("client_id", "YOUR_CLIENT_ID", "client_secret", "",
                "credentialID", credential.get("credential_id").asText(), "numSignatures", 1, "hash", List.of(hash),
                "hashAlgo", "2.16.840.1.101.3.4.2.1", "signAlgo", "1.2.840.113549.1.1.1", "async", 0));
        assertTrue(engine.insertSignature(signature.get("signatures").get(0).asText(), signed.getPath(), "SHA256"));
        // The result is read before the temp files are deleted; a failed assertion above leaves
        // the files behind.
        byte[] result = Files.readAllBytes(signed.toPath());
        source.delete();
        signed.delete();
        return result;
    }

    /** A client of the stand-in signing service, trusting the stand-in CA that issued its TLS certificate. */
    private static HttpClient signingClient() throws Exception {
        // The CA certificate is fetched over plain HTTP, since no TLS trust exists before it is
        // loaded.
        byte[] ca = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8790/ca.crt")).build(),
                HttpResponse.BodyHandlers.ofByteArray()).body();
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty key store, which is required before any entry can be
        // set.
        trust.load(null, null);
        trust.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(ca)));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers are passed, so the client presents no certificate of its own and trusts
        // only this one CA.
        context.init(null, tmf.getTrustManagers(), null);
        return HttpClient.newBuilder().sslContext(context).build();
    }

    private static JsonNode signingCall(HttpClient client, String path, String bearer, Map<String, Object> body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(SIGNING + path)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(MAPPER.writeValueAsString(body)));
        // The login call passes null and is sent without an Authorization header.
        if (bearer != null) {
            request.header("Authorization", "Bearer " + bearer);
        }
        // The body is parsed as JSON whatever the HTTP status, so an error reply shows up as a
        // missing field in the caller.
        return MAPPER.readTree(client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body());
    }
}
