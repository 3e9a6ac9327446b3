/*
 * Covers the transaction history endpoints: search with paging, signed file fetch, spreadsheet
 * export, per-period reports, agency list and input checks. Setup logs in by password, signs two
 * XML files in one /signfileListMySign call, each with its own credential, and records a time
 * window one second either side of that call. It then deletes the signed copy of the second file
 * from disk. Every test searches in that window and narrows results to these two transactions
 * through mine, which reads the document name from each transaction's first data entry, so
 * transactions that other tests add do not disturb the counts.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import utils.Constants;

/**
 * The transaction jobs through HTTP as the web page calls them: two transactions are made by one
 * signing call with the user's two credentials; the signed copy of the second is then removed, so
 * the search marks only the first as existing. Assertions are on these two transactions (picked by
 * the unique document name and the time window), since other tests add transactions of this user.
 */
public class TransactionJobsTest extends ProgramTestBase {
    /**
     * The account id used for login, signing, search and the export folder path.
     */
    private static final String USER = "0900000001";
    private static String session;
    /**
     * Access token from the password login, sent with every search, report and download call.
     */
    private static String token;
    /**
     * The window bounds are kept as epoch milliseconds in strings, the form the search parameters
     * take.
     */
    private static String from;
    private static String to;
    private static String kept;
    private static String removed;

    @BeforeClass
    public static void signTwo() throws Exception {
        startProgram();
        session = newSession();
        token = post("/loginMySignByPassword", "sessionId", session, "userId", USER, "password", "Test@1234")
                .get("login_access_token").asText();
        // An 8-character random tag makes both names unique to this run, so mine matches only the
        // transactions made here.
        String tag = UUID.randomUUID().toString().substring(0, 8);
        kept = "trans-" + tag + "-kept.xml";
        removed = "trans-" + tag + "-removed.xml";
        String xml = Base64.getEncoder().encodeToString("<?xml version=\"1.0\"?><doc><a>1</a></doc>".getBytes(StandardCharsets.UTF_8));
        List<Map<String, Object>> files = List.of(
                Map.of("id", 1, "name", kept, "fileType", "xml", "fileBase64", xml, "credentialId", "cred-an-1"),
                Map.of("id", 2, "name", removed, "fileType", "xml", "fileBase64", xml, "credentialId", "cred-an-2"));
        // The window starts 1000 ms before the signing call and ends 1000 ms after it returns, so
        // both transactions fall inside it.
        from = String.valueOf(System.currentTimeMillis() - 1000);
        JsonNode signed = post("/signfileListMySign", "sessionId", session, "loginAccessToken", token, "userId", USER,
                "dataDisplay", "Transaction test", "infoFileListJson", MAPPER.writeValueAsString(files));
        // The whole reply is the failure message, so a failed signing shows its cause.
        assertNull(signed.toString(), errorCode(signed));
        to = String.valueOf(System.currentTimeMillis() + 1000);
        // The removed file's link URL must lie under the signed file folder and be deleted; delete
        // returning false fails the assertion, so the later checks on "exist" always concern a
        // file that is gone.
        String url = link(mine(search("xml", 100, 0)).get(removed)).get("url").asText();
        assertTrue(url, url.startsWith(Constants.SIGNED_FILE_FOLDER_PATH) && new File(url).delete());
    }

    private static JsonNode search(String fileType, int size, int page) throws Exception {
        // searchStatus 1 and agency "desktop app" are fixed for every search here; pages count
        // from 0.
        return post("/searchTrans", "sessionId", session, "loginAccessToken", token, "dateFrom", from, "dateTo", to,
                "searchStatus", "1", "searchAgency", "desktop app", "searchFileType", fileType,
                "searchSize", String.valueOf(size), "searchPage", String.valueOf(page));
    }

    /** This class's transactions in a search response, by document name. */
    private static Map<String, JsonNode> mine(JsonNode response) {
        assertNull(response.toString(), errorCode(response));
        Map<String, JsonNode> result = new HashMap<>();
        for (JsonNode tx : response.get("searchTransContent").get("content")) {
            // datas element 0 holds the document name in Base64; a transaction without it gives an
            // empty name and is skipped.
            String name = new String(Base64.getDecoder().decode(tx.path("datas").path(0).asText("")), StandardCharsets.UTF_8);
            if (name.equals(kept) || name.equals(removed)) {
                result.put(name, tx);
            }
        }
        return result;
    }

    private static JsonNode link(JsonNode tx) {
        // First link of the first file; each transaction made here holds one file.
        return tx.get("list_file").get(0).get("link").get(0);
    }

    @Test
    public void searchTransPagesTheTransactionsAndMarksTheSignedCopiesThatExist() throws Exception {
        Map<String, JsonNode> found = new HashMap<>();
        // With one result per page, totalPages equals the number of matching transactions, at
        // least the two made here. The loop walks every page so both turn up somewhere; e.g. with
        // 5 matches, pages 0 to 4 each hold one.
        int pages = search("xml", 1, 0).get("searchTransContent").get("totalPages").asInt();
        assertTrue(pages >= 2);
        for (int page = 0; page < pages; page++) {
            JsonNode response = search("xml", 1, page);
            assertEquals(1, response.get("searchTransContent").get("content").size());
            found.putAll(mine(response));
        }
        assertEquals(2, found.size());
        JsonNode keptTx = found.get(kept);
        assertEquals(USER, keptTx.get("user_id").asText());
        // For the kept copy the transaction, its file and its link must all report exist true; for
        // the removed one the transaction and its link must both report false.
        assertTrue(keptTx.get("exist").asBoolean() && keptTx.get("list_file").get(0).get("exist").asBoolean()
                && link(keptTx).get("exist").asBoolean());
        assertFalse(found.get(removed).get("exist").asBoolean() || link(found.get(removed)).get("exist").asBoolean());
        // A pdf file-type filter must leave out both XML transactions.
        assertTrue(mine(search("pdf", 100, 0)).isEmpty());
    }

    @Test
    public void getSignedFileInTransGivesTheExistingFilesInBase64() throws Exception {
        Map<String, JsonNode> found = mine(search("xml", 100, 0));
        // The file entries are posted back as the search gave them, kept first, and the reply is
        // read in that same order.
        List<JsonNode> fileList = List.of(found.get(kept).get("list_file").get(0), found.get(removed).get("list_file").get(0));
        JsonNode response = post("/getSignedFileInTrans", "sessionId", session, "fileList", MAPPER.writeValueAsString(fileList));
        assertNull(response.toString(), errorCode(response));
        byte[] signedCopy = Files.readAllBytes(Paths.get(link(found.get(kept)).get("url").asText()));
        // The returned bytes must equal the kept copy on disk, which contains "Signature", so the
        // signed file comes back, not the input; the deleted one comes back without fileBase64.
        assertArrayEquals(signedCopy, Base64.getDecoder().decode(response.get("fileList").get(0).get("fileBase64").asText()));
        assertTrue(new String(signedCopy, StandardCharsets.UTF_8).contains("Signature"));
        assertFalse(response.get("fileList").get(1).hasNonNull("fileBase64"));
    }

    @Test
    public void downloadSearchTransResultWritesEveryTransactionToASheet() throws Exception {
        JsonNode response = post("/downloadSearchTransResult", "sessionId", session, "loginAccessToken", token, "userId", USER,
                "dateFrom", from, "dateTo", to, "searchStatus", "1", "searchAgency", "desktop app", "searchFileType", "xml");
        assertNull(response.toString(), errorCode(response));
        byte[] xls = Base64.getDecoder().decode(response.get("fileBase64").asText());
        Map<String, JsonNode> found = mine(search("xml", 100, 0));
        List<String> rows = new ArrayList<>();
        // HSSF reads the .xls format. Data rows are read from row 2 on. Column 1 holds the
        // transaction id and column 2 "1. " plus the document name, joined here as e.g. "42|1.
        // trans-ab12cd34-kept.xml".
        try (HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
            HSSFSheet sheet = workbook.getSheetAt(0);
            for (int r = 2; r <= sheet.getLastRowNum(); r++) {
                rows.add(sheet.getRow(r).getCell(1).getStringCellValue() + "|" + sheet.getRow(r).getCell(2).getStringCellValue());
            }
        }
        assertTrue(rows.toString(), rows.contains(found.get(kept).get("id").asText() + "|1. " + kept));
        assertTrue(rows.toString(), rows.contains(found.get(removed).get("id").asText() + "|1. " + removed));
        // The export is also expected on disk under the export folder, then the user id, then
        // today's date as yyyyMMdd, and one .xls there must equal the returned bytes.
        File folder = new File(Constants.SEARCH_EXPORT_FOLDER_PATH + File.separator + USER + File.separator
                + new SimpleDateFormat("yyyyMMdd").format(new Date()));
        boolean written = false;
        for (File file : folder.listFiles((dir, name) -> name.endsWith(".xls"))) {
            written |= Arrays.equals(xls, Files.readAllBytes(file.toPath()));
        }
        assertTrue(written);
    }

    @Test
    public void exportReportTransCountsPerDayAndMonth() throws Exception {
        // Each case pairs a report type with the date format its periods use.
        String[][] cases = {{"day", "yyyy-MM-dd"}, {"month", "yyyy-MM"}};
        for (String[] c : cases) {
            JsonNode response = post("/exportReportTrans", "sessionId", session, "loginAccessToken", token,
                    "reportType", c[0], "reportSize", "3");
            assertNull(response.toString(), errorCode(response));
            JsonNode periods = response.get("reportTransResult");
            // reportSize 3 must give three periods, and the last one must be the current day or
            // month.
            assertEquals(3, periods.size());
            JsonNode current = periods.get(2);
            assertEquals(new SimpleDateFormat(c[1]).format(new Date()), current.get("date").asText());
            // At least 2, because setup signed two today and other tests may add more.
            assertTrue(current.toString(), current.get("success").asInt() >= 2);
        }
    }

    @Test
    public void getAgencyListGivesTheAgencies() throws Exception {
        JsonNode response = post("/getAgencyList", "sessionId", session, "loginAccessToken", token);
        assertNull(response.toString(), errorCode(response));
        List<String> codes = new ArrayList<>();
        response.get("agencyList").forEach(a -> codes.add(a.get("appCode").asText()));
        assertEquals(List.of("desktop app", "web"), codes);
    }

    @Test
    public void badSearchInputGivesItsError() throws Exception {
        // Each row is parameter, bad value, expected error code. Sizes 0 and 101 lie just outside
        // 1 to 100, the sizes the other tests use.
        String[][] cases = {
                {"searchSize", "0", "SEARCH_SIZE_INVALID"}, {"searchSize", "101", "SEARCH_SIZE_INVALID"},
                {"dateFrom", "0", "DATE_FROM_INVALID"}, {"dateFrom", "abc", "DATE_FROM_INVALID"},
                {"dateTo", "-5", "DATE_TO_INVALID"}, {"dateTo", "abc", "DATE_TO_INVALID"},
                {"searchStatus", "2", "SEARCH_STATUS_INVALID"}};
        for (String[] c : cases) {
            // A fresh map per case keeps exactly one parameter bad at a time; the order of form
            // fields does not matter.
            Map<String, String> params = new HashMap<>(Map.of("sessionId", session, "loginAccessToken", token, "userId", USER,
                    "dateFrom", from, "dateTo", to, "searchSize", "10", "searchPage", "0"));
            params.put(c[0], c[1]);
            List<String> form = new ArrayList<>();
            params.forEach((k, v) -> { form.add(k); form.add(v); });
            String[] args = form.toArray(new String[0]);
            assertEquals(c[0] + "=" + c[1], c[2], errorCode(post("/searchTrans", args)));
            // searchSize is not checked on the download call, which is made without a size in the
            // download test.
            if (!c[0].equals("searchSize")) {
                assertEquals("download " + c[0] + "=" + c[1], c[2], errorCode(post("/downloadSearchTransResult", args)));
            }
        }
    }

    @Test
    public void reportTypeOtherThanMonthOrDayIsRefused() throws Exception {
        JsonNode response = post("/exportReportTrans", "sessionId", session, "loginAccessToken", token, "reportType", "week", "reportSize", "3");
        assertEquals("SIGN_REPORT_TYPE_INVALID", errorCode(response));
    }
}
