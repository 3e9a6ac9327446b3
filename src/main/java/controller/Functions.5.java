package controller;
import api.MySignApi;
import bo.CloudCA.CredentialInfo;
import bo.CloudCA.CustomerInfo;
import bo.CloudCA.SystemConfig;
import bo.ConfigSystem;
import bo.MySign.AccesTokenBO;
import bo.MySign.CertInfoBO;
import bo.MySign.GetCertListResponseBO;
import bo.MySign.GetUserInfoResponseBO;
import bo.MySign.LoginMySignApiResponseBO;
import bo.MySign.MySignApiResponseBO;
import bo.ObjectError;
import bo.ObjectRequest;
import bo.ObjectRequestSimple;
import bo.ObjectResponse;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.servlet.http.HttpServletRequest;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import usb.CertInfo;

import utils.CertUtils;
import utils.Constants;
import utils.FileUtils;

@RestController
public class Functions {
	private static final Logger logger = LogManager.getLogger(Functions.class);
	private static String captchaCode = null;
	
	
	@RequestMapping(value = {"/refreshLoginToken"}, method = {RequestMethod.GET, RequestMethod.POST})
	public static ObjectResponse refreshLoginToken(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		if (!isValidRequest(request)){
			return null;
		}
		if(objectRequestSimple == null) return null;
		
		ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
		
		ObjectResponse response = new ObjectResponse();
		
		try {
			
			if(!checkSessionIDValid(objectRequest)){
				response.setError(ObjectError.SESSION_ID_INVALID);
				return response;
			}
			else {
				if(!checkLoginRefreshTokenValid(objectRequest)) {
					response.error = ObjectError.REFRESH_TOKEN_INVALID;
					return response;
				}
				
				if(!checkLoginAccessTokenValid(objectRequest)) {
					response.error = ObjectError.ACCESS_TOKEN_INVALID;
					return response;
				}
				else {
					AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);
					Date now = new Date();
					if(login_access_token_current.exp < (now.getTime()/1000)) {
						response.error = ObjectError.SESSION_EXPIRED;
						return response;
					}
					else {
						try {

							ConfigSystem configSystem = readConfig(login_access_token_current.sub);

							configProxy(configSystem);

							LoginMySignApiResponseBO loginMySignApiResponceBO = MySignApi.refreshLoginToken("https://remotesigning.example:8778", objectRequest.loginRefreshToken, "MySign-Desktop", objectRequest.timeout, configSystem.configConnectNetwork);
							if(loginMySignApiResponceBO == null) {
								response.error = ObjectError.REFRESH_LOGIN_TOKEN_ERROR;
								return response;
							}

							if(!loginMySignApiResponceBO.success) {
								logger.error("ERROR: loginMySignApiResponceBO: \nError: " + loginMySignApiResponceBO.message + "\nError: " + loginMySignApiResponceBO.code);

								if(loginMySignApiResponceBO.code != null) {
									ObjectError error = MySignApi.parseErrorCode(loginMySignApiResponceBO.code, loginMySignApiResponceBO.message);
									if(error != null) {
										response.error = error;
										return response;
									}
									else {
										response.error = ObjectError.REFRESH_LOGIN_TOKEN_ERROR;
										return response;
									}
								}
								else {
									response.error = ObjectError.REFRESH_LOGIN_TOKEN_ERROR;
									return response;
								}
							}
							else {
								if(loginMySignApiResponceBO.data == null || loginMySignApiResponceBO.data.accessToken == null){
									response.error = ObjectError.REFRESH_LOGIN_TOKEN_ERROR;
									return response;
								}							
								else {
									AccesTokenBO login_access_token = MySignApi.DecodeJwtToken(loginMySignApiResponceBO.data.accessToken);
									response.login_access_token = loginMySignApiResponceBO.data.accessToken;
									response.login_access_token_expire_time = (double) login_access_token.exp * 1000;
									AccesTokenBO login_refresh_token = MySignApi.DecodeJwtToken(loginMySignApiResponceBO.data.refreshToken);
									response.login_refresh_token = loginMySignApiResponceBO.data.refreshToken;
									response.login_refresh_token_expire_time = (double) login_refresh_token.exp * 1000;
									return response;
								}
							}
						} catch (Exception e) {
							logger.error(e.getMessage(), e);
							response.error = ObjectError.REFRESH_LOGIN_TOKEN_ERROR;
							return response;	
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			response.setError(ObjectError.PROCESS_ERROR);
			return response;
		}		
	}
	
	@RequestMapping(value = {"/getCustInfo"}, method = {RequestMethod.GET, RequestMethod.POST})
	public static ObjectResponse getCustInfo(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		if (!isValidRequest(request)){
			return null;
		}
		if(objectRequestSimple == null) return null;
		
		ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
		ObjectResponse response = new ObjectResponse();
		
		try {
			if(!checkSessionIDValid(objectRequest)) {
				response.setError(ObjectError.SESSION_ID_INVALID);
				return response;
			}
			if(!checkUserIdValid(objectRequest)) {
				response.error = ObjectError.USER_ID_INVALID;
				return response;
			}
			
			if(!checkLoginAccessTokenValid(objectRequest)) {
				response.error = ObjectError.ACCESS_TOKEN_INVALID;
				return response;
			}
			else {
				AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);
				Date now = new Date();
				if(login_access_token_current.exp < (now.getTime()/1000)) {
					response.error = ObjectError.SESSION_EXPIRED;
					return response;
				}
				else {
					try {					
						ConfigSystem configSystem = readConfig(login_access_token_current.sub);

						configProxy(configSystem);
						
						GetUserInfoResponseBO getUserInfoResponseBO = MySignApi.getUserInfo("https://remotesigning.example:8778", objectRequest.loginAccessToken, objectRequest.timeout, configSystem.configConnectNetwork);
						if(getUserInfoResponseBO == null) {
							response.error = ObjectError.MYSIGN_LOGIN_GET_USER_INFO_ERROR;
							return response;
						}
						
						if(!getUserInfoResponseBO.success) {
							logger.error("ERROR: Get getUserInfoResponseBO: \nError: " + getUserInfoResponseBO.message + "\nError: " + getUserInfoResponseBO.code);
							if(getUserInfoResponseBO.code != null) {
								ObjectError error = MySignApi.parseErrorCode(getUserInfoResponseBO.code, getUserInfoResponseBO.message);
								if(error != null) {
									response.error = error;
									return response;
								}
								else {
									response.error = ObjectError.MYSIGN_LOGIN_GET_USER_INFO_ERROR;
									return response;
								}
							}
							else { 
								response.error = ObjectError.MYSIGN_LOGIN_GET_USER_INFO_ERROR;
								return response;
							}
						}
						else {
							if(getUserInfoResponseBO.data == null || getUserInfoResponseBO.data.userId == null) {
								response.error = ObjectError.MYSIGN_LOGIN_GET_USER_INFO_ERROR;
								return response;
							}
							else {
								CustomerInfo customerInfo = new CustomerInfo();
								customerInfo.userInfoBO = getUserInfoResponseBO.data;

								boolean useOcspVerifyCert = false;

								if(configSystem != null && configSystem.configCA != null && configSystem.configCA.useVaVerifyCert && configSystem.configCA.useOcspVerifyCert){
									useOcspVerifyCert = true;
								}

								GetCertListResponseBO getCertListResponseBO = MySignApi.getCertList("https://remotesigning.example:8778", objectRequest.loginAccessToken, objectRequest.timeout, configSystem.configConnectNetwork);
								if(getCertListResponseBO == null) {
									response.error = ObjectError.GET_CREDENTIALS_LIST_ERROR;
									return response; 
								}
								if(!getCertListResponseBO.success) {
									logger.error("ERROR: getCertList: \nError: " + getCertListResponseBO.message + "\nError: " + getCertListResponseBO.code);
									if(getCertListResponseBO.code != null) {
										ObjectError error = MySignApi.parseErrorCode(getCertListResponseBO.code, getCertListResponseBO.message);
										if(error != null) {
											response.error = error;
											return response;
										}
										else {
											response.error = ObjectError.GET_CREDENTIALS_LIST_ERROR;
											return response;
										}
									}
									else {
										response.error = ObjectError.GET_CREDENTIALS_LIST_ERROR;
										return response;
									}
								}
								else {
									if(getCertListResponseBO.data == null) {
										response.error = ObjectError.GET_CREDENTIALS_LIST_ERROR;
										return response;
									}
									else {
										List<CredentialInfo> credentialInfoList = new ArrayList<>();
										for(CertInfoBO item : getCertListResponseBO.data) {
											CredentialInfo credentialInfo = new CredentialInfo();
											credentialInfo.credential_id = item.credentialID;
											credentialInfo.description = "";
											credentialInfo.status = item.status;
											if(item.certificates != null && item.certificates.size() != 0) {
												credentialInfo.cert = CertInfo.getCertBO(CertUtils.getX509Cert(item.certificates.get(0)), useOcspVerifyCert);
											}
											credentialInfoList.add(credentialInfo);
										}
										
										customerInfo.userId = objectRequest.userId;
										customerInfo.credentialInfoList = credentialInfoList;
										response.customerInfo = customerInfo;
										return response;
									}
								}
							}
						}
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
						response.error = ObjectError.PROCESS_ERROR;
						return response;
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			response.setError(ObjectError.PROCESS_ERROR);
			return response;
		}
	}
	
	@RequestMapping(value = {"/changeMySignPassword"}, method = {RequestMethod.GET, RequestMethod.POST})
	public static ObjectResponse changeMySignPassword(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		if (!isValidRequest(request)){
			return null;
		}
		if(objectRequestSimple == null) return null;
		
		ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
		ObjectResponse response = new ObjectResponse();
		
		try {											
			if(!checkSessionIDValid(objectRequest)) {
				response.setError(ObjectError.SESSION_ID_INVALID);
				return response;
			}
			if(!checkLoginAccessTokenValid(objectRequest)) {
				response.error = ObjectError.ACCESS_TOKEN_INVALID;
				return response;
			}				
			if(!checkPasswordNewValid(objectRequest)) {
				response.error = ObjectError.PASSWORD_NEW_INVALID;
				return response;
			}
			if(!checkPasswordOldValid(objectRequest)) {
				response.error = ObjectError.PASSWORD_OLD_INVALID;
				return response;
			}
			
			if(!checkCaptchaValid(objectRequest)) {
				response.error = ObjectError.CAPTCHA_INVALID;
				return response;
			}
			
			if(!objectRequest.captcha.trim().equals(captchaCode)) {
				response.error = ObjectError.CAPTCHA_INVALID;
				return response;
			}
			
			else {
				AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);
				Date now = new Date();
				if(login_access_token_current.exp < (now.getTime()/1000)) {
					response.error = ObjectError.SESSION_EXPIRED;
					return response;
				}
				else {
					try {
						ConfigSystem configSystem = readConfig(login_access_token_current.sub);

						configProxy(configSystem);

						MySignApiResponseBO result = MySignApi.changePass("https://remotesigning.example:8778", objectRequest.passOld, objectRequest.passNew, objectRequest.loginAccessToken, objectRequest.timeout, configSystem.configConnectNetwork);
						if(result == null) {
							response.error = ObjectError.CHANGE_PASS_ERROR;
							return response;
						}
						
						if(result.success) {
							return response;
						}
						else {
							logger.error("ERROR changeMySignPassword: \nError: " + result.message + "\nError: " + result.code);
							if(result.code != null) {
								ObjectError error = MySignApi.parseErrorCode(result.code, result.message);
								if(error != null) {
									response.error = error;
									return response;
								}
								else {
									response.error = ObjectError.CHANGE_PASS_ERROR;
									return response;	
								}
							}		
							else {
								response.error = ObjectError.CHANGE_PASS_ERROR;
								return response;
							}							
						}
						
						
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
						response.error = ObjectError.CHANGE_PASS_ERROR;
						return response;
					}					
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			response.setError(ObjectError.PROCESS_ERROR);
			return response;
		}
	}

	
	@RequestMapping(value = {"/getConfigSystem"}, method = {RequestMethod.GET, RequestMethod.POST})
	public static ObjectResponse getConfigSystem(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		if (!isValidRequest(request)){
			return null;
		}
		if(objectRequestSimple == null) return null;

		ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
		ObjectResponse response = new ObjectResponse();

		try {
			
			if(!checkSessionIDValid(objectRequest)){
				response.setError(ObjectError.SESSION_ID_INVALID);
				return response;
			}
			if(!checkLoginAccessTokenValid(objectRequest)) {
				response.error = ObjectError.ACCESS_TOKEN_INVALID;
				return response;
			}
			else{
				AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);
				Date now = new Date();
				if(login_access_token_current.exp < (now.getTime()/1000)) {
					response.error = ObjectError.SESSION_EXPIRED;
					return response;
				}
				else{
					try {						

						String configFilePath = null;

						if(login_access_token_current.sub != null && login_access_token_current.sub.trim().length() != 0) configFilePath = Constants.SYSTEM_CONFIG_PATH + Constants.FILE_SEPARATOR + login_access_token_current.sub + Constants.FILE_SEPARATOR + "config.json";

						if(configFilePath != null && !isInsideFolder(Constants.SYSTEM_CONFIG_PATH + Constants.FILE_SEPARATOR, configFilePath)) configFilePath = null;

						String configSystemString = null;

						if(configFilePath != null && new File(configFilePath).exists()) {
							configSystemString = FileUtils.readFile(configFilePath);
						}

						ConfigSystem result = null;

						if(configSystemString != null && configSystemString.length() != 0){
							ObjectMapper mapper = new ObjectMapper();
							mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
							mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
							result = mapper.readValue(configSystemString, ConfigSystem.class);
						}

						if(result == null) {
							result = new ConfigSystem();
						}

						// The network settings always come from the shared default config file
						String networkConfigFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;

						String networkConfigSystemString = null;

						if(networkConfigFilePath != null && new File(networkConfigFilePath).exists()) {
							networkConfigSystemString = FileUtils.readFile(networkConfigFilePath);
						}

						ConfigSystem networkResult = null;

						if(networkConfigSystemString != null && networkConfigSystemString.length() != 0) {
							ObjectMapper mapper = new ObjectMapper();
							mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
							mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
							networkResult = mapper.readValue(networkConfigSystemString, ConfigSystem.class);
						}

						if(networkResult != null) {
							result.configConnectNetwork = networkResult.configConnectNetwork;
						}

						response.configSystem = SystemConfig.convertToSystemConfig(result);
						return response;
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
						response.error = ObjectError.GET_CERT_FAILER;
						return response;
					}
				}
			}

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			response.setError(ObjectError.PROCESS_ERROR);
			return response;
		}
	}

	private static boolean isInsideFolder(String folderPath, String filePath) {
		Path base = Paths.get(folderPath).toAbsolutePath().normalize();
		Path file = Paths.get(filePath).toAbsolutePath().normalize();
		return file.startsWith(base) && !file.equals(base);
	}

	@RequestMapping(value = {"/getNetworkConfigSystem"}, method = {RequestMethod.GET, RequestMethod.POST})
	public static ObjectResponse getNetworkConfigSystem(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		if (!isValidRequest(request)){
			return null;
		}
		if(objectRequestSimple == null) return null;

		ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
		ObjectResponse response = new ObjectResponse();

		try {
			
			if(!checkSessionIDValid(objectRequest)){
				response.setError(ObjectError.SESSION_ID_INVALID);
				return response;
			}
			else{							
				try {						

					String configFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;

					String configSystemString = null;

					if(configFilePath != null && new File(configFilePath).exists()) {
						configSystemString = FileUtils.readFile(configFilePath);
					}

					ConfigSystem result = null;

					if(configSystemString == null || configSystemString.length() == 0){
						result = new ConfigSystem();
					}
					else {
						ObjectMapper mapper = new ObjectMapper();
						mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
						mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
						result = mapper.readValue(configSystemString, ConfigSystem.class);
					}

					if(result == null) {
						response.configSystem = new SystemConfig();
					}										

					response.configSystem = SystemConfig.convertToSystemConfig(result);
					return response;
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					response.error = ObjectError.GET_CERT_FAILER;
					return response;
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			response.setError(ObjectError.PROCESS_ERROR);
			return response;
		}
	}
}
