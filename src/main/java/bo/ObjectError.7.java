package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Static constants that pair an error code with Vietnamese and English
 * messages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjectError {

    // 59139 - 59145 Series - Mobile Device Authentication Errors
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59139 = new ObjectError("59139", "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Mobile device authentication data error - Please register the current device again");
    /**
     * Arguments go code, then Vietnamese text, then English text. 59139 to 59145 all share one
     * message pair, so a wording change has to be repeated on all seven lines, and on 59150, to
     * stay consistent.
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
     * An unsupported eSeal is reported with the same "Processing error -" prefix as 59146 to
     * 59149.
     */
    public static final ObjectError ESEAL_NOT_SUPPORTED_59147 = new ObjectError("59147", "Lỗi xử lý - Hệ thống không hỗ trợ eSeal", "Processing error - The system does not support eSeal");
    public static final ObjectError DOCUMENT_COUNT_LIMIT_EXCEEDED_59148 = new ObjectError("59148", "Lỗi xử lý - Số lượng tài liệu vượt quá giới hạn", "Processing error - Number of documents exceeds the limit");
    public static final ObjectError CERTIFICATE_ID_NOT_FOUND_59149 = new ObjectError("59149", "Lỗi xử lý - Không tìm thấy mã chứng thư số", "Processing error - Certificate ID not found");
    /**
     * Although listed under "Other Specific Errors", 59150 carries exactly the
     * device-authentication messages of 59139 to 59145. A client reading only the text cannot tell
     * these codes apart; the code string is the sole distinguishing value.
     */
    public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_59150 = new ObjectError("59150", "Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại", "Mobile device authentication data error - Please register the current device again");

    // 86000 - 86024 Series - General Errors

    public static final ObjectError GENERAL_ERROR_86000 = new ObjectError("86000", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    /**
     * Every constant from 86000 to 86024, and GENERAL_ERROR_500, uses the same message pair; only
     * the code differs.
     */
    public static final ObjectError GENERAL_ERROR_86001 = new ObjectError("86001", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86002 = new ObjectError("86002", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86003 = new ObjectError("86003", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86004 = new ObjectError("86004", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    public static final ObjectError GENERAL_ERROR_86005 = new ObjectError("86005", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    /**
     * The series is not contiguous. 86006 to 86010, 86013, 86014 and 86016 have no constant here,
     * so code that maps a number in 86000 to 86024 to a constant has to handle a miss.
     */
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
     * Codes in this group are ordered by topic, not by number, and range over 400, 60xxx and
     * 69xxx, so a code cannot be inferred from its neighbours.
     */
    public static final ObjectError USER_INVALID_69001 = new ObjectError("69001", "Người dùng không hợp lệ", "Invalid user");
    public static final ObjectError FEATURE_EXPIRED_69069 = new ObjectError("69069", "Quá hạn sử dụng chức năng", "Feature usage period has expired");
    public static final ObjectError DURATION_INVALID_69028 = new ObjectError("69028", "Thời lượng không hợp lệ", "Invalid duration");
    public static final ObjectError USER_SESSION_NOT_FOUND_69097 = new ObjectError("69097", "Không tìm thấy phiên của người dùng", "User session not found");
    public static final ObjectError DEVICE_REGISTERED_WITH_ANOTHER_USER_60121 = new ObjectError("60121", "Thiết bị đã được đăng ký với một tài khoản khác", "Device is already registered with another account");
    public static final ObjectError USER_ALREADY_REGISTERED_FEATURE_60110 = new ObjectError("60110", "Người dùng đã đăng ký chức năng này.", "User has already registered for this feature");
    /**
     * Codes are strings, and this one has three characters while most others have five.
     * Fixed-width or numeric-range assumptions about codes do not hold. Its messages match
     * INVALID_REQUEST_66665 word for word.
     */
    public static final ObjectError INVALID_REQUEST_400 = new ObjectError("400", "Yêu cầu có thông tin không hợp lệ hoặc sai định dạng, vui lòng thử lại sau", "Request contains invalid or incorrectly formatted information. Please try again later");
    public static final ObjectError ASYNC_FIELD_INVALID_69066 = new ObjectError("69066", "Trường dữ liệu async không hợp lệ", "Invalid async field");

    // 66665 - 66677 Series - Request Specific Errors
    public static final ObjectError INVALID_REQUEST_66665 = new ObjectError("66665", "Yêu cầu có thông tin không hợp lệ hoặc sai định dạng, vui lòng thử lại sau", "Request contains invalid or incorrectly formatted information. Please try again later");
    /**
     * From 66666 to 66677 the English text starts with "Unable to process request -", while 66665
     * reuses the wording of the 400 error instead.
     */
    public static final ObjectError REQUEST_INPUT_DATA_MISSING_66666 = new ObjectError("66666", "Không thể xử lý yêu cầu - Thiếu dữ liệu đầu vào", "Unable to process request - Input data is missing");
    public static final ObjectError RENDER_MODE_INVALID_66667 = new ObjectError("66667", "Không thể xử lý yêu cầu - Chế độ render không hợp lệ", "Unable to process request - Invalid render mode");
    public static final ObjectError FONT_TYPE_INVALID_66668 = new ObjectError("66668", "Không thể xử lý yêu cầu - Loại phông chữ không hợp lệ", "Unable to process request - Invalid font type");
    public static final ObjectError FILE_NOT_EXIST_66669 = new ObjectError("66669", "Không thể xử lý yêu cầu - Tệp không tồn tại", "Unable to process request - File does not exist");
    /**
     * 66669 and 66670 are separate codes whose messages say nearly the same thing (file does not
     * exist, file not found). Callers should choose by code rather than by wording.
     */
    public static final ObjectError FILE_NOT_FOUND_66670 = new ObjectError("66670", "Không thể xử lý yêu cầu - Không tìm thấy tệp", "Unable to process request - File not found");
    public static final ObjectError FILE_TOO_LARGE_66671 = new ObjectError("66671", "Không thể xử lý yêu cầu - Tệp quá lớn", "Unable to process request - File is too large");
    public static final ObjectError SIGNATURE_CONFIGURATION_INVALID_66672 = new ObjectError("66672", "Không thể xử lý yêu cầu - Cấu hình chữ ký không hợp lệ", "Unable to process request - Invalid signature configuration");
    public static final ObjectError COMMENT_CONFIGURATION_INVALID_66673 = new ObjectError("66673", "Không thể xử lý yêu cầu - Cấu hình nhận xét không hợp lệ", "Unable to process request - Invalid comment configuration");
    public static final ObjectError FILE_DELETED_66674 = new ObjectError("66674", "Không thể xử lý yêu cầu - Tệp đã bị xóa", "Unable to process request - File has been deleted");
    /**
     * This is separate from DOCUMENT_COUNT_LIMIT_EXCEEDED_59148: that one reports the number of
     * documents, while this one reports the batch signing size.
     */
    public static final ObjectError BATCH_SIGNING_SIZE_LIMIT_EXCEEDED_66675 = new ObjectError("66675", "Không thể xử lý yêu cầu - Kích thước ký lô vượt quá mức tối đa cho phép", "Unable to process request - Batch signing size exceeds the maximum allowed limit");
    public static final ObjectError FILE_FORMAT_NOT_SUPPORTED_66676 = new ObjectError("66676", "Không thể xử lý yêu cầu - Định dạng tệp không được hỗ trợ", "Unable to process request - File format is not supported");
    public static final ObjectError FILE_REQUEST_INVALID_66677 = new ObjectError("66677", "Không thể xử lý yêu cầu - Yêu cầu tệp không hợp lệ", "Unable to process request - Invalid file request");

    // 70000 - 70004 Series - Device Registration Errors
    public static final ObjectError DEVICE_ID_NOT_FOUND_70000 = new ObjectError("70000", "Lỗi đăng ký thiết bị - Không tìm thấy ID thiết bị trong yêu cầu", "Device registration error - Device ID not found in the request");
    /**
     * This is separate from DEVICE_REGISTERED_WITH_ANOTHER_USER_60121. Here the device ID itself
     * already exists during registration, whereas 60121 reports a device bound to a different
     * account.
     */
    public static final ObjectError DEVICE_ID_ALREADY_EXISTS_70001 = new ObjectError("70001", "Lỗi đăng ký thiết bị - ID thiết bị đã tồn tại", "Device registration error - Device ID already exists");
    public static final ObjectError DEVICE_ID_INVALID_70002 = new ObjectError("70002", "Lỗi đăng ký thiết bị - ID thiết bị không hợp lệ", "Device registration error - Invalid device ID");
    public static final ObjectError DEVICE_NAME_INVALID_70003 = new ObjectError("70003", "Lỗi đăng ký thiết bị - Tên thiết bị không hợp lệ", "Device registration error - Invalid device name");
    public static final ObjectError DEVICE_CSR_INVALID_70004 = new ObjectError("70004", "Lỗi đăng ký thiết bị - CSR không hợp lệ", "Device registration error - Invalid CSR");
}
