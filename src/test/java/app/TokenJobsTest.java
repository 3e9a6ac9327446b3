/*
 * Exercises the token-backed certificate and signing endpoints while answering the program's Swing
 * dialogs as a user would. Each job is sent on a pool thread because its HTTP call blocks until
 * its dialog is answered. Meanwhile the test thread finds the certificate chooser or PIN dialog by
 * the panel class it contains, selects a row or types a PIN, presses a button, and then collects
 * the reply within 30 s. Returned certificates are decoded from Base64 DER and signatures are
 * checked against the leaf's public key, so the tests prove the signature rather than merely its
 * presence.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;
import usb.CheckPinPanel;
import usb.SelectCertPanel;

/**
 * The USB token jobs as a web page calls them, against the SoftHSM2 token ("Stand-in Token", two
 * certificates "Token User 1/2", PIN 123456): the chooser and PIN dialogs are driven through Swing.
 */
public class TokenJobsTest extends ProgramTestBase {
    /**
     * The token's right PIN; "000000" below is the wrong one.
     */
    private static final String PIN = "123456";
    /**
     * Milliseconds, used both for dialog waits and for waiting on replies.
     */
    private static final long WAIT = 30000;

    @BeforeClass
    public static void start() throws Exception {
        startProgram();
    }

    /** Sends the job from another thread, since the call blocks while a dialog is up. */
    private static CompletableFuture<JsonNode> call(String path, String... params) {
        // supplyAsync runs on the common pool; checked exceptions are wrapped so that get rethrows
        // them inside an ExecutionException.
        return CompletableFuture.supplyAsync(() -> {
            try {
                return post(path, params);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private static JsonNode result(CompletableFuture<JsonNode> job) throws Exception {
        // A reply later than WAIT ms throws TimeoutException and fails the test.
        return job.get(WAIT, TimeUnit.MILLISECONDS);
    }

    /** In the chooser, selects the row of the certificate with that CN and presses the button. */
    private static void choose(String cn, String button) throws Exception {
        JDialog dialog = waitForDialog(d -> !find(d, SelectCertPanel.class).isEmpty(), WAIT);
        JTable table = find(dialog, JTable.class).get(0);
        int row = -1;
        for (int i = 0; i < table.getRowCount(); i++) {
            // Column 1 holds the CN; if two rows had the same CN, the last one would win.
            if (cn.equals(table.getValueAt(i, 1))) {
                row = i;
            }
        }
        assertTrue("no row " + cn, row >= 0);
        // Copied into an effectively final local so the lambda can use it.
        int selected = row;
        // The selection changes on the event thread and invokeAndWait returns only after it, so
        // the row is selected before the button is pressed.
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(selected, selected));
        press(dialog, button);
    }

    /** Types the PIN into the PIN dialog and presses the button. */
    private static void pin(String pin, String button) throws Exception {
        JDialog dialog = waitForDialog(d -> !find(d, CheckPinPanel.class).isEmpty(), WAIT);
        type(dialog, pin);
        press(dialog, button);
    }

    private static boolean pinDialogShows(long timeoutMs) throws Exception {
        return dialogShows(d -> !find(d, CheckPinPanel.class).isEmpty(), timeoutMs);
    }

    private static X509Certificate leaf(JsonNode response) throws Exception {
        // certChain element 0 is the leaf; the chain test shows element 1 is its issuer.
        byte[] der = Base64.getDecoder().decode(response.get("certChain").get(0).get("certBase64").asText());
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    /** The serial and certificate of the token's "Token User 1", as /selectCert gives them. */
    private static JsonNode selectUser1(String session) throws Exception {
        // The request must be in flight before choose, which waits for the chooser that this
        // request opens.
        CompletableFuture<JsonNode> job = call("/selectCert", "sessionId", session);
        choose("Token User 1", "Select");
        return result(job);
    }

    private static boolean verifies(String alg, X509Certificate cert, byte[] data, String signatureBase64) throws Exception {
        Signature verifier = Signature.getInstance(alg);
        verifier.initVerify(cert.getPublicKey());
        verifier.update(data);
        return verifier.verify(Base64.getDecoder().decode(signatureBase64));
    }

    @Test
    public void selectCertGivesTheChainOfTheChosenCertificateAndCancelGivesNone() throws Exception {
        String session = newSession();
        JsonNode chosen = selectUser1(session);
        assertNull(errorCode(chosen));
        JsonNode chain = chosen.get("certChain");
        assertEquals(2, chain.size());
        assertEquals("Token User 1", chain.get(0).get("cn").asText());
        // The second certificate issued the first and is issued by itself, so the chain ends at a
        // root.
        assertEquals(chain.get(0).get("issuerDn").asText(), chain.get(1).get("dn").asText());
        assertEquals(chain.get(1).get("dn").asText(), chain.get(1).get("issuerDn").asText());

        CompletableFuture<JsonNode> job = call("/selectCert", "sessionId", session);
        choose("Token User 2", "Cancel");
        JsonNode cancelled = result(job);
        assertEquals("NON_SELECT_CERT", errorCode(cancelled));
        // Either form of absence is accepted: the field left out, or set to JSON null.
        assertTrue(cancelled.path("certChain").isMissingNode() || cancelled.get("certChain").isNull());
    }

    @Test
    public void getCertBySerialNumberGivesTheChainOrNonSelectCert() throws Exception {
        String session = newSession();
        // The serial is taken as lower-case hex and sent upper-case, so the lookup must ignore the
        // case of hex digits; the second lookup uses a serial the token lacks.
        String serial = leaf(selectUser1(session)).getSerialNumber().toString(16);
        JsonNode found = post("/getCertBySerialNumber", "sessionId", session, "serialNumber", serial.toUpperCase());
        assertNull(errorCode(found));
        assertEquals(2, found.get("certChain").size());
        assertEquals(serial, leaf(found).getSerialNumber().toString(16));
        assertEquals("NON_SELECT_CERT", errorCode(post("/getCertBySerialNumber", "sessionId", session, "serialNumber", "0badc0ffee")));
    }

    @Test
    public void signHashAsksThePinAgainAfterAWrongOneThenRemembersIt() throws Exception {
        String session = newSession();
        X509Certificate cert = leaf(selectUser1(session));
        String serial = cert.getSerialNumber().toString(16);
        byte[] data = "hash me".getBytes(StandardCharsets.UTF_8);
        // signHash gets the SHA-256 digest of data, yet the verification below hashes data itself,
        // so it passes only if the returned value is an RSA signature over that digest with
        // SHA-256 encoding.
        String hash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data));

        CompletableFuture<JsonNode> job = call("/signHash", "sessionId", session, "hashBase64", hash, "hashAlg", "SHA256", "serialNumber", serial);
        pin("000000", "Xác nhận");
        // After a wrong PIN a message starting "Mã PIN sai!" must show and contain "là 1 lần";
        // after its OK the PIN dialog is expected again.
        JDialog wrong = waitForDialog(d -> text(d).startsWith("Mã PIN sai!"), WAIT);
        assertTrue(text(wrong).contains("là 1 lần"));
        press(wrong, "OK");
        pin(PIN, "Xác nhận");
        JsonNode signed = result(job);
        assertNull(errorCode(signed));
        assertTrue(verifies("SHA256withRSA", cert, data, signed.get("signatureBase64").asText()));

        // Same session: the remembered PIN, no dialog.
        String hash512 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-512").digest(data));
        // Lower-case "sha512" must be accepted like "SHA256". No PIN dialog within 3 s shows that
        // the session kept the PIN from the first signing.
        job = call("/signHash", "sessionId", session, "hashBase64", hash512, "hashAlg", "sha512", "serialNumber", serial);
        assertFalse(pinDialogShows(3000));
        signed = result(job);
        assertNull(errorCode(signed));
        assertTrue(verifies("SHA512withRSA", cert, data, signed.get("signatureBase64").asText()));

        // A plain blocking post is used here, which can only return in time if MD5 is refused
        // without asking for a PIN.
        assertEquals("HASH_ALG_INVALID", errorCode(post("/signHash", "sessionId", session, "hashBase64", hash, "hashAlg", "MD5", "serialNumber", serial)));
    }

    @Test
    public void signHashThroughTheChooserCancelledAtThePinGivesUserCancelSign() throws Exception {
        // The hash content does not matter, since signing is cancelled. With no serialNumber the
        // job first opens the chooser, then the PIN dialog.
        String hash = Base64.getEncoder().encodeToString(new byte[32]);
        CompletableFuture<JsonNode> job = call("/signHash", "sessionId", newSession(), "hashBase64", hash, "hashAlg", "SHA256");
        choose("Token User 2", "Select");
        pin("", "Hủy");
        assertEquals("USER_CANCLE_SIGN", errorCode(result(job)));
    }

    @Test
    public void signDataSignsWithTheNamedHashInAnyCase() throws Exception {
        String session = newSession();
        X509Certificate cert = leaf(selectUser1(session));
        byte[] data = "data to sign".getBytes(StandardCharsets.UTF_8);
        CompletableFuture<JsonNode> job = call("/signData", "sessionId", session, "dataBase64", Base64.getEncoder().encodeToString(data),
                "hashAlg", " sha256 ", "serialNumber", cert.getSerialNumber().toString(16));
        // The serial is given, so no chooser comes. A PIN is asked because this new session has
        // none remembered.
        pin(PIN, "Xác nhận");
        JsonNode signed = result(job);
        assertNull(errorCode(signed));
        assertNotNull(signed.get("signatureBase64"));
        assertTrue(verifies("SHA256withRSA", cert, data, signed.get("signatureBase64").asText()));
    }
}
