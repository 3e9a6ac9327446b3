package controller;

import app.Application;

import bo.About;
import bo.Cert;
import bo.ConfigConnectNetwork;
import bo.ObjectError;
import bo.ObjectRequest;
import bo.ObjectRequestSimple;
import bo.ObjectResponse;
import bo.Pkcs11Secure;
import java.security.KeyStore;
import java.security.Security;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.servlet.http.HttpServletRequest;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import usb.CertInfo;
import usb.CheckPinPanel;
import usb.DIGEST_INFO_PREFIX;
import usb.PKCS11MessageCode;
import usb.SelectCertPanel;
import usb.USBTokenInfo;
import utils.CommonUtils;
import utils.WebUtils;

@RestController
public class Functions {
    /**
     * Runs for every instance. Security.addProvider returns -1 and changes nothing when a provider
     * with the same name is already installed.
     */
    public Functions() {
        Security.addProvider(new BouncyCastleProvider());
    }

    private static final Logger logger = LogManager.getLogger(Functions.class);

    /**
     * Maps a session id to that session's PIN cache, which is keyed by hashCertInfo. Lookups trim
     * and lower-case the incoming id, so a stored key is only found if it is already in that form.
     */
    private static Map<String, Map<String, Pkcs11Secure>> sessionMap = new ConcurrentHashMap<String, Map<String, Pkcs11Secure>>();

    /**
     * Shared across requests and replaced by every selectCert call. The index returned by the
     * selection panel is resolved against this list.
     */
    private static List<CertInfo> certList = null;
    private static String captchaCode = null;

    private static ConfigConnectNetwork configConnectNetwork = null;

    /**
     * Both conditions must hold. Requests from a non-local address, or made while the application
     * is not running, get null from every endpoint that checks this.
     */
    private static boolean isValidRequest(HttpServletRequest request) {
        // Chi cho access: localhost / 127.0.0.1
        if (!WebUtils.isLocalhostRemote(request))
            return false;
        if (!Application.getApp().isRun)
            return false;

        return true;
    }

    /**
     * Returns null when the algorithm is acceptable, including when it is absent. An unrecognised
     * name returns FILE_BASE64_INVALID, and a null request returns REQUEST_NULL.
     */
    public static ObjectError validateHashAlg(ObjectRequest objectRequest){
        try {
            if(objectRequest == null){
                return ObjectError.REQUEST_NULL;
            }
            if(objectRequest.getHashAlg() == null ||
                    "SHA1".equalsIgnoreCase(objectRequest.getHashAlg().trim()) ||
                    "SHA256".equalsIgnoreCase(objectRequest.getHashAlg().trim()) ||
                    "SHA384".equalsIgnoreCase(objectRequest.getHashAlg().trim()) ||
                    "SHA512".equalsIgnoreCase(objectRequest.getHashAlg().trim())) {
                return null;
            } else {
                return ObjectError.FILE_BASE64_INVALID;
            }
        } catch (Exception e) {
            logger.error("ValidateHashAlg error: " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Trimmed, case-insensitive match that returns the upper-case canonical name. Null gives
     * "SHA256"; unknown names give null.
     */
    public static String getDigestAlg(String hashAlg){
        try {
            if(hashAlg == null){
                return "SHA256";
            } else if("SHA1".equalsIgnoreCase(hashAlg.trim())){
                return "SHA1";
            } else if("SHA256".equalsIgnoreCase(hashAlg.trim())){
                return "SHA256";
            } else if("SHA384".equalsIgnoreCase(hashAlg.trim())){
                return "SHA384";
            } else if("SHA512".equalsIgnoreCase(hashAlg.trim())){
                return "SHA512";
            }
            return null;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }


    /**
     * A null name gives the SHA1 prefix, whereas getDigestAlg gives SHA256 for null, so the two
     * disagree on null input. Unknown names give null.
     */
    public static byte[] getDigestInfoPrefix(String hashAlg){
        try {
            if(hashAlg == null){
                return DIGEST_INFO_PREFIX.SHA1_DIGEST_INFO_PREFIX;
            } else if("SHA1".equalsIgnoreCase(hashAlg.trim())){
                return DIGEST_INFO_PREFIX.SHA1_DIGEST_INFO_PREFIX;
            } else if("SHA256".equalsIgnoreCase(hashAlg.trim())){
                return DIGEST_INFO_PREFIX.SHA256_DIGEST_INFO_PREFIX;
            } else if("SHA384".equalsIgnoreCase(hashAlg.trim())){
                return DIGEST_INFO_PREFIX.SHA384_DIGEST_INFO_PREFIX;
            } else if("SHA512".equalsIgnoreCase(hashAlg.trim())){
                return DIGEST_INFO_PREFIX.SHA512_DIGEST_INFO_PREFIX;
            }
            return null;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Matching is exact and case-sensitive with no trim, so it expects the canonical names from
     * getDigestAlg. "SHA256" gives "SHA256withRSA", while "sha256", null or any unknown name gives
     * "SHA1withRSA".
     */
    public static String getAlgorithmSignHash(String hashAlg){
        try {
            String cryptAlgorithm = "RSA";
            if("SHA1".equals(hashAlg)){
                return "SHA1with" + cryptAlgorithm;
            } else if("SHA256".equals(hashAlg)){
                return "SHA256with" + cryptAlgorithm;
            } else if("SHA384".equals(hashAlg)){
                return "SHA384with" + cryptAlgorithm;
            } else if("SHA512".equals(hashAlg)){
                return "SHA512with" + cryptAlgorithm;
            }
            return "SHA1withRSA";
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Returns null for a missing or blank id, an empty session map or an unknown id. Otherwise it
     * returns the live inner map, so changes to it persist for the session.
     */
    private static Map<String, Pkcs11Secure> GetPkcs11Secure(ObjectRequest objectRequest){
        try {
            if (objectRequest == null || objectRequest.getSessionId() == null || objectRequest.getSessionId().trim().length() == 0) {
                return null;
            } else if (sessionMap == null || sessionMap.size() == 0) {
                return null;
            } else if (!sessionMap.containsKey(objectRequest.getSessionId().trim().toLowerCase())) {
                // Session ID valid nhung khong ton tai
                return null;
            } else {
                Map<String, Pkcs11Secure> value = sessionMap.get(objectRequest.getSessionId().trim().toLowerCase());
                if (value == null) {
                    return null;
                }
                return value;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * The hash covers the certificate plus library name, library path and token name. The same
     * certificate reached through another token or library therefore gets its own cache entry.
     * Returns null when the certificate, its Cert or its token info is missing.
     */
    private static String hashCertInfo(CertInfo certInfo){
        if(certInfo == null || certInfo.getCertBO() == null || certInfo.getUsbInfo() == null){
            return null;
        }
        try {
            Cert certBO = certInfo.getCertBO();
            USBTokenInfo usbInfo = certInfo.getUsbInfo();
            if(usbInfo != null){
                String data = certBO.getCertBase64() + usbInfo.getLibName() + usbInfo.getLibPath() + usbInfo.getTokenName();
                logger.info(data);
                return CommonUtils.hash256(data);
            } else {
                logger.info(certBO.getCertBase64());
                return CommonUtils.hash256(certBO.getCertBase64());
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Returns the private key entry, or null with the error set on response. The order is: try the
     * PIN cached for this session, then prompt the user. The prompt blocks the calling request
     * thread until the user answers.
     */
    private static KeyStore.PrivateKeyEntry GetPrivateKeyEntry(ObjectResponse response, CertInfo certInfo, Map<String, Pkcs11Secure> pkcs11SecureDict){
        if(certInfo == null || certInfo.getCert() == null){
            return null;
        }
        try {

            String securePwd = null;

            int countCheckPin = 0;
            String hashCertInfo = hashCertInfo(certInfo);
            logger.info("hashCertInfo: " + hashCertInfo);
            if(hashCertInfo != null && pkcs11SecureDict.containsKey(hashCertInfo)){
                logger.info("pkcs11SecureDict contains hashCertInfo: " + hashCertInfo);
                Pkcs11Secure cspParameter = pkcs11SecureDict.get(hashCertInfo);
                if(cspParameter != null && cspParameter.getKeyPassword() != null){
                    securePwd = cspParameter.getKeyPassword();

                    try {

                        countCheckPin += 1;

                        if (Application.getApp() != null && Application.getTokenManager() != null) {

                            Map<KeyStore.PrivateKeyEntry, PKCS11MessageCode> result = null;
                            boolean isCheck = true;
                            int retryLoginCount = 2;

                            // At most two login attempts with the cached PIN. Result code 5 waits
                            // 2 seconds and tries again. Code 4 waits on the first attempt; on the
                            // second it shows the device-not-found dialog and sets
                            // TOKEN_HAS_BEEN_REMOVED. Any other outcome ends the loop and falls
                            // through to the PIN prompt, with countCheckPin already at 1.
                            while (isCheck && retryLoginCount > 0) {
                                isCheck = false;
                                retryLoginCount -= 1;
                                result = Application.getTokenManager().login(certInfo, securePwd);
                                if(result == null || result.size() != 1){
                                    continue;
                                }
                                for (Map.Entry<KeyStore.PrivateKeyEntry, PKCS11MessageCode> entry : result.entrySet()) {
                                    if (entry == null) continue;
                                    if (entry.getKey() != null) {
                                        KeyStore.PrivateKeyEntry key = entry.getKey();
                                        return key;
                                    } else if (entry.getValue() != null && entry.getValue().getResultCode() == 5) {
                                        isCheck = true;
                                        // Sleeps on the request thread; each retry adds 2 seconds
                                        // to the response time.
                                        Thread.sleep(2000);
                                    } else if (entry.getValue() != null && entry.getValue().getResultCode() == 4) {
                                        if (retryLoginCount <= 0) {
                                            JOptionPane.showMessageDialog(new JFrame(), "Không tìm thấy thiết bị ký, vui lòng kiểm tra kết nối đến thiết bị!", "MySign Desktop", JOptionPane.ERROR_MESSAGE);
                                            response.setError(ObjectError.TOKEN_HAS_BEEN_REMOVED);
                                            return null;
                                        } else {
                                            isCheck = true;
                                            Thread.sleep(2000);
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                        response.setError(ObjectError.SIGN_HASH_BASE64_ERROR);
                        return null;
                    }
                }

            }
            logger.info("pkcs11SecureDict not contains hashCertInfo: " + hashCertInfo);
            CheckPinPanel checkPinPanel = new CheckPinPanel();

            boolean hasCheckPin = true;

            // countCheckPin counts only non-empty PINs that were tried. Starting from 0, the user
            // gets five tries: tries 1 to 4 show the wrong-PIN message, and try 5 sets
            // PIN_INVALID. If a cached PIN already failed, it starts at 1, so four typed tries
            // remain.
            while (hasCheckPin && countCheckPin < 5) {

                // resetForm
                checkPinPanel.resetForm();
                Object[] options = {"Xác nhận", "Hủy"};

                // showOptionDialog is modal and blocks, so hideFocus runs only after the dialog
                // has closed.
                Application.getFrame().showFocus();
                int result = JOptionPane.showOptionDialog(
                        Application.getFrame(),
                        checkPinPanel,
                        "MySign Desktop",
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.PLAIN_MESSAGE,
                        null,
                        options,
                        options[0]
                );
                Application.getFrame().hideFocus();
                // Only the first button gives YES_OPTION (0). Closing the window (CLOSED_OPTION)
                // or pressing the second button counts as a cancel.
                if (result != JOptionPane.YES_OPTION) {
                    // Người dùng hủy bỏ, không ký
                    response.setError(ObjectError.USER_CANCLE_SIGN);
                    return null;
                }

                securePwd = checkPinPanel.getPIN();
                // An empty PIN re-shows the dialog without using up a try.
                if (securePwd == null || securePwd.isEmpty()) {
                    JOptionPane.showConfirmDialog(null, "Vui lòng nhập PIN của thiết bị!", "MySign Desktop", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
                    continue;
                }

                countCheckPin += 1;

                if (Application.getApp() == null || Application.getTokenManager() == null) {
                    response.setError(ObjectError.SIGN_ERROR);
                    return null;
                }
                Map<KeyStore.PrivateKeyEntry, PKCS11MessageCode> result1 = null;
                KeyStore.PrivateKeyEntry key = null;
                boolean isCheck = true;
                int retryLoginCount = 2;
                // Same two-attempt retry as the cached path, but key is only recorded here and
                // checked after the loop. Codes 6, 7 and 9 stop at once with their own errors.
                while (isCheck && retryLoginCount > 0) {
                    isCheck = false;
                    retryLoginCount -= 1;
                    result1 = Application.getTokenManager().login(certInfo, securePwd);

                    // A null result or one without exactly one entry leaves isCheck false, so the
                    // loop ends with key null. It then counts as a wrong PIN.
                    if(result1 == null || result1.size() != 1){
                        continue;
                    }
                    for (Map.Entry<KeyStore.PrivateKeyEntry, PKCS11MessageCode> entry1 : result1.entrySet()) {
                        if (entry1 == null) continue;
                        if (entry1.getKey() != null) {
                            key = entry1.getKey();
                        } else if (entry1.getValue() != null && entry1.getValue().getResultCode() == 5) {
                            isCheck = true;
                            Thread.sleep(2000);
                        } else if (entry1.getValue() != null && entry1.getValue().getResultCode() == 4) {
                            if (retryLoginCount <= 0) {
                                JOptionPane.showMessageDialog(new JFrame(), "Không tìm thấy thiết bị ký, vui lòng kiểm tra kết nối đến thiết bị!", "MySign Desktop", JOptionPane.ERROR_MESSAGE);
                                response.setError(ObjectError.TOKEN_HAS_BEEN_REMOVED);
                                return null;
                            } else {
                                isCheck = true;
                                Thread.sleep(2000);
                            }
                        } else if (entry1.getValue() != null && entry1.getValue().getResultCode() == 6) {
                            response.setError(ObjectError.CERT_NOT_KEY_PAIR);
                            return null;
                        } else if (entry1.getValue() != null && entry1.getValue().getResultCode() == 7) {
                            response.setError(ObjectError.GET_KEY_TOKEN_ERROR);
                            return null;
                        } else if (entry1.getValue() != null && entry1.getValue().getResultCode() == 9) {
                            JOptionPane.showMessageDialog(new JFrame(), "Thiết bị đã bị KHÓA do nhập sai mã PIN nhiều lần, liên hệ nhà cung cấp để mở khóa thiết bị", "MySign Desktop", JOptionPane.ERROR_MESSAGE);
                            response.setError(ObjectError.USB_LOCKED);
                            return null;
                        }
                    }
                }
                if (key != null) { // đăng nhập thành công - pin ok
                    // The PIN is cached under the same hash used for the lookup above, so later
                    // requests in this session skip the dialog for this certificate on this token.
                    // If the hash is null, putting it into a ConcurrentHashMap throws, and the
                    // outer catch turns that into SIGN_ERROR.
                    pkcs11SecureDict.put(hashCertInfo, new Pkcs11Secure(securePwd)); // lưu lại pin khi nhập đúng
                    return key;
                } else {
                    if (countCheckPin < 5) {
                        JOptionPane.showMessageDialog(
                                new JFrame(),
                                "Mã PIN sai! Số lần xác nhận PIN sai là " + countCheckPin + " lần!\nChú ý: Thiết bị sẽ bị KHÓA khi nhập sai mã PIN quá nhiều lần!",
                                "MySign Desktop",
                                JOptionPane.ERROR_MESSAGE
                        );
                    } else {
                        response.setError(ObjectError.PIN_INVALID);
                        return null;
                    }
                }
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            response.setError(ObjectError.SIGN_ERROR);
        }

        return null;
    }

    /*
    * Select cert từ danh sách chứng thư trên các thiết bị
     */
    private static CertInfo selectCert() {
        if (Application.getApp() == null || Application.getTokenManager() == null) {
            return null;
        }

        certList = Application.getTokenManager().getCertInfoListInAllToken();

        // Hiển thị danh sách chứng thư trên thiết bị
        SelectCertPanel selectCertWindow = new SelectCertPanel(certList);

        Object[] options = {"Select", "Cancel"};

        Application.getFrame().showFocus();
        int result = JOptionPane.showOptionDialog(
                Application.getFrame(),
                selectCertWindow,
                "MySign Desktop",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null,
                options,
                options[0]
        );
        Application.getFrame().hideFocus();
        if (result != JOptionPane.YES_OPTION) {
            // Người dùng hủy bỏ
            return null;
        }

        int index = selectCertWindow.getSelectedCertIndex();
        // -1 means nothing was selected. An index beyond the list also gives null rather than an
        // exception.
        if (index == -1 || certList.size() <= index) {
            return null;
        }
        CertInfo certInfo = certList.get(index);
        return certInfo;

    }

    /* select cert theo serial number
     */
    private static CertInfo selectCert(String serialNumber) {
        if (Application.getApp() == null || Application.getTokenManager() == null) {
            return null;
        }
        // Reloads the certificates from all tokens first, so the serial lookup sees the devices
        // attached right now.
        certList = Application.getTokenManager().getCertInfoListInAllToken();
        CertInfo certInfo = getCertBySerial(serialNumber);
        return certInfo;
    }

    /**
     * Returns an empty body for the root path without the local-request check.
     */
    @RequestMapping(value = "/", method = {RequestMethod.GET, RequestMethod.POST})
    public ObjectResponse getBlank(HttpServletRequest request) {
        return null;
    }

    /**
     * get about ( version, hãng.. )
     */
    @RequestMapping(value = "/getAbout", method = {RequestMethod.GET, RequestMethod.POST})
    public ObjectResponse getAbout(HttpServletRequest request) {

        // Không cho truy cập từ IP ngoài
        if (!isValidRequest(request))
            return null;

        ObjectResponse response = new ObjectResponse();

        String version = "1.7.2";
        String author = "Sample-Author";
        String company = "Sample Company";
        String email = "support@company.example";

        About about = new About(version, author, company, email);
        response.setAbout(about);

        return response;
    }

    /**
     * get session ID
     */
    @RequestMapping(value = "/getSession", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse getSession(HttpServletRequest request) {

        // Không cho truy cập từ IP ngoài
        if (!isValidRequest(request))
            return null;

        ObjectResponse response = new ObjectResponse();
        try {
            String sessionId = CommonUtils.randomString();
            // Each call registers a new session with an empty PIN cache.
            sessionMap.put(sessionId, new ConcurrentHashMap<String, Pkcs11Secure>());
            response.setSessionId(sessionId);

        } catch (Exception e) {
            logger.error("Get Session error: " + e.getMessage(), e);
            response.setError(ObjectError.GET_SESSION_ID_FAILER);
        }
        return response;
    }

    /**
     * Check sessionId con hop le ko
     */
    @RequestMapping(value = "/checkSessionID", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse checkSessionID(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {

        // Không cho truy cập từ IP ngoài
        if (!isValidRequest(request))
            return null;

        if (objectRequestSimple == null) {
            return null;
        }
        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();

        ObjectResponse response = new ObjectResponse();
        response.setIsValid(false);
        try {
            if (objectRequest == null || objectRequest.getSessionId() == null || objectRequest.getSessionId().trim().length() == 0) {
                response.setIsValid(false);
            } else if (sessionMap == null || sessionMap.size() == 0) {
                response.setIsValid(false);
            } else if (!sessionMap.containsKey(objectRequest.getSessionId().trim().toLowerCase())) {
                // Session ID valid nhưng không tồn tại
                response.setIsValid(false);
            } else {
                response.setIsValid(true);
            }
        } catch (Exception e) {
            logger.error("Check Session ID error: " + e.getMessage(), e);
            response.setError(ObjectError.CHECK_SESSION_ID_FAILER);
        }
        return response;
    }

    /**
     * Same checks as checkSessionID, but it also rejects ids longer than 40 characters after
     * trimming.
     */
    private static boolean checkSessionIDValid(ObjectRequest objectRequest) {

        try {
            if (objectRequest == null || objectRequest.getSessionId() == null || objectRequest.getSessionId().trim().length() == 0 || objectRequest.getSessionId().trim().length() > 40) {
                return false;
            } else if (sessionMap == null || sessionMap.size() == 0) {
                return false;
            } else if (!sessionMap.containsKey(objectRequest.getSessionId().trim().toLowerCase())) {
                // Session ID valid nhưng không tồn tại
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            logger.error("Check Session ID Valid error: " + e.getMessage(), e);
            return false;
        }
    }

    private static boolean checkUserIdValid(ObjectRequest objectRequest) {

        try {
            // A valid userId has 1 to 20 characters after trimming.
            if (objectRequest == null || objectRequest.userId == null || objectRequest.userId.trim().length() == 0 || objectRequest.userId.trim().length() > 20) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            logger.error("Check User ID Valid error: " + e.getMessage(), e);
            return false;
        }
    }

    private static boolean checkDataDisplayValid(ObjectRequest objectRequest) {

        try {
            // A valid dataDisplay has 1 to 40 characters after trimming.
            if (objectRequest == null || objectRequest.dataDisplay == null || objectRequest.dataDisplay.trim().length() == 0 || objectRequest.dataDisplay.trim().length() > 40) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            logger.error("Check dataDisplay Valid error: " + e.getMessage(), e);
            return false;
        }
    }

    private static boolean checkPasswordValid(ObjectRequest objectRequest) {

        try {
            // Only requires at least one non-whitespace character. The stored value itself is not
            // trimmed here.
            if (objectRequest == null || objectRequest.password == null || objectRequest.password.trim().length() == 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            logger.error("Check password Valid error: " + e.getMessage(), e);
            return false;
        }
    }

    private static boolean checkPasswordNewValid(ObjectRequest objectRequest) {
        try {
            if (objectRequest == null || objectRequest.passNew == null || objectRequest.passNew.trim().length() == 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            logger.error("Check passNew Valid error: " + e.getMessage(), e);
            return false;
        }
    }

    private static boolean checkPasswordOldValid(ObjectRequest objectRequest) {
        try {
            if (objectRequest == null || objectRequest.passOld == null || objectRequest.passOld.trim().length() == 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            logger.error("Check passOld Valid error: " + e.getMessage(), e);
            return false;
        }
    }

}
