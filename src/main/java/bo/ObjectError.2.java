package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Shared error constants, each built from a code, a Vietnamese message and an English message. The
 * annotation makes Jackson skip JSON properties this class does not map instead of failing the
 * whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjectError {
    /**
     * The code here equals the constant's own name. Its messages match SSO_ERROR, but the codes
     * differ, so anything keyed on the code treats the two as separate errors.
     */
    public static final ObjectError MYSIGN_ERROR_SSO_EXCEPTION = new ObjectError("MYSIGN_ERROR_SSO_EXCEPTION", "Hệ thống SSO có lỗi", "SSO system error");

    public static final ObjectError ACCESS_TOKEN_INVALID = new ObjectError("ACCESS_TOKEN_INVALID", "Access token invalid", "Invalid access token");
    public static final ObjectError REFRESH_TOKEN_INVALID = new ObjectError("REFRESH_TOKEN_INVALID", "Refresh token invalid", "Invalid refresh token");
    public static final ObjectError CHANGE_PASS_ERROR = new ObjectError("CHANGE_PASS_ERROR", "Đổi mật khẩu không thành công", "Failed to change password");

    public static final ObjectError SEND_OTP_FOR_RESET_PASS_ERROR = new ObjectError("SEND_OTP_FOR_RESET_PASS_ERROR", "Lấy mã OTP không thành công", "Failed to send OTP");
    public static final ObjectError OTP_INVALID = new ObjectError("OTP_INVALID", "Mã OTP không đúng!", "Invalid OTP");
    public static final ObjectError OTP_EXPIRED = new ObjectError("OTP_EXPIRED", "Mã OTP đã hết hạn", "OTP has expired");
    /**
     * Same English message as OTP_CURRENTLY_VALID but with the code "OTP_CURRENT_VALID" rather
     * than "send.otp.currentvalid". Choose by the code the consumer expects, not by the text.
     */
    public static final ObjectError OTP_CURRENT_VALID = new ObjectError("OTP_CURRENT_VALID", "Mã OTP vẫn còn hợp lệ!", "The current OTP is still valid");

    public static final ObjectError USER_NAME_NOT_EXIST = new ObjectError("USER_NAME_NOT_EXIST", "Tài khoản không đúng!", "Account does not exist");
    public static final ObjectError SIGN_REPORT_TYPE_INVALID = new ObjectError("SIGN_REPORT_TYPE_INVALID", "Loại báo cáo không hợp lệ", "Invalid report type");
    public static final ObjectError REPORT_SIZE_INVALID = new ObjectError("REPORT_SIZE_INVALID", "Report size không hợp lệ", "Invalid report size");
    public static final ObjectError REPORT_SIZE_REMOVED_INVALID = new ObjectError("REPORT_SIZE_REMOVED_INVALID", "Report size removed không hợp lệ", "Invalid removed report size");
    public static final ObjectError EXPORT_REPORT_TRANS_ERROR = new ObjectError("EXPORT_REPORT_TRANS_ERROR", "Xuất báo cáo giao dịch không thành công", "Failed to export transaction report");
    public static final ObjectError GET_AGENCY_LIST_ERROR = new ObjectError("GET_AGENCY_LIST_ERROR", "Lấy danh sách môi trường ký không thành công", "Failed to retrieve signing environment list");
    public static final ObjectError SEARCH_TRANS_ERROR = new ObjectError("SEARCH_TRANS_ERROR", "Tìm kiếm yêu cầu ký không thành công", "Failed to search signing requests");
    public static final ObjectError GET_SIGNED_FILE_ERROR = new ObjectError("GET_SIGNED_FILE_ERROR", "Lấy thông tin file đã ký không thành công", "Failed to retrieve signed file information");
    /**
     * Same English message as LOGIN_OTHER_DEVICE, with a different code.
     */
    public static final ObjectError LOGINED_OTHER_DEVICE_ERROR = new ObjectError("LOGINED_OTHER_DEVICE_ERROR", "Tài khoản đã đăng nhập từ một thiết bị khác", "The account is already logged in on another device");

    public static final ObjectError UPDATE_FILE_INFO_ERROR = new ObjectError("UPDATE_FILE_INFO_ERROR", "cập nhật thông tin file đã ký không thành công", "Failed to update information for the signed file.");

    public static final ObjectError TIMEOUT_ERROR = new ObjectError("TIMEOUT_ERROR", "Quá thời gian xử lý", "Processing timeout");
    /**
     * From here on, codes are lower-case keys, mostly dotted ("inputempty" has no dot). The field
     * name no longer equals the code, so search by the string value.
     */
    public static final ObjectError MYSIGN_LOGIN_INPUT_EMPTY = new ObjectError("inputempty", "Thiếu thông tin đăng nhập", "Login information is missing");
    public static final ObjectError SESSION_EXPIRED = new ObjectError("session.expired", "Phiên sử dụng đã hết hạn, vui lòng đăng nhập lại", "Session has expired, please log in again");
    public static final ObjectError MYSIGN_LOGIN_USER_NOT_EXIST = new ObjectError("login.user.notexist", "Tài khoản không tồn tại", "Account does not exist");
    public static final ObjectError MYSIGN_LOGIN_PASSWORD_INVALID = new ObjectError("login.user.passwordwrong", "Tài khoản hoặc mật khẩu không chính xác", "Invalid username or password");
    public static final ObjectError MYSIGN_LOGIN_USER_DISABLED = new ObjectError("login.user.disable", "Tài khoản bị dừng hoạt động", "Account has been disabled");
    public static final ObjectError MYSIGN_LOGIN_USER_LOCKED = new ObjectError("login.user.locked", "Tài khoản bị khóa", "Account has been locked");
    public static final ObjectError MYSIGN_LOGIN_DEVICE_LIMIT_EXCEEDED = new ObjectError("login.limited.device", "Vượt quá số lượng thiết bị đăng ký", "Maximum number of registered devices exceeded");

    public static final ObjectError OTP_CURRENTLY_VALID = new ObjectError("send.otp.currentvalid", "Mã OTP hiện tại vẫn còn hiệu lực", "The current OTP is still valid");

    public static final ObjectError CHANGE_PASSWORD_OLD_PASSWORD_INVALID = new ObjectError("change.password.oldwrong", "Mật khẩu hiện tại không đúng", "Current password is incorrect");
    public static final ObjectError CHANGE_PASSWORD_NEW_PASSWORD_ALREADY_USED = new ObjectError("change.password.newpassused", "Mật khẩu mới đã được sử dụng trước đó", "The new password has been used previously");
    /**
     * Same messages as OTP_EXPIRED under a different code. Swapping one for the other changes what
     * a caller matching on the code sees.
     */
    public static final ObjectError CHANGE_PASSWORD_OTP_EXPIRED = new ObjectError("change.password.expiredotp", "Mã OTP đã hết hạn", "OTP has expired");
    /**
     * Same English message as OTP_INVALID under a different code.
     */
    public static final ObjectError CHANGE_PASSWORD_OTP_INVALID = new ObjectError("change.password.otpwrong", "Mã OTP không đúng", "Invalid OTP");

    public static final ObjectError SSO_ERROR = new ObjectError("sso.exception", "Hệ thống SSO có lỗi", "SSO system error");
    public static final ObjectError CONFIGURATION_MISSING = new ObjectError("missing.config", "Thiếu thông tin cấu hình hệ thống", "System configuration is missing");
    public static final ObjectError CLOUD_CA_ERROR = new ObjectError("cloudca.reponse.error", "Hệ thống Cloud CA có lỗi", "Cloud CA system error");
    public static final ObjectError LOGIN_OTHER_DEVICE = new ObjectError("device.logined.other.device", "Tài khoản đã đăng nhập trên thiết bị khác", "The account is already logged in on another device");

    public static final ObjectError SERVER_EXCEPTION = new ObjectError("exception", "Đã xảy ra lỗi hệ thống", "A system error occurred");

    /**
     * Numeric codes are held as strings, so they must be matched as text, for example "58001", not
     * the number 58001. The six SYSTEM_BUSY entries share both messages, and only the code tells
     * which one was raised.
     */
    public static final ObjectError SYSTEM_BUSY_58001 = new ObjectError("58001", "Hệ thống bận, vui lòng thử lại sau", "System is busy, please try again later");
    public static final ObjectError SYSTEM_BUSY_58002 = new ObjectError("58002", "Hệ thống bận, vui lòng thử lại sau", "System is busy, please try again later");
    public static final ObjectError SYSTEM_BUSY_58003 = new ObjectError("58003", "Hệ thống bận, vui lòng thử lại sau", "System is busy, please try again later");
    public static final ObjectError SYSTEM_BUSY_58004 = new ObjectError("58004", "Hệ thống bận, vui lòng thử lại sau", "System is busy, please try again later");
    public static final ObjectError SYSTEM_BUSY_58005 = new ObjectError("58005", "Hệ thống bận, vui lòng thử lại sau", "System is busy, please try again later");
    public static final ObjectError SYSTEM_BUSY_58006 = new ObjectError("58006", "Hệ thống bận, vui lòng thử lại sau", "System is busy, please try again later");
    public static final ObjectError INVALID_CLIENT_ID_58007 = new ObjectError("58007", "Mã ứng dụng tích hợp không hợp lệ. Vui lòng kiểm tra lại!", "Invalid client ID. Please check and try again");
    public static final ObjectError USER_NOT_EXIST_58008 = new ObjectError("58008", "Tài khoản người dùng không tồn tại", "User account does not exist");
    public static final ObjectError USER_ALREADY_EXIST_58009 = new ObjectError("58009", "Tài khoản người dùng đã tồn tại", "User account already exists");
    public static final ObjectError CERT_ID_NOT_EXIST_58010 = new ObjectError("58010", "Mã chứng thư số không tồn tại", "Certificate ID does not exist");
    public static final ObjectError SIGN_TRANSACTION_NOT_EXIST_58011 = new ObjectError("58011", "Giao dịch ký không tồn tại. Vui lòng kiểm tra lại yêu cầu ký!", "Signing transaction does not exist. Please check the signing request");
    public static final ObjectError CLIENT_ID_NOT_FOUND_58012 = new ObjectError("58012", "Không tìm thấy mã ứng dụng (Client ID) trong yêu cầu", "Client ID not found in the request");
    public static final ObjectError USER_ID_NOT_FOUND_58013 = new ObjectError("58013", "Không tìm thấy tài khoản người dùng trong yêu cầu", "User account not found in the request");
    public static final ObjectError CERT_ID_NOT_FOUND_58014 = new ObjectError("58014", "Không tìm thấy mã chứng thư số trong yêu cầu", "Certificate ID not found in the request");
    public static final ObjectError SUBJECT_DN_NOT_FOUND_58015 = new ObjectError("58015", "Không tìm thấy trường dữ liệu subject DN trong yêu cầu", "Subject DN field not found in the request");
    public static final ObjectError USER_PASSWORD_NOT_FOUND_58016 = new ObjectError("58016", "Không tìm thấy mật khẩu người dùng trong yêu cầu", "User password not found in the request");
    public static final ObjectError SIGNING_KEY_LENGTH_NOT_FOUND_58017 = new ObjectError("58017", "Không tìm thấy độ dài khóa ký trong yêu cầu", "Signing key length not found in the request");
    public static final ObjectError SIGNING_KEY_ALGORITHM_NOT_FOUND_58018 = new ObjectError("58018", "Không tìm thấy thuật toán khóa ký trong yêu cầu", "Signing key algorithm not found in the request");
    public static final ObjectError USERNAME_NOT_FOUND_58019 = new ObjectError("58019", "Không tìm thấy tên người dùng trong yêu cầu", "Username not found in the request");
    /**
     * Messages identical to USER_PASSWORD_NOT_FOUND_58016; only the code separates the two.
     */
    public static final ObjectError USER_PASSWORD_NOT_FOUND_58020 = new ObjectError("58020", "Không tìm thấy mật khẩu người dùng trong yêu cầu", "User password not found in the request");
    /**
     * The numbering jumps from 58020 to 58031, and no constant uses 58021–58030. A code cannot be
     * derived by incrementing the previous one.
     */
    public static final ObjectError PROFILE_ID_NOT_FOUND_58031 = new ObjectError("58031", "Không tìm thấy Profile ID trong yêu cầu", "Profile ID not found in the request");
    public static final ObjectError INVALID_CLIENT_ID_58032 = new ObjectError("58032", "Mã ứng dụng (Client ID) không hợp lệ", "Invalid client ID");
    public static final ObjectError NEW_PASSWORD_NOT_FOUND_58033 = new ObjectError("58033", "Không tìm thấy mật khẩu mới trong yêu cầu", "New password not found in the request");
    public static final ObjectError SMS_OTP_NOT_FOUND_58034 = new ObjectError("58034", "Không tìm thấy SMS OTP trong yêu cầu", "SMS OTP not found in the request");
    public static final ObjectError EMAIL_OTP_NOT_FOUND_58035 = new ObjectError("58035", "Không tìm thấy Email OTP trong yêu cầu", "Email OTP not found in the request");
    /**
     * A different code and different messages from REFRESH_TOKEN_INVALID, although both names
     * describe a bad refresh token.
     */
    public static final ObjectError REFRESH_TOKEN_INVALID_58036 = new ObjectError("58036", "Trường dữ liệu refresh_token không hợp lệ", "Invalid refresh_token field");

    /**
     * 58037, 58042, 58043 and 58044 carry identical messages, so a user sees the same text for
     * each. Logs need the code to tell them apart.
     */
    public static final ObjectError USER_AUTHENTICATION_FAILED_58037 = new ObjectError("58037", "Xác thực người dùng thất bại, vui lòng thử lại sau", "User authentication failed, please try again later");
    /**
     * Same messages as SESSION_EXPIRED, but with a numeric code instead of "session.expired".
     */
    public static final ObjectError SESSION_EXPIRED_58038 = new ObjectError("58038", "Phiên sử dụng đã hết hạn, vui lòng đăng nhập lại", "Session has expired, please log in again");
    public static final ObjectError INVALID_REQUEST_58039 = new ObjectError("58039", "Yêu cầu có thông tin không hợp lệ hoặc sai định dạng, vui lòng thử lại sau.", "Request contains invalid or incorrectly formatted information, please try again later");
    /**
     * 58040 and 58041 repeat the SYSTEM_BUSY text used for 58001–58006.
     */
    public static final ObjectError SYSTEM_BUSY_58040 = new ObjectError("58040", "Hệ thống bận, vui lòng thử lại sau", "System is busy, please try again later");
    public static final ObjectError SYSTEM_BUSY_58041 = new ObjectError("58041", "Hệ thống bận, vui lòng thử lại sau", "System is busy, please try again later");
    public static final ObjectError USER_AUTHENTICATION_FAILED_58042 = new ObjectError("58042", "Xác thực người dùng thất bại, vui lòng thử lại sau", "User authentication failed, please try again later");
    public static final ObjectError USER_AUTHENTICATION_FAILED_58043 = new ObjectError("58043", "Xác thực người dùng thất bại, vui lòng thử lại sau", "User authentication failed, please try again later");
    public static final ObjectError USER_AUTHENTICATION_FAILED_58044 = new ObjectError("58044", "Xác thực người dùng thất bại, vui lòng thử lại sau", "User authentication failed, please try again later");

    /**
     * 58045 and 58046 differ only in code.
     */
    public static final ObjectError GENERAL_ERROR_58045 = new ObjectError("58045", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_58046 = new ObjectError("58046", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
}
