/*
 * Checks that the program comes up after the configuration download fails at start, that its
 * about, session and test endpoints answer over HTTP, and that the next port up serves HTTPS with
 * the certificate the program keeps on disk. All tests share the one program started by
 * startProgram, which returns at once when the program already runs, so the order in which test
 * classes run does not matter.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import java.io.FileInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import utils.Constants;

public class ProgramStartTest extends ProgramTestBase {

    @BeforeClass
    public static void start() throws Exception {
        startProgram();
    }

    @Test
    public void startsAfterTheDownloadFailureDialog() {
        // startDialogMessage is a static of the base class, set only by the startProgram call that
        // actually started the program, so it holds the same dialog text whichever class ran
        // first.
        assertTrue(startDialogMessage.contains("mysign_desktop_config.txt"));
        assertTrue(Application.getApp().isRun);
    }

    @Test
    public void aboutSessionAndTestEndpoints() throws Exception {
        JsonNode about = post("/getAbout").get("about");
        assertEquals("1.7.2", about.get("version").asText());
        assertFalse(about.get("author").asText().isEmpty());
        assertFalse(about.get("company").asText().isEmpty());
        assertTrue(about.get("email").asText().contains("@"));

        String sessionId = newSession();
        assertTrue(post("/checkSessionID", "sessionId", sessionId).get("isValid").asBoolean());
        // A well-formed 32-hex-digit id that was never handed out must be reported invalid too,
        // not only a malformed one such as "made-up".
        assertFalse(post("/checkSessionID", "sessionId", "0123456789abcdef0123456789abcdef").get("isValid").asBoolean());
        // errorCode gives null when the reply has no error, or a JSON null one, so this asserts
        // success.
        assertNull(errorCode(post("/test", "sessionId", sessionId)));
        assertEquals("SESSION_ID_INVALID", errorCode(post("/test", "sessionId", "made-up")));
    }

    @Test
    public void httpsPortAnswersWithTheLocalCertificate() throws Exception {
        // The trust store holds only the certificate read from the program's SSL certificate file,
        // so the handshake succeeds only when the HTTPS port presents that certificate.
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        try (FileInputStream in = new FileInputStream(Constants.FILE_CERT_SSL_PATH)) {
            trust.setCertificateEntry("local", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        // HTTPS is on PORT + 1, matching the --server.https.portList argument startProgram passes;
        // with the default 8686 that is 8687.
        HttpResponse<String> response = HttpClient.newBuilder().sslContext(ssl).build()
                .send(HttpRequest.newBuilder(URI.create("https://127.0.0.1:" + (PORT + 1) + "/getAbout")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode());
        assertTrue(response.body().contains("1.7.2"));
    }
}
