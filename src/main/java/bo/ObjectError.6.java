package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjectError {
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

}
