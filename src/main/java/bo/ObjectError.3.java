package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped rather than failing Jackson deserialization, so a payload
 * carrying extra fields still maps onto this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjectError {

    /**
     * Each constant passes its code, then the Vietnamese text, then the English text. New entries
     * must keep that order. Codes run consecutively from 58047 to 58107 with no gaps, and each
     * constant name ends with its own code. Every constant is a single static instance shared by
     * all code that references it.
     */
    public static final ObjectError GENERAL_ERROR_58047 = new ObjectError("58047", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    /**
     * The general-error constants all carry the same two messages. The code string is the only
     * thing that tells one from another in a response, so reusing a code would merge two distinct
     * failure points.
     */
    public static final ObjectError GENERAL_ERROR_58048 = new ObjectError("58048", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58049 = new ObjectError("58049", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58050 = new ObjectError("58050", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58051 = new ObjectError("58051", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58052 = new ObjectError("58052", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58053 = new ObjectError("58053", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58054 = new ObjectError("58054", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    /**
     * The pairs 58055/58063, 58056/58057, 58064/58065 and 58068/58069 split one field into two
     * cases. The first code covers a value that is absent or badly formatted. The second covers a
     * well-formed value that is not accepted.
     */
    public static final ObjectError CREDENTIAL_ID_MISSING_OR_INVALID_58055 = new ObjectError("58055", "Thông tin mã chứng thư số (credentialID) thiếu hoặc sai định dạng", "Credential ID is missing or has an invalid format");

    public static final ObjectError NUM_SIGNATURES_MISSING_OR_INVALID_58056 = new ObjectError("58056", "Thông tin số lượng chữ ký (numSignatures) thiếu hoặc sai định dạng", "Number of signatures (numSignatures) is missing or has an invalid format");

    public static final ObjectError NUM_SIGNATURES_INVALID_58057 = new ObjectError("58057", "Thông tin số lượng chữ ký (numSignatures) không hợp lệ", "Invalid number of signatures (numSignatures)");

    /**
     * This compares the numSignatures value with the count of signing requests. 58059 makes the
     * same comparison for the document count.
     */
    public static final ObjectError NUM_SIGNATURES_MISMATCH_58058 = new ObjectError("58058", "Thông tin số lượng chữ ký (numSignatures) không tương ứng với số lượng yêu cầu ký số.", "Number of signatures (numSignatures) does not match the number of signing requests");

    public static final ObjectError NUM_DOCUMENTS_MISMATCH_58059 = new ObjectError("58059", "Thông tin số lượng tài liệu không tương ứng với số lượng yêu cầu ký số", "Number of documents does not match the number of signing requests");

    public static final ObjectError DOCUMENT_HASH_MISSING_58060 = new ObjectError("58060", "Thiếu trường dữ liệu mã băm của tài liệu ký", "Document hash field is missing");

    public static final ObjectError SIGNING_REQUEST_EXPIRED_58061 = new ObjectError("58061", "Yêu cầu ký đã hết hạn. Vui lòng gửi lại yêu cầu ký!", "Signing request has expired. Please send the signing request again");

    public static final ObjectError USER_REJECTED_AUTHENTICATION_58062 = new ObjectError("58062", "Người dùng từ chối yêu cầu xác thực ký!", "User rejected the signing authentication request");

    public static final ObjectError CREDENTIAL_ID_INVALID_58063 = new ObjectError("58063", "Thông tin mã chứng thư số (credentialID) không hợp lệ", "Invalid credential ID");

    public static final ObjectError SAD_MISSING_OR_INVALID_58064 = new ObjectError("58064", "Thông tin mã chứng thư mã xác thực (SAD) thiếu hoặc sai định dạng", "SAD is missing or has an invalid format");

    public static final ObjectError SAD_INVALID_58065 = new ObjectError("58065", "Thông tin mã chứng thư mã xác thực (SAD) không hợp lệ", "Invalid SAD");

    /**
     * An empty hash field has its own code here, distinct from a present but invalid hash under
     * 58067.
     */
    public static final ObjectError HASH_EMPTY_58066 = new ObjectError("58066", "Trường dữ liệu mã băm rỗng", "Hash field is empty");
    
    public static final ObjectError HASH_INVALID_58067 = new ObjectError("58067", "Trường dữ liệu mã băm không hợp lệ", "Invalid hash field");

    public static final ObjectError SIGN_ALGORITHM_MISSING_OR_INVALID_58068 = new ObjectError("58068", "Thông tin thuật toán ký số (signAlgo) thiếu hoặc sai định dạng", "Signing algorithm (signAlgo) is missing or has an invalid format");

    public static final ObjectError SIGN_ALGORITHM_INVALID_58069 = new ObjectError("58069", "Thông tin thuật toán ký số (signAlgo) không hợp lệ", "Invalid signing algorithm (signAlgo)");

    /**
     * Hash algorithm has only the missing-or-invalid-format code, with no separate code for a
     * well-formed but rejected value as signAlgo has.
     */
    public static final ObjectError HASH_ALGORITHM_MISSING_OR_INVALID_58070 = new ObjectError("58070", "Thông tin thuật toán mã băm (hashAlgo) thiếu hoặc sai định dạng", "Hash algorithm (hashAlgo) is missing or has an invalid format");

    /**
     * This has the same two messages as 58100, so the code alone shows which one was raised.
     */
    public static final ObjectError INVALID_REQUEST_58071 = new ObjectError("58071", "Yêu cầu có thông tin không hợp lệ hoặc sai định dạng, vui lòng thử lại sau", "Request contains invalid or incorrectly formatted information, please try again later");

    public static final ObjectError GENERAL_ERROR_58072 = new ObjectError("58072", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58073 = new ObjectError("58073", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58074 = new ObjectError("58074", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58075 = new ObjectError("58075", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58076 = new ObjectError("58076", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58077 = new ObjectError("58077", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError GENERAL_ERROR_58078 = new ObjectError("58078", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError ACCOUNT_LOCKED_58079 = new ObjectError("58079", "Tài khoản đã bị khóa", "Account has been locked");

    public static final ObjectError CERTIFICATE_CHAIN_NOT_FOUND_58080 = new ObjectError("58080", "Không tìm thấy chuỗi chứng thư số trong yêu cầu", "Certificate chain not found in the request");

    public static final ObjectError CERTIFICATE_CHAIN_INVALID_58081 = new ObjectError("58081", "Chuỗi chứng thư số không hợp lệ", "Invalid certificate chain");

    public static final ObjectError CLIENT_PASSWORD_NOT_FOUND_58082 = new ObjectError("58082", "Không tìm thấy mật khẩu mã ứng dụng trong yêu cầu", "Client password not found in the request");

    public static final ObjectError GENERAL_ERROR_58083 = new ObjectError("58083", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError DEVICE_CSR_NOT_FOUND_58084 = new ObjectError("58084", "Lỗi xử lý - Không tìm thấy thông tin CSR thiết bị trong yêu cầu", "Processing error - Device CSR information not found in the request");

    public static final ObjectError DEVICE_CSR_INVALID_58085 = new ObjectError("58085", "Lỗi xử lý - Thông tin CSR thiết bị không hợp lệ", "Processing error - Invalid device CSR information");

    public static final ObjectError DEVICE_INFO_NOT_FOUND_58086 = new ObjectError("58086", "Lỗi xử lý - Không tìm thấy thông tin thiết bị trong yêu cầu", "Processing error - Device information not found in the request");

    public static final ObjectError DEVICE_ID_NOT_FOUND_58087 = new ObjectError("58087", "Lỗi xử lý - Không tìm thấy ID thiết bị trong yêu cầu", "Processing error - Device ID not found in the request");

    public static final ObjectError DEVICE_NAME_NOT_FOUND_58088 = new ObjectError("58088", "Lỗi xử lý - Không tìm thấy tên thiết bị trong yêu cầu", "Processing error - Device name not found in the request");

    public static final ObjectError AUTH_CODE_NOT_FOUND_58089 = new ObjectError("58089", "Lỗi xử lý - Không tìm thấy mã xác thực trong yêu cầu", "Processing error - Authentication code not found in the request");

    public static final ObjectError ID_NOT_FOUND_58090 = new ObjectError("58090", "Lỗi xử lý - Không tìm thấy thông tin ID trong yêu cầu", "Processing error - ID information not found in the request");

    public static final ObjectError INVALID_REQUEST_58091 = new ObjectError("58091", "Lỗi xử lý - Yêu cầu không hợp lệ", "Processing error - Invalid request");

    /**
     * This differs from 58091 in that its text also covers an expired request.
     */
    public static final ObjectError INVALID_OR_EXPIRED_REQUEST_58092 = new ObjectError("58092", "Lỗi xử lý - Yêu cầu không hợp lệ hoặc đã hết hạn", "Processing error - Invalid or expired request");

    public static final ObjectError GENERAL_ERROR_58093 = new ObjectError("58093", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");

    public static final ObjectError PHONE_NUMBER_TOO_LONG_58094 = new ObjectError("58094", "Thông tin số điện thoại vượt quá giới hạn ký tự cho phép", "Phone number exceeds the maximum allowed length");

    public static final ObjectError EMAIL_TOO_LONG_58095 = new ObjectError("58095", "Thông tin email vượt quá giới hạn ký tự cho phép", "Email exceeds the maximum allowed length");

    public static final ObjectError OTP_DELIVERY_CONFIG_UNAVAILABLE_58096 = new ObjectError("58096", "Lỗi xử lý - Cấu hình gửi SMS/Email OTP(s) không khả dụng", "Processing error - SMS/Email OTP delivery configuration is unavailable");

    public static final ObjectError OTP_NOT_FOUND_58097 = new ObjectError("58097", "Lỗi xử lý - Không tìm thấy OTP trong yêu cầu", "Processing error - OTP not found in the request");

    public static final ObjectError QR_CODE_NOT_USED_58098 = new ObjectError("58098", "Lỗi xử lý - QR Code không được sử dụng", "Processing error - QR Code is not used");

    /**
     * This is distinct from 58098, whose text says the QR code is not used, rather than invalid or
     * expired.
     */
    public static final ObjectError QR_CODE_INVALID_OR_EXPIRED_58099 = new ObjectError("58099", "Lỗi xử lý - QR Code không hợp lệ hoặc đã hết hạn", "Processing error - QR Code is invalid or has expired");

    public static final ObjectError INVALID_REQUEST_58100 = new ObjectError("58100", "Yêu cầu có thông tin không hợp lệ hoặc sai định dạng, vui lòng thử lại sau", "Request contains invalid or incorrectly formatted information, please try again later");

    public static final ObjectError GRANT_TYPE_INVALID_58101 = new ObjectError("58101", "Lỗi xử lý - Trường dữ liệu Grant type không hợp lệ", "Processing error - Invalid Grant type");

    public static final ObjectError AUTHORIZATION_CODE_MISSING_58102 = new ObjectError("58102", "Lỗi xử lý - Thiếu dữ liệu mã ủy quyền (authorization code)", "Processing error - Authorization code is missing");

    public static final ObjectError AUTHORIZATION_CODE_INVALID_58103 = new ObjectError("58103", "Lỗi xử lý - Dữ liệu mã ủy quyền (authorization code) không hợp lệ", "Processing error - Invalid authorization code");

    public static final ObjectError REDIRECT_URI_MISSING_58104 = new ObjectError("58104", "Lỗi xử lý - Thiếu dữ liệu Redirect URI", "Processing error - Redirect URI is missing");

    /**
     * This carries the same messages as 58104, so only the code tells the two redirect-URI cases
     * apart.
     */
    public static final ObjectError REDIRECT_URI_MISSING_58105 = new ObjectError("58105", "Lỗi xử lý - Thiếu dữ liệu Redirect URI", "Processing error - Redirect URI is missing");

    /**
     * This differs from 58103 in that its text also covers expiry of the authorization code, while
     * 58102 covers the code being absent.
     */
    public static final ObjectError AUTHORIZATION_CODE_INVALID_OR_EXPIRED_58106 = new ObjectError("58106", "Lỗi xử lý - Mã ủy quyền is không hợp lệ hoặc đã hết hạn", "Processing error - Authorization code is invalid or has expired");

    public static final ObjectError SCOPE_INVALID_OR_EXPIRED_58107 = new ObjectError("58107", "Lỗi xử lý - Scope không hợp lệ hoặc đã hết hạn", "Processing error - Scope is invalid or has expired");

}
