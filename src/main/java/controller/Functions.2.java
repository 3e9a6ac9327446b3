package controller;

import app.Application;
import bo.Cert;
import bo.ObjectError;
import bo.ObjectRequest;
import bo.ObjectRequestSimple;
import bo.ObjectResponse;
import bo.Pkcs11Secure;
import java.security.KeyStore;
import java.security.Signature;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.servlet.http.HttpServletRequest;
import org.apache.commons.lang.ArrayUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import usb.CertInfo;

import utils.CertUtils;
import utils.CommonUtils;

/**
 * REST endpoints for certificate selection and signing. Every handler accepts both GET and POST,
 * and failures come back as an ObjectError inside the response instead of as an exception.
 */
@RestController
public class Functions {
    private static final Logger logger = LogManager.getLogger(Functions.class);

    /**
     * Certificate cache shared by every request. It stays null until the first lookup miss, and
     * getCertBySerial replaces it whole on each reload.
     */
    private static List<CertInfo> certList = null;

    /**
     * Accepts an otp whose trimmed length is 1 to 10. A value that is null, empty or only
     * whitespace is rejected.
     */
    private static boolean checkOtpValid(ObjectRequest objectRequest) {
        try {
            if(objectRequest == null || objectRequest.otp == null || objectRequest.otp.trim().length() == 0
                    || objectRequest.otp.trim().length() > 10) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Check otp Valid error: "+e.getMessage(), e);
            return false;
        }
    }

    /**
     * Accepts a captcha whose trimmed length is 1 to 10. A value that is null or only whitespace
     * is rejected.
     */
    private static boolean checkCaptchaValid(ObjectRequest objectRequest) {
        try {
            if(objectRequest == null || objectRequest.captcha == null || objectRequest.captcha.trim().length() == 0
                    || objectRequest.captcha.trim().length() > 10) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Check captcha Valid error: "+e.getMessage(), e);
            return false;
        }
    }

    /**
     * The agency filter is optional. Null or empty is accepted, and otherwise the trimmed length
     * may be at most 40.
     */
    private static boolean checkSearchAgencyValid(ObjectRequest objectRequest) {
        try {
            if(objectRequest == null) {
                return false;
            }
            if(objectRequest.searchAgency == null) {
                return true;
            }
            if(!objectRequest.searchAgency.isEmpty() && objectRequest.searchAgency.trim().length() > 40) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Check searchAgency Valid error: "+e.getMessage(), e);
            return false;
        }
    }

    /**
     * Requires configSystemJson to be present and not blank. Its content is not parsed here.
     */
    private static boolean checkConfigSystemJsonValid(ObjectRequest objectRequest) {
        try {
            if(objectRequest == null || objectRequest.configSystemJson == null
                    || objectRequest.configSystemJson.trim().length() == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Check configSystemJson Valid error: "+e.getMessage(), e);
            return false;
        }
    }

    /**
     * Requires fileList to be present and not blank. Its content is not checked further.
     */
    private static boolean checkFileListValid(ObjectRequest objectRequest) {
        try {
            if(objectRequest == null || objectRequest.fileList == null || objectRequest.fileList.trim().length() == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Check fileList Valid error: "+e.getMessage(), e);
            return false;
        }
    }

    private static boolean checkInfoFileListJsonValid(ObjectRequest objectRequest) {
        try {
            if(objectRequest == null || objectRequest.infoFileListJson == null
                    || objectRequest.infoFileListJson.trim().length() == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Check infoFileListJson Valid error: "+e.getMessage(), e);
            return false;
        }
    }

    /**
     * Requires a token that is not blank. Its format and expiry are not checked here.
     */
    private static boolean checkLoginAccessTokenValid(ObjectRequest objectRequest) {
        try {
            if(objectRequest == null || objectRequest.loginAccessToken == null
                    || objectRequest.loginAccessToken.trim().length() == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Check loginAccessToken Valid error: "+e.getMessage(), e);
            return false;
        }
    }

    /**
     * Requires a refresh token that is not blank. Its content is not checked here.
     */
    private static boolean checkLoginRefreshTokenValid(ObjectRequest objectRequest) {
        try {
            if(objectRequest == null || objectRequest.loginRefreshToken == null
                    || objectRequest.loginRefreshToken.trim().length() == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Check loginRefreshToken Valid error: "+e.getMessage(), e);
            return false;
        }
    }

    /**
     * Requires the Base64 text to be present and not blank. Whether it decodes is not checked
     * here.
     */
    private static boolean checkFileBase64Valid(ObjectRequest objectRequest) {
        try {
            if(objectRequest == null || objectRequest.getFileBase64() == null
                    || objectRequest.getFileBase64().trim().length() == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Check FileBase64 Valid error: "+e.getMessage(), e);
            return false;
        }
    }

    /**
     * Only the exact, case-sensitive strings "month" and "day" are accepted. "Month" is rejected.
     */
    private static boolean checkReportTypeValid(ObjectRequest objectRequest) {
        try {
            if(objectRequest == null || objectRequest.reportType == null
                    || !"month".equals(objectRequest.reportType) && !"day".equals(objectRequest.reportType)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Check reportType Valid error: "+e.getMessage(), e);
            return false;
        }
    }

    /**
     * The status filter is optional. Null or empty is accepted, and otherwise the value must match
     * one of the listed codes exactly, with no trimming.
     */
    private static boolean checkSearchStatusValid(ObjectRequest objectRequest) {
        try {
            if(objectRequest == null) {
                return false;
            }
            if(objectRequest.searchStatus == null) {
                return true;
            }
            if(!objectRequest.searchStatus.isEmpty() && !"1".equals(objectRequest.searchStatus)
                    && !"4000".equals(objectRequest.searchStatus) && !"4001".equals(objectRequest.searchStatus)
                    && !"4002".equals(objectRequest.searchStatus) && !"4003".equals(objectRequest.searchStatus)
                    && !"4004".equals(objectRequest.searchStatus) && !"4005".equals(objectRequest.searchStatus)
                    && !"4006".equals(objectRequest.searchStatus) && !"50000".equals(objectRequest.searchStatus)
                    && !"13003".equals(objectRequest.searchStatus)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Check searchStatus Valid error: "+e.getMessage(), e);
            return false;
        }
    }

    /**
     * The file type filter is optional. Matching ignores case, so "PDF" passes, but there is no
     * trimming, so " pdf" fails.
     */
    private static boolean checkSearchFileTypeValid(ObjectRequest objectRequest) {
        try {
            if(objectRequest == null) {
                return false;
            }
            if(objectRequest.searchFileType == null) {
                return true;
            }
            if(!objectRequest.searchFileType.isEmpty() && !"pdf".equalsIgnoreCase(objectRequest.searchFileType)
                    && !"doc".equalsIgnoreCase(objectRequest.searchFileType)
                    && !"docx".equalsIgnoreCase(objectRequest.searchFileType)
                    && !"xls".equalsIgnoreCase(objectRequest.searchFileType)
                    && !"xlsx".equalsIgnoreCase(objectRequest.searchFileType)
                    && !"ppt".equalsIgnoreCase(objectRequest.searchFileType)
                    && !"pptx".equalsIgnoreCase(objectRequest.searchFileType)
                    && !"png".equalsIgnoreCase(objectRequest.searchFileType)
                    && !"jpg".equalsIgnoreCase(objectRequest.searchFileType)
                    && !"xml".equalsIgnoreCase(objectRequest.searchFileType)
                    && !"other".equalsIgnoreCase(objectRequest.searchFileType)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Check searchFileType Valid error: "+e.getMessage(), e);
            return false;
        }
    }

    private static boolean checkDateToValid(ObjectRequest objectRequest) {
        try {
            // dateFrom must parse as a positive long. Text such as "abc" throws
            // NumberFormatException, which the catch turns into false.
            if(objectRequest == null || objectRequest.dateFrom == null || Long.valueOf(objectRequest.dateFrom) <= 0L) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Check dateTo Valid error: "+e.getMessage(), e);
            return false;
        }
    }

    private static boolean checkDateFromValid(ObjectRequest objectRequest) {
        try {
            // dateFrom must parse as a positive long. Text that does not parse is caught and
            // returns false.
            if(objectRequest == null || objectRequest.dateFrom == null || Long.valueOf(objectRequest.dateFrom) <= 0L) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Check dateFrom Valid error: "+e.getMessage(), e);
            return false;
        }
    }

    /**
     * Accepts page sizes from 1 to 100 inclusive. Zero and negative sizes are rejected.
     */
    private static boolean checkSearchSizeValid(ObjectRequest objectRequest) {
        try {
            if(objectRequest == null || objectRequest.searchSize<=0|| objectRequest.searchSize > 100) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Check searchSize Valid error: "+e.getMessage(), e);
            return false;
        }
    }

    /**
     * Looks in the shared certList cache first. Only on a miss does it re-read every token and
     * search again, so a token inserted after the last load is still found. The reload replaces
     * the cache even when it returns null or an empty list. With no token manager, a miss returns
     * null.
     */
    private static CertInfo getCertBySerial(String serialNumber) {
        CertInfo certInfo = null;
        if(certList != null && certList.size() > 0) {
            certInfo = CertUtils.GetBySerial(serialNumber,certList);
        }
        if(certInfo == null && Application.getTokenManager() != null) {
            certList = Application.getTokenManager().getCertInfoListInAllToken();
            if(certList != null && certList.size() > 0) {
                certInfo = CertUtils.GetBySerial(serialNumber,certList);
            }
        }
        return certInfo;
    }

    /**
     * Returns the certificate chain of the certificate the user selects. It returns a null body
     * when the request check fails or nothing was bound.
     */
    @RequestMapping(value = "/selectCert", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse selectCert(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        // A rejected request gets no ObjectResponse at all, only a null body.
        if(!isValidRequest(request)){
            return null;
        }
        if (objectRequestSimple == null) {
            return null;
        }
        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();

        try {
            //Kiem tra sessionId hop le
            if (!checkSessionIDValid(objectRequest)){
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }
            try {
                CertInfo cert = selectCert();
                if (cert == null || cert.getCertBO() == null) {
                    response.setError(ObjectError.NON_SELECT_CERT);
                    return response;
                }
                logger.info(cert);
                // The chain is built from the selected certificate itself. getCertBO is only used
                // to confirm that the selection was usable.
                List<Cert> certChain = CertUtils.getCertChainOfCert(cert.getCert());
                response.setCertChain(certChain);
                return response;
            }catch (Exception e){
                logger.error(e.getMessage(), e);
                response.setError(ObjectError.GET_CERT_CHAIN_FAILER);
                return response;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }

    /**
     * Returns the certificate chain for a serial number. The certificate must carry both its
     * certBO and its certificate object.
     */
    @RequestMapping(value = "/getCertBySerialNumber", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse getCertBySerialNumber(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if(!isValidRequest(request)){
            return null;
        }
        if (objectRequestSimple == null) {
            return null;
        }
        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();

        try {
            //Kiem tra sessionId hop le
            if (!checkSessionIDValid(objectRequest)){
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }else if(objectRequest == null || objectRequest.getSerialNumber() == null){
                response.setError(ObjectError.SERIAL_NUMBER_CERT_NULL);
                return response;
            }else if(objectRequest == null || objectRequest.getSerialNumber() == null){
                response.setError(ObjectError.SERIAL_NUMBER_CERT_NULL);
                return response;
            }else {
                try {
                    CertInfo certInfo = getCertBySerial(objectRequest.getSerialNumber());
                    if (certInfo == null || certInfo.getCertBO() == null || certInfo.getCert() == null) {
                        response.setError(ObjectError.NON_SELECT_CERT);
                        return response;
                    }

                    logger.info(certInfo);
                    List<Cert> certChain = CertUtils.getCertChainOfCert(certInfo.getCert());
                    response.setCertChain(certChain);
                    return response;
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    response.setError(ObjectError.GET_CERT_CHAIN_FAILER);
                    return response;
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }

    /**
     * Signs a hash the client has already computed. The steps run in order: request check,
     * session, hash decode, algorithm check, key secrets, certificate, key, then signing. The
     * token is not touched until the cheaper checks have passed.
     */
    @RequestMapping(value = "/signHash", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse signHash(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if(!isValidRequest(request)){
            return null;
        }
        if (objectRequestSimple == null) {
            return null;
        }
        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            //Kiem tra sessionId hop le
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }
            if (objectRequest == null || objectRequest.getHashBase64() == null) {
                response.setError(ObjectError.HASH_BASE64_NULL);
                return response;
            }
            byte[] hash = null;
            try {
                // Base64 sent in a query or form parameter can have its '+' turned into a space by
                // URL decoding. Putting '+' back restores the original text before decoding.
                hash = CommonUtils.decodeBase64(objectRequest.getHashBase64().replace(" ", "+"));
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                response.setError(ObjectError.HASH_BASE64_INVALID);
                return response;
            }

            // Check Hash Algorithm
            ObjectError resultValidateHashAlg = validateHashAlg(objectRequest);
            if(resultValidateHashAlg != null) {
                response.setError(resultValidateHashAlg);
                return response;
            }

            // A null prefix means the algorithm has no DigestInfo mapping, even if validateHashAlg
            // accepted it.
            byte[] hashAlgorithmString = getDigestInfoPrefix(objectRequest.getHashAlg());
            if(hashAlgorithmString == null) {
                response.setError(ObjectError.HASH_ALG_INVALID);
                return response;
            }

            // A null map becomes an empty one, so GetPrivateKeyEntry never receives null.
            Map<String,Pkcs11Secure> pkcs11Secure = GetPkcs11Secure(objectRequest);
            if(pkcs11Secure == null) {
                pkcs11Secure = new ConcurrentHashMap<>();
            }

            try {
                CertInfo certInfo = null;
                try {
                    //Lấy chứng thư số theo serial hoặc để người dùng chọn
                    if (objectRequest.getSerialNumber() != null && !objectRequest.getSerialNumber().trim().isEmpty()) {
                        try {
                            // Tries the cached or token lookup first. Only if that finds nothing
                            // usable does it fall back to selectCert(serial).
                            certInfo = getCertBySerial(objectRequest.getSerialNumber());
                            logger.info(certInfo);
                            if (certInfo == null || certInfo.getCertBO() == null) {
                                certInfo = selectCert(objectRequest.getSerialNumber());
                                if (certInfo == null || certInfo.getCertBO() == null) {
                                    response.setError(ObjectError.NOT_FOUND_CERT);
                                    return response;
                                }
                            }
                        } catch (Exception e) {
                            logger.error(e.getMessage(), e);
                            response.setError(ObjectError.GET_CERT_FAILER);
                        }
                    } else {
                        // With no serial given, the user chooses the certificate. A cancelled or
                        // empty choice results in NON_SELECT_CERT.
                        certInfo = selectCert();
                        if (certInfo == null || certInfo.getCertBO() == null) {
                            response.setError(ObjectError.NON_SELECT_CERT);
                            return response;
                        }
                    }
                    KeyStore.PrivateKeyEntry key = GetPrivateKeyEntry(response, certInfo,pkcs11Secure);
                    // The response is returned as GetPrivateKeyEntry left it. No error code is set
                    // here.
                    if(key == null) {
                        return response;
                    }
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, key.getPrivateKey());
                    // The DigestInfo bytes are the algorithm prefix followed by the caller's
                    // precomputed hash. Nothing is hashed again here, so the hash length must
                    // match the declared algorithm.
                    byte[] digestInfoValue = ArrayUtils.addAll(hashAlgorithmString, hash);
                    // RSA with PKCS#1 padding under a private key gives a PKCS#1 v1.5 signature
                    // over the DigestInfo. The output is as long as the key modulus: 256 bytes for
                    // a 2048-bit key, which is 344 Base64 characters.
                    byte[] sigBytes = cipher.doFinal(digestInfoValue);
                    try {
                        String signatureBase64 = CommonUtils.encodeBase64(sigBytes);
                        response.setSignatureBase64(signatureBase64);
                        // Clears any earlier error code, so a response that carries a signature
                        // does not also carry an error.
                        response.setError(null);
                        return response;
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                        response.setError(ObjectError.SIGN_HASH_BASE64_ERROR);
                        return response;
                    }
                } catch (Exception e) {
                    logger.error("signHash ERROR: " + e.getMessage(), e);
                    response.setError(ObjectError.SIGN_HASH_BASE64_ERROR);
                    return response;
                }

            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                response.setError(ObjectError.SIGN_HASH_BASE64_ERROR);
                return response;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }


    /**
     * Signs raw data with the chosen certificate's private key. It runs the same sequence of
     * checks as signHash, but the provider does the hashing.
     */
    @RequestMapping(value = "/signData", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse signData(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if(!isValidRequest(request)){
            return null;
        }
        if (objectRequestSimple == null) {
            return null;
        }
        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            //Kiem tra sessionId hop le
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }
            if (objectRequest == null || objectRequest.getDataBase64() == null) {
                response.setError(ObjectError.DATA_BASE64_NULL);
                return response;
            }
            byte[] data = null;
            try {
                // Turns spaces back into '+', because URL decoding of form or query parameters
                // changes '+' into a space.
                data = CommonUtils.decodeBase64(objectRequest.getDataBase64().replace(" ", "+"));
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                response.setError(ObjectError.DATA_BASE64_INVALID);
                return response;
            }

            // Check Hash Algorithm
            ObjectError resultValidateHashAlg = validateHashAlg(objectRequest);
            if(resultValidateHashAlg != null) {
                response.setError(resultValidateHashAlg);
                return response;
            }

            // A null name means no JCA Signature algorithm is mapped for this hash algorithm.
            String hashAlgorithmString = getAlgorithmSignHash(objectRequest.getHashAlg());
            if(hashAlgorithmString == null) {
                response.setError(ObjectError.HASH_ALG_INVALID);
                return response;
            }

            Map<String,Pkcs11Secure> pkcs11Secure = GetPkcs11Secure(objectRequest);
            if(pkcs11Secure == null) {
                pkcs11Secure = new ConcurrentHashMap<>();
            }

            try {
                CertInfo certInfo = null;
                try {
                    //Lấy chứng thư số theo serial hoặc để người dùng chọn
                    if (objectRequest.getSerialNumber() != null && !objectRequest.getSerialNumber().trim().isEmpty()) {
                        try {
                            certInfo = getCertBySerial(objectRequest.getSerialNumber());
                            logger.info(certInfo);
                            if (certInfo == null || certInfo.getCertBO() == null) {
                                certInfo = selectCert(objectRequest.getSerialNumber());
                                if (certInfo == null || certInfo.getCertBO() == null) {
                                    response.setError(ObjectError.NOT_FOUND_CERT);
                                    return response;
                                }
                            }
                        } catch (Exception e) {
                            logger.error(e.getMessage(), e);
                            response.setError(ObjectError.GET_CERT_FAILER);
                        }
                    } else {
                        certInfo = selectCert();
                        if (certInfo == null || certInfo.getCertBO() == null) {
                            response.setError(ObjectError.NON_SELECT_CERT);
                            return response;
                        }
                    }
                    KeyStore.PrivateKeyEntry key = GetPrivateKeyEntry(response, certInfo,pkcs11Secure);
                    if(key == null) {
                        return response;
                    }
                    // Unlike signHash, the Signature instance hashes the raw data itself, so the
                    // client sends the whole content, not a digest.
                    Signature signature = Signature.getInstance(hashAlgorithmString);
                    signature.initSign(key.getPrivateKey());
                    signature.update(data);
                    byte[] sigBytes = signature.sign();
                    try {
                        String signatureBase64 = CommonUtils.encodeBase64(sigBytes);
                        response.setSignatureBase64(signatureBase64);
                        // Clears any earlier error code, so a returned signature always reads as
                        // success.
                        response.setError(null);
                        return response;
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                        response.setError(ObjectError.SIGN_DATA_BASE64_ERROR);
                        return response;
                    }
                } catch (Exception e) {
                    logger.error("signHash ERROR: " + e.getMessage(), e);
                    response.setError(ObjectError.SIGN_DATA_BASE64_ERROR);
                    return response;
                }

            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                response.setError(ObjectError.SIGN_DATA_BASE64_ERROR);
                return response;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }
}
