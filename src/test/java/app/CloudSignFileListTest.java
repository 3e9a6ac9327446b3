/*
 * Signs batches through /signfileListMySign for one user holding two credentials and then checks
 * each result on its own. PDFs go through /verifyFilePdf and the PDF libraries, XML through
 * XML-DSig validation and Office files through POI. logIn runs once: it starts the program, logs
 * in, maps each credential id to the certificate the login reports, sorts the ids into cred1 and
 * cred2, builds a small PNG and saves a configuration with four display templates. Every file name
 * carries RUN, so /searchTrans lookups find only this run's transactions even though other runs
 * sign for the same user. The timestamp test rewrites the saved configuration and always restores
 * it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.poi.poifs.crypt.dsig.KeyInfoKeySelector;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import utils.Constants;

/**
 * /signfileListMySign as the web page calls it, against the stand-in services: user 0900000001 with
 * its two credentials, display templates from its saved configuration.
 */
public class CloudSignFileListTest extends ProgramTestBase {
    private static final String USER = "0900000001";
    /**
     * The TSA served by the local services on a fixed port, used both per request and from the
     * saved configuration.
     */
    private static final String TSA = "http://127.0.0.1:8790/tsa";
    private static String session;
    private static String token;
    /** credential id -> its certificate, as the login reports it. */
    private static final Map<String, X509Certificate> certs = new java.util.HashMap<>();
    /**
     * Sorting the credential ids makes cred1 and cred2 the same on every run, whatever order the
     * login lists them in.
     */
    private static String cred1;
    private static String cred2;
    /**
     * A 40 by 20 PNG, left all black, used as the stamp image of every template and file.
     */
    private static String png;
    /** Marks this run's file names: other runs and other tests sign for the same user. */
    private static final String RUN = Long.toString(System.nanoTime(), 36);

    @BeforeClass
    public static void logIn() throws Exception {
        startProgram();
        session = newSession();
        JsonNode login = post("/loginMySignByPassword", "sessionId", session, "userId", USER, "password", "Test@1234");
        assertNull(login.toString(), errorCode(login));
        token = login.get("login_access_token").asText();
        for (JsonNode c : login.get("customerInfo").get("credentialInfoList")) {
            // Each credential's certificate, decoded from the certBase64 the login returns;
            // verifiedPdfSigner later compares serial numbers against these.
            certs.put(c.get("credential_id").asText(), (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(c.get("cert").get("certBase64").asText()))));
        }
        assertEquals(2, certs.size());
        Iterator<String> ids = certs.keySet().stream().sorted().iterator();
        cred1 = ids.next();
        cred2 = ids.next();
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = Base64.getEncoder().encodeToString(out.toByteArray());
        // Saves the templates with no TSA, so only tests that ask for a timestamp get one.
        saveConfig(false);
    }

    /** The user's configuration with a template of each kind; with the TSA of the stand-in when asked. */
    private static void saveConfig(boolean useTsa) throws Exception {
        ObjectNode config = MAPPER.createObjectNode();
        ObjectNode ca = config.putObject("configCA");
        ca.put("useTsa", useTsa);
        // The TSA address is null when useTsa is off.
        ca.put("addressTsa", useTsa ? TSA : null);
        ArrayNode templates = config.putArray("configDisplaySignTemplateList");
        // Each template id pairs with the typeDisplay code that the pdf and location helpers send
        // together with it.
        String[][] kinds = {{"tpl-text", "1"}, {"tpl-image", "2"}, {"tpl-text-image", "4"}, {"tpl-table", "3"}};
        for (String[] kind : kinds) {
            ObjectNode t = templates.addObject();
            t.put("idTemplate", kind[0]);
            t.put("nameTemplate", kind[0]);
            t.put("typeDisplay", Integer.parseInt(kind[1]));
            t.put("imageStampBase64", png);
            t.put("isShowTitle", true);
            t.put("title", "Title of " + kind[0]);
        }
        JsonNode saved = post("/saveConfigSystem", "sessionId", session, "loginAccessToken", token,
                "configSystemJson", config.toString());
        assertNull(saved.toString(), errorCode(saved));
        JsonNode read = post("/getConfigSystem", "sessionId", session, "loginAccessToken", token);
        // Reads the configuration back to confirm all four templates were stored.
        assertEquals(4, read.get("configSystem").get("configDisplaySignTemplateList").size());
    }

    private static ObjectNode file(String name, String type, byte[] content, String credentialId) {
        ObjectNode f = MAPPER.createObjectNode();
        // Replaces every dot: "contract.pdf" becomes "contract-" + RUN + ".pdf", which is the form
        // transactionsOfRun looks for.
        f.put("name", name.replace(".", "-" + RUN + "."));
        f.put("fileType", type);
        f.put("fileBase64", Base64.getEncoder().encodeToString(content));
        f.put("credentialId", credentialId);
        return f;
    }

    private static ObjectNode pdf(String name, String credentialId, String idTemplate, int typeDisplay) throws Exception {
        // A one-page PDF, so each view lands on page 1.
        ObjectNode f = file(name, "pdf", pdfBytes(1), credentialId);
        f.put("idTemplate", idTemplate);
        f.put("isDisplaySignature", true);
        f.put("typeDisplay", typeDisplay);
        // The main visible signature: page 1, a 180 by 60 rectangle placed by locateSign with
        // bottom and left margins of 20.
        f.put("numberPageSign", 1);
        f.put("width", 180);
        f.put("height", 60);
        f.put("locateSign", 3);
        f.put("marginBottomOfRectangle", 20);
        f.put("marginLeftOfRectangle", 20);
        f.put("sizeFont", 10);
        f.put("fileImageBase64", png);
        return f;
    }

    /**
     * A further signature location on the same file, 160 by 60, placed by the given locateSign
     * with top, right and left margins of 20.
     */
    private static ObjectNode location(String idTemplate, int typeDisplay, int locateSign) {
        ObjectNode l = MAPPER.createObjectNode();
        l.put("idTemplate", idTemplate);
        l.put("isDisplaySignature", true);
        l.put("typeDisplay", typeDisplay);
        l.put("numberPageSign", 1);
        l.put("width", 160);
        l.put("height", 60);
        l.put("locateSign", locateSign);
        l.put("marginTopOfRectangle", 20);
        l.put("marginRightOfRectangle", 20);
        l.put("marginLeftOfRectangle", 20);
        l.put("sizeFont", 10);
        l.put("fileImageBase64", png);
        return l;
    }

    private static JsonNode sign(String loginToken, List<ObjectNode> files, String... extra) throws Exception {
        ArrayNode list = MAPPER.createArrayNode();
        list.addAll(files);
        // The fixed parameters as alternating names and values; extra pairs are appended after
        // them, so each extra argument must also come as a name then a value.
        List<String> params = new ArrayList<>(List.of("sessionId", session, "loginAccessToken", loginToken, "userId", USER,
                "dataDisplay", "Ky hop dong", "hashAlg", "SHA256", "infoFileListJson", list.toString()));
        params.addAll(List.of(extra));
        return post("/signfileListMySign", params.toArray(new String[0]));
    }

    @Test
    public void signsPdfXmlAndOfficeFilesOverTwoCredentials() throws Exception {
        ObjectNode pdfViews = pdf("contract.pdf", cred1, "tpl-text", 1);
        // contract.pdf carries three views: the main text template plus an image and a
        // text-and-image location.
        pdfViews.putArray("signatureLocationList").add(location("tpl-image", 2, 1)).add(location("tpl-text-image", 4, 2));
        List<ObjectNode> files = List.of(pdfViews,
                pdf("table.pdf", cred2, "tpl-table", 3),
                file("invoice.xml", "xml", INVOICE.getBytes(StandardCharsets.UTF_8), cred1),
                file("letter.docx", "docx", docx(), cred2),
                file("sheet.xlsx", "xlsx", xlsx(), cred1),
                file("slides.pptx", "pptx", pptx(), cred2));
        JsonNode response = sign(token, files);
        assertNull(response.toString(), errorCode(response));
        JsonNode signed = response.get("signedFileBase64List");
        // One signed file per input, in input order; the indexes below rely on that order.
        assertEquals(files.size(), signed.size());
        byte[][] out = new byte[files.size()][];
        for (int i = 0; i < out.length; i++) {
            out[i] = Base64.getDecoder().decode(signed.get(i).asText());
        }

        verifiedPdfSigner(out[0], cred1);
        com.lowagie.text.pdf.AcroFields fields = new com.lowagie.text.pdf.PdfReader(out[0]).getAcroFields();
        // The entries after the page number are llx, lly, urx, ury, so index 3 against index 1
        // checks that the widget has width.
        float[] widget = fields.getFieldPositions(fields.getSignatureNames().get(0));
        assertTrue("visible signature", widget[3] > widget[1]);
        String page = com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(new com.itextpdf.text.pdf.PdfReader(out[0]), 1);
        // The drawn lines wrap with the rectangle, and extraction may put page text between them.
        assertTrue("template text drawn: " + page, page.contains("Người Ký:") && page.contains("Chức vụ: Title of"));
        verifiedPdfSigner(out[1], cred2);
        // The table template appends one signature-table page, taking the one-page input to two
        // pages.
        assertEquals("signature table page", 2, new com.lowagie.text.pdf.PdfReader(out[1]).getNumberOfPages());
        assertEquals(certs.get(cred1), xmlSigner(out[2]));
        assertEquals(certs.get(cred2), officeSigner(out[3]));
        assertEquals(certs.get(cred1), officeSigner(out[4]));
        assertEquals(certs.get(cred2), officeSigner(out[5]));

        // one transaction per credential in the search, its files copied under SignedFiles/<user>/<date>/<transaction>/
        Path dayFolder = Path.of(Constants.SIGNED_FILE_FOLDER_PATH, USER, new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
        // One transaction per credential: contract and letter stand for the cred1 and cred2
        // groups.
        List<JsonNode> transactions = new ArrayList<>(transactionsOfRun("contract"));
        transactions.addAll(transactionsOfRun("letter"));
        assertEquals(2, transactions.size());
        List<byte[]> kept = new ArrayList<>();
        for (JsonNode tx : transactions) {
            // Each transaction holds three files: contract, invoice and sheet for cred1, and
            // table, letter and slides for cred2.
            assertEquals(3, tx.get("datas").size());
            for (JsonNode f : tx.get("list_file")) {
                Path path = Path.of(f.get("link").get(0).get("url").asText());
                // Each stored copy lies under the day folder in a subfolder named by the
                // transaction id.
                assertEquals(dayFolder.resolve(tx.get("id").asText()), path.getParent());
                assertTrue(f.get("exist").asBoolean());
                kept.add(Files.readAllBytes(path));
            }
        }
        // Six stored copies in all, and each returned file must match one of them byte for byte.
        assertEquals(files.size(), kept.size());
        for (byte[] o : out) {
            assertTrue(kept.stream().anyMatch(k -> java.util.Arrays.equals(k, o)));
        }
    }

    /** The one file signed, as returned; the request refused nothing. */
    private static byte[] signedOne(ObjectNode file, String... extra) throws Exception {
        JsonNode response = sign(token, List.of(file), extra);
        assertNull(response.toString(), errorCode(response));
        return Base64.getDecoder().decode(response.get("signedFileBase64List").get(0).asText());
    }

    @Test
    public void signatureTableAddsOnePageThenARowPerSignature() throws Exception {
        // A two-page input for the first signing, overriding the one-page content pdf() set.
        byte[] once = signedOne(pdf("table-a.pdf", cred1, "tpl-table", 3).put("fileBase64", Base64.getEncoder().encodeToString(pdfBytes(2))));
        // The second signing starts from the first's output, with the other credential, so both
        // signatures must be valid at the end.
        byte[] twice = signedOne(pdf("table-b.pdf", cred2, "tpl-table", 3).put("fileBase64", Base64.getEncoder().encodeToString(once)));
        verifiedPdfSigner(twice, cred1, cred2);
        com.itextpdf.text.pdf.PdfReader reader = new com.itextpdf.text.pdf.PdfReader(twice);
        // Two pages plus one table page: the second signature adds a row on the existing table
        // page, not a new page.
        assertEquals(3, reader.getNumberOfPages());
        List<String> names = reader.getAcroFields().getSignatureNames();
        assertTrue(names.toString(), names.stream().allMatch(n -> n.contains("SIGN_TABLE_")));
        // The later signature must cover the whole file, including the earlier signature it
        // follows.
        assertTrue(reader.getAcroFields().signatureCoversWholeDocument(names.get(1)));
        com.itextpdf.text.pdf.AcroFields.FieldPosition row1 = reader.getAcroFields().getFieldPositions(names.get(0)).get(0);
        com.itextpdf.text.pdf.AcroFields.FieldPosition row2 = reader.getAcroFields().getFieldPositions(names.get(1)).get(0);
        assertEquals(3, row1.page);
        assertEquals(3, row2.page);
        // PDF y grows upward, so the second row's top at or below the first row's bottom, with 0.5
        // slack, puts it underneath.
        assertTrue("second row under the first", row2.position.getTop() <= row1.position.getBottom() + 0.5f);
        // The rows are the signatures' widgets: flattened into the page, their text is read with the page's.
        ByteArrayOutputStream flat = new ByteArrayOutputStream();
        com.itextpdf.text.pdf.PdfStamper stamper = new com.itextpdf.text.pdf.PdfStamper(reader, flat);
        stamper.setFormFlattening(true);
        stamper.close();
        String page = com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(new com.itextpdf.text.pdf.PdfReader(flat.toByteArray()), 3);
        for (String text : List.of("TRANG KÝ", "Người Ký", "Đơn vị", "Thời gian ký", "Ý kiến", "Cong ty An Binh")) {
            assertTrue(text + " in " + page, page.contains(text));
        }
        // split with -1 keeps trailing empty pieces, so the count of pieces minus one is the
        // number of times the signer's name appears: once per row, two in all.
        assertEquals(page, 2, page.split("Nguyen Van An", -1).length - 1);

        byte[] texted = signedOne(pdf("texted.pdf", cred1, "tpl-text", 1));
        // A table signature after a text-template signature must also leave both signatures valid.
        verifiedPdfSigner(signedOne(pdf("texted-table.pdf", cred2, "tpl-table", 3).put("fileBase64", Base64.getEncoder().encodeToString(texted))), cred1, cred2);
    }

    @Test
    public void timestampFromRequestOrConfiguration() throws Exception {
        // The timestamp asked for in the request through useTimestamp and tsa_url, with the TSA
        // left off in the configuration.
        assertTsa(verifiedPdfSigner(signedOne(pdf("ts.pdf", cred1, "tpl-text", 1), "useTimestamp", "true", "tsa_url", TSA), cred1));
        saveConfig(true);
        try {
            // No request parameters here: the timestamp comes from the configuration saved just
            // above.
            assertTsa(verifiedPdfSigner(signedOne(pdf("ts2.pdf", cred2, "tpl-text", 1)), cred2));
        } finally {
            // Restored in finally, so a failure does not leave later signings with a TSA.
            saveConfig(false);
        }
    }

    @Test
    public void refusedRequestsSignNothing() throws Exception {
        byte[] xml = INVOICE.getBytes(StandardCharsets.UTF_8);
        ObjectNode ok = file("refused.xml", "xml", xml, cred1);
        ObjectNode noTemplate = pdf("refused.pdf", cred1, "tpl-text", 1);
        // A PDF without idTemplate; the whole batch must be refused, including the valid XML file.
        noTemplate.remove("idTemplate");
        assertEquals("ID_TEMPLATE_INVALID", errorCode(sign(token, List.of(ok, noTemplate))));
        // An unknown credential id fails the batch in the same way.
        assertEquals("NOT_FOUND_CERT", errorCode(sign(token, List.of(ok, file("refused2.xml", "xml", xml, "cred-unknown")))));
        String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(
                ("{\"sub\":\"" + USER + "\",\"exp\":" + (System.currentTimeMillis() / 1000 - 60) + "}").getBytes(StandardCharsets.UTF_8));
        // Keeps the real token's header and signature and swaps in a payload that expired 60 s
        // ago; the program must answer session.expired.
        String expired = token.substring(0, token.indexOf('.') + 1) + payload + token.substring(token.lastIndexOf('.'));
        assertEquals("session.expired", errorCode(sign(expired, List.of(ok))));
        // None of the refused files, all named with the refused prefix, may appear in any
        // transaction.
        assertEquals(0, transactionsOfRun("refused").size());
    }

    private static void assertTsa(JsonNode signature) {
        assertNotNull("no timestamp", signature.get("verifierTsa"));
        // The field must exist and must not be JSON null.
        assertFalse("no timestamp", signature.get("verifierTsa").isNull());
    }

    /** /verifyFilePdf's result for the file's first signature; the file valid, signed by the credentials' certificates. */
    private static JsonNode verifiedPdfSigner(byte[] pdf, String... credentialIds) throws Exception {
        JsonNode verified = post("/verifyFilePdf", "sessionId", session, "loginAccessToken", token,
                "fileBase64", Base64.getEncoder().encodeToString(pdf));
        assertNull(verified.toString(), errorCode(verified));
        JsonNode result = verified.get("verifyFileResult");
        assertTrue(result.toString(), result.get("isValid").asBoolean());
        JsonNode signatures = result.get("verifySignatureBOList");
        List<String> serials = new ArrayList<>();
        signatures.forEach(signature -> serials.add(signature.get("signerSerialNumber").asText()));
        // Hex serial numbers of the expected certificates and of the reported signatures, both
        // sorted, so the order of signatures in the file does not matter.
        assertEquals(java.util.Arrays.stream(credentialIds).map(id -> certs.get(id).getSerialNumber().toString(16)).sorted().collect(java.util.stream.Collectors.toList()),
                serials.stream().sorted().collect(java.util.stream.Collectors.toList()));
        return signatures.get(0);
    }

    /** The transactions in /searchTrans with a document of this run whose name starts with the prefix. */
    private static List<JsonNode> transactionsOfRun(String prefix) throws Exception {
        JsonNode found = post("/searchTrans", "sessionId", session, "loginAccessToken", token,
                "dateFrom", "1", "dateTo", String.valueOf(System.currentTimeMillis() + 86400000L), "searchSize", "100");
        assertNull(found.toString(), errorCode(found));
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode tx : found.get("searchTransContent").get("content")) {
            for (JsonNode name : tx.get("datas")) {
                // Transaction file names are stored Base64-encoded.
                String decoded = new String(Base64.getDecoder().decode(name.asText()), StandardCharsets.UTF_8);
                if (decoded.startsWith(prefix) && decoded.contains("-" + RUN + ".")) {
                    result.add(tx);
                    // One matching name is enough; the break keeps a transaction from being added
                    // twice.
                    break;
                }
            }
        }
        return result;
    }

    /** XML-DSig validation with the key of the certificate the signature carries; returns that certificate. */
    private static X509Certificate xmlSigner(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for the getElementsByTagNameNS lookup of the Signature
        // element.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        NodeList all = document.getElementsByTagName("*");
        // Marks every Id attribute as an XML ID, so the signature's same-document references
        // resolve during validation.
        for (int i = 0; i < all.getLength(); i++) {
            if (((Element) all.item(i)).hasAttribute("Id")) {
                ((Element) all.item(i)).setIdAttribute("Id", true);
            }
        }
        // POI's selector takes the key from the signature's KeyInfo and keeps that certificate,
        // which getSigner then returns.
        KeyInfoKeySelector keySelector = new KeyInfoKeySelector();
        Element signature = (Element) document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
        DOMValidateContext context = new DOMValidateContext(keySelector, signature);
        assertTrue(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context));
        return keySelector.getSigner();
    }

    /** POI's check of the package's signature, xmlsec's secure validation off (a pptx has too many parts for it). */
    private static X509Certificate officeSigner(byte[] office) throws Exception {
        // The helper validates a file, so the bytes are written to a temporary file that is
        // deleted when the JVM exits.
        File file = File.createTempFile("signed", ".zip");
        file.deleteOnExit();
        Files.write(file.toPath(), office);
        return ooxml.SignOOXmlFileTest.validSigner(file);
    }

    private static final String INVOICE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<HDon><DLHDon><TTChung><SHDon>7</SHDon></TTChung><TToan>250000</TToan></DLHDon><DSCKS><NBan></NBan></DSCKS></HDon>\n";

    /**
     * One paragraph per page. newPage on a page that is still empty adds nothing, so pages = 2
     * gives exactly two pages.
     */
    private static byte[] pdfBytes(int pages) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        com.itextpdf.text.Document document = new com.itextpdf.text.Document();
        com.itextpdf.text.pdf.PdfWriter.getInstance(document, out);
        document.open();
        for (int i = 0; i < pages; i++) {
            document.newPage();
            document.add(new com.itextpdf.text.Paragraph("Contract between the parties, page " + (i + 1) + "."));
        }
        document.close();
        return out.toByteArray();
    }



}
