package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson skips JSON properties that have no matching member instead of throwing, so a payload
 * with extra fields still maps onto this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjectError {

    /**
     * Each entry passes three strings: a code, a Vietnamese message and an English message. In
     * every entry the code repeats the field name character for character, spelling included
     * (GET_SESSION_ID_FAILER, USER_CANCLE_SIGN). The two are separate literals, though, so
     * renaming a field leaves its code unchanged.
     */
    public static final ObjectError PROCESS_ERROR = new ObjectError("PROCESS_ERROR", "Có lỗi xảy ra", "An unexpected error occurred");
    public static final ObjectError REQUEST_NULL = new ObjectError("REQUEST_NULL", "Yêu cầu rỗng", "Request is null");
    public static final ObjectError GET_SESSION_ID_FAILER = new ObjectError("GET_SESSION_ID_FAILER", "Lấy mã SessionID không thành công", "Failed to get Session ID");
    /**
     * GET_SESSION_ID_FAILER is for failing to obtain a Session ID. This one is for the check
     * itself failing, and SESSION_ID_INVALID is for a check that ran and rejected the ID.
     */
    public static final ObjectError CHECK_SESSION_ID_FAILER = new ObjectError("CHECK_SESSION_ID_FAILER", "Kiểm tra mã SessionID không thành công", "Failed to validate Session ID");
    public static final ObjectError SESSION_ID_INVALID = new ObjectError("SESSION_ID_INVALID", "Mã SessionID không đúng", "Invalid Session ID");
    public static final ObjectError NON_SELECT_FILE = new ObjectError("NON_SELECT_FILE", "Chưa chọn file", "No file selected");
    public static final ObjectError SELECT_FILE_ERROR = new ObjectError("SELECT_FILE_ERROR", "Chọn file không thành công", "Failed to select file");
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
    public static final ObjectError NON_SELECT_CERT = new ObjectError("NON_SELECT_CERT", "Chưa chọn Chứng thư số", "No certificate selected");
    public static final ObjectError SELECT_CERT_ERROR = new ObjectError("SELECT_CERT_ERROR", "Chọn Chứng thư số không thành công", "Failed to select certificate");
    public static final ObjectError GET_CERT_FAILER = new ObjectError("GET_CERT_FAILER", "Lấy thông tin Chứng thư số không thành công", "Failed to get certificate information");
    public static final ObjectError GET_CERT_CHAIN_FAILER = new ObjectError("GET_CERT_CHAIN_FAILER", "Lấy thông tin chuỗi Chứng thư số không thành công", "Failed to get certificate chain");
    public static final ObjectError SERIAL_NUMBER_CERT_NULL = new ObjectError("SERIAL_NUMBER_CERT_NULL", "Thiếu thông tin Serial number của Chứng thư số", "Missing certificate serial number");
    public static final ObjectError CERT_INVALID = new ObjectError("CERT_INVALID", "Chứng thư số không hợp lệ", "Invalid certificate");
    /**
     * The code says chain, but both messages describe the issuing CA certificate not being found.
     * This entry therefore stands for a missing issuer rather than a broken chain in general.
     */
    public static final ObjectError CERT_CHAIN_INVALID = new ObjectError("CERT_CHAIN_INVALID", "Không tìm thấy Chứng thư số CA cấp chứng thư số ký", "Certificate issuer CA was not found");
    public static final ObjectError HASH_ALG_INVALID = new ObjectError("HASH_ALG_INVALID", "Hash Algorith không hợp lệ", "Invalid hash algorithm");
    /**
     * Marks a cancellation by the user rather than a signing failure. SIGN_HASH_BASE64_ERROR,
     * SIGN_DATA_BASE64_ERROR and SIGN_FILE_BASE64_ERROR cover the failures.
     */
    public static final ObjectError USER_CANCLE_SIGN = new ObjectError("USER_CANCLE_SIGN", "Người dùng hủy ký số", "The user canceled the signing operation");
    public static final ObjectError PIN_INVALID = new ObjectError("PIN_INVALID", "Mã PIN không chính xác", "Invalid PIN");
    /**
     * Kept apart from PIN_INVALID because this case follows repeated wrong PINs and cannot be
     * retried. The message tells the user to contact the provider to unlock the device.
     */
    public static final ObjectError USB_LOCKED = new ObjectError("USB_LOCKED", "Thiết bị đã bị khóa do nhập sai mã PIN nhiều lần, liên hệ nhà cung cấp để mở khóa thiết bị", "The device has been locked due to multiple incorrect PIN attempts. Please contact the provider to unlock the device");
    public static final ObjectError CHECK_PIN_ERROR = new ObjectError("CHECK_PIN_ERROR", "Kiểm tra mã PIN có lỗi xảy ra", "Failed to verify PIN");
    /**
     * The Base64 inputs each come in a trio of *_NULL for a missing value, *_INVALID for a value
     * that was supplied but rejected, and a separate error for the operation itself. Hash, data
     * and file all follow this pattern.
     */
    public static final ObjectError SIGN_HASH_BASE64_ERROR = new ObjectError("SIGN_HASH_BASE64_ERROR", "Ký mã Hash không thành công", "Failed to sign the hash");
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
    public static final ObjectError ID_TEMPLATE_INVALID = new ObjectError("ID_TEMPLATE_INVALID", "Mẫu chữ ký không hợp lệ", "Invalid signature template");
    public static final ObjectError ID_TEMPLATE_NOT_FOUND = new ObjectError("ID_TEMPLATE_NOT_FOUND", "Không tìm thấy Mẫu chữ ký", "Signature template not found");
    public static final ObjectError ID_QUICK_SIGN_TEMPLATE_INVALID = new ObjectError("ID_QUICK_SIGN_TEMPLATE_INVALID", "Mẫu chữ ký nhanh không hợp lệ", "Invalid quick sign template");
    public static final ObjectError ID_QUICK_SIGN_TEMPLATE_NOT_FOUND = new ObjectError("ID_QUICK_SIGN_TEMPLATE_NOT_FOUND", "Không tìm thấy Mẫu chữ ký nhanh", "Quick sign template not found");
    public static final ObjectError CONFIG_PLUGIN_ERROR = new ObjectError("CONFIG_PLUGIN_ERROR", "Cấu hình không thành công", "Configuration failed");
    /**
     * Despite the class name, not every entry is a failure. This and
     * SELECT_CONFIG_DISPLAY_SIGN_TEMPLATE_SUCCESS report success, so a caller cannot treat any
     * returned ObjectError as an error without checking which one it is.
     */
    public static final ObjectError CONFIG_PLUGIN_SUCCESS = new ObjectError("CONFIG_PLUGIN_SUCCESS", "Cấu hình thành công", "Configuration completed successfully");
    public static final ObjectError SELECT_CONFIG_DISPLAY_SIGN_TEMPLATE_ERROR = new ObjectError("SELECT_CONFIG_DISPLAY_SIGN_TEMPLATE_ERROR", "Chọn mẫu chữ ký không thành công", "Failed to select signature template");
    public static final ObjectError SELECT_CONFIG_DISPLAY_SIGN_TEMPLATE_SUCCESS = new ObjectError("SELECT_CONFIG_DISPLAY_SIGN_TEMPLATE_SUCCESS", "Chọn mẫu chữ ký thành công", "Signature template selected successfully");
    public static final ObjectError ERROR_PAGE_NUMBER_INVALID = new ObjectError("ERROR_PAGE_NUMBER_INVALID", "Số trang ký không hợp lệ", "Invalid signature page number");
    /**
     * From here down, the MYSIGN_* entries report failures from MySign login and account
     * operations, while the plain entries report local ones. PASSWORD_OLD_WRONG and
     * MYSIGN_ERROR_OLD_PASS_WRONG are one example of such a pair.
     */
    public static final ObjectError MYSIGN_LOGIN_ERROR = new ObjectError("MYSIGN_LOGIN_ERROR", "Login MySign không thành công", "MySign login failed");
    public static final ObjectError REFRESH_LOGIN_TOKEN_ERROR = new ObjectError("REFRESH_LOGIN_TOKEN_ERROR", "Refresh login token không thành công", "Failed to refresh login token");
    public static final ObjectError USER_ID_INVALID = new ObjectError("USER_ID_INVALID", "Mã UserID không đúng định dạng", "Invalid User ID format");
    public static final ObjectError GET_CREDENTIALS_LIST_ERROR = new ObjectError("GET_CREDENTIALS_LIST_ERROR", "Lấy danh sách khóa không thành công", "Failed to retrieve credential list");
    public static final ObjectError NOT_FOUND_CERT = new ObjectError("NOT_FOUND_CERT", "Tài khoản không có chứng thư số", "No certificate found for this account");
    public static final ObjectError CONFIG_SYSTEM_JSON_INVALID = new ObjectError("CONFIG_SYSTEM_JSON_INVALID", "Thông tin cấu hình không hợp lệ", "Invalid system configuration");
    /**
     * This and CONFIG_SYSTEM_JSON_INVALID carry the same Vietnamese text, so only the code and the
     * English message separate them.
     */
    public static final ObjectError SAVE_CONFIG_SYSTEM_ERROR = new ObjectError("SAVE_CONFIG_SYSTEM_ERROR", "Thông tin cấu hình không hợp lệ", "Failed to save system configuration");
    public static final ObjectError CREDENTIAL_ID_INVALID = new ObjectError("CREDENTIAL_ID_INVALID", "Chứng thư số đã chọn không đúng định dạng", "Invalid credential ID");
    public static final ObjectError FILE_INFO_LIST_JSON_INVALID = new ObjectError("FILE_INFO_LIST_JSON_INVALID", "Thông tin các file không hợp lệ", "Invalid file information");
    /**
     * Differs from FILE_INFO_LIST_JSON_INVALID: here the list was read but holds no files.
     */
    public static final ObjectError FILE_INFO_LIST_JSON_EMPTY = new ObjectError("FILE_INFO_LIST_JSON_EMPTY", "Danh sách file rỗng", "File list is empty");
    public static final ObjectError PASSWORD_INVALID = new ObjectError("PASSWORD_INVALID", "Mật khẩu không đúng định dạng", "Invalid password format");
    public static final ObjectError PASSWORD_NEW_INVALID = new ObjectError("PASSWORD_NEW_INVALID", "Mật khẩu mới không đúng định dạng", "Invalid new password format");
    public static final ObjectError PASSWORD_OLD_INVALID = new ObjectError("PASSWORD_OLD_INVALID", "Mật khẩu hiện tại không đúng định dạng", "Invalid current password format");
    /**
     * The English text here is the same as MYSIGN_ERROR_OLD_PASS_WRONG's. Messages are therefore
     * not unique, and only the code string tells two entries apart.
     */
    public static final ObjectError PASSWORD_OLD_WRONG = new ObjectError("PASSWORD_OLD_WRONG", "Mật khẩu hiện tại không đúng", "Current password is incorrect");
    public static final ObjectError CAPTCHA_INVALID = new ObjectError("CAPTCHA_INVALID", "Mã xác nhận không đúng!", "Invalid CAPTCHA");
    public static final ObjectError MYSIGN_LOGIN_ERROR_INPUT_EMPTY = new ObjectError("MYSIGN_LOGIN_ERROR_INPUT_EMPTY", "Thiếu thông tin", "Missing required information");
    public static final ObjectError MYSIGN_LOGIN_ERROR_USER_LOCKED = new ObjectError("MYSIGN_LOGIN_ERROR_USER_LOCKED", "Tài khoản bị khóa", "Account has been locked");
    public static final ObjectError MYSIGN_LOGIN_GET_USER_INFO_ERROR = new ObjectError("MYSIGN_LOGIN_GET_USER_INFO_ERROR", "Lấy thông tin tài khoản không thành công", "Failed to retrieve account information");
    public static final ObjectError MYSIGN_ERROR_NEW_PASS_USED = new ObjectError("MYSIGN_ERROR_NEW_PASS_USED", "Mật khẩu cũ đã bị sử dụng", "The new password has been used previously");
    public static final ObjectError MYSIGN_ERROR_OLD_PASS_WRONG = new ObjectError("MYSIGN_ERROR_OLD_PASS_WRONG", "Mật khẩu cũ không đúng", "Current password is incorrect");
    public static final ObjectError MYSIGN_ERROR_OTP_EXPIRED = new ObjectError("MYSIGN_ERROR_OTP_EXPIRED", "Mã OTP hết hạn", "OTP has expired");
    public static final ObjectError MYSIGN_ERROR_OTP_WRONG = new ObjectError("MYSIGN_ERROR_OTP_WRONG", "Mã OTP không đúng", "Invalid OTP");

}
