/*
 * Builds every file location once, when the class is first loaded. Two base folders are picked
 * from the OS that OperatingSystem reports, and every other path is joined onto one of them with
 * the platform separator. Per-user data paths hang off the application-data base, and shipped
 * resources hang off the install base. Nothing here creates a folder or checks that a file exists,
 * so callers get plain strings that may point at nothing yet.
 */
package utils;

import java.io.File;

import os.OperatingSystem;
import os.OperatingSystemNames;

/**
 * File and folder locations. The user's own data lives under the per-OS application-data folder;
 * files that ship with the program (example PDF, watermark images, SSL certificate and trust store)
 * live in the install folder.
 */
public class Constants {
    public static final String FILE_SEPARATOR = File.separator;

    /** Windows: %APPDATA%; macOS: ~/Library/Application Support; Linux: the user's home. */
    public static final String APPDATA_FOLDER_PATH = getAppDataFolderPath();

    /** Windows: the working folder; macOS: inside the app bundle; Linux: /var/MySignDesktop. */
    public static final String INSTALL_FOLDER_PATH = getInstallFolderPath();

    /**
     * The two base paths must stay declared above this line. Static initialisers run in textual
     * order, and this concatenation and every path after it reads them, so a simple-name use
     * placed before them will not compile.
     */
    private static final String APP_FOLDER_PATH = APPDATA_FOLDER_PATH + FILE_SEPARATOR + "MySign" + FILE_SEPARATOR + "MySign Desktop";

    /** Folder of the per-user configurations: SYSTEM_CONFIG_PATH/userId/config.json. */
    public static final String SYSTEM_CONFIG_PATH = APP_FOLDER_PATH + FILE_SEPARATOR + "config";
    /**
     * A single config.json that sits beside the per-user config folder, not inside it.
     */
    public static final String SYSTEM_CONFIG_PATH_DEFAULT = APP_FOLDER_PATH + FILE_SEPARATOR + "config.json";
    public static final String SYSTEM_CONFIG_FOLDER_PATH_BACKUP = APP_FOLDER_PATH + FILE_SEPARATOR + "backup";
    /** Prefix of a backup file: a date, or a user id and a date, and ".json" follow. */
    public static final String SYSTEM_CONFIG_FILE_PATH_BACKUP = SYSTEM_CONFIG_FOLDER_PATH_BACKUP + FILE_SEPARATOR + "config_";
    public static final String SIGNED_FILE_FOLDER_PATH = APP_FOLDER_PATH + FILE_SEPARATOR + "SignedFiles";
    public static final String SEARCH_EXPORT_FOLDER_PATH = APP_FOLDER_PATH + FILE_SEPARATOR + "SearchExport";
    public static final String ADD_TRUSTED_SSL_RESULT_PATH = APP_FOLDER_PATH + FILE_SEPARATOR + "add_trusted_ssl_result.txt";

    public static final String EXAMPLE_PDF_FILE_PATH = INSTALL_FOLDER_PATH + FILE_SEPARATOR + "example" + FILE_SEPARATOR + "example.pdf";
    public static final String WATERMARK_LOGO_FILE_PATH = INSTALL_FOLDER_PATH + FILE_SEPARATOR + "images" + FILE_SEPARATOR + "watermark_logo.png";
    public static final String WATERMARK_TICK_FILE_PATH = INSTALL_FOLDER_PATH + FILE_SEPARATOR + "images" + FILE_SEPARATOR + "watermark_tick.png";
    /** Certificate of the local HTTPS keystore. */
    public static final String FILE_CERT_SSL_PATH = INSTALL_FOLDER_PATH + FILE_SEPARATOR + "ssl" + FILE_SEPARATOR + "localhost.crt";
    /** JKS trust store, password "changeit". */
    public static final String TRUSTED_CA_CERTS_SSL_FILE_PATH = INSTALL_FOLDER_PATH + FILE_SEPARATOR + "ssl" + FILE_SEPARATOR + "cacerts";

    private static String getAppDataFolderPath() {
        OperatingSystemNames systemOS = OperatingSystem.getSystemOS();
        String home = System.getProperty("user.home");
        // Windows falls back to the home folder when APPDATA is unset. Any OS value other than
        // Windows or macOS, Linux included, also uses the home folder.
        if (systemOS.equals(OperatingSystemNames.WINDOWS) && System.getenv("APPDATA") != null) {
            return System.getenv("APPDATA");
        } else if (systemOS.equals(OperatingSystemNames.MACOS)) {
            return home + FILE_SEPARATOR + "Library" + FILE_SEPARATOR + "Application Support";
        }
        return home;
    }

    private static String getInstallFolderPath() {
        OperatingSystemNames systemOS = OperatingSystem.getSystemOS();
        if (systemOS.equals(OperatingSystemNames.MACOS)) {
            return "/Applications/MySignDesktop.app/Contents/Java";
        } else if (systemOS.equals(OperatingSystemNames.LINUX)) {
            return "/var/MySignDesktop";
        }
        // Windows and any other OS value use the JVM working folder, so the shipped files resolve
        // only when the program starts with its install folder as the working folder.
        return System.getProperty("user.dir");
    }
}
