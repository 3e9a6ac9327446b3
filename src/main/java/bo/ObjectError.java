/*
 * Holds a catalogue of error descriptors, each a code string with Vietnamese and English
 * descriptions, kept as shared static final instances that callers pick by name. getDesc picks the
 * English text for the language "en" in any letter case, and the Vietnamese one otherwise.
 * parseWebException maps a connection-status name to the WEB_ constant whose code equals it.
 * parseJavaNetworkException walks an exception's cause chain and chooses one of those WEB_
 * constants by exception type. Public fields and a no-argument constructor let Jackson bind
 * instances as JSON. Each constant is one shared object with writable fields, so a field write
 * reaches every later user.
 */
package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

/**
 * When Jackson reads JSON into this class, unknown properties are skipped instead of failing the
 * read, so payloads with extra fields beside errorCode, errorDesc and errorDescEn still
 * deserialize. The three public fields are the properties it binds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjectError {

    /**
     * From here down to TIMEOUT_ERROR, each errorCode literal repeats its constant's identifier;
     * PROCESS_ERROR, for example, carries the code "PROCESS_ERROR". The literal is a separate
     * string, so renaming a constant leaves the code that callers receive untouched. Editing the
     * literal changes the value seen by any code that compares errorCode strings.
     */
    public static final ObjectError PROCESS_ERROR = new ObjectError("PROCESS_ERROR", "Có lỗi xảy ra", "An unexpected error occurred");
    public static final ObjectError REQUEST_NULL = new ObjectError("REQUEST_NULL", "Yêu cầu rỗng", "Request is null");
    /**
     * The code string keeps the identifier's exact spelling, and String equality is
     * case-sensitive. A comparison must therefore use "GET_SESSION_ID_FAILER" as written;
     * "get_session_id_failer" or a respelled form would not match.
     */
    public static final ObjectError GET_SESSION_ID_FAILER = new ObjectError("GET_SESSION_ID_FAILER", "Lấy mã SessionID không thành công", "Failed to get Session ID");
    public static final ObjectError CHECK_SESSION_ID_FAILER = new ObjectError("CHECK_SESSION_ID_FAILER", "Kiểm tra mã SessionID không thành công", "Failed to validate Session ID");
    public static final ObjectError SESSION_ID_INVALID = new ObjectError("SESSION_ID_INVALID", "Mã SessionID không đúng", "Invalid Session ID");
    /**
     * NON_SELECT_FILE reports that no file was chosen, while SELECT_FILE_ERROR reports a choice
     * that failed. They have separate codes and texts, so a caller can tell an empty selection
     * from a failed one.
     */
    public static final ObjectError NON_SELECT_FILE = new ObjectError("NON_SELECT_FILE", "Chưa chọn file", "No file selected");
    public static final ObjectError SELECT_FILE_ERROR = new ObjectError("SELECT_FILE_ERROR", "Chọn file không thành công", "Failed to select file");
    /**
     * This is one of several file-missing descriptors in this class, alongside
     * FILE_NOT_EXIST_66669 and FILE_NOT_FOUND_66670, and each has its own code. A check for a
     * missing file has to name every code it should accept.
     */
    public static final ObjectError SELECT_FILE_ERROR_NOT_EXISTS = new ObjectError("SELECT_FILE_ERROR_NOT_EXISTS", "File không tồn tại", "File does not exist");
    public static final ObjectError CONVERT_FILE_ERROR = new ObjectError("CONVERT_FILE_ERROR", "Chuyển đổi file không thành công", "Failed to convert file");
    public static final ObjectError FILE_PDF_INVALID = new ObjectError("FILE_PDF_INVALID", "File PDF không hợp lệ", "Invalid PDF file");
    public static final ObjectError GET_POSITION_SIGNATURE_FILE_PDF_ERROR = new ObjectError("GET_POSITION_SIGNATURE_FILE_PDF_ERROR", "Lấy vị trí chữ ký của File PDF không thành công", "Failed to get PDF signature position");
    public static final ObjectError FILE_TYPE_NULL = new ObjectError("FILE_TYPE_NULL", "Thiếu Loại File", "Missing file type");
    public static final ObjectError FILE_TYPE_INVALID = new ObjectError("FILE_TYPE_INVALID", "Loại File không hợp lệ", "Invalid file type");
    public static final ObjectError FILE_PDF_CONTAIN_SIGNATURE_INVALID = new ObjectError("FILE_PDF_CONTAIN_SIGNATURE_INVALID", "File PDF có chữ ký không hợp lệ", "PDF contains an invalid signature");
    public static final ObjectError FILE_NOT_CONTAIN_SIGNATURE = new ObjectError("FILE_NOT_CONTAIN_SIGNATURE", "File không có chữ ký", "File does not contain any signature");
    public static final ObjectError VERIFY_FILE_ERROR = new ObjectError("VERIFY_FILE_ERROR", "Xác thực file có lỗi xảy ra", "Failed to verify file");
    public static final ObjectError FILE_XML_INVALID = new ObjectError("FILE_XML_INVALID", "File XML không hợp lệ", "Invalid XML file");
    /**
     * Certificate selection has the same split as file selection: NON_SELECT_CERT when none was
     * chosen, and SELECT_CERT_ERROR for a choice that failed.
     */
    public static final ObjectError NON_SELECT_CERT = new ObjectError("NON_SELECT_CERT", "Chưa chọn Chứng thư số", "No certificate selected");
    public static final ObjectError SELECT_CERT_ERROR = new ObjectError("SELECT_CERT_ERROR", "Chọn Chứng thư số không thành công", "Failed to select certificate");
    public static final ObjectError GET_CERT_FAILER = new ObjectError("GET_CERT_FAILER", "Lấy thông tin Chứng thư số không thành công", "Failed to get certificate information");
    public static final ObjectError GET_CERT_CHAIN_FAILER = new ObjectError("GET_CERT_CHAIN_FAILER", "Lấy thông tin chuỗi Chứng thư số không thành công", "Failed to get certificate chain");
    public static final ObjectError SERIAL_NUMBER_CERT_NULL = new ObjectError("SERIAL_NUMBER_CERT_NULL", "Thiếu thông tin Serial number của Chứng thư số", "Missing certificate serial number");
    public static final ObjectError CERT_INVALID = new ObjectError("CERT_INVALID", "Chứng thư số không hợp lệ", "Invalid certificate");
    /**
     * Despite CHAIN in the identifier, both texts say that the issuing CA certificate could not be
     * found. Go by the texts when deciding where this entry applies.
     */
    public static final ObjectError CERT_CHAIN_INVALID = new ObjectError("CERT_CHAIN_INVALID", "Không tìm thấy Chứng thư số CA cấp chứng thư số ký", "Certificate issuer CA was not found");
    public static final ObjectError HASH_ALG_INVALID = new ObjectError("HASH_ALG_INVALID", "Hash Algorith không hợp lệ", "Invalid hash algorithm");
    /**
     * Several entries describe a user turning down signing under different codes: this one,
     * USER_REJECTED_AUTHENTICATION_58062 and SIGNING_CANCELLED_4002. They are distinct objects,
     * and none of them is interchangeable with another by errorCode.
     */
    public static final ObjectError USER_CANCLE_SIGN = new ObjectError("USER_CANCLE_SIGN", "Người dùng hủy ký số", "The user canceled the signing operation");
    public static final ObjectError PIN_INVALID = new ObjectError("PIN_INVALID", "Mã PIN không chính xác", "Invalid PIN");
    /**
     * PIN_INVALID and this entry are separate outcomes with separate codes: the first reports a
     * wrong PIN, this one a device that is now locked. Nothing in this class chooses between them.
     */
    public static final ObjectError USB_LOCKED = new ObjectError("USB_LOCKED", "Thiết bị đã bị khóa do nhập sai mã PIN nhiều lần, liên hệ nhà cung cấp để mở khóa thiết bị", "The device has been locked due to multiple incorrect PIN attempts. Please contact the provider to unlock the device");
    public static final ObjectError CHECK_PIN_ERROR = new ObjectError("CHECK_PIN_ERROR", "Kiểm tra mã PIN có lỗi xảy ra", "Failed to verify PIN");
    public static final ObjectError SIGN_HASH_BASE64_ERROR = new ObjectError("SIGN_HASH_BASE64_ERROR", "Ký mã Hash không thành công", "Failed to sign the hash");
    /**
     * HASH_BASE64_INVALID and HASH_BASE64_NULL keep a malformed value apart from an absent one.
     * The same split recurs for the data and file Base64 entries below, each pair with distinct
     * codes.
     */
    public static final ObjectError HASH_BASE64_INVALID = new ObjectError("HASH_BASE64_INVALID", "Hash Base64 không hợp lệ", "Invalid Base64 hash");
    public static final ObjectError HASH_BASE64_NULL = new ObjectError("HASH_BASE64_NULL", "Thiếu Hash Base64", "Missing Base64 hash");
    public static final ObjectError SIGN_HASH_BASE64_MYSIGN_ERROR = new ObjectError("SIGN_HASH_BASE64_MYSIGN_ERROR", "Xác thực trên ứng dụng MySign không thành công", "MySign authentication failed");
    public static final ObjectError SIGN_DATA_BASE64_ERROR = new ObjectError("SIGN_DATA_BASE64_ERROR", "Ký Data không thành công", "Failed to sign data");
    public static final ObjectError DATA_BASE64_INVALID = new ObjectError("DATA_BASE64_INVALID", "Data Base64 không hợp lệ", "Invalid Base64 data");
    public static final ObjectError DATA_BASE64_NULL = new ObjectError("DATA_BASE64_NULL", "Thiếu Data Base64", "Missing Base64 data");
    public static final ObjectError VERIFY_DATA_BASE64_ERROR = new ObjectError("VERIFY_DATA_BASE64_ERROR", "Xác thực Data không thành công", "Failed to verify data");
    public static final ObjectError VERIFY_DATA_CMS_INVALID = new ObjectError("VERIFY_DATA_CMS_INVALID", "CMS Không hợp lệ", "Invalid CMS");
    public static final ObjectError VERIFY_DATA_INVALID = new ObjectError("VERIFY_DATA_INVALID", "Xác thực không hợp lệ", "Verification failed");
    public static final ObjectError FILE_BASE64_INVALID = new ObjectError("FILE_BASE64_INVALID", "File Base64 không hợp lệ", "Invalid Base64 file");
    public static final ObjectError FILE_BASE64_NULL = new ObjectError("FILE_BASE64_NULL", "Thiếu File Base64", "Missing Base64 file");
    public static final ObjectError FILE_BASE64_WRITE_FILE_ERROR = new ObjectError("FILE_BASE64_WRITE_FILE_ERROR", "Lưu File Base64 lỗi", "Failed to save Base64 file");
    public static final ObjectError SIGN_FILE_BASE64_ERROR = new ObjectError("SIGN_FILE_BASE64_ERROR", "Ký file không thành công", "Failed to sign file");
    public static final ObjectError CREATE_HASH_ERROR = new ObjectError("CREATE_HASH_ERROR", "Tạo mã Hash không thành công", "Failed to generate hash");
    public static final ObjectError FILE_INFO_LIST_NULL = new ObjectError("FILE_INFO_LIST_NULL", "Thiếu File Info List", "Missing file information list");
    public static final ObjectError FILE_INFO_LIST_INVALID = new ObjectError("FILE_INFO_LIST_INVALID", "File Info List không hợp lệ", "Invalid file information list");
    /**
     * Template entries come in invalid and not-found pairs for both the signature template and the
     * quick sign template, giving four codes in all.
     */
    public static final ObjectError ID_TEMPLATE_INVALID = new ObjectError("ID_TEMPLATE_INVALID", "Mẫu chữ ký không hợp lệ", "Invalid signature template");
    public static final ObjectError ID_TEMPLATE_NOT_FOUND = new ObjectError("ID_TEMPLATE_NOT_FOUND", "Không tìm thấy Mẫu chữ ký", "Signature template not found");
    public static final ObjectError ID_QUICK_SIGN_TEMPLATE_INVALID = new ObjectError("ID_QUICK_SIGN_TEMPLATE_INVALID", "Mẫu chữ ký nhanh không hợp lệ", "Invalid quick sign template");
    public static final ObjectError ID_QUICK_SIGN_TEMPLATE_NOT_FOUND = new ObjectError("ID_QUICK_SIGN_TEMPLATE_NOT_FOUND", "Không tìm thấy Mẫu chữ ký nhanh", "Quick sign template not found");
    public static final ObjectError CONFIG_PLUGIN_ERROR = new ObjectError("CONFIG_PLUGIN_ERROR", "Cấu hình không thành công", "Configuration failed");
    /**
     * Although the class is named for errors, CONFIG_PLUGIN_SUCCESS and
     * SELECT_CONFIG_DISPLAY_SIGN_TEMPLATE_SUCCESS describe successful outcomes, as does
     * WEB_SUCCESS further down. Holding an ObjectError does not by itself mean that a failure
     * happened; test the code.
     */
    public static final ObjectError CONFIG_PLUGIN_SUCCESS = new ObjectError("CONFIG_PLUGIN_SUCCESS", "Cấu hình thành công", "Configuration completed successfully");
    public static final ObjectError SELECT_CONFIG_DISPLAY_SIGN_TEMPLATE_ERROR = new ObjectError("SELECT_CONFIG_DISPLAY_SIGN_TEMPLATE_ERROR", "Chọn mẫu chữ ký không thành công", "Failed to select signature template");
    public static final ObjectError SELECT_CONFIG_DISPLAY_SIGN_TEMPLATE_SUCCESS = new ObjectError("SELECT_CONFIG_DISPLAY_SIGN_TEMPLATE_SUCCESS", "Chọn mẫu chữ ký thành công", "Signature template selected successfully");
    public static final ObjectError ERROR_PAGE_NUMBER_INVALID = new ObjectError("ERROR_PAGE_NUMBER_INVALID", "Số trang ký không hợp lệ", "Invalid signature page number");
    public static final ObjectError MYSIGN_LOGIN_ERROR = new ObjectError("MYSIGN_LOGIN_ERROR", "Login MySign không thành công", "MySign login failed");
    public static final ObjectError REFRESH_LOGIN_TOKEN_ERROR = new ObjectError("REFRESH_LOGIN_TOKEN_ERROR", "Refresh login token không thành công", "Failed to refresh login token");
    public static final ObjectError USER_ID_INVALID = new ObjectError("USER_ID_INVALID", "Mã UserID không đúng định dạng", "Invalid User ID format");
    public static final ObjectError GET_CREDENTIALS_LIST_ERROR = new ObjectError("GET_CREDENTIALS_LIST_ERROR", "Lấy danh sách khóa không thành công", "Failed to retrieve credential list");
    public static final ObjectError NOT_FOUND_CERT = new ObjectError("NOT_FOUND_CERT", "Tài khoản không có chứng thư số", "No certificate found for this account");
    public static final ObjectError CONFIG_SYSTEM_JSON_INVALID = new ObjectError("CONFIG_SYSTEM_JSON_INVALID", "Thông tin cấu hình không hợp lệ", "Invalid system configuration");
    /**
     * The Vietnamese text is identical to that of CONFIG_SYSTEM_JSON_INVALID, while the code and
     * the English text differ. getDesc therefore returns the same message for both entries in
     * every language other than "en", and errorCode is the reliable way to tell them apart.
     */
    public static final ObjectError SAVE_CONFIG_SYSTEM_ERROR = new ObjectError("SAVE_CONFIG_SYSTEM_ERROR", "Thông tin cấu hình không hợp lệ", "Failed to save system configuration");
    public static final ObjectError CREDENTIAL_ID_INVALID = new ObjectError("CREDENTIAL_ID_INVALID", "Chứng thư số đã chọn không đúng định dạng", "Invalid credential ID");
    public static final ObjectError FILE_INFO_LIST_JSON_INVALID = new ObjectError("FILE_INFO_LIST_JSON_INVALID", "Thông tin các file không hợp lệ", "Invalid file information");
    /**
     * Kept apart from FILE_INFO_LIST_JSON_INVALID so that an empty list reports its own code. The
     * earlier FILE_INFO_LIST_NULL and FILE_INFO_LIST_INVALID are yet other codes for the same
     * list.
     */
    public static final ObjectError FILE_INFO_LIST_JSON_EMPTY = new ObjectError("FILE_INFO_LIST_JSON_EMPTY", "Danh sách file rỗng", "File list is empty");
    public static final ObjectError PASSWORD_INVALID = new ObjectError("PASSWORD_INVALID", "Mật khẩu không đúng định dạng", "Invalid password format");
    public static final ObjectError PASSWORD_NEW_INVALID = new ObjectError("PASSWORD_NEW_INVALID", "Mật khẩu mới không đúng định dạng", "Invalid new password format");
    public static final ObjectError PASSWORD_OLD_INVALID = new ObjectError("PASSWORD_OLD_INVALID", "Mật khẩu hiện tại không đúng định dạng", "Invalid current password format");
    /**
     * "Current password is incorrect" is also the English text of the old-password-wrong entry a
     * few lines down and of change.password.oldwrong, each under another code. Matching on English
     * text cannot tell these three apart.
     */
    public static final ObjectError PASSWORD_OLD_WRONG = new ObjectError("PASSWORD_OLD_WRONG", "Mật khẩu hiện tại không đúng", "Current password is incorrect");
    public static final ObjectError CAPTCHA_INVALID = new ObjectError("CAPTCHA_INVALID", "Mã xác nhận không đúng!", "Invalid CAPTCHA");
    public static final ObjectError MYSIGN_LOGIN_ERROR_INPUT_EMPTY = new ObjectError("MYSIGN_LOGIN_ERROR_INPUT_EMPTY", "Thiếu thông tin", "Missing required information");
    /**
     * Its texts match those of login.user.locked further down, but the codes differ. Code
     * comparisons must list both codes if the two entries are to be treated alike.
     */
    public static final ObjectError MYSIGN_LOGIN_ERROR_USER_LOCKED = new ObjectError("MYSIGN_LOGIN_ERROR_USER_LOCKED", "Tài khoản bị khóa", "Account has been locked");
    public static final ObjectError MYSIGN_LOGIN_GET_USER_INFO_ERROR = new ObjectError("MYSIGN_LOGIN_GET_USER_INFO_ERROR", "Lấy thông tin tài khoản không thành công", "Failed to retrieve account information");
    public static final ObjectError MYSIGN_ERROR_NEW_PASS_USED = new ObjectError("MYSIGN_ERROR_NEW_PASS_USED", "Mật khẩu cũ đã bị sử dụng", "The new password has been used previously");
    public static final ObjectError MYSIGN_ERROR_OLD_PASS_WRONG = new ObjectError("MYSIGN_ERROR_OLD_PASS_WRONG", "Mật khẩu cũ không đúng", "Current password is incorrect");
    public static final ObjectError MYSIGN_ERROR_OTP_EXPIRED = new ObjectError("MYSIGN_ERROR_OTP_EXPIRED", "Mã OTP hết hạn", "OTP has expired");
    /**
     * The English "Invalid OTP" is shared with OTP_INVALID and change.password.otpwrong below.
     * Their Vietnamese texts differ only in a trailing "!", so errorCode is the field that
     * reliably separates them.
     */
    public static final ObjectError MYSIGN_ERROR_OTP_WRONG = new ObjectError("MYSIGN_ERROR_OTP_WRONG", "Mã OTP không đúng", "Invalid OTP");


    /**
     * It shares both texts with SSO_ERROR (code "sso.exception") further down. The two are
     * distinct objects, so an identity check against one will not match the other.
     */
    public static final ObjectError MYSIGN_ERROR_SSO_EXCEPTION = new ObjectError("MYSIGN_ERROR_SSO_EXCEPTION", "Hệ thống SSO có lỗi", "SSO system error");

    /**
     * Here and in the next entry, errorDesc is English as well, so getDesc yields English-language
     * text whichever language is asked for.
     */
    public static final ObjectError ACCESS_TOKEN_INVALID = new ObjectError("ACCESS_TOKEN_INVALID", "Access token invalid", "Invalid access token");
    public static final ObjectError REFRESH_TOKEN_INVALID = new ObjectError("REFRESH_TOKEN_INVALID", "Refresh token invalid", "Invalid refresh token");
    public static final ObjectError CHANGE_PASS_ERROR = new ObjectError("CHANGE_PASS_ERROR", "Đổi mật khẩu không thành công", "Failed to change password");

    public static final ObjectError SEND_OTP_FOR_RESET_PASS_ERROR = new ObjectError("SEND_OTP_FOR_RESET_PASS_ERROR", "Lấy mã OTP không thành công", "Failed to send OTP");
    public static final ObjectError OTP_INVALID = new ObjectError("OTP_INVALID", "Mã OTP không đúng!", "Invalid OTP");
    /**
     * OTP_EXPIRED shares its English text with the underscore-coded OTP-expired entry above and
     * with change.password.expiredotp below, under three different codes.
     */
    public static final ObjectError OTP_EXPIRED = new ObjectError("OTP_EXPIRED", "Mã OTP đã hết hạn", "OTP has expired");
    public static final ObjectError OTP_CURRENT_VALID = new ObjectError("OTP_CURRENT_VALID", "Mã OTP vẫn còn hợp lệ!", "The current OTP is still valid");

    /**
     * USER_NAME_NOT_EXIST, login.user.notexist and the 58008 entry all describe a missing account,
     * each under a different code and each with its own wording.
     */
    public static final ObjectError USER_NAME_NOT_EXIST = new ObjectError("USER_NAME_NOT_EXIST", "Tài khoản không đúng!", "Account does not exist");
    /**
     * The report entries separate a bad report type, a bad size and a bad removed size. The
     * Vietnamese texts of the two size entries keep English words, so getDesc returns partly
     * English text for them.
     */
    public static final ObjectError SIGN_REPORT_TYPE_INVALID = new ObjectError("SIGN_REPORT_TYPE_INVALID", "Loại báo cáo không hợp lệ", "Invalid report type");
    public static final ObjectError REPORT_SIZE_INVALID = new ObjectError("REPORT_SIZE_INVALID", "Report size không hợp lệ", "Invalid report size");
    public static final ObjectError REPORT_SIZE_REMOVED_INVALID = new ObjectError("REPORT_SIZE_REMOVED_INVALID", "Report size removed không hợp lệ", "Invalid removed report size");
    public static final ObjectError EXPORT_REPORT_TRANS_ERROR = new ObjectError("EXPORT_REPORT_TRANS_ERROR", "Xuất báo cáo giao dịch không thành công", "Failed to export transaction report");
    public static final ObjectError GET_AGENCY_LIST_ERROR = new ObjectError("GET_AGENCY_LIST_ERROR", "Lấy danh sách môi trường ký không thành công", "Failed to retrieve signing environment list");
    public static final ObjectError SEARCH_TRANS_ERROR = new ObjectError("SEARCH_TRANS_ERROR", "Tìm kiếm yêu cầu ký không thành công", "Failed to search signing requests");
    public static final ObjectError GET_SIGNED_FILE_ERROR = new ObjectError("GET_SIGNED_FILE_ERROR", "Lấy thông tin file đã ký không thành công", "Failed to retrieve signed file information");
    /**
     * This entry shares its English text with LOGIN_OTHER_DEVICE (code
     * "device.logined.other.device"); the two Vietnamese texts differ slightly, and so do the
     * codes.
     */
    public static final ObjectError LOGINED_OTHER_DEVICE_ERROR = new ObjectError("LOGINED_OTHER_DEVICE_ERROR", "Tài khoản đã đăng nhập từ một thiết bị khác", "The account is already logged in on another device");

    public static final ObjectError UPDATE_FILE_INFO_ERROR = new ObjectError("UPDATE_FILE_INFO_ERROR", "cập nhật thông tin file đã ký không thành công", "Failed to update information for the signed file.");

    /**
     * parseJavaNetworkException does not return TIMEOUT_ERROR for a timeout; it yields
     * WEB_TIMEOUT, whose code is "Timeout". A check for timeouts by code has to consider both
     * entries.
     */
    public static final ObjectError TIMEOUT_ERROR = new ObjectError("TIMEOUT_ERROR", "Quá thời gian xử lý", "Processing timeout");
    /**
     * From here to SERVER_EXCEPTION, the codes are lowercase dotted keys that do not match the
     * constant names; the first one here carries "inputempty". The identifier no longer tells you
     * the code, so read the literal.
     */
    public static final ObjectError MYSIGN_LOGIN_INPUT_EMPTY = new ObjectError("inputempty", "Thiếu thông tin đăng nhập", "Login information is missing");
    /**
     * Its two texts match those of SESSION_EXPIRED_58038 below, but the codes "session.expired"
     * and "58038" differ.
     */
    public static final ObjectError SESSION_EXPIRED = new ObjectError("session.expired", "Phiên sử dụng đã hết hạn, vui lòng đăng nhập lại", "Session has expired, please log in again");
    public static final ObjectError MYSIGN_LOGIN_USER_NOT_EXIST = new ObjectError("login.user.notexist", "Tài khoản không tồn tại", "Account does not exist");
    public static final ObjectError MYSIGN_LOGIN_PASSWORD_INVALID = new ObjectError("login.user.passwordwrong", "Tài khoản hoặc mật khẩu không chính xác", "Invalid username or password");
    public static final ObjectError MYSIGN_LOGIN_USER_DISABLED = new ObjectError("login.user.disable", "Tài khoản bị dừng hoạt động", "Account has been disabled");
    public static final ObjectError MYSIGN_LOGIN_USER_LOCKED = new ObjectError("login.user.locked", "Tài khoản bị khóa", "Account has been locked");
    /**
     * It has the same texts as the LIMITED_DEVICE login entry near the end of the class, under a
     * different code.
     */
    public static final ObjectError MYSIGN_LOGIN_DEVICE_LIMIT_EXCEEDED = new ObjectError("login.limited.device", "Vượt quá số lượng thiết bị đăng ký", "Maximum number of registered devices exceeded");

    /**
     * OTP_CURRENTLY_VALID repeats the English text of OTP_CURRENT_VALID. The objects and codes
     * differ, so an identity check against one misses the other.
     */
    public static final ObjectError OTP_CURRENTLY_VALID = new ObjectError("send.otp.currentvalid", "Mã OTP hiện tại vẫn còn hiệu lực", "The current OTP is still valid");

    /**
     * The change.password.* codes group password-change outcomes. Their texts repeat those of
     * earlier underscore-coded password and OTP entries, so each of these outcomes exists under at
     * least two codes.
     */
    public static final ObjectError CHANGE_PASSWORD_OLD_PASSWORD_INVALID = new ObjectError("change.password.oldwrong", "Mật khẩu hiện tại không đúng", "Current password is incorrect");
    public static final ObjectError CHANGE_PASSWORD_NEW_PASSWORD_ALREADY_USED = new ObjectError("change.password.newpassused", "Mật khẩu mới đã được sử dụng trước đó", "The new password has been used previously");
    public static final ObjectError CHANGE_PASSWORD_OTP_EXPIRED = new ObjectError("change.password.expiredotp", "Mã OTP đã hết hạn", "OTP has expired");
    public static final ObjectError CHANGE_PASSWORD_OTP_INVALID = new ObjectError("change.password.otpwrong", "Mã OTP không đúng", "Invalid OTP");

    public static final ObjectError SSO_ERROR = new ObjectError("sso.exception", "Hệ thống SSO có lỗi", "SSO system error");
    public static final ObjectError CONFIGURATION_MISSING = new ObjectError("missing.config", "Thiếu thông tin cấu hình hệ thống", "System configuration is missing");
    public static final ObjectError CLOUD_CA_ERROR = new ObjectError("cloudca.reponse.error", "Hệ thống Cloud CA có lỗi", "Cloud CA system error");
    public static final ObjectError LOGIN_OTHER_DEVICE = new ObjectError("device.logined.other.device", "Tài khoản đã đăng nhập trên thiết bị khác", "The account is already logged in on another device");

    /**
     * The code is the bare word "exception". It differs from PROCESS_ERROR and GENERAL_ERROR_500,
     * which carry other codes for a generic failure.
     */
    public static final ObjectError SERVER_EXCEPTION = new ObjectError("exception", "Đã xảy ra lỗi hệ thống", "A system error occurred");

    /**
     * From here the codes become digit strings. They are Strings, not numbers, so comparisons are
     * textual: "58001" equals only "58001", and neither the int 58001 nor "058001" matches. The
     * six SYSTEM_BUSY entries starting here share identical texts, so errorCode alone
     * distinguishes them.
     */
    public static final ObjectError SYSTEM_BUSY_58001 = new ObjectError("58001", "Hệ thống bận, vui lòng thử lại sau", "System is busy, please try again later");
    public static final ObjectError SYSTEM_BUSY_58002 = new ObjectError("58002", "Hệ thống bận, vui lòng thử lại sau", "System is busy, please try again later");
    public static final ObjectError SYSTEM_BUSY_58003 = new ObjectError("58003", "Hệ thống bận, vui lòng thử lại sau", "System is busy, please try again later");
    public static final ObjectError SYSTEM_BUSY_58004 = new ObjectError("58004", "Hệ thống bận, vui lòng thử lại sau", "System is busy, please try again later");
    public static final ObjectError SYSTEM_BUSY_58005 = new ObjectError("58005", "Hệ thống bận, vui lòng thử lại sau", "System is busy, please try again later");
    public static final ObjectError SYSTEM_BUSY_58006 = new ObjectError("58006", "Hệ thống bận, vui lòng thử lại sau", "System is busy, please try again later");
    /**
     * For digit-coded entries, the identifier suffix repeats the code, as with
     * INVALID_CLIENT_ID_58007 and "58007"; keep the suffix and the literal equal when adding one.
     * INVALID_CLIENT_ID_58032 reports a bad client ID too, with other wording.
     */
    public static final ObjectError INVALID_CLIENT_ID_58007 = new ObjectError("58007", "Mã ứng dụng tích hợp không hợp lệ. Vui lòng kiểm tra lại!", "Invalid client ID. Please check and try again");
    public static final ObjectError USER_NOT_EXIST_58008 = new ObjectError("58008", "Tài khoản người dùng không tồn tại", "User account does not exist");
    public static final ObjectError USER_ALREADY_EXIST_58009 = new ObjectError("58009", "Tài khoản người dùng đã tồn tại", "User account already exists");
    public static final ObjectError CERT_ID_NOT_EXIST_58010 = new ObjectError("58010", "Mã chứng thư số không tồn tại", "Certificate ID does not exist");
    public static final ObjectError SIGN_TRANSACTION_NOT_EXIST_58011 = new ObjectError("58011", "Giao dịch ký không tồn tại. Vui lòng kiểm tra lại yêu cầu ký!", "Signing transaction does not exist. Please check the signing request");
    /**
     * Codes 58012 to 58020 each name one request field that was absent: client ID, user,
     * certificate ID, subject DN, password, key length, key algorithm, username and password
     * again.
     */
    public static final ObjectError CLIENT_ID_NOT_FOUND_58012 = new ObjectError("58012", "Không tìm thấy mã ứng dụng (Client ID) trong yêu cầu", "Client ID not found in the request");
    public static final ObjectError USER_ID_NOT_FOUND_58013 = new ObjectError("58013", "Không tìm thấy tài khoản người dùng trong yêu cầu", "User account not found in the request");
    public static final ObjectError CERT_ID_NOT_FOUND_58014 = new ObjectError("58014", "Không tìm thấy mã chứng thư số trong yêu cầu", "Certificate ID not found in the request");
    public static final ObjectError SUBJECT_DN_NOT_FOUND_58015 = new ObjectError("58015", "Không tìm thấy trường dữ liệu subject DN trong yêu cầu", "Subject DN field not found in the request");
    public static final ObjectError USER_PASSWORD_NOT_FOUND_58016 = new ObjectError("58016", "Không tìm thấy mật khẩu người dùng trong yêu cầu", "User password not found in the request");
    public static final ObjectError SIGNING_KEY_LENGTH_NOT_FOUND_58017 = new ObjectError("58017", "Không tìm thấy độ dài khóa ký trong yêu cầu", "Signing key length not found in the request");
    public static final ObjectError SIGNING_KEY_ALGORITHM_NOT_FOUND_58018 = new ObjectError("58018", "Không tìm thấy thuật toán khóa ký trong yêu cầu", "Signing key algorithm not found in the request");
    public static final ObjectError USERNAME_NOT_FOUND_58019 = new ObjectError("58019", "Không tìm thấy tên người dùng trong yêu cầu", "Username not found in the request");
    /**
     * The texts of 58016 and 58020 are identical. A caller that must react to one and not the
     * other has to compare errorCode.
     */
    public static final ObjectError USER_PASSWORD_NOT_FOUND_58020 = new ObjectError("58020", "Không tìm thấy mật khẩu người dùng trong yêu cầu", "User password not found in the request");
    /**
     * The digit codes are not contiguous: no constant in this class carries 58021 to 58030. The
     * class has no lookup from a code string to a constant, so a caller receiving an unlisted code
     * has to handle it on its own.
     */
    public static final ObjectError PROFILE_ID_NOT_FOUND_58031 = new ObjectError("58031", "Không tìm thấy Profile ID trong yêu cầu", "Profile ID not found in the request");
    public static final ObjectError INVALID_CLIENT_ID_58032 = new ObjectError("58032", "Mã ứng dụng (Client ID) không hợp lệ", "Invalid client ID");
    public static final ObjectError NEW_PASSWORD_NOT_FOUND_58033 = new ObjectError("58033", "Không tìm thấy mật khẩu mới trong yêu cầu", "New password not found in the request");
    public static final ObjectError SMS_OTP_NOT_FOUND_58034 = new ObjectError("58034", "Không tìm thấy SMS OTP trong yêu cầu", "SMS OTP not found in the request");
    public static final ObjectError EMAIL_OTP_NOT_FOUND_58035 = new ObjectError("58035", "Không tìm thấy Email OTP trong yêu cầu", "Email OTP not found in the request");
    /**
     * Two entries describe a bad refresh token: REFRESH_TOKEN_INVALID with a symbolic code, and
     * this one with "58036".
     */
    public static final ObjectError REFRESH_TOKEN_INVALID_58036 = new ObjectError("58036", "Trường dữ liệu refresh_token không hợp lệ", "Invalid refresh_token field");

    /**
     * Entries 58037, 58042, 58043 and 58044 share every text, so the code is the sole difference
     * between them.
     */
    public static final ObjectError USER_AUTHENTICATION_FAILED_58037 = new ObjectError("58037", "Xác thực người dùng thất bại, vui lòng thử lại sau", "User authentication failed, please try again later");
    public static final ObjectError SESSION_EXPIRED_58038 = new ObjectError("58038", "Phiên sử dụng đã hết hạn, vui lòng đăng nhập lại", "Session has expired, please log in again");
    /**
     * The same request-format texts recur under 58071, 58100, 400 and 66665. The Vietnamese text
     * here ends with a period where the others do not, and the English wording varies between
     * groups, so text equality is not a reliable grouping key.
     */
    public static final ObjectError INVALID_REQUEST_58039 = new ObjectError("58039", "Yêu cầu có thông tin không hợp lệ hoặc sai định dạng, vui lòng thử lại sau.", "Request contains invalid or incorrectly formatted information, please try again later");
    public static final ObjectError SYSTEM_BUSY_58040 = new ObjectError("58040", "Hệ thống bận, vui lòng thử lại sau", "System is busy, please try again later");
    public static final ObjectError SYSTEM_BUSY_58041 = new ObjectError("58041", "Hệ thống bận, vui lòng thử lại sau", "System is busy, please try again later");
    public static final ObjectError USER_AUTHENTICATION_FAILED_58042 = new ObjectError("58042", "Xác thực người dùng thất bại, vui lòng thử lại sau", "User authentication failed, please try again later");
    public static final ObjectError USER_AUTHENTICATION_FAILED_58043 = new ObjectError("58043", "Xác thực người dùng thất bại, vui lòng thử lại sau", "User authentication failed, please try again later");
    public static final ObjectError USER_AUTHENTICATION_FAILED_58044 = new ObjectError("58044", "Xác thực người dùng thất bại, vui lòng thử lại sau", "User authentication failed, please try again later");

    /**
     * Every GENERAL_ERROR_ entry, here and in later blocks, carries the same two texts. getDesc
     * returns the same message for any of them, and only errorCode keeps them apart.
     */
    public static final ObjectError GENERAL_ERROR_58045 = new ObjectError("58045", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_58046 = new ObjectError("58046", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");


    public static final ObjectError GENERAL_ERROR_58047 = new ObjectError("58047", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58048 = new ObjectError("58048", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58049 = new ObjectError("58049", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58050 = new ObjectError("58050", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58051 = new ObjectError("58051", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58052 = new ObjectError("58052", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58053 = new ObjectError("58053", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58054 = new ObjectError("58054", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    /**
     * Entries 58055 to 58070 cover single fields of a signing request. A field tends to get one
     * code for missing or malformed and another for invalid, as with 58055 and 58063 for
     * credentialID.
     */
    public static final ObjectError CREDENTIAL_ID_MISSING_OR_INVALID_58055 = new ObjectError("58055", "Thông tin mã chứng thư số (credentialID) thiếu hoặc sai định dạng", "Credential ID is missing or has an invalid format");

    public static final ObjectError NUM_SIGNATURES_MISSING_OR_INVALID_58056 = new ObjectError("58056", "Thông tin số lượng chữ ký (numSignatures) thiếu hoặc sai định dạng", "Number of signatures (numSignatures) is missing or has an invalid format");

    public static final ObjectError NUM_SIGNATURES_INVALID_58057 = new ObjectError("58057", "Thông tin số lượng chữ ký (numSignatures) không hợp lệ", "Invalid number of signatures (numSignatures)");

    /**
     * 58058 compares a signature count with the number of signing requests, and 58059 compares a
     * document count with it. They are separate codes with separate texts.
     */
    public static final ObjectError NUM_SIGNATURES_MISMATCH_58058 = new ObjectError("58058", "Thông tin số lượng chữ ký (numSignatures) không tương ứng với số lượng yêu cầu ký số.", "Number of signatures (numSignatures) does not match the number of signing requests");

    public static final ObjectError NUM_DOCUMENTS_MISMATCH_58059 = new ObjectError("58059", "Thông tin số lượng tài liệu không tương ứng với số lượng yêu cầu ký số", "Number of documents does not match the number of signing requests");

    public static final ObjectError DOCUMENT_HASH_MISSING_58060 = new ObjectError("58060", "Thiếu trường dữ liệu mã băm của tài liệu ký", "Document hash field is missing");

    public static final ObjectError SIGNING_REQUEST_EXPIRED_58061 = new ObjectError("58061", "Yêu cầu ký đã hết hạn. Vui lòng gửi lại yêu cầu ký!", "Signing request has expired. Please send the signing request again");

    public static final ObjectError USER_REJECTED_AUTHENTICATION_58062 = new ObjectError("58062", "Người dùng từ chối yêu cầu xác thực ký!", "User rejected the signing authentication request");

    public static final ObjectError CREDENTIAL_ID_INVALID_58063 = new ObjectError("58063", "Thông tin mã chứng thư số (credentialID) không hợp lệ", "Invalid credential ID");

    public static final ObjectError SAD_MISSING_OR_INVALID_58064 = new ObjectError("58064", "Thông tin mã chứng thư mã xác thực (SAD) thiếu hoặc sai định dạng", "SAD is missing or has an invalid format");

    public static final ObjectError SAD_INVALID_58065 = new ObjectError("58065", "Thông tin mã chứng thư mã xác thực (SAD) không hợp lệ", "Invalid SAD");

    public static final ObjectError HASH_EMPTY_58066 = new ObjectError("58066", "Trường dữ liệu mã băm rỗng", "Hash field is empty");
    
    public static final ObjectError HASH_INVALID_58067 = new ObjectError("58067", "Trường dữ liệu mã băm không hợp lệ", "Invalid hash field");

    public static final ObjectError SIGN_ALGORITHM_MISSING_OR_INVALID_58068 = new ObjectError("58068", "Thông tin thuật toán ký số (signAlgo) thiếu hoặc sai định dạng", "Signing algorithm (signAlgo) is missing or has an invalid format");

    public static final ObjectError SIGN_ALGORITHM_INVALID_58069 = new ObjectError("58069", "Thông tin thuật toán ký số (signAlgo) không hợp lệ", "Invalid signing algorithm (signAlgo)");

    public static final ObjectError HASH_ALGORITHM_MISSING_OR_INVALID_58070 = new ObjectError("58070", "Thông tin thuật toán mã băm (hashAlgo) thiếu hoặc sai định dạng", "Hash algorithm (hashAlgo) is missing or has an invalid format");

    public static final ObjectError INVALID_REQUEST_58071 = new ObjectError("58071", "Yêu cầu có thông tin không hợp lệ hoặc sai định dạng, vui lòng thử lại sau", "Request contains invalid or incorrectly formatted information, please try again later");

    public static final ObjectError GENERAL_ERROR_58072 = new ObjectError("58072", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58073 = new ObjectError("58073", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58074 = new ObjectError("58074", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58075 = new ObjectError("58075", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58076 = new ObjectError("58076", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58077 = new ObjectError("58077", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58078 = new ObjectError("58078", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    /**
     * 58079 repeats the locked-account English text of login.user.locked and of its
     * underscore-coded twin.
     */
    public static final ObjectError ACCOUNT_LOCKED_58079 = new ObjectError("58079", "Tài khoản đã bị khóa", "Account has been locked");

    /**
     * 58080 and 58081 have counterparts, 59111 and 59112, that carry a processing-error prefix in
     * both languages.
     */
    public static final ObjectError CERTIFICATE_CHAIN_NOT_FOUND_58080 = new ObjectError("58080", "Không tìm thấy chuỗi chứng thư số trong yêu cầu", "Certificate chain not found in the request");

    public static final ObjectError CERTIFICATE_CHAIN_INVALID_58081 = new ObjectError("58081", "Chuỗi chứng thư số không hợp lệ", "Invalid certificate chain");

    public static final ObjectError CLIENT_PASSWORD_NOT_FOUND_58082 = new ObjectError("58082", "Không tìm thấy mật khẩu mã ứng dụng trong yêu cầu", "Client password not found in the request");

    public static final ObjectError GENERAL_ERROR_58083 = new ObjectError("58083", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    /**
     * Entries 58084 to 58088 cover the device CSR and device details of a request. Entries 59063
     * to 59067 later repeat them under a device-registration prefix.
     */
    public static final ObjectError DEVICE_CSR_NOT_FOUND_58084 = new ObjectError("58084", "Lỗi xử lý - Không tìm thấy thông tin CSR thiết bị trong yêu cầu", "Processing error - Device CSR information not found in the request");

    public static final ObjectError DEVICE_CSR_INVALID_58085 = new ObjectError("58085", "Lỗi xử lý - Thông tin CSR thiết bị không hợp lệ", "Processing error - Invalid device CSR information");

    public static final ObjectError DEVICE_INFO_NOT_FOUND_58086 = new ObjectError("58086", "Lỗi xử lý - Không tìm thấy thông tin thiết bị trong yêu cầu", "Processing error - Device information not found in the request");

    public static final ObjectError DEVICE_ID_NOT_FOUND_58087 = new ObjectError("58087", "Lỗi xử lý - Không tìm thấy ID thiết bị trong yêu cầu", "Processing error - Device ID not found in the request");

    public static final ObjectError DEVICE_NAME_NOT_FOUND_58088 = new ObjectError("58088", "Lỗi xử lý - Không tìm thấy tên thiết bị trong yêu cầu", "Processing error - Device name not found in the request");

    public static final ObjectError AUTH_CODE_NOT_FOUND_58089 = new ObjectError("58089", "Lỗi xử lý - Không tìm thấy mã xác thực trong yêu cầu", "Processing error - Authentication code not found in the request");

    public static final ObjectError ID_NOT_FOUND_58090 = new ObjectError("58090", "Lỗi xử lý - Không tìm thấy thông tin ID trong yêu cầu", "Processing error - ID information not found in the request");

    public static final ObjectError INVALID_REQUEST_58091 = new ObjectError("58091", "Lỗi xử lý - Yêu cầu không hợp lệ", "Processing error - Invalid request");

    public static final ObjectError INVALID_OR_EXPIRED_REQUEST_58092 = new ObjectError("58092", "Lỗi xử lý - Yêu cầu không hợp lệ hoặc đã hết hạn", "Processing error - Invalid or expired request");

    public static final ObjectError GENERAL_ERROR_58093 = new ObjectError("58093", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    /**
     * 58094 and 58095 have later twins, 59053 and 59055, with a processing-error prefix.
     */
    public static final ObjectError PHONE_NUMBER_TOO_LONG_58094 = new ObjectError("58094", "Thông tin số điện thoại vượt quá giới hạn ký tự cho phép", "Phone number exceeds the maximum allowed length");

    public static final ObjectError EMAIL_TOO_LONG_58095 = new ObjectError("58095", "Thông tin email vượt quá giới hạn ký tự cho phép", "Email exceeds the maximum allowed length");

    public static final ObjectError OTP_DELIVERY_CONFIG_UNAVAILABLE_58096 = new ObjectError("58096", "Lỗi xử lý - Cấu hình gửi SMS/Email OTP(s) không khả dụng", "Processing error - SMS/Email OTP delivery configuration is unavailable");

    public static final ObjectError OTP_NOT_FOUND_58097 = new ObjectError("58097", "Lỗi xử lý - Không tìm thấy OTP trong yêu cầu", "Processing error - OTP not found in the request");

    public static final ObjectError QR_CODE_NOT_USED_58098 = new ObjectError("58098", "Lỗi xử lý - QR Code không được sử dụng", "Processing error - QR Code is not used");

    public static final ObjectError QR_CODE_INVALID_OR_EXPIRED_58099 = new ObjectError("58099", "Lỗi xử lý - QR Code không hợp lệ hoặc đã hết hạn", "Processing error - QR Code is invalid or has expired");

    public static final ObjectError INVALID_REQUEST_58100 = new ObjectError("58100", "Yêu cầu có thông tin không hợp lệ hoặc sai định dạng, vui lòng thử lại sau", "Request contains invalid or incorrectly formatted information, please try again later");

    /**
     * Entries 58101 to 58108 each describe one field of an authorization request: grant type,
     * authorization code, redirect URI, scope and response type.
     */
    public static final ObjectError GRANT_TYPE_INVALID_58101 = new ObjectError("58101", "Lỗi xử lý - Trường dữ liệu Grant type không hợp lệ", "Processing error - Invalid Grant type");

    public static final ObjectError AUTHORIZATION_CODE_MISSING_58102 = new ObjectError("58102", "Lỗi xử lý - Thiếu dữ liệu mã ủy quyền (authorization code)", "Processing error - Authorization code is missing");

    public static final ObjectError AUTHORIZATION_CODE_INVALID_58103 = new ObjectError("58103", "Lỗi xử lý - Dữ liệu mã ủy quyền (authorization code) không hợp lệ", "Processing error - Invalid authorization code");

    /**
     * 58104 and 58105 have identical texts, so the code is the only difference between these two
     * objects.
     */
    public static final ObjectError REDIRECT_URI_MISSING_58104 = new ObjectError("58104", "Lỗi xử lý - Thiếu dữ liệu Redirect URI", "Processing error - Redirect URI is missing");

    public static final ObjectError REDIRECT_URI_MISSING_58105 = new ObjectError("58105", "Lỗi xử lý - Thiếu dữ liệu Redirect URI", "Processing error - Redirect URI is missing");

    public static final ObjectError AUTHORIZATION_CODE_INVALID_OR_EXPIRED_58106 = new ObjectError("58106", "Lỗi xử lý - Mã ủy quyền is không hợp lệ hoặc đã hết hạn", "Processing error - Authorization code is invalid or has expired");

    public static final ObjectError SCOPE_INVALID_OR_EXPIRED_58107 = new ObjectError("58107", "Lỗi xử lý - Scope không hợp lệ hoặc đã hết hạn", "Processing error - Scope is invalid or has expired");



	public static final ObjectError RESPONSE_TYPE_INVALID_OR_EXPIRED_58108 = new ObjectError(
			"58108", 
			"Lỗi xử lý - Response type không hợp lệ hoặc đã hết hạn", 
			"Processing error - Response type is invalid or has expired");

	public static final ObjectError GENERAL_ERROR_58109 = new ObjectError(
			"58109", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	public static final ObjectError GENERAL_ERROR_58110 = new ObjectError(
			"58110", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	/**
	 * The "register the current device again" texts appear under many codes: 58111, 58112, 59007,
	 * 59010, 59012, 59025 to 59028, 59046, 59083, 59089, 59090, 59128, 59134 to 59145 and 59150. A
	 * set built from them must list each code, because the class offers no grouping by text.
	 */
	public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_58111 = new ObjectError(
			"58111", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
			"Mobile device authentication data error - Please register the current device again");

	public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_58112 = new ObjectError(
			"58112", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
			"Mobile device authentication data error - Please register the current device again");

	/**
	 * Entries 58113 to 58117 give separate codes to a missing PIN, a missing or bad OTP, both
	 * missing or bad, a bad PIN, and a bad or expired OTP.
	 */
	public static final ObjectError PIN_MISSING_58113 = new ObjectError(
			"58113", 
			"Lỗi xử lý - Thiếu dữ liệu 'PIN'",
			"Processing error - 'PIN' data is missing");

	public static final ObjectError OTP_MISSING_OR_INVALID_58114 = new ObjectError(
			"58114", 
			"Lỗi xử lý - Dữ liệu 'OTP' bị thiếu hoặc không hợp lệ",
			"Processing error - 'OTP' data is missing or invalid");

	public static final ObjectError PIN_AND_OTP_MISSING_OR_INVALID_58115 = new ObjectError(
			"58115", 
			"Lỗi xử lý - Dữ liệu 'PIN' và 'OTP' bị thiếu hoặc không hợp lệ",
			"Processing error - 'PIN' and 'OTP' data is missing or invalid");

	public static final ObjectError PIN_INVALID_58116 = new ObjectError(
			"58116", 
			"Lỗi xử lý - PIN không hợp lệ",
			"Processing error - Invalid PIN");

	public static final ObjectError OTP_INVALID_OR_EXPIRED_58117 = new ObjectError(
			"58117", 
			"Lỗi xử lý - OTP không hợp lệ hoặc đã hết hạn",
			"Processing error - OTP is invalid or has expired");

	public static final ObjectError GENERAL_ERROR_58118 = new ObjectError(
			"58118", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	public static final ObjectError GENERAL_ERROR_58119 = new ObjectError(
			"58119", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	public static final ObjectError SESSION_SIGNING_NOT_SUPPORTED_58120 = new ObjectError(
			"58120", 
			"Lỗi xử lý - Hệ thống không hỗ trợ ký lưu phiên với cấu hình hiện tại",
			"Processing error - The system does not support session-based signing with the current configuration");

	/**
	 * 58121 and 59118 both report that the device limit was reached. They share the English text,
	 * but the Vietnamese wording and the codes differ.
	 */
	public static final ObjectError MAX_DEVICE_LIMIT_REACHED_58121 = new ObjectError(
			"58121", 
			"Lỗi xử lý - Số lượng thiết bị đã đạt tối đa.",
			"Processing error - Maximum number of devices has been reached");

	public static final ObjectError GENERAL_ERROR_58122 = new ObjectError(
			"58122", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	public static final ObjectError GENERAL_ERROR_58123 = new ObjectError(
			"58123", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	/**
	 * It is declared before 58128 to 58130 although its code is higher. Declaration order among
	 * these statics has no effect, since each value is set once when the class is initialized. Its
	 * errorDesc holds English text after the Vietnamese prefix, so both languages yield mostly
	 * English output.
	 */
	public static final ObjectError API_REQUEST_QUOTA_EXCEEDED_58131 = new ObjectError(
			"58131", 
			"Lỗi xử lý - You have exhausted your API Request Quota",
			"Processing error - You have exhausted your API request quota");

	public static final ObjectError GENERAL_ERROR_58128 = new ObjectError(
			"58128", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	public static final ObjectError GENERAL_ERROR_58129 = new ObjectError(
			"58129", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	public static final ObjectError GENERAL_ERROR_58130 = new ObjectError(
			"58130", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	public static final ObjectError LOGIN_REQUIRED_58138 = new ObjectError(
			"58138", 
			"Lỗi xử lý - Vui lòng đăng nhập lại",
			"Processing error - Please log in again");

	/**
	 * The 59 series starts here. As in the 58 series, the identifier suffix repeats the code.
	 */
	public static final ObjectError GENERAL_ERROR_59001 = new ObjectError(
			"59001", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	public static final ObjectError GENERAL_ERROR_59002 = new ObjectError(
			"59002", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	public static final ObjectError GENERAL_ERROR_59003 = new ObjectError(
			"59003", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	public static final ObjectError GENERAL_ERROR_59004 = new ObjectError(
			"59004", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	public static final ObjectError GENERAL_ERROR_59005 = new ObjectError(
			"59005", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	public static final ObjectError GENERAL_ERROR_59006 = new ObjectError(
			"59006", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59007 = new ObjectError(
			"59007", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
			"Mobile device authentication data error - Please register the current device again");

	public static final ObjectError GENERAL_ERROR_59008 = new ObjectError(
			"59008", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	public static final ObjectError MYSIGN_NO_ACTIVE_CERTIFICATE_59009 = new ObjectError(
			"59009", 
			"Tài khoản Mysign không có chứng thư hoạt động hoặc thông tin tài khoản không đúng. Vui lòng kiểm tra tài khoản MySign!",
			"MySign account has no active certificate or the account information is incorrect. Please check your MySign account");

	public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59010 = new ObjectError(
			"59010", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
			"Mobile device authentication data error - Please register the current device again");

	public static final ObjectError USER_ID_ALREADY_REGISTERED_59011 = new ObjectError(
			"59011", 
			"Lỗi xử lý - ID người dùng đã được đăng ký",
			"Processing error - User ID is already registered");

	public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59012 = new ObjectError(
			"59012", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
			"Mobile device authentication data error - Please register the current device again");

	/**
	 * 59013 has the meaning of 58010 but adds the processing-error prefix in both languages.
	 */
	public static final ObjectError CERT_ID_NOT_EXIST_59013 = new ObjectError(
			"59013", 
			"Lỗi xử lý - mã chứng thư số không tồn tại",
			"Processing error - Certificate ID does not exist");

	public static final ObjectError TRANSACTION_ID_NOT_EXIST_59014 = new ObjectError(
			"59014", 
			"Lỗi xử lý - ID giao dịch không tồn tại",
			"Processing error - Transaction ID does not exist");

	/**
	 * 59015 and 59016 both concern the client ID, the first an incorrect one and the second an
	 * invalid one, under separate codes. 59017 and 59018 make the same split for the user ID.
	 */
	public static final ObjectError INVALID_CLIENT_ID_59015 = new ObjectError(
			"59015", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Sai mã ứng dụng",
			"Mobile device authentication data error - Incorrect client ID");

	public static final ObjectError INVALID_CLIENT_ID_59016 = new ObjectError(
			"59016", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Mã ứng dụng không hợp lệ",
			"Mobile device authentication data error - Invalid client ID");

	public static final ObjectError INVALID_USER_ID_59017 = new ObjectError(
			"59017", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Sai ID người dùng",
			"Mobile device authentication data error - Incorrect user ID");

	public static final ObjectError INVALID_USER_ID_59018 = new ObjectError(
			"59018", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - ID người dùng không hợp lệ",
			"Mobile device authentication data error - Invalid user ID");

	/**
	 * 59019 and 59022 share their texts, as do 59020, 59021 and 59023, while 59024 is the expired
	 * case. Identical texts under several codes mean that getDesc cannot reveal which code was
	 * hit.
	 */
	public static final ObjectError SIGNING_EXPIRATION_MISSING_59019 = new ObjectError(
			"59019", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Thiếu thời hạn ký số",
			"Mobile device authentication data error - Signing expiration time is missing");

	public static final ObjectError SIGNING_EXPIRATION_INVALID_59020 = new ObjectError(
			"59020", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Thời hạn ký số không hợp lệ",
			"Mobile device authentication data error - Invalid signing expiration time");

	public static final ObjectError SIGNING_EXPIRATION_INVALID_59021 = new ObjectError(
			"59021", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Thời hạn ký số không hợp lệ",
			"Mobile device authentication data error - Invalid signing expiration time");

	public static final ObjectError SIGNING_EXPIRATION_MISSING_59022 = new ObjectError(
			"59022", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Thiếu thời hạn ký số",
			"Mobile device authentication data error - Signing expiration time is missing");

	public static final ObjectError SIGNING_EXPIRATION_INVALID_59023 = new ObjectError(
			"59023", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Thời hạn ký số không hợp lệ",
			"Mobile device authentication data error - Invalid signing expiration time");

	public static final ObjectError SIGNING_EXPIRATION_EXPIRED_59024 = new ObjectError(
			"59024", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Thời hạn ký số đã hết",
			"Mobile device authentication data error - Signing expiration time has expired");

	public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59025 = new ObjectError(
			"59025", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
			"Mobile device authentication data error - Please register the current device again");

	public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59026 = new ObjectError(
			"59026", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
			"Mobile device authentication data error - Please register the current device again");

	public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59027 = new ObjectError(
			"59027", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
			"Mobile device authentication data error - Please register the current device again");

	public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59028 = new ObjectError(
			"59028", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
			"Mobile device authentication data error - Please register the current device again");

	public static final ObjectError INVALID_CERT_ID_59029 = new ObjectError(
			"59029", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Sai mã chứng thư số",
			"Mobile device authentication data error - Incorrect certificate ID");

	/**
	 * 59030 and 59031 have identical texts, so errorCode is the sole difference between them.
	 */
	public static final ObjectError INVALID_DATA_59030 = new ObjectError(
			"59030", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Sai thông tin",
			"Mobile device authentication data error - Invalid information");

	public static final ObjectError INVALID_DATA_59031 = new ObjectError(
			"59031", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Sai thông tin",
			"Mobile device authentication data error - Invalid information");

	

    /**
     * This block returns to one-line declarations. The identifier suffix still repeats the code.
     */
    public static final ObjectError CERT_ID_ALREADY_EXIST_59032 = new ObjectError("59032", "Lỗi xử lý - Mã chứng thư số đã tồn tại", "Processing error - Certificate ID already exists");
    public static final ObjectError NO_VALID_CERT_OR_ACCOUNT_NOT_EXIST_59033 = new ObjectError("59033", "Tài khoản không có chứng thư số hợp lệ hoặc không tồn tại. Vui lòng kiểm tra lại.", "Account does not have a valid certificate or does not exist. Please check and try again");
    /**
     * 59033 covers a missing valid certificate or a missing account, while 59034 covers only the
     * missing certificate.
     */
    public static final ObjectError NO_VALID_CERT_59034 = new ObjectError("59034", "Tài khoản không có chứng thư số hợp lệ. Vui lòng kiểm tra lại.", "Account does not have a valid certificate. Please check and try again");
    public static final ObjectError MAX_CERT_LIMIT_REACHED_59035 = new ObjectError("59035", "Lỗi xử lý - Người dùng đã đạt tối đa số lượng chứng thư số", "Processing error - Maximum number of certificates for the user has been reached");
    public static final ObjectError USER_BLOCKED_59036 = new ObjectError("59036", "Lỗi xử lý - Người dùng đã bị chặn", "Processing error - User has been blocked");
    /**
     * Here and at 59048, errorDesc keeps an English phrase after the Vietnamese prefix, so getDesc
     * returns mostly English text for every language.
     */
    public static final ObjectError SIGNING_KEY_INACTIVE_59037 = new ObjectError("59037", "Lỗi xử lý - Signing key is inactive", "Processing error - Signing key is inactive");
    public static final ObjectError MAX_USER_LIMIT_REACHED_59038 = new ObjectError("59038", "Lỗi xử lý - Số lượng người dùng đã đạt tối đa", "Processing error - Maximum number of users has been reached");
    public static final ObjectError DEVICE_REGISTRATION_NOT_ALLOWED_59039 = new ObjectError("59039", "Lỗi xử lý - Hệ thống không cho phép đăng ký thiết bị", "Processing error - Device registration is not allowed");
    public static final ObjectError CLIENT_ID_NOT_FOUND_59040 = new ObjectError("59040", "Lỗi xử lý - Không tìm thấy mã ứng dụng trong yêu cầu", "Processing error - Client ID not found in the request");
    public static final ObjectError USER_ID_NOT_FOUND_59041 = new ObjectError("59041", "Lỗi xử lý - Không tìm thấy ID người dùng trong yêu cầu", "Processing error - User ID not found in the request");
    public static final ObjectError CERTIFICATE_ID_NOT_FOUND_59042 = new ObjectError("59042", "Lỗi xử lý - Không tìm thấy mã chứng thư số trong yêu cầu", "Processing error - Certificate ID not found in the request");
    public static final ObjectError SIGNING_NOT_ALLOWED_59043 = new ObjectError("59043", "Lỗi xử lý - Hệ thống không cho phép ký số", "Processing error - Digital signing is not allowed by the system");
    public static final ObjectError PASSWORD_NOT_FOUND_59044 = new ObjectError("59044", "Lỗi xử lý - Không tìm thấy mật khẩu trong yêu cầu", "Processing error - Password not found in the request");
    public static final ObjectError KEY_GENERATION_NOT_ALLOWED_59045 = new ObjectError("59045", "Lỗi xử lý - Hệ thống không cho phép sinh khóa", "Processing error - Key generation is not allowed by the system");
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59046 = new ObjectError("59046", "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Mobile device authentication data error - Please register the current device again");
    public static final ObjectError SIGNING_INFO_NOT_FOUND_59047 = new ObjectError("59047", "Lỗi xử lý - Không tìm thấy thông tin ký số", "Processing error - Signing information not found");
    public static final ObjectError MOBILE_NUMBER_NOT_FOUND_59048 = new ObjectError("59048", "Lỗi xử lý - User mobile number not found in the request", "Processing error - User mobile number not found in the request");
    public static final ObjectError CERTIFICATE_ID_TOO_LONG_59049 = new ObjectError("59049", "Lỗi xử lý - Mã chứng thư số vượt quá giới hạn ký tự cho phép", "Processing error - Certificate ID exceeds the maximum allowed length");
    /**
     * Entries 59049 to 59055 are length or format checks on single request fields. The identifier
     * names the field, and the length limit itself is not stored in this class.
     */
    public static final ObjectError USER_ID_TOO_LONG_59050 = new ObjectError("59050", "Lỗi xử lý - ID người dùng vượt quá giới hạn ký tự cho phép", "Processing error - User ID exceeds the maximum allowed length");
    public static final ObjectError USER_NAME_TOO_LONG_59051 = new ObjectError("59051", "Lỗi xử lý - Tên người dùng vượt quá giới hạn ký tự cho phép", "Processing error - User name exceeds the maximum allowed length");
    public static final ObjectError PASSWORD_TOO_LONG_59052 = new ObjectError("59052", "Lỗi xử lý - Mật khẩu vượt quá giới hạn ký tự cho phép", "Processing error - Password exceeds the maximum allowed length");
    public static final ObjectError PHONE_NUMBER_TOO_LONG_59053 = new ObjectError("59053", "Lỗi xử lý - Số điện thoại vượt quá giới hạn ký tự cho phép", "Processing error - Phone number exceeds the maximum allowed length");
    public static final ObjectError EMAIL_INVALID_59054 = new ObjectError("59054", "Lỗi xử lý - Email không hợp lệ", "Processing error - Invalid email");
    public static final ObjectError EMAIL_TOO_LONG_59055 = new ObjectError("59055", "Lỗi xử lý - Email vượt quá giới hạn ký tự cho phép", "Processing error - Email exceeds the maximum allowed length");
    public static final ObjectError SIGNING_TRANSACTION_NOT_FOUND_59056 = new ObjectError("59056", "Lỗi xử lý - Giao dịch ký không tồn tại. Vui lòng kiểm tra lại yêu cầu ký!", "Processing error - Signing transaction does not exist. Please check the signing request");
    public static final ObjectError USER_STATUS_TOO_LONG_59058 = new ObjectError("59058", "Lỗi xử lý - Trạng thái người dùng vượt quá giới hạn ký tự cho phép", "Processing error - User status exceeds the maximum allowed length");
    public static final ObjectError USER_STATUS_INVALID_59059 = new ObjectError("59059", "Lỗi xử lý - Trạng thái người dùng không hợp lệ", "Processing error - Invalid user status");
    public static final ObjectError USER_INFO_NOT_FOUND_59060 = new ObjectError("59060", "Lỗi xử lý - Không tìm thấy thông tin người dùng trong yêu cầu", "Processing error - User information not found in the request");
    /**
     * 59061 repeats 58033 with a processing-error prefix.
     */
    public static final ObjectError NEW_PASSWORD_NOT_FOUND_59061 = new ObjectError("59061", "Lỗi xử lý - Không tìm thấy mật khẩu mới trong yêu cầu", "Processing error - New password not found in the request");
    public static final ObjectError DEVICE_BIOMETRIC_NOT_SUPPORTED_59062 = new ObjectError("59062", "Lỗi đăng ký thiết bị - Thiết bị không hỗ trợ sinh trắc học", "Device registration error - Device does not support biometric authentication");
    public static final ObjectError DEVICE_CSR_NOT_FOUND_59063 = new ObjectError("59063", "Lỗi đăng ký thiết bị - Không tìm thấy CSR thiết bị trong yêu cầu", "Device registration error - Device CSR not found in the request");
    public static final ObjectError DEVICE_CSR_INVALID_59064 = new ObjectError("59064", "Lỗi đăng ký thiết bị - CSR thiết bị không hợp lệ", "Device registration error - Invalid device CSR");
    public static final ObjectError DEVICE_INFO_NOT_FOUND_59065 = new ObjectError("59065", "Lỗi đăng ký thiết bị - Không tìm thấy thông tin thiết bị trong yêu cầu", "Device registration error - Device information not found in the request");
    public static final ObjectError DEVICE_ID_NOT_FOUND_59066 = new ObjectError("59066", "Lỗi đăng ký thiết bị - Không tìm thấy ID thiết bị trong yêu cầu", "Device registration error - Device ID not found in the request");
    public static final ObjectError DEVICE_NAME_NOT_FOUND_59067 = new ObjectError("59067", "Lỗi đăng ký thiết bị - Không tìm thấy tên thiết bị trong yêu cầu", "Device registration error - Device name not found in the request");
    /**
     * 59068 and 59069 share both texts, so only the code tells them apart.
     */
    public static final ObjectError DEVICE_ALREADY_REGISTERED_59068 = new ObjectError("59068", "Lỗi đăng ký thiết bị - Thiết bị đã được đăng ký", "Device registration error - Device is already registered");
    public static final ObjectError DEVICE_ALREADY_REGISTERED_59069 = new ObjectError("59069", "Lỗi đăng ký thiết bị - Thiết bị đã được đăng ký", "Device registration error - Device is already registered");
    public static final ObjectError AUTH_CODE_NOT_FOUND_59070 = new ObjectError("59070", "Lỗi xử lý - Không tìm thấy mã xác thực trong yêu cầu", "Processing error - Authentication code not found in the request");
    public static final ObjectError DEVICE_AUTH_EXPIRED_59071 = new ObjectError("59071", "Thiết bị xác thực đã hết hạn. Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Authentication device has expired. Please register the current device again");
    /**
     * Several entries report a missing signing transaction: 58011, 59056, 59072, 59074, 16001 and
     * 14096. Of these, 58011, 59072, 16001 and 14096 share identical texts.
     */
    public static final ObjectError SIGNING_TRANSACTION_NOT_EXIST_59072 = new ObjectError("59072", "Giao dịch ký không tồn tại. Vui lòng kiểm tra lại yêu cầu ký!", "Signing transaction does not exist. Please check the signing request");
    public static final ObjectError SIGNING_TRANSACTION_EXPIRED_59073 = new ObjectError("59073", "Giao dịch ký đã hết hạn. Vui lòng kiểm tra lại yêu cầu ký!", "Signing transaction has expired. Please check the signing request");
    public static final ObjectError SIGNING_TRANSACTION_NOT_FOUND_59074 = new ObjectError("59074", "Không tìm thấy giao dịch ký", "Signing transaction not found");
    public static final ObjectError GENERAL_ERROR_59075 = new ObjectError("59075", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_59076 = new ObjectError("59076", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_59077 = new ObjectError("59077", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_59078 = new ObjectError("59078", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_59079 = new ObjectError("59079", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    /**
     * 59080 repeats both texts of 58117 under a different code.
     */
    public static final ObjectError OTP_INVALID_OR_EXPIRED_59080 = new ObjectError("59080", "Lỗi xử lý - OTP không hợp lệ hoặc đã hết hạn", "Processing error - OTP is invalid or has expired");
    public static final ObjectError CERTIFICATE_NOT_FOUND_59081 = new ObjectError("59081", "Lỗi xử lý - Không tìm thấy chứng thư số trong yêu cầu", "Processing error - Certificate not found in the request");
    public static final ObjectError DEVICE_NOT_SUPPORTED_59082 = new ObjectError("59082", "Lỗi đăng ký thiết bị - Thiết bị không hỗ trợ", "Device registration error - Device is not supported");
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59083 = new ObjectError("59083", "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Mobile device authentication data error - Please register the current device again");
    public static final ObjectError SIGNING_DOCUMENT_INVALID_59084 = new ObjectError("59084", "Lỗi xử lý - tài liệu ký số không hợp lệ", "Processing error - Invalid signing document");
    /**
     * Unlike the mobile-device entries around it, 59085 carries a processing-error prefix while
     * asking for the same re-registration, so it is not part of that identical-text group.
     */
    public static final ObjectError DEVICE_RE_REGISTRATION_REQUIRED_59085 = new ObjectError("59085", "Lỗi xử lý - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Processing error - Please register the current device again");
    /**
     * 59086 and 59087 have the meaning of 58034 and 58035 but add a processing-error prefix.
     */
    public static final ObjectError SMS_OTP_NOT_FOUND_59086 = new ObjectError("59086", "Lỗi xử lý - Không tìm thấy SMS OTP trong yêu cầu", "Processing error - SMS OTP not found in the request");
    public static final ObjectError EMAIL_OTP_NOT_FOUND_59087 = new ObjectError("59087", "Lỗi xử lý - Không tìm thấy Email OTP trong yêu cầu", "Processing error - Email OTP not found in the request");

    // Email not found
    public static final ObjectError EMAIL_NOT_FOUND_59088 = new ObjectError(
            "59088",
            "Lỗi xử lý - Không tìm thấy Email trong yêu cầu",
            "Processing error - Email not found in the request");

    // Mobile device authentication data error
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59089 = new ObjectError(
            "59089",
            "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
            "Mobile device authentication data error - Please register the current device again");

    // Mobile device authentication data error
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59090 = new ObjectError(
            "59090",
            "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
            "Mobile device authentication data error - Please register the current device again");

    // Email not found for OTP
    public static final ObjectError EMAIL_NOT_FOUND_FOR_OTP_59091 = new ObjectError(
            "59091",
            "Lỗi xử lý - Không tìm thấy Email để gửi mã OTP",
            "Processing error - Email not found for sending OTP");

    // Profile does not exist
    public static final ObjectError PROFILE_NOT_FOUND_59092 = new ObjectError(
            "59092",
            "Lỗi xử lý - Profile không tồn tại",
            "Processing error - Profile does not exist");

    // Profile ID not found
    public static final ObjectError PROFILE_ID_NOT_FOUND_59093 = new ObjectError(
            "59093",
            "Lỗi xử lý - Không tìm thấy Profile ID trong yêu cầu",
            "Processing error - Profile ID not found in the request");

    // Batch signing not supported
    public static final ObjectError BATCH_SIGNING_NOT_SUPPORTED_59094 = new ObjectError(
            "59094",
            "Lỗi xử lý - Hệ thống không hỗ trợ ký lô",
            "Processing error - Batch signing is not supported by the system");

    // Number of documents for batch signing exceeds the limit
    public static final ObjectError BATCH_DOCUMENT_LIMIT_EXCEEDED_59095 = new ObjectError(
            "59095",
            "Lỗi xử lý - Số lượng tài liệu ký lô vượt quá giới hạn",
            "Processing error - Number of documents for batch signing exceeds the limit");

    // Signing algorithm not supported (59096)
    public static final ObjectError SIGNING_ALGORITHM_NOT_SUPPORTED_59096 = new ObjectError(
            "59096",
            "Lỗi xử lý - Hệ thống không hỗ trợ thuật toán ký",
            "Processing error - Signing algorithm is not supported by the system");

    // Signing algorithm not supported (59097)
    public static final ObjectError SIGNING_ALGORITHM_NOT_SUPPORTED_59097 = new ObjectError(
            "59097",
            "Lỗi xử lý - Hệ thống không hỗ trợ thuật toán ký",
            "Processing error - Signing algorithm is not supported by the system");

    // Unable to generate the CA signing key
    public static final ObjectError CA_SIGNING_KEY_GENERATION_ERROR_59098 = new ObjectError(
            "59098",
            "Lỗi hệ thống - Không thể sinh khóa ký CA",
            "System error - Unable to generate the CA signing key");

    // Transaction ID not found
    public static final ObjectError TRANSACTION_ID_NOT_FOUND_59099 = new ObjectError(
            "59099",
            "Lỗi dữ liệu xác thực trên thiết bị di động - Không tìm thấy ID giao dịch",
            "Mobile device authentication data error - Transaction ID not found");

    // Transaction ID is invalid
    public static final ObjectError TRANSACTION_ID_INVALID_59100 = new ObjectError(
            "59100",
            "Lỗi dữ liệu xác thực trên thiết bị di động - Sai ID giao dịch",
            "Mobile device authentication data error - Incorrect transaction ID");

    // Phone number is invalid
    public static final ObjectError PHONE_NUMBER_INVALID_59101 = new ObjectError(
            "59101",
            "Lỗi xử lý - số điện thoại không hợp lệ",
            "Processing error - Invalid phone number");

    // User ID is invalid
    public static final ObjectError USER_ID_INVALID_59102 = new ObjectError(
            "59102",
            "Lỗi xử lý - ID người dùng không hợp lệ",
            "Processing error - Invalid user ID");

    // Client ID is invalid
    public static final ObjectError CLIENT_ID_INVALID_59103 = new ObjectError(
            "59103",
            "Lỗi xử lý - Mã ứng dụng không hợp lệ",
            "Processing error - Invalid client ID");

    // Email already exists
    public static final ObjectError EMAIL_ALREADY_EXISTS_59104 = new ObjectError(
            "59104",
            "Lỗi xử lý - Email đã tồn tại",
            "Processing error - Email already exists");

    // Certificate is invalid
    public static final ObjectError CERTIFICATE_INVALID_59105 = new ObjectError(
            "59105",
            "Lỗi xử lý - Chứng thư số không hợp lệ",
            "Processing error - Invalid certificate");

    // New password must be different from the old password
    public static final ObjectError NEW_PASSWORD_SAME_AS_OLD_59106 = new ObjectError(
            "59106",
            "Lỗi xử lý - Mật khẩu mới phải khác mật khẩu cũ",
            "Processing error - New password must be different from the old password");

    // Certificate ID is invalid
    public static final ObjectError CERTIFICATE_ID_INVALID_59107 = new ObjectError(
            "59107",
            "Lỗi xử lý - Mã chứng thư số không hợp lệ",
            "Processing error - Invalid certificate ID");

    // Device ID is invalid
    public static final ObjectError DEVICE_ID_INVALID_59108 = new ObjectError(
            "59108",
            "Lỗi đăng ký thiết bị - Device ID không hợp lệ",
            "Device registration error - Invalid device ID");

    // Invalid data
    public static final ObjectError INVALID_DATA_59109 = new ObjectError(
            "59109",
            "Lỗi dữ liệu xác thực trên thiết bị di động - dữ liệu không hợp lệ",
            "Mobile device authentication data error - Invalid data");

    // New password exceeds the allowed character length
    public static final ObjectError NEW_PASSWORD_TOO_LONG_59110 = new ObjectError(
            "59110",
            "Lỗi xử lý - Mật khẩu mới vượt quá giới hạn ký tự cho phép",
            "Processing error - New password exceeds the maximum allowed length");

    // Certificate chain is not found in the request
    public static final ObjectError CERTIFICATE_CHAIN_NOT_FOUND_59111 = new ObjectError(
            "59111",
            "Lỗi xử lý - Không tìm thấy chuỗi chứng thư số trong yêu cầu",
            "Processing error - Certificate chain not found in the request");

    // Certificate chain is invalid
    public static final ObjectError CERTIFICATE_CHAIN_INVALID_59112 = new ObjectError(
            "59112",
            "Lỗi xử lý - Chuỗi chứng thư số không hợp lệ",
            "Processing error - Invalid certificate chain");

    // Application name exceeds the allowed character length
    public static final ObjectError APPLICATION_NAME_TOO_LONG_59113 = new ObjectError(
            "59113",
            "Lỗi xử lý - Tên ứng dụng vượt quá giới hạn ký tự cho phép",
            "Processing error - Application name exceeds the maximum allowed length");

    // The digital certificate is invalid
    public static final ObjectError CERTIFICATE_INVALID_59114 = new ObjectError(
            "59114",
            "Chứng thư số không hợp lệ. Vui lòng kiểm tra lại!",
            "Invalid certificate. Please check and try again");

    // Certificate is not yet valid
    public static final ObjectError CERTIFICATE_NOT_YET_VALID_59115 = new ObjectError(
            "59115",
            "Lỗi xử lý - Chứng thư số chưa hợp lệ",
            "Processing error - Certificate is not yet valid");

    // Certificate is expired
    public static final ObjectError CERTIFICATE_EXPIRED_59116 = new ObjectError(
            "59116",
            "Chứng thư số đã hết hạn. Vui lòng kiểm tra lại",
            "Certificate has expired. Please check and try again");

    // OTP is invalid
    public static final ObjectError OTP_INVALID_59117 = new ObjectError(
            "59117",
            "Lỗi xử lý - OTP không hợp lệ",
            "Processing error - Invalid OTP");

    // Maximum number of devices has been reached
    public static final ObjectError MAX_DEVICE_LIMIT_REACHED_59118 = new ObjectError(
            "59118",
            "Lỗi xử lý - Đã đạt tối đa thiết bị",
            "Processing error - Maximum number of devices has been reached");

    // Invalid NumSignatures (invalid number of signatures)
    public static final ObjectError NUM_SIGNATURES_INVALID_59119 = new ObjectError(
            "59119",
            "Lỗi xử lý - Số lượng chữ ký (NumSignatures) không hợp lệ",
            "Processing error - Invalid number of signatures (NumSignatures)");

    // Feature not supported
    public static final ObjectError FEATURE_NOT_SUPPORTED_59120 = new ObjectError(
            "59120",
            "Lỗi xử lý - Hệ thống không hỗ trợ tính năng này",
            "Processing error - This feature is not supported by the system");

    // Authentication code already used for session signing
    public static final ObjectError AUTH_CODE_ALREADY_USED_59121 = new ObjectError(
            "59121",
            "Lỗi xử lý - Mã xác thực đã được sử dụng để lưu phiên",
            "Processing error - Authentication code has already been used for session signing");

    // Session signing limit exceeded
    public static final ObjectError SESSION_SIGNING_LIMIT_EXCEEDED_59122 = new ObjectError(
            "59122",
            "Lỗi xử lý - Đã hết số lượng ký lưu phiên",
            "Processing error - Session signing limit has been exhausted");

    // Authentication code has expired
    public static final ObjectError AUTH_CODE_EXPIRED_59123 = new ObjectError(
            "59123",
            "Lỗi xử lý - Mã xác thực đã hết hạn",
            "Processing error - Authentication code has expired");

    // Missing hash information in the request
    public static final ObjectError HASH_MISSING_59124 = new ObjectError(
            "59124",
            "Lỗi xử lý - Thiếu thông tim mã băm trong yêu cầu",
            "Processing error - Hash information is missing from the request");

    // Number of signatures exceeds remaining session signing count
    public static final ObjectError SIGNATURE_COUNT_EXCEEDS_SESSION_LIMIT_59125 = new ObjectError(
            "59125",
            "Lỗi xử lý - Số lượng chữ ký lớn hơn số lượng chữ ký lưu phiên còn lại",
            "Processing error - Number of signatures exceeds the remaining session signing limit");

    // validation error for the number of signatures on a mobile device
    public static final ObjectError SIGNATURE_COUNT_INVALID_59126 = new ObjectError(
            "59126",
            "Lỗi dữ liệu xác thực trên thiết bị di động - Sai số lượng chữ ký",
            "Mobile device authentication data error - Incorrect number of signatures");

    // Mobile device authentication data error - Please register the current device
    // again
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59128 = new ObjectError(
            "59128",
            "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
            "Mobile device authentication data error - Please register the current device again");

    // Invalid authorization certificate
    public static final ObjectError AUTHORIZATION_CERTIFICATE_INVALID_59129 = new ObjectError(
            "59129",
            "Lỗi dữ liệu xác thực trên thiết bị di động - Chứng thư số ủy quyền không hợp lệ",
            "Mobile device authentication data error - Invalid authorization certificate");

    // Authorization certificate is not yet valid
    public static final ObjectError AUTHORIZATION_CERTIFICATE_NOT_YET_VALID_59130 = new ObjectError(
            "59130",
            "Lỗi dữ liệu xác thực trên thiết bị di động - Chứng thư số ủy quyền chưa hợp lệ",
            "Mobile device authentication data error - Authorization certificate is not yet valid");

    // Authorization certificate has expired
    public static final ObjectError AUTHORIZATION_CERTIFICATE_EXPIRED_59131 = new ObjectError(
            "59131",
            "Lỗi dữ liệu xác thực trên thiết bị di động - Chứng thư số ủy quyền đã hết hạn",
            "Mobile device authentication data error - Authorization certificate has expired");

    // Invalid NumSignatures
    public static final ObjectError NUM_SIGNATURES_INVALID_59132 = new ObjectError(
            "59132",
            "Lỗi xử lý - Số lượng chữ ký (NumSignatures) không hợp lệ",
            "Processing error - Invalid number of signatures (NumSignatures)");

    // The system does not support signing according to the SCAL 1 standard
    public static final ObjectError SCAL1_SIGNING_NOT_SUPPORTED_59133 = new ObjectError(
            "59133",
            "Lỗi xử lý - Hệ thống không hỗ trợ ký theo tiêu chuẩn SCAL 1",
            "Processing error - The system does not support signing according to SCAL 1");

    // Mobile device authentication data error - Please register the current device
    // again
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59134 = new ObjectError(
            "59134",
            "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
            "Mobile device authentication data error - Please register the current device again");

    // Mobile device authentication data error - Please register the current device
    // again
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59135 = new ObjectError(
            "59135",
            "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
            "Mobile device authentication data error - Please register the current device again");

    // Mobile device authentication data error - Please register the current device
    // again
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59136 = new ObjectError(
            "59136",
            "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
            "Mobile device authentication data error - Please register the current device again");

    // Mobile device authentication data error - Please register the current device
    // again
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59137 = new ObjectError(
            "59137",
            "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
            "Mobile device authentication data error - Please register the current device again");

    // Mobile device authentication data error - Please register the current device
    // again
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59138 = new ObjectError(
            "59138",
            "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
            "Mobile device authentication data error - Please register the current device again");



    // 59139 - 59145 Series - Mobile Device Authentication Errors
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59139 = new ObjectError("59139", "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Mobile device authentication data error - Please register the current device again");
    /**
     * 59139 to 59145 are seven entries with identical texts. A caller reacting to this whole block
     * has to match each of the seven codes.
     */
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59140 = new ObjectError("59140", "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Mobile device authentication data error - Please register the current device again");
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59141 = new ObjectError("59141", "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Mobile device authentication data error - Please register the current device again");
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59142 = new ObjectError("59142", "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Mobile device authentication data error - Please register the current device again");
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59143 = new ObjectError("59143", "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Mobile device authentication data error - Please register the current device again");
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59144 = new ObjectError("59144", "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Mobile device authentication data error - Please register the current device again");
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59145 = new ObjectError("59145", "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Mobile device authentication data error - Please register the current device again");

    // 59146 - 59150 Series - Other Specific Errors
    public static final ObjectError CLIENT_ID_INVALID_59146 = new ObjectError("59146", "Lỗi xử lý - Sai mã ứng dụng", "Processing error - Incorrect client ID");
    /**
     * 59147 reports eSeal as unsupported. Like the other not-supported entries (59094, 59096,
     * 59097, 59120 and 59133), it has its own code.
     */
    public static final ObjectError ESEAL_NOT_SUPPORTED_59147 = new ObjectError("59147", "Lỗi xử lý - Hệ thống không hỗ trợ eSeal", "Processing error - The system does not support eSeal");
    /**
     * 59148 describes a document count over the limit in general wording, next to 59095 for batch
     * signing and 66675 for batch size.
     */
    public static final ObjectError DOCUMENT_COUNT_LIMIT_EXCEEDED_59148 = new ObjectError("59148", "Lỗi xử lý - Số lượng tài liệu vượt quá giới hạn", "Processing error - Number of documents exceeds the limit");
    /**
     * 59149 differs from 59042 only in lacking the "in the request" wording, in both languages.
     */
    public static final ObjectError CERTIFICATE_ID_NOT_FOUND_59149 = new ObjectError("59149", "Lỗi xử lý - Không tìm thấy mã chứng thư số", "Processing error - Certificate ID not found");
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59150 = new ObjectError("59150", "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Mobile device authentication data error - Please register the current device again");

    // 86000 - 86024 Series - General Errors

    public static final ObjectError GENERAL_ERROR_86000 = new ObjectError("86000", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    /**
     * The 86 block skips codes: 86006 to 86010, 86013, 86014 and 86016 have no constant here.
     */
    public static final ObjectError GENERAL_ERROR_86001 = new ObjectError("86001", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86002 = new ObjectError("86002", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86003 = new ObjectError("86003", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86004 = new ObjectError("86004", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86005 = new ObjectError("86005", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86011 = new ObjectError("86011", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86012 = new ObjectError("86012", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86015 = new ObjectError("86015", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86017 = new ObjectError("86017", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86018 = new ObjectError("86018", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86019 = new ObjectError("86019", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86020 = new ObjectError("86020", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86021 = new ObjectError("86021", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86022 = new ObjectError("86022", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86023 = new ObjectError("86023", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86024 = new ObjectError("86024", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    // 500 - General Error
    public static final ObjectError GENERAL_ERROR_500 = new ObjectError("500", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    // User, session, device, feature and request validation errors
    public static final ObjectError APPLICATION_NOT_SUPPORTED_69096 = new ObjectError("69096", "Ứng dụng không được hỗ trợ", "Application is not supported");
    /**
     * This block mixes 69xxx, 60xxx and 400 codes in no numeric order. Declaration order has no
     * effect on behaviour.
     */
    public static final ObjectError USER_INVALID_69001 = new ObjectError("69001", "Người dùng không hợp lệ", "Invalid user");
    public static final ObjectError FEATURE_EXPIRED_69069 = new ObjectError("69069", "Quá hạn sử dụng chức năng", "Feature usage period has expired");
    public static final ObjectError DURATION_INVALID_69028 = new ObjectError("69028", "Thời lượng không hợp lệ", "Invalid duration");
    public static final ObjectError USER_SESSION_NOT_FOUND_69097 = new ObjectError("69097", "Không tìm thấy phiên của người dùng", "User session not found");
    public static final ObjectError DEVICE_REGISTERED_WITH_ANOTHER_USER_60121 = new ObjectError("60121", "Thiết bị đã được đăng ký với một tài khoản khác", "Device is already registered with another account");
    public static final ObjectError USER_ALREADY_REGISTERED_FEATURE_60110 = new ObjectError("60110", "Người dùng đã đăng ký chức năng này.", "User has already registered for this feature");
    /**
     * "400" is a string code like the others. Nothing in this class ties it to an HTTP status.
     */
    public static final ObjectError INVALID_REQUEST_400 = new ObjectError("400", "Yêu cầu có thông tin không hợp lệ hoặc sai định dạng, vui lòng thử lại sau", "Request contains invalid or incorrectly formatted information. Please try again later");
    public static final ObjectError ASYNC_FIELD_INVALID_69066 = new ObjectError("69066", "Trường dữ liệu async không hợp lệ", "Invalid async field");

    // 66665 - 66677 Series - Request Specific Errors
    public static final ObjectError INVALID_REQUEST_66665 = new ObjectError("66665", "Yêu cầu có thông tin không hợp lệ hoặc sai định dạng, vui lòng thử lại sau", "Request contains invalid or incorrectly formatted information. Please try again later");
    /**
     * From 66666 to 66677, entries share the Vietnamese prefix for an unprocessable request and
     * the English "Unable to process request". 66665 above uses the general request-format text
     * instead.
     */
    public static final ObjectError REQUEST_INPUT_DATA_MISSING_66666 = new ObjectError("66666", "Không thể xử lý yêu cầu - Thiếu dữ liệu đầu vào", "Unable to process request - Input data is missing");
    public static final ObjectError RENDER_MODE_INVALID_66667 = new ObjectError("66667", "Không thể xử lý yêu cầu - Chế độ render không hợp lệ", "Unable to process request - Invalid render mode");
    public static final ObjectError FONT_TYPE_INVALID_66668 = new ObjectError("66668", "Không thể xử lý yêu cầu - Loại phông chữ không hợp lệ", "Unable to process request - Invalid font type");
    /**
     * 66669 (file does not exist) and 66670 (file not found) are separate codes with
     * near-identical meaning, and 66674 covers a deleted file.
     */
    public static final ObjectError FILE_NOT_EXIST_66669 = new ObjectError("66669", "Không thể xử lý yêu cầu - Tệp không tồn tại", "Unable to process request - File does not exist");
    public static final ObjectError FILE_NOT_FOUND_66670 = new ObjectError("66670", "Không thể xử lý yêu cầu - Không tìm thấy tệp", "Unable to process request - File not found");
    public static final ObjectError FILE_TOO_LARGE_66671 = new ObjectError("66671", "Không thể xử lý yêu cầu - Tệp quá lớn", "Unable to process request - File is too large");
    public static final ObjectError SIGNATURE_CONFIGURATION_INVALID_66672 = new ObjectError("66672", "Không thể xử lý yêu cầu - Cấu hình chữ ký không hợp lệ", "Unable to process request - Invalid signature configuration");
    public static final ObjectError COMMENT_CONFIGURATION_INVALID_66673 = new ObjectError("66673", "Không thể xử lý yêu cầu - Cấu hình nhận xét không hợp lệ", "Unable to process request - Invalid comment configuration");
    public static final ObjectError FILE_DELETED_66674 = new ObjectError("66674", "Không thể xử lý yêu cầu - Tệp đã bị xóa", "Unable to process request - File has been deleted");
    public static final ObjectError BATCH_SIGNING_SIZE_LIMIT_EXCEEDED_66675 = new ObjectError("66675", "Không thể xử lý yêu cầu - Kích thước ký lô vượt quá mức tối đa cho phép", "Unable to process request - Batch signing size exceeds the maximum allowed limit");
    public static final ObjectError FILE_FORMAT_NOT_SUPPORTED_66676 = new ObjectError("66676", "Không thể xử lý yêu cầu - Định dạng tệp không được hỗ trợ", "Unable to process request - File format is not supported");
    public static final ObjectError FILE_REQUEST_INVALID_66677 = new ObjectError("66677", "Không thể xử lý yêu cầu - Yêu cầu tệp không hợp lệ", "Unable to process request - Invalid file request");

    // 70000 - 70004 Series - Device Registration Errors
    public static final ObjectError DEVICE_ID_NOT_FOUND_70000 = new ObjectError("70000", "Lỗi đăng ký thiết bị - Không tìm thấy ID thiết bị trong yêu cầu", "Device registration error - Device ID not found in the request");
    /**
     * 70000 repeats both texts of 59066. 70002 shares its English text with 59108, while the
     * Vietnamese texts differ.
     */
    public static final ObjectError DEVICE_ID_ALREADY_EXISTS_70001 = new ObjectError("70001", "Lỗi đăng ký thiết bị - ID thiết bị đã tồn tại", "Device registration error - Device ID already exists");
    public static final ObjectError DEVICE_ID_INVALID_70002 = new ObjectError("70002", "Lỗi đăng ký thiết bị - ID thiết bị không hợp lệ", "Device registration error - Invalid device ID");
    public static final ObjectError DEVICE_NAME_INVALID_70003 = new ObjectError("70003", "Lỗi đăng ký thiết bị - Tên thiết bị không hợp lệ", "Device registration error - Invalid device name");
    /**
     * 70004 differs from 59064 only by dropping the word for "device" from both texts.
     */
    public static final ObjectError DEVICE_CSR_INVALID_70004 = new ObjectError("70004", "Lỗi đăng ký thiết bị - CSR không hợp lệ", "Device registration error - Invalid CSR");


	/**
	 * These are public, non-final instance fields. Jackson reads and writes them directly, and any
	 * code holding a constant can assign to them, which changes that shared constant for the rest
	 * of the process.
	 */
	public String errorCode;
    /**
     * errorDesc holds the Vietnamese text. getDesc returns it for every language except "en", and
     * also as the fallback when errorDescEn is null.
     */
    public String errorDesc;
    /**
     * errorDescEn is null when an instance comes from the two-argument or no-argument constructor,
     * or when the JSON read lacks it. getDesc then falls back to errorDesc.
     */
    public String errorDescEn;

    /**
     * This constructor leaves all three fields null. Jackson needs a no-argument constructor to
     * create an instance before filling its fields. getDesc on an instance left this way returns
     * null for any language.
     */
    public ObjectError() {
    }

    /**
     * This constructor sets no English text, so getDesc("en") falls back to the Vietnamese one:
     * new ObjectError("X", "d").getDesc("en") returns "d".
     */
    public ObjectError(String errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }
    
    /**
     * Every constant in the class is built with this form. Passing null for errorDescEn gives the
     * same fallback behaviour as the two-argument form.
     */
    public ObjectError(String errorCode, String errorDesc, String errorDescEn) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
        this.errorDescEn = errorDescEn;
    }

    /**
     * The language is compared as a whole string, ignoring case, against "en". "EN" and "En" give
     * the English text, while "en-US", " en" and null give the Vietnamese one;
     * "en".equalsIgnoreCase(null) returns false rather than throwing.
     */
    public String getDesc(String lang) {
    	if ("en".equalsIgnoreCase(lang)) {
            // An English request on an instance without English text still returns errorDesc. If
            // both fields are null, as after the no-argument constructor, the result is null.
            return this.errorDescEn != null ? this.errorDescEn : this.errorDesc;
        }
        // Any language other than "en" lands here, so supporting another language needs a new
        // branch before this return.
        return this.errorDesc;
    }

    // Lỗi chung
    public static final ObjectError GENERAL_ERROR_50000 = new ObjectError("50000", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError SIGNING_TRANSACTION_NOT_FOUND_16001 = new ObjectError("16001", "Giao dịch ký không tồn tại. Vui lòng kiểm tra lại yêu cầu ký!", "Signing transaction does not exist. Please check the signing request");
    public static final ObjectError NO_SIGNING_DOCUMENT_13007 = new ObjectError("13007", "Không có tài liệu ký!", "No document available for signing");
    public static final ObjectError TIMESTAMP_SIGNING_ERROR_14095 = new ObjectError("14095", "Lỗi ký dấu thời gian. Vui lòng kiểm tra lại yêu cầu ký!", "Timestamp signing error. Please check the signing request");
    public static final ObjectError SIGNING_TRANSACTION_NOT_FOUND_14096 = new ObjectError("14096", "Giao dịch ký không tồn tại. Vui lòng kiểm tra lại yêu cầu ký!", "Signing transaction does not exist. Please check the signing request");
    /**
     * Codes in this group range from four to five digits. Compared as strings, "4005" and "04005"
     * are different codes.
     */
    public static final ObjectError MYSIGN_SIGNING_QUOTA_EXCEEDED_4005 = new ObjectError("4005", "Tài khoản Mysign không đủ lượt ký. Vui lòng kiểm tra gói cước sử dụng!", "MySign account does not have enough signing quota. Please check your subscription plan");
    public static final ObjectError CERTIFICATE_NOT_ACCEPTED_4006 = new ObjectError("4006", "Chứng thư số chưa nghiệm thu. Vui lòng nghiệm thu Chứng thư số để sử dụng dịch vụ!", "Certificate has not been accepted. Please accept the certificate before using the service");
    public static final ObjectError SUBSCRIBER_INVALID_4008 = new ObjectError("4008", "Thuê bao không hợp lệ. Vui lòng kiểm tra lại!", "Invalid subscriber. Please check and try again");
    public static final ObjectError IP_ADDRESS_NOT_ALLOWED_40300 = new ObjectError("40300", "Lỗi xử lý - Địa chỉ IP không được phép truy cập", "Processing error - IP address is not allowed to access");
    public static final ObjectError LOGIN_REQUEST_LIMIT_EXCEEDED_14098 = new ObjectError("14098", "Lỗi xử lý - Quá nhiều yêu cầu đăng nhập cùng một lúc", "Processing error - Too many login requests at the same time");
    /**
     * 4001, 4002 and 4004 are a signing timeout, a user rejection and a plain signing failure. No
     * constant carries 4003 or 4007.
     */
    public static final ObjectError SIGNING_TIMEOUT_4001 = new ObjectError("4001", "Yêu cầu ký đã hết thời gian chờ. Vui lòng thử lại!", "Signing request has timed out. Please try again!");
    public static final ObjectError SIGNING_CANCELLED_4002 = new ObjectError("4002", "Người dùng đã từ chối ký", "User rejected the signing request");
    public static final ObjectError SIGNING_FAILED_4004 = new ObjectError("4004", "Ký thất bại. Vui lòng thử lại!", "Signing failed. Please try again!");
    /**
     * This entry breaks the suffix convention: its code is the string "SIGNING_INFO_ERROR_50000",
     * not "50000", which belongs to GENERAL_ERROR_50000. The two never compare equal by code.
     */
    public static final ObjectError SIGNING_INFO_ERROR_50000 = new ObjectError("SIGNING_INFO_ERROR_50000", "Có lỗi xảy ra khi lấy thông tin ký", "An error occurred while retrieving signing information");
    /**
     * 13003 and 59116 carry the same English text. Their Vietnamese texts differ only by a final
     * "!".
     */
    public static final ObjectError CERTIFICATE_EXPIRED_13003 = new ObjectError("13003", "Chứng thư số đã hết hạn. Vui lòng kiểm tra lại!", "Certificate has expired. Please check and try again");

    // --- WEBEXCEPTION ERROR ---
    public static final ObjectError WEB_SUCCESS                      = new ObjectError("Success", "Không có lỗi", "No error");
    /**
     * parseJavaNetworkException also returns this constant for an UnknownHostException anywhere in
     * the cause chain.
     */
    public static final ObjectError WEB_NAME_RESOLUTION_FAILURE      = new ObjectError("NameResolutionFailure", "Không thể phân giải tên máy chủ", "The host name could not be resolved");
    /**
     * This constant is returned for a ConnectException found in the cause chain, as well as for
     * the status name "ConnectFailure".
     */
    public static final ObjectError WEB_CONNECT_FAILURE              = new ObjectError("ConnectFailure", "Không thể kết nối đến máy chủ từ xa", "Unable to connect to the remote server");
    /**
     * WEB_RECEIVE_FAILURE through WEB_PROTOCOL_ERROR come only from parseWebException within this
     * class; parseJavaNetworkException never yields them.
     */
    public static final ObjectError WEB_RECEIVE_FAILURE              = new ObjectError("ReceiveFailure", "Không thể nhận đầy đủ phản hồi từ máy chủ từ xa", "A complete response could not be received from the remote server");
    public static final ObjectError WEB_SEND_FAILURE                 = new ObjectError("SendFailure", "Không thể gửi đầy đủ yêu cầu đến máy chủ từ xa", "A complete request could not be sent to the remote server");
    public static final ObjectError WEB_PIPELINE_FAILURE             = new ObjectError("PipelineFailure", "Kết nối đã bị đóng trước khi nhận được phản hồi", "The connection was closed before the response was received");
    public static final ObjectError WEB_REQUEST_CANCELED             = new ObjectError("RequestCanceled", "Yêu cầu đã bị hủy", "The request was canceled");
    public static final ObjectError WEB_PROTOCOL_ERROR               = new ObjectError("ProtocolError", "Đã xảy ra lỗi giao thức HTTP", "An HTTP protocol error occurred");
    /**
     * parseJavaNetworkException returns this constant for any SocketException that is not a
     * ConnectException, so a socket reset reports this entry.
     */
    public static final ObjectError WEB_CONNECTION_CLOSED            = new ObjectError("ConnectionClosed", "Kết nối đến máy chủ đã bị đóng", "The connection to the server was closed");
    /**
     * An SSLHandshakeException in the chain maps here. Other SSLException types map to
     * WEB_SECURE_CHANNEL_FAILURE.
     */
    public static final ObjectError WEB_TRUST_FAILURE                = new ObjectError("TrustFailure", "Không thể xác thực chứng thư số của máy chủ", "The server certificate could not be validated");
    public static final ObjectError WEB_SECURE_CHANNEL_FAILURE       = new ObjectError("SecureChannelFailure", "Không thể thiết lập kết nối SSL/TLS an toàn", "A secure SSL/TLS connection could not be established");
    public static final ObjectError WEB_SERVER_PROTOCOL_VIOLATION    = new ObjectError("ServerProtocolViolation", "Phản hồi từ máy chủ không phải là phản hồi HTTP hợp lệ", "The server response was not a valid HTTP response");
    public static final ObjectError WEB_KEEP_ALIVE_FAILURE           = new ObjectError("KeepAliveFailure", "Kết nối Keep-Alive đã bị đóng bất ngờ", "The Keep-Alive connection was closed unexpectedly");
    /**
     * Pending describes a request still in progress, not a failure. A non-null result from
     * parseWebException therefore does not by itself mean an error occurred.
     */
    public static final ObjectError WEB_PENDING                      = new ObjectError("Pending", "Yêu cầu đang được xử lý bất đồng bộ", "The request is pending asynchronously");
    /**
     * A SocketTimeoutException or any other InterruptedIOException in the chain maps to this one
     * constant, and so does the status name "Timeout".
     */
    public static final ObjectError WEB_TIMEOUT                      = new ObjectError("Timeout", "Yêu cầu kết nối đến máy chủ đã hết thời gian chờ", "The request timed out");
    public static final ObjectError WEB_PROXY_NAME_RESOLUTION_FAILURE= new ObjectError("ProxyNameResolutionFailure", "Không thể phân giải tên máy chủ proxy", "The proxy host name could not be resolved");
    /**
     * parseJavaNetworkException returns this constant when no cause matched but the outermost
     * exception is an IOException. parseWebException returns it for "UnknownError".
     */
    public static final ObjectError WEB_UNKNOWN_ERROR                = new ObjectError("UnknownError", "Đã xảy ra lỗi kết nối không xác định", "An unknown connection error occurred");
    /**
     * From here to WEB_REQUEST_PROHIBITED_BY_PROXY, the constants are reached by status name only.
     */
    public static final ObjectError WEB_MESSAGE_LENGTH_LIMIT_EXCEEDED = new ObjectError("MessageLengthLimitExceeded", "Kích thước dữ liệu gửi hoặc nhận vượt quá giới hạn cho phép", "The message size exceeded the allowed limit");
    public static final ObjectError WEB_CACHE_ENTRY_NOT_FOUND        = new ObjectError("CacheEntryNotFound", "Không tìm thấy dữ liệu trong bộ nhớ đệm", "The specified cache entry was not found");
    public static final ObjectError WEB_REQUEST_PROHIBITED_BY_CACHE_POLICY = new ObjectError("RequestProhibitedByCachePolicy", "Yêu cầu không được phép theo chính sách bộ nhớ đệm", "The request is not permitted by the cache policy");
    public static final ObjectError WEB_REQUEST_PROHIBITED_BY_PROXY  = new ObjectError("RequestProhibitedByProxy", "Yêu cầu không được proxy cho phép", "The request is not permitted by the proxy");
    
    
    
    /**
     * From here to TOKEN_HAS_BEEN_REMOVED, the codes are symbolic again, each repeating its
     * identifier.
     */
    public static final ObjectError CERT_NOT_KEY_PAIR                = new ObjectError("CERT_NOT_KEY_PAIR", "Chứng thư số không hợp lệ - Không có khóa bí mật (Private Key) tương ứng!", "Invalid certificate - no corresponding private key");
    public static final ObjectError DATA_DISPLAY_INVALID             = new ObjectError("DATA_DISPLAY_INVALID", "Data display không đúng!", "Invalid display data");
    /**
     * For the date and search entries, errorDesc is English wording, so getDesc returns
     * English-like text for both languages.
     */
    public static final ObjectError DATE_FROM_INVALID                = new ObjectError("DATE_FROM_INVALID", "Date from type invalid", "Invalid date-from");
    public static final ObjectError DATE_TO_INVALID                  = new ObjectError("DATE_TO_INVALID", "Date to invalid", "Invalid date-to");
    public static final ObjectError FILE_IMAGE_INVALID               = new ObjectError("FILE_IMAGE_INVALID", "File ảnh không hợp lệ", "Invalid image file");
    public static final ObjectError FILE_OOXML_INVALID               = new ObjectError("FILE_OOXML_INVALID", "File OOXML không hợp lệ", "Invalid OOXML file");
    public static final ObjectError GET_KEY_TOKEN_ERROR              = new ObjectError("GET_KEY_TOKEN_ERROR", "Truy cập Token không thành công", "Failed to access token");
    /**
     * These four login entries repeat the texts of the dotted entries login.limited.device,
     * login.user.disable and login.user.passwordwrong under symbolic codes. The USER_NOT_EXIST one
     * differs in text from login.user.notexist.
     */
    public static final ObjectError MYSIGN_LOGIN_ERROR_LIMITED_DEVICE= new ObjectError("MYSIGN_LOGIN_ERROR_LIMITED_DEVICE", "Vượt quá số lượng thiết bị đăng ký", "Maximum number of registered devices exceeded");
    public static final ObjectError MYSIGN_LOGIN_ERROR_USER_DISABLE = new ObjectError("MYSIGN_LOGIN_ERROR_USER_DISABLE", "Tài khoản bị dừng hoạt động", "Account has been disabled");
    public static final ObjectError MYSIGN_LOGIN_ERROR_USER_NOT_EXIST= new ObjectError("MYSIGN_LOGIN_ERROR_USER_NOT_EXIST", "Tài khoản không đúng", "Invalid account");
    public static final ObjectError MYSIGN_LOGIN_ERROR_USER_PASS_INVALID = new ObjectError("MYSIGN_LOGIN_ERROR_USER_PASS_INVALID", "Tài khoản hoặc mật khẩu không chính xác", "Invalid username or password");
    public static final ObjectError SEARCH_AGENCY_INVALID            = new ObjectError("SEARCH_AGENCY_INVALID", "Search agency invalid", "Invalid search agency");
    public static final ObjectError SEARCH_FILE_TYPE_INVALID         = new ObjectError("SEARCH_FILE_TYPE_INVALID", "Search file type invalid", "Invalid search file type");
    public static final ObjectError SEARCH_SIZE_INVALID              = new ObjectError("SEARCH_SIZE_INVALID", "Search size invalid", "Invalid search size");
    public static final ObjectError SEARCH_STATUS_INVALID            = new ObjectError("SEARCH_STATUS_INVALID", "Search status invalid", "Invalid search status");
    public static final ObjectError SIGN_ERROR                       = new ObjectError("SIGN_ERROR", "Ký không thành công", "Signing failed");
    public static final ObjectError TOKEN_HAS_BEEN_REMOVED           = new ObjectError("TOKEN_HAS_BEEN_REMOVED", "Không tìm thấy thiết bị ký, vui lòng kiểm tra kết nối đến thiết bị!", "Signing device not found, please check the device connection");

    /**
     * The method returns the shared WEB_ instance itself, so callers may compare the result with
     * == as well as by code. Matching is exact and case-sensitive: "Timeout" returns WEB_TIMEOUT,
     * while "timeout" or " Timeout" returns null. Any name not listed gives null, so callers must
     * check for it.
     */
    public static ObjectError parseWebException(String status) {
        // The null and empty checks come first because a switch on a null String throws
        // NullPointerException. Empty input gets the same null result as an unknown name.
        if (status == null || status.isEmpty()) return null;
        switch (status) {
            // "Success" yields WEB_SUCCESS, a non-null result that is not a failure. Callers that
            // treat any non-null return as an error have to exclude it, and WEB_PENDING likewise.
            case "Success":
            	return WEB_SUCCESS;
            case "NameResolutionFailure":
            	return WEB_NAME_RESOLUTION_FAILURE;
            case "ConnectFailure":
            	return WEB_CONNECT_FAILURE;
            case "ReceiveFailure":
            	return WEB_RECEIVE_FAILURE;
            case "SendFailure":
            	return WEB_SEND_FAILURE;
            case "PipelineFailure":
            	return WEB_PIPELINE_FAILURE;
            case "RequestCanceled":
            	return WEB_REQUEST_CANCELED;
            case "ProtocolError":
            	return WEB_PROTOCOL_ERROR;
            case "ConnectionClosed":
            	return WEB_CONNECTION_CLOSED;
            case "TrustFailure":
            	return WEB_TRUST_FAILURE;
            case "SecureChannelFailure":
            	return WEB_SECURE_CHANNEL_FAILURE;
            case "ServerProtocolViolation":
            	return WEB_SERVER_PROTOCOL_VIOLATION;
            case "KeepAliveFailure":
            	return WEB_KEEP_ALIVE_FAILURE;
            case "Pending":
            	return WEB_PENDING;
            // Only this label produces WEB_TIMEOUT from a status name. This switch never returns
            // the TIMEOUT_ERROR constant.
            case "Timeout":
            	return WEB_TIMEOUT;
            case "ProxyNameResolutionFailure":
            	return WEB_PROXY_NAME_RESOLUTION_FAILURE;
            case "UnknownError":
            	return WEB_UNKNOWN_ERROR;
            case "MessageLengthLimitExceeded":
            	return WEB_MESSAGE_LENGTH_LIMIT_EXCEEDED;
            case "CacheEntryNotFound":
            	return WEB_CACHE_ENTRY_NOT_FOUND;
            case "RequestProhibitedByCachePolicy":
            	return WEB_REQUEST_PROHIBITED_BY_CACHE_POLICY;
            case "RequestProhibitedByProxy":
            	return WEB_REQUEST_PROHIBITED_BY_PROXY;
            default:
                // Unlisted names end here, including lowercase forms of listed ones. There is no
                // fallback to WEB_UNKNOWN_ERROR, which this method returns only for the literal
                // "UnknownError".
                return null; 
        }
    }

    /**
     * The method walks from ex through getCause() and returns at the first exception in the chain
     * that matches a listed type, outermost first. For example, a RuntimeException wrapping an
     * IOException wrapping a SocketTimeoutException skips the first two and returns WEB_TIMEOUT. A
     * null ex skips the loop and returns null.
     */
    public static ObjectError parseJavaNetworkException(Throwable ex) {
        // Walk the cause chain and map the first recognised network exception
        Throwable cur = ex;
        // The loop ends when getCause() returns null, past the innermost exception.
        while (cur != null) {
            // The branch order follows JDK subclass relations: ConnectException extends
            // SocketException, SSLHandshakeException extends SSLException, and
            // SocketTimeoutException extends InterruptedIOException, so each subtype is tested
            // before its parent. Moving SocketException above ConnectException would turn a
            // refused connection into WEB_CONNECTION_CLOSED.
            if (cur instanceof UnknownHostException) {
                return WEB_NAME_RESOLUTION_FAILURE;
            } else if (cur instanceof ConnectException) {
                return WEB_CONNECT_FAILURE;
            } else if (cur instanceof SocketTimeoutException) {
                return WEB_TIMEOUT;
            } else if (cur instanceof SSLHandshakeException) {
                return WEB_TRUST_FAILURE;
            } else if (cur instanceof SSLException) {
                return WEB_SECURE_CHANNEL_FAILURE;
            } else if (cur instanceof SocketException) {
                return WEB_CONNECTION_CLOSED;
            } else if (cur instanceof InterruptedIOException) {
                return WEB_TIMEOUT;
            }
            // Because the walk moves outward-in, an outer exception of a listed type wins over its
            // causes. An SSLException wrapping a SocketTimeoutException returns
            // WEB_SECURE_CHANNEL_FAILURE.
            cur = cur.getCause();
        }

        // Only ex itself is tested here, not its causes. A plain IOException or
        // FileNotFoundException at the top gives WEB_UNKNOWN_ERROR. A RuntimeException wrapping
        // one gives null, because the loop matched nothing and the outer type is not an
        // IOException.
        if (ex instanceof IOException) {
            return WEB_UNKNOWN_ERROR;
        }
        // Null means the exception is not treated as a network failure, so callers need their own
        // fallback descriptor.
        return null; 
    }

}
