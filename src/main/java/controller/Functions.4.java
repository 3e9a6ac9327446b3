package controller;

import api.MySignApi;
import bo.CloudCA.CredentialInfo;
import bo.CloudCA.CustomerInfo;
import bo.ConfigConnectNetwork;
import bo.ConfigSystem;
import bo.InvalidReason;
import bo.MySign.AccesTokenBO;
import bo.MySign.CertInfoBO;
import bo.MySign.GetCertListResponseBO;
import bo.MySign.GetUserInfoResponseBO;
import bo.MySign.LoginMySignApiResponseBO;
import bo.MySign.MySignApiResponseBO;
import bo.MySign.SendOtpForResetPassResponseBO;
import bo.ObjectError;
import bo.ObjectRequest;
import bo.ObjectRequestSimple;
import bo.ObjectResponse;
import bo.Verifier;
import bo.VerifierTsa;
import bo.VerifyFileResult;
import bo.VerifySignatureBO;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import javax.servlet.http.HttpServletRequest;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import usb.CertInfo;

import utils.CertUtils;
import utils.PdfUtils;
import utils.Utils;

@RestController
public class Functions {


    private static final Logger logger = LogManager.getLogger(Functions.class);
    private static String captchaCode = null;



    public static VerifyFileResult verifyFilePdf(String inputFile, boolean useOcspVerifyCert, ConfigConnectNetwork configConnectNetwork, boolean isAllowFileNotContainSignature, boolean isCheclAllSiganture) {
        VerifyFileResult verifyFileResult = new VerifyFileResult();
        verifyFileResult.isValid = false;
        try {
            List<Verifier> verifiers = PdfUtils.verify(inputFile, useOcspVerifyCert, isCheclAllSiganture);
            if (verifiers == null) {
                logger.error("File cần xác thực không hợp lệ");
                verifyFileResult.addReason(InvalidReason.FILE_VERIFY_INVALID);
                return verifyFileResult;
            }
            if (verifiers.size() == 0) {
                if(isAllowFileNotContainSignature){
                    verifyFileResult.isValid = true;
                    return verifyFileResult;
                }
                else {
                    logger.error("File đã được chọn không tìm thấy chữ ký số");
                    verifyFileResult.addReason(InvalidReason.FILE_NOT_FOUND_SIGNATURE);
                    return verifyFileResult;
                }
            }
            boolean fileStatus = true;
            for (int i = verifiers.size(); i > 0; i--) {
                Verifier verify = verifiers.get(i - 1);
                if (verify != null) {
                    verifyFileResult.verifySignatureBOList.add(new VerifySignatureBO(verify));
                    if (verify.modified) {
                        fileStatus = false;
                        verifyFileResult.addReason(InvalidReason.FILE_HAS_INVALID_SIGNATURE);
                    }
                    if (!verify.validOfCert) {
                        boolean isCertExpiredOrRevokeSuspendedButValidInSigningTime = false;
                        if(verify.invalidReasonList!=null && verify.invalidReasonList.size() ==1)
                        {
                            InvalidReason invalidReason = verify.invalidReasonList.get(0);
                            if(invalidReason != null){
                                if(InvalidReason.CERT_EXPIRATION_INVALID_BUT_VALID_IN_SIGNING_TIME.Status.equals(invalidReason.Status) ||
                                        InvalidReason.CERT_REVOKE_OR_SUSPENDED_BUT_VALID_IN_SIGNING_TIME.Status.equals(invalidReason.Status)){
                                    isCertExpiredOrRevokeSuspendedButValidInSigningTime = true;
                                }
                            }
                        }
                        if(!isCertExpiredOrRevokeSuspendedButValidInSigningTime) {
                            fileStatus = false;
                            if (verify.invalidReasonList != null && verify.invalidReasonList.size() > 0) {
                                for (InvalidReason invalidReason : verify.invalidReasonList) {
                                    verifyFileResult.addReason(invalidReason);
                                }
                            } else {
                                verifyFileResult.addReason(InvalidReason.FILE_HAS_INVALID_CERTIFICATE);
                            }
                        }
                    }
                    if (verify.verifierTsa != null) {
                        VerifierTsa verifyTsa = verify.verifierTsa;
                        if (verifyTsa.modified) {
                            fileStatus = false;
                            verifyFileResult.addReason(InvalidReason.FILE_HAS_INVALID_SIGNATURE_TSA);
                        }
                        if (!verifyTsa.validOfCert) {
                            boolean isCertExpiredOrRevokeSuspendedButValidInSigningTime = false;
                            if(verifyTsa.invalidReasonList!=null && verifyTsa.invalidReasonList.size() ==1)
                            {
                                InvalidReason invalidReason = verifyTsa.invalidReasonList.get(0);
                                if(invalidReason != null){
                                    if(InvalidReason.CERT_EXPIRATION_INVALID_BUT_VALID_IN_SIGNING_TIME.Status.equals(invalidReason.Status) ||
                                            InvalidReason.CERT_REVOKE_OR_SUSPENDED_BUT_VALID_IN_SIGNING_TIME.Status.equals(invalidReason.Status)){
                                        isCertExpiredOrRevokeSuspendedButValidInSigningTime = true;
                                    }
                                }
                            }
                            if(!isCertExpiredOrRevokeSuspendedButValidInSigningTime) {
                                fileStatus = false;
                                if (verifyTsa.invalidReasonList != null && verifyTsa.invalidReasonList.size() > 0) {
                                    for (InvalidReason invalidReason : verifyTsa.invalidReasonList) {
                                        verifyFileResult.addReason(invalidReason);
                                    }
                                } else {
                                    verifyFileResult.addReason(InvalidReason.FILE_HAS_INVALID_CERTIFICATE_TSA);
                                }
                            }
                        }
                    }
                }
            }
            if (fileStatus) {
                logger.info("Ket qua verify: Hợp lệ");
                verifyFileResult.isValid = true;
                return verifyFileResult;
            } else {
                logger.error("Ket qua verify: Không hợp lệ");
                return verifyFileResult;
            }

        } catch (Exception ex) {
            logger.error("Có lỗi xảy ra\n" + ex.getMessage(), ex);
            verifyFileResult.addReason(InvalidReason.VERIFY_FILE_ERROR);
            return verifyFileResult;
        }
    }

    @RequestMapping(value = "/getCaptcha", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse getCaptcha(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if(!isValidRequest(request))
            return null;
        if(objectRequestSimple == null)
            return null;
        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }

            try {
                captchaCode = Utils.generateCaptchaCode(5);
                response.captcha = Utils.generateCaptchaImageBase64(captchaCode, 400, 100);
                return response;
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
                response.setError(ObjectError.GET_CERT_FAILER);
                return response;
            }

        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }

    }

    @RequestMapping(value = "/sendOtpForgetPass", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse sendOtpForgetPass(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if(!isValidRequest(request))
            return null;
        if(objectRequestSimple == null)
            return null;
        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }
            if (!checkUserIdValid(objectRequest)) {
                response.setError(ObjectError.USER_ID_INVALID);
                return response;
            }

            try {
                ConfigSystem configSystem = readConfig(objectRequest.userId);
                configProxy(configSystem);

                SendOtpForResetPassResponseBO sendOtpForResetPassResult =
                        MySignApi.sendOtpForResetPass("https://remote-signing.example:8778", objectRequest.userId,
                                objectRequest.timeout, configSystem.configConnectNetwork);
                if (sendOtpForResetPassResult == null) {
                    response.setError(ObjectError.SEND_OTP_FOR_RESET_PASS_ERROR);
                    return response;
                } else if (!sendOtpForResetPassResult.success) {
                    logger.error("ERROR: Get sendOtpForResetPass: \nError: "+sendOtpForResetPassResult.message+"\nError: "+sendOtpForResetPassResult.code);

                    if(sendOtpForResetPassResult.code != null){
                        ObjectError error = MySignApi.parseErrorCode(sendOtpForResetPassResult.code, sendOtpForResetPassResult.message);
                        if(error != null) {
                            response.setError(error);
                            return response;
                        }
                        response.setError(ObjectError.SEND_OTP_FOR_RESET_PASS_ERROR);
                        return response;
                    }
                    response.error = ObjectError.SEND_OTP_FOR_RESET_PASS_ERROR;
                    return response;
                } else {
                    response.otpToken = sendOtpForResetPassResult.data;
                    return response;
                }
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
                response.setError(ObjectError.SEND_OTP_FOR_RESET_PASS_ERROR);
                return response;
            }

        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }

    }


    @RequestMapping(value = "/resetMySignPassword", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse resetMySignPassword(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if(!isValidRequest(request))
            return null;
        if(objectRequestSimple == null)
            return null;
        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }
            if (!checkUserIdValid(objectRequest)) {
                response.setError(ObjectError.USER_ID_INVALID);
                return response;
            }
            if (!checkPasswordNewValid(objectRequest)) {
                response.setError(ObjectError.PASSWORD_NEW_INVALID);
                return response;
            }
            if (!checkOtpValid(objectRequest)) {
                response.setError(ObjectError.OTP_INVALID);
                return response;
            }

            try {
                ConfigSystem configSystem = readConfig(objectRequest.userId);
                configProxy(configSystem);
                MySignApiResponseBO result = MySignApi.resetPass("https://remote-signing.example:8778",
                        objectRequest.userId, objectRequest.passNew, objectRequest.otp.trim(),
                        objectRequest.timeout, configSystem.configConnectNetwork);
                if (result == null) {
                    response.setError(ObjectError.CHANGE_PASS_ERROR);
                    return response;
                } else if (!result.success) {
                    logger.error("ERROR resetMySignPassword: \nError: "+result.message+"\nError: "+result.code);

                    if(result.code != null){
                        ObjectError error = MySignApi.parseErrorCode(result.code, result.message);
                        if(error != null) {
                            response.setError(error);
                            return response;
                        }
                        response.setError(ObjectError.CHANGE_PASS_ERROR);
                        return response;
                    }
                    response.error = ObjectError.CHANGE_PASS_ERROR;
                    return response;
                } else {
                    return response;
                }
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
                response.setError(ObjectError.CHANGE_PASS_ERROR);
                return response;
            }

        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }

    }

    @RequestMapping(value = "/loginMySignByPassword", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse loginMySignByPassword(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if(!isValidRequest(request))
            return null;
        if(objectRequestSimple == null)
            return null;
        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }
            if (!checkUserIdValid(objectRequest)) {
                response.setError(ObjectError.USER_ID_INVALID);
                return response;
            }
            if (!checkPasswordValid(objectRequest)) {
                response.setError(ObjectError.PASSWORD_INVALID);
                return response;
            }

            try {
                ConfigSystem configSystem = readConfig(objectRequest.userId);

                configProxy(configSystem);

                ProxySelector selector = ProxySelector.getDefault();
                List<Proxy> proxies = selector.select(new URI("http://www.google.com"));
                for (Proxy proxy : proxies) {
                    logger.info("Proxy: " + proxy);
                }

                LoginMySignApiResponseBO loginMySignApiResponceBO = MySignApi.login("https://remote-signing.example:8778", objectRequest.userId, objectRequest.password, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", "android", objectRequest.timeout, configSystem.configConnectNetwork);
                if (loginMySignApiResponceBO == null) {
                    response.setError(ObjectError.MYSIGN_LOGIN_ERROR);
                    return response;
                } else if (!loginMySignApiResponceBO.success) {
                    logger.error("ERROR: loginMySignApiResponceBO: \nError: "+loginMySignApiResponceBO.message+"\nError: "+loginMySignApiResponceBO.code);

                    if(loginMySignApiResponceBO.code != null){
                        ObjectError error = MySignApi.parseErrorCode(loginMySignApiResponceBO.code, loginMySignApiResponceBO.message);
                        if(error != null) {
                            response.setError(error);
                            return response;
                        }
                        response.setError(ObjectError.MYSIGN_LOGIN_ERROR);
                        return response;
                    }
                    response.error = ObjectError.MYSIGN_LOGIN_ERROR;
                    return response;
                } else if (loginMySignApiResponceBO.data == null
                        || loginMySignApiResponceBO.data.accessToken == null) {
                    response.setError(ObjectError.MYSIGN_LOGIN_ERROR);
                    return response;
                } else {
                    AccesTokenBO login_access_token = MySignApi.DecodeJwtToken(loginMySignApiResponceBO.data.accessToken);


                    response.login_access_token = loginMySignApiResponceBO.data.accessToken;
                    response.login_access_token_expire_time = login_access_token.exp * 1000D;

                    AccesTokenBO login_refresh_token = MySignApi.DecodeJwtToken(loginMySignApiResponceBO.data.refreshToken);


                    response.login_refresh_token = loginMySignApiResponceBO.data.refreshToken;
                    response.login_refresh_token_expire_time = login_refresh_token.exp * 1000D;

                    //Lay thong tin khach hang
                    GetUserInfoResponseBO getUserInfoResponseBO = MySignApi.getUserInfo(
                            "https://remote-signing.example:8778", loginMySignApiResponceBO.data.accessToken,
                            objectRequest.timeout, configSystem.configConnectNetwork);
                    if (getUserInfoResponseBO == null) {
                        response.setError(ObjectError.MYSIGN_LOGIN_GET_USER_INFO_ERROR);
                        return response;
                    } else if (!getUserInfoResponseBO.success) {
                        logger.error("ERROR: Get getUserInfoResponseBO: \nError: "+getUserInfoResponseBO.message+"\nError: "+getUserInfoResponseBO.code);
                        if(getUserInfoResponseBO.code != null){
                            ObjectError error = MySignApi.parseErrorCode(getUserInfoResponseBO.code, getUserInfoResponseBO.message);
                            if(error != null) {
                                response.setError(error);
                                return response;
                            }
                            response.setError(ObjectError.MYSIGN_LOGIN_GET_USER_INFO_ERROR);
                            return response;
                        }
                        response.error = ObjectError.MYSIGN_LOGIN_GET_USER_INFO_ERROR;
                        return response;
                    } else if (getUserInfoResponseBO.data == null || getUserInfoResponseBO.data.userId == null) {
                        response.setError(ObjectError.MYSIGN_LOGIN_GET_USER_INFO_ERROR);
                        return response;
                    }
                    CustomerInfo customerInfo = new CustomerInfo();
                    customerInfo.userInfoBO = getUserInfoResponseBO.data;
                    boolean useOcspVerifyCert = false;
                    if (configSystem != null
                            && configSystem.configCA != null
                            && configSystem.configCA.useVaVerifyCert
                            && configSystem.configCA.useOcspVerifyCert
                    ) {
                        useOcspVerifyCert = true;
                    }

                    //Lay thong tin chung thu so
                    GetCertListResponseBO getCertListResponseBO =
                            MySignApi.getCertList("https://remote-signing.example:8778",
                                    loginMySignApiResponceBO.data.accessToken,
                                    objectRequest.timeout, configSystem.configConnectNetwork);
                    if (getCertListResponseBO == null) {
                        response.setError(ObjectError.GET_CREDENTIALS_LIST_ERROR);
                        return response;
                    } else if (!getCertListResponseBO.success) {
                        logger.error("ERROR: getCertList: \nError: "+getCertListResponseBO.message+"\nError: "+getCertListResponseBO.code);
                        if(getCertListResponseBO.code != null){
                            ObjectError error = MySignApi.parseErrorCode(getCertListResponseBO.code, getCertListResponseBO.message);
                            if(error != null) {
                                response.setError(error);
                                return response;
                            }
                            response.setError(ObjectError.GET_CREDENTIALS_LIST_ERROR);
                            return response;
                        }
                        response.error = ObjectError.GET_CREDENTIALS_LIST_ERROR;
                        return response;
                    } else if (getCertListResponseBO.data == null) {
                        response.setError(ObjectError.GET_CREDENTIALS_LIST_ERROR);
                        return response;
                    } else {
                        List<CredentialInfo> credentialInfoList = new ArrayList<>();
                        for (CertInfoBO item : getCertListResponseBO.data) {
                            CredentialInfo credentialInfo = new CredentialInfo();
                            credentialInfo.credential_id = item.credentialID;
                            credentialInfo.description = "";
                            credentialInfo.status = item.status;
                            if (item.certificates != null && item.certificates.size() != 0){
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
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
                response.setError(ObjectError.PROCESS_ERROR);
                return response;
            }

        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }

    }


}
