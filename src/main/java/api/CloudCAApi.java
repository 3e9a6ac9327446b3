/*
 * Talks to a remote signing service over JSON HTTP. It logs a user in, lists that user's
 * certificates whose status is "valid", submits hashes for signing and, for asynchronous signing,
 * polls each transaction until signatures come back. The high-level methods getAllCertificates,
 * signHashSync and signHashAsync drive the low-level calls login, getCredentialsList, signHash and
 * getSigningStatus. A caller first gets an access token through getAllCertificates, which writes
 * it into the passed TokenBO, or through login, and then hands that token string to the signing
 * methods. Each low-level call builds its own RestTemplate with the given millisecond timeout, and
 * parseErrorCode turns the service's error code strings into shared ObjectError constants.
 */
package api;

import bo.CloudCA.CertBO;
import bo.CloudCA.CredentialsInfoResponseBO;
import bo.CloudCA.CredentialsListRequestBO;
import bo.CloudCA.CredentialsListResponseBO;
import bo.CloudCA.DocumentBO;
import bo.CloudCA.GetSigningStatusRequestBO;
import bo.CloudCA.LoginRequestBO;
import bo.CloudCA.LoginResponseBO;
import bo.CloudCA.SignHashListResponseBO;
import bo.CloudCA.SignHashRequestBO;
import bo.CloudCA.SignHashResponseBO;
import bo.ConfigConnectNetwork;
import bo.MySign.TokenBO;
import bo.ObjectError;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * Every member is static and every field is final, so callers invoke the methods directly on the
 * class and concurrent callers share only the logger and the constant strings.
 */
public class CloudCAApi {
	/**
	 * Shared log4j logger; most failures are logged here and then turned into null or an error
	 * object rather than rethrown, so the log is often the only place the underlying exception
	 * text survives.
	 */
	private final static Logger logger = LogManager.getLogger(CloudCAApi.class);
	
	/**
	 * Hash algorithm identifiers sent as hashAlgo by signHashSync; SHA-1 is the default and
	 * SHA-256 is picked from the length of the first hash.
	 */
	public static final String OID_NIST_SHA1 = "1.3.14.3.2.26";//sha1
	public static final String OID_NIST_SHA256 = "2.16.840.1.101.3.4.2.1";//sha256
	/**
	 * Sent as signAlgo in every signHashSync request; no other signature algorithm is chosen
	 * anywhere in this class.
	 */
	public static final String OID_RSA_RSA = "1.2.840.113549.1.1.1";
	/**
	 * Convenience overload for codes that come with only one description; the English description
	 * is passed as null, which matters only when the code falls through to a newly built
	 * ObjectError.
	 */
	public static ObjectError parseErrorCode(String errorCode, String errorDesc) {
		return parseErrorCode(errorCode, errorDesc, null);
	}
	/**
	 * Known codes return a shared constant whose own descriptions replace errorDesc and
	 * errorDescEn. Unknown codes first go through ObjectError.parseWebException, and only if that
	 * returns null is a new ObjectError built from the three arguments. Example: "58038" returns
	 * SESSION_EXPIRED_58038 whatever text the server sent, while a code matched neither here nor
	 * by parseWebException returns a new ObjectError carrying the server's code and text.
	 */
	public static ObjectError parseErrorCode(String errorCode, String errorDesc, String errorDescEn) {
		// A switch on a null String throws NullPointerException, so a missing code has to be
		// handled before it; the result then has a null code and just the given descriptions.
		if (errorCode == null) {
			return new ObjectError(errorCode, errorDesc, errorDescEn);
		}
		switch (errorCode) {
			// Each constant keeps its own number in its name, so codes with the same meaning, such
			// as 58001 to 58006, still map to distinct objects.
			case "58001":return ObjectError.SYSTEM_BUSY_58001;
			case "58002":return ObjectError.SYSTEM_BUSY_58002;
			case "58003":return ObjectError.SYSTEM_BUSY_58003;
			case "58004":return ObjectError.SYSTEM_BUSY_58004;
			case "58005":return ObjectError.SYSTEM_BUSY_58005;
			case "58006":return ObjectError.SYSTEM_BUSY_58006;
			case "58007":return ObjectError.INVALID_CLIENT_ID_58007;
			case "58008":return ObjectError.USER_NOT_EXIST_58008;
			case "58009":return ObjectError.USER_ALREADY_EXIST_58009;
			case "58010":return ObjectError.CERT_ID_NOT_EXIST_58010;
			case "58011":return ObjectError.SIGN_TRANSACTION_NOT_EXIST_58011;
			case "58012":return ObjectError.CLIENT_ID_NOT_FOUND_58012;
			case "58013":return ObjectError.USER_ID_NOT_FOUND_58013;
			case "58014":return ObjectError.CERT_ID_NOT_FOUND_58014;
			case "58015":return ObjectError.SUBJECT_DN_NOT_FOUND_58015;
			case "58016":return ObjectError.USER_PASSWORD_NOT_FOUND_58016;
			case "58017":return ObjectError.SIGNING_KEY_LENGTH_NOT_FOUND_58017;
			case "58018":return ObjectError.SIGNING_KEY_ALGORITHM_NOT_FOUND_58018;
			case "58019":return ObjectError.USERNAME_NOT_FOUND_58019;
			case "58020":return ObjectError.USER_PASSWORD_NOT_FOUND_58020;
			case "58031":return ObjectError.PROFILE_ID_NOT_FOUND_58031;
			case "58032":return ObjectError.INVALID_CLIENT_ID_58032;
			case "58033":return ObjectError.NEW_PASSWORD_NOT_FOUND_58033;
			case "58034":return ObjectError.SMS_OTP_NOT_FOUND_58034;
			case "58035":return ObjectError.EMAIL_OTP_NOT_FOUND_58035;
			case "58036":return ObjectError.REFRESH_TOKEN_INVALID_58036;
			case "58037":return ObjectError.USER_AUTHENTICATION_FAILED_58037;
			case "58038":return ObjectError.SESSION_EXPIRED_58038;
			case "58039":return ObjectError.INVALID_REQUEST_58039;
			case "58040":return ObjectError.SYSTEM_BUSY_58040;
			case "58041":return ObjectError.SYSTEM_BUSY_58041;
			case "58042":return ObjectError.USER_AUTHENTICATION_FAILED_58042;
			case "58043":return ObjectError.USER_AUTHENTICATION_FAILED_58043;
			case "58044":return ObjectError.USER_AUTHENTICATION_FAILED_58044;
			case "58045":return ObjectError.GENERAL_ERROR_58045;
			case "58046":return ObjectError.GENERAL_ERROR_58046;
			case "58047":return ObjectError.GENERAL_ERROR_58047;
			case "58048":return ObjectError.GENERAL_ERROR_58048;
			case "58049":return ObjectError.GENERAL_ERROR_58049;
			case "58050":return ObjectError.GENERAL_ERROR_58050;
			case "58051":return ObjectError.GENERAL_ERROR_58051;
			case "58052":return ObjectError.GENERAL_ERROR_58052;
			case "58053":return ObjectError.GENERAL_ERROR_58053;
			case "58054":return ObjectError.GENERAL_ERROR_58054;
			case "58055":return ObjectError.CREDENTIAL_ID_MISSING_OR_INVALID_58055;
			case "58056":return ObjectError.NUM_SIGNATURES_MISSING_OR_INVALID_58056;
			case "58057":return ObjectError.NUM_SIGNATURES_INVALID_58057;
			case "58058":return ObjectError.NUM_SIGNATURES_MISMATCH_58058;
			case "58059":return ObjectError.NUM_DOCUMENTS_MISMATCH_58059;
			case "58060":return ObjectError.DOCUMENT_HASH_MISSING_58060;
			case "58061":return ObjectError.SIGNING_REQUEST_EXPIRED_58061;
			case "58062":return ObjectError.USER_REJECTED_AUTHENTICATION_58062;
			case "58063":return ObjectError.CREDENTIAL_ID_INVALID_58063;
			case "58064":return ObjectError.SAD_MISSING_OR_INVALID_58064;
			case "58065":return ObjectError.SAD_INVALID_58065;
			case "58066":return ObjectError.HASH_EMPTY_58066;
			case "58067":return ObjectError.HASH_INVALID_58067;
			case "58068":return ObjectError.SIGN_ALGORITHM_MISSING_OR_INVALID_58068;
			case "58069":return ObjectError.SIGN_ALGORITHM_INVALID_58069;
			case "58070":return ObjectError.HASH_ALGORITHM_MISSING_OR_INVALID_58070;
			case "58071":return ObjectError.INVALID_REQUEST_58071;
			case "58072":return ObjectError.GENERAL_ERROR_58072;
			case "58073":return ObjectError.GENERAL_ERROR_58073;
			case "58074":return ObjectError.GENERAL_ERROR_58074;
			case "58075":return ObjectError.GENERAL_ERROR_58075;
			case "58076":return ObjectError.GENERAL_ERROR_58076;
			case "58077":return ObjectError.GENERAL_ERROR_58077;
			case "58078":return ObjectError.GENERAL_ERROR_58078;
			case "58079":return ObjectError.ACCOUNT_LOCKED_58079;
			case "58080":return ObjectError.CERTIFICATE_CHAIN_NOT_FOUND_58080;
			case "58081":return ObjectError.CERTIFICATE_CHAIN_INVALID_58081;
			case "58082":return ObjectError.CLIENT_PASSWORD_NOT_FOUND_58082;
			case "58083":return ObjectError.GENERAL_ERROR_58083;
			case "58084":return ObjectError.DEVICE_CSR_NOT_FOUND_58084;
			case "58085":return ObjectError.DEVICE_CSR_INVALID_58085;
			case "58086":return ObjectError.DEVICE_INFO_NOT_FOUND_58086;
			case "58087":return ObjectError.DEVICE_ID_NOT_FOUND_58087;
			case "58088":return ObjectError.DEVICE_NAME_NOT_FOUND_58088;
			case "58089":return ObjectError.AUTH_CODE_NOT_FOUND_58089;
			case "58090":return ObjectError.ID_NOT_FOUND_58090;
			case "58091":return ObjectError.INVALID_REQUEST_58091;
			case "58092":return ObjectError.INVALID_OR_EXPIRED_REQUEST_58092;
			case "58093":return ObjectError.GENERAL_ERROR_58093;
			case "58094":return ObjectError.PHONE_NUMBER_TOO_LONG_58094;
			case "58095":return ObjectError.EMAIL_TOO_LONG_58095;
			case "58096":return ObjectError.OTP_DELIVERY_CONFIG_UNAVAILABLE_58096;
			case "58097":return ObjectError.OTP_NOT_FOUND_58097;
			case "58098":return ObjectError.QR_CODE_NOT_USED_58098;
			case "58099":return ObjectError.QR_CODE_INVALID_OR_EXPIRED_58099;
			case "58100":return ObjectError.INVALID_REQUEST_58100;
			case "58101":return ObjectError.GRANT_TYPE_INVALID_58101;
			case "58102":return ObjectError.AUTHORIZATION_CODE_MISSING_58102;
			case "58103":return ObjectError.AUTHORIZATION_CODE_INVALID_58103;
			case "58104":return ObjectError.REDIRECT_URI_MISSING_58104;
			case "58105":return ObjectError.REDIRECT_URI_MISSING_58105;
			case "58106":return ObjectError.AUTHORIZATION_CODE_INVALID_OR_EXPIRED_58106;
			case "58107":return ObjectError.SCOPE_INVALID_OR_EXPIRED_58107;
			case "58108":return ObjectError.RESPONSE_TYPE_INVALID_OR_EXPIRED_58108;
			case "58109":return ObjectError.GENERAL_ERROR_58109;
			case "58110":return ObjectError.GENERAL_ERROR_58110;
			case "58111":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_58111;
			case "58112":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_58112;
			case "58113":return ObjectError.PIN_MISSING_58113;
			case "58114":return ObjectError.OTP_MISSING_OR_INVALID_58114;
			case "58115":return ObjectError.PIN_AND_OTP_MISSING_OR_INVALID_58115;
			case "58116":return ObjectError.PIN_INVALID_58116;
			case "58117":return ObjectError.OTP_INVALID_OR_EXPIRED_58117;
			case "58118":return ObjectError.GENERAL_ERROR_58118;
			case "58119":return ObjectError.GENERAL_ERROR_58119;
			case "58120":return ObjectError.SESSION_SIGNING_NOT_SUPPORTED_58120;
			case "58121":return ObjectError.MAX_DEVICE_LIMIT_REACHED_58121;
			case "58122":return ObjectError.GENERAL_ERROR_58122;
			case "58123":return ObjectError.GENERAL_ERROR_58123;
			// 58124 to 58127 and 58132 to 58137 have no case here, so they reach the default
			// branch.
			case "58128":return ObjectError.GENERAL_ERROR_58128;
			case "58129":return ObjectError.GENERAL_ERROR_58129;
			case "58130":return ObjectError.GENERAL_ERROR_58130;
			case "58131":return ObjectError.API_REQUEST_QUOTA_EXCEEDED_58131;
			case "58138":return ObjectError.LOGIN_REQUIRED_58138;
			// The 59xxx range follows the same one-code-one-constant pattern; gaps such as 59057
			// and 59127 have no case and fall to the default branch.
			case "59001":return ObjectError.GENERAL_ERROR_59001;
			case "59002":return ObjectError.GENERAL_ERROR_59002;
			case "59003":return ObjectError.GENERAL_ERROR_59003;
			case "59004":return ObjectError.GENERAL_ERROR_59004;
			case "59005":return ObjectError.GENERAL_ERROR_59005;
			case "59006":return ObjectError.GENERAL_ERROR_59006;
			case "59007":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59007;
			case "59008":return ObjectError.GENERAL_ERROR_59008;
			case "59009":return ObjectError.MYSIGN_NO_ACTIVE_CERTIFICATE_59009;
			case "59010":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59010;
			case "59011":return ObjectError.USER_ID_ALREADY_REGISTERED_59011;
			case "59012":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59012;
			case "59013":return ObjectError.CERT_ID_NOT_EXIST_59013;
			case "59014":return ObjectError.TRANSACTION_ID_NOT_EXIST_59014;
			case "59015":return ObjectError.INVALID_CLIENT_ID_59015;
			case "59016":return ObjectError.INVALID_CLIENT_ID_59016;
			case "59017":return ObjectError.INVALID_USER_ID_59017;
			case "59018":return ObjectError.INVALID_USER_ID_59018;
			case "59019":return ObjectError.SIGNING_EXPIRATION_MISSING_59019;
			case "59020":return ObjectError.SIGNING_EXPIRATION_INVALID_59020;
			case "59021":return ObjectError.SIGNING_EXPIRATION_INVALID_59021;
			case "59022":return ObjectError.SIGNING_EXPIRATION_MISSING_59022;
			case "59023":return ObjectError.SIGNING_EXPIRATION_INVALID_59023;
			case "59024":return ObjectError.SIGNING_EXPIRATION_EXPIRED_59024;
			case "59025":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59025;
			case "59026":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59026;
			case "59027":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59027;
			case "59028":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59028;
			case "59029":return ObjectError.INVALID_CERT_ID_59029;
			case "59030":return ObjectError.INVALID_DATA_59030;
			case "59031":return ObjectError.INVALID_DATA_59031;
			case "59032":return ObjectError.CERT_ID_ALREADY_EXIST_59032;
			case "59033":return ObjectError.NO_VALID_CERT_OR_ACCOUNT_NOT_EXIST_59033;
			case "59034":return ObjectError.NO_VALID_CERT_59034;
			case "59035":return ObjectError.MAX_CERT_LIMIT_REACHED_59035;
			case "59036":return ObjectError.USER_BLOCKED_59036;
			case "59037":return ObjectError.SIGNING_KEY_INACTIVE_59037;
			case "59038":return ObjectError.MAX_USER_LIMIT_REACHED_59038;
			case "59039":return ObjectError.DEVICE_REGISTRATION_NOT_ALLOWED_59039;
			case "59040":return ObjectError.CLIENT_ID_NOT_FOUND_59040;
			case "59041":return ObjectError.USER_ID_NOT_FOUND_59041;
			case "59042":return ObjectError.CERTIFICATE_ID_NOT_FOUND_59042;
			case "59043":return ObjectError.SIGNING_NOT_ALLOWED_59043;
			case "59044":return ObjectError.PASSWORD_NOT_FOUND_59044;
			case "59045":return ObjectError.KEY_GENERATION_NOT_ALLOWED_59045;
			case "59046":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59046;
			case "59047":return ObjectError.SIGNING_INFO_NOT_FOUND_59047;
			case "59048":return ObjectError.MOBILE_NUMBER_NOT_FOUND_59048;
			case "59049":return ObjectError.CERTIFICATE_ID_TOO_LONG_59049;
			case "59050":return ObjectError.USER_ID_TOO_LONG_59050;
			case "59051":return ObjectError.USER_NAME_TOO_LONG_59051;
			case "59052":return ObjectError.PASSWORD_TOO_LONG_59052;
			case "59053":return ObjectError.PHONE_NUMBER_TOO_LONG_59053;
			case "59054":return ObjectError.EMAIL_INVALID_59054;
			case "59055":return ObjectError.EMAIL_TOO_LONG_59055;
			case "59056":return ObjectError.SIGNING_TRANSACTION_NOT_FOUND_59056;
			case "59058":return ObjectError.USER_STATUS_TOO_LONG_59058;
			case "59059":return ObjectError.USER_STATUS_INVALID_59059;
			case "59060":return ObjectError.USER_INFO_NOT_FOUND_59060;
			case "59061":return ObjectError.NEW_PASSWORD_NOT_FOUND_59061;
			case "59062":return ObjectError.DEVICE_BIOMETRIC_NOT_SUPPORTED_59062;
			case "59063":return ObjectError.DEVICE_CSR_NOT_FOUND_59063;
			case "59064":return ObjectError.DEVICE_CSR_INVALID_59064;
			case "59065":return ObjectError.DEVICE_INFO_NOT_FOUND_59065;
			case "59066":return ObjectError.DEVICE_ID_NOT_FOUND_59066;
			case "59067":return ObjectError.DEVICE_NAME_NOT_FOUND_59067;
			case "59068":return ObjectError.DEVICE_ALREADY_REGISTERED_59068;
			case "59069":return ObjectError.DEVICE_ALREADY_REGISTERED_59069;
			case "59070":return ObjectError.AUTH_CODE_NOT_FOUND_59070;
			case "59071":return ObjectError.DEVICE_AUTH_EXPIRED_59071;
			case "59072":return ObjectError.SIGNING_TRANSACTION_NOT_EXIST_59072;
			case "59073":return ObjectError.SIGNING_TRANSACTION_EXPIRED_59073;
			case "59074":return ObjectError.SIGNING_TRANSACTION_NOT_FOUND_59074;
			case "59075":return ObjectError.GENERAL_ERROR_59075;
			case "59076":return ObjectError.GENERAL_ERROR_59076;
			case "59077":return ObjectError.GENERAL_ERROR_59077;
			case "59078":return ObjectError.GENERAL_ERROR_59078;
			case "59079":return ObjectError.GENERAL_ERROR_59079;
			case "59080":return ObjectError.OTP_INVALID_OR_EXPIRED_59080;
			case "59081":return ObjectError.CERTIFICATE_NOT_FOUND_59081;
			case "59082":return ObjectError.DEVICE_NOT_SUPPORTED_59082;
			case "59083":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59083;
			case "59084":return ObjectError.SIGNING_DOCUMENT_INVALID_59084;
			case "59085":return ObjectError.DEVICE_RE_REGISTRATION_REQUIRED_59085;
			case "59086":return ObjectError.SMS_OTP_NOT_FOUND_59086;
			case "59087":return ObjectError.EMAIL_OTP_NOT_FOUND_59087;
			case "59088":return ObjectError.EMAIL_NOT_FOUND_59088;
			case "59089":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59089;
			case "59090":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59090;
			case "59091":return ObjectError.EMAIL_NOT_FOUND_FOR_OTP_59091;
			case "59092":return ObjectError.PROFILE_NOT_FOUND_59092;
			case "59093":return ObjectError.PROFILE_ID_NOT_FOUND_59093;
			case "59094":return ObjectError.BATCH_SIGNING_NOT_SUPPORTED_59094;
			case "59095":return ObjectError.BATCH_DOCUMENT_LIMIT_EXCEEDED_59095;
			case "59096":return ObjectError.SIGNING_ALGORITHM_NOT_SUPPORTED_59096;
			case "59097":return ObjectError.SIGNING_ALGORITHM_NOT_SUPPORTED_59097;
			case "59098":return ObjectError.CA_SIGNING_KEY_GENERATION_ERROR_59098;
			case "59099":return ObjectError.TRANSACTION_ID_NOT_FOUND_59099;
			case "59100":return ObjectError.TRANSACTION_ID_INVALID_59100;
			case "59101":return ObjectError.PHONE_NUMBER_INVALID_59101;
			case "59102":return ObjectError.USER_ID_INVALID_59102;
			case "59103":return ObjectError.CLIENT_ID_INVALID_59103;
			case "59104":return ObjectError.EMAIL_ALREADY_EXISTS_59104;
			case "59105":return ObjectError.CERTIFICATE_INVALID_59105;
			case "59106":return ObjectError.NEW_PASSWORD_SAME_AS_OLD_59106;
			case "59107":return ObjectError.CERTIFICATE_ID_INVALID_59107;
			case "59108":return ObjectError.DEVICE_ID_INVALID_59108;
			case "59109":return ObjectError.INVALID_DATA_59109;
			case "59110":return ObjectError.NEW_PASSWORD_TOO_LONG_59110;
			case "59111":return ObjectError.CERTIFICATE_CHAIN_NOT_FOUND_59111;
			case "59112":return ObjectError.CERTIFICATE_CHAIN_INVALID_59112;
			case "59113":return ObjectError.APPLICATION_NAME_TOO_LONG_59113;
			case "59114":return ObjectError.CERTIFICATE_INVALID_59114;
			case "59115":return ObjectError.CERTIFICATE_NOT_YET_VALID_59115;
			case "59116":return ObjectError.CERTIFICATE_EXPIRED_59116;
			case "59117":return ObjectError.OTP_INVALID_59117;
			case "59118":return ObjectError.MAX_DEVICE_LIMIT_REACHED_59118;
			case "59119":return ObjectError.NUM_SIGNATURES_INVALID_59119;
			case "59120":return ObjectError.FEATURE_NOT_SUPPORTED_59120;
			case "59121":return ObjectError.AUTH_CODE_ALREADY_USED_59121;
			case "59122":return ObjectError.SESSION_SIGNING_LIMIT_EXCEEDED_59122;
			case "59123":return ObjectError.AUTH_CODE_EXPIRED_59123;
			case "59124":return ObjectError.HASH_MISSING_59124;
			case "59125":return ObjectError.SIGNATURE_COUNT_EXCEEDS_SESSION_LIMIT_59125;
			case "59126":return ObjectError.SIGNATURE_COUNT_INVALID_59126;
			case "59128":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59128;
			case "59129":return ObjectError.AUTHORIZATION_CERTIFICATE_INVALID_59129;
			case "59130":return ObjectError.AUTHORIZATION_CERTIFICATE_NOT_YET_VALID_59130;
			case "59131":return ObjectError.AUTHORIZATION_CERTIFICATE_EXPIRED_59131;
			case "59132":return ObjectError.NUM_SIGNATURES_INVALID_59132;
			case "59133":return ObjectError.SCAL1_SIGNING_NOT_SUPPORTED_59133;
			case "59134":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59134;
			case "59135":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59135;
			case "59136":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59136;
			case "59137":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59137;
			case "59138":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59138;
			case "59139":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59139;
			case "59140":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59140;
			case "59141":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59141;
			case "59142":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59142;
			case "59143":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59143;
			case "59144":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59144;
			case "59145":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59145;
			case "59146":return ObjectError.CLIENT_ID_INVALID_59146;
			case "59147":return ObjectError.ESEAL_NOT_SUPPORTED_59147;
			case "59148":return ObjectError.DOCUMENT_COUNT_LIMIT_EXCEEDED_59148;
			case "59149":return ObjectError.CERTIFICATE_ID_NOT_FOUND_59149;
			case "59150":return ObjectError.MOBILE_DEVICE_AUTH_DATA_ERROR_59150;
			            
			// Missing 86xxx values, such as 86006 to 86010, fall to the default branch like any
			// unknown code.
			case "86000":return ObjectError.GENERAL_ERROR_86000;
			case "86001":return ObjectError.GENERAL_ERROR_86001;
			case "86002":return ObjectError.GENERAL_ERROR_86002;
			case "86003":return ObjectError.GENERAL_ERROR_86003;
			case "86004":return ObjectError.GENERAL_ERROR_86004;
			case "86005":return ObjectError.GENERAL_ERROR_86005;
			case "86011":return ObjectError.GENERAL_ERROR_86011;
			case "86012":return ObjectError.GENERAL_ERROR_86012;
			case "86015":return ObjectError.GENERAL_ERROR_86015;
			case "86017":return ObjectError.GENERAL_ERROR_86017;
			case "86018":return ObjectError.GENERAL_ERROR_86018;
			case "86019":return ObjectError.GENERAL_ERROR_86019;
			case "86020":return ObjectError.GENERAL_ERROR_86020;
			case "86021":return ObjectError.GENERAL_ERROR_86021;
			case "86022":return ObjectError.GENERAL_ERROR_86022;
			case "86023":return ObjectError.GENERAL_ERROR_86023;
			case "86024":return ObjectError.GENERAL_ERROR_86024;
			// Short values such as "500" and "400" are matched as ordinary error codes; label
			// order has no effect because every label is distinct.
			case "500":return ObjectError.GENERAL_ERROR_500;
			case "69096":return ObjectError.APPLICATION_NOT_SUPPORTED_69096;
			case "69001":return ObjectError.USER_INVALID_69001;
			case "69069":return ObjectError.FEATURE_EXPIRED_69069;
			case "69028":return ObjectError.DURATION_INVALID_69028;
			case "69097":return ObjectError.USER_SESSION_NOT_FOUND_69097;
			case "60121":return ObjectError.DEVICE_REGISTERED_WITH_ANOTHER_USER_60121;
			case "60110":return ObjectError.USER_ALREADY_REGISTERED_FEATURE_60110;
			
			case "400":return ObjectError.INVALID_REQUEST_400;
			case "69066":return ObjectError.ASYNC_FIELD_INVALID_69066;
			case "66665":return ObjectError.INVALID_REQUEST_66665;
			case "66666":return ObjectError.REQUEST_INPUT_DATA_MISSING_66666;
			case "66667":return ObjectError.RENDER_MODE_INVALID_66667;
			case "66668":return ObjectError.FONT_TYPE_INVALID_66668;
			case "66669":return ObjectError.FILE_NOT_EXIST_66669;
			case "66670":return ObjectError.FILE_NOT_FOUND_66670;
			case "66671":return ObjectError.FILE_TOO_LARGE_66671;
			case "66672":return ObjectError.SIGNATURE_CONFIGURATION_INVALID_66672;
			case "66673":return ObjectError.COMMENT_CONFIGURATION_INVALID_66673;
			case "66674":return ObjectError.FILE_DELETED_66674;
			case "66675":return ObjectError.BATCH_SIGNING_SIZE_LIMIT_EXCEEDED_66675;
			case "66676":return ObjectError.FILE_FORMAT_NOT_SUPPORTED_66676;
			case "66677":return ObjectError.FILE_REQUEST_INVALID_66677;
			
			case "70000":return ObjectError.DEVICE_ID_NOT_FOUND_70000;
			case "70001":return ObjectError.DEVICE_ID_ALREADY_EXISTS_70001;
			case "70002":return ObjectError.DEVICE_ID_INVALID_70002;
			case "70003":return ObjectError.DEVICE_NAME_INVALID_70003;
			case "70004":return ObjectError.DEVICE_CSR_INVALID_70004;
			
			// "50000" maps to GENERAL_ERROR_50000, whereas the literal code
			// "SIGNING_INFO_ERROR_50000" maps to SIGNING_INFO_ERROR_50000; signHashAsync uses the
			// latter directly for a polled status of "50000", so the two paths give different
			// errors for the same number.
			case "50000":return ObjectError.GENERAL_ERROR_50000;
			case "16001":return ObjectError.SIGNING_TRANSACTION_NOT_FOUND_16001;
			case "13007":return ObjectError.NO_SIGNING_DOCUMENT_13007;
			case "14095":return ObjectError.TIMESTAMP_SIGNING_ERROR_14095;
			case "14096":return ObjectError.SIGNING_TRANSACTION_NOT_FOUND_14096;
			case "4005":return ObjectError.MYSIGN_SIGNING_QUOTA_EXCEEDED_4005;
			case "4006":return ObjectError.CERTIFICATE_NOT_ACCEPTED_4006;
			case "4008":return ObjectError.SUBSCRIBER_INVALID_4008;
			case "40300":return ObjectError.IP_ADDRESS_NOT_ALLOWED_40300;
			case "14098":return ObjectError.LOGIN_REQUEST_LIMIT_EXCEEDED_14098;
			// 4001, 4002, 4004 and 13003 return the same constants that the status switch in
			// signHashAsync uses, so an error code and a polled status with the same value resolve
			// to the same object.
			case "4001":return ObjectError.SIGNING_TIMEOUT_4001;
            case "4002":return ObjectError.SIGNING_CANCELLED_4002;
            case "4004":return ObjectError.SIGNING_FAILED_4004;
            case "SIGNING_INFO_ERROR_50000":return ObjectError.SIGNING_INFO_ERROR_50000;
            case "13003":return ObjectError.CERTIFICATE_EXPIRED_13003;
			// Unrecognised codes get one more chance through parseWebException. Failing that, a
			// fresh ObjectError is built on each call, so comparing it by identity with the shared
			// constants never matches.
			default:
				ObjectError webError = ObjectError.parseWebException(errorCode);
				if (webError != null) {
					return webError;
				}
				return new ObjectError(errorCode, errorDesc, errorDescEn);
		}
	}

	/**
	 * Logs in, writes the new access token into the caller's TokenBO, fetches the user's
	 * credentials and returns their certificates keyed by serial number in lowercase hexadecimal.
	 * It returns null on a login error, an empty credential list or an exception, including a
	 * serial number that is not a decimal integer. Only certificates with status "valid" can
	 * appear, because getCredentialsList filters the others out.
	 */
	public static Map<String, CertBO> getAllCertificates(String userId,
			String BASE_URL, String clientId, String clientSecret, String profileId,
			TokenBO accessToken, int timeout, ConfigConnectNetwork configConnectNetwork) {
        try {
            // Duplicate serial numbers collapse to one entry, the later credential winning;
            // ConcurrentHashMap rejects null keys and values, which the null checks in the loop
            // keep out.
            Map<String, CertBO> certList = new ConcurrentHashMap<String, CertBO>();
            
        	// Captured before login, so the expiry below is measured from before the request was
        	// sent.
        	Date accessTokenCreateOn = new Date();

            LoginResponseBO response = CloudCAApi.login(userId, BASE_URL, clientId, clientSecret, profileId, timeout, configConnectNetwork);
            // login reports network failures by returning an object with error set and
            // access_token null, which the second check catches; null here comes from an HTTP
            // error body that could not be parsed.
            if (response == null) {
                logger.error("ERROR: Login to Cloud CA. responce == null");
                return null;
            } else if (response.access_token == null || response.expires_in <= 0) {
                logger.error("ERROR: Login to Cloud CA. responce.access_token == null || responce.expires_in <= 0");
                return null;
            }

            // Written into the caller's object before the credential lookup, so the caller holds
            // the new token even when this method later returns null.
            accessToken.accessToken = response.access_token;
            Calendar accessTokenExpiresIn = Calendar.getInstance();
            // expires_in is added unchanged to a millisecond timestamp; for example, a creation
            // time of 1,000,000 ms and expires_in 3600 give 1,003,600 ms.
            accessTokenExpiresIn.setTimeInMillis(accessTokenCreateOn.getTime()+response.expires_in);
			// Uses the token just obtained; the same client, profile and user identify whose
			// credentials are listed.
			CredentialsListResponseBO credentialsListResponceBO = CloudCAApi.getCredentialsList(clientId, clientSecret, profileId, userId, accessToken.accessToken, BASE_URL, timeout, configConnectNetwork);  
            if (credentialsListResponceBO == null) {
                logger.error("ERROR: Get Credentials list: NULL. credentialsListResponceBO == null");
                return null;
            } else if (credentialsListResponceBO.error != null || credentialsListResponceBO.error_description != null) {
                logger.error("ERROR: Get Credentials list: \nError: " + credentialsListResponceBO.error + "\nError: " + credentialsListResponceBO.error_description);
                return null;
            } else if (credentialsListResponceBO.credentialInfos == null || credentialsListResponceBO.credentialInfos.length == 0) {
                logger.error("ERROR: Not found Certificate of User. credentialsListResponceBO.credentialInfos == null\n"
                        + "                    || credentialsListResponceBO.credentialInfos.length == 0");
                return null;
            }
            for (CredentialsInfoResponseBO credentialInfo : credentialsListResponceBO.credentialInfos) {
                if (credentialInfo.cert != null  && credentialInfo.cert.serialNumber != null) {
                    // The serial arrives as a decimal string: "255" becomes key "ff" and "4096"
                    // becomes "1000". Non-decimal text throws NumberFormatException, which
                    // abandons the whole loop and returns null through the catch.
                    BigInteger serial = new BigInteger(credentialInfo.cert.serialNumber);
                    certList.put(serial.toString(16).toLowerCase(), credentialInfo.cert);
                }
            }
            
            return certList;
        } catch (Exception e) {
            // Every exception becomes null, so callers cannot tell the cause apart except through
            // this log entry.
            logger.error(e);
            return null;
        }

    }

	/**
	 * Signs all hashes in one synchronous request with credentialID and returns the signatures in
	 * the order the service sends them, or null on any failure. The caller supplies a token
	 * obtained earlier. The hash algorithm is decided once from the first hash and sent for the
	 * whole list, so all hashes in one call need to be of the same kind.
	 */
	public static List<String> signHashSync(String[] hashList, String description, DocumentBO[] documents, String clientId, String clientSecret,
    		String credentialID, String BASE_URL, String accessToken, int timeout, ConfigConnectNetwork configConnectNetwork) {
        try {
        	// numSignatures always equals the number of hashes; an empty array makes hashList[0]
        	// throw ArrayIndexOutOfBoundsException and a null array a NullPointerException, both
        	// ending in null through the catch.
        	int numSignatures = hashList.length;
        	String hashAlgo = OID_NIST_SHA1;
        	String hash = hashList[0];	
        	// A first hash of exactly 28 characters keeps SHA-1; any other length, such as 44,
        	// switches to SHA-256, and a null first hash also keeps SHA-1.
        	if (hash != null && hash.length() != 28) {
        		hashAlgo = OID_NIST_SHA256;
        	}
        	String signAlgo = OID_RSA_RSA;
            SignHashRequestBO request = new SignHashRequestBO();
            request.client_id = clientId;
            request.client_secret = clientSecret;
            request.credentialID = credentialID;
            request.description = description;
            request.numSignatures = numSignatures;
            request.documents = documents;
            request.hash = hashList;
            request.hashAlgo = hashAlgo;
            request.signAlgo = signAlgo;
            // With async 0 the signatures come back in this same response, so no status polling
            // follows.
            request.async = 0;// synchronous signing
            
            // signHash turns HTTP and network failures into a response with error fields set,
            // which the checks below turn into null.
            SignHashResponseBO signHashResponseBO = CloudCAApi.signHash(request, accessToken, BASE_URL, timeout, configConnectNetwork);
			    if (signHashResponseBO == null) {
			        logger.error("ERROR: Sign Hash. signHashResponseBO == null");
			        return null;
			    } else if (signHashResponseBO.error != null || signHashResponseBO.error_description != null) {
			        logger.error("ERROR: Sign Hash: \nError: " + signHashResponseBO.error + "\nError: " + signHashResponseBO.error_description);
			        return null;
			    } else if (signHashResponseBO.signatures == null || signHashResponseBO.signatures.length == 0){
			    logger.error("ERROR: Sign Hash. signHashResponseBO.signatures == null || signHashResponseBO.signatures.length == ");
			    	return null;
			    }
			    // Arrays.asList wraps the response array as a fixed-size list, so callers cannot
			    // add or remove entries; the count is not compared with numSignatures.
			    return Arrays.asList(signHashResponseBO.signatures);
        } catch (Exception e) {
            logger.error(e);
            return null;
        }
    }
	
	/**
	 * Submits every request in asynchronous mode and collects one transaction id per request. It
	 * then polls the transactions one by one until each reports status "1" with signatures,
	 * returning them in request order. All HTTP calls share one timeout budget measured from
	 * startTime, so each call gets only the milliseconds still left. The first failure of any kind
	 * stops everything and is returned as a SignHashListResponseBO holding an ObjectError, and
	 * signatures already collected are discarded.
	 */
	public static SignHashListResponseBO signHashAsync(List<SignHashRequestBO> requestList, String BASE_URL, String accessToken, 
			int timeout, ConfigConnectNetwork configConnectNetwork) {
        try {
        	// Single start point for every budget check in both phases; with timeout 30000 and
        	// 12000 ms already spent, the next call gets 18000 ms.
        	Date startTime = new Date();
            List<String> transactionIdList = new ArrayList<String>();
            for (SignHashRequestBO request : requestList) {
            	Date startTime2 = new Date();
            	long diff = startTime2.getTime() - startTime.getTime();
            	// The elapsed time is cast to int and subtracted from the budget; 0 or less means
            	// time is up before this request is sent.
            	int timeout2 = timeout - (int)diff;
            	if (timeout2 <= 0) {
            		logger.error("ERROR: Timeout. timeout2 <= 0");
            		return new SignHashListResponseBO(ObjectError.TIMEOUT_ERROR);
            	}
            	// This changes the caller's own request objects, which stay in async mode after
            	// the method returns.
            	request.async = 1;// asynchronous signing, result is polled by transaction id
            	SignHashResponseBO signHashResponceBO = CloudCAApi.signHash(request, accessToken, BASE_URL, timeout2, configConnectNetwork);
				    if (signHashResponceBO == null) {
				        logger.error("ERROR: Sign Hash. signHashResponceBO == null");
				        return new SignHashListResponseBO(ObjectError.SIGN_HASH_BASE64_ERROR);
				    } else if (signHashResponceBO.error != null || signHashResponceBO.error_description != null) {
				        logger.error("ERROR: Sign Hash: \nError: " + signHashResponceBO.error + "\nError: " + signHashResponceBO.error_description);
				    	// The server's code goes through parseErrorCode, so known codes give the
				    	// shared constant and unknown ones keep the server's code and text.
				    	ObjectError error = parseErrorCode(signHashResponceBO.error, signHashResponceBO.error_description);
				    	if (error != null) {
				    		return new SignHashListResponseBO(error);
				    	} else {
				    		return new SignHashListResponseBO(ObjectError.SIGN_HASH_BASE64_ERROR);
				    	}
				    } else if (signHashResponceBO.transactionId == null || signHashResponceBO.transactionId.length() == 0){
				    	logger.error("ERROR: Sign Hash. signHashResponceBO.transactionId == null || signHashResponceBO.transactionId.length() == 0");
				    	return new SignHashListResponseBO(ObjectError.SIGN_HASH_BASE64_ERROR);
				    }
				    transactionIdList.add(signHashResponceBO.transactionId);
				}
            
            // Each loop pass either adds one id or returns, so this check keeps the polling phase
            // from starting with a partial list.
            if (requestList.size() != transactionIdList.size()) {
                logger.error("ERROR: Sign Hash. requestList.size() != transactionIdList.size(): " + requestList.size() + "!=" + transactionIdList.size());
                return new SignHashListResponseBO(ObjectError.SIGN_HASH_BASE64_ERROR);
            }

            List<SignHashResponseBO> result = new ArrayList<SignHashResponseBO>();

            // Transactions are polled strictly in submission order, so a slow first transaction
            // delays polling of the rest, all within the same shared budget.
            for (String transactionId : transactionIdList) {
            	Date startTime2 = new Date();
            	long diff = startTime2.getTime() - startTime.getTime();
            	int timeout2 = timeout - (int)diff;
            	if (timeout2 <= 0) {
            		logger.error("ERROR: Timeout. timeout2 <= 0");
            		return new SignHashListResponseBO(ObjectError.TIMEOUT_ERROR);
            	}

            	// retryCount is not changed inside the loop, so the loop is left only by break on
            	// success or by a return. With timeout2 below 4 the condition 1 < timeout2/2 is
            	// false at once, no poll happens, and the size check after the loop reports
            	// SIGN_HASH_BASE64_ERROR.
            	int retryCount = 1;
            	// polls until the signing finishes, fails or the overall timeout runs out
            	while (retryCount < timeout2/2) {
					Date startTime3 = new Date();
					long diff3 = startTime3.getTime() - startTime.getTime();
					// Rechecked before every poll because each pass sleeps 2 s; timeout 10000 with
					// 9000 ms spent leaves 1000 ms for this status request.
					int timeout3 = timeout - (int) diff3;
					if (timeout3 <= 0) {
						logger.error("ERROR: Timeout. timeout3 <= 0");
						return new SignHashListResponseBO(ObjectError.TIMEOUT_ERROR);
					}
					
					// Network and HTTP failures come back from getSigningStatus as an object with
					// error set, not as an exception, and end the whole operation in the next
					// branch.
					SignHashResponseBO signHashResponceBO = CloudCAApi.getSigningStatus(transactionId, accessToken, BASE_URL, timeout3, configConnectNetwork);
            		
					    if (signHashResponceBO == null) {
					        logger.error("ERROR: Sign Hash. signHashResponceBO == null");
					        return new SignHashListResponseBO(ObjectError.SIGN_HASH_BASE64_ERROR);
					    } else if (signHashResponceBO.error != null || signHashResponceBO.error_description != null) {
					        logger.error("ERROR: Sign Hash: \nError: " + signHashResponceBO.error + "\nError: " + signHashResponceBO.error_description);
					    	ObjectError error = parseErrorCode(signHashResponceBO.error, signHashResponceBO.error_description);
					    	if (error != null) {
					    		return new SignHashListResponseBO(error);
					    	} else {
					    		return new SignHashListResponseBO(ObjectError.SIGN_HASH_BASE64_ERROR);
					    	}
					    } else if (!"1".equals(signHashResponceBO.status) && !"4000".equals(signHashResponceBO.status) && !"6000".equals(signHashResponceBO.status)) {
					        logger.error("ERROR: Sign Hash: \nstatus: " + signHashResponceBO.status);
					        // Known final statuses map to the same constants parseErrorCode uses,
					        // with "50000" giving SIGNING_INFO_ERROR_50000 rather than
					        // GENERAL_ERROR_50000. A null status makes this switch throw
					        // NullPointerException, which the outer catch turns into
					        // SIGN_HASH_BASE64_ERROR.
					        switch (signHashResponceBO.status) {
								case "4001":return new SignHashListResponseBO(ObjectError.SIGNING_TIMEOUT_4001);
								case "4002":return new SignHashListResponseBO(ObjectError.SIGNING_CANCELLED_4002);
								case "4004":return new SignHashListResponseBO(ObjectError.SIGNING_FAILED_4004);
								case "50000":return new SignHashListResponseBO(ObjectError.SIGNING_INFO_ERROR_50000);
								case "13003":return new SignHashListResponseBO(ObjectError.CERTIFICATE_EXPIRED_13003);
							}
					    	// Any other status becomes the error code itself, paired with fixed
					    	// Vietnamese and English descriptions of an unknown signing status.
					    	return new SignHashListResponseBO(new ObjectError(signHashResponceBO.status, "Trạng thái ký không xác định", "Unknown signing status"));
					    } else if ("1".equals(signHashResponceBO.status)) {
					    	if (signHashResponceBO.signatures == null || signHashResponceBO.signatures.length == 0){
						    	logger.error("ERROR: Sign Hash. signHashResponceBO.signatures == null || signHashResponceBO.signatures.length == 0");
						    	return new SignHashListResponseBO(ObjectError.SIGN_HASH_BASE64_ERROR);
					    	}
					    	// Set from the polled id so every result carries its transaction id,
					    	// whatever the status response itself contained.
					    	signHashResponceBO.transactionId = transactionId;
					    	result.add(signHashResponceBO);
					    	// Leaves the polling loop for this transaction only; the outer loop
					    	// moves on to the next id.
					    	break;
					    }
					    // Pauses 2000 ms before the next poll of a pending transaction. The sleep
					    // is not checked against the budget, so the method can run up to one sleep
					    // past timeout before the next check returns TIMEOUT_ERROR. An interrupted
					    // sleep throws InterruptedException, which the outer catch turns into
					    // SIGN_HASH_BASE64_ERROR.
					    Thread.sleep(2000);
				    }
            	}
	            // A mismatch means at least one polling loop ended without success, which can only
	            // happen when its condition was false from the start.
	            if (result.size() != transactionIdList.size()) {
	                logger.error("ERROR: Sign Hash. result.size() != transactionIdList.size(): " + result.size() + "!=" + transactionIdList.size());
	                return new SignHashListResponseBO(ObjectError.SIGN_HASH_BASE64_ERROR);
	            }
            
            // Results follow the order of requestList because both phases iterate in that order.
            return new SignHashListResponseBO(result);
        } catch (Exception e) {
            // Any unexpected exception, such as a null requestList or an interrupted sleep, is
            // reported as SIGN_HASH_BASE64_ERROR.
            logger.error(e);
            return new SignHashListResponseBO(ObjectError.SIGN_HASH_BASE64_ERROR);
        }
    }
	
    /**
     * Serialises any object to a JSON string with a fresh ObjectMapper, returning null and logging
     * the exception if serialisation fails.
     */
    public static String toJsonString(Object obj) {
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			// Without this setting Jackson throws for objects that have no serialisable
			// properties; with it such objects become {}.
			objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
			return objectMapper.writeValueAsString(obj);
		} catch (Exception e) {
			logger.error(e);
			return null;
		}
	}

	/**
	 * Returns false only while the expiry lies strictly after the current moment, so an expiry
	 * equal to now counts as expired. A null argument is logged as "null" and then makes compareTo
	 * throw NullPointerException, which is not caught here.
	 */
	public static boolean isTokenExpired(Calendar accessTokenExpiresIn) {
		logger.info("accessTokenExpiresIn: " + accessTokenExpiresIn);
		Calendar now = Calendar.getInstance();
		logger.info("now: " + now);
		// Calendar.getInstance already holds the current time; this refreshes it after the log
		// call.
		now.setTime(new Date());
		if (accessTokenExpiresIn.compareTo(now) > 0) {
			return false;
		}
		logger.info("Token is expire!");
		return true;
	}

	/**
	 * Posts the client credentials, user id and profile id as JSON to the login endpoint and
	 * returns the parsed body. Instead of throwing, an HTTP error status returns the error body
	 * parsed into a LoginResponseBO, or null if that body cannot be parsed. Any other exception
	 * returns a new LoginResponseBO whose error fields come from the mapped network error and
	 * whose access_token stays null.
	 */
	public static LoginResponseBO login(String userId, String BASE_URL, String clientId, String clientSecret,
			String profileId, int timeout, ConfigConnectNetwork configConnectNetwork) {
	    try {
	        // BASE_URL is joined as given, so a value ending in a slash yields a double slash
	        // before vtss.
	        final String url = BASE_URL + "/vtss/service/ras/v1/login";
			
	        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
	        // Both values are milliseconds and apply separately to connecting and to reading, so
	        // one call can take longer than timeout in total.
	        factory.setConnectTimeout(timeout);
	        factory.setReadTimeout(timeout);
			
			// A new RestTemplate per call carries these per-call timeouts; nothing is pooled or
			// reused between calls.
			RestTemplate restTemplate = new RestTemplate(factory);
	
	
	        LoginRequestBO request = new LoginRequestBO();
	        request.client_id = clientId;
	        request.user_id = userId;
	        request.client_secret = clientSecret;
	        request.profile_id = profileId;
	        
	        // client_secret is not included in this debug output.
	        logger.debug("input: client_id={}, user_id={}, profile_id={}", request.client_id, request.user_id, request.profile_id);
			
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
	
			HttpEntity<LoginRequestBO> entity = new HttpEntity<>(request, headers);
	        
	        // RestTemplate's default error handling throws HttpClientErrorException for 4xx and
	        // HttpServerErrorException for 5xx, which the first catch handles; a 2xx body is
	        // returned as is and may be null.
	        ResponseEntity<LoginResponseBO> response = 
	        		restTemplate.exchange(url,HttpMethod.POST,entity,LoginResponseBO.class);
	        	        
	        return response.getBody();
		} catch (HttpClientErrorException | HttpServerErrorException httpEx) {
			logger.error("HTTP Status: " + httpEx.getStatusCode(), httpEx);
			String jsonBody = httpEx.getResponseBodyAsString();
			logger.error("Response body: " + jsonBody);
			
			try {
                ObjectMapper mapper = new ObjectMapper();mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                // Unknown JSON fields in the error body are ignored, so an error payload with
                // extra fields still parses into the response type.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				// An empty or non-JSON body makes readValue throw an IOException subtype, which
				// ends in null below.
				LoginResponseBO responseBO = mapper.readValue(jsonBody, LoginResponseBO.class);
				if (responseBO != null && (responseBO.error != null || responseBO.error_description != null)) {
	                // The mapped error only enriches the log; the caller still gets the server's
	                // own code and description in responseBO.
	                ObjectError resolvedError = parseErrorCode(responseBO.error, responseBO.error_description);
	                logger.error("Server error code=" + resolvedError.errorCode + " | vi=" + resolvedError.errorDesc + " | en=" + resolvedError.errorDescEn);
				}
				return responseBO;
			} catch (IOException parseEx) {
				logger.error("Failed to parse error body", parseEx);
				return null;
			}

		} catch (Exception e) {
			// Reached for any other exception, such as the ResourceAccessException RestTemplate
			// throws on I/O failures and timeouts; whatever parseJavaNetworkException returns is
			// used, with SERVER_EXCEPTION when it returns null.
			ObjectError networkError = ObjectError.parseJavaNetworkException(e);
			if (networkError == null) {
				networkError = ObjectError.SERVER_EXCEPTION;
			}
			logger.error("Network error during request. code=" + networkError.errorCode + " | vi=" + networkError.errorDesc + " | en=" + networkError.errorDescEn, e);
			// Only errorCode and errorDesc are copied, not errorDescEn; access_token stays unset,
			// which getAllCertificates treats as a failed login.
			LoginResponseBO fallback = new LoginResponseBO();
			fallback.error = networkError.errorCode;
			fallback.error_description = networkError.errorDesc;
			return fallback;
		}
	}

    /**
     * Fetches the user's credentials with a bearer token, keeps only those whose certificate
     * status is "valid" and returns them wrapped in a CredentialsListResponseBO. HTTP error
     * statuses, network errors, a non-200 status and a null body are logged and yield null. A
     * successful call in which no credential survives the filter returns an empty array, not null.
     */
    public static CredentialsListResponseBO getCredentialsList(String clientId, String clientSecret, String profileId, String userId, String accessToken, String BASE_URL, int timeout, ConfigConnectNetwork configConnectNetwork) {
        try {
            final String url = BASE_URL + "/vtss/service/certificates/info";

            SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
            factory.setConnectTimeout(timeout);
            factory.setReadTimeout(timeout);
            
            RestTemplate restTemplate = new RestTemplate(factory);

            CredentialsListRequestBO request = new CredentialsListRequestBO();
            request.client_id = clientId;
            request.client_secret = clientSecret;
            request.profile_id = profileId;
            request.user_id = userId;
            // Request options sent with every lookup: certificates set to "chain" and both info
            // flags on.
            request.certificates = "chain";
            request.certInfo = true;
            request.authInfo = true;
            
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            // The token goes into a Bearer Authorization header; a null token is sent as the text
            // "Bearer null".
            headers.set("Authorization", "Bearer " + accessToken);

            HttpEntity<CredentialsListRequestBO> entity = new HttpEntity<>(request, headers);
    		
    		// The body is read as a bare JSON array of credentials, not as a wrapping object.
    		ResponseEntity<CredentialsInfoResponseBO[]> response = restTemplate.exchange(url, HttpMethod.POST, entity, CredentialsInfoResponseBO[].class);
    		// Only exactly 200 counts as success; another 2xx status such as 201 falls to the else
    		// branch and returns null, while 4xx and 5xx never get here because RestTemplate
    		// throws first.
    		if (response.getStatusCode() == HttpStatus.OK) {
                CredentialsInfoResponseBO[] bodyArray = response.getBody();
				if (bodyArray != null) {
                    List<CredentialsInfoResponseBO> creList = new ArrayList<>(Arrays.asList(bodyArray)); // Chuyển đổi sang List
                  
                    // Lọc các đối tượng có cert.status khác "valid"
                    Iterator<CredentialsInfoResponseBO> iter = creList.iterator();
                    while (iter.hasNext()) {
                        CredentialsInfoResponseBO item = iter.next();
                        // The comparison is case-sensitive, so a status of "VALID" is dropped, and
                        // credentials with no cert object are dropped as well.
                        if (item.cert == null || !"valid".equals(item.cert.status)) {
                            iter.remove(); // Xóa phần tử không hợp lệ
                        }
                    }
      
                    CredentialsListResponseBO creListResponse = new CredentialsListResponseBO();
                    creListResponse.credentialInfos = creList.toArray(new CredentialsInfoResponseBO[0]); // Chuyển đổi lại thành mảng
    				return creListResponse;
    			} else {
                    logger.warn("Response body is null");
    			}
    		} else {
    			logger.error("Failed : HTTP error code : "
    			    + response.getStatusCode());
    			logger.error("Failed : HTTP body : "
    				    + response.getBody());
    		}
        } catch (Exception e) {
            // Every exception, HTTP errors included, ends here and gives null; unlike the other
            // calls, no error body is parsed.
            logger.error("Exception getCredentialsList", e);
		}
		return null;
    }
    /**
     * Posts a prepared SignHashRequestBO with a bearer token and returns the service's response,
     * from which signHashSync reads signatures and signHashAsync reads transactionId. Failures
     * follow the same pattern as login: an HTTP error body is parsed into a SignHashResponseBO,
     * null if it cannot be parsed, and other exceptions yield a new response with only error and
     * error_description set.
     */
    public static SignHashResponseBO signHash(SignHashRequestBO request, String accessToken, 
            String BASE_URL, int timeout, ConfigConnectNetwork configConnectNetwork) {
        try {
            final String url = BASE_URL + "/vtss/service/signHash";

            SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
            factory.setConnectTimeout(timeout);
            factory.setReadTimeout(timeout);
            
            RestTemplate restTemplate = new RestTemplate(factory);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.set("Authorization", "Bearer " + accessToken);

        // The request is serialised as given, so its async flag and hash fields decide what kind
        // of response comes back.
        HttpEntity<SignHashRequestBO> entity = new HttpEntity<>(request, headers);
        
        ResponseEntity<SignHashResponseBO> response = 
        		restTemplate.exchange(url,HttpMethod.POST,entity,SignHashResponseBO.class);
		return response.getBody();
    }catch (HttpClientErrorException | HttpServerErrorException httpEx) {
        logger.error("HTTP Status: " + httpEx.getStatusCode(), httpEx);
        String jsonBody = httpEx.getResponseBodyAsString();
        logger.error("Response body: " + jsonBody);
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Error responses are read into the normal response type; callers detect them only by
            // error or error_description being non-null.
            SignHashResponseBO responseBO = mapper.readValue(jsonBody, SignHashResponseBO.class);
            if (responseBO != null && (responseBO.error != null || responseBO.error_description != null)) {
                ObjectError resolvedError = parseErrorCode(responseBO.error, responseBO.error_description);
                logger.error("Server error code=" + resolvedError.errorCode + " | vi=" + resolvedError.errorDesc + " | en=" + resolvedError.errorDescEn);
            }
            return responseBO;
        } catch (IOException parseEx) {
            logger.error("Failed to parse error body", parseEx);
            return null;
        }
    } catch (Exception e) {
        // Same mapping as in login; the fallback's signatures, transactionId and status stay
        // unset, and callers check the error fields before reading any of those.
        ObjectError networkError = ObjectError.parseJavaNetworkException(e);
        if (networkError == null) {
            networkError = ObjectError.SERVER_EXCEPTION;
        }
        logger.error("Network error during request. code=" + networkError.errorCode + " | vi=" + networkError.errorDesc + " | en=" + networkError.errorDescEn, e);
        SignHashResponseBO fallback = new SignHashResponseBO();
        fallback.error = networkError.errorCode;
        fallback.error_description = networkError.errorDesc;
        return fallback;
    }
	}

    /**
     * Asks for the state of one asynchronous signing transaction and returns it as a
     * SignHashResponseBO, whose status and signatures signHashAsync inspects. Timeouts, headers
     * and error handling match signHash, so failures likewise come back as an error-filled object
     * rather than an exception.
     */
    public static SignHashResponseBO getSigningStatus(String transactionId, String accessToken, 
			String BASE_URL, int timeout, ConfigConnectNetwork configConnectNetwork) {
        try {
            final String url = BASE_URL + "/vtss/service/requests/status";

            SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
            factory.setConnectTimeout(timeout);
            factory.setReadTimeout(timeout);
            
            RestTemplate restTemplate = new RestTemplate(factory);

            GetSigningStatusRequestBO request = new GetSigningStatusRequestBO();
            // Only the transaction id is sent in the body; no client id or secret is part of this
            // request.
            request.transactionId = transactionId;

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.set("Authorization", "Bearer " + accessToken);

        HttpEntity<GetSigningStatusRequestBO> entity = new HttpEntity<>(request, headers);
        
        ResponseEntity<SignHashResponseBO> response = 
        		restTemplate.exchange(url,HttpMethod.POST,entity,SignHashResponseBO.class);
		return response.getBody();
		} catch (HttpClientErrorException | HttpServerErrorException httpEx) {
	        logger.error("HTTP Status: " + httpEx.getStatusCode(), httpEx);
	        String jsonBody = httpEx.getResponseBodyAsString();
	        logger.error("Response body: " + jsonBody);
	        try {
	            ObjectMapper mapper = new ObjectMapper();
	            mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
	            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	            // A parsed error body is returned as is, and signHashAsync then ends the whole
	            // batch on its error fields.
	            SignHashResponseBO responseBO = mapper.readValue(jsonBody, SignHashResponseBO.class);
	            if (responseBO != null && (responseBO.error != null || responseBO.error_description != null)) {
	                ObjectError resolvedError = parseErrorCode(responseBO.error, responseBO.error_description);
	                logger.error("Server error code=" + resolvedError.errorCode + " | vi=" + resolvedError.errorDesc + " | en=" + resolvedError.errorDescEn);
	            }
	            return responseBO;
	        } catch (IOException parseEx) {
	            logger.error("Failed to parse error body", parseEx);
	            return null;
	        }
		} catch (Exception e) {
			ObjectError networkError = ObjectError.parseJavaNetworkException(e);
			if (networkError == null) {
				networkError = ObjectError.SERVER_EXCEPTION;
			}
	        logger.error("Network error during request. code=" + networkError.errorCode + " | vi=" + networkError.errorDesc + " | en=" + networkError.errorDescEn, e);
			// A network failure during a single poll ends signHashAsync at once; the status
			// request itself is not retried.
			SignHashResponseBO fallback = new SignHashResponseBO();
			fallback.error = networkError.errorCode;
			fallback.error_description = networkError.errorDesc;
			return fallback;
		}
	}
}
