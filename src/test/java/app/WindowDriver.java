/*
 * Runs as its own process: main starts the program on a daemon thread with the arguments after the
 * first, waits up to 90 s for it, then drives the main window by its button labels and prints each
 * observation as a "SEEN name: text" line for the parent test to read. A watchdog halts the
 * process with code 3 after 150 s, printing every thread's stack. Any throw outside a step exits
 * with code 2, and a normal run ends through the program's own exit.
 */
package app;

import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.event.WindowEvent;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * The child program of WindowJobsTest: starts the program as main does (args after the first are
 * main's), then presses the main window's buttons through Swing as a person would and prints what it
 * sees as "SEEN name: text" lines. The first arg picks the run: "window" goes through every button and
 * ends with the update check at another version, "shutdown" presses "Tắt phần mềm" and OK. The
 * program's own exit ends the run; exit code 2 = a step failed, 3 = the program did not exit in time
 * (the threads are printed).
 */
public class WindowDriver {
    public static void main(String[] args) throws Exception {
        // args[0] picks the run and is not passed on to the program.
        String[] programArgs = Arrays.copyOfRange(args, 1, args.length);
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(150000);
            } catch (InterruptedException e) {
                return;
            }
            seen("exit", "not reached");
            Thread.getAllStackTraces().forEach((t, stack) -> System.out.println(t + "\n\tat " + Arrays.toString(stack).replace(", ", "\n\tat ")));
            // halt skips shutdown hooks, so a hook that hangs cannot keep the process alive.
            Runtime.getRuntime().halt(3);
        });
        watchdog.setDaemon(true);
        watchdog.start();
        Thread starter = new Thread(() -> Application.main(programArgs));
        starter.setDaemon(true);
        starter.start();
        try {
            // join returns after 90 s even while main still runs; "started" then reports whether
            // the token manager exists.
            starter.join(90000);
            seen("started", String.valueOf(Application.getTokenManager() != null));
            if ("window".equals(args[0])) {
                window();
            } else {
                click("Tắt phần mềm");
                // press blocks on the event thread until the OK handler of the confirmation
                // returns.
                ProgramTestBase.press(dialog("Bạn muốn tắt"), "OK");
            }
        } catch (Throwable e) {
            e.printStackTrace(System.out);
            System.exit(2);
        }
    }

    private static void window() throws Exception {
        click("Mở web ký số");
        // An empty task run with invokeAndWait returns only after the click queued before it has
        // run.
        SwingUtilities.invokeAndWait(() -> { });

        step("safari-config", () -> {
            click("Cấu hình tương thích Safari");
            ProgramTestBase.press(dialog("nhập mật khẩu"), "OK");
            // Prints whether any message dialog follows the password prompt within 3 s.
            seen("safari-config", String.valueOf(ProgramTestBase.dialogShows(d -> !ProgramTestBase.text(d).isEmpty(), 3000)));
        });
        step("safari-check", () -> {
            click("Kiểm tra tương thích Safari");
            ProgramTestBase.press(dialog("kiểm tra tương thích"), "OK");
            pressOk("safari-check");
        });

        step("update-same", () -> {
            click("Cập nhật");
            pressOk("update-same");
        });

        click("Tắt phần mềm");
        ProgramTestBase.press(dialog("Bạn muốn tắt"), "Cancel");
        // Closing is sent as a window event on the event thread, as the title-bar close button
        // would send it. Either a confirmation or iconifying may follow, and both outcomes are
        // recorded.
        SwingUtilities.invokeLater(() -> Application.getApp().dispatchEvent(new WindowEvent(Application.getApp(), WindowEvent.WINDOW_CLOSING)));
        boolean asked = ProgramTestBase.dialogShows(d -> ProgramTestBase.text(d).contains("Bạn muốn tắt"), 5000);
        if (asked) {
            ProgramTestBase.press(dialog("Bạn muốn tắt"), "Cancel");
        }
        seen("close", (asked ? "asked" : "iconified " + (Application.getApp().getState() == Frame.ICONIFIED)) + ", tray " + SystemTray.isSupported());
        Thread.sleep(1000);
        // isDisplayable still being true a second later shows the frame was not disposed.
        seen("running", String.valueOf(Application.getApp().isDisplayable()));

        // From here the configuration download carries the cookie the stand-in answers with another version.
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                return Map.of("Cookie", List.of("config-version=9.9.9"));
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        click("Cập nhật");
        pressOk("update-other");
    }

    private interface Step {
        void run() throws Exception;
    }

    /** A failed step is printed as what was seen, and the run goes on to the next job. */
    private static void step(String name, Step step) {
        try {
            step.run();
        } catch (Throwable e) {
            seen(name, "failed: " + e);
        }
    }

    /** Waits for the next dialog with a message, prints it, and presses OK. */
    private static void pressOk(String name) throws Exception {
        // An empty part matches any dialog with a non-empty String message.
        JDialog dialog = dialog("");
        seen(name, ProgramTestBase.text(dialog));
        ProgramTestBase.press(dialog, "OK");
    }

    private static JDialog dialog(String part) throws Exception {
        return ProgramTestBase.waitForDialog(d -> !ProgramTestBase.text(d).isEmpty() && ProgramTestBase.text(d).contains(part), 15000);
    }

    /** Clicks the main window's button later on the event thread, so a dialog it opens does not block here. */
    private static void click(String text) {
        for (JButton button : ProgramTestBase.find(Application.getApp(), JButton.class)) {
            if (text.equals(button.getText())) {
                // invokeLater returns at once, unlike ProgramTestBase.press, whose invokeAndWait
                // would block while a modal dialog opened by the click is up.
                SwingUtilities.invokeLater(button::doClick);
                return;
            }
        }
        throw new IllegalStateException("no button " + text);
    }

    private static void seen(String name, String text) {
        // Line breaks become " | " so each observation stays on one output line.
        System.out.println("SEEN " + name + ": " + text.replace("\n", " | "));
        System.out.flush();
    }
}
