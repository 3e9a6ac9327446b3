package controller;
import api.MySignApi;
import bo.ConfigSystem;
import bo.MySign.AccesTokenBO;
import bo.ObjectError;
import bo.ObjectRequest;
import bo.ObjectRequestSimple;
import bo.ObjectResponse;
import bo.VerifyFileResult;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import java.io.File;
import java.util.Date;
import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import utils.FileUtils;

/**
 * Every endpoint here follows the same flow: check the request and session, decode the Base64
 * file, write it to a temporary file, then run a format check. Failures are reported through the
 * error field of the response rather than through an HTTP status.
 */
@RestController
public class Functions {

	private static final Logger logger = LogManager.getLogger(Functions.class);

	@RequestMapping(value = "/checkFileXml", method = { RequestMethod.GET, RequestMethod.POST })
	public static ObjectResponse checkFileXml(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		// The request and body checks come before any ObjectResponse exists, so a rejected request
		// gets an empty body with no error code.
		if (!isValidRequest(request)) {
			return null;
		}
		
		if (objectRequestSimple == null) {
			return null;
		}

		ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();

		ObjectResponse response = new ObjectResponse();
		try {
			// The session is checked before any decoding, so an invalid session never costs a
			// decode or a disk write.
			if (!checkSessionIDValid(objectRequest)) {
				response.setError(ObjectError.SESSION_ID_INVALID);
				return response;
			}

			if (!checkFileBase64Valid(objectRequest)) {
				response.error = ObjectError.FILE_BASE64_NULL;
				return response;
			}

			byte[] fileByteArray = null;
			try {
				fileByteArray = Base64.decodeBase64(objectRequest.getFileBase64());
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				response.error = ObjectError.FILE_BASE64_INVALID;
				return response;
			}

			// Commons Codec decodeBase64 skips characters outside the Base64 alphabet instead of
			// throwing. Text with no valid characters therefore comes back as an empty array, and
			// this check is what rejects it.
			if (fileByteArray == null || fileByteArray.length == 0) {
				response.error = ObjectError.FILE_BASE64_INVALID;
				return response;
			}

			String inputFile = FileUtils.generateTempFile();

			try {
				if (!FileUtils.writeFile(inputFile, fileByteArray)) {
					response.error = ObjectError.FILE_BASE64_WRITE_FILE_ERROR;
					return response;
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				response.error = ObjectError.FILE_BASE64_WRITE_FILE_ERROR;
				return response;
			}

			try {
				if (inputFile == null) {
					response.error = ObjectError.NON_SELECT_FILE;
					return response;
				}

				if (!new File(inputFile).exists()) {
					response.error = ObjectError.SELECT_FILE_ERROR_NOT_EXISTS;
					return response;
				}

				try {
					try {
						DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
						dbFactory.setNamespaceAware(true);
						//tat tinh nang external entity references (XXE)
						dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

						dbFactory.setXIncludeAware(false);
						dbFactory.setExpandEntityReferences(false);

						// Doctype declarations are disallowed, so any file carrying a DOCTYPE
						// fails to parse and is reported as FILE_XML_INVALID, even if it is
						// otherwise well formed.
						dbFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
						dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						dbFactory.setNamespaceAware(true);

						DocumentBuilder db = dbFactory.newDocumentBuilder();
						// The parsed document is discarded; only well-formedness is checked. Any
						// parse exception leaves isValid false.
						db.parse(inputFile);

						response.isValid = true;
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
						response.error = ObjectError.FILE_XML_INVALID;
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					response.error = ObjectError.FILE_XML_INVALID;
					return response;
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				response.error = ObjectError.FILE_XML_INVALID;
				return response;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			response.setError(ObjectError.PROCESS_ERROR);
			return response;
		}

		return response;
	}

	/**
	 * Kiem tra file Docx co dung format OOXML hay khong
	 */
	@RequestMapping(value = "/checkFileDocx", method = { RequestMethod.GET, RequestMethod.POST })
	public static ObjectResponse checkFileDocx(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		// The endpoint name does not narrow the check. Docx, xlsx and pptx all run the same OOXML
		// test, so any OOXML file passes any of the three.
		return checkFileOOXml(objectRequestSimple, request);
	}
	
	/**
	 * Kiem tra file Xlsx co dung format OOXML hay khong
	 */
	@RequestMapping(value = "/checkFileXlsx", method = { RequestMethod.GET, RequestMethod.POST })
	public static ObjectResponse checkFileXlsx(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		return checkFileOOXml(objectRequestSimple, request);
	}
	
	/**
	 * Kiem tra file Pptx co dung format OOXML hay khong
	 */
	@RequestMapping(value = "/checkFilePptx", method = { RequestMethod.GET, RequestMethod.POST })
	public static ObjectResponse checkFilePptx(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		return checkFileOOXml(objectRequestSimple, request);
	}
	
	/**
	 * Kiem tra hop le cua dang file OOXml: docx, xlsx, pptx
	 */
	public static ObjectResponse checkFileOOXml(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		if (!isValidRequest(request)) {
			return null;
		}

		if (objectRequestSimple == null) {
			return null;
		}

		ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();

		ObjectResponse response = new ObjectResponse();
		try {
			if (!checkSessionIDValid(objectRequest)) {
				response.setError(ObjectError.SESSION_ID_INVALID);
				return response;
			}

			if (!checkFileBase64Valid(objectRequest)) {
				response.error = ObjectError.FILE_BASE64_NULL;
				return response;
			}

			byte[] fileByteArray = null;
			try {
				fileByteArray = Base64.decodeBase64(objectRequest.getFileBase64());
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				response.error = ObjectError.FILE_BASE64_INVALID;
				return response;
			}

			if (fileByteArray == null || fileByteArray.length == 0) {
				response.error = ObjectError.FILE_BASE64_INVALID;
				return response;
			}

			String inputFile = FileUtils.generateTempFile();

			try {
				if (!FileUtils.writeFile(inputFile, fileByteArray)) {
					response.error = ObjectError.FILE_BASE64_WRITE_FILE_ERROR;
					return response;
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				response.error = ObjectError.FILE_BASE64_WRITE_FILE_ERROR;
				return response;
			}

			try {
				if (inputFile == null) {
					response.error = ObjectError.NON_SELECT_FILE;
					return response;
				}

				if (!new File(inputFile).exists()) {
					response.error = ObjectError.SELECT_FILE_ERROR_NOT_EXISTS;
					return response;
				}

				try {
					// When isFileOOXML returns false, isValid stays false and no error code is
					// set. Callers must read isValid, not only error.
					if (FileUtils.isFileOOXML(inputFile)) {
						response.isValid = true;
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					response.error = ObjectError.FILE_OOXML_INVALID;
					return response;
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				response.error = ObjectError.FILE_OOXML_INVALID;
				return response;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			response.setError(ObjectError.PROCESS_ERROR);
			return response;
		}

		return response;
	}
	
	/**
	 * Kiem tra PNG format hop le hay khong
	 */
	@RequestMapping(value = "/checkFilePng", method = { RequestMethod.GET, RequestMethod.POST })
	public static ObjectResponse checkFilePng(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		// PNG and JPG share one check, so any image that both ImageIO and iText accept passes
		// either endpoint.
		return checkFileImage(objectRequestSimple, request);
	}

	/**
	 * Kiem tra JPG format hop le hay khong
	 */
	@RequestMapping(value = "/checkFileJpg", method = { RequestMethod.GET, RequestMethod.POST })
	public static ObjectResponse checkFileJpg(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		return checkFileImage(objectRequestSimple, request);
	}
	
	/**
	 * Kiem tra định dạng hình ảnh
	 */
	public static ObjectResponse checkFileImage(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
		if (!isValidRequest(request)) {
			return null;
		}
		
		if (objectRequestSimple == null) {
			return null;
		}

		ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();

		ObjectResponse response = new ObjectResponse();
		try {
			if(!checkSessionIDValid(objectRequest)) {
				response.error = ObjectError.SESSION_ID_INVALID;
				return response;
			}
			
			// An empty string passes this check, but it decodes to an empty array and is rejected
			// below.
			if (objectRequest == null || objectRequest.getFileBase64() == null) {
				response.error = ObjectError.FILE_BASE64_NULL;
				return response;
			}

			byte[] fileByteArray = null;
			try {
				fileByteArray = Base64.decodeBase64(objectRequest.getFileBase64());
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				response.error = ObjectError.FILE_BASE64_INVALID;
				return response;
			}

			if (fileByteArray == null || fileByteArray.length == 0) {
				response.error = ObjectError.FILE_BASE64_INVALID;
				return response;
			}

			String inputFile = FileUtils.generateTempFile();
			logger.info("Write to inputFile: " + inputFile);
			try {
				FileUtils.writeFile(inputFile, fileByteArray);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				response.error = ObjectError.FILE_BASE64_WRITE_FILE_ERROR;
				return response;
			}

			try {
				if (inputFile == null) {
					response.error = ObjectError.NON_SELECT_FILE;
					return response;
				}

				if (!new File(inputFile).exists()) {
					response.error = ObjectError.SELECT_FILE_ERROR_NOT_EXISTS;
					return response;
				}

				logger.info("Write to inputFile SUCCESS: " + inputFile);
				
				File imageFile = new File(inputFile);
				
				if (!imageFile.exists()) {
					logger.info("file source not exists: " + inputFile);
					response.error = ObjectError.SELECT_FILE_ERROR_NOT_EXISTS;
					return response;
				}
				
				// ImageIO.read returns null when no registered reader recognises the data. This
				// rejects the file before iText parses it a second time.
				if(ImageIO.read(imageFile) == null) {
					response.error = ObjectError.FILE_IMAGE_INVALID;
					return response;
				}
				
				// iText must also accept the file. Its exceptions land in the catch below as
				// CONVERT_FILE_ERROR, not FILE_IMAGE_INVALID.
				Image image = Image.getInstance(inputFile);

				if (image == null) {
					logger.info("Image format invalid: " + inputFile);
					response.error = ObjectError.FILE_IMAGE_INVALID;
					return response;
				}
				
				response.isValid = true;
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				response.error = ObjectError.CONVERT_FILE_ERROR;
				return response;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			response.error = ObjectError.PROCESS_ERROR;
			return response;
		}
		

		return response;
	}
	
	/**
	 * Verify FILE PDF with access token
	 */
	@RequestMapping(value = "/verifyFilePdf", method = { RequestMethod.GET, RequestMethod.POST })
	public static ObjectResponse verifyFilePdf(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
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
			
			if (!checkFileBase64Valid(objectRequest)){
				response.error = ObjectError.FILE_BASE64_NULL;
				return response;
			}
			
			if(!checkLoginAccessTokenValid(objectRequest)) {
				//Access token khong hop le
				response.error = ObjectError.ACCESS_TOKEN_INVALID;
				return response;
			}
			
			// The token is decoded again here for its expiry and subject. The subject selects the
			// configuration further down.
			AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);
			
			Date now = new Date();
			
			//kiem tra token login con han hay khong
			if(login_access_token_current.exp < now.getTime() / 1000) {
				response.error = ObjectError.SESSION_EXPIRED;
				return response;
			}

			byte[] fileByteArray = null;
			try {
				fileByteArray = Base64.decodeBase64(objectRequest.getFileBase64());
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				response.error = ObjectError.FILE_BASE64_INVALID;
				return response;
			}

			if (fileByteArray == null || fileByteArray.length == 0) {
				response.error = ObjectError.FILE_BASE64_INVALID;
				return response;
			}

			String inputFile = FileUtils.generateTempFile();

			try {
				if (!FileUtils.writeFile(inputFile, fileByteArray)) {
					response.error = ObjectError.FILE_BASE64_WRITE_FILE_ERROR;
					return response;
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				response.error = ObjectError.FILE_BASE64_WRITE_FILE_ERROR;
				return response;
			}

			try {
				if (inputFile == null) {
					response.error = ObjectError.NON_SELECT_FILE;
					return response;
				}

				if (!new File(inputFile).exists()) {
					response.error = ObjectError.SELECT_FILE_ERROR_NOT_EXISTS;
					return response;
				}

				PdfReader reader = null;

				try {
					try {
						// A failure here sets the error but does not return. The reader stays
						// null, so the else branch sets the same error and the finally block has
						// nothing to close.
						reader = new PdfReader(inputFile);
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
						response.error = ObjectError.FILE_PDF_INVALID;
					}

					if (reader != null) {
						
						int numberOfPages = reader.getNumberOfPages();
						
						response.numberOfPages = numberOfPages;
						
						// iText pages are numbered from 1, so page 1 is only read when at least
						// one page exists. A PDF with zero pages returns numberOfPages 0 with no
						// verification result and no error.
						if(numberOfPages > 0) {
							//ghi log width cua trang 1
							Rectangle pagesize = reader.getPageSize(1);
							logger.info("width of page 1 size: " + pagesize.getWidth());
							//chon trang co width lon nhat
							response.maxWidthPage = getMaxWidthPage(reader);
							
							// The configuration is looked up by the token subject. configProxy
							// receives it as read, before the default below is substituted, so it
							// can be passed null.
							ConfigSystem configSystem = Functions.readConfig(login_access_token_current.sub);
							
							/**
							 * Kiem tra cau hinh proxy
							 */
							Functions.configProxy(configSystem);

							boolean useOcspVerifyCert = false;

							if(configSystem == null) {
								/**
								 * Khong co cau hinh: dung cau hinh mac dinh
								 */
								configSystem = new ConfigSystem();
							}
							
							// OCSP is used only when configCA exists and both useVaVerifyCert and
							// useOcspVerifyCert are true. Either flag alone leaves it off.
							if (configSystem == null 
									|| configSystem.configCA == null
									|| !configSystem.configCA.useVaVerifyCert
									|| !configSystem.configCA.useOcspVerifyCert) {
								//Not using OCSP

							} else {
								//Using OCSP
								useOcspVerifyCert = true;
							}

							
							// A file with no signature is not accepted, and every signature in the
							// file is checked, not just the first.
							boolean isAllowFileNotContainSignature = false;
							boolean isCheclAllSiganture = true;
							
							@SuppressWarnings("static-access")
							VerifyFileResult verifyFileResult = Functions.verifyFilePdf(inputFile, useOcspVerifyCert, configSystem.configConnectNetwork, isAllowFileNotContainSignature, isCheclAllSiganture);
							
							// A null result sets VERIFY_FILE_ERROR, but numberOfPages and
							// maxWidthPage are already filled in and are still returned.
							if(verifyFileResult == null) {
								logger.error("Verify FILE ERROR");
								response.error = ObjectError.VERIFY_FILE_ERROR;
							}
							
							response.verifyFileResult = verifyFileResult;
						}
					} else {
						response.error = ObjectError.FILE_PDF_INVALID;
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					response.error = ObjectError.FILE_PDF_INVALID;
				} finally {
					if(reader != null) {
						reader.close();
					}
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				response.error = ObjectError.FILE_PDF_INVALID;
				return response;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// This catch does not return, but it reaches the same final return, so the response
			// still carries PROCESS_ERROR.
			response.setError(ObjectError.PROCESS_ERROR);
		}
		
		return response;
	}
	

	/**
	 * Returns the positions of extra and main signatures and the widest page, for a PDF sent as
	 * Base64.
	 */
	@RequestMapping(value = "/getPositionSignatureFilePdf", method = { RequestMethod.GET, RequestMethod.POST })
	public static ObjectResponse getPositionSignatureFilePdf(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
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
			
			if (!checkFileBase64Valid(objectRequest)){
				response.error = ObjectError.FILE_BASE64_NULL;
				return response;
			}

			byte[] fileByteArray = null;
			try {
				fileByteArray = Base64.decodeBase64(objectRequest.getFileBase64());
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				response.error = ObjectError.FILE_BASE64_INVALID;
				return response;
			}

			if (fileByteArray == null || fileByteArray.length == 0) {
				response.error = ObjectError.FILE_BASE64_INVALID;
				return response;
			}

			String inputFile = FileUtils.generateTempFile();

			try {
				if (!FileUtils.writeFile(inputFile, fileByteArray)) {
					response.error = ObjectError.FILE_BASE64_WRITE_FILE_ERROR;
					return response;
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				response.error = ObjectError.FILE_BASE64_WRITE_FILE_ERROR;
				return response;
			}

			try {
				if (inputFile == null) {
					response.error = ObjectError.NON_SELECT_FILE;
					return response;
				}

				if (!new File(inputFile).exists()) {
					response.error = ObjectError.SELECT_FILE_ERROR_NOT_EXISTS;
					return response;
				}

				PdfReader reader = null;

				try {
					try {
						reader = new PdfReader(inputFile);
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
						response.error = ObjectError.FILE_PDF_INVALID;
					}

					if (reader != null) {
						
						int numberOfPages = reader.getNumberOfPages();
						
						response.numberOfPages = numberOfPages;
						
						if(numberOfPages > 0) {
							//ghi log width cua trang 1
							Rectangle pagesize = reader.getPageSize(1);
							logger.info("width of page 1 size: " + pagesize.getWidth());
						}
						
						// Position lists are built even when the PDF has zero pages. They are
						// filled in order extra, main, then width; an exception stops the later
						// ones, but values already set stay in the response alongside
						// GET_POSITION_SIGNATURE_FILE_PDF_ERROR.
						response.positionExtraSignatureList = getPositionExtraSignatureList(reader);
						
						response.positionMainSignatureList = getPositionMainSignatureList(reader);
						
						//chon trang co width lon nhat
						response.maxWidthPage = getMaxWidthPage(reader);
					} else {
						response.error = ObjectError.FILE_PDF_INVALID;
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					response.error = ObjectError.GET_POSITION_SIGNATURE_FILE_PDF_ERROR;
				} finally {
					if(reader != null) {
						reader.close();
					}
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				response.error = ObjectError.GET_POSITION_SIGNATURE_FILE_PDF_ERROR;
				return response;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			response.setError(ObjectError.PROCESS_ERROR);
		}

		return response;
	}

	
}
