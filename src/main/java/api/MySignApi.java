/*
 * Wraps the HTTP endpoints of a remote signing service (login, token refresh, user info, OTP and
 * password flows, certificate and agency lists, transaction search, report export and file-info
 * update) as static calls that never throw to the caller. Each call builds its own RestTemplate
 * with the given connect and read timeout, sends JSON, and returns the typed response body. A 4xx
 * or 5xx reply is read back into the same response type, and its code is run through
 * parseErrorCode for logging only. Any other failure becomes a response object with success false
 * and a code and message taken from the network-error mapping. DecodeJwtToken and
 * convertToFileTypeString are local helpers that make no request.
 */
package api;

import bo.ConfigConnectNetwork;
import bo.FileInfo;
import bo.MySign.AccesTokenBO;
import bo.MySign.ChangePassRequestBO;
import bo.MySign.ExportReportResponseBO;
import bo.MySign.GetAgencyListResponseBO;
import bo.MySign.GetCertListResponseBO;
import bo.MySign.GetUserInfoResponseBO;
import bo.MySign.LoginMySignApiRequestBO;
import bo.MySign.LoginMySignApiResponseBO;
import bo.MySign.MySignApiResponseBO;
import bo.MySign.SearchTransResponseBO;
import bo.MySign.SendOtpForResetPassRequestBO;
import bo.MySign.SendOtpForResetPassResponseBO;
import bo.MySign.SendOtpRequestBO;
import bo.MySign.UpdateFileInfoRequestBO;
import bo.ObjectError;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.net.URI;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Holds no instance state: every method is static and creates its own request factory, template
 * and mappers per call, so nothing but the logger is shared between calls.
 */
public class MySignApi {
	/**
	 * Single static logger used by every method for request URLs, HTTP statuses, raw error bodies
	 * and resolved error codes.
	 */
	private static final Logger logger = LogManager.getLogger(MySignApi.class);
	/**
	 * Convenience overload for callers with no English description; it passes null as errorDescEn
	 * to the three-argument form.
	 */
	public static ObjectError parseErrorCode(String errorCode, String errorDesc) {
		return parseErrorCode(errorCode, errorDesc, null);
	}
	public static ObjectError parseErrorCode(String errorCode, String errorDesc, String errorDescEn) {
		// A switch on a null String throws NullPointerException, so a null code is wrapped as-is
		// before the switch is reached.
		if (errorCode == null) return new ObjectError(errorCode, errorDesc, errorDescEn);
		
		// Known server codes map to shared ObjectError constants, and the descriptions passed in
		// are then ignored; for example "login.user.locked" always yields MYSIGN_LOGIN_USER_LOCKED
		// whatever errorDesc says.
		switch(errorCode) {
		case "inputempty":
			return ObjectError.MYSIGN_LOGIN_INPUT_EMPTY;
		case "session.expired":
			return ObjectError.SESSION_EXPIRED;
		case "login.user.notexist":
			return ObjectError.MYSIGN_LOGIN_USER_NOT_EXIST;
		case "login.user.passwordwrong":
			return ObjectError.MYSIGN_LOGIN_PASSWORD_INVALID;
		case "login.user.disable":
			return ObjectError.MYSIGN_LOGIN_USER_DISABLED;
		case "login.user.locked":
			return ObjectError.MYSIGN_LOGIN_USER_LOCKED;
		case "login.limited.device":
			return ObjectError.MYSIGN_LOGIN_DEVICE_LIMIT_EXCEEDED;
		case "send.otp.currentvalid":
			return ObjectError.OTP_CURRENTLY_VALID;
		case "change.password.oldwrong":
			return ObjectError.CHANGE_PASSWORD_OLD_PASSWORD_INVALID;
		case "change.password.newpassused":
			return ObjectError.CHANGE_PASSWORD_NEW_PASSWORD_ALREADY_USED;
		case "change.password.expiredotp":
			return ObjectError.CHANGE_PASSWORD_OTP_EXPIRED;
		case "change.password.otpwrong":
			return ObjectError.CHANGE_PASSWORD_OTP_INVALID;
		case "sso.exception":
			return ObjectError.SSO_ERROR;
		case "missing.config":
			return ObjectError.CONFIGURATION_MISSING;
		case "cloudca.reponse.error":
			return ObjectError.CLOUD_CA_ERROR;
		case "device.logined.other.device":
			return ObjectError.LOGIN_OTHER_DEVICE;
		case "exception":
			return ObjectError.SERVER_EXCEPTION;
		}
		
		// Unknown codes: try the web exception mapping before a generic error.
		ObjectError webError = ObjectError.parseWebException(errorCode);
		if (webError != null) return webError;
		
		// When neither mapping knows the code, the caller's own values are wrapped; a code "x.y"
		// with description "d" from the two-argument overload yields an ObjectError of ("x.y",
		// "d", null).
		return new ObjectError(errorCode, errorDesc, errorDescEn);
	}
	
	/**
	 * Reads the claims of a three-part dot-separated token by decoding only the middle part; the
	 * signature part is never checked. Returns null for a null, blank or malformed token and for
	 * any decode or mapping failure, so callers must null-check the result.
	 */
	public static AccesTokenBO DecodeJwtToken(String token) {
		try {
			if (token == null || token.trim().isEmpty()) return null;
			// The dot is escaped because split takes a regex. String.split drops trailing empty
			// strings, so "a.b.c." still yields three pieces, while "a..c" yields three pieces
			// with an empty payload that later fails to map and returns null.
			String[] pieces = token.split("\\.");
			// Anything other than exactly three parts, such as "a.b" or "a.b.c.d", is rejected
			// before any decoding.
			if (pieces.length != 3) return null;
			
			String b64payload = pieces[1];
			// Commons-codec decodeBase64 accepts both the standard and the URL-safe alphabet and
			// tolerates missing padding, so an unpadded URL-safe payload decodes without any
			// manual fix-up.
			String jsonString = new String(Base64.decodeBase64(b64payload), "UTF-8");
			logger.info(jsonString);
			
			// This mapper keeps Jackson's defaults, unlike the error-body mappers below, so a
			// payload carrying a property that AccesTokenBO cannot bind makes readValue throw and
			// the method return null.
			ObjectMapper objectMapper = new ObjectMapper();
			return objectMapper.readValue(jsonString, AccesTokenBO.class);
		}
		catch(Exception ex) {
			// Every failure, including bad encoding and JSON mapping errors, is logged with its
			// stack trace and falls through to the null return.
			logger.error(ex.getMessage(), ex);
		}
		
		return null;
	}
	
	
	/**
	 * Authenticates with user name and password plus device details, without a bearer token. The
	 * result is the server body on 2xx, the parsed error body on 4xx/5xx, null if that error body
	 * cannot be parsed, or a fallback with success false on network and other errors.
	 */
	public static LoginMySignApiResponseBO login(String BASE_URL, String userName, String password, String deviceId,
			String deviceName, String platform, int timeout, ConfigConnectNetwork configConnectNetwork) {
		
		try {
			String url = BASE_URL + "/v1/api/authen/login-for-desktop";
			
			// The same int value is used for both connect and read timeouts, which Spring's
			// SimpleClientHttpRequestFactory takes in milliseconds; a new factory per call means
			// the timeout applies to this request only.
			SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
	        factory.setConnectTimeout(timeout);
	        factory.setReadTimeout(timeout);
	        
			RestTemplate restTemplate = new RestTemplate(factory);
			
			// The request object's public fields are filled directly; Jackson serializes it into
			// the JSON body because of the Content-Type set below.
			LoginMySignApiRequestBO request = new LoginMySignApiRequestBO();
			request.userName = userName;
			request.password = password;
			request.deviceId = deviceId;
			request.deviceName = deviceName;
			request.platform = platform;
			
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			
			HttpEntity<LoginMySignApiRequestBO> entity = new HttpEntity<LoginMySignApiRequestBO>(request, headers);
			
			// With RestTemplate's default error handler, a 4xx status raises
			// HttpClientErrorException and a 5xx raises HttpServerErrorException, so only 2xx
			// replies reach getBody, which may itself be null when the reply has no body.
			ResponseEntity<LoginMySignApiResponseBO> response = restTemplate.exchange(url, HttpMethod.POST, entity, LoginMySignApiResponseBO.class);
			return response.getBody();
		} catch (HttpClientErrorException | HttpServerErrorException e) {
			logger.error("HTTP Status: " + e.getStatusCode(), e);
			String jsonBody = e.getResponseBodyAsString();
			logger.error("Response body: " + jsonBody);
			// The server's error body is expected to share the shape of the success response, so
			// it is mapped into the same type and handed back to the caller instead of being
			// discarded.
			try {
		        ObjectMapper mapper = new ObjectMapper();
		        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		        // Error bodies may carry fields the response class does not declare; turning this
		        // off lets those fields be skipped instead of failing the whole parse.
		        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		        LoginMySignApiResponseBO responseBO = mapper.readValue(jsonBody, LoginMySignApiResponseBO.class);
		        // The resolved ObjectError is used only for the log line; the returned object
		        // still carries the raw server code and message, so callers wanting the mapped
		        // error must call parseErrorCode themselves.
		        if (responseBO != null && responseBO.code != null) {
		        	ObjectError resolvedError = parseErrorCode(responseBO.code, responseBO.message);
		        	logger.error("Server error code=" + resolvedError.errorCode + " | vi=" + resolvedError.errorDesc + " | en=" + resolvedError.errorDescEn);
		        }
		        return responseBO;
		    } catch (IOException parseEx) {
		        logger.error("Failed to parse error body", parseEx);
		        return null;
		    }
		}  catch (Exception e) {
			ObjectError networkError = ObjectError.parseJavaNetworkException(e);
			// When the network-exception mapping does not recognize the exception, the generic
			// server-exception constant is used so the fallback always has a code.
			if (networkError == null) networkError = ObjectError.SERVER_EXCEPTION;
			logger.error("Network error during request. code=" + networkError.errorCode + " | vi=" + networkError.errorDesc + " | en=" + networkError.errorDescEn, e);
			LoginMySignApiResponseBO fallback = new LoginMySignApiResponseBO();
			fallback.success = false;
			fallback.code = networkError.errorCode;
			// The fallback message takes errorDesc, the description the log labels "vi"; the
			// English description is not carried into the response.
			fallback.message = networkError.errorDesc;
			return fallback;
		}
	}
	
	/**
	 * Exchanges a refresh token for new login data using the same response type and the same
	 * three-way error handling as login.
	 */
	public static LoginMySignApiResponseBO refreshLoginToken(String BASE_URL, String refreshToken, String deviceId, int timeout, ConfigConnectNetwork configConnectNetwork) {
		try {
			String url = BASE_URL + "/v1/api/authen/refresh-token";
			
			SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
			factory.setConnectTimeout(timeout);
			factory.setReadTimeout(timeout);
			
			RestTemplate restTemplate = new RestTemplate(factory);
			
			LoginMySignApiRequestBO request = new LoginMySignApiRequestBO();
			// Reuses the login request type with only the refresh token and device id set; user
			// name, password, device name and platform stay at their defaults.
			request.refreshToken = refreshToken;
			request.deviceId = deviceId;
			
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			
			HttpEntity<LoginMySignApiRequestBO> entity = new HttpEntity<LoginMySignApiRequestBO>(request, headers);
			
			ResponseEntity<LoginMySignApiResponseBO> response = restTemplate.exchange(url, HttpMethod.POST, entity, LoginMySignApiResponseBO.class);
			return response.getBody();
		} catch (HttpClientErrorException | HttpServerErrorException e) {
			logger.error("HTTP Status: " + e.getStatusCode(), e);
			String jsonBody = e.getResponseBodyAsString();
			logger.error("Response body: " + jsonBody);
			try {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				LoginMySignApiResponseBO responseBO = mapper.readValue(jsonBody, LoginMySignApiResponseBO.class);
				if (responseBO != null && responseBO.code != null) {
					ObjectError resolvedError = parseErrorCode(responseBO.code, responseBO.message);
					logger.error("Server error code=" + resolvedError.errorCode + " | vi=" + resolvedError.errorDesc + " | en=" + resolvedError.errorDescEn);
				}
				return responseBO;
			} catch (IOException parseEx) {
				logger.error("Failed to parse error body", parseEx);
				return null;
			}
		} catch (Exception e) {
			ObjectError networkError = ObjectError.parseJavaNetworkException(e);
			if (networkError == null) networkError = ObjectError.SERVER_EXCEPTION;
			logger.error("Network error during request. code=" + networkError.errorCode + " | vi=" + networkError.errorDesc + " | en=" + networkError.errorDescEn, e);
			LoginMySignApiResponseBO fallback = new LoginMySignApiResponseBO();
			fallback.success = false;
			fallback.code = networkError.errorCode;
			fallback.message = networkError.errorDesc;
			return fallback;
		}
	}
	
	/**
	 * Fetches the current user's profile with a bearer token; an expired or rejected token comes
	 * back as a 4xx and is returned as the parsed error body.
	 */
	public static GetUserInfoResponseBO getUserInfo(String BASE_URL, String accessToken, int timeout, ConfigConnectNetwork configConnectNetwork) {
		try {
			String url = BASE_URL + "/v1/api/user/info";
			
			SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
	        factory.setConnectTimeout(timeout);
	        factory.setReadTimeout(timeout);
	        
			RestTemplate restTemplate = new RestTemplate(factory);
			
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			// The token is concatenated unchecked, so a null accessToken is sent as the literal
			// header value "Bearer null" and the server's rejection is handled like any other HTTP
			// error.
			headers.set("Authorization", "Bearer " + accessToken);
			
			// The entity carries headers only; with a Void body the GET sends no content even
			// though a JSON Content-Type is declared.
			HttpEntity<Void> entity = new HttpEntity<Void>(headers);
			
			ResponseEntity<GetUserInfoResponseBO> response = restTemplate.exchange(url, HttpMethod.GET, entity, GetUserInfoResponseBO.class);
			return response.getBody();
		} catch (HttpClientErrorException | HttpServerErrorException e) {
			logger.error("HTTP Status: " + e.getStatusCode(), e);
			String jsonBody = e.getResponseBodyAsString();
			logger.error("Response body: " + jsonBody);
			try {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				GetUserInfoResponseBO responseBO = mapper.readValue(jsonBody, GetUserInfoResponseBO.class);
				if (responseBO != null && responseBO.code != null) {
					ObjectError resolvedError = parseErrorCode(responseBO.code, responseBO.message);
					logger.error("Server error code=" + resolvedError.errorCode + " | vi=" + resolvedError.errorDesc + " | en=" + resolvedError.errorDescEn);
				}
				return responseBO;
			} catch (IOException parseEx) {
				logger.error("Failed to parse error body", parseEx);
				return null;
			}
		} catch (Exception e) {
			ObjectError networkError = ObjectError.parseJavaNetworkException(e);
			if (networkError == null) networkError = ObjectError.SERVER_EXCEPTION;
			logger.error("Network error during request. code=" + networkError.errorCode + " | vi=" + networkError.errorDesc + " | en=" + networkError.errorDescEn, e);
			GetUserInfoResponseBO fallback = new GetUserInfoResponseBO();
			fallback.success = false;
			fallback.code = networkError.errorCode;
			fallback.message = networkError.errorDesc;
			return fallback;
		}
	}
	
	/**
	 * Asks the server to send a one-time password to the logged-in user; the purpose is fixed, so
	 * this call serves only the change-password flow.
	 */
	public static MySignApiResponseBO sendOtp(String BASE_URL, String accessToken, int timeout, ConfigConnectNetwork configConnectNetwork) {
		try {
			String url = BASE_URL + "/v1/api/user/send-otp";
			
			SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
	        factory.setConnectTimeout(timeout);
	        factory.setReadTimeout(timeout);
	        
			RestTemplate restTemplate = new RestTemplate(factory);
			
			// The constant purpose string is the only data in the body; the user is identified by
			// the bearer token.
			SendOtpRequestBO request = new SendOtpRequestBO("changepass");
			
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.set("Authorization", "Bearer " + accessToken);
			
			HttpEntity<SendOtpRequestBO> entity = new HttpEntity<SendOtpRequestBO>(request, headers);
			
			ResponseEntity<MySignApiResponseBO> response = restTemplate.exchange(url, HttpMethod.POST, entity, MySignApiResponseBO.class);
			return response.getBody();
		} catch (HttpClientErrorException | HttpServerErrorException e) {
			logger.error("HTTP Status: " + e.getStatusCode(), e);
			String jsonBody = e.getResponseBodyAsString();
			logger.error("Response body: " + jsonBody);
			try {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				MySignApiResponseBO responseBO = mapper.readValue(jsonBody, MySignApiResponseBO.class);
				if (responseBO != null && responseBO.code != null) {
					ObjectError resolvedError = parseErrorCode(responseBO.code, responseBO.message);
					logger.error("Server error code=" + resolvedError.errorCode + " | vi=" + resolvedError.errorDesc + " | en=" + resolvedError.errorDescEn);
				}
				return responseBO;
			} catch (IOException parseEx) {
				logger.error("Failed to parse error body", parseEx);
				return null;
			}
		} catch (Exception e) {
			ObjectError networkError = ObjectError.parseJavaNetworkException(e);
			if (networkError == null) networkError = ObjectError.SERVER_EXCEPTION;
			logger.error("Network error during request. code=" + networkError.errorCode + " | vi=" + networkError.errorDesc + " | en=" + networkError.errorDescEn, e);
			MySignApiResponseBO fallback = new MySignApiResponseBO();
			fallback.success = false;
			fallback.code = networkError.errorCode;
			fallback.message = networkError.errorDesc;
			return fallback;
		}
	}
	
	/**
	 * Changes the logged-in user's password by sending the current and new password under the
	 * bearer token. Server codes such as "change.password.oldwrong" arrive in the parsed error
	 * body on failure.
	 */
	public static MySignApiResponseBO changePass(String BASE_URL, String password, String passwordNew, String accessToken, int timeout, ConfigConnectNetwork configConnectNetwork) {
		try {
			String url = BASE_URL + "/v1/api/user/change-password";
			
			SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
	        factory.setConnectTimeout(timeout);
	        factory.setReadTimeout(timeout);
	        
			RestTemplate restTemplate = new RestTemplate(factory);
			
			// The two-argument constructor is used here, unlike resetPass, which uses the
			// three-argument one with user name and OTP.
			ChangePassRequestBO request = new ChangePassRequestBO(password, passwordNew);
			
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.set("Authorization", "Bearer " + accessToken);
			
			HttpEntity<ChangePassRequestBO> entity = new HttpEntity<ChangePassRequestBO>(request, headers);
			
			ResponseEntity<MySignApiResponseBO> response = restTemplate.exchange(url, HttpMethod.POST, entity, MySignApiResponseBO.class);
			return response.getBody();
		} catch (HttpClientErrorException | HttpServerErrorException e) {
			logger.error("HTTP Status: " + e.getStatusCode(), e);
			String jsonBody = e.getResponseBodyAsString();
			logger.error("Response body: " + jsonBody);
			try {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				MySignApiResponseBO responseBO = mapper.readValue(jsonBody, MySignApiResponseBO.class);
				if (responseBO != null && responseBO.code != null) {
					ObjectError resolvedError = parseErrorCode(responseBO.code, responseBO.message);
					logger.error("Server error code=" + resolvedError.errorCode + " | vi=" + resolvedError.errorDesc + " | en=" + resolvedError.errorDescEn);
				}
				return responseBO;
			} catch (IOException parseEx) {
				logger.error("Failed to parse error body", parseEx);
				return null;
			}
		} catch (Exception e) {
			ObjectError networkError = ObjectError.parseJavaNetworkException(e);
			if (networkError == null) networkError = ObjectError.SERVER_EXCEPTION;
			logger.error("Network error during request. code=" + networkError.errorCode + " | vi=" + networkError.errorDesc + " | en=" + networkError.errorDescEn, e);
			MySignApiResponseBO fallback = new MySignApiResponseBO();
			fallback.success = false;
			fallback.code = networkError.errorCode;
			fallback.message = networkError.errorDesc;
			return fallback;
		}
	}
	
	/**
	 * Starts the forgot-password flow for a user name without any token, since the user is not
	 * logged in; the response type differs from the plain one used by most other calls.
	 */
	public static SendOtpForResetPassResponseBO sendOtpForResetPass(String BASE_URL, String userName, int timeout, ConfigConnectNetwork configConnectNetwork) {
		try {
			String url = BASE_URL + "/v1/api/authen/forgot-password";
			
			SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
	        factory.setConnectTimeout(timeout);
	        factory.setReadTimeout(timeout);
	        
			RestTemplate restTemplate = new RestTemplate(factory);
			
			// Only the user name is sent; the server decides where the one-time password goes.
			SendOtpForResetPassRequestBO request = new SendOtpForResetPassRequestBO(userName);
			
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			
			HttpEntity<SendOtpForResetPassRequestBO> entity = new HttpEntity<SendOtpForResetPassRequestBO>(request, headers);
			
			ResponseEntity<SendOtpForResetPassResponseBO> response = restTemplate.exchange(url, HttpMethod.POST, entity, SendOtpForResetPassResponseBO.class);
			return response.getBody();
		} catch (HttpClientErrorException | HttpServerErrorException e) {
			logger.error("HTTP Status: " + e.getStatusCode(), e);
			String jsonBody = e.getResponseBodyAsString();
			logger.error("Response body: " + jsonBody);
			try {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				SendOtpForResetPassResponseBO responseBO = mapper.readValue(jsonBody, SendOtpForResetPassResponseBO.class);
				if (responseBO != null && responseBO.code != null) {
					ObjectError resolvedError = parseErrorCode(responseBO.code, responseBO.message);
					logger.error("Server error code=" + resolvedError.errorCode + " | vi=" + resolvedError.errorDesc + " | en=" + resolvedError.errorDescEn);
				}
				return responseBO;
			} catch (IOException parseEx) {
				logger.error("Failed to parse error body", parseEx);
				return null;
			}
		} catch (Exception e) {
			ObjectError networkError = ObjectError.parseJavaNetworkException(e);
			if (networkError == null) networkError = ObjectError.SERVER_EXCEPTION;
			logger.error("Network error during request. code=" + networkError.errorCode + " | vi=" + networkError.errorDesc + " | en=" + networkError.errorDescEn, e);
			SendOtpForResetPassResponseBO fallback = new SendOtpForResetPassResponseBO();
			fallback.success = false;
			fallback.code = networkError.errorCode;
			fallback.message = networkError.errorDesc;
			return fallback;
		}
	}
	
	/**
	 * Sets a new password using a user name and OTP instead of a bearer token, completing the flow
	 * begun by sendOtpForResetPass.
	 */
	public static MySignApiResponseBO resetPass(String BASE_URL, String userName, String newPassword, String otp, int timeout, ConfigConnectNetwork configConnectNetwork) {
		try {
			String url = BASE_URL + "/v1/api/authen/set-password";
			
			SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
	        factory.setConnectTimeout(timeout);
	        factory.setReadTimeout(timeout);
	        
			RestTemplate restTemplate = new RestTemplate(factory);
			
			// The three-argument constructor builds the body from user name, new password and OTP.
			ChangePassRequestBO request = new ChangePassRequestBO(userName, newPassword, otp);
			
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			
			HttpEntity<ChangePassRequestBO> entity = new HttpEntity<ChangePassRequestBO>(request, headers);
			
			ResponseEntity<MySignApiResponseBO> response = restTemplate.exchange(url, HttpMethod.POST, entity, MySignApiResponseBO.class);
			return response.getBody();
		} catch (HttpClientErrorException | HttpServerErrorException e) {
			logger.error("HTTP Status: " + e.getStatusCode(), e);
			String jsonBody = e.getResponseBodyAsString();
			logger.error("Response body: " + jsonBody);
			try {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				MySignApiResponseBO responseBO = mapper.readValue(jsonBody, MySignApiResponseBO.class);
				if (responseBO != null && responseBO.code != null) {
					ObjectError resolvedError = parseErrorCode(responseBO.code, responseBO.message);
					logger.error("Server error code=" + resolvedError.errorCode + " | vi=" + resolvedError.errorDesc + " | en=" + resolvedError.errorDescEn);
				}
				return responseBO;
			} catch (IOException parseEx) {
				logger.error("Failed to parse error body", parseEx);
				return null;
			}
		} catch (Exception e) {
			ObjectError networkError = ObjectError.parseJavaNetworkException(e);
			if (networkError == null) networkError = ObjectError.SERVER_EXCEPTION;
			logger.error("Network error during request. code=" + networkError.errorCode + " | vi=" + networkError.errorDesc + " | en=" + networkError.errorDescEn, e);
			MySignApiResponseBO fallback = new MySignApiResponseBO();
			fallback.success = false;
			fallback.code = networkError.errorCode;
			fallback.message = networkError.errorDesc;
			return fallback;
		}
	}
	
	/**
	 * Lists the caller's signing credentials with a bearer token; parsing follows the same rules,
	 * so any fields the list type does not declare are ignored only on the error path.
	 */
	public static GetCertListResponseBO getCertList(String BASE_URL, String accessToken, int timeout, ConfigConnectNetwork configConnectNetwork) {
		try {
			String url = BASE_URL + "/v1/api/cloud-ca/credentials-list-v2";
			
			SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
	        factory.setConnectTimeout(timeout);
	        factory.setReadTimeout(timeout);
	        
			RestTemplate restTemplate = new RestTemplate(factory);
			
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.set("Authorization", "Bearer " + accessToken);
			
			HttpEntity<Void> entity = new HttpEntity<Void>(headers);
			
			ResponseEntity<GetCertListResponseBO> response = restTemplate.exchange(url, HttpMethod.GET, entity, GetCertListResponseBO.class);
			return response.getBody();
		} catch (HttpClientErrorException | HttpServerErrorException e) {
			logger.error("HTTP Status: " + e.getStatusCode(), e);
			String jsonBody = e.getResponseBodyAsString();
			logger.error("Response body: " + jsonBody);
			try {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				GetCertListResponseBO responseBO = mapper.readValue(jsonBody, GetCertListResponseBO.class);
				if (responseBO != null && responseBO.code != null) {
					ObjectError resolvedError = parseErrorCode(responseBO.code, responseBO.message);
					logger.error("Server error code=" + resolvedError.errorCode + " | vi=" + resolvedError.errorDesc + " | en=" + resolvedError.errorDescEn);
				}
				return responseBO;
			} catch (IOException parseEx) {
				logger.error("Failed to parse error body", parseEx);
				return null;
			}
		} catch (Exception e) {
			ObjectError networkError = ObjectError.parseJavaNetworkException(e);
			if (networkError == null) networkError = ObjectError.SERVER_EXCEPTION;
			logger.error("Network error during request. code=" + networkError.errorCode + " | vi=" + networkError.errorDesc + " | en=" + networkError.errorDescEn, e);
			GetCertListResponseBO fallback = new GetCertListResponseBO();
			fallback.success = false;
			fallback.code = networkError.errorCode;
			fallback.message = networkError.errorDesc;
			return fallback;
		}
	}
	
	/**
	 * Searches transactions with optional filters and paging, all sent as query parameters on a
	 * GET. Filters that are null or blank are left out entirely instead of being sent empty.
	 */
	public static SearchTransResponseBO searchTrans(String BASE_URL,
			String dateFrom,
			String dateTo,
			String agency,
			String status,
			String type,
			int size,
			int page,
			String accessToken,
			int timeout,
			ConfigConnectNetwork configConnectNetwork) {
		
		try {
			String url = BASE_URL + "/v1/api/cloud-ca/transaction";
			
			// fromHttpUrl throws IllegalArgumentException for a BASE_URL that is not a valid
			// http(s) URL; that lands in the generic catch and yields a fallback with success
			// false.
			UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url);
			
			// Blank values are detected with trim but the untrimmed value is sent, so " x " goes
			// out with its spaces, percent-encoded by toUriString.
			if (dateFrom != null && !dateFrom.trim().isEmpty()) {
				builder.queryParam("from", dateFrom);
			}
			
			if (dateTo != null && !dateTo.trim().isEmpty()) {
				builder.queryParam("to", dateTo);
			}
			
			if (agency != null && !agency.trim().isEmpty()) {
				builder.queryParam("agency", agency);
			}
			
			if (status != null && !status.trim().isEmpty()) {
				builder.queryParam("status", status);
			}
			
			// Thêm param type
			if (type != null && !type.trim().isEmpty()) {
				builder.queryParam("type", type);
			}
			
			// Zero or a negative size leaves the server's default page size in force.
			if (size > 0) {
				builder.queryParam("size", size);
			}
			
			// Page zero is sent because it is a valid first page; only a negative page is omitted.
			// For example, size 0 and page 0 with no filters give ".../transaction?page=0".
			if (page >= 0) {
				builder.queryParam("page", page);
			}
			
			// toUriString encodes the components once; parameters appear in the order they were
			// added above.
			String finalUrl = builder.toUriString();
			logger.info("Request URL: " + finalUrl);
			
			SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
			factory.setConnectTimeout(timeout);
			factory.setReadTimeout(timeout);
			
			RestTemplate restTemplate = new RestTemplate(factory);
			
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.set("Authorization", "Bearer " + accessToken);
			
			HttpEntity<Void> entity = new HttpEntity<Void>(headers);
			
			// Passing a URI instead of a String keeps RestTemplate from treating the URL as a
			// template and encoding it a second time, which would turn "%20" into "%2520".
			ResponseEntity<SearchTransResponseBO> response = restTemplate.exchange(URI.create(finalUrl), HttpMethod.GET, entity, SearchTransResponseBO.class);
			
			return response.getBody();
		} catch (HttpClientErrorException | HttpServerErrorException e) {
			logger.error("HTTP Status: " + e.getStatusCode(), e);
			String jsonBody = e.getResponseBodyAsString();
			logger.error("Response body: " + jsonBody);
			try {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				SearchTransResponseBO responseBO = mapper.readValue(jsonBody, SearchTransResponseBO.class);
				if (responseBO != null && responseBO.code != null) {
					ObjectError resolvedError = parseErrorCode(responseBO.code, responseBO.message);
					logger.error("Server error code=" + resolvedError.errorCode + " | vi=" + resolvedError.errorDesc + " | en=" + resolvedError.errorDescEn);
				}
				return responseBO;
			} catch (IOException parseEx) {
				logger.error("Failed to parse error body", parseEx);
				return null;
			}
		} catch (Exception e) {
			ObjectError networkError = ObjectError.parseJavaNetworkException(e);
			if (networkError == null) networkError = ObjectError.SERVER_EXCEPTION;
			logger.error("Network error during request. code=" + networkError.errorCode + " | vi=" + networkError.errorDesc + " | en=" + networkError.errorDescEn, e);
			SearchTransResponseBO fallback = new SearchTransResponseBO();
			fallback.success = false;
			fallback.code = networkError.errorCode;
			fallback.message = networkError.errorDesc;
			return fallback;
		}
	}
	
	/**
	 * Normalizes an extension to one of ten accepted lowercase values or "other"; null or blank
	 * input returns null so callers can tell "no type" apart from "unknown type".
	 */
	public static String convertToFileTypeString(String type) {
		String typeString = null;
		if (type == null || type.trim().length() == 0) return typeString;
		
		// Trimming and lowercasing first makes matching case-insensitive, so " PDF " becomes
		// "pdf".
		type = type.trim().toLowerCase();
		if ("pdf".equals(type) || "doc".equals(type) || "docx".equals(type) || 
			"ppt".equals(type) || "pptx".equals(type) || "xls".equals(type) ||
			"xlsx".equals(type) || "xml".equals(type) || "png".equals(type) ||
			"jpg".equals(type)) {
			typeString = type;
		}
		else {
			// Any extension outside the list, for example "jpeg" or "txt", collapses to "other".
			typeString = "other";
		}
		return typeString;
	}
	
	/**
	 * Reports a processed file's details to the server under the bearer token. A null fileInfo
	 * throws NullPointerException inside the try, so it produces the fallback response instead of
	 * propagating.
	 */
	public static MySignApiResponseBO updateFileInfo(String BASE_URL, 
			FileInfo fileInfo, String accessToken,  
			int timeout, ConfigConnectNetwork configConnectNetwork) {
		
		try {
			// convert file_type
			String file_type = convertToFileTypeString(fileInfo.fileType);
			
			// convert org_file_type
			String org_file_type = convertToFileTypeString(fileInfo.fileTypeOri);
			// The original type falls back to the current type only when fileTypeOri is null or
			// blank; for example fileType "docx" with no fileTypeOri sends "docx" twice, but
			// fileTypeOri "JPEG" sends "other" with no fallback.
			if (org_file_type == null) org_file_type = file_type;
			
			// This path sits outside the "/v1/api" prefix used by every other endpoint in this
			// class.
			String url = BASE_URL + "/mysign/service/update";
			
			SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
			factory.setConnectTimeout(timeout);
			factory.setReadTimeout(timeout);
			
			RestTemplate restTemplate = new RestTemplate(factory);
			
			// Arguments are positional, so their order must match the constructor; the three
			// literals "local", "mysign_desktop" and "" are sent on every call.
			UpdateFileInfoRequestBO request = new UpdateFileInfoRequestBO(
					fileInfo.transactionId,
					"local",
					org_file_type,
					fileInfo.docNameBase64,
					"mysign_desktop",
					file_type,
					fileInfo.fileDestPath,
					""
				);
			
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.set("Authorization", "Bearer " + accessToken);
			
			HttpEntity<UpdateFileInfoRequestBO> entity = new HttpEntity<UpdateFileInfoRequestBO>(request, headers);
			
			ResponseEntity<MySignApiResponseBO> response = restTemplate.exchange(url, HttpMethod.POST, entity, MySignApiResponseBO.class);
			return response.getBody();
		} catch (HttpClientErrorException | HttpServerErrorException e) {
			logger.error("HTTP Status: " + e.getStatusCode(), e);
			String jsonBody = e.getResponseBodyAsString();
			logger.error("Response body: " + jsonBody);
			try {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				MySignApiResponseBO responseBO = mapper.readValue(jsonBody, MySignApiResponseBO.class);
				if (responseBO != null && responseBO.code != null) {
					ObjectError resolvedError = parseErrorCode(responseBO.code, responseBO.message);
					logger.error("Server error code=" + resolvedError.errorCode + " | vi=" + resolvedError.errorDesc + " | en=" + resolvedError.errorDescEn);
				}
				return responseBO;
			} catch (IOException parseEx) {
				logger.error("Failed to parse error body", parseEx);
				return null;
			}
		} catch (Exception e) {
			ObjectError networkError = ObjectError.parseJavaNetworkException(e);
			if (networkError == null) networkError = ObjectError.SERVER_EXCEPTION;
			logger.error("Network error during request. code=" + networkError.errorCode + " | vi=" + networkError.errorDesc + " | en=" + networkError.errorDescEn, e);
			MySignApiResponseBO fallback = new MySignApiResponseBO();
			fallback.success = false;
			fallback.code = networkError.errorCode;
			fallback.message = networkError.errorDesc;
			return fallback;
		}
	}

	/**
	 * Fetches environment information under the bearer token; the method name speaks of agencies,
	 * but the endpoint path is the only thing that decides what comes back.
	 */
	public static GetAgencyListResponseBO getAgencyList(String BASE_URL, String accessToken, int timeout,
			ConfigConnectNetwork configConnectNetwork) {
		
		try {
			String url = BASE_URL + "/v1/api/cloud-ca/get-info-environment";
			
			SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
			factory.setConnectTimeout(timeout);
			factory.setReadTimeout(timeout);
			
			RestTemplate restTemplate = new RestTemplate(factory);
			
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.set("Authorization", "Bearer " + accessToken);
			
			HttpEntity<Void> entity = new HttpEntity<Void>(headers);
			
			ResponseEntity<GetAgencyListResponseBO> response = restTemplate.exchange(url, HttpMethod.GET, entity, GetAgencyListResponseBO.class);
			return response.getBody();
		} catch (HttpClientErrorException | HttpServerErrorException e) {
			logger.error("HTTP Status: " + e.getStatusCode(), e);
			String jsonBody = e.getResponseBodyAsString();
			logger.error("Response body: " + jsonBody);
			try {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				GetAgencyListResponseBO responseBO = mapper.readValue(jsonBody, GetAgencyListResponseBO.class);
				if (responseBO != null && responseBO.code != null) {
					ObjectError resolvedError = parseErrorCode(responseBO.code, responseBO.message);
					logger.error("Server error code=" + resolvedError.errorCode + " | vi=" + resolvedError.errorDesc + " | en=" + resolvedError.errorDescEn);
				}
				return responseBO;
			} catch (IOException parseEx) {
				logger.error("Failed to parse error body", parseEx);
				return null;
			}
		} catch (Exception e) {
			ObjectError networkError = ObjectError.parseJavaNetworkException(e);
			if (networkError == null) networkError = ObjectError.SERVER_EXCEPTION;
			logger.error("Network error during request. code=" + networkError.errorCode + " | vi=" + networkError.errorDesc + " | en=" + networkError.errorDescEn, e);
			GetAgencyListResponseBO fallback = new GetAgencyListResponseBO();
			fallback.success = false;
			fallback.code = networkError.errorCode;
			fallback.message = networkError.errorDesc;
			return fallback;
		}
	}
	
	/**
	 * Requests a report export with an optional type and size as query parameters on a GET, using
	 * the same builder and URI handling as searchTrans but with no paging and no URL logging.
	 */
	public static ExportReportResponseBO exportReport(String BASE_URL,
			String reportType,
			int reportSize,
			String accessToken,
			int timeout,
			ConfigConnectNetwork configConnectNetwork) {
		
		try {
			String url = BASE_URL + "/v1/api/cloud-ca/report";
			
			// An invalid BASE_URL fails here before any request is made and ends in the generic
			// fallback, just as in searchTrans.
			UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url);
			
			if (reportType != null && !reportType.trim().isEmpty()) {
				builder.queryParam("type", reportType);
			}
			
			// A size of zero or less is left off the query, so the server applies its own default;
			// a size of 50 with type "pdf" gives ".../report?type=pdf&size=50".
			if (reportSize > 0) {
				builder.queryParam("size", reportSize);
			}
			
			
			SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
			factory.setConnectTimeout(timeout);
			factory.setReadTimeout(timeout);
			
			RestTemplate restTemplate = new RestTemplate(factory);
			
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.set("Authorization", "Bearer " + accessToken);
			
			HttpEntity<Void> entity = new HttpEntity<Void>(headers);
			
			// The URI is built from the already-encoded string so the query values are not encoded
			// again.
			ResponseEntity<ExportReportResponseBO> response = restTemplate.exchange(URI.create(builder.toUriString()), HttpMethod.GET, entity, ExportReportResponseBO.class);
			
			return response.getBody();
		} catch (HttpClientErrorException | HttpServerErrorException e) {
			logger.error("HTTP Status: " + e.getStatusCode(), e);
			String jsonBody = e.getResponseBodyAsString();
			logger.error("Response body: " + jsonBody);
			try {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				ExportReportResponseBO responseBO = mapper.readValue(jsonBody, ExportReportResponseBO.class);
				if (responseBO != null && responseBO.code != null) {
					ObjectError resolvedError = parseErrorCode(responseBO.code, responseBO.message);
					logger.error("Server error code=" + resolvedError.errorCode + " | vi=" + resolvedError.errorDesc + " | en=" + resolvedError.errorDescEn);
				}
				return responseBO;
			} catch (IOException parseEx) {
				logger.error("Failed to parse error body", parseEx);
				return null;
			}
		} catch (Exception e) {
			ObjectError networkError = ObjectError.parseJavaNetworkException(e);
			if (networkError == null) networkError = ObjectError.SERVER_EXCEPTION;
			logger.error("Network error during request. code=" + networkError.errorCode + " | vi=" + networkError.errorDesc + " | en=" + networkError.errorDescEn, e);
			// As in every other method, the fallback sets only success, code and message; every
			// other field of the report response stays at its default.
			ExportReportResponseBO fallback = new ExportReportResponseBO();
			fallback.success = false;
			fallback.code = networkError.errorCode;
			fallback.message = networkError.errorDesc;
			return fallback;
		}
	}
}
