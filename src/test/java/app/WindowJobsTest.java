/*
 * Runs WindowDriver scenarios in child JVMs and checks the main window's actions from what each
 * child printed, its exit code and the files it wrote. runChildren starts the "shutdown" and
 * "window" children at the same time, each with its own temporary home and its own pair of ports.
 * The tests only read the shared static Run results, matching "SEEN name: value" lines and "Open
 * link" lines in the captured output. removeHomes deletes both homes afterwards.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import bo.MySignDesktopConfig;
import com.fasterxml.jackson.databind.DeserializationFeature;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window's buttons, each in a program of its own (WindowDriver in a child JVM that resolves
 * the configuration hosts through stubs/hosts, so the download succeeds against the stand-in and the
 * program's exits end the child, not this JVM).
 */
public class WindowJobsTest extends ProgramTestBase {
    /**
     * Set once by runChildren and only read by the tests; stays null if its child could not be
     * started or read back.
     */
    private static Run window;
    private static Run shutdown;

    private static final class Run {
        File home;
        String out;
        int exit;

        /**
         * Returns the value after the first "SEEN name: " line, for example "true" from "SEEN
         * started: true", or null when no such line exists. MULTILINE lets ^ and $ match at each
         * line of the output, and name is put into the pattern unquoted.
         */
        String seen(String name) {
            Matcher m = Pattern.compile("^SEEN " + name + ": (.*)$", Pattern.MULTILINE).matcher(out);
            return m.find() ? m.group(1) : null;
        }
    }

    @BeforeClass
    public static void runChildren() throws Exception {
        // The shutdown child runs on its own thread while this thread runs the window child. Base
        // port PORT + 4 gives it ports PORT + 4 and PORT + 5, clear of the window child's PORT + 2
        // and PORT + 3.
        Thread other = new Thread(() -> shutdown = run("shutdown", PORT + 4));
        other.start();
        window = run("window", PORT + 2);
        // join waits until shutdown has been assigned, so every test sees both results.
        other.join();
    }

    @AfterClass
    public static void removeHomes() throws Exception {
        for (Run run : new Run[]{window, shutdown}) {
            // A child whose run threw leaves its field null, so there is no home to delete.
            if (run != null) {
                org.apache.commons.io.FileUtils.deleteDirectory(run.home);
            }
        }
    }

    private static Run run(String scenario, int port) {
        try {
            Run run = new Run();
            run.home = Files.createTempDirectory("window-home").toFile();
            File tmp = new File(run.home, "tmp");
            tmp.mkdir();
            // The child uses the same java binary and class path as this JVM.
            List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
            // Copies this JVM's --add-... module flags, so the child opens the same modules.
            for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
                if (arg.startsWith("--add-")) {
                    cmd.add(arg);
                }
            }
            // The hosts file decides how the child resolves names. user.home and java.io.tmpdir
            // point into run.home, so everything the program writes lands in the directory that
            // removeHomes deletes.
            cmd.addAll(List.of("-Djdk.net.hosts.file=" + new File("stubs/hosts").getAbsolutePath(), "-Duser.home=" + run.home,
                    "-Djava.io.tmpdir=" + tmp, WindowDriver.class.getName(), scenario,
                    "--server.http.port.default=" + port, "--server.https.portList=" + (port + 1)));
            // stdout and stderr are merged into out.txt, which is read back once the child ends.
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(run.home, "out.txt")).start();
            // After 200 seconds the child is killed and waited for, so exitValue below always has
            // a value to return.
            if (!process.waitFor(200, TimeUnit.SECONDS)) {
                process.destroyForcibly().waitFor();
            }
            run.exit = process.exitValue();
            run.out = Files.readString(new File(run.home, "out.txt").toPath(), StandardCharsets.UTF_8);
            return run;
        } catch (Exception e) {
            // Wraps checked exceptions so run can be called from the Runnable lambda.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void openLinkUsesTheDownloadedUrlLink() throws Exception {
        // The whole output is passed as the assertion message so a failure shows everything the
        // child printed.
        assertEquals(window.out, "true", window.seen("started"));
        int success = window.out.indexOf("DownloadMySignConfig SUCCESS");
        // The config download must be logged before the window reports it has started.
        assertTrue(success >= 0 && success < window.out.indexOf("SEEN started"));
        File downloaded = new File(window.home, "MySign/MySign Desktop/mysign_desktop_config.txt");
        // Reads the file the child downloaded, ignoring fields MySignDesktopConfig lacks.
        // Configuring a copy leaves the shared MAPPER unchanged.
        String urlLink = MAPPER.copy().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue(downloaded, MySignDesktopConfig.class).url_link;
        assertNotEquals("https://remotesigning.acme.example/mysign/", urlLink);
        // The trailing newline makes the match cover the whole URL, not just a prefix of a longer
        // one.
        assertTrue(window.out, window.out.contains("Open link " + urlLink + "\n"));
    }

    @Test
    public void safariSetupOpensNoMessageAndCheckSaysNotCompatible() {
        assertEquals(window.out, "false", window.seen("safari-config"));
        assertTrue(window.seen("safari-check").contains("chưa tương thích với trình duyệt Safari"));
        // The setup step must leave no result file under the home.
        assertFalse(new File(window.home, "MySign/MySign Desktop/add_trusted_ssl_result.txt").exists());
    }

    @Test
    public void updateCheckAtTheSameThenAtAnotherVersionOffersTheLinkAndExits() {
        assertEquals(window.out, "Không tìm thấy phiên bản mới của phần mềm!", window.seen("update-same"));
        String offer = window.seen("update-other");
        // For another version the offer must name version 9.9.9 and ask for OK to download. The
        // download link is then opened and the child exits with 0.
        assertTrue(offer, offer.contains("phiên bản 9.9.9") && offer.contains("nhấn OK để tải"));
        assertTrue(window.out.contains("Open link https://downloads.acme.example/download/soft/MySignDesktop.pkg\n"));
        assertEquals(0, window.exit);
    }

    @Test
    public void shutdownAndCloseAskCancelKeepsRunningOkExits() {
        assertEquals(window.out, "true", window.seen("running"));
        // The expected text depends on whether the child had a tray. If the recorded value ends in
        // "tray true" it must be exactly "iconified true, tray true", otherwise "asked, tray
        // false".
        assertEquals(window.seen("close").endsWith("tray true") ? "iconified true, tray true" : "asked, tray false", window.seen("close"));
        assertEquals(shutdown.out, "true", shutdown.seen("started"));
        assertEquals(shutdown.out, 0, shutdown.exit);
    }
}
