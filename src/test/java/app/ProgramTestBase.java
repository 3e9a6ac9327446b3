/*
 * Gives the test classes one running program and the means to drive it. startProgram launches main
 * on a daemon thread, answers the download error dialog raised at start, and waits until the main
 * frame runs, the token manager exists and the HTTP port answers. The HTTP helpers send
 * URL-encoded form posts through one shared client and parse the JSON replies. The Swing helpers
 * find showing dialogs by a predicate, read their JOptionPane text, walk the component tree, and
 * press buttons or type on the event thread. The POI helpers build small Office files in memory.
 */
package app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Starts the program once per test JVM as main does, and drives it as the web page (HTTP on the
 * local port) and a person (its Swing dialogs) would. The test JVM resolves host names through
 * src/test/resources/hosts, which leaves out the configuration download hosts, so the download
 * fails at start and its error dialog is pressed here.
 */
public abstract class ProgramTestBase {
    /**
     * The port comes from the test.port system property, 8686 when unset; HTTPS is expected on the
     * next port.
     */
    protected static final int PORT = Integer.parseInt(System.getProperty("test.port", "8686"));
    protected static final String BASE_URL = "http://127.0.0.1:" + PORT;
    protected static final ObjectMapper MAPPER = new ObjectMapper();
    /** Own TLS context: HttpClient.newHttpClient() would fix the JVM's default one before the program sets its trust store. */
    private static final HttpClient HTTP = HttpClient.newBuilder().sslContext(tlsContext()).build();
    /** The text of the download-failure dialog met at start. */
    protected static String startDialogMessage;

    protected static synchronized void startProgram() throws Exception {
        if (Application.getApp() != null && Application.getApp().isRun) {
            return;
        }
        // main runs on its own thread so this thread stays free to answer the dialog main raises.
        // It is a daemon so it does not keep the JVM alive after the tests. The ports are passed
        // as program arguments so the tests know where to connect.
        Thread starter = new Thread(() -> Application.main(new String[]{"--server.http.port.default=" + PORT, "--server.https.portList=" + (PORT + 1)}));
        starter.setDaemon(true);
        starter.start();
        // Its text is read before OK is pressed, because a closed dialog is no longer showing and
        // waitForDialog could not reach it.
        JDialog dialog = waitForDialog(d -> text(d).contains("tải cấu hình"), 60000);
        startDialogMessage = text(dialog);
        press(dialog, "OK");
        // One 60 s budget covers both waits that follow: first for the frame to run with a token
        // manager, then for the web server.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && (Application.getApp() == null || !Application.getApp().isRun || Application.getTokenManager() == null)) {
            Thread.sleep(200);
        }
        // Fails here, with a clear message, when the loop ran out without a token manager.
        assertNotNull("program did not start", Application.getTokenManager());
        while (System.currentTimeMillis() < end) {
            try {
                // Any reply, whatever its status, counts as ready; only an IOException such as a
                // refused connection means the server is not listening yet.
                HTTP.send(HttpRequest.newBuilder(URI.create(BASE_URL + "/getAbout")).build(), HttpResponse.BodyHandlers.ofString());
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(200);
            }
        }
        fail("the local web server does not answer");
    }

    /** Posts the form parameters (name, value, name, value, ...) and returns the body, "" for none. */
    protected static String postRaw(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        // i + 1 < params.length drops a trailing name that has no value, so ("a","1","b") sends
        // a=1 only. Names and values are URL-encoded in UTF-8 and joined with &, e.g. ("q","a b")
        // becomes q=a+b.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(params[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpRequest request = HttpRequest.newBuilder(URI.create(BASE_URL + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
        // The body is returned whatever the HTTP status; callers read failures from the JSON error
        // object.
        return HTTP.send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    protected static JsonNode post(String path, String... params) throws Exception {
        return MAPPER.readTree(postRaw(path, params));
    }

    protected static String newSession() throws Exception {
        return post("/getSession").get("sessionId").asText();
    }

    /** The error code of a response, or null when it has none. */
    protected static String errorCode(JsonNode response) {
        JsonNode error = response.get("error");
        return error == null || error.isNull() ? null : error.get("errorCode").asText();
    }

    /**
     * Polls every 100 ms over all windows of the JVM, so it sees dialogs of any owner, and returns
     * the first showing JDialog the predicate accepts. On timeout fail throws an AssertionError,
     * which dialogShows turns into false.
     */
    protected static JDialog waitForDialog(Predicate<JDialog> match, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && match.test((JDialog) window)) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(100);
        }
        fail("no such dialog showed");
        // Not reached, since fail throws; the language still needs a return here.
        return null;
    }

    /** True when some dialog matching it shows within the time. */
    protected static boolean dialogShows(Predicate<JDialog> match, long timeoutMs) throws Exception {
        try {
            waitForDialog(match, timeoutMs);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The message text of a JOptionPane dialog, or "". */
    protected static String text(JDialog dialog) {
        // Only a String message counts; a JOptionPane whose message is a component or other object
        // is passed over, and "" comes back if none matches.
        for (Component c : all(dialog)) {
            if (c instanceof JOptionPane && ((JOptionPane) c).getMessage() instanceof String) {
                return (String) ((JOptionPane) c).getMessage();
            }
        }
        return "";
    }

    protected static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Component c : all(root)) {
            if (type.isInstance(c)) {
                result.add(type.cast(c));
            }
        }
        return result;
    }

    protected static void press(JDialog dialog, String buttonText) throws Exception {
        for (AbstractButton button : find(dialog, AbstractButton.class)) {
            if (buttonText.equals(button.getText())) {
                // doClick runs on the event thread and invokeAndWait waits for its listeners, so
                // if the click opens a modal dialog this call blocks until that dialog closes.
                SwingUtilities.invokeAndWait(button::doClick);
                return;
            }
        }
        fail("no button " + buttonText);
    }

    protected static void type(JDialog dialog, String value) throws Exception {
        // Takes the first text component found depth-first; a dialog without one throws
        // IndexOutOfBoundsException.
        JTextComponent field = find(dialog, JTextComponent.class).get(0);
        SwingUtilities.invokeAndWait(() -> field.setText(value));
    }

    /**
     * Lists every descendant depth-first, parent before its children; the root itself is not
     * included.
     */
    private static List<Component> all(Container root) {
        List<Component> result = new ArrayList<>();
        for (Component c : root.getComponents()) {
            result.add(c);
            if (c instanceof Container) {
                result.addAll(all((Container) c));
            }
        }
        return result;
    }

    private static javax.net.ssl.SSLContext tlsContext() {
        try {
            javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
            // Null arguments select the default key managers, trust managers and random source at
            // the moment this runs.
            tls.init(null, null, null);
            return tls;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small Office file of each kind, made with POI. */
    protected static byte[] docx() throws Exception {
        // Both resources close after the bytes are taken, and the returned array holds the whole
        // written file.
        try (XWPFDocument doc = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            doc.createParagraph().createRun().setText("letter");
            doc.write(out);
            return out.toByteArray();
        }
    }

    /**
     * Same in-memory pattern as docx: one sheet with a single cell holding 42.
     */
    protected static byte[] xlsx() throws Exception {
        try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            wb.createSheet("s").createRow(0).createCell(0).setCellValue(42);
            wb.write(out);
            return out.toByteArray();
        }
    }

    /**
     * Same pattern again: a slide show with one empty slide.
     */
    protected static byte[] pptx() throws Exception {
        try (XMLSlideShow show = new XMLSlideShow(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            show.createSlide();
            show.write(out);
            return out.toByteArray();
        }
    }
}
