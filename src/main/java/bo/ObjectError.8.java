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
 * Unknown JSON properties are ignored on deserialisation, so a response with extra fields still
 * maps onto these three fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjectError {

	/**
	 * The fields are public and not final, and the constants below are shared single instances, so
	 * writing to a field of a constant changes it for every caller.
	 */
	public String errorCode;
    public String errorDesc;
    public String errorDescEn;

    /**
     * The no-argument constructor lets Jackson create an instance and then fill in the public
     * fields.
     */
    public ObjectError() {
    }

    public ObjectError(String errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }
    
    public ObjectError(String errorCode, String errorDesc, String errorDescEn) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
        this.errorDescEn = errorDescEn;
    }

    /**
     * Any lang other than "en" (compared ignoring case), including null, gets the Vietnamese text.
     * English falls back to Vietnamese when no English text was set, as happens with the
     * two-argument constructor.
     */
    public String getDesc(String lang) {
    	if ("en".equalsIgnoreCase(lang)) {
            return this.errorDescEn != null ? this.errorDescEn : this.errorDesc;
        }
        return this.errorDesc;
    }

    // Lỗi chung
    public static final ObjectError GENERAL_ERROR_50000 = new ObjectError("50000", "Đã có lỗi xảy ra. Vui lòng thử lại sau!", "An error occurred. Please try again later");
    /**
     * Codes 16001 and 14096 carry the same messages but are separate codes; callers that compare
     * errorCode must check for both.
     */
    public static final ObjectError SIGNING_TRANSACTION_NOT_FOUND_16001 = new ObjectError("16001", "Giao dịch ký không tồn tại. Vui lòng kiểm tra lại yêu cầu ký!", "Signing transaction does not exist. Please check the signing request");
    public static final ObjectError NO_SIGNING_DOCUMENT_13007 = new ObjectError("13007", "Không có tài liệu ký!", "No document available for signing");
    public static final ObjectError TIMESTAMP_SIGNING_ERROR_14095 = new ObjectError("14095", "Lỗi ký dấu thời gian. Vui lòng kiểm tra lại yêu cầu ký!", "Timestamp signing error. Please check the signing request");
    public static final ObjectError SIGNING_TRANSACTION_NOT_FOUND_14096 = new ObjectError("14096", "Giao dịch ký không tồn tại. Vui lòng kiểm tra lại yêu cầu ký!", "Signing transaction does not exist. Please check the signing request");
    public static final ObjectError MYSIGN_SIGNING_QUOTA_EXCEEDED_4005 = new ObjectError("4005", "Tài khoản Mysign không đủ lượt ký. Vui lòng kiểm tra gói cước sử dụng!", "MySign account does not have enough signing quota. Please check your subscription plan");
    public static final ObjectError CERTIFICATE_NOT_ACCEPTED_4006 = new ObjectError("4006", "Chứng thư số chưa nghiệm thu. Vui lòng nghiệm thu Chứng thư số để sử dụng dịch vụ!", "Certificate has not been accepted. Please accept the certificate before using the service");
    public static final ObjectError SUBSCRIBER_INVALID_4008 = new ObjectError("4008", "Thuê bao không hợp lệ. Vui lòng kiểm tra lại!", "Invalid subscriber. Please check and try again");
    public static final ObjectError IP_ADDRESS_NOT_ALLOWED_40300 = new ObjectError("40300", "Lỗi xử lý - Địa chỉ IP không được phép truy cập", "Processing error - IP address is not allowed to access");
    public static final ObjectError LOGIN_REQUEST_LIMIT_EXCEEDED_14098 = new ObjectError("14098", "Lỗi xử lý - Quá nhiều yêu cầu đăng nhập cùng một lúc", "Processing error - Too many login requests at the same time");
    public static final ObjectError SIGNING_TIMEOUT_4001 = new ObjectError("4001", "Yêu cầu ký đã hết thời gian chờ. Vui lòng thử lại!", "Signing request has timed out. Please try again!");
    public static final ObjectError SIGNING_CANCELLED_4002 = new ObjectError("4002", "Người dùng đã từ chối ký", "User rejected the signing request");
    public static final ObjectError SIGNING_FAILED_4004 = new ObjectError("4004", "Ký thất bại. Vui lòng thử lại!", "Signing failed. Please try again!");
    /**
     * The code is the constant's name, not "50000", so it never collides with GENERAL_ERROR_50000
     * when codes are compared.
     */
    public static final ObjectError SIGNING_INFO_ERROR_50000 = new ObjectError("SIGNING_INFO_ERROR_50000", "Có lỗi xảy ra khi lấy thông tin ký", "An error occurred while retrieving signing information");
    public static final ObjectError CERTIFICATE_EXPIRED_13003 = new ObjectError("13003", "Chứng thư số đã hết hạn. Vui lòng kiểm tra lại!", "Certificate has expired. Please check and try again");

    // --- WEBEXCEPTION ERROR ---
    public static final ObjectError WEB_SUCCESS                      = new ObjectError("Success", "Không có lỗi", "No error");
    /**
     * For the WEB_* constants the errorCode is the status name itself, which is the key
     * parseWebException matches on.
     */
    public static final ObjectError WEB_NAME_RESOLUTION_FAILURE      = new ObjectError("NameResolutionFailure", "Không thể phân giải tên máy chủ", "The host name could not be resolved");
    public static final ObjectError WEB_CONNECT_FAILURE              = new ObjectError("ConnectFailure", "Không thể kết nối đến máy chủ từ xa", "Unable to connect to the remote server");
    public static final ObjectError WEB_RECEIVE_FAILURE              = new ObjectError("ReceiveFailure", "Không thể nhận đầy đủ phản hồi từ máy chủ từ xa", "A complete response could not be received from the remote server");
    public static final ObjectError WEB_SEND_FAILURE                 = new ObjectError("SendFailure", "Không thể gửi đầy đủ yêu cầu đến máy chủ từ xa", "A complete request could not be sent to the remote server");
    public static final ObjectError WEB_PIPELINE_FAILURE             = new ObjectError("PipelineFailure", "Kết nối đã bị đóng trước khi nhận được phản hồi", "The connection was closed before the response was received");
    public static final ObjectError WEB_REQUEST_CANCELED             = new ObjectError("RequestCanceled", "Yêu cầu đã bị hủy", "The request was canceled");
    public static final ObjectError WEB_PROTOCOL_ERROR               = new ObjectError("ProtocolError", "Đã xảy ra lỗi giao thức HTTP", "An HTTP protocol error occurred");
    public static final ObjectError WEB_CONNECTION_CLOSED            = new ObjectError("ConnectionClosed", "Kết nối đến máy chủ đã bị đóng", "The connection to the server was closed");
    public static final ObjectError WEB_TRUST_FAILURE                = new ObjectError("TrustFailure", "Không thể xác thực chứng thư số của máy chủ", "The server certificate could not be validated");
    public static final ObjectError WEB_SECURE_CHANNEL_FAILURE       = new ObjectError("SecureChannelFailure", "Không thể thiết lập kết nối SSL/TLS an toàn", "A secure SSL/TLS connection could not be established");
    public static final ObjectError WEB_SERVER_PROTOCOL_VIOLATION    = new ObjectError("ServerProtocolViolation", "Phản hồi từ máy chủ không phải là phản hồi HTTP hợp lệ", "The server response was not a valid HTTP response");
    public static final ObjectError WEB_KEEP_ALIVE_FAILURE           = new ObjectError("KeepAliveFailure", "Kết nối Keep-Alive đã bị đóng bất ngờ", "The Keep-Alive connection was closed unexpectedly");
    public static final ObjectError WEB_PENDING                      = new ObjectError("Pending", "Yêu cầu đang được xử lý bất đồng bộ", "The request is pending asynchronously");
    public static final ObjectError WEB_TIMEOUT                      = new ObjectError("Timeout", "Yêu cầu kết nối đến máy chủ đã hết thời gian chờ", "The request timed out");
    public static final ObjectError WEB_PROXY_NAME_RESOLUTION_FAILURE= new ObjectError("ProxyNameResolutionFailure", "Không thể phân giải tên máy chủ proxy", "The proxy host name could not be resolved");
    public static final ObjectError WEB_UNKNOWN_ERROR                = new ObjectError("UnknownError", "Đã xảy ra lỗi kết nối không xác định", "An unknown connection error occurred");
    public static final ObjectError WEB_MESSAGE_LENGTH_LIMIT_EXCEEDED = new ObjectError("MessageLengthLimitExceeded", "Kích thước dữ liệu gửi hoặc nhận vượt quá giới hạn cho phép", "The message size exceeded the allowed limit");
    public static final ObjectError WEB_CACHE_ENTRY_NOT_FOUND        = new ObjectError("CacheEntryNotFound", "Không tìm thấy dữ liệu trong bộ nhớ đệm", "The specified cache entry was not found");
    public static final ObjectError WEB_REQUEST_PROHIBITED_BY_CACHE_POLICY = new ObjectError("RequestProhibitedByCachePolicy", "Yêu cầu không được phép theo chính sách bộ nhớ đệm", "The request is not permitted by the cache policy");
    public static final ObjectError WEB_REQUEST_PROHIBITED_BY_PROXY  = new ObjectError("RequestProhibitedByProxy", "Yêu cầu không được proxy cho phép", "The request is not permitted by the proxy");
    
    
    
    /**
     * From here on each errorCode equals the constant's name rather than a numeric code.
     */
    public static final ObjectError CERT_NOT_KEY_PAIR                = new ObjectError("CERT_NOT_KEY_PAIR", "Chứng thư số không hợp lệ - Không có khóa bí mật (Private Key) tương ứng!", "Invalid certificate - no corresponding private key");
    public static final ObjectError DATA_DISPLAY_INVALID             = new ObjectError("DATA_DISPLAY_INVALID", "Data display không đúng!", "Invalid display data");
    public static final ObjectError DATE_FROM_INVALID                = new ObjectError("DATE_FROM_INVALID", "Date from type invalid", "Invalid date-from");
    public static final ObjectError DATE_TO_INVALID                  = new ObjectError("DATE_TO_INVALID", "Date to invalid", "Invalid date-to");
    public static final ObjectError FILE_IMAGE_INVALID               = new ObjectError("FILE_IMAGE_INVALID", "File ảnh không hợp lệ", "Invalid image file");
    public static final ObjectError FILE_OOXML_INVALID               = new ObjectError("FILE_OOXML_INVALID", "File OOXML không hợp lệ", "Invalid OOXML file");
    public static final ObjectError GET_KEY_TOKEN_ERROR              = new ObjectError("GET_KEY_TOKEN_ERROR", "Truy cập Token không thành công", "Failed to access token");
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
     * Turns a status name into its WEB_* constant. The case labels are exactly the first argument
     * of each constant and are case-sensitive, so a new status needs both a constant and a case
     * here.
     */
    public static ObjectError parseWebException(String status) {
        // Null, empty and unrecognised names all give null. "Success" returns a non-null
        // WEB_SUCCESS, so a null check alone does not tell success apart from failure.
        if (status == null || status.isEmpty()) return null;
        switch (status) {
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
                return null; 
        }
    }

    /**
     * Maps a Java networking exception onto the WEB_* constants so that Java failures and
     * status-name failures share one set of codes. Returns null for null input and for anything
     * that is not I/O related.
     */
    public static ObjectError parseJavaNetworkException(Throwable ex) {
        // Walk the cause chain and map the first recognised network exception
        Throwable cur = ex;
        // The outermost exception is tested first and the first recognised type wins, so a wrapper
        // exception is looked through to its network cause. The order of the instanceof checks
        // matters because several of these types extend one another.
        while (cur != null) {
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
            // Throwable.getCause returns null when an exception has no cause, which ends the walk.
            cur = cur.getCause();
        }

        // Only the top-level exception is tested here. A non-network exception that merely wraps
        // an unrecognised IOException gets null, not UnknownError.
        if (ex instanceof IOException) {
            return WEB_UNKNOWN_ERROR;
        }
        return null; 
    }

}
