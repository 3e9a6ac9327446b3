/*
 * Starts a Spring Boot context with AWT enabled, and that context creates this JFrame, whose
 * constructor runs the whole desktop startup. It builds a small Swing window and, on macOS, copies
 * a launchd agent plist into the user's LaunchAgents folder. It then downloads a JSON config; if
 * that config announces a different version, it asks the user to update and ends the process, and
 * otherwise it goes to the system tray or shows the window and creates the token manager. Buttons
 * repeat the update check, open a web page, quit, and run the certificate trust steps. Those steps
 * send AppleScript to osascript, which runs security commands in Terminal windows, appends their
 * output to a temp file and scans it for a marker string; mySignDesktopConfig and trustSslMacOSID
 * carry state between calls.
 */
package app;

import bo.ConfigSystem;
import bo.MySignDesktopConfig;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import constant.PluginConstant;

import controller.Functions;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.apache.logging.log4j.LogManager;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Import;

import os.OperatingSystem;
import os.OperatingSystemNames;

import usb.TokenManager;

import utils.Constants;
import utils.FileUtils;
import utils.GuiUtils;

/**
 * As a Spring Boot application class this type is itself a bean, so the Spring context
 * instantiates it and the whole constructor sequence runs during context startup, next to the
 * scanned controller package and the two imported configurations.
 */
@SpringBootApplication
@ComponentScan(basePackages = {"controller"})
@Import({ConnectorConfig.class, WebConfig.class})
public class Application extends JFrame {

    private static final org.apache.logging.log4j.Logger logger = LogManager.getLogger(Application.class);

    // Starts true and is cleared in the constructor when AWT reports no tray support; the tray,
    // close-window and exit paths all read it.
    private boolean isSupportedSystemTray = true;
    // Set only by displayTrayIcon once the icon image has loaded; hideTrayIcon removes this same
    // instance.
    private java.awt.TrayIcon trayIcon;
    // Stays null unless displayTrayIcon got as far as fetching the system tray, which is why
    // hideTrayIcon checks it before removing.
    private java.awt.SystemTray tray;
    private dorkbox.systemTray.SystemTray systemTray;
    // Id of the Terminal window opened to trust the certificate, printed by its osascript.
    private String trustSslMacOSID;
    // Public flag set true after the window has been shown or iconified, just before the token
    // manager is created.
    public boolean isRun = false;
    // Assigned first in the constructor, so getApp returns this instance even to code called later
    // during construction; null before Spring creates the bean.
    private static Application app = null;
    // Null until the constructor reaches its last steps; it is never set when the update prompt
    // ends the process first.
    private static TokenManager tokenManager = null;

    // Filled from OperatingSystem during construction and read by setStartWithOs, which acts only
    // for MACOS.
    private static OperatingSystemNames systemOS = null;

    // Created when the class is loaded, before any constructor runs, so getFrame never returns
    // null and dialogs can use it as their parent from the start.
    private static LoginFrame frame = new LoginFrame();
    // Replaced by every readConfig call, at startup and on each manual update check; readConfig
    // never returns null, so this is non-null once construction has passed that point.
    private MySignDesktopConfig mySignDesktopConfig;

    // headless(false) is needed because Spring Boot sets java.awt.headless to true by default,
    // which would make creating this JFrame throw HeadlessException.
    public static void main(final String[] args) {
        new SpringApplicationBuilder(Application.class).headless(false).run(args);
    }

    public boolean isIsRun() {
        return isRun;
    }

    public void setIsRun(boolean isRun) {
        this.isRun = isRun;
    }

    public boolean findSslMacOS() {
        String fileInput = FileUtils.generateTempFile();
        File logFile = new File(fileInput);
        String logFilePath = logFile.getAbsolutePath();
        logger.info("findSslMacOS_logFilePath: " + logFilePath);

        if (logFile.exists()) {
            FileUtils.writeFile(logFilePath, "");
        }

        try {
            // Finder supplies the desktop bounds, and items 3 and 4 are the right and bottom
            // edges, so on a 1440×900 desktop the window bounds become {1439, 899, 1440, 900}, a
            // single pixel in the corner.
            ProcessBuilder processBuilder = new ProcessBuilder(
                    "/usr/bin/osascript",
                    "-e", "tell application \"Finder\"\n"
                            + "set screenSize to bounds of window of desktop\n"
                            + "set screenWidth to item 3 of screenSize\n"
                            + "set screenHeight to item 4 of screenSize\n"
                            + "end tell\n"
                            + "tell application \"Terminal\"\n"
                            + "set currentTab to do script (\"security find-certificate -c 127.0.0.1 -a >> " + logFilePath + "\")  \n"
                            + "set the bounds of window 1 to {(screenWidth -1) , (screenHeight - 1), screenWidth, screenHeight}\n"
                            + "set findSslMacOSID to id of front window\n"
                            + "delay 0.1\n"
                            + "close window id findSslMacOSID\n"
                            + "end tell"
            );

            Process process = processBuilder.start();
            // Blocks the calling thread until the whole script, including its delay before closing
            // the window, has finished.
            process.waitFor();

            String result = FileUtils.readFile(logFilePath);
            logger.info("findSslMacOS_result: " + result);
            // A null read and an output without the address both count as not found.
            if (result != null && result.indexOf("127.0.0.1") != -1) {
                logger.info("findSslMacOS_result: found");
                return true;
            }

            logger.info("findSslMacOS_result: notfound");
        } catch (Exception e) {
            logger.error("findSslMacOS: " + e.getMessage(), e);
        }

        return false;
    }

    // Uses the same Terminal and temp-file pattern as findSslMacOS, but runs security verify-cert
    // on the certificate at FILE_CERT_SSL_PATH and waits 2 s before closing the window. Returns
    // true only when the output contains the lowercase word "successful", since indexOf is
    // case-sensitive. A missing certificate file skips everything and returns false, as does any
    // exception.
    public boolean validateSslMacOS() {
        File certFile = new File(Constants.FILE_CERT_SSL_PATH);
        if (certFile.exists()) {
            String certFilePath = certFile.getAbsolutePath();

            String fileInput = FileUtils.generateTempFile();
            File logFile = new File(fileInput);
            String logFilePath = logFile.getAbsolutePath();
            logger.info("validateSsl_certFilePath: " + certFilePath);
            logger.info("validateSsl_logFilePath: " + logFilePath);

            // Cleared for the same reason as in findSslMacOS: output is appended, and leftover
            // text could contain an earlier "successful".
            if (logFile.exists()) {
                FileUtils.writeFile(logFilePath, "");
            }

            try {
                ProcessBuilder processBuilder = new ProcessBuilder(
                        "/usr/bin/osascript",
                        "-e", "tell application \"Finder\"\n"
                                + "set screenSize to bounds of window of desktop\n"
                                + "set screenWidth to item 3 of screenSize\n"
                                + "set screenHeight to item 4 of screenSize\n"
                                + "end tell\n"
                                + "tell application \"Terminal\"\n"
                                + "set currentTab to do script (\"security verify-cert -c " + certFilePath + " >> " + logFilePath + "\")  \n"
                                + "set the bounds of window 1 to {(screenWidth -1) , (screenHeight - 1), screenWidth, screenHeight}\n"
                                + "set validateSslMacOSID to id of front window\n"
                                + "delay 2\n"
                                + "close window id validateSslMacOSID\n"
                                + "end tell"
                );

                Process process = processBuilder.start();
                // With the 2 s script delay, each call holds its thread for at least two seconds,
                // including when it runs from a button on the Swing event thread.
                process.waitFor();

                String result = FileUtils.readFile(logFilePath);
                logger.info("validateSsl_result: " + result);
                if (result != null && result.indexOf("successful") != -1) {
                    logger.info("validateSsl_result: valid");
                    return true;
                }

                logger.info("validateSsl_result: invalid");
            } catch (Exception e) {
                logger.error("validateSsl: " + e.getMessage(), e);
            }
        }

        return false;
    }

    // Opens a full-height Terminal window, 1000 wide and centred, that shows a banner and runs
    // sudo security add-trusted-cert to add the certificate to the System keychain as a trusted
    // root. The user types the password in that window. Terminal's do script does not wait for the
    // command, so this returns true once osascript has opened the window, whatever the command
    // later does. Callers learn the outcome by polling findSslMacOS and validateSslMacOS. Returns
    // false when the certificate file is missing or osascript cannot be run.
    public boolean openTerminalAddTrustedSslMacOS() {
        File certFile = new File(Constants.FILE_CERT_SSL_PATH);
        if (certFile.exists()) {
            String certFilePath = certFile.getAbsolutePath();

            String fileInput = FileUtils.generateTempFile();
            File logFile = new File(fileInput);
            String logFilePath = logFile.getAbsolutePath();
            logger.info("openTerminalAddTrustedSslMacOS_certFilePath: " + certFilePath);
            logger.info("openTerminalAddTrustedSslMacOS_logFilePath: " + logFilePath);

            if (logFile.exists()) {
                FileUtils.writeFile(logFilePath, "");
            }

            try {
                // On a 1440-wide screen the bounds are left (1440 − 1000) / 2 = 220 and right
                // (1440 + 1000) / 2 = 1220, spanning top 0 to the screen height.
                ProcessBuilder processBuilder = new ProcessBuilder(
                        "/usr/bin/osascript",
                        "-e", "tell application \"Finder\"\n"
                                + "set screenSize to bounds of window of desktop\n"
                                + "set screenWidth to item 3 of screenSize\n"
                                + "set screenHeight to item 4 of screenSize\n"
                                + "end tell\n"
                                + "tell application \"Terminal\"\n"
                                + "do script (\"clear\n"
                                + "\n"
                                + "\n"
                                + "#####################################################################\n"
                                + "# Quý khách vui lòng nhập mật khẩu vào phần mềm Terminal để \n"
                                + "# đồng ý cài đặt tương thích với trình duyệt Safari. \n"
                                + "# Hoặc làm theo mục Cài đặt tương thích với trình duyệt Safari \n"
                                + "# trong hướng dẫn sử dụng phần mềm! \n"
                                + "#####################################################################\n"
                                + "\n"
                                + "\n"
                                + "sudo security add-trusted-cert -d -r trustAsRoot -k /Library/Keychains/System.keychain " + certFilePath + " >> " + logFilePath + "\")  \n"
                                + "set the bounds of window 1 to {(screenWidth - 1000) / 2.0, 0, (screenWidth + 1000) / 2.0, screenHeight}\n"
                                + "set trustSslMacOSID to id of front window\n"
                                + "end tell"
                );

                Process process = processBuilder.start();
                // osascript prints the value of the script's last statement, here the front
                // window's id, so stdout carries that id; trim drops the trailing newline. The
                // stored value is what quitTerminalAddTrustedSslMacOS later closes.
                trustSslMacOSID = new String(process.getInputStream().readAllBytes()).trim();
                process.waitFor();

                // Only logged; the true returned below does not depend on what the file holds.
                String result = FileUtils.readFile(logFilePath);
                logger.info("openTerminalAddTrustedSslMacOS_result: " + result);

                return true;
            } catch (Exception e) {
                logger.error("openTerminalAddTrustedSslMacOS: " + e.getMessage(), e);
            }
        }

        return false;
    }

    // Runs as its own osascript process and closes the window whose id the opening script
    // printed. A failure to start it, a failed close or an interrupted wait gives false.
    public boolean quitTerminalAddTrustedSslMacOS() {
        try {
            ProcessBuilder processBuilder = new ProcessBuilder(
                    "/usr/bin/osascript",
                    "-e", "tell app \"Terminal\"",
                    "-e", "close window id " + trustSslMacOSID,
                    "-e", "end tell"
            );

            Process process = processBuilder.start();
            return process.waitFor() == 0;
        } catch (Exception e) {
            logger.error("quitTerminalAddTrustedSslMacOS: " + e.getMessage(), e);
        }

        return false;
    }

    // Opens the trust Terminal, then polls every 5 s until the certificate is both found in the
    // keychain and verifies, and on success closes the window and returns true. The loop allows up
    // to 59 passes, but the clock check ends it sooner. Every pass sleeps 5000 ms, so by the
    // thirteenth pass the elapsed time is at least 65000 ms, over the 60000 ms limit, and the
    // window is closed with false. An exception inside a pass is logged and polling continues.
    public boolean addTrustedSslMacOS() {
        try {
            if (openTerminalAddTrustedSslMacOS()) {
                // Taken after the Terminal window has opened, so the time osascript needs to open
                // it does not count toward the 60000 ms limit.
                Date startTime = new Date();
                for (int i = 1; i < 60; i++) {
                    try {
                        Thread.sleep(5000);

                        // validateSslMacOS runs only after findSslMacOS has found the name,
                        // because && short-circuits. A pass therefore adds about 0.1 s of script
                        // delay, plus about 2 s more once the certificate is present.
                        if (findSslMacOS() && validateSslMacOS()) {
                            quitTerminalAddTrustedSslMacOS();
                            return true;
                        }
                    } catch (Exception e) {
                        logger.error("addTrustedSslMacOS: " + e.getMessage(), e);
                    }

                    Date endTime = new Date();
                    long diff = endTime.getTime() - startTime.getTime();
                    if (diff > 60000) {
                        quitTerminalAddTrustedSslMacOS();
                        return false;
                    }
                }

            }
        } catch (Exception e) {
            logger.error("addTrustedSslMacOS: " + e.getMessage(), e);
        }

        // Reached when the trust Terminal could not be opened or an outer exception occurred; the
        // close attempt still runs before false is returned.
        quitTerminalAddTrustedSslMacOS();
        return false;
    }

    // Order matters here. initGui must build the components before ConfigLangGui writes their
    // labels, systemOS must be set before setStartWithOs reads it, and the config must be
    // downloaded and read before the version comparison decides whether startup continues.
    public Application() {
        Application.app = this;

        initGui();

        // Overwrites labels set by initComponents; for example, the version label's builder value
        // 1.2.0 ends up as 1.7.2, as initGui also set it.
        ConfigLangGui();

        // Decides tray versus plain window for the rest of the run; displayTrayIcon, hideTrayIcon
        // and formWindowClosing all consult the flag.
        if (!SystemTray.isSupported()) {
            isSupportedSystemTray = false;
            logger.info("SystemTray is not supported");
        }

        systemOS = OperatingSystem.getSystemOS();
        setStartWithOs();

        boolean isDownloadSuccess = false;
        if (DownloadMySignConfig()) {
            logger.info("DownloadMySignConfig SUCCESS");

            isDownloadSuccess = true;
        } else {
            logger.info("DownloadMySignConfig FAIL");
        }
        // readConfig runs even after a failed download, so a config file left by an earlier run
        // still supplies url_link for the open-link button.
        mySignDesktopConfig = readConfig();

        // Any non-empty version other than the built-in 1.7.2 triggers the prompt, newer or older:
        // both 1.7.3 and 1.6.0 would. A failed download skips the comparison even when readConfig
        // found an older file, because isDownloadSuccess stays false.
        if (isDownloadSuccess
                && mySignDesktopConfig.mysign_desktop_version_macos != null
                && mySignDesktopConfig.mysign_desktop_version_macos.length() != 0
                && !"1.7.2".equals(mySignDesktopConfig.mysign_desktop_version_macos)) {
            String message = "Phần mềm MySign Desktop phiên bản " + mySignDesktopConfig.mysign_desktop_version_macos + " mới nhất đã phát hành!";
            // Without a non-blank download link only the wording changes, and pressing OK then
            // opens nothing before the process ends.
            if (mySignDesktopConfig.mysign_desktop_link_download_macos != null
                    && mySignDesktopConfig.mysign_desktop_link_download_macos.trim().length() != 0) {
                message += "\nQuý khách vui nhấn OK để tải và cài đặt phần mềm!";
            } else {
                message += "\nQuý khách vui nhấn tải và cài đặt phần mềm mới này!";
            }

            int result = JOptionPane.showConfirmDialog(null,
                    message,
                    "Cập nhật phần mềm",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE);

            if (result == JOptionPane.OK_OPTION
                    && mySignDesktopConfig.mysign_desktop_link_download_macos != null
                    && mySignDesktopConfig.mysign_desktop_link_download_macos.trim().length() != 0) {

                try {
                    Desktop.getDesktop().browse(new URL(mySignDesktopConfig.mysign_desktop_link_download_macos).toURI());
                } catch (Exception ex) {
                    logger.error(ex.getMessage(), ex);
                }

                logger.info("Open link " + mySignDesktopConfig.mysign_desktop_link_download_macos);
            }

            // The process ends whichever button was pressed, Cancel included, so a build whose
            // version differs never reaches the window, the tray or the token manager.
            System.exit(0);
            Runtime.getRuntime().halt(0);
            return;
        }

        setVisible(true);
        // With a tray the window starts iconified and the icon is added; without one it is shown
        // normally, so the user still has a way to reach it.
        if (isSupportedSystemTray) {
            hideApplication();
            displayTrayIcon();
        } else {
            showApplication();
        }

        isRun = true;

        //initialize token manager
        tokenManager = new TokenManager();

        // Queued on the Swing event thread, where Swing component calls belong, instead of running
        // on the thread that Spring used to construct this bean.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                frame.hideFocus();
            }
        });
    }

    // Copies the launchd agent plist into ~/Library/LaunchAgents, the folder from which macOS
    // loads per-user agents at login. Does nothing off macOS or when the target plist already
    // exists, so an existing copy is never overwritten. It logs and returns when the folder cannot
    // be created or the source plist is missing. Any exception is logged and swallowed.
    private void setStartWithOs() {
        try {
            if (systemOS != null && systemOS.equals(OperatingSystemNames.MACOS)) {
                String filePlistFolderPath = System.getProperty("user.home") + Constants.FILE_SEPARATOR + "Library" + Constants.FILE_SEPARATOR + "LaunchAgents";
                File folder = new File(filePlistFolderPath);
                // A plain file with that name also counts as missing, and createFolderIfNotExist
                // is then asked to create the folder.
                if (!folder.exists() || !folder.isDirectory()) {
                    logger.info("Folder not exist: " + filePlistFolderPath);

                    if (!FileUtils.createFolderIfNotExist(filePlistFolderPath)) {
                        logger.info("Create folder ERROR: " + filePlistFolderPath);
                        return;
                    }

                    logger.info("Create folder SUCCESS: " + filePlistFolderPath);
                }

                String filePlistPath = filePlistFolderPath + Constants.FILE_SEPARATOR + "com.mysigndesktop.launchd.plist";
                File filePlist = new File(filePlistPath);
                if (!filePlist.exists()) {
                    logger.info("filePlistPath not exist: " + filePlistPath);

                    // Relative path, resolved against the process working directory, not against
                    // the user's home.
                    String filePlistSrcPath = "config" + Constants.FILE_SEPARATOR + "com.mysigndesktop.launchd.plist";
                    File filePlistSrc = new File(filePlistSrcPath);
                    if (!filePlistSrc.exists()) {
                        logger.error("filePlistSrcPath not exist: " + filePlistSrcPath);
                        return;
                    }

                    // A false result from copyFile is not logged; because the target still does
                    // not exist, the next startup attempts the copy again.
                    if (FileUtils.copyFile(filePlistSrcPath, filePlistPath)) {
                        logger.info("setStartWithOs success!");
                    }
                }
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    private void ConfigLangGui() {
        namePluginLabel.setText("MySign Desktop");
        versionTitleLabel.setText("Version");
        versionLabel.setText("1.7.2");
    }

    // Builds an AWT TrayIcon from the bundled image, adds it to the tray, shows a welcome balloon,
    // and wires both the icon's action event and a primary-button click to showApplication.
    // Returns quietly when the tray is unsupported or the image did not load. An AWTException from
    // tray.add is logged and ends setup before any listener is attached.
    private void displayTrayIcon() {
        if (!isSupportedSystemTray) {
            return;
        }

        try {
            // A null image ends setup with no tray entry, even though isSupportedSystemTray stays
            // true and the window was already iconified by the constructor.
            java.awt.Image icon = GuiUtils.createImage("/images/icon.png", "MySign Desktop");
            if (icon == null) {
                return;
            }
            trayIcon = new java.awt.TrayIcon(icon);
            if (trayIcon == null) {
                return;
            }
            // Scales the image to the tray's icon size, whatever size the PNG has.
            trayIcon.setImageAutoSize(true);
            trayIcon.setToolTip("MySign Desktop");

            tray = java.awt.SystemTray.getSystemTray();
            try {
                tray.add(trayIcon);
            } catch (java.awt.AWTException e) {
                logger.error("TrayIcon could not be added: " + e.getMessage(), e);
                return;
            }
            trayIcon.displayMessage("MySign Desktop", "Welcome to MySign Desktop", java.awt.TrayIcon.MessageType.INFO);

            trayIcon.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    Application.this.showApplication();
                }
            });

            trayIcon.addMouseListener(new java.awt.event.MouseListener() {

                @Override
                public void mouseClicked(java.awt.event.MouseEvent e) {
                    // Button 1 is MouseEvent.BUTTON1, the primary button; other buttons and the
                    // press, release, enter and exit events are ignored.
                    if (e.getButton() == 1) {
                        //Left Click
                        Application.this.showApplication();
                    }
                }

                @Override
                public void mousePressed(java.awt.event.MouseEvent e) {

                }

                @Override
                public void mouseReleased(java.awt.event.MouseEvent e) {

                }

                @Override
                public void mouseEntered(java.awt.event.MouseEvent e) {

                }

                @Override
                public void mouseExited(java.awt.event.MouseEvent e) {

                }
            });
        } catch (Exception ex) {
            logger.error("displayTrayIcon ERROR: " + ex.getMessage(), ex);
        }
    }

    // Does nothing when the tray is unsupported or displayTrayIcon never reached the tray; exitApp
    // calls it just before exiting.
    private void hideTrayIcon() {
        try {
            if (isSupportedSystemTray && tray != null) {
                tray.remove(trayIcon);
            }
        } catch (Exception ex) {
            logger.error("hideTrayIcon ERROR: " + ex.getMessage(), ex);
        }
    }

    // Iconifies rather than hiding, so the frame stays visible and showApplication only has to
    // reset its state.
    private void hideApplication() {
        try {
            setState(Frame.ICONIFIED);
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    // setVisible comes first so that a window that was hidden also comes back; NORMAL then undoes
    // the iconified state set by hideApplication.
    private void showApplication() {
        try {
            setVisible(true);
            setState(Frame.NORMAL);
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * Sets up the look and feel and the main window.
     */
    private void initGui() {
        GuiUtils.initLookAndFeel();

        // These defaults are put before initComponents, so the panels and option panes created
        // afterwards pick up the white background.
        UIManager.put("OptionPane.background", new ColorUIResource(255, 255, 255));
        UIManager.put("Panel.background", new ColorUIResource(255, 255, 255));

        this.initComponents();
        // Runs after initComponents, which sets EXIT_ON_CLOSE, and overrides it. Closing the
        // window then only fires windowClosing, which formWindowClosing turns into iconifying or a
        // confirmed exit.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        // Centres the packed window: on a 1440×900 screen a 555×260 window lands at x = (1440 −
        // 555) / 2 = 442 and y = (900 − 260) / 2 = 320, with integer division dropping the half
        // pixel.
        int x = (screenSize.width - getWidth()) / 2;
        int y = (screenSize.height - getHeight()) / 2;
        setLocation(x, y);

        java.awt.Image icon = GuiUtils.createImage("/images/icon.png", "MySign Desktop");
        this.setIconImage(icon);
        this.setTitle("MySign Desktop");
        versionLabel.setText("1.7.2");
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        jButton1 = new JButton();
        jPanel1 = new JPanel();
        namePluginLabel = new JLabel();
        versionTitleLabel = new JLabel();
        versionLabel = new JLabel();
        authorTitleLabel = new JLabel();
        authorLabel = new JLabel();
        copyrightLabel = new JLabel();
        pluginIconLabel = new JLabel();
        emailTitleLabel = new JLabel();
        emailLabel = new JLabel();
        openMySignLinkBtn = new JButton();
        shutdownBtn = new JButton();
        checkUpdateVersionBtn = new JButton();
        addTrustedSslBtn = new JButton();
        checkAddTrustedSslBtn = new JButton();

        jLabel1.setText("jLabel1");

        jButton1.setText("jButton1");

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setMinimumSize(new Dimension(555, 260));
        jPanel1.setPreferredSize(new Dimension(555, 260));

        namePluginLabel.setFont(new Font("Cambria", 0, 30)); // NOI18N
        namePluginLabel.setForeground(new Color(153, 0, 153));
        namePluginLabel.setText("MySign Desktop");

        versionTitleLabel.setText("Version:");

        versionLabel.setForeground(new Color(0, 0, 255));
        // This builder value is later overwritten with 1.7.2 by initGui and ConfigLangGui.
        versionLabel.setText("1.2.0");

        authorTitleLabel.setText("Author:");

        authorLabel.setForeground(new Color(0, 0, 255));
        authorLabel.setText("Acme Signing");

        copyrightLabel.setText("© 2023 Acme - All rights reserved.");

        // The PNG must be on the classpath: a null URL from getResource makes the ImageIcon
        // constructor throw, which aborts the window build.
        pluginIconLabel.setIcon(new ImageIcon(getClass().getResource("/images/icon_small.png"))); // NOI18N

        emailTitleLabel.setText("Email:");

        emailLabel.setForeground(new Color(0, 0, 255));
        emailLabel.setText("support@acme.example");
        emailLabel.setToolTipText("");

        openMySignLinkBtn.setBackground(Color.red);
        openMySignLinkBtn.setForeground(new Color(255, 255, 255));
        openMySignLinkBtn.setText("Mở web ký số");
        openMySignLinkBtn.setBorderPainted(false);
        openMySignLinkBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        openMySignLinkBtn.setFocusPainted(false);
        openMySignLinkBtn.setOpaque(true);
        openMySignLinkBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openMySignLinkBtnActionPerformed(evt);
            }
        });

        shutdownBtn.setBackground(Color.red);
        shutdownBtn.setForeground(new Color(255, 255, 255));
        shutdownBtn.setText("Tắt phần mềm");
        shutdownBtn.setBorderPainted(false);
        shutdownBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        shutdownBtn.setFocusPainted(false);
        shutdownBtn.setOpaque(true);
        shutdownBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                shutdownBtnActionPerformed(evt);
            }
        });

        checkUpdateVersionBtn.setBackground(Color.red);
        checkUpdateVersionBtn.setForeground(new Color(255, 255, 255));
        checkUpdateVersionBtn.setText("Cập nhật");
        checkUpdateVersionBtn.setBorderPainted(false);
        checkUpdateVersionBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        checkUpdateVersionBtn.setFocusPainted(false);
        checkUpdateVersionBtn.setOpaque(true);
        checkUpdateVersionBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkUpdateVersionBtnActionPerformed(evt);
            }
        });

        addTrustedSslBtn.setBackground(Color.red);
        addTrustedSslBtn.setForeground(new Color(255, 255, 255));
        addTrustedSslBtn.setText("Cấu hình tương thích Safari");
        addTrustedSslBtn.setBorderPainted(false);
        addTrustedSslBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        addTrustedSslBtn.setFocusPainted(false);
        addTrustedSslBtn.setOpaque(true);
        addTrustedSslBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addTrustedSslBtnActionPerformed(evt);
            }
        });

        checkAddTrustedSslBtn.setBackground(Color.red);
        checkAddTrustedSslBtn.setForeground(new Color(255, 255, 255));
        checkAddTrustedSslBtn.setText("Kiểm tra tương thích Safari");
        checkAddTrustedSslBtn.setBorderPainted(false);
        checkAddTrustedSslBtn.setCursor(new Cursor(Cursor.HAND_CURSOR));
        checkAddTrustedSslBtn.setFocusPainted(false);
        checkAddTrustedSslBtn.setOpaque(true);
        checkAddTrustedSslBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkAddTrustedSslBtnActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally there is a 29-pixel left margin, then rows sharing a leading edge.
        // Stretchable gaps between the buttons let both button rows end at a common trailing edge,
        // and 62 pixels separate the open-link button from the shutdown button.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(29, 29, 29)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(pluginIconLabel)
                                        .addGap(18, 18, 18)
                                        .addComponent(namePluginLabel))
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(addTrustedSslBtn)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(checkAddTrustedSslBtn))
                                        .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                                .addComponent(checkUpdateVersionBtn)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(openMySignLinkBtn)
                                                .addGap(62, 62, 62)
                                                .addComponent(shutdownBtn))
                                        .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(authorTitleLabel)
                                                        .addComponent(emailTitleLabel))
                                                .addGap(18, 18, 18)
                                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(authorLabel)
                                                        .addComponent(emailLabel))
                                                .addGap(46, 46, 46)
                                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(copyrightLabel)
                                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                                .addComponent(versionTitleLabel)
                                                                .addGap(18, 18, 18)
                                                                .addComponent(versionLabel))))))
                        .addContainerGap(36, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(pluginIconLabel)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGap(29, 29, 29)
                                        .addComponent(namePluginLabel)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(copyrightLabel)
                                .addComponent(authorTitleLabel)
                                .addComponent(authorLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(versionTitleLabel)
                                .addComponent(versionLabel)
                                .addComponent(emailTitleLabel)
                                .addComponent(emailLabel))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(openMySignLinkBtn)
                                .addComponent(shutdownBtn)
                                .addComponent(checkUpdateVersionBtn))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(addTrustedSslBtn)
                                .addComponent(checkAddTrustedSslBtn))
                        .addContainerGap(32, Short.MAX_VALUE))
        );

        // The content pane holds only the panel at its preferred size; the trailing gap, which can
        // grow from 0 without limit, absorbs any extra width.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // With a tray the close box only iconifies, leaving the tray icon as the way back; without
    // one, closing asks for confirmation and exits, and Cancel leaves the window open.
    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        try {
            if (isSupportedSystemTray) {
                hideApplication();
            } else {
                exitApp();
            }
        } catch (Exception e) {
            logger.error("formWindowClosing ERROR: " + e.getMessage(), e);
        }

    }//GEN-LAST:event_formWindowClosing

    // Passes true so the user also gets a message when no different version is found.
    private void checkUpdateVersionBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkUpdateVersionBtnActionPerformed
        checkUpdateVersion(true);
    }//GEN-LAST:event_checkUpdateVersionBtnActionPerformed

    // Repeats the startup update check on demand. It downloads the config, rereads it into
    // mySignDesktopConfig and, if a different non-empty version is announced, asks to update and
    // then ends the process whichever button is pressed. When the download fails,
    // DownloadMySignConfig has already shown its own error; with isShowNoNeedUpdate true, the "no
    // new version" dialog follows it as well.
    private void checkUpdateVersion(boolean isShowNoNeedUpdate) {
        boolean isDownloadSuccess = false;
        if (DownloadMySignConfig()) {
            logger.info("DownloadMySignConfig SUCCESS");

            isDownloadSuccess = true;
        } else {
            logger.info("DownloadMySignConfig FAIL");
        }

        mySignDesktopConfig = readConfig();

        if (isDownloadSuccess
                && mySignDesktopConfig.mysign_desktop_version_macos != null
                && mySignDesktopConfig.mysign_desktop_version_macos.length() != 0
                && !"1.7.2".equals(mySignDesktopConfig.mysign_desktop_version_macos)) {
            String message = "Phần mềm MySign Desktop phiên bản " + mySignDesktopConfig.mysign_desktop_version_macos + " mới nhất đã phát hành!";
            if (mySignDesktopConfig.mysign_desktop_link_download_macos != null
                    && mySignDesktopConfig.mysign_desktop_link_download_macos.trim().length() != 0) {
                message += "\nQuý khách vui nhấn OK để tải và cài đặt phần mềm!";
            } else {
                message += "\nQuý khách vui nhấn tải và cài đặt phần mềm mới này!";
            }

            int result = JOptionPane.showConfirmDialog(null,
                    message,
                    "Cập nhật phần mềm",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE);

            if (result == JOptionPane.OK_OPTION
                    && mySignDesktopConfig.mysign_desktop_link_download_macos != null
                    && mySignDesktopConfig.mysign_desktop_link_download_macos.trim().length() != 0) {

                try {
                    Desktop.getDesktop().browse(new URL(mySignDesktopConfig.mysign_desktop_link_download_macos).toURI());
                } catch (Exception ex) {
                    logger.error(ex.getMessage(), ex);
                }

                logger.info("Open link " + mySignDesktopConfig.mysign_desktop_link_download_macos);
            }

            System.exit(0);
            Runtime.getRuntime().halt(0);
            return;
        }

        // Also reached when the download failed, because isDownloadSuccess then skips the version
        // comparison.
        if (isShowNoNeedUpdate) {
            JOptionPane.showMessageDialog(getFrame(), "Không tìm thấy phiên bản mới của phần mềm!", "MySign Desktop",
                    JOptionPane.ERROR_MESSAGE, new ImageIcon(getClass().getResource("/images/icon_small.png")));
        }
    }

    // Hands the configuration from Functions.readConfig to Functions.configProxy before any
    // download, then tries the first config URL and falls back to the second; the first success
    // wins. If both fail, or reading the configuration or configProxy throws, an error dialog
    // naming the second URL is shown and false is returned. Startup then continues with whatever
    // readConfig still finds on disk.
    private boolean DownloadMySignConfig() {
        try {
            ConfigSystem configSystem = Functions.readConfig(null);
            Functions.configProxy(configSystem);

            String downloadUrl = "https://remotesigning.acme.example/mysign/mysign_desktop_config.txt";
            if (DownloadMySignConfigFile(downloadUrl)) {
                return true;
            }

            downloadUrl = "https://downloads.acme.example/download/soft/mysign_desktop_config.txt";
            if (DownloadMySignConfigFile(downloadUrl)) {
                return true;
            }

            JOptionPane.showMessageDialog(getFrame(), "Hệ thống tải cấu hình sau không thành công! \n\n" + downloadUrl + "\n\nVui lòng kiểm tra kết nối mạng!", "MySign Desktop",
                    JOptionPane.ERROR_MESSAGE, new ImageIcon(getClass().getResource("/images/icon_small.png")));
        } catch (Exception ex) {
            logger.error("DownloadMySignConfig...https://downloads.acme.example/download/soft/mysign_desktop_config.txt FAIL: " + ex.getMessage(), ex);

            JOptionPane.showMessageDialog(getFrame(), "Hệ thống tải cấu hình sau không thành công! \n\nhttps://downloads.acme.example/download/soft/mysign_desktop_config.txt\n\nVui lòng kiểm tra kết nối mạng!", "MySign Desktop",
                    JOptionPane.ERROR_MESSAGE, new ImageIcon(getClass().getResource("/images/icon_small.png")));
        }

        return false;
    }

    // Downloads into a ".tmp" sibling first and only then copies it over the live config path, so
    // a download that throws part-way leaves the existing config untouched. Returns true once both
    // steps run without an exception; any exception, including a malformed URL, is logged and
    // gives false.
    private boolean DownloadMySignConfigFile(String downloadUrl) {
        try {
            logger.info("DownloadMySignConfig..." + downloadUrl);

            String mysign_desktop_config_path = PluginConstant.MYSIGN_DESKTOP_CONFIG_PATH;
            org.apache.commons.io.FileUtils.copyURLToFile(
                    new URL(downloadUrl),
                    new File(mysign_desktop_config_path + ".tmp"));

            FileUtils.copyFile(mysign_desktop_config_path + ".tmp", mysign_desktop_config_path);

            logger.info("DownloadMySignConfig..." + downloadUrl + " SUCCESS: " + mysign_desktop_config_path);

            return true;
        } catch (Exception ex) {
            logger.error("DownloadMySignConfig..." + downloadUrl + " FAIL: " + ex.getMessage(), ex);
        }

        return false;
    }

    // Never returns null. An empty or unreadable file, a parse error or a null mapping result all
    // fall back to a freshly constructed MySignDesktopConfig, so callers can read its fields
    // without checking the object itself.
    private static MySignDesktopConfig readConfig() {
        String mysign_desktop_config_path = PluginConstant.MYSIGN_DESKTOP_CONFIG_PATH;
        try {
            logger.info("readConfig..." + mysign_desktop_config_path);

            String configSystemString = FileUtils.readFile(mysign_desktop_config_path);
            if (configSystemString != null && configSystemString.length() != 0) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                // Keys in the file that MySignDesktopConfig does not declare are skipped instead
                // of failing the whole read.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                MySignDesktopConfig result = mapper.readValue(configSystemString, MySignDesktopConfig.class);
                if (result != null) {
                    logger.info("readConfig..." + mysign_desktop_config_path + " SUCCES");
                    return result;
                }
            }
        } catch (Exception ex) {
            logger.error("readConfig..." + mysign_desktop_config_path + " FAIL: " + ex.getMessage(), ex);
        }

        return new MySignDesktopConfig();
    }

    // Runs a command line, which Runtime.exec splits on whitespace into program and arguments, and
    // returns everything the process wrote to stdout as one string. The \A delimiter matches only
    // the start of input, so a single next() call takes the whole stream. Empty output gives null,
    // as does an IOException, which is logged.
    public static String execCmd(String cmd) {
        String result = null;
        try (java.io.InputStream inputStream = Runtime.getRuntime().exec(cmd).getInputStream();
                java.util.Scanner s = new java.util.Scanner(inputStream).useDelimiter("\\A")) {
            result = s.hasNext() ? s.next() : null;
        } catch (java.io.IOException e) {
            logger.error(e);
        }
        return result;
    }

    // Same as the String overload, except that each array element is passed as exactly one
    // argument, so arguments containing spaces stay intact.
    public static String execCmd(String[] cmd) {
        String result = null;
        try (java.io.InputStream inputStream = Runtime.getRuntime().exec(cmd).getInputStream();
                java.util.Scanner s = new java.util.Scanner(inputStream).useDelimiter("\\A")) {
            result = s.hasNext() ? s.next() : null;
        } catch (java.io.IOException e) {
            logger.error(e);
        }
        return result;
    }

    private void openMySignLinkBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_openMySignLinkBtnActionPerformed
        try {
            // Default target; a non-blank url_link from the downloaded config overrides it after
            // trimming, so "  x  " becomes "x".
            String mysign_desktop_to_sign_url = "https://remotesigning.acme.example/mysign/";
            if (mySignDesktopConfig != null
                    && mySignDesktopConfig.url_link != null
                    && mySignDesktopConfig.url_link.trim().length() != 0) {
                mysign_desktop_to_sign_url = mySignDesktopConfig.url_link.trim();
            }

            try {
                // A malformed URL or a platform without browse support lands here and is only
                // logged; the info line below is written either way.
                Desktop.getDesktop().browse(new URL(mysign_desktop_to_sign_url).toURI());
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
            }

            logger.info("Open link " + mysign_desktop_to_sign_url);
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }//GEN-LAST:event_openMySignLinkBtnActionPerformed

    private void shutdownBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_shutdownBtnActionPerformed
        exitApp();
    }//GEN-LAST:event_shutdownBtnActionPerformed

    // Only opens the Terminal with the sudo trust command, without the polling that
    // addTrustedSslMacOS does; the result is checked afterwards through the check button. Cancel
    // does nothing.
    private void addTrustedSslBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addTrustedSslBtnActionPerformed
        int result = JOptionPane.showConfirmDialog(null, "Quý khách vui lòng nhấn OK và nhập mật khẩu vào phần mềm Terminal để \n"
                + "đồng ý cài đặt tương thích với trình duyệt Safari.\n"
                + "Hoặc làm theo mục Cài đặt tương thích với trình duyệt Safari trong hướng \n"
                + "dẫn sử dụng phần mềm!",
                "Cấu hình phần mềm",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE);

        if (result == JOptionPane.OK_OPTION) {
            openTerminalAddTrustedSslMacOS();
        }
    }//GEN-LAST:event_addTrustedSslBtnActionPerformed

    // Verifies the certificate through validateSslMacOS, which holds the event thread for at least
    // its 2 s script delay, and reports either outcome in a dialog. Cancel skips the check
    // entirely.
    private void checkAddTrustedSslBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkAddTrustedSslBtnActionPerformed
        int result = JOptionPane.showConfirmDialog(null, "Quý khách vui lòng nhấn OK để kiểm tra tương thích với trình duyệt Safari.\n"
                + "Hoặc làm theo mục Kiểm tra tương thích với trình duyệt Safari trong hướng dẫn sử dụng phần mềm!",
                "Cấu hình phần mềm",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE);

        if (result == JOptionPane.OK_OPTION) {
            if (!validateSslMacOS()) {
                JOptionPane.showMessageDialog(getFrame(), "Phần mềm MySign Desktop chưa tương thích với trình duyệt Safari! \n"
                        + "Quý khách chỉ có thể ký trên các trình duyệt khác Safari như Chrome, Firefox!",
                        "MySign Desktop", JOptionPane.ERROR_MESSAGE, new ImageIcon(getClass().getResource("/images/icon_small.png")));

            } else {
                // Written only after a successful verification; a failed check leaves any earlier
                // content of this file as it was.
                FileUtils.writeFile(Constants.ADD_TRUSTED_SSL_RESULT_PATH, "1");

                JOptionPane.showMessageDialog(getFrame(), "Phần mềm MySign Desktop tương thích với trình duyệt Safari! \n"
                        + "Quý khách có thể ký trên các trình duyệt như Safari, Chrome, Firefox!",
                        "MySign Desktop", JOptionPane.ERROR_MESSAGE, new ImageIcon(getClass().getResource("/images/icon_small.png")));
            }
        }
    }//GEN-LAST:event_checkAddTrustedSslBtnActionPerformed

    // Both the shutdown button and a close request without tray support come here; only OK removes
    // the tray icon and ends the JVM, and Cancel leaves everything running.
    private void exitApp() {
        int result = JOptionPane.showConfirmDialog(null, "Bạn muốn tắt MySign Desktop?", "MySign Desktop", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        if (result == JOptionPane.OK_OPTION) {
            hideTrayIcon();
            try {
                System.exit(0);
                Runtime.getRuntime().halt(0);
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
            }
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addTrustedSslBtn;
    private JLabel authorLabel;
    private JLabel authorTitleLabel;
    private JButton checkAddTrustedSslBtn;
    private JButton checkUpdateVersionBtn;
    private JLabel emailLabel;
    private JLabel emailTitleLabel;
    private JButton jButton1;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JLabel namePluginLabel;
    private JButton openMySignLinkBtn;
    private JLabel pluginIconLabel;
    private JButton shutdownBtn;
    private JLabel versionLabel;
    private JLabel versionTitleLabel;
    private JLabel copyrightLabel;
    // End of variables declaration//GEN-END:variables

    public static Application getApp() {
        // Null until Spring has begun constructing the bean; set as the constructor's first step.
        return Application.app;
    }

    public static TokenManager getTokenManager() {
        // Null until construction reaches its final steps.
        return Application.tokenManager;
    }

    public static LoginFrame getFrame() {
        // Never null, since the frame is created during class initialisation.
        return frame;
    }
}
