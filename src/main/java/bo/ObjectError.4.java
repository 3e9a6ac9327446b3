package bo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/*
 * Static error constants, each built from a code and its localized and English descriptions.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ObjectError {

	/**
	 * Unknown JSON properties are skipped when an ObjectError is read, so extra fields in a
	 * payload do not make deserialization fail. An instance read from JSON is a new object and is
	 * never == to one of these constants, so compare by code instead. Each constant is built once
	 * when the class loads and is shared by every caller.
	 */
	public static final ObjectError RESPONSE_TYPE_INVALID_OR_EXPIRED_58108 = new ObjectError(
			"58108", 
			"Lỗi xử lý - Response type không hợp lệ hoặc đã hết hạn", 
			"Processing error - Response type is invalid or has expired");

	/**
	 * The generic "try again later" text is reused for many codes. The user sees one message while
	 * the code still pinpoints the failing step, so keep every code unique across the class. Each
	 * entry holds its own copy of the strings, so editing the text here leaves the others
	 * unchanged.
	 */
	public static final ObjectError GENERAL_ERROR_58109 = new ObjectError(
			"58109", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	public static final ObjectError GENERAL_ERROR_58110 = new ObjectError(
			"58110", 
			"Đã có lỗi xảy ra. Vui lòng thử lại sau!",
			"An error occurred. Please try again later");

	public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_58111 = new ObjectError(
			"58111", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
			"Mobile device authentication data error - Please register the current device again");

	public static final ObjectError MOBILE_DEVICE_AUTH_DATA_ERROR_58112 = new ObjectError(
			"58112", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Xin quý khách vui lòng đăng ký lại thiết bị hiện tại",
			"Mobile device authentication data error - Please register the current device again");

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
	 * This entry is declared before 58128 although its code is higher. Nothing here depends on
	 * declaration order, so anything that looks entries up by code must not assume the list is
	 * sorted.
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

	/**
	 * The 58xxx codes declared here are 58108 to 58123, 58128 to 58131 and 58138. A code between
	 * 58124 and 58127, or between 58132 and 58137, matches no constant in this class.
	 */
	public static final ObjectError LOGIN_REQUIRED_58138 = new ObjectError(
			"58138", 
			"Lỗi xử lý - Vui lòng đăng nhập lại",
			"Processing error - Please log in again");

	/**
	 * The 59xxx series runs from 59001 to 59031 with no gaps. It covers device authentication
	 * data, client and user IDs, certificate and transaction lookups, and signing expiration.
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

	/**
	 * This shares its text with 58111, 58112, 59010, 59012 and 59025 to 59028. Every one of them
	 * asks the user to register the device again, so only the code tells the causes apart.
	 */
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

	public static final ObjectError CERT_ID_NOT_EXIST_59013 = new ObjectError(
			"59013", 
			"Lỗi xử lý - mã chứng thư số không tồn tại",
			"Processing error - Certificate ID does not exist");

	public static final ObjectError TRANSACTION_ID_NOT_EXIST_59014 = new ObjectError(
			"59014", 
			"Lỗi xử lý - ID giao dịch không tồn tại",
			"Processing error - Transaction ID does not exist");

	/**
	 * 59015 and 59016 carry different text. The first says the client ID is incorrect and the
	 * second that it is invalid, so a mapping from causes should keep them separate.
	 */
	public static final ObjectError INVALID_CLIENT_ID_59015 = new ObjectError(
			"59015", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Sai mã ứng dụng",
			"Mobile device authentication data error - Incorrect client ID");

	public static final ObjectError INVALID_CLIENT_ID_59016 = new ObjectError(
			"59016", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Mã ứng dụng không hợp lệ",
			"Mobile device authentication data error - Invalid client ID");

	/**
	 * 59017 and 59018 split the same way as the client ID pair above: incorrect user ID versus
	 * invalid user ID.
	 */
	public static final ObjectError INVALID_USER_ID_59017 = new ObjectError(
			"59017", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Sai ID người dùng",
			"Mobile device authentication data error - Incorrect user ID");

	public static final ObjectError INVALID_USER_ID_59018 = new ObjectError(
			"59018", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - ID người dùng không hợp lệ",
			"Mobile device authentication data error - Invalid user ID");

	/**
	 * Signing expiration has three outcomes spread over six codes. They are missing (59019,
	 * 59022), invalid (59020, 59021, 59023) and expired (59024). Entries with the same outcome
	 * have word-for-word identical text.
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
	 * 59030 and 59031 have identical text in both languages, so callers can tell them apart by
	 * code alone.
	 */
	public static final ObjectError INVALID_DATA_59030 = new ObjectError(
			"59030", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Sai thông tin",
			"Mobile device authentication data error - Invalid information");

	public static final ObjectError INVALID_DATA_59031 = new ObjectError(
			"59031", 
			"Lỗi dữ liệu xác thực trên thiết bị di động - Sai thông tin",
			"Mobile device authentication data error - Invalid information");

	
}
