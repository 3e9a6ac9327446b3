package controller;

import api.CloudCAApi;
import api.MySignApi;
import bo.Cert;
import bo.CloudCA.CertBO;
import bo.CloudCA.CredentialsInfoResponseBO;
import bo.CloudCA.CredentialsListResponseBO;
import bo.CloudCA.DocumentBO;
import bo.CloudCA.LoginResponseBO;
import bo.CloudCA.SignHashListResponseBO;
import bo.CloudCA.SignHashRequestBO;
import bo.CloudCA.SignHashResponseBO;
import bo.ConfigDisplaySignTemplate;
import bo.ConfigSystem;
import bo.DisplayConfig;
import bo.FileInfo;
import bo.InfoFile;
import bo.InvalidReason;
import bo.MySign.AccesTokenBO;
import bo.MySign.MySignApiResponseBO;
import bo.ObjectError;
import bo.ObjectRequest;
import bo.ObjectRequestSimple;
import bo.ObjectResponse;
import bo.SignatureLocation;
import bo.TimestampConfig;
import bo.VerifyFileResult;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import java.io.File;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.servlet.http.HttpServletRequest;

import ooxml.SignOOXmlFile;
import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import pdf.SignPdfFileAdvance;
import pdf.SignPdfSynchronous;

import usb.CertInfo;

import utils.CertUtils;
import utils.CommonUtils;
import utils.Constants;
import utils.DateTimeUtils;
import utils.EncryptionUtils;
import utils.FileUtils;
import utils.JsonUtil;
import utils.PdfUtils;

import xml.SignXmlFile;

@RestController
public class Functions {

    private static final Logger logger = LogManager.getLogger(Functions.class);

    @RequestMapping(value = "/signfileListMySign", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse signfileListMySign(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        Date startTime = new Date();
        if (!isValidRequest(request))
            return null;

        if (objectRequestSimple == null)
            return null;

        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {

            // Step 1 - Check request
            boolean check = checkSessionIDValid(objectRequest);
            if (!check) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }

            check = checkDataDisplayValid(objectRequest);
            if (!check) {
                response.setError(ObjectError.DATA_DISPLAY_INVALID);
                return response;
            }

            check = checkInfoFileListJsonValid(objectRequest);
            if (!check) {
                response.error = ObjectError.FILE_INFO_LIST_NULL;
                return response;
            }

            check = checkLoginAccessTokenValid(objectRequest);
            if (!check) {
                response.error = ObjectError.ACCESS_TOKEN_INVALID;
                return response;
            }

            AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);
            Date now = new Date();
            if (login_access_token_current.exp < now.getTime() / 1000L) {
                response.error = ObjectError.SESSION_EXPIRED;
                return response;
            }

            // Read file info list from infoFileListJson
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            List<InfoFile> infoFileList = mapper.readValue(objectRequest.infoFileListJson, new TypeReference<List<bo.InfoFile>>() {
            });

            if (infoFileList == null || infoFileList.size() == 0) {
                response.error = ObjectError.FILE_INFO_LIST_INVALID;
                return response;
            }

            List<FileInfo> fileInfoList = new ArrayList<FileInfo>();
            for (int i = 0; i < infoFileList.size(); i++) {
                fileInfoList.add(InfoFile.convertToFileInfo(infoFileList.get(i)));
            }

            ConfigSystem configSystem = readConfig(login_access_token_current.sub);
            configProxy(configSystem);

            Map<String, List<X509Certificate>> certChainMap = new ConcurrentHashMap<String, List<X509Certificate>>();
            Map<String, X509Certificate> certMap = new ConcurrentHashMap<String, X509Certificate>();

            for (int i = 0; i < fileInfoList.size(); i++) {
                FileInfo fileInfo = fileInfoList.get(i);
                // Decode file base64
                try {
                    fileInfo.fileByteArray = CommonUtils.decodeBase64(fileInfo.getFileBase64().replace(" ", "+"));
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    response.error = ObjectError.FILE_BASE64_INVALID;
                    return response;
                }

                if ("pdf".equals(fileInfo.fileType)) {
                    // validate idTemplate
                    if (fileInfo.idTemplate == null || fileInfo.idTemplate.trim().length() == 0) {
                        response.error = ObjectError.ID_TEMPLATE_INVALID;
                        return response;
                    }

                    fileInfo.idTemplate = fileInfo.idTemplate.trim();
                    ConfigDisplaySignTemplate configDisplaySignTemplate = null;
                    if (configSystem.configDisplaySignTemplateMap != null && configSystem.configDisplaySignTemplateMap.size() != 0
                            && configSystem.configDisplaySignTemplateMap.containsKey(fileInfo.idTemplate)) {
                        configDisplaySignTemplate = configSystem.configDisplaySignTemplateMap.get(fileInfo.idTemplate);
                    }
                    if (configDisplaySignTemplate == null) {
                        response.error = ObjectError.ID_TEMPLATE_NOT_FOUND;
                        return response;
                    }
                    fileInfo.configDisplaySignTemplate = configDisplaySignTemplate;

                    if (fileInfo.signatureLocationList != null && fileInfo.signatureLocationList.size() != 0) {
                        for (SignatureLocation signatureLocation : fileInfo.signatureLocationList) {
                            if (signatureLocation.getIdTemplate() != null
                                    && signatureLocation.getIdTemplate().trim().length() != 0) {
                                signatureLocation.setIdTemplate(signatureLocation.getIdTemplate().trim());
                                ConfigDisplaySignTemplate configDisplaySignTemplate2 = null;
                                if (configSystem.configDisplaySignTemplateMap != null && configSystem.configDisplaySignTemplateMap.size() != 0
                                        && configSystem.configDisplaySignTemplateMap.containsKey(signatureLocation.getIdTemplate())) {
                                    configDisplaySignTemplate2 = configSystem.configDisplaySignTemplateMap.get(signatureLocation.getIdTemplate());
                                }
                                if (configDisplaySignTemplate2 == null) {
                                    response.error = ObjectError.ID_TEMPLATE_NOT_FOUND;
                                    return response;
                                }
                                signatureLocation.setConfigDisplaySignTemplate(configDisplaySignTemplate2);
                            }
                        }
                    }
                }

                if (fileInfo.credentialId == null || fileInfo.credentialId.trim().length() == 0) {
                    response.error = ObjectError.CREDENTIAL_ID_INVALID;
                    return response;
                }
                fileInfo.credentialId = fileInfo.credentialId.trim();

                fileInfoList.set(i, fileInfo);
            }

            ObjectError resultValidateHashAlg = validateHashAlg(objectRequest);
            if (resultValidateHashAlg != null) {
                response.setError(resultValidateHashAlg);
                return response;
            }
            objectRequest.setHashAlg("SHA256");
            String hashAlgorithmString = getDigestAlg(objectRequest.getHashAlg());
            if (hashAlgorithmString == null) {
                response.setError(ObjectError.HASH_ALG_INVALID);
                return response;
            }

            int timeout = objectRequest.timeout;

            // check userId for singing
            if (!checkUserIdValid(objectRequest)) {
                response.error = ObjectError.USER_ID_INVALID;
                return response;
            }

            // Login to Cloud CA
            try {

                LoginResponseBO loginResponceBO = CloudCAApi.login(objectRequest.userId,
                        "https://signing.example:8773",
                        "YOUR_CLIENT_ID",
                        "",
                        "adss:ras:profile:001",
                        objectRequest.timeout, configSystem.configConnectNetwork);
                if (loginResponceBO == null) {
                    logger.error("ERROR: Login to Cloud CA. loginResponceBO == null");
                    response.error = ObjectError.MYSIGN_LOGIN_ERROR;
                    return response;
                }

                if (loginResponceBO.access_token == null || loginResponceBO.expires_in <= 0) {
                    logger.error("ERROR: Login to Cloud CA. loginResponceBO.access_token == null || loginResponceBO.expires_in <= 0");
                    if (loginResponceBO.error != null) {
                        ObjectError error = CloudCAApi.parseErrorCode(loginResponceBO.error, loginResponceBO.error_description);
                        if (error != null) {
                            response.error = error;
                            return response;
                        }
                        response.error = ObjectError.MYSIGN_LOGIN_ERROR;
                        return response;
                    }
                }
                logger.info(response);

                response.access_token = loginResponceBO.access_token;
                response.expires_in = loginResponceBO.expires_in;

                // Get credentialsList
                CredentialsListResponseBO credentialsListResponseBO = CloudCAApi.getCredentialsList("YOUR_CLIENT_ID",
                        "", "adss:ras:profile:001", objectRequest.userId, loginResponceBO.access_token, "https://signing.example:8773", objectRequest.timeout, configSystem.configConnectNetwork);
                if (credentialsListResponseBO == null) {
                    response.error = ObjectError.GET_CREDENTIALS_LIST_ERROR;
                    return response;
                }

                if (credentialsListResponseBO.error != null || credentialsListResponseBO.error_description != null) {
                    logger.error("ERROR: Get Credentials list: \nError: "
                            + credentialsListResponseBO.error + "\n"
                            + "Error: "
                            + credentialsListResponseBO.error_description);

                    ObjectError error = CloudCAApi.parseErrorCode(credentialsListResponseBO.error, credentialsListResponseBO.error_description);
                    if (error != null) {
                        response.error = error;
                        return response;
                    }

                    logger.info("NOT_FOUND_CERT. credentialsListResponseBO.credentialInfos == null || credentialsListResponseBO.credentialInfos.Length == 0");
                    response.error = ObjectError.GET_CREDENTIALS_LIST_ERROR;
                    return response;
                }

                if (credentialsListResponseBO.credentialInfos == null || credentialsListResponseBO.credentialInfos.length == 0) {
                    response.error = ObjectError.NOT_FOUND_CERT;
                    return response;
                }

                boolean useOcspVerifyCert = false;
                if (configSystem != null && configSystem.configCA != null &&
                        configSystem.configCA.useVaVerifyCert &&
                        configSystem.configCA.useOcspVerifyCert) {
                    useOcspVerifyCert = true;
                }

                CertBO certBO = null;
                for (CredentialsInfoResponseBO item : credentialsListResponseBO.credentialInfos) {
                    certBO = item.cert;
                    if (certBO == null) {
                        response.error = ObjectError.NOT_FOUND_CERT;
                        return response;
                    }

                    // lấy chứng thư số + chuỗi chứng thư số
                    List<X509Certificate> certChain = null;
                    X509Certificate certificate = null;
                    try {
                        if (certBO != null && certBO.certificates != null && certBO.certificates.length != 0) {
                            certificate = CertUtils.getX509Cert(certBO.certificates[0]);
                            certChain = CertUtils.getX509CertChainOfCert(certificate);
                        }
                    } catch (Exception e) {
                        logger.error(e);
                        response.error = ObjectError.CERT_INVALID;
                        return response;
                    }

                    if (certChain == null || certChain.size() <= 1) {
                        logger.error("Not found CA issue cert");
                        response.error = ObjectError.CERT_CHAIN_INVALID;
                        return response;
                    }

                    if (certificate == null) {
                        response.error = ObjectError.CERT_INVALID;
                        return response;
                    }

                    // save cert to memory
                    if (certChainMap.containsKey(item.credential_id)) {
                        certChainMap.remove(item.credential_id);
                    }
                    certChainMap.put(item.credential_id, certChain);

                    if (certMap.containsKey(item.credential_id)) {
                        certMap.remove(item.credential_id);
                    }
                    certMap.put(item.credential_id, certificate);

                    // Verify cert
                    if (useOcspVerifyCert) {
                        InvalidReason resultVerifyCert = CertUtils.verifyCert(certChain, false == useOcspVerifyCert, null);
                        if (resultVerifyCert != null) {
                            logger.error("Cert " + CertUtils.getSerialNumber(certificate) + " is INVALID: "
                                    + resultVerifyCert.Status + " - "
                                    + resultVerifyCert.ReasonEnLang + " - "
                                    + resultVerifyCert.ReasonVnLang);
                            response.error = ObjectError.CERT_INVALID;
                            return response;
                        }
                    }
                }

                if (certChainMap.size() == 0) {
                    response.error = ObjectError.NOT_FOUND_CERT;
                    return response;
                }

                TimestampConfig timestampConfig = null;
                if (configSystem != null && configSystem.configCA != null) {
                    // Lấy timestamp theo file cấu hình
                    if (configSystem.configCA.useTsaViettel) {
                        timestampConfig = new TimestampConfig();
                        timestampConfig.setTsa_url(EncryptionUtils.decrypt("", ""));
                        timestampConfig.setTsa_acc(EncryptionUtils.decrypt("", ""));
                        timestampConfig.setTsa_pass(EncryptionUtils.decrypt("", ""));
                        timestampConfig.setUseTimestamp(true);
                    } else if (configSystem.configCA.useTsa && configSystem.configCA.addressTsa != null) {
                        timestampConfig = new TimestampConfig();
                        timestampConfig.setTsa_url(configSystem.configCA.addressTsa);
                        timestampConfig.setUseTimestamp(true);
                    }
                }
                // Lấy timestamp theo request
                if (timestampConfig == null) {
                    timestampConfig = objectRequest.getTimestampConfig();
                }

                List<String> docNameList = new ArrayList<String>();
                // Tạo hash các file
                Map<String, List<FileInfo>> fileInfoMap = new ConcurrentHashMap<String, List<FileInfo>>();
                for (int i = 0; i < fileInfoList.size(); i++) {
                    FileInfo fileInfo = fileInfoList.get(i);
                    String docNameBase64 = CommonUtils.encodeStringToBase64(fileInfo.name);
                    int length = fileInfo.name.length();
                    String docName = fileInfo.name;
                    while (docNameBase64.length() > 100) {
                        docName = fileInfo.name.substring(0, length--) + "...";
                        docNameBase64 = CommonUtils.encodeStringToBase64(docName);
                    }
                    while (docNameList.contains(docNameBase64)) {
                        docName = fileInfo.name.substring(0, length--) + "...";
                        docNameBase64 = CommonUtils.encodeStringToBase64(docName);
                    }
                    docNameList.add(docNameBase64);
                    fileInfo.document = new DocumentBO(fileInfo.id, docNameBase64);
                    fileInfo.docName = docName;
                    fileInfo.docNameBase64 = docNameBase64;
                    fileInfo.outputName = FileUtils.generateTempFile();

                    X509Certificate certificate = null;
                    if (certMap.containsKey(fileInfo.credentialId)) {
                        certificate = certMap.get(fileInfo.credentialId);
                    }
                    if (certificate == null) {
                        response.error = ObjectError.NOT_FOUND_CERT;
                        return response;
                    }

                    List<X509Certificate> certChain = null;

                    if (certChainMap.containsKey(fileInfo.credentialId)) {
                        certChain = certChainMap.get(fileInfo.credentialId);
                    }
                    if (certChain == null) {
                        response.error = ObjectError.NOT_FOUND_CERT;
                        return response;
                    }

                    String filePath = FileUtils.generateTempFile();

                    boolean resultWriteFile = FileUtils.writeFile(filePath, fileInfo.fileByteArray);
                    if (!resultWriteFile) {
                        response.error = ObjectError.FILE_BASE64_WRITE_FILE_ERROR;
                        return response;
                    }

                    try {

                        if ("pdf".equals(fileInfo.fileType)) {
                            DisplayConfig displayConfig = fileInfo.getDisplayConfig(certificate);
                            Cert cert = CertInfo.getCertBO(certificate);

                            displayConfig.setDisplayText(CertUtils.getDisplayText(fileInfo.configDisplaySignTemplate, cert));
                            displayConfig.setTypeDisplay(fileInfo.configDisplaySignTemplate.typeDisplay);
                            displayConfig.setFontName(fileInfo.configDisplaySignTemplate.fontName);

                            if (displayConfig.getSignatureLocationList() != null && displayConfig.getSignatureLocationList().size() != 0) {
                                for (SignatureLocation signatureLocation : displayConfig.getSignatureLocationList()) {
                                    if (signatureLocation.getIdTemplate() != null
                                            && signatureLocation.getIdTemplate().trim().length() != 0
                                            && signatureLocation.getConfigDisplaySignTemplate() != null) {
                                        signatureLocation.setDisplayText(CertUtils.getDisplayText(signatureLocation.getConfigDisplaySignTemplate(), cert));
                                        signatureLocation.setTypeDisplay(signatureLocation.getConfigDisplaySignTemplate().typeDisplay);
                                        signatureLocation.setFontName(signatureLocation.getConfigDisplaySignTemplate().fontName);
                                    }
                                }
                            }

                            if (displayConfig.getTypeDisplay() == 3 && displayConfig.isHasAddPageEmpty() && !PdfUtils.hasSignatureTable(fileInfo.fileByteArray)) {
                                String temp = FileUtils.generateTempFile();
                                SignPdfSynchronous.addPageEmpty(fileInfo.fileByteArray, temp, displayConfig);
                            }

                            fileInfo.pdfSig = new SignPdfFileAdvance();
                            fileInfo.base64Hash = fileInfo.pdfSig.createHash(filePath, certChain, displayConfig,
                                    timestampConfig, hashAlgorithmString);
                            if (fileInfo.base64Hash == null) {
                                response.error = ObjectError.CREATE_HASH_ERROR;
                                return response;
                            }
                        } else if ("xml".equals(fileInfo.fileType)) {
                            fileInfo.xmlSignature = new SignXmlFile();
                            fileInfo.tempFile = FileUtils.generateTempFile();
                            String signingTime = DateTimeUtils.convertDateTimeToStringUTC(new Date(),
                                    "yyyy-MM-dd'T'HH:mm:ss'Z'");
                            String dataTag = null;
                            String signatureTag = null;
                            try {
                                String hash = fileInfo.xmlSignature.createHash(filePath, fileInfo.tempFile, certChain,
                                        objectRequest.getHashAlg(), signingTime, dataTag, signatureTag);
                                if (hash == null || hash.length() == 0) {
                                    response.error = ObjectError.CREATE_HASH_ERROR;
                                    return response;
                                }
                                fileInfo.base64Hash = hash;
                            } catch (Exception e) {
                                logger.error(e.getMessage(), e);
                                response.error = ObjectError.CREATE_HASH_ERROR;
                                return response;
                            }
                        } else if ("docx".equals(fileInfo.fileType) || "pptx".equals(fileInfo.fileType)
                                || "xlsx".equals(fileInfo.fileType)) {
                            fileInfo.ooxmlSig = new SignOOXmlFile();
                            try {
                                String hash = fileInfo.ooxmlSig.createHash(filePath, certChain, objectRequest.getHashAlg(), new Date());
                                if (hash == null || hash.length() == 0) {
                                    response.error = ObjectError.CREATE_HASH_ERROR;
                                    return response;
                                }
                                fileInfo.base64Hash = hash;
                            } catch (Exception e) {
                                logger.error(e.getMessage(), e);
                                response.error = ObjectError.CREATE_HASH_ERROR;
                                return response;
                            }
                        }

                        try {
                            List<FileInfo> fileInfoList2 = null;
                            if (fileInfoMap.containsKey(fileInfo.credentialId)) {
                                fileInfoList2 = fileInfoMap.get(fileInfo.credentialId);
                                if (fileInfoList2 != null) {
                                    fileInfoMap.remove(fileInfo.credentialId);
                                    fileInfoList2.add(fileInfo);
                                    fileInfoMap.put(fileInfo.credentialId, fileInfoList2);
                                }
                            } else {
                                fileInfoList2 = new ArrayList<FileInfo>();
                                fileInfoList2.add(fileInfo);
                                fileInfoMap.put(fileInfo.credentialId, fileInfoList2);
                            }
                        } catch (Exception e) {
                            logger.error(e.getMessage(), e);
                            response.error = ObjectError.HASH_BASE64_INVALID;
                            return response;
                        }

                    } catch (Exception ex) {
                        logger.error(ex.getMessage(), ex);
                        response.error = ObjectError.SIGN_FILE_BASE64_ERROR;
                        return response;
                    }
                }

                List<SignHashRequestBO> requestList = new ArrayList<>();
                for (Map.Entry<String, List<FileInfo>> kvp : fileInfoMap.entrySet()) {
                    String credentialId = kvp.getKey();
                    List<FileInfo> FileInfoList3 = kvp.getValue();

                    String dataDisplayString = "Ky VB tu PM MySign Desktop";
                    if (objectRequest.dataDisplay != null && objectRequest.dataDisplay.length() != 0) {
                        dataDisplayString = objectRequest.dataDisplay;
                    }
                    int length = dataDisplayString.length();
                    String dataDisplay = CommonUtils.encodeStringToBase64(dataDisplayString);
                    while (dataDisplay.length() > 100) {
                        dataDisplay = CommonUtils.encodeStringToBase64(dataDisplayString.substring(0, length--) + "...");
                    }

                    String[] hashList = new String[FileInfoList3.size()];
                    DocumentBO[] documents = new DocumentBO[FileInfoList3.size()];
                    for (int i = 0; i < FileInfoList3.size(); i++) {
                        FileInfo fileInfo = FileInfoList3.get(i);
                        hashList[i] = fileInfo.base64Hash;
                        documents[i] = fileInfo.document;
                    }

                    String hashAlgo = "1.3.14.3.2.26";
                    String hash = hashList[0];
                    if (hash != null && hash.length() != 28)
                        hashAlgo = "2.16.840.1.101.3.4.2.1";
                    String signAlgo = "1.2.840.113549.1.1.1";
                    SignHashRequestBO signHashRequestBO = new SignHashRequestBO();
                    signHashRequestBO.client_id = "YOUR_CLIENT_ID";
                    signHashRequestBO.client_secret = "";
                    signHashRequestBO.credentialID = credentialId;
                    signHashRequestBO.description = dataDisplay;
                    signHashRequestBO.numSignatures = documents.length;
                    signHashRequestBO.documents = documents;
                    signHashRequestBO.hash = hashList;
                    signHashRequestBO.hashAlgo = hashAlgo;
                    signHashRequestBO.signAlgo = signAlgo;
                    signHashRequestBO.async = 1;

                    requestList.add(signHashRequestBO);
                }

                Date endTime = new Date();
                long diff = endTime.getTime() - startTime.getTime();
                logger.info("Elapsed Time createHash is " + diff + " ms");
                int timeoutNew = timeout - Long.valueOf(diff).intValue();
                logger.info("timeoutNew is " + timeoutNew + " ms");

                // Step 3 - Ký hash file
                // Call CA API SIGN HASH
                SignHashListResponseBO signHashListResponseBO = CloudCAApi.signHashAsync(requestList,
                        "https://signing.example:8773", response.access_token, timeoutNew, configSystem.configConnectNetwork);
                if (signHashListResponseBO == null) {
                    logger.error("Ký không thành công. signHashListResponseBO == null");
                    response.error = ObjectError.SIGN_HASH_BASE64_MYSIGN_ERROR;
                    return response;
                }

                if (signHashListResponseBO.getResult() == null || signHashListResponseBO.getResult().size() == 0 ||
                        requestList.size() != signHashListResponseBO.getResult().size()) {
                    logger.error("Ký không thành công. signHashListResponseBO.signatureListRequestList == null ||\r\n"
                            + "                        signHashListResponseBO.signatureListRequestList.Count == 0 ||\r\n"
                            + "                        requestList.Count != signHashListResponseBO.signatureListRequestList.Count");
                    if (signHashListResponseBO.error != null) {
                        ObjectError error = CloudCAApi.parseErrorCode(signHashListResponseBO.error, signHashListResponseBO.error_description);
                        if (error != null) {
                            response.error = error;
                            return response;
                        }
                        response.error = ObjectError.SIGN_HASH_BASE64_MYSIGN_ERROR;
                        return response;
                    }
                    response.error = ObjectError.SIGN_HASH_BASE64_MYSIGN_ERROR;
                    return response;
                }

                List<SignHashResponseBO> signatureListRequestList = signHashListResponseBO.getResult();
                int j = 0;
                for (Map.Entry<String, List<FileInfo>> kvp : fileInfoMap.entrySet()) {
                    List<FileInfo> FileInfoList3 = kvp.getValue();

                    SignHashResponseBO signHashResponseBO = signatureListRequestList.get(j);
                    for (int i = 0; i < signHashResponseBO.signatures.length; i++) {
                        FileInfo fileInfo = FileInfoList3.get(i);
                        fileInfo.signatureBase64 = signHashResponseBO.signatures[i];
                        fileInfo.transactionId = signHashResponseBO.transactionId;
                    }
                    j++;
                }

                // Insert chữ ký số
                for (Map.Entry<String, List<FileInfo>> kvp : fileInfoMap.entrySet()) {
                    List<FileInfo> FileInfoList3 = kvp.getValue();

                    for (int i = 0; i < FileInfoList3.size(); i++) {
                        FileInfo fileInfo = FileInfoList3.get(i);

                        if ("pdf".equals(fileInfo.fileType)) {
                            boolean resultInsertSignature = fileInfo.pdfSig.insertSignature(fileInfo.signatureBase64,
                                    fileInfo.outputName, hashAlgorithmString);
                            if (!resultInsertSignature) {
                                logger.error("Sign ERROR: insertSignature ERROR");
                                response.error = ObjectError.SIGN_FILE_BASE64_ERROR;
                                return response;
                            }
                        } else if ("xml".equals(fileInfo.fileType)) {
                            fileInfo.xmlSignature.insertSignature(fileInfo.signatureBase64, fileInfo.outputName);
                        } else if ("docx".equals(fileInfo.fileType) || "xlsx".equals(fileInfo.fileType)
                                || "pptx".equals(fileInfo.fileType)) {
                            fileInfo.ooxmlSig.insertSignature(fileInfo.signatureBase64, fileInfo.outputName);
                        }

                        if (!new File(fileInfo.outputName).exists()) {
                            logger.error("Sign ERROR: verify signed file is INVALID");
                            response.error = ObjectError.SIGN_FILE_BASE64_ERROR;
                            return response;
                        }

                        fileInfo.signedFileBase64 = FileUtils.encodeFileToBase64Binary(fileInfo.outputName);

                        if ("pdf".equals(fileInfo.fileType)) {
                            VerifyFileResult verifyFileResult = verifyFilePdfOnlyLastSignature(fileInfo.outputName,
                                    useOcspVerifyCert, configSystem.configConnectNetwork, false);

                            if (verifyFileResult == null || (verifyFileResult != null && !verifyFileResult.isValid)) {
                                logger.error("Sign ERROR: verify signed file is INVALID: " + JsonUtil.encodeJson(verifyFileResult));
                                response.error = ObjectError.FILE_PDF_CONTAIN_SIGNATURE_INVALID;
                                return response;
                            }
                        }
                    }

                }

                response.signedFileBase64List = new ArrayList<>();
                for (int i = 0; i < fileInfoList.size(); i++) {
                    FileInfo fileInfo = fileInfoList.get(i);
                    response.signedFileBase64List.add(fileInfo.signedFileBase64);

                    try {
                        String folderDestPath = Constants.SIGNED_FILE_FOLDER_PATH + Constants.FILE_SEPARATOR +
                                objectRequest.userId + Constants.FILE_SEPARATOR
                                + DateTimeUtils.convertDateTimeToString(new Date(), "yyyyMMdd")
                                + Constants.FILE_SEPARATOR
                                + fileInfo.transactionId;

                        String fileDestPath = folderDestPath + Constants.FILE_SEPARATOR
                                + FilenameUtils.getBaseName(fileInfo.docName) + "_"
                                + CommonUtils.randomString(6, true) + "." + fileInfo.fileType;

                        while (new File(fileDestPath).exists()) {
                            fileDestPath = folderDestPath + Constants.FILE_SEPARATOR
                                    + FilenameUtils.getBaseName(fileInfo.docName) + "_"
                                    + CommonUtils.randomString(6, true) + "." + fileInfo.fileType;
                        }

                        String userFolderPath = Constants.SIGNED_FILE_FOLDER_PATH + Constants.FILE_SEPARATOR
                                + objectRequest.userId;
                        if (!isInsideFolder(Constants.SIGNED_FILE_FOLDER_PATH, userFolderPath)
                                || !isInsideFolder(userFolderPath, fileDestPath)) {
                            logger.error("Destination path is outside the signed file folder: " + fileDestPath);
                            continue;
                        }

                        if (FileUtils.checkExistOrCreateFolder(folderDestPath)) {
                            boolean copyFileResult = FileUtils.copyFile(fileInfo.outputName, fileDestPath);
                            if (copyFileResult) {
                                fileInfo.fileDestPath = fileDestPath;

                                MySignApiResponseBO mySignApiResponseBO = MySignApi.updateFileInfo("https://signing.example:8778",
                                        fileInfo, objectRequest.loginAccessToken, objectRequest.timeout, configSystem.configConnectNetwork);
                                if (!mySignApiResponseBO.success) {
                                    if (mySignApiResponseBO.code != null) {
                                        logger.error("ERROR: mySignApiResponseBO: \nError: "
                                                + mySignApiResponseBO.message + "\nError: "
                                                + mySignApiResponseBO.code);

                                        ObjectError error = MySignApi.parseErrorCode(mySignApiResponseBO.code, mySignApiResponseBO.message);
                                        if (error != null) {
                                            response.error = error;
                                            return response;
                                        }
                                        response.error = ObjectError.UPDATE_FILE_INFO_ERROR;
                                        return response;
                                    }
                                    response.error = ObjectError.UPDATE_FILE_INFO_ERROR;
                                    return response;
                                }
                            }
                        }
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                    }
                }

                response.error = null;
                return response;

            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.PROCESS_ERROR;
                return response;
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }

    private static boolean isInsideFolder(String baseFolder, String path) throws IOException {
        File base = new File(baseFolder).getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        return !target.equals(base) && target.toPath().startsWith(base.toPath());
    }

}
