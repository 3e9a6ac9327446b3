package controller;
import api.MySignApi;
import bo.ConfigSystem;
import bo.MySign.AccesTokenBO;
import bo.MySign.ExportReportResponseBO;
import bo.MySign.FileInfoBO;
import bo.MySign.GetAgencyListResponseBO;
import bo.MySign.LinkBO;
import bo.MySign.SearchTransResponseBO;
import bo.MySign.TranInfoBO;
import bo.ObjectError;
import bo.ObjectRequest;
import bo.ObjectRequestSimple;
import bo.ObjectResponse;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.servlet.http.HttpServletRequest;
import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import utils.Constants;
import utils.FileUtils;

@RestController
public class Functions {
	
	private static final Logger logger = LogManager.getLogger(Functions.class);
	
	@RequestMapping(value = "/exportReportTrans", method = {RequestMethod.GET, RequestMethod.POST})
	public static ObjectResponse exportReportTrans(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		if(!isValidRequest(request)) {
			return null;
		}
		
		if(objectRequestSimple == null) {
			return null;
		}
		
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

			if(!checkReportTypeValid(objectRequest)) {
				response.error = ObjectError.SIGN_REPORT_TYPE_INVALID;
				return response;
			}
			
			if(objectRequest.reportSize <= 0) {
				response.error = ObjectError.REPORT_SIZE_INVALID;
				return response;
			}
			
			if(objectRequest.reportSizeRemoved < 0) {
				response.error = ObjectError.REPORT_SIZE_REMOVED_INVALID;
				return response;
			}

			if(!checkLoginAccessTokenValid(objectRequest)) {
				response.error = ObjectError.ACCESS_TOKEN_INVALID;
				return response;
			}

			AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);
			
			Date now = new Date();
			
			if(login_access_token_current.exp < now.getTime()/1000) {
				response.error = ObjectError.SESSION_EXPIRED;
				return response;
			}
			
			try {
				
				ConfigSystem configSystem = readConfig(login_access_token_current.sub);
				
				configProxy(configSystem);
				
				ExportReportResponseBO result = MySignApi.exportReport(
						"https://signing-api.example:8778", 
						objectRequest.reportType, 
						objectRequest.reportSize+objectRequest.reportSizeRemoved, 
						objectRequest.loginAccessToken, 
						objectRequest.timeout,
						configSystem.configConnectNetwork);
				
				if(result == null) {
					response.error = ObjectError.EXPORT_REPORT_TRANS_ERROR;
					return response;					
				}
				
				if(!result.success) {
					logger.error("ERROR exportReportTrans: "+"\nError: "+result.message+"\nError: "+result.code);
					if(result.code != null) {
						ObjectError error = MySignApi.parseErrorCode(result.code,result.message);
						if(error != null) {
							response.error = error;
							return response;							
						}else {
							response.error = ObjectError.EXPORT_REPORT_TRANS_ERROR;
							return response;
						}
					}else {
						response.error = ObjectError.EXPORT_REPORT_TRANS_ERROR;
						return response;						
					}
				}

				if(result.data == null) {
					response.error = ObjectError.EXPORT_REPORT_TRANS_ERROR;
					return response;					
				}
				
				response.reportTransResult = result.data.content;
				
				return response;
			}catch(Exception e) {
				logger.error(e.getMessage(),e);
				response.error = ObjectError.EXPORT_REPORT_TRANS_ERROR;
				return response;
			}
			
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			response.setError(ObjectError.PROCESS_ERROR);
			return response;
		}

	}

	@RequestMapping(value = "/getAgencyList", method = {RequestMethod.GET, RequestMethod.POST})
	public static ObjectResponse getAgencyList(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		if(!isValidRequest(request)) {
			return null;
		}
		
		if(objectRequestSimple == null) {
			return null;
		}
		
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

			AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);
			
			Date now = new Date();
			
			if(login_access_token_current.exp < now.getTime()/1000) {
				response.error = ObjectError.SESSION_EXPIRED;
				return response;
			}
			
			try {
				
				ConfigSystem configSystem = readConfig(login_access_token_current.sub);
				
				configProxy(configSystem);
				
				GetAgencyListResponseBO result = MySignApi.getAgencyList(
						"https://signing-api.example:8778", 
						objectRequest.loginAccessToken, 
						objectRequest.timeout,
						configSystem.configConnectNetwork);
				
				if(result == null) {
					response.error = ObjectError.GET_AGENCY_LIST_ERROR;
					return response;					
				}
				
				if(!result.success) {
					logger.error("ERROR getAgencyList: "+"\nError: "+result.message+"\nError: "+result.code);
					if(result.code != null) {
						ObjectError error = MySignApi.parseErrorCode(result.code,result.message);
						if(error != null) {
							response.error = error;
							return response;							
						}else {
							response.error = ObjectError.GET_AGENCY_LIST_ERROR;
							return response;
						}
					}else {
						response.error = ObjectError.GET_AGENCY_LIST_ERROR;
						return response;						
					}
				}

				if(result.data == null) {
					response.error = ObjectError.GET_AGENCY_LIST_ERROR;
					return response;					
				}
				
				response.agencyList = result.data;
				
				return response;
			}catch(Exception e) {
				logger.error(e.getMessage(),e);
				response.error = ObjectError.EXPORT_REPORT_TRANS_ERROR;
				return response;
			}
			
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			response.setError(ObjectError.PROCESS_ERROR);
			return response;
		}

	}

	@RequestMapping(value = "/searchTrans", method = {RequestMethod.GET, RequestMethod.POST})
	public static ObjectResponse searchTrans(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		if(!isValidRequest(request)) {
			return null;
		}
		
		if(objectRequestSimple == null) {
			return null;
		}
		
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
			
			if(!checkSearchStatusValid(objectRequest)) {
				response.error = ObjectError.SEARCH_STATUS_INVALID;
				return response;
			}

			if(!checkSearchAgencyValid(objectRequest)) {
				response.error = ObjectError.SEARCH_AGENCY_INVALID;
				return response;
			}

			if(!checkSearchFileTypeValid(objectRequest)) {
				response.error = ObjectError.SEARCH_FILE_TYPE_INVALID;
				return response;
			}
			
			if(!checkDateToValid(objectRequest)) {
				response.error = ObjectError.DATE_TO_INVALID;
				return response;
			}
			
			if(!checkDateFromValid(objectRequest)) {
				response.error = ObjectError.DATE_FROM_INVALID;
				return response;
			}
			
			if(!checkSearchSizeValid(objectRequest)) {
				response.error = ObjectError.SEARCH_SIZE_INVALID;
				return response;
			}

			AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);
			
			Date now = new Date();
			
			if(login_access_token_current.exp < now.getTime()/1000) {
				response.error = ObjectError.SESSION_EXPIRED;
				return response;
			}
			
			try {
				
				ConfigSystem configSystem = readConfig(login_access_token_current.sub);
				
				configProxy(configSystem);
				
				SearchTransResponseBO result = MySignApi.searchTrans(
						"https://signing-api.example:8778",
						objectRequest.dateFrom,
						objectRequest.dateTo,
						objectRequest.searchAgency,
						objectRequest.searchStatus,
						objectRequest.searchFileType,
						objectRequest.searchSize,
						objectRequest.searchPage,
						objectRequest.loginAccessToken, 
						objectRequest.timeout,
						configSystem.configConnectNetwork);
				
				if(result == null) {
					response.error = ObjectError.SEARCH_TRANS_ERROR;
					return response;					
				}	
				
				if(!result.success) {
					logger.error("ERROR searchTrans: "+"\nError: "+result.message+"\nError: "+result.code);
					if(result.code != null) {
						ObjectError error = MySignApi.parseErrorCode(result.code,result.message);
						if(error != null) {
							response.error = error;
							return response;							
						}else {
							response.error = ObjectError.SEARCH_TRANS_ERROR;
							return response;
						}
					}else {
						response.error = ObjectError.SEARCH_TRANS_ERROR;
						return response;						
					}
				}

				if(result.data == null) {
					response.error = ObjectError.SEARCH_TRANS_ERROR;
					return response;					
				}
				
				String signedFileFolderPath = Constants.SIGNED_FILE_FOLDER_PATH;
				
				// Mark transactions, files and links whose signed file exists locally in the signed file folder
				if(result.data.content != null) {
					if(result.data.content.size() != 0 ) {
						for(int i=0; i<result.data.content.size();i++) {
							TranInfoBO tranInfoBO = result.data.content.get(i);
							if(tranInfoBO != null) {
								tranInfoBO.exist = false;
								if(tranInfoBO.list_file!= null) {
									if(tranInfoBO.list_file.size() != 0) {
										for(int j=0; j<tranInfoBO.list_file.size(); j++) {
											FileInfoBO fileInfoBO = tranInfoBO.list_file.get(j);
											if(fileInfoBO != null) {
												fileInfoBO.exist = false;
												if(fileInfoBO.link != null) {
													if(fileInfoBO.link.size() != 0) {
														for(int t = 0; t<fileInfoBO.link.size();t++) {
															LinkBO linkBO = fileInfoBO.link.get(t);
															if(linkBO != null) {
																linkBO.exist = false;
																if("local".equals(linkBO.server_type)) {
																	if(linkBO.url != null) {
																		if(linkBO.url.indexOf(signedFileFolderPath) != -1) {
																			if((new File(linkBO.url)).exists()) {
																				linkBO.exist = true;
																				fileInfoBO.exist = true;
																				tranInfoBO.exist = true;
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				
				response.searchTransContent = result.data;
				
				return response;
			}catch(Exception e) {
				logger.error(e.getMessage(),e);
				response.error = ObjectError.SEARCH_TRANS_ERROR;
				return response;
			}
			
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			response.setError(ObjectError.PROCESS_ERROR);
			return response;
		}

	}

	@RequestMapping(value = "/getSignedFileInTrans", method = {RequestMethod.GET, RequestMethod.POST})
	public static ObjectResponse getSignedFileInTrans(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		if(!isValidRequest(request)) {
			return null;
		}
		
		if(objectRequestSimple == null) {
			return null;
		}
		
		ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
		ObjectResponse response = new ObjectResponse();
		try {
			
			if(!checkSessionIDValid(objectRequest)) {
				response.setError(ObjectError.SESSION_ID_INVALID);
				return response;
			}

			if(!checkFileListValid(objectRequest)) {
				response.error = ObjectError.GET_SIGNED_FILE_ERROR;
				return response;
			}
			
			ObjectMapper mapper = new ObjectMapper();
			
			mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS , false);
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			
			List<FileInfoBO> fileList = mapper.readValue(objectRequest.fileList, new TypeReference<List<FileInfoBO>>(){});

			if(fileList == null) {
				response.error = ObjectError.GET_SIGNED_FILE_ERROR;
				return response;		
			}else if(fileList != null) {
				if(fileList.size() == 0 ) {
					response.error = ObjectError.GET_SIGNED_FILE_ERROR;
					return response;							
				}
			}
			
			try {
				
				String signedFileFolderPath = Constants.SIGNED_FILE_FOLDER_PATH;
				
				response.signedFileBase64List = new ArrayList<String>();
				
				for(int i=0; i<fileList.size();i++) {
					FileInfoBO fileInfoBO = fileList.get(i);
					if(fileInfoBO != null) {
						if(fileInfoBO.exist) {
							if(fileInfoBO.link != null) {
								if(fileInfoBO.link.size() != 0) {
									for(int t = 0; t<fileInfoBO.link.size();t++) {
										LinkBO linkBO = fileInfoBO.link.get(t);
										if(linkBO != null) {
											if(linkBO.exist) {
												if("local".equals(linkBO.server_type)) {
													if(linkBO.url != null) {
														if(linkBO.url.indexOf(signedFileFolderPath) != -1) {
															if(isInsideFolder(linkBO.url, signedFileFolderPath) && (new File(linkBO.url)).exists()) {
																String signedFileBase64 = FileUtils.encodeFileToBase64Binary(linkBO.url);
																if(signedFileBase64 != null) {
																	fileInfoBO.fileBase64 = signedFileBase64;
																	break;
																}else {
																	String extension = FilenameUtils.getExtension(linkBO.url);
																	
																	if(extension != null) {
																		if(extension.length() != 0) {
																			fileInfoBO.type = extension;
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				
				response.fileList = fileList;
				
				return response;
			}catch(Exception e) {
				logger.error(e.getMessage(),e);
				response.error = ObjectError.SEARCH_TRANS_ERROR;
				return response;
			}
			
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			response.setError(ObjectError.PROCESS_ERROR);
			return response;
		}

	}

	private static boolean isInsideFolder(String filePath, String folderPath) {
		try {
			File base = new File(folderPath).getCanonicalFile();
			File file = new File(filePath).getCanonicalFile();
			return file.toPath().startsWith(base.toPath()) && !file.equals(base);
		} catch (IOException e) {
			return false;
		}
	}

}
