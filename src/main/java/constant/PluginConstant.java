/*
 * Collects the fixed strings, flags and integer codes that the rest of the plugin reads by name.
 * These cover loopback addresses, a date-time pattern, the trial switch, application and tray
 * texts, settings keys, remote configuration locations, a local config path, user messages and two
 * small sets of integer status codes. The local config path is the only value built from another
 * class, Constants.
 */
package constant;

import utils.Constants;

public class PluginConstant {
    /* Biến xác định đang cho chạy trên LocalHost*/
    public static final String IP_LOCALHOST = "127.0.0.1";
    /**
     * The IPv6 loopback in full, uncompressed form, next to the IPv4 one above, so a loopback
     * check can compare either form as a plain string; the short form "::1" would not equal this
     * text.
     */
    public static final String REMOTE_ADDR_LOCALHOST = "0:0:0:0:0:0:0:1";
    /**
     * Day, month and four-digit year, then 24-hour time with seconds, in
     * java.text.SimpleDateFormat syntax: uppercase HH is hour 0-23, uppercase MM is month and
     * lowercase mm is minutes, so changing the case changes the meaning.
     */
    public static final String FORMAT_DATE_TIME = "dd/MM/yyyy HH:mm:ss";
    /* Biến xác định phiên bản công bố mà Plugin này dùng */
    public static final boolean IS_TRIAL = false; // Đổi phiên bản ở đây thành bản thử hoặc chạy thật
    /**
     * Bilingual notice joined by a newline, Vietnamese first and English second.
     */
    public static final String NOTIFY_TRIAL_VERSION = "Đây là phiên bản dùng thử! Vui lòng liên hệ nhà cung cấp để sử dụng bản chính thức! Chân thành cảm ơn!\n" +
            "This is the TRIAL version! Please contact The Supplier to use the OFFICIAL Version! Sincere Thanks!";
    /*Mô Tả Ứng dụng*/
    public static final String APP_NAME = "MySign Desktop";
    public static final String PROCESS_NAME = "MySignDesktop";
    public static final String NOTIFY_WHEN_OPEN_APP = "Welcome to MySign Desktop";
    public static final String NOTIFY_WHEN_CLOSE_APP = "MySign Desktop has been closed. See you again!";
    public static final String NOTIFY_WHEN_OPEN_APP_TRIAL = "Welcome to TRIAL Version of MySign Desktop";
    public static final String NOTIFY_WHEN_HIDE_APP = "Click the icon to open the MySign Desktop";
    public static final String ICON_FILE = "icon.ico";
    /*Tên cấu hình*/
    public static final String APP_SETTING_FIELD_PORT_LIST = "portList";
    public static final String APP_SETTING_FIELD_PORT_HTTPS_LIST = "portHttpsList";
    /*Link Tới Mysign */
    public static final String LINK_MYSIGN_TO_SIGN = "https://remotesigning.examplecorp.example/mysign/";
    /**
     * Three locations for the same config file name, two over HTTPS and one over plain HTTP.
     */
    public static final String MYSIGN_DESKTOP_CONFIG_URL_HTTPS_2 = "https://remotesigning.examplecorp.example/mysign/mysign_desktop_config.txt";
    public static final String MYSIGN_DESKTOP_CONFIG_URL_HTTPS = "https://examplecorp-signing.example/download/soft/mysign_desktop_config.txt";
    public static final String MYSIGN_DESKTOP_CONFIG_URL = "http://examplecorp-signing.example/download/soft/mysign_desktop_config.txt";
    /**
     * Joins the app-data folder, two nested folders and the file name with
     * Constants.FILE_SEPARATOR; the second folder name contains a space, so any shell command
     * built from this path needs quoting.
     */
    public static final String MYSIGN_DESKTOP_CONFIG_PATH = Constants.APPDATA_FOLDER_PATH + Constants.FILE_SEPARATOR + "MySign" + Constants.FILE_SEPARATOR + "MySign Desktop" + Constants.FILE_SEPARATOR + "mysign_desktop_config.txt";
    /**
     * Repeats the plain HTTP config address literally inside the text, so if
     * MYSIGN_DESKTOP_CONFIG_URL changes, this message must be edited by hand to match.
     */
    public static final String DOWNLOAD_MYSIGN_DESKTOP_CONFIG_URL_FAIL = "Hệ thống tải cấu hình sau không thành công! \n\nhttp://examplecorp-signing.example/download/soft/mysign_desktop_config.txt\n\nVui lòng kiểm tra kết nối mạng!";
    public static final String NOT_FOUND_NEW_VERSION = "Không tìm thấy phiên bản mới của phần mềm!";
    public static final String MENU_ABOUT_CONTROL_PANEL = "About";
    public static final String MENU_SHUTDOWN_PLUGIN = "Shutdown";
    public static final String AUTHOR_LABEL = "ExampleCorp Signing";
    public static final String COMPANY = "ExampleCorp";
    public static final String VERSION_TITLE_LABEL = "Version";
    public static final String VERSION_LABEL = "1.7.2";
    public static final String EMAIL = "support@examplecorp.example";
    public static final String TITLE_MESSAGE_BOX = "MySign Desktop";
    /**
     * The dialog messages from here on are in Vietnamese, while the tray notices above are English
     * or bilingual.
     */
    public static final String MESSAGE_APP_START_FAIL = "Phần mềm khởi động không thành công.";
    public static final String MESSAGE_CONFIG_NOT_SUCCESS = "Cài đặt Plugin không thành công!";
    public static final String MESSAGE_START_FAIL_BY_ONE_INSTANCE_APP_RUNNING = "Phát hiện một chương trình MySign Desktop đang chạy!";
    public static final String MESSAGE_START_FAIL_BY_PORT_OPENNING = "Phát hiện một chương trìng đang sử dụng cổng kết nối của chương trình!";
    public static final String MESSAGE_CONFIRM_SHUTDOWN_PLUGIN = "Bạn muốn tắt MySign Desktop?";


    /**
     * Dialog and Terminal versions of one prompt; the Terminal version is framed by lines of '#'
     * and ends with a newline, so it prints as a separate block.
     */
    public static final String MESSAGE_NEED_INSTALL_SSL_MAC_OS = "Quý khách vui lòng nhấn OK và nhập mật khẩu vào phần mềm Terminal để \nđồng ý cài đặt tương thích với trình duyệt Safari.\nHoặc làm theo mục Cài đặt tương thích với trình duyệt Safari trong hướng \ndẫn sử dụng phần mềm!";
    public static final String MESSAGE_NEED_INSTALL_SSL_MAC_OS_TERMINAL = "#####################################################################\n" +
            "# Quý khách vui lòng nhập mật khẩu vào phần mềm Terminal để \n" +
            "# đồng ý cài đặt tương thích với trình duyệt Safari. \n" +
            "# Hoặc làm theo mục Cài đặt tương thích với trình duyệt Safari \n" +
            "# trong hướng dẫn sử dụng phần mềm! \n" +
            "#####################################################################\n" +
            "";
    public static final String MESSAGE_NEED_CHECK_INSTALLED_SSL_MAC_OS = "Quý khách vui lòng nhấn OK để kiểm tra tương thích với trình duyệt Safari.\nHoặc làm theo mục Kiểm tra tương thích với trình duyệt Safari trong hướng dẫn sử dụng phần mềm!";


    /**
     * PDF check results use six distinct values from -1 to 4, with -1 for a missing file and 0 for
     * a non-PDF, so callers test for equality with these names rather than by sign or order.
     */
    public static final int IS_NOT_EXIST_PDF = -1;
    public static final int IS_NOT_FILE_PDF = 0;
    public static final int IS_FILE_FULL_PERMISSION_PDF = 1;
    public static final int IS_ERROR_READ_PDF = 2;
    public static final int IS_FILE_PASSWORDED_PDF = 3;
    public static final int IS_FILE_PROTECTED_PDF = 4;
    /**
     * Provider kind codes run from 0 to 4, with 0 for error. They overlap the PDF codes above (1
     * is both IS_FILE_FULL_PERMISSION_PDF and TYPE_PROVIDER_SUN_PKCS11), so a code only means
     * something next to the group it came from.
     */
    public static final int TYPE_PROVIDER_ERROR = 0;
    public static final int TYPE_PROVIDER_SUN_PKCS11 = 1;
    public static final int TYPE_PROVIDER_SUN_PKCS11_NOT_SLOD_ID = 2;
    public static final int TYPE_PROVIDER_IAIK = 3;
    public static final int TYPE_PROVIDER_SUN_MSCAPI = 4;
}
