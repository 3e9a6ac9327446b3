package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Shared catalogue of error entries, each pairing a code with Vietnamese and English text. Because
 * unknown properties are ignored, JSON carrying extra fields still deserializes instead of
 * throwing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjectError {
    /**
     * Arguments run code, Vietnamese message, English message. The code is a numeric string, not
     * an int, and the name's suffix repeats it. A renamed constant must keep the same code string,
     * because callers can only tell entries with identical wording apart by code.
     */
    public static final ObjectError CERT_ID_ALREADY_EXIST_59032 = new ObjectError("59032", "Lỗi xử lý - Mã chứng thư số đã tồn tại", "Processing error - Certificate ID already exists");
    public static final ObjectError NO_VALID_CERT_OR_ACCOUNT_NOT_EXIST_59033 = new ObjectError("59033", "Tài khoản không có chứng thư số hợp lệ hoặc không tồn tại. Vui lòng kiểm tra lại.", "Account does not have a valid certificate or does not exist. Please check and try again");
    public static final ObjectError NO_VALID_CERT_59034 = new ObjectError("59034", "Tài khoản không có chứng thư số hợp lệ. Vui lòng kiểm tra lại.", "Account does not have a valid certificate. Please check and try again");
    public static final ObjectError MAX_CERT_LIMIT_REACHED_59035 = new ObjectError("59035", "Lỗi xử lý - Người dùng đã đạt tối đa số lượng chứng thư số", "Processing error - Maximum number of certificates for the user has been reached");
    public static final ObjectError USER_BLOCKED_59036 = new ObjectError("59036", "Lỗi xử lý - Người dùng đã bị chặn", "Processing error - User has been blocked");
    public static final ObjectError SIGNING_KEY_INACTIVE_59037 = new ObjectError("59037", "Lỗi xử lý - Signing key is inactive", "Processing error - Signing key is inactive");
    public static final ObjectError MAX_USER_LIMIT_REACHED_59038 = new ObjectError("59038", "Lỗi xử lý - Số lượng người dùng đã đạt tối đa", "Processing error - Maximum number of users has been reached");
    public static final ObjectError DEVICE_REGISTRATION_NOT_ALLOWED_59039 = new ObjectError("59039", "Lỗi xử lý - Hệ thống không cho phép đăng ký thiết bị", "Processing error - Device registration is not allowed");
    public static final ObjectError CLIENT_ID_NOT_FOUND_59040 = new ObjectError("59040", "Lỗi xử lý - Không tìm thấy mã ứng dụng trong yêu cầu", "Processing error - Client ID not found in the request");
    public static final ObjectError USER_ID_NOT_FOUND_59041 = new ObjectError("59041", "Lỗi xử lý - Không tìm thấy ID người dùng trong yêu cầu", "Processing error - User ID not found in the request");
    public static final ObjectError CERTIFICATE_ID_NOT_FOUND_59042 = new ObjectError("59042", "Lỗi xử lý - Không tìm thấy mã chứng thư số trong yêu cầu", "Processing error - Certificate ID not found in the request");
    public static final ObjectError SIGNING_NOT_ALLOWED_59043 = new ObjectError("59043", "Lỗi xử lý - Hệ thống không cho phép ký số", "Processing error - Digital signing is not allowed by the system");
    public static final ObjectError PASSWORD_NOT_FOUND_59044 = new ObjectError("59044", "Lỗi xử lý - Không tìm thấy mật khẩu trong yêu cầu", "Processing error - Password not found in the request");
    public static final ObjectError KEY_GENERATION_NOT_ALLOWED_59045 = new ObjectError("59045", "Lỗi xử lý - Hệ thống không cho phép sinh khóa", "Processing error - Key generation is not allowed by the system");
    /**
     * This text appears word for word again under 59083. A client that needs to know which check
     * failed has to read the code, not the message.
     */
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59046 = new ObjectError("59046", "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Mobile device authentication data error - Please register the current device again");
    public static final ObjectError SIGNING_INFO_NOT_FOUND_59047 = new ObjectError("59047", "Lỗi xử lý - Không tìm thấy thông tin ký số", "Processing error - Signing information not found");
    public static final ObjectError MOBILE_NUMBER_NOT_FOUND_59048 = new ObjectError("59048", "Lỗi xử lý - User mobile number not found in the request", "Processing error - User mobile number not found in the request");
    public static final ObjectError CERTIFICATE_ID_TOO_LONG_59049 = new ObjectError("59049", "Lỗi xử lý - Mã chứng thư số vượt quá giới hạn ký tự cho phép", "Processing error - Certificate ID exceeds the maximum allowed length");
    public static final ObjectError USER_ID_TOO_LONG_59050 = new ObjectError("59050", "Lỗi xử lý - ID người dùng vượt quá giới hạn ký tự cho phép", "Processing error - User ID exceeds the maximum allowed length");
    public static final ObjectError USER_NAME_TOO_LONG_59051 = new ObjectError("59051", "Lỗi xử lý - Tên người dùng vượt quá giới hạn ký tự cho phép", "Processing error - User name exceeds the maximum allowed length");
    public static final ObjectError PASSWORD_TOO_LONG_59052 = new ObjectError("59052", "Lỗi xử lý - Mật khẩu vượt quá giới hạn ký tự cho phép", "Processing error - Password exceeds the maximum allowed length");
    public static final ObjectError PHONE_NUMBER_TOO_LONG_59053 = new ObjectError("59053", "Lỗi xử lý - Số điện thoại vượt quá giới hạn ký tự cho phép", "Processing error - Phone number exceeds the maximum allowed length");
    public static final ObjectError EMAIL_INVALID_59054 = new ObjectError("59054", "Lỗi xử lý - Email không hợp lệ", "Processing error - Invalid email");
    public static final ObjectError EMAIL_TOO_LONG_59055 = new ObjectError("59055", "Lỗi xử lý - Email vượt quá giới hạn ký tự cho phép", "Processing error - Email exceeds the maximum allowed length");
    public static final ObjectError SIGNING_TRANSACTION_NOT_FOUND_59056 = new ObjectError("59056", "Lỗi xử lý - Giao dịch ký không tồn tại. Vui lòng kiểm tra lại yêu cầu ký!", "Processing error - Signing transaction does not exist. Please check the signing request");
    /**
     * No 59057 entry exists here, so the series jumps from 59056 to 59058. Lookups by code must
     * not assume the codes are contiguous.
     */
    public static final ObjectError USER_STATUS_TOO_LONG_59058 = new ObjectError("59058", "Lỗi xử lý - Trạng thái người dùng vượt quá giới hạn ký tự cho phép", "Processing error - User status exceeds the maximum allowed length");
    public static final ObjectError USER_STATUS_INVALID_59059 = new ObjectError("59059", "Lỗi xử lý - Trạng thái người dùng không hợp lệ", "Processing error - Invalid user status");
    public static final ObjectError USER_INFO_NOT_FOUND_59060 = new ObjectError("59060", "Lỗi xử lý - Không tìm thấy thông tin người dùng trong yêu cầu", "Processing error - User information not found in the request");
    public static final ObjectError NEW_PASSWORD_NOT_FOUND_59061 = new ObjectError("59061", "Lỗi xử lý - Không tìm thấy mật khẩu mới trong yêu cầu", "Processing error - New password not found in the request");
    public static final ObjectError DEVICE_BIOMETRIC_NOT_SUPPORTED_59062 = new ObjectError("59062", "Lỗi đăng ký thiết bị - Thiết bị không hỗ trợ sinh trắc học", "Device registration error - Device does not support biometric authentication");
    public static final ObjectError DEVICE_CSR_NOT_FOUND_59063 = new ObjectError("59063", "Lỗi đăng ký thiết bị - Không tìm thấy CSR thiết bị trong yêu cầu", "Device registration error - Device CSR not found in the request");
    public static final ObjectError DEVICE_CSR_INVALID_59064 = new ObjectError("59064", "Lỗi đăng ký thiết bị - CSR thiết bị không hợp lệ", "Device registration error - Invalid device CSR");
    public static final ObjectError DEVICE_INFO_NOT_FOUND_59065 = new ObjectError("59065", "Lỗi đăng ký thiết bị - Không tìm thấy thông tin thiết bị trong yêu cầu", "Device registration error - Device information not found in the request");
    public static final ObjectError DEVICE_ID_NOT_FOUND_59066 = new ObjectError("59066", "Lỗi đăng ký thiết bị - Không tìm thấy ID thiết bị trong yêu cầu", "Device registration error - Device ID not found in the request");
    public static final ObjectError DEVICE_NAME_NOT_FOUND_59067 = new ObjectError("59067", "Lỗi đăng ký thiết bị - Không tìm thấy tên thiết bị trong yêu cầu", "Device registration error - Device name not found in the request");
    /**
     * 59068 and 59069 carry identical text in both languages. Only the code separates them, so
     * neither can be merged into the other without changing what callers receive.
     */
    public static final ObjectError DEVICE_ALREADY_REGISTERED_59068 = new ObjectError("59068", "Lỗi đăng ký thiết bị - Thiết bị đã được đăng ký", "Device registration error - Device is already registered");
    public static final ObjectError DEVICE_ALREADY_REGISTERED_59069 = new ObjectError("59069", "Lỗi đăng ký thiết bị - Thiết bị đã được đăng ký", "Device registration error - Device is already registered");
    public static final ObjectError AUTH_CODE_NOT_FOUND_59070 = new ObjectError("59070", "Lỗi xử lý - Không tìm thấy mã xác thực trong yêu cầu", "Processing error - Authentication code not found in the request");
    /**
     * Like 59046, 59083 and 59085, this asks the user to register the device again, but it adds no
     * "Processing error" prefix.
     */
    public static final ObjectError DEVICE_AUTH_EXPIRED_59071 = new ObjectError("59071", "Thiết bị xác thực đã hết hạn. Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Authentication device has expired. Please register the current device again");
    /**
     * 59056, 59072 and 59074 all report a missing signing transaction. 59056 adds the "Processing
     * error" prefix, 59072 drops it, and 59074 uses shorter wording. Choosing one over another
     * changes the text the user sees.
     */
    public static final ObjectError SIGNING_TRANSACTION_NOT_EXIST_59072 = new ObjectError("59072", "Giao dịch ký không tồn tại. Vui lòng kiểm tra lại yêu cầu ký!", "Signing transaction does not exist. Please check the signing request");
    public static final ObjectError SIGNING_TRANSACTION_EXPIRED_59073 = new ObjectError("59073", "Giao dịch ký đã hết hạn. Vui lòng kiểm tra lại yêu cầu ký!", "Signing transaction has expired. Please check the signing request");
    public static final ObjectError SIGNING_TRANSACTION_NOT_FOUND_59074 = new ObjectError("59074", "Không tìm thấy giao dịch ký", "Signing transaction not found");
    /**
     * 59075 through 59079 share one generic retry message in both languages. The code is the only
     * detail that records where the failure came from, so each call site should keep its own
     * entry.
     */
    public static final ObjectError GENERAL_ERROR_59075 = new ObjectError("59075", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_59076 = new ObjectError("59076", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_59077 = new ObjectError("59077", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_59078 = new ObjectError("59078", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_59079 = new ObjectError("59079", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError OTP_INVALID_OR_EXPIRED_59080 = new ObjectError("59080", "Lỗi xử lý - OTP không hợp lệ hoặc đã hết hạn", "Processing error - OTP is invalid or has expired");
    public static final ObjectError CERTIFICATE_NOT_FOUND_59081 = new ObjectError("59081", "Lỗi xử lý - Không tìm thấy chứng thư số trong yêu cầu", "Processing error - Certificate not found in the request");
    public static final ObjectError DEVICE_NOT_SUPPORTED_59082 = new ObjectError("59082", "Lỗi đăng ký thiết bị - Thiết bị không hỗ trợ", "Device registration error - Device is not supported");
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59083 = new ObjectError("59083", "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Mobile device authentication data error - Please register the current device again");
    public static final ObjectError SIGNING_DOCUMENT_INVALID_59084 = new ObjectError("59084", "Lỗi xử lý - tài liệu ký số không hợp lệ", "Processing error - Invalid signing document");
    public static final ObjectError DEVICE_RE_REGISTRATION_REQUIRED_59085 = new ObjectError("59085", "Lỗi xử lý - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Processing error - Please register the current device again");
    public static final ObjectError SMS_OTP_NOT_FOUND_59086 = new ObjectError("59086", "Lỗi xử lý - Không tìm thấy SMS OTP trong yêu cầu", "Processing error - SMS OTP not found in the request");
    public static final ObjectError EMAIL_OTP_NOT_FOUND_59087 = new ObjectError("59087", "Lỗi xử lý - Không tìm thấy Email OTP trong yêu cầu", "Processing error - Email OTP not found in the request");
}
