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
import java.security.Signature;
import javax.crypto.Cipher;
import org.apache.commons.lang.ArrayUtils;
import utils.CertUtils;
import bo.ConfigSystem;
import bo.InvalidReason;
import bo.PageSize;
import bo.Position;
import bo.Verifier;
import bo.VerifierTsa;
import bo.VerifyFileResult;
import bo.VerifySignatureBO;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import java.io.File;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import utils.Constants;
import utils.FileUtils;
import utils.PdfUtils;
import utils.TextLocation;
import api.MySignApi;
import bo.CloudCA.CredentialInfo;
import bo.CloudCA.CustomerInfo;
import bo.MySign.AccesTokenBO;
import bo.MySign.CertInfoBO;
import bo.MySign.GetCertListResponseBO;
import bo.MySign.GetUserInfoResponseBO;
import bo.MySign.LoginMySignApiResponseBO;
import bo.MySign.MySignApiResponseBO;
import bo.MySign.SendOtpForResetPassResponseBO;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import utils.Utils;
import bo.CloudCA.SystemConfig;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.io.IOException;
import org.apache.commons.codec.binary.Base64;
import utils.DateTimeUtils;
import utils.JsonUtil;
import com.itextpdf.text.Image;
import javax.imageio.ImageIO;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import api.CloudCAApi;
import bo.CloudCA.CertBO;
import bo.CloudCA.CredentialsInfoResponseBO;
import bo.CloudCA.CredentialsListResponseBO;
import bo.CloudCA.DocumentBO;
import bo.CloudCA.LoginResponseBO;
import bo.CloudCA.SignHashListResponseBO;
import bo.CloudCA.SignHashRequestBO;
import bo.CloudCA.SignHashResponseBO;
import bo.ConfigDisplaySignTemplate;
import bo.DisplayConfig;
import bo.FileInfo;
import bo.InfoFile;
import bo.SignatureLocation;
import bo.TimestampConfig;
import com.fasterxml.jackson.core.type.TypeReference;
import java.security.cert.X509Certificate;
import ooxml.SignOOXmlFile;
import org.apache.commons.io.FilenameUtils;
import pdf.SignPdfFileAdvance;
import pdf.SignPdfSynchronous;
import utils.EncryptionUtils;
import xml.SignXmlFile;
import bo.MySign.ExportReportResponseBO;
import bo.MySign.FileInfoBO;
import bo.MySign.GetAgencyListResponseBO;
import bo.MySign.LinkBO;
import bo.MySign.SearchTransResponseBO;
import bo.MySign.TranInfoBO;
import bo.MySign.TranInfoExportBO;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Every handler works on static fields, so all requests share one session map, one certificate
 * cache, one captcha code and one record of the applied proxy settings, whichever controller
 * instance Spring uses.
 */
@RestController
public class Functions {
    /**
     * Installs the BouncyCastle provider when the controller is built. Security.addProvider leaves
     * the provider list unchanged and returns -1 when a provider with the same name is already
     * installed, so building more instances does not add duplicates.
     */
    public Functions() {
        Security.addProvider(new BouncyCastleProvider());
    }

    private static final Logger logger = LogManager.getLogger(Functions.class);

    /**
     * Maps a session id from getSession to that session's PIN cache. The inner map is keyed by the
     * digest from hashCertInfo and holds a Pkcs11Secure with the PIN that last opened that key, so
     * a second signature in the same session can log in without a dialog. Lookups elsewhere trim
     * and lower-case the incoming id before searching, and nothing in this class removes an entry.
     */
    private static Map<String, Map<String, Pkcs11Secure>> sessionMap = new ConcurrentHashMap<String, Map<String, Pkcs11Secure>>();

    /**
     * Certificates found on all connected tokens at the last scan. selectCert overwrites it on
     * every call and getCertBySerial reloads it when a serial is not in the current list, so
     * between scans it can differ from the tokens actually plugged in.
     */
    private static List<CertInfo> certList = null;
    /**
     * Code from the most recent getCaptcha call, which changeMySignPassword compares against. It
     * is one value for the whole process: a newer getCaptcha from any session replaces it. Until
     * the first call it is null, and every captcha comparison fails.
     */
    private static String captchaCode = null;

    /**
     * Network settings last applied by configProxy, kept only so that a later call carrying
     * identical values can return early. Null means nothing was applied yet or the last call
     * cleared every setting.
     */
    private static ConfigConnectNetwork configConnectNetwork = null;

    /**
     * Gate at the top of every endpoint except getBlank. It returns false for a caller that
     * WebUtils does not accept as local and for any request arriving while the application's isRun
     * flag is off; the endpoints then return null instead of an ObjectResponse.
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
     * name returns HASH_ALG_INVALID, and a null request returns REQUEST_NULL.
     */
    public static ObjectError validateHashAlg(ObjectRequest objectRequest){
        try {
            if(objectRequest == null){
                return ObjectError.REQUEST_NULL;
            }
            // A missing name is accepted and left to each caller's own default. Otherwise the
            // value is trimmed and compared without case, so " sha256 " passes while "SHA-256" or
            // "SHA224" gets HASH_ALG_INVALID.
            if(objectRequest.getHashAlg() == null ||
                    "SHA1".equalsIgnoreCase(objectRequest.getHashAlg().trim()) ||
                    "SHA256".equalsIgnoreCase(objectRequest.getHashAlg().trim()) ||
                    "SHA384".equalsIgnoreCase(objectRequest.getHashAlg().trim()) ||
                    "SHA512".equalsIgnoreCase(objectRequest.getHashAlg().trim())) {
                return null;
            } else {
                return ObjectError.HASH_ALG_INVALID;
            }
        } catch (Exception e) {
            logger.error("ValidateHashAlg error: " + e.getMessage(), e);
        }
        // Reached only when an exception escapes the checks above; it returns null, the same value
        // that means the algorithm is accepted.
        return null;
    }

    /**
     * Turns a hash name into the upper-case form used by the file hashing code. Input is trimmed
     * and matched without case, e.g. " sha384 " gives "SHA384". A null name defaults to SHA256,
     * while an unknown name or an exception gives null, which signfileListMySign reports as
     * HASH_ALG_INVALID.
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
     * Picks the byte sequence that signHash places in front of the raw hash before the RSA
     * operation. Matching trims and ignores case like getDigestAlg, but a null name here selects
     * the SHA1 prefix, not SHA256, so a hash sent to signHash without hashAlg is framed as a SHA-1
     * digest. An unknown name returns null and signHash answers HASH_ALG_INVALID.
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
     * Builds the JCA signature algorithm name for signData. The comparison is exact and case
     * sensitive, which is why signData trims and upper-cases first. Any value not listed, null
     * included, falls back to SHA1withRSA, so the result is null only after an exception; e.g.
     * "SHA512" gives SHA512withRSA and "sha512" untouched would give SHA1withRSA.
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
     * Finds the PIN cache of the request's session. It returns null for a blank id, an empty
     * session map, or an id that is not a key after trimming and lower-casing; signHash and
     * signData then work with a fresh empty map, so a PIN learned during that request is not kept
     * for later requests.
     */
    private static Map<String, Pkcs11Secure> getPkcs11Secure(ObjectRequest objectRequest){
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
     * Builds the key under which a token PIN is cached: CommonUtils.hash256 over the certificate's
     * base64 text followed by the PKCS#11 library name, library path and token name. The same
     * certificate read through another library or on another token therefore gets its own cache
     * entry. Null is returned when the certificate, its Cert object or its token info is absent,
     * or when hashing throws.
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
     * Opens the private key of the chosen certificate and writes any failure into response. It
     * first tries a PIN cached for this certificate in the session's map; if there is none, or
     * that PIN does not yield a key, it shows a PIN dialog in a loop, logs in with each typed PIN
     * and caches the PIN that works. Null means no key, with the reason usually set on response.
     * The map must not be null because containsKey is called on it directly.
     */
    private static KeyStore.PrivateKeyEntry getPrivateKeyEntry(ObjectResponse response, CertInfo certInfo, Map<String, Pkcs11Secure> pkcs11SecureDict){
        if(certInfo == null || certInfo.getCert() == null){
            return null;
        }
        try {

            String securePwd = null;

            // Counts PIN attempts against the limit of five, across the cached PIN and typed ones
            // alike. A failed cached PIN already uses one attempt, so the user then gets four
            // typed tries; without a cache the user gets five.
            int countCheckPin = 0;
            String hashCertInfo = hashCertInfo(certInfo);
            logger.info("hashCertInfo: " + hashCertInfo);
            // The cache is consulted only when the key could be built and this session already
            // stored a PIN under it.
            if(hashCertInfo != null && pkcs11SecureDict.containsKey(hashCertInfo)){
                logger.info("pkcs11SecureDict contains hashCertInfo: " + hashCertInfo);
                Pkcs11Secure cachedSecure = pkcs11SecureDict.get(hashCertInfo);
                if(cachedSecure != null && cachedSecure.getKeyPassword() != null){
                    securePwd = cachedSecure.getKeyPassword();

                    try {

                        // The cached PIN counts as an attempt before the token is even asked, so
                        // it uses one try even if the login call fails for a reason that has
                        // nothing to do with the PIN.
                        countCheckPin += 1;

                        if (Application.getApp() != null && Application.getTokenManager() != null) {

                            Map<KeyStore.PrivateKeyEntry, PKCS11MessageCode> result = null;
                            boolean isCheck = true;
                            // At most two login calls. A second call happens only when the first
                            // reports PKCS11_NOT_FOUND or TOKEN_HAS_BEEN_REMOVED, after a
                            // two-second pause; any other outcome leaves isCheck false and the
                            // loop ends after one call.
                            int retryLoginCount = 2;

                            while (isCheck && retryLoginCount > 0) {
                                isCheck = false;
                                retryLoginCount -= 1;
                                result = Application.getTokenManager().login(certInfo, securePwd);
                                // A missing result, or one that does not hold exactly one entry,
                                // counts as a plain failure: continue goes back to the loop test
                                // with isCheck still false, so the loop ends and the dialog path
                                // below takes over.
                                if(result == null || result.size() != 1){
                                    continue;
                                }
                                for (Map.Entry<KeyStore.PrivateKeyEntry, PKCS11MessageCode> entry : result.entrySet()) {
                                    if (entry == null) continue;
                                    if (entry.getKey() != null) {
                                        // A key from the cached PIN is returned at once; the PIN
                                        // is already in the cache, so nothing is stored again.
                                        return entry.getKey();
                                    } else if (entry.getValue() != null && entry.getValue().getResultCode() == PKCS11MessageCode.PKCS11_NOT_FOUND) {
                                        isCheck = true;
                                        Thread.sleep(2000);
                                    } else if (entry.getValue() != null && entry.getValue().getResultCode() == PKCS11MessageCode.TOKEN_HAS_BEEN_REMOVED) {
                                        // retryLoginCount is already zero on the second call, so a
                                        // token still absent after the pause ends signing with
                                        // TOKEN_HAS_BEEN_REMOVED and an error dialog; on the first
                                        // call the code only waits and tries again.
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
                        // Any exception on the cached path, an interrupted sleep included, fails
                        // the request with SIGN_HASH_BASE64_ERROR, whether the caller was signHash
                        // or signData.
                        response.setError(ObjectError.SIGN_HASH_BASE64_ERROR);
                        return null;
                    }
                }

            }
            // Reached when no PIN is cached, or when the cached PIN did not produce a key and did
            // not end the request, for example when the PIN stored earlier no longer opens the
            // token.
            logger.info("pkcs11SecureDict not contains hashCertInfo: " + hashCertInfo);
            // One panel is reused for every round; resetForm clears the previous entry before each
            // dialog is shown.
            CheckPinPanel checkPinPanel = new CheckPinPanel();

            boolean hasCheckPin = true;

            while (hasCheckPin && countCheckPin < 5) {

                // resetForm
                checkPinPanel.resetForm();
                Object[] options = {"Xác nhận", "Hủy"};

                // The dialog is modal, so the HTTP request thread waits here until the user
                // answers; the frame's showFocus and hideFocus calls bracket exactly that wait.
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
                // With custom button labels, showOptionDialog returns the index of the pressed
                // button, and index 0, the confirm button, equals YES_OPTION. The cancel button
                // gives 1 and closing the window gives CLOSED_OPTION, and both end signing with
                // USER_CANCLE_SIGN.
                if (result != JOptionPane.YES_OPTION) {
                    // Người dùng hủy bỏ, không ký
                    response.setError(ObjectError.USER_CANCLE_SIGN);
                    return null;
                }

                securePwd = checkPinPanel.getPIN();
                // A blank entry shows a reminder and loops again without counting an attempt, so
                // blank submissions never use up any of the five tries.
                if (securePwd == null || securePwd.isEmpty()) {
                    JOptionPane.showConfirmDialog(null, "Vui lòng nhập PIN của thiết bị!", "MySign Desktop", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
                    continue;
                }

                // Counted before the login call, so each non-blank PIN uses an attempt whatever
                // the token answers.
                countCheckPin += 1;

                // Without the token manager no login is possible, so the loop stops with
                // SIGN_ERROR instead of asking for the PIN again.
                if (Application.getApp() == null || Application.getTokenManager() == null) {
                    response.setError(ObjectError.SIGN_ERROR);
                    return null;
                }
                Map<KeyStore.PrivateKeyEntry, PKCS11MessageCode> loginResult = null;
                KeyStore.PrivateKeyEntry key = null;
                boolean isCheck = true;
                int retryLoginCount = 2;
                // Same two-call retry as the cached path. Here three more result codes end the
                // request at once: CERT_NOT_KEY_PAIR, GET_KEY_TOKEN_ERROR and TOKEN_LOCKED, the
                // last also showing a dialog. Any other outcome leaves key null, which is then
                // handled as a wrong PIN.
                while (isCheck && retryLoginCount > 0) {
                    isCheck = false;
                    retryLoginCount -= 1;
                    loginResult = Application.getTokenManager().login(certInfo, securePwd);

                    if(loginResult == null || loginResult.size() != 1){
                        continue;
                    }
                    for (Map.Entry<KeyStore.PrivateKeyEntry, PKCS11MessageCode> entry : loginResult.entrySet()) {
                        if (entry == null) continue;
                        if (entry.getKey() != null) {
                            // The key is recorded but the loop still returns to its test; isCheck
                            // is false after this call, so the loop ends with the key set.
                            key = entry.getKey();
                        } else if (entry.getValue() != null && entry.getValue().getResultCode() == PKCS11MessageCode.PKCS11_NOT_FOUND) {
                            isCheck = true;
                            Thread.sleep(2000);
                        } else if (entry.getValue() != null && entry.getValue().getResultCode() == PKCS11MessageCode.TOKEN_HAS_BEEN_REMOVED) {
                            if (retryLoginCount <= 0) {
                                JOptionPane.showMessageDialog(new JFrame(), "Không tìm thấy thiết bị ký, vui lòng kiểm tra kết nối đến thiết bị!", "MySign Desktop", JOptionPane.ERROR_MESSAGE);
                                response.setError(ObjectError.TOKEN_HAS_BEEN_REMOVED);
                                return null;
                            } else {
                                isCheck = true;
                                Thread.sleep(2000);
                            }
                        } else if (entry.getValue() != null && entry.getValue().getResultCode() == PKCS11MessageCode.CERT_NOT_KEY_PAIR) {
                            response.setError(ObjectError.CERT_NOT_KEY_PAIR);
                            return null;
                        } else if (entry.getValue() != null && entry.getValue().getResultCode() == PKCS11MessageCode.GET_KEY_TOKEN_ERROR) {
                            response.setError(ObjectError.GET_KEY_TOKEN_ERROR);
                            return null;
                        } else if (entry.getValue() != null && entry.getValue().getResultCode() == PKCS11MessageCode.TOKEN_LOCKED) {
                            JOptionPane.showMessageDialog(new JFrame(), "Thiết bị đã bị KHÓA do nhập sai mã PIN nhiều lần, liên hệ nhà cung cấp để mở khóa thiết bị", "MySign Desktop", JOptionPane.ERROR_MESSAGE);
                            response.setError(ObjectError.USB_LOCKED);
                            return null;
                        }
                    }
                }
                // On success the PIN is stored for this certificate in the session's map,
                // replacing any earlier entry, so the next request in the same session tries it
                // before showing a dialog.
                if (key != null) { // đăng nhập thành công - pin ok
                    pkcs11SecureDict.put(hashCertInfo, new Pkcs11Secure(securePwd)); // lưu lại pin khi nhập đúng
                    return key;
                } else {
                    // Below five the user is warned and asked again; e.g. the third wrong PIN
                    // without a cache shows a count of 3. The fifth failure returns PIN_INVALID
                    // without that warning.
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
            // Any exception from the dialogs, the token manager or the pauses ends with
            // SIGN_ERROR.
            response.setError(ObjectError.SIGN_ERROR);
        }

        // Reached only through the catch above: every pass of the loop that brings the count to
        // five returns inside the loop.
        return null;
    }

    /*
    * Select cert từ danh sách chứng thư trên các thiết bị
     */
    private static CertInfo selectCert() {
        // Lets the user pick a certificate from a modal list. certList is reloaded from every
        // token first, so the rows shown and the index returned refer to the same snapshot. Null
        // is returned when the token manager is absent, the user cancels, nothing is selected or
        // the index is outside the list.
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
        // Index -1 means no row was selected; an index equal to or beyond the size, e.g. 3 in a
        // list of three certificates, is also refused.
        if (index == -1 || certList.size() <= index) {
            return null;
        }
        return certList.get(index);

    }

    /* select cert theo serial number
     */
    private static CertInfo selectCert(String serialNumber) {
        if (Application.getApp() == null || Application.getTokenManager() == null) {
            return null;
        }
        // Reloads the list from every token and then looks the serial up without any dialog.
        // signHash and signData call this after getCertBySerial has already missed, so the tokens
        // are scanned again before the request gives up with NOT_FOUND_CERT.
        certList = Application.getTokenManager().getCertInfoListInAllToken();
        return getCertBySerial(serialNumber);
    }

    /**
     * Answers the root path with null; unlike every other endpoint it does not call
     * isValidRequest.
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

        // Returns fixed version and contact values; it needs only a local caller, not a session
        // id.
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

        // Creates a session: a random id from CommonUtils.randomString is registered with an empty
        // concurrent PIN cache and returned. Every session-checked endpoint needs an id obtained
        // here, and the id stays known for the life of the process because nothing in this class
        // removes it.
        ObjectResponse response = new ObjectResponse();
        try {
            String sessionId = CommonUtils.randomString();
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

        // Reports whether a session id is known through isValid instead of an error. The tests
        // match checkSessionIDValid except that there is no 40-character limit; an error is set
        // only if the check throws.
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
     * Shared session gate for the endpoints. The id must be non-blank and at most 40 characters
     * after trimming, and its trimmed, lower-cased form must be a key of sessionMap; e.g. "  abc "
     * is looked up as "abc". Any exception yields false.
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

    /**
     * User ids must have 1 to 20 characters after trimming; callers still pass the untrimmed value
     * to readConfig and the remote APIs.
     */
    private static boolean checkUserIdValid(ObjectRequest objectRequest) {

        try {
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

    /**
     * Display text for the remote signing request must have 1 to 40 characters after trimming.
     */
    private static boolean checkDataDisplayValid(ObjectRequest objectRequest) {

        try {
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

    /**
     * Only a non-blank login password is required; there is no length limit and the value is sent
     * untrimmed.
     */
    private static boolean checkPasswordValid(ObjectRequest objectRequest) {

        try {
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

    /**
     * New password for reset or change: non-blank, no length limit, sent exactly as given.
     */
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

    /**
     * Current password for changeMySignPassword: non-blank and sent exactly as given.
     */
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



    /**
     * One-time codes must have 1 to 10 characters after trimming; resetMySignPassword sends the
     * trimmed value.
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
     * Captcha answers must have 1 to 10 characters after trimming, before changeMySignPassword
     * compares the trimmed answer with captchaCode.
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
     * An agency filter may be absent or empty; otherwise its trimmed length may not exceed 40. A
     * value made only of spaces is not empty and trims to length 0, so it passes.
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
     * The configuration JSON only has to be non-blank here; its content is checked when Jackson
     * parses it in the save endpoints.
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
     * The file list JSON only has to be non-blank; getSignedFileInTrans parses it afterwards and
     * refuses an empty list.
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

    /**
     * Non-blank check only; signfileListMySign parses the JSON and refuses an empty list with its
     * own error.
     */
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
     * Presence check for the access token; each endpoint decodes it and checks its expiry
     * afterwards.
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
     * Presence check for the refresh token that refreshLoginToken sends to the account API.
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
     * Requires non-blank base64 content; decoding and the empty-result check are left to the
     * caller.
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
     * The report type must be exactly "month" or "day", matched with case, so "Month" is refused.
     * Because && binds before ||, the condition reads as null or (not month and not day).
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
     * No filter, null or empty, is allowed; any other value must equal one of the listed status
     * codes exactly, with no trimming, so " 1" is refused.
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
     * No filter is allowed; otherwise the value must be one of the listed extensions or "other",
     * compared without case but without trimming, so "PDF" passes and "pdf " does not.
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
            // dateTo must parse as a positive long. Text such as "abc" throws
            // NumberFormatException, which the catch turns into false.
            if(objectRequest == null || objectRequest.dateTo == null || Long.valueOf(objectRequest.dateTo) <= 0L) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Check dateTo Valid error: "+e.getMessage(), e);
            return false;
        }
    }

    /**
     * Same rule as dateTo: a positive whole number. Neither check compares the two values, so a
     * dateFrom later than dateTo is passed on to the search.
     */
    private static boolean checkDateFromValid(ObjectRequest objectRequest) {
        try {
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
     * Page size must lie between 1 and 100 inclusive, e.g. 100 passes and 101 is refused.
     * downloadSearchTransResult does not use this check.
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
     * Looks a serial up in the cached certificate list and reads the tokens again only on a miss,
     * so repeated lookups of a known serial need no token access. With no token manager it returns
     * whatever the cached lookup found, possibly null.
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
     * Shows the certificate dialog and returns the chosen certificate's chain. A cancelled or
     * empty choice gives NON_SELECT_CERT; an exception from the dialog or while building the chain
     * gives GET_CERT_CHAIN_FAILER, and only errors outside that inner block give PROCESS_ERROR.
     */
    @RequestMapping(value = "/selectCert", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse selectCert(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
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
     * Returns the chain of the certificate with the requested serial without showing a dialog. A
     * missing serial gives SERIAL_NUMBER_CERT_NULL; a serial found on no token, or an entry
     * without its Cert or X509 data, gives NON_SELECT_CERT.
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
     * Signs a hash the caller computed. It decodes hashBase64, validates the algorithm, picks the
     * certificate by serial or by dialog, opens its key through getPrivateKeyEntry with the
     * session's cached PIN, then applies the private key to the prefix plus hash and returns the
     * result as signatureBase64. The hash is neither recomputed nor length-checked, so it must
     * already be the digest of the named algorithm.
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
            // checkSessionIDValid already refused a null request; this test covers the missing
            // hash.
            if (objectRequest == null || objectRequest.getHashBase64() == null) {
                response.setError(ObjectError.HASH_BASE64_NULL);
                return response;
            }
            byte[] hash = null;
            try {
                // Spaces are turned back into '+' because a base64 value sent in a form or query
                // string has its '+' decoded to a space; such a value would otherwise decode to
                // different bytes. A decode exception gives HASH_BASE64_INVALID.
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

            // A request without hashAlg passed validation; here it gets the SHA1 prefix, since
            // getDigestInfoPrefix defaults to SHA1.
            byte[] digestInfoPrefix = getDigestInfoPrefix(objectRequest.getHashAlg());
            if(digestInfoPrefix == null) {
                response.setError(ObjectError.HASH_ALG_INVALID);
                return response;
            }

            // A null map becomes an empty one, so getPrivateKeyEntry never receives null.
            Map<String,Pkcs11Secure> pkcs11Secure = getPkcs11Secure(objectRequest);
            if(pkcs11Secure == null) {
                pkcs11Secure = new ConcurrentHashMap<>();
            }

            try {
                CertInfo certInfo = null;
                // With a serial the certificate is looked up on the tokens without a dialog, with
                // a fresh scan on a miss; only without a serial is the user asked to choose. Any
                // lookup exception gives GET_CERT_FAILER.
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
                            return response;
                        }
                    } else {
                        certInfo = selectCert();
                        if (certInfo == null || certInfo.getCertBO() == null) {
                            response.setError(ObjectError.NON_SELECT_CERT);
                            return response;
                        }
                    }
                    KeyStore.PrivateKeyEntry key = getPrivateKeyEntry(response, certInfo,pkcs11Secure);
                    // The response is returned as getPrivateKeyEntry left it. No error code is set
                    // here.
                    if(key == null) {
                        return response;
                    }
                    // Encrypting with a private key under PKCS1Padding applies PKCS#1 v1.5 type 1
                    // padding, so the output is a PKCS#1 v1.5 signature of the digest.
                    // Signature.getInstance is not used here because it would hash the already
                    // hashed input again.
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, key.getPrivateKey());
                    // The signed block is the algorithm prefix immediately followed by the raw
                    // hash bytes, e.g. the SHA256 prefix followed by the 32 bytes of a SHA-256
                    // digest.
                    byte[] digestInfoValue = ArrayUtils.addAll(digestInfoPrefix, hash);
                    byte[] sigBytes = cipher.doFinal(digestInfoValue);
                    try {
                        String signatureBase64 = CommonUtils.encodeBase64(sigBytes);
                        response.setSignatureBase64(signatureBase64);
                        // Success is reported as a null error next to the signature.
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
     * Signs arbitrary data: the JCA Signature object hashes the decoded dataBase64 itself with the
     * algorithm from getAlgorithmSignHash and signs the digest with the token key. Certificate
     * choice, PIN handling and the error pattern follow signHash, with SIGN_DATA_BASE64_ERROR in
     * place of the hash error except on the cached-PIN path inside getPrivateKeyEntry.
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
            // Only a null value is refused here; an empty string decodes to zero bytes and is
            // signed as empty data.
            if (objectRequest == null || objectRequest.getDataBase64() == null) {
                response.setError(ObjectError.DATA_BASE64_NULL);
                return response;
            }
            byte[] data = null;
            try {
                // Same space-to-plus repair as signHash, for base64 that arrived form-encoded.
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

            // Trimmed and upper-cased because getAlgorithmSignHash compares exactly: " sha512 "
            // becomes SHA512withRSA. A request without hashAlg reaches it as null and is signed
            // with SHA1withRSA.
            String signatureAlgorithm = getAlgorithmSignHash(objectRequest.getHashAlg() == null ? null : objectRequest.getHashAlg().trim().toUpperCase());
            if(signatureAlgorithm == null) {
                response.setError(ObjectError.HASH_ALG_INVALID);
                return response;
            }

            Map<String,Pkcs11Secure> pkcs11Secure = getPkcs11Secure(objectRequest);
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
                            return response;
                        }
                    } else {
                        certInfo = selectCert();
                        if (certInfo == null || certInfo.getCertBO() == null) {
                            response.setError(ObjectError.NON_SELECT_CERT);
                            return response;
                        }
                    }
                    KeyStore.PrivateKeyEntry key = getPrivateKeyEntry(response, certInfo,pkcs11Secure);
                    // As in signHash, a null key returns the response with whatever error
                    // getPrivateKeyEntry set.
                    if(key == null) {
                        return response;
                    }
                    // Signature hashes the data itself, unlike signHash, which pads a ready-made
                    // digest.
                    Signature signature = Signature.getInstance(signatureAlgorithm);
                    signature.initSign(key.getPrivateKey());
                    signature.update(data);
                    byte[] sigBytes = signature.sign();
                    try {
                        String signatureBase64 = CommonUtils.encodeBase64(sigBytes);
                        response.setSignatureBase64(signatureBase64);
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



    /**
     * Applies network settings to the whole JVM through system properties and the default
     * Authenticator, so every later connection that reads the standard proxy properties uses them,
     * not only the caller's. Settings equal to the last applied ones are skipped. Otherwise no
     * settings clears everything, system-proxy mode defers to the operating system, a disabled or
     * incomplete proxy clears the proxy properties, and a complete proxy sets host, port, trust
     * store and, when given, credentials. Errors are only logged.
     */
    public static void configProxy(ConfigSystem configSystem) {
        try {
            // Skip reconfiguration when the network settings are unchanged
            if (configConnectNetwork != null
                    && configSystem != null
                    && configSystem.configConnectNetwork != null
                    && configConnectNetwork.useAuthenProxy == configSystem.configConnectNetwork.useAuthenProxy
                    && configConnectNetwork.useProxy == configSystem.configConnectNetwork.useProxy
                    && configConnectNetwork.useSystemProxy == configSystem.configConnectNetwork.useSystemProxy
                    && ((configConnectNetwork.addressProxy == null && configSystem.configConnectNetwork.addressProxy == null)
                    || (configConnectNetwork.addressProxy != null && configConnectNetwork.addressProxy.equals(configSystem.configConnectNetwork.addressProxy)))
                    && ((configConnectNetwork.passProxy == null && configSystem.configConnectNetwork.passProxy == null)
                    || (configConnectNetwork.passProxy != null && configConnectNetwork.passProxy.equals(configSystem.configConnectNetwork.passProxy)))
                    && ((configConnectNetwork.userProxy == null && configSystem.configConnectNetwork.userProxy == null)
                    || (configConnectNetwork.userProxy != null && configConnectNetwork.userProxy.equals(configSystem.configConnectNetwork.userProxy)))
                    && (configConnectNetwork.portProxy == configSystem.configConnectNetwork.portProxy)) {
                // Identical settings return before any property is touched, so the call that each
                // remote endpoint makes costs only this comparison when nothing changed.
                return;
            }
            // With no network settings at all, every proxy and trust store property is cleared,
            // proxy credentials are removed and the cached settings are dropped.
            if (configSystem == null || configSystem.configConnectNetwork == null) {
                configConnectNetwork = null;
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");

                System.clearProperty("https.proxyHost");
                System.clearProperty("https.proxyPort");

                System.clearProperty("ftp.proxyHost");
                System.clearProperty("ftp.proxyPort");
                System.clearProperty("http.nonProxyHosts");
                System.clearProperty("javax.net.ssl.trustStore");
                System.clearProperty("javax.net.ssl.trustStorePassword");

                Authenticator.setDefault(null);
                return;
            }
            // Recorded before applying, so the next call with equal values returns early even if
            // applying below throws part way.
            configConnectNetwork = configSystem.configConnectNetwork;
            // System proxy mode sets the trust store and defers to the operating system's proxy,
            // dropping an explicit host and port set before; no credentials are applied.
            if (configSystem.configConnectNetwork.useSystemProxy) {
                // Clears explicit host and port for all three schemes so that only the operating
                // system's proxy applies.
                for (String scheme : new String[]{"http", "https", "ftp"}) {
                    System.clearProperty(scheme + ".proxyHost");
                    System.clearProperty(scheme + ".proxyPort");
                }
                System.setProperty("javax.net.ssl.trustStore", Constants.TRUSTED_CA_CERTS_SSL_FILE_PATH);
                System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
                System.setProperty("http.nonProxyHosts", "localhost|127.0.0.1");
                System.setProperty("java.net.useSystemProxies", "true");
                return;
            }
            // A proxy that is switched off, has a blank address or a port of zero or less clears
            // the same properties as a missing configuration and removes credentials, but keeps
            // the recorded settings so an identical later call is skipped.
            if (!configSystem.configConnectNetwork.useProxy || configSystem.configConnectNetwork.addressProxy == null
                    || configSystem.configConnectNetwork.addressProxy.trim().isEmpty()
                    || configSystem.configConnectNetwork.portProxy <= 0) {

                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");

                System.clearProperty("https.proxyHost");
                System.clearProperty("https.proxyPort");

                System.clearProperty("ftp.proxyHost");
                System.clearProperty("ftp.proxyPort");
                System.clearProperty("http.nonProxyHosts");
                System.clearProperty("javax.net.ssl.trustStore");
                System.clearProperty("javax.net.ssl.trustStorePassword");
                Authenticator.setDefault(null);
                return;
            }

            // Cleared so the explicit host and port below are used instead of the operating
            // system's proxy that system-proxy mode may have enabled. E.g. address " host1 " with
            // port 3128 sets host "host1" and port "3128" for http, https and ftp.
            System.clearProperty("java.net.useSystemProxies");
            System.setProperty("http.proxyHost", configSystem.configConnectNetwork.addressProxy.trim());
            System.setProperty("http.proxyPort", String.valueOf(configSystem.configConnectNetwork.portProxy));

            System.setProperty("https.proxyHost", configSystem.configConnectNetwork.addressProxy.trim());
            System.setProperty("https.proxyPort", String.valueOf(configSystem.configConnectNetwork.portProxy));

            System.setProperty("ftp.proxyHost", configSystem.configConnectNetwork.addressProxy.trim());
            System.setProperty("ftp.proxyPort", String.valueOf(configSystem.configConnectNetwork.portProxy));
            System.setProperty("http.nonProxyHosts", "localhost|127.0.0.1");
            System.setProperty("javax.net.ssl.trustStore", Constants.TRUSTED_CA_CERTS_SSL_FILE_PATH);
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            // Credentials are installed only when the user name is non-blank and the password
            // non-empty; the user name is trimmed, the password used as given. Otherwise any
            // Authenticator set earlier is removed.
            if (configSystem.configConnectNetwork.userProxy == null
                    || configSystem.configConnectNetwork.userProxy.trim().isEmpty()
                    || configSystem.configConnectNetwork.passProxy == null
                    || configSystem.configConnectNetwork.passProxy.isEmpty()) {
                Authenticator.setDefault(null);
                return;
            }
            // The Authenticator reads configSystem's fields each time a proxy asks for
            // credentials, so later changes to that same object are picked up without another
            // configProxy call.
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(configSystem.configConnectNetwork.userProxy.trim(), configSystem.configConnectNetwork.passProxy.toCharArray());
                }
            });
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Loads the settings for a user: config.json in the user's folder under SYSTEM_CONFIG_PATH if
     * it exists, otherwise the default file. The network section is then replaced by the default
     * file's, so proxy settings are shared by all users. Unknown JSON fields are ignored, a
     * missing or empty file yields a fresh ConfigSystem, and any exception also returns a fresh
     * ConfigSystem, so the result is never null.
     */
    public static ConfigSystem readConfig(String userId) {
        try {
            String configFilePath = null;
            if (userId != null && userId.trim().length() != 0) {
                configFilePath = Constants.SYSTEM_CONFIG_PATH + Constants.FILE_SEPARATOR + userId
                        + Constants.FILE_SEPARATOR + "config.json";
            }
            // E.g. userId "u1" with no u1/config.json, or a blank userId, reads
            // SYSTEM_CONFIG_PATH_DEFAULT instead.
            if (configFilePath == null || !new File(configFilePath).exists()) {
                configFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;
            }

            ConfigSystem result = null;
            String configSystemString = null;
            if (configFilePath != null && new File(configFilePath).exists()) {
                configSystemString = FileUtils.readFile(configFilePath);
            }
            if (configSystemString != null && configSystemString.length() != 0) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                result = mapper.readValue(configSystemString, ConfigSystem.class);
            }
            if (result == null) {
                result = new ConfigSystem();
            }
            // Network settings always come from the default configuration file
            String networkConfigFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;
            String networkConfigSystemString = null;
            if (networkConfigFilePath != null && new File(networkConfigFilePath).exists()) {
                networkConfigSystemString = FileUtils.readFile(networkConfigFilePath);
            }
            ConfigSystem networkResult = null;
            if (networkConfigSystemString != null && networkConfigSystemString.length() != 0) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                networkResult = mapper.readValue(networkConfigSystemString, ConfigSystem.class);
            }
            // When the default file is absent or empty, the network section read from the user
            // file is kept.
            if (networkResult != null) {
                result.configConnectNetwork = networkResult.configConnectNetwork;
            }

            return result;
        } catch (Exception ex) {
            logger.error(ex);
        }
        return new ConfigSystem();
    }

    /**
     * Suggests places for additional signatures. Each text found for "./.", except lines
     * containing "../.", gives a point whose x grows with the line's length and whose y is endY
     * plus 5; each "Nơi nhận:" label adds a point at half the page width and startY plus 6. With
     * no match a single point on the last page at half width and y 100 is returned; a null reader
     * returns null.
     */
    public static List<Position> getPositionExtraSignatureList(PdfReader pdfReader) {
        List<Position> result = new ArrayList<>();
        if (pdfReader == null) {
            return null;
        }
        List<TextLocation> textPositionList = PdfUtils.searchText(pdfReader, "./.");
        if (textPositionList == null || textPositionList.size() == 0) {
        } else {
            for (TextLocation position : textPositionList) {
                if (position == null || position.Text == null || position.Text.contains("../.")) {
                    continue;
                }
                Rectangle pagesize = pdfReader.getPageSize(position.numberPageSign);
                float x;
                // x scales with the text length, capped at 85 characters: on a page 600 wide a
                // 40-character line gives 600 × 0.9 × 40 / 85 ≈ 254.1, and any line over 85
                // characters gives 540.
                if (position.Text.length() > 85) {
                    x = pagesize.getWidth() * 0.9f;
                } else {
                    x = pagesize.getWidth() * 0.9f * position.Text.length() / 85;
                }
                Position signaturePosition = new Position(position.numberPageSign, x, position.endY + 5);
                result.add(signaturePosition);
            }
        }
        textPositionList = PdfUtils.searchText(pdfReader, "Nơi nhận:");
        if (textPositionList == null || textPositionList.size() == 0) {} else {
            for (TextLocation position : textPositionList) {
                Rectangle pagesize = pdfReader.getPageSize(position.numberPageSign);
                Position signaturePosition = new Position(position.numberPageSign, pagesize.getWidth() / 2, position.startY + 6);
                result.add(signaturePosition);
            }
        }
        if (result.size() == 0) {
            Rectangle pagesize = pdfReader.getPageSize(pdfReader.getNumberOfPages());
            Position signaturePosition = new Position(pdfReader.getNumberOfPages(), pagesize.getWidth() / 2, 100);
            result.add(signaturePosition);
        }
        return result;
    }

    /**
     * Suggests places for the main signature. Each "Nơi nhận:" label gives a point at 11/20 of the
     * page width and startY minus 12; each "./." line, except those containing "../.", gives one
     * at the same x and startY minus 30. Without matches the fallback is the last page at half
     * width and y 100, as for extra signatures.
     */
    public static List<Position> getPositionMainSignatureList(PdfReader pdfReader) {
        List<Position> result = new ArrayList<>();
        if (pdfReader == null) {
            return null;
        }
        List<TextLocation> textPositionList = PdfUtils.searchText(pdfReader, "Nơi nhận:");
        if (textPositionList == null || textPositionList.size() == 0) {
        } else {
            for (TextLocation position : textPositionList) {
                Rectangle pagesize = pdfReader.getPageSize(position.numberPageSign);
                // E.g. a page 595 wide gives x = 11 × 595 / 20 = 327.25.
                Position signaturePosition = new Position(position.numberPageSign, 11 * pagesize.getWidth() / 20, position.startY - 12);
                result.add(signaturePosition);
            }
        }
        textPositionList = PdfUtils.searchText(pdfReader, "./.");
        if (textPositionList == null || textPositionList.size() == 0) {
        } else {
            for (TextLocation position : textPositionList) {
                if (position == null || position.Text == null || position.Text.contains("../.")) {
                    continue;
                }
                Rectangle pagesize = pdfReader.getPageSize(position.numberPageSign);
                Position signaturePosition = new Position(position.numberPageSign, 11 * pagesize.getWidth() / 20, position.startY - 30);
                result.add(signaturePosition);
            }
        }
        if (result.size() == 0) {
            Rectangle pagesize = pdfReader.getPageSize(pdfReader.getNumberOfPages());
            Position signaturePosition = new Position(pdfReader.getNumberOfPages(),
                    pagesize.getWidth() / 2, 100);
            result.add(signaturePosition);
        }
        return result;
    }

    /**
     * Returns the widest page's width, scanning pages 1 to n because PdfReader numbers pages from
     * 1. A null reader or a document without pages returns -1.
     */
    public static float getMaxWidthPage(PdfReader pdfReader) {
        if (pdfReader == null) {
            return -1;
        }
        float maxWidth = -1;
        for (int numberPage = 1; numberPage <= pdfReader.getNumberOfPages(); numberPage++) {
            Rectangle pagesize = pdfReader.getPageSize(numberPage);
            if (maxWidth < pagesize.getWidth()) {
                maxWidth = pagesize.getWidth();
            }
        }
        return maxWidth;
    }

    /**
     * Lists width and height of each page in page order, so index 0 holds page 1. A null reader
     * gives an empty list rather than null.
     */
    public static List<PageSize> getPageSizeList(PdfReader pdfReader) {
        List<PageSize> result = new ArrayList<>();
        if (pdfReader == null) {
            return result;
        }
        for (int numberPage = 1; numberPage <= pdfReader.getNumberOfPages(); numberPage++) {
            Rectangle pagesize = pdfReader.getPageSize(numberPage);
            result.add(new PageSize(pagesize.getWidth(), pagesize.getHeight()));
        }
        return result;
    }

    /**
     * Computes signature positions for a base64 PDF outside any endpoint: it checks session and
     * content, writes the bytes to a temporary file, reads the extra and main positions and the
     * widest page, and deletes the file in a finally block that covers the reading. Decode failure
     * or zero bytes give FILE_BASE64_INVALID, a failed write FILE_BASE64_WRITE_FILE_ERROR and an
     * unreadable PDF CONVERT_FILE_ERROR.
     */
    public static ObjectResponse getPositionSignatureListOfPdf(ObjectRequest objectRequest) {
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.error = ObjectError.SESSION_ID_INVALID;
                return response;
            }
            if (!checkFileBase64Valid(objectRequest)) {
                response.error = ObjectError.FILE_BASE64_NULL;
                return response;
            }
            byte[] fileByteArray = null;
            try {
                String fileBase64 = objectRequest.getFileBase64().replace(" ", "+"); // Phòng trường hợp truyền vào không được mã hóa + --> ' '
                fileByteArray = CommonUtils.decodeBase64(fileBase64);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.FILE_BASE64_INVALID;
                return response;
            }
            if (fileByteArray == null || fileByteArray.length == 0) {
                response.error = ObjectError.FILE_BASE64_INVALID;
                return response;
            }

            //Tạo file tạm để ghi nội dung byte array ra
            String inputFile = FileUtils.generateTempFile();
            try {
                // writeFile reports failure by returning false as well as by throwing; both give
                // the same error.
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
                    reader = new PdfReader(inputFile);
                    response.positionExtraSignatureList = getPositionExtraSignatureList(reader);
                    response.positionMainSignatureList = getPositionMainSignatureList(reader);
                    response.maxWidthPage = getMaxWidthPage(reader);
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                }
                return response;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.CONVERT_FILE_ERROR;
                return response;
            } finally {
                // The temporary copy is removed even when reading fails or an early return happens
                // inside the try.
                new File(inputFile).delete();
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            response.error = ObjectError.PROCESS_ERROR;
            return response;
        }
    }

    /**
     * Checks only the last signature of a PDF; signfileListMySign uses it to confirm the signature
     * it just inserted. PdfUtils.verify still runs with isCheckAllSignature true, but only the
     * last verifier is judged: a modified flag, a certificate problem or a problem in its
     * timestamp makes the file invalid and adds reasons. With no signatures the result depends on
     * isAllowFileNotContainSignature.
     */
    public static VerifyFileResult verifyFilePdfOnlyLastSignature(String inputFile, boolean useOcspVerifyCert, ConfigConnectNetwork configConnectNetwork, boolean isAllowFileNotContainSignature) {
        VerifyFileResult verifyFileResult = new VerifyFileResult();
        verifyFileResult.isValid = false;
        try {
            boolean isCheckAllSignature = true;
            // A null list means the file could not be verified at all and is reported as
            // FILE_VERIFY_INVALID, unlike an empty list, which means no signatures.
            List<Verifier> verifiers = PdfUtils.verify(inputFile, useOcspVerifyCert, isCheckAllSignature);
            if (verifiers == null) {
                logger.error("File cần xác thực không hợp lệ");
                verifyFileResult.addReason(InvalidReason.FILE_VERIFY_INVALID);
                return verifyFileResult;
            }
            if (verifiers.size() == 0) {
                if (isAllowFileNotContainSignature) {
                    verifyFileResult.isValid = true;
                    return verifyFileResult;
                } else {
                    logger.error("File đã được chọn không tìm thấy chữ ký số");
                    verifyFileResult.addReason(InvalidReason.FILE_NOT_FOUND_SIGNATURE);
                    return verifyFileResult;
                }
            }
            boolean fileStatus = true;
            // Only the last signature is checked
            Verifier verify = verifiers.get(verifiers.size() - 1);
            if (verify != null) {
                verifyFileResult.verifySignatureBOList.add(new VerifySignatureBO(verify));
                // A set modified flag invalidates the file with FILE_HAS_INVALID_SIGNATURE,
                // independent of the certificate result.
                if (verify.modified) {
                    fileStatus = false;
                    verifyFileResult.addReason(InvalidReason.FILE_HAS_INVALID_SIGNATURE);
                }
                if (!verify.validOfCert) {
                    boolean isCertExpiredOrRevokeSuspendedButValidInSigningTime = false;
                    // A certificate failure is forgiven only when it carries exactly one reason
                    // and that reason says the certificate was expired, revoked or suspended but
                    // valid at signing time. E.g. a list holding just the expiry reason keeps the
                    // file valid; the same reason plus a second one invalidates it and copies
                    // both.
                    if (verify.invalidReasonList != null && verify.invalidReasonList.size() == 1) {
                        InvalidReason invalidReason = verify.invalidReasonList.get(0);
                        if (invalidReason != null
                                && (InvalidReason.CERT_EXPIRATION_INVALID_BUT_VALID_IN_SIGNING_TIME.Status.equals(invalidReason.Status)
                                || InvalidReason.CERT_REVOKE_OR_SUSPENDED_BUT_VALID_IN_SIGNING_TIME.Status.equals(invalidReason.Status))) {
                            isCertExpiredOrRevokeSuspendedButValidInSigningTime = true;
                        }
                    }
                    if (!isCertExpiredOrRevokeSuspendedButValidInSigningTime) {
                        fileStatus = false;
                        if (verify.invalidReasonList != null && verify.invalidReasonList.size() > 0) {
                            for (InvalidReason invalidReason : verify.invalidReasonList) {
                                verifyFileResult.addReason(invalidReason);
                            }
                        } else {
                            // With no reasons given, a generic certificate reason is added so this
                            // failure is not reported with an empty list.
                            verifyFileResult.addReason(InvalidReason.FILE_HAS_INVALID_CERTIFICATE);
                        }
                    }
                }
                // The timestamp, when present, is judged by the same two rules with the TSA
                // variants of the reasons.
                if (verify.verifierTsa != null) {
                    VerifierTsa verifyTsa = verify.verifierTsa;
                    if (verifyTsa.modified) {
                        fileStatus = false;
                        verifyFileResult.addReason(InvalidReason.FILE_HAS_INVALID_SIGNATURE_TSA);
                    }
                    if (!verifyTsa.validOfCert) {
                        boolean isCertExpiredOrRevokeSuspendedButValidInSigningTime = false;
                        if (verifyTsa.invalidReasonList != null && verifyTsa.invalidReasonList.size() == 1) {
                            InvalidReason invalidReason = verifyTsa.invalidReasonList.get(0);
                            if (invalidReason != null
                                    && (InvalidReason.CERT_EXPIRATION_INVALID_BUT_VALID_IN_SIGNING_TIME.Status.equals(invalidReason.Status)
                                    || InvalidReason.CERT_REVOKE_OR_SUSPENDED_BUT_VALID_IN_SIGNING_TIME.Status.equals(invalidReason.Status))) {
                                isCertExpiredOrRevokeSuspendedButValidInSigningTime = true;
                            }
                        }
                        if (!isCertExpiredOrRevokeSuspendedButValidInSigningTime) {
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
            if (fileStatus) {
                logger.info("Ket qua verify: Hợp lệ");
                verifyFileResult.isValid = true;
                return verifyFileResult;
            }
            logger.error("Ket qua verify: Không hợp lệ");
            return verifyFileResult;
        } catch (Exception ex) {
            // Any exception gives an invalid result with VERIFY_FILE_ERROR; every path returns the
            // result object, never null.
            logger.error("Có lỗi xảy ra\n" + ex.getMessage(), ex);
            verifyFileResult.addReason(InvalidReason.VERIFY_FILE_ERROR);
            return verifyFileResult;
        }
    }






    /**
     * Verifies a PDF's signatures and gives one verdict for the file. isCheckAllSignature is
     * passed to PdfUtils.verify; the verifiers it returns are walked from last to first, so
     * verifySignatureBOList starts with the last one. Each is judged like the signature in
     * verifyFilePdfOnlyLastSignature, and one failing signature makes the file invalid while all
     * the others are still listed with their reasons.
     */
    public static VerifyFileResult verifyFilePdf(String inputFile, boolean useOcspVerifyCert, ConfigConnectNetwork configConnectNetwork, boolean isAllowFileNotContainSignature, boolean isCheckAllSignature) {
        VerifyFileResult verifyFileResult = new VerifyFileResult();
        verifyFileResult.isValid = false;
        try {
            List<Verifier> verifiers = PdfUtils.verify(inputFile, useOcspVerifyCert, isCheckAllSignature);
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
            // Counts down from the size: with three verifiers the indexes visited are 2, 1 and 0.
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
            // Exceptions give VERIFY_FILE_ERROR; like the single-signature check, the method never
            // returns null.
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
                // Creates a new five-character code and returns it as a 400 × 100 image in base64.
                // The code goes into the process-wide captchaCode, replacing any previous one, and
                // is what changeMySignPassword compares later. An image failure is reported as
                // GET_CERT_FAILER.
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

                // Asks the account API to send a password-reset code after the proxy is set from
                // the user's configuration; on success its data is returned as otpToken.
                SendOtpForResetPassResponseBO sendOtpForResetPassResult =
                        MySignApi.sendOtpForResetPass("https://remote-signing.example:8778", objectRequest.userId,
                                objectRequest.timeout, configSystem.configConnectNetwork);
                if (sendOtpForResetPassResult == null) {
                    response.setError(ObjectError.SEND_OTP_FOR_RESET_PASS_ERROR);
                    return response;
                } else if (!sendOtpForResetPassResult.success) {
                    logger.error("ERROR: Get sendOtpForResetPass: \nError: "+sendOtpForResetPassResult.message+"\nError: "+sendOtpForResetPassResult.code);

                    // Remote failures follow one pattern throughout: a returned code is first
                    // mapped by parseErrorCode, and only an unmapped or absent code falls back to
                    // the operation's own error, here SEND_OTP_FOR_RESET_PASS_ERROR.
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
                // Resets the password with the code the user received; the code is sent trimmed
                // and the new password as given.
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
                    // Success returns the response with no error and no other field set.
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

    /**
     * Logs a user in with a password and returns tokens, profile and credentials. The remote login
     * must return an access token; both tokens are decoded for their exp, then the profile and the
     * certificate list are fetched with the new access token. The tokens are written to the
     * response before those later calls, so a failing later step returns an error next to tokens
     * that are already valid.
     */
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

                // Only logs the proxies the JVM would choose for a sample URI, which shows whether
                // configProxy took effect; the list is not used further.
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
                    // A successful reply without data or without an access token still counts as a
                    // failed login.
                    response.setError(ObjectError.MYSIGN_LOGIN_ERROR);
                    return response;
                } else {
                    AccesTokenBO login_access_token = MySignApi.DecodeJwtToken(loginMySignApiResponceBO.data.accessToken);


                    response.login_access_token = loginMySignApiResponceBO.data.accessToken;
                    // exp is in seconds and multiplied by 1000 to give milliseconds as a double,
                    // e.g. exp 1000 becomes 1000000.0.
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
                        // A profile without a userId is treated like a failed profile call.
                        response.setError(ObjectError.MYSIGN_LOGIN_GET_USER_INFO_ERROR);
                        return response;
                    }
                    CustomerInfo customerInfo = new CustomerInfo();
                    customerInfo.userInfoBO = getUserInfoResponseBO.data;
                    boolean useOcspVerifyCert = false;
                    // OCSP checking of the returned certificates is used only when both configCA
                    // flags are on; either flag alone leaves it off.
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
                            // Credentials without certificates are still listed with cert left
                            // null; when several certificates are present, only the first is
                            // parsed.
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



	
	
	/**
	 * Exchanges the refresh token for new tokens. Both tokens must be present and the current
	 * access token must not have expired, so a client has to refresh before its exp passes;
	 * afterwards the endpoint answers SESSION_EXPIRED. Configuration is read for the token's sub
	 * claim, and on success both new tokens and their expiry in milliseconds are returned.
	 */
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
				// The refresh token is tested before the access token, so a request lacking both
				// reports REFRESH_TOKEN_INVALID.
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
					// exp is in seconds and compared with the current time divided by 1000; e.g.
					// exp 1000 with a clock reading of 1,001,000 ms gives 1001 > 1000, so the
					// token counts as expired. A token whose exp equals the current second still
					// passes.
					if(login_access_token_current.exp < (now.getTime()/1000)) {
						response.error = ObjectError.SESSION_EXPIRED;
						return response;
					}
					else {
						try {

							// Configuration and proxy come from the subject of the old access
							// token, not from a userId in the request.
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
								// A successful reply without data or without an access token is
								// still reported as REFRESH_LOGIN_TOKEN_ERROR.
								if(loginMySignApiResponceBO.data == null || loginMySignApiResponceBO.data.accessToken == null){
									response.error = ObjectError.REFRESH_LOGIN_TOKEN_ERROR;
									return response;
								}							
								else {
									AccesTokenBO login_access_token = MySignApi.DecodeJwtToken(loginMySignApiResponceBO.data.accessToken);
									response.login_access_token = loginMySignApiResponceBO.data.accessToken;
									// Expiries are returned in milliseconds, seconds times 1000,
									// like at login.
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
			// A userId is required but used only to fill customerInfo.userId; configuration comes
			// from the token's subject and the remote calls use the access token.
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
						
						// Fetches the profile and certificate list for an existing login, the same
						// data loginMySignByPassword gathers after signing in.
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

								// As at login, OCSP is used only when both configCA flags are set.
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
										// Each credential keeps its id and status; its first
										// certificate, if any, is parsed with the OCSP choice
										// above.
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
			// Checks run in a fixed order: session, access token, new and old password, captcha
			// format, an exact match with captchaCode, and only then the token expiry; any failure
			// returns before the remote call.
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
			
			// The comparison is case sensitive and uses the single process-wide code from the
			// latest getCaptcha, so an answer to an older image fails once a newer captcha was
			// issued by any session. If none was issued, captchaCode is null and equals returns
			// false.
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

						// The old and new passwords are sent as given together with the access
						// token.
						MySignApiResponseBO result = MySignApi.changePass("https://remotesigning.example:8778", objectRequest.passOld, objectRequest.passNew, objectRequest.loginAccessToken, objectRequest.timeout, configSystem.configConnectNetwork);
						if(result == null) {
							response.error = ObjectError.CHANGE_PASS_ERROR;
							return response;
						}
						
						if(result.success) {
							// Success returns the response with no fields set.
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

						// Returns the configuration for the token's subject. Unlike readConfig
						// there is no fallback to the default file: an absent, empty or
						// out-of-folder user file gives a fresh ConfigSystem, and only the network
						// section is taken from the default file.
						if(login_access_token_current.sub != null && login_access_token_current.sub.trim().length() != 0) configFilePath = Constants.SYSTEM_CONFIG_PATH + Constants.FILE_SEPARATOR + login_access_token_current.sub + Constants.FILE_SEPARATOR + "config.json";

						// isInsideFolder resolves the path canonically, so a subject such as
						// "../x", whose file would land outside SYSTEM_CONFIG_PATH, makes the path
						// null and no user file is read.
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
							// The network section always comes from the default file when that
							// file has content, matching what readConfig merges.
							result.configConnectNetwork = networkResult.configConnectNetwork;
						}

						// Read or parse errors are caught below and reported as GET_CERT_FAILER.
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

					// Returns only the default file as SystemConfig, without any access token;
					// these network settings are the ones readConfig merges into every user's
					// configuration.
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



    @RequestMapping(value = "/saveConfigSystem", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse saveConfigSystem(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if (!isValidRequest(request))
            return null;

        if (objectRequestSimple == null)
            return null;

        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }


            if (!checkConfigSystemJsonValid(objectRequest)) {
                response.error = ObjectError.CONFIG_SYSTEM_JSON_INVALID;
                return response;
            }


            if (!checkLoginAccessTokenValid(objectRequest)) {
                response.error = ObjectError.ACCESS_TOKEN_INVALID;
                return response;
            }

            AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);

            Date now = new Date();

            if (login_access_token_current.exp < (now.getTime() / 1000)) {
                response.error = ObjectError.SESSION_EXPIRED;
                return response;
            }




            try {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                // Parses the client's JSON as SystemConfig, ignoring unknown fields, and converts
                // it to the stored ConfigSystem form.
                SystemConfig result = mapper.readValue(objectRequest.configSystemJson, SystemConfig.class);

                if (result == null) {
                    response.error = ObjectError.CONFIG_SYSTEM_JSON_INVALID;
                    return response;
                }

                ConfigSystem configSystem = SystemConfig.convertToConfigSystem(result);

                // Writes the configuration to the token subject's config.json, or to the default
                // file when the subject is blank, and then writes the same JSON to the default
                // file as well. The last saved configuration, not only its network part, therefore
                // becomes the default for everyone.
                String configSystemString = JsonUtil.encodeJson(configSystem);

                String configFilePath = null;
                if (login_access_token_current.sub != null && login_access_token_current.sub.trim().length() != 0) {
                    configFilePath = Constants.SYSTEM_CONFIG_PATH + Constants.FILE_SEPARATOR + login_access_token_current.sub + Constants.FILE_SEPARATOR + "config.json";
                    // A subject whose file would resolve outside SYSTEM_CONFIG_PATH is refused
                    // with SAVE_CONFIG_SYSTEM_ERROR before anything is written.
                    if (!isInsideFolder(Constants.SYSTEM_CONFIG_PATH, configFilePath)) {
                        response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                        return response;
                    }
                } else {
                    configFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;
                }

                // A false result from writeFile stops here, before the default file is touched.
                if (!FileUtils.writeFile(configFilePath, configSystemString)) {
                    response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                    return response;
                }


                configFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;

                if (!FileUtils.writeFile(configFilePath, configSystemString)) {
                    response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                    return response;
                }


                // Reading back through readConfig returns the merged view, user file plus default
                // network section, and configProxy applies the new network settings at once.
                configSystem = Functions.readConfig(login_access_token_current.sub);
                configProxy(configSystem);

                if (configSystem == null)
                    response.configSystem = new SystemConfig();
                else
                    response.configSystem = SystemConfig.convertToSystemConfig(configSystem);

                return response;

            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.GET_CERT_FAILER;
                return response;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }

    @RequestMapping(value = "/saveNetworkConfigSystem", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse saveNetworkConfigSystem(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if (!isValidRequest(request))
            return null;

        if (objectRequestSimple == null)
            return null;

        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }


            if (!checkConfigSystemJsonValid(objectRequest)) {
                response.error = ObjectError.CONFIG_SYSTEM_JSON_INVALID;
                return response;
            }


            try {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                // Writes the client's configuration JSON straight to the default file, without an
                // access token, then reads the file back to return it. configProxy is not called
                // here; the new network settings take effect when the next remote endpoint runs
                // readConfig and configProxy.
                SystemConfig result = mapper.readValue(objectRequest.configSystemJson, SystemConfig.class);

                if (result == null) {
                    response.error = ObjectError.CONFIG_SYSTEM_JSON_INVALID;
                    return response;
                }

                ConfigSystem configSystem = SystemConfig.convertToConfigSystem(result);

                String configSystemString = JsonUtil.encodeJson(configSystem);

                String configFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;

                // The whole converted configuration replaces the default file, not only its
                // network section.
                if (!FileUtils.writeFile(configFilePath, configSystemString)) {
                    response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                    return response;
                }

                // The file is reread rather than echoing the input, so the response shows what was
                // stored; an empty read leaves configSystem unset in the response.
                configSystemString = FileUtils.readFile(configFilePath);
                if (configSystemString != null && configSystemString.length() != 0) {
                    configSystem = mapper.readValue(configSystemString, ConfigSystem.class);
                    if (configSystem == null)
                        response.configSystem = new SystemConfig();
                    else
                        response.configSystem = SystemConfig.convertToSystemConfig(configSystem);
                }

                return response;



            }
            catch(Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.GET_CERT_FAILER;
                return response;
            }
        }
        catch(Exception e) {
            logger.error(e.getMessage(), e);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }

    @RequestMapping(value = "/resetNetworkConfigSystem", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse resetNetworkConfigSystem(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if (!isValidRequest(request))
            return null;

        if (objectRequestSimple == null)
            return null;

        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }

            String userId = null;
            if (objectRequest.loginAccessToken != null && objectRequest.loginAccessToken.trim().length() != 0) {

                // checkSessionIDValid already refused a null request, so the fields can be read
                // here. The token is optional: without one the default file is reset, while an
                // expired token is refused.
                AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);

                Date now = new Date();

                if (login_access_token_current.exp < (now.getTime() / 1000)) {
                    response.error = ObjectError.SESSION_EXPIRED;
                    return response;
                }

                userId = login_access_token_current.sub;

            }

            try {

                String configFilePath = null;
                // Resets only the network section. With a token the subject's config.json is used
                // when it is inside SYSTEM_CONFIG_PATH and exists, otherwise the default file.
                if (userId != null && userId.trim().length() != 0) {
                    configFilePath = Constants.SYSTEM_CONFIG_PATH + Constants.FILE_SEPARATOR + userId + Constants.FILE_SEPARATOR + "config.json";
                    if (!isInsideFolder(Constants.SYSTEM_CONFIG_PATH, configFilePath)) {
                        response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                        return response;
                    }
                }

                if (configFilePath == null || !(new File(configFilePath)).exists())
                    configFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;


                String configSystemString = null;
                ConfigSystem configSystem = null;
                if ((new File(configFilePath)).exists()) {

                    // An existing file is read so that its other sections survive the reset; it is
                    // backed up before being rewritten.
                    configSystemString = FileUtils.readFile(configFilePath);
                    if (configSystemString != null && configSystemString.length() != 0) {

                        ObjectMapper mapper = new ObjectMapper();
                        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                        configSystem = mapper.readValue(configSystemString, ConfigSystem.class);
                    }

                    String configFolderPathBackup = Constants.SYSTEM_CONFIG_FOLDER_PATH_BACKUP;

                    //create folder backup config file
                    try {
                        // Backup names carry the time as yyyy_MM_dd_HH_mm_ss and, when a user file
                        // is reset, the user id and a dot in front, e.g. u1.<time>.json.
                        if (!FileUtils.checkFolderExist(configFolderPathBackup))
                            FileUtils.createFolderIfNotExist(configFolderPathBackup);

                        Date currentDateTime = new Date();
                        String configFilePathBackup =  Constants.SYSTEM_CONFIG_FILE_PATH_BACKUP + DateTimeUtils.convertDateTimeToString(currentDateTime, "yyyy_MM_dd_HH_mm_ss") + ".json";
                        if (userId != null && userId.trim().length() != 0)
                            configFilePathBackup =  Constants.SYSTEM_CONFIG_FILE_PATH_BACKUP + userId + "." + DateTimeUtils.convertDateTimeToString(currentDateTime, "yyyy_MM_dd_HH_mm_ss") + ".json";



                        logger.info("Backup config file to: " + configFilePathBackup);
                        // Backup failures are logged and ignored, so the reset continues even
                        // without a copy.
                        FileUtils.copyFile(configFilePath, configFilePathBackup);
                    }
                    catch(Exception e) {
                        logger.error(e.getMessage(), e);
                    }
                }
                else {
                    logger.info("Config file is not exist: " + configFilePath);

                }


                    // A file that was absent or empty leaves configSystem null and becomes a
                    // complete default configuration; a file that was read keeps its other
                    // sections and gets fresh network settings only.
                    if (configSystem == null)
                        configSystem = new ConfigSystem();
                    else
                        configSystem.configConnectNetwork = new ConfigConnectNetwork();

                    configSystemString = JsonUtil.encodeJson(configSystem);
                    logger.info("Save Config file: " + configFilePath);
                    if (!FileUtils.writeFile(configFilePath, configSystemString)) {
                        logger.info("Save Config file ERROR: " + configFilePath);
                        response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                        return response;
                    }

                    // The response shows the configuration just written.
                    response.configSystem = SystemConfig.convertToSystemConfig(configSystem);
                return response;

            }
            catch(Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.GET_CERT_FAILER;
                return response;
            }
        }
        catch(Exception e) {
            logger.error(e.getMessage(), e);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }

    @RequestMapping(value = "/resetConfigSystem", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse resetConfigSystem(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if (!isValidRequest(request))
            return null;

        if (objectRequestSimple == null)
            return null;

        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        ObjectResponse response = new ObjectResponse();
        try {
            if (!checkSessionIDValid(objectRequest)) {
                response.setError(ObjectError.SESSION_ID_INVALID);
                return response;
            }

            String userId = null;
            if (objectRequest.loginAccessToken != null && objectRequest.loginAccessToken.trim().length() != 0) {

                // The token is optional here too; when present it must not be expired and its
                // subject selects the user file.
                AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);


                Date now = new Date();

                if (login_access_token_current.exp < (now.getTime() / 1000)) {
                    response.error = ObjectError.SESSION_EXPIRED;
                    return response;
                }

                userId = login_access_token_current.sub;

            }

            // A user's configuration is reset only with that user's login token.
            if (userId == null && objectRequest.userId != null && objectRequest.userId.trim().length() != 0) {
                response.error = ObjectError.ACCESS_TOKEN_INVALID;
                return response;
            }

            try {

                String configFilePath = null;
                // A subject whose file would resolve outside SYSTEM_CONFIG_PATH is refused before
                // anything is backed up or written.
                if (userId != null && userId.trim().length() != 0) {
                    configFilePath = Constants.SYSTEM_CONFIG_PATH + Constants.FILE_SEPARATOR + userId + Constants.FILE_SEPARATOR + "config.json";
                    if (!isInsideFolder(Constants.SYSTEM_CONFIG_PATH, configFilePath)) {
                        response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                        return response;
                    }
                }


                String configSystemString = null;
                if (configFilePath != null && (new File(configFilePath)).exists()) {

                    String configFolderPathBackup = Constants.SYSTEM_CONFIG_FOLDER_PATH_BACKUP;

                    //create folder backup config file
                    try {
                        // A backup is made only for an existing user file, named like the network
                        // reset's backups; failures are logged and the reset goes on.
                        if (!FileUtils.checkFolderExist(configFolderPathBackup))
                            FileUtils.createFolderIfNotExist(configFolderPathBackup);

                        Date currentDateTime = new Date();
                        String configFilePathBackup =  Constants.SYSTEM_CONFIG_FILE_PATH_BACKUP + DateTimeUtils.convertDateTimeToString(currentDateTime, "yyyy_MM_dd_HH_mm_ss") + ".json";
                        if (userId != null && userId.trim().length() != 0)
                            configFilePathBackup =  Constants.SYSTEM_CONFIG_FILE_PATH_BACKUP + userId + "." + DateTimeUtils.convertDateTimeToString(currentDateTime, "yyyy_MM_dd_HH_mm_ss") + ".json";



                        logger.info("Backup config file to: " + configFilePathBackup);
                        FileUtils.copyFile(configFilePath, configFilePathBackup);
                    }
                    catch(Exception e) {
                        logger.error(e.getMessage(), e);
                    }
                }
                else {
                    logger.info("Config file is not exist: " + configFilePath);

                }


                // A fresh ConfigSystem replaces the user file, or the default file when no token
                // was given.
                ConfigSystem configSystem = new ConfigSystem();

                configSystemString = JsonUtil.encodeJson(configSystem);
                if (configFilePath == null)
                    configFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;

                logger.info("Save Config file: " + configFilePath);
                if (!FileUtils.writeFile(configFilePath, configSystemString)) {
                    logger.info("Save Config file ERROR: " + configFilePath);
                    response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                    return response;
                }

                // also reset the default config file when it is not the one just written
                String networkConfigFilePath = Constants.SYSTEM_CONFIG_PATH_DEFAULT;
                if (networkConfigFilePath != null && !networkConfigFilePath.equals(configFilePath)) {
                    if (!FileUtils.writeFile(networkConfigFilePath, configSystemString)) {
                        logger.info("Save Config file ERROR: " + networkConfigFilePath);
                        response.error = ObjectError.SAVE_CONFIG_SYSTEM_ERROR;
                        return response;
                    }
                }

                // The response shows the fresh default configuration that was written.
                response.configSystem = SystemConfig.convertToSystemConfig(configSystem);
                return response;

            }
            catch(Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.GET_CERT_FAILER;
                return response;
            }
        }
        catch(Exception e) {
            logger.error(e.getMessage(), e);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }


    /**
     * Checks an uploaded PDF before signing: it must open, and its signatures, if any, are
     * verified with isCheckAllSignature false and files without signatures allowed. The response
     * carries page count, widest page and every page size, plus isValid true or
     * FILE_PDF_CONTAIN_SIGNATURE_INVALID. Configuration and proxy come from the access token's
     * subject.
     */
    @RequestMapping(value = "/checkFilePdf", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse checkFilePdf(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if (!isValidRequest(request))
            return null;

        if (objectRequestSimple == null)
            return null;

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

            if (!checkLoginAccessTokenValid(objectRequest)) {
                response.error = ObjectError.ACCESS_TOKEN_INVALID;
                return response;
            }



            AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);

            Date now = new Date();

            if (login_access_token_current.exp < (now.getTime() / 1000)) {
                response.error = ObjectError.SESSION_EXPIRED;
                return response;
            }



            byte[] fileByteArray = null;
            try {
                // An empty decode result is refused below as FILE_BASE64_INVALID.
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

            // The temporary copy is deleted by the finally block further down once the reading
            // part starts.
            String inputFile = FileUtils.generateTempFile();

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
                else if (!(new File(inputFile)).exists()) {
                    response.error = ObjectError.SELECT_FILE_ERROR_NOT_EXISTS;
                    return response;
                }


                PdfReader reader = null;
                try {
                    try {
                        // A PdfReader failure only records FILE_PDF_INVALID; the reader stays
                        // null, the checks are skipped and the response is returned with that
                        // error.
                        reader = new PdfReader(inputFile);
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                        response.error = ObjectError.FILE_PDF_INVALID;
                    }

                    if (reader != null) {

                        int numberOfPages = reader.getNumberOfPages();
                        response.numberOfPages = numberOfPages;

                        // A document without pages returns with numberOfPages 0 and no
                        // verification, leaving isValid unset.
                        if (numberOfPages > 0) {
                            Rectangle pagesize = reader.getPageSize(1);
                            logger.info("width of page 1 size: " + pagesize.getWidth());


                            response.maxWidthPage = Functions.getMaxWidthPage(reader);
                            response.pageSizeList = Functions.getPageSizeList(reader);

                            // Configuration and proxy are loaded only after the PDF opened and has
                            // pages, because the verification may contact OCSP services.
                            ConfigSystem configSystem = Functions.readConfig(login_access_token_current.sub);
                            configProxy(configSystem);

                            boolean useOcspVerifyCert = false;

                            if (configSystem == null) {
                                configSystem = new ConfigSystem();
                            }
                            if (configSystem.configCA != null && configSystem.configCA.useVaVerifyCert && configSystem.configCA.useOcspVerifyCert) {
                                useOcspVerifyCert = true;
                            }

                            boolean isCheckAllSignature = false;
                            // true allows a file without signatures; isCheckAllSignature false is
                            // passed through to PdfUtils.verify.
                            VerifyFileResult verifyFileResult = verifyFilePdf(inputFile, useOcspVerifyCert, configSystem.configConnectNetwork, true, isCheckAllSignature);

                            if (verifyFileResult != null && verifyFileResult.isValid) {
                                response.isValid = true;
                            } else {
                                logger.error("Sign ERROR: verify signed file is INVALID");

                                response.error = ObjectError.FILE_PDF_CONTAIN_SIGNATURE_INVALID;
                            }

                        }
                    } else {
                        response.error = ObjectError.FILE_PDF_INVALID;
                    }

                    return response;
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    response.error = ObjectError.FILE_PDF_INVALID;
                    return response;
                } finally {
                    if (reader != null)
                        reader.close();
                }

            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                response.error = ObjectError.FILE_PDF_INVALID;
                return response;
            } finally {
                // The temporary copy is deleted whether the check succeeded, failed or threw.
                new File(inputFile).delete();
            }

        }
        catch(Exception e) {
            logger.error(e.getMessage(), e);
            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }





	@RequestMapping(value = "/checkFileXml", method = { RequestMethod.GET, RequestMethod.POST })
	public static ObjectResponse checkFileXml(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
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
				// Decodes the uploaded content; a null or empty result is refused as
				// FILE_BASE64_INVALID before anything is written.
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
					try {
						// Checks that the upload parses as XML: a namespace-aware parser is built
						// with DOCTYPE declarations disallowed, and isValid is set only if parsing
						// finishes. Any parse error sets FILE_XML_INVALID, and the response is
						// returned after the temporary file is deleted.
						DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
						dbFactory.setNamespaceAware(true);
						//tat tinh nang external entity references (XXE)
						dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

						dbFactory.setXIncludeAware(false);
						dbFactory.setExpandEntityReferences(false);

						dbFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
						dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						dbFactory.setNamespaceAware(true);

						DocumentBuilder db = dbFactory.newDocumentBuilder();
						// With disallow-doctype-decl on, a document containing any DOCTYPE fails
						// here and is reported as FILE_XML_INVALID even if it is otherwise well
						// formed.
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
			} finally {
				new File(inputFile).delete();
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
		// All three Office endpoints share checkFileOOXml, which does not know which endpoint was
		// called, so any OOXML package passes each of them.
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
					// isValid is set only when FileUtils.isFileOOXML accepts the file; a rejected
					// file returns with neither isValid nor an error, so a missing isValid has to
					// be read as invalid.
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
			} finally {
				// The temporary copy is deleted after the check, including when writing succeeded
				// but the check threw.
				new File(inputFile).delete();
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
			
			// Only a null value is refused as FILE_BASE64_NULL here; an empty string decodes to no
			// bytes and is refused below as FILE_BASE64_INVALID.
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
				
				// Two decoders must accept the image: ImageIO.read returns null for data it cannot
				// read, giving FILE_IMAGE_INVALID, and iText's Image.getInstance must load it too,
				// its exceptions ending as CONVERT_FILE_ERROR. The format is not compared with the
				// endpoint, so a JPG sent to checkFilePng passes.
				if(ImageIO.read(imageFile) == null) {
					response.error = ObjectError.FILE_IMAGE_INVALID;
					return response;
				}
				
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
			} finally {
				// The temporary image is deleted on every path past the write.
				new File(inputFile).delete();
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
			
			// The access token is required here, unlike in checkFileXml or checkFileImage, because
			// configuration for the token's subject decides whether OCSP is used.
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
						// A PdfReader failure only records FILE_PDF_INVALID, and the null reader
						// skips the rest.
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
							//chon trang co width lon nhat
							response.maxWidthPage = getMaxWidthPage(reader);
							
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
							
							if (configSystem == null 
									|| configSystem.configCA == null
									|| !configSystem.configCA.useVaVerifyCert
									|| !configSystem.configCA.useOcspVerifyCert) {
								//Not using OCSP

							} else {
								//Using OCSP
								useOcspVerifyCert = true;
							}

							
							// Unlike checkFilePdf, a file without signatures is invalid here and
							// every signature is checked. The full VerifyFileResult is returned
							// instead of an isValid flag, so an invalid file comes back without an
							// error code and its reasons sit in that result.
							boolean isAllowFileNotContainSignature = false;
							boolean isCheckAllSignature = true;
							
							@SuppressWarnings("static-access")
							VerifyFileResult verifyFileResult = Functions.verifyFilePdf(inputFile, useOcspVerifyCert, configSystem.configConnectNetwork, isAllowFileNotContainSignature, isCheckAllSignature);
							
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
					// Errors while reading are stored but not returned early, so the reader is
					// closed and the temporary file deleted before the final return.
					if(reader != null) {
						reader.close();
					}
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				response.error = ObjectError.FILE_PDF_INVALID;
				return response;
			} finally {
				new File(inputFile).delete();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			response.setError(ObjectError.PROCESS_ERROR);
		}
		
		return response;
	}
	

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
						// Returns suggested signature positions, page count and widest page for an
						// upload without needing an access token; it repeats
						// getPositionSignatureListOfPdf and adds the page count.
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
			} finally {
				new File(inputFile).delete();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			response.setError(ObjectError.PROCESS_ERROR);
		}

		// Errors while reading are reported as GET_POSITION_SIGNATURE_FILE_PDF_ERROR and still
		// returned here after cleanup.
		return response;
	}

	



    /**
     * Signs a batch of PDF, XML and Office files with remote credentials. It validates the
     * request, resolves per-file templates from the user's configuration, logs in to the cloud
     * signing service, loads every credential's certificate and chain, builds a hash per file,
     * sends one sign-hash request per credential, inserts the returned signatures, checks each
     * signed PDF, and saves copies under the user's signed-file folder while reporting them to the
     * account API. Any failing step returns at once with its error.
     */
    @RequestMapping(value = "/signfileListMySign", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse signfileListMySign(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        // Taken before any validation, so the time spent on checks, login and hashing is later
        // subtracted from the caller's timeout for the sign call.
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

            // The access token is decoded and its expiry checked before any file is touched, like
            // the other token-bearing endpoints.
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

            // The anonymous TypeReference keeps the element type, so Jackson builds InfoFile
            // objects rather than maps; unknown fields are ignored as configured above.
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

            // Templates, OCSP flags, timestamp settings and proxy all come from the configuration
            // of the token's subject.
            ConfigSystem configSystem = readConfig(login_access_token_current.sub);
            configProxy(configSystem);

            // Certificates and chains are stored per credential id so that each file can find its
            // own by the credentialId it names.
            Map<String, List<X509Certificate>> certChainMap = new ConcurrentHashMap<String, List<X509Certificate>>();
            Map<String, X509Certificate> certMap = new ConcurrentHashMap<String, X509Certificate>();

            for (int i = 0; i < fileInfoList.size(); i++) {
                FileInfo fileInfo = fileInfoList.get(i);
                // Decode file base64
                try {
                    // Same space-to-plus repair as signHash; one undecodable file fails the whole
                    // batch with FILE_BASE64_INVALID.
                    fileInfo.fileByteArray = CommonUtils.decodeBase64(fileInfo.getFileBase64().replace(" ", "+"));
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    response.error = ObjectError.FILE_BASE64_INVALID;
                    return response;
                }

                // File types are matched exactly and in lower case, so "PDF" gets none of the PDF
                // handling.
                if ("pdf".equals(fileInfo.fileType)) {
                    // validate idTemplate
                    if (fileInfo.idTemplate == null || fileInfo.idTemplate.trim().length() == 0) {
                        response.error = ObjectError.ID_TEMPLATE_INVALID;
                        return response;
                    }

                    // The PDF's template id, trimmed, must be a key of
                    // configDisplaySignTemplateMap in the user's configuration; e.g. " t1 " is
                    // looked up as "t1". An unknown key gives ID_TEMPLATE_NOT_FOUND.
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

                    // Each extra signature location may name its own template; a non-blank id must
                    // resolve as well, while a blank one leaves the location without a template.
                    if (fileInfo.signatureLocationList != null && fileInfo.signatureLocationList.size() != 0) {
                        for (SignatureLocation signatureLocation : fileInfo.signatureLocationList) {
                            if (signatureLocation.getIdTemplate() != null
                                    && signatureLocation.getIdTemplate().trim().length() != 0) {
                                signatureLocation.setIdTemplate(signatureLocation.getIdTemplate().trim());
                                ConfigDisplaySignTemplate locationDisplaySignTemplate = null;
                                if (configSystem.configDisplaySignTemplateMap != null && configSystem.configDisplaySignTemplateMap.size() != 0
                                        && configSystem.configDisplaySignTemplateMap.containsKey(signatureLocation.getIdTemplate())) {
                                    locationDisplaySignTemplate = configSystem.configDisplaySignTemplateMap.get(signatureLocation.getIdTemplate());
                                }
                                if (locationDisplaySignTemplate == null) {
                                    response.error = ObjectError.ID_TEMPLATE_NOT_FOUND;
                                    return response;
                                }
                                signatureLocation.setConfigDisplaySignTemplate(locationDisplaySignTemplate);
                            }
                        }
                    }
                }

                // Every file, whatever its type, needs a credential id; it is trimmed because it
                // later keys the certificate maps and the grouping of files.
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
            // Validation still refuses an unknown requested name, but the files are always hashed
            // with SHA256 whatever was asked.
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

                // Login to the cloud signing service is made for the request's userId with the
                // proxy settings already applied.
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

                // A reply without an access token or with a lifetime of zero or less counts as a
                // failed login; its error code is mapped when present.
                if (loginResponceBO.access_token == null || loginResponceBO.expires_in <= 0) {
                    logger.error("ERROR: Login to Cloud CA. loginResponceBO.access_token == null || loginResponceBO.expires_in <= 0");
                    if (loginResponceBO.error != null) {
                        ObjectError error = CloudCAApi.parseErrorCode(loginResponceBO.error, loginResponceBO.error_description);
                        if (error != null) {
                            response.error = error;
                            return response;
                        }
                    }
                    response.error = ObjectError.MYSIGN_LOGIN_ERROR;
                    return response;
                }
                logger.info(response);

                // The cloud access token and its lifetime are returned to the caller and reused
                // below for the sign-hash call.
                response.access_token = loginResponceBO.access_token;
                response.expires_in = loginResponceBO.expires_in;

                // Get credentialsList
                CredentialsListResponseBO credentialsListResponseBO = CloudCAApi.getCredentialsList("YOUR_CLIENT_ID",
                        "", "adss:ras:profile:001", objectRequest.userId, loginResponceBO.access_token, "https://signing.example:8773", objectRequest.timeout, configSystem.configConnectNetwork);
                if (credentialsListResponseBO == null) {
                    response.error = ObjectError.GET_CREDENTIALS_LIST_ERROR;
                    return response;
                }

                // Any error field on the credential list fails the request, even when credentials
                // were also returned.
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
                // Every credential of the user is loaded, not only those named by files, and any
                // one lacking a certificate, a parsable certificate or an issuer in its chain
                // fails the whole batch.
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

                    // A chain of one entry holds only the signing certificate, e.g. [leaf] is
                    // refused while [leaf, issuer] is accepted.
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
                    // A credential id returned twice keeps the chain of its last occurrence.
                    certChainMap.put(item.credential_id, certChain);

                    if (certMap.containsKey(item.credential_id)) {
                        certMap.remove(item.credential_id);
                    }
                    certMap.put(item.credential_id, certificate);

                    // Verify cert
                    if (useOcspVerifyCert) {
                        // Inside this branch useOcspVerifyCert is true, so the second argument,
                        // false == useOcspVerifyCert, is always false; any returned reason fails
                        // the batch with CERT_INVALID.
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

                // Only reachable with no credentials loaded, since each listed credential either
                // adds an entry or returns an error.
                if (certChainMap.size() == 0) {
                    response.error = ObjectError.NOT_FOUND_CERT;
                    return response;
                }

                // The timestamp source is chosen in priority order: the first configCA flag builds
                // a fixed configuration, otherwise useTsa with an address uses that address, and
                // only when neither applies does the request's own TimestampConfig, possibly null,
                // take over.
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
                // Per file: choose a short, unique document name, find the credential's
                // certificate and chain, write the input to a temporary file, build the hash for
                // its type, then group the file under its credential.
                for (int i = 0; i < fileInfoList.size(); i++) {
                    FileInfo fileInfo = fileInfoList.get(i);
                    String docNameBase64 = CommonUtils.encodeStringToBase64(fileInfo.name);
                    int length = fileInfo.name.length();
                    String docName = fileInfo.name;
                    // The base64 form of the name may have at most 100 characters, so the name is
                    // cut one character at a time with "..." added. E.g. an 80-character ASCII
                    // name encodes to 108 characters, and the first fitting form is its first 72
                    // characters plus "...", 75 bytes, which encode to exactly 100.
                    while (docNameBase64.length() > 100) {
                        docName = fileInfo.name.substring(0, length--) + "...";
                        docNameBase64 = CommonUtils.encodeStringToBase64(docName);
                    }
                    // A name already used in this batch is cut further, continuing from where the
                    // length stopped; e.g. three files named a.pdf become a.pdf, a.pdf... and
                    // a.pd... .
                    while (docNameList.contains(docNameBase64)) {
                        docName = fileInfo.name.substring(0, length--) + "...";
                        docNameBase64 = CommonUtils.encodeStringToBase64(docName);
                    }
                    docNameList.add(docNameBase64);
                    // The DocumentBO sent with the sign request carries the file id and the base64
                    // name; docName keeps the readable form used later in the saved file's name.
                    fileInfo.document = new DocumentBO(fileInfo.id, docNameBase64);
                    fileInfo.docName = docName;
                    fileInfo.docNameBase64 = docNameBase64;
                    // A fresh temporary path that will receive the signed output.
                    fileInfo.outputName = FileUtils.generateTempFile();

                    X509Certificate certificate = null;
                    if (certMap.containsKey(fileInfo.credentialId)) {
                        certificate = certMap.get(fileInfo.credentialId);
                    }
                    // The file's credential id must belong to one of the credentials loaded above.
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
                            // Display settings come from the file and its certificate, with text,
                            // type and font taken from the file's template; locations with their
                            // own template get their own text, type and font.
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

                            // For display type 3 with an added empty page requested and no
                            // signature table already in the file, a blank page is appended to a
                            // new temporary copy, which is then hashed instead; if adding the page
                            // fails, the original copy is used.
                            if (displayConfig.getTypeDisplay() == 3 && displayConfig.isHasAddPageEmpty() && !PdfUtils.hasSignatureTable(fileInfo.fileByteArray)) {
                                String temp = FileUtils.generateTempFile();
                                if (SignPdfSynchronous.addPageEmpty(fileInfo.fileByteArray, temp, displayConfig)) {
                                    filePath = temp;
                                }
                            }

                            fileInfo.pdfSig = new SignPdfFileAdvance();
                            // The SignPdfFileAdvance instance is kept on the file because
                            // insertSignature is later called on that same instance with the
                            // returned signature.
                            fileInfo.base64Hash = fileInfo.pdfSig.createHash(filePath, certChain, displayConfig,
                                    timestampConfig, hashAlgorithmString);
                            if (fileInfo.base64Hash == null) {
                                response.error = ObjectError.CREATE_HASH_ERROR;
                                return response;
                            }
                        } else if ("xml".equals(fileInfo.fileType)) {
                            fileInfo.xmlSignature = new SignXmlFile();
                            fileInfo.tempFile = FileUtils.generateTempFile();
                            // XML signatures use the current UTC time as signing time and null
                            // data and signature tags; the intermediate document goes to its own
                            // temporary file.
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
                                // Office files pass the current time as signing time to
                                // createHash; file types other than the ones listed get no hash in
                                // this block.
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
                            List<FileInfo> credentialFileInfoList = null;
                            // Files are grouped by credential id in input order, since one sign
                            // request is sent per credential; e.g. files A, B, C with credentials
                            // k1, k2, k1 give k1 → [A, C] and k2 → [B].
                            if (fileInfoMap.containsKey(fileInfo.credentialId)) {
                                credentialFileInfoList = fileInfoMap.get(fileInfo.credentialId);
                                if (credentialFileInfoList != null) {
                                    fileInfoMap.remove(fileInfo.credentialId);
                                    credentialFileInfoList.add(fileInfo);
                                    fileInfoMap.put(fileInfo.credentialId, credentialFileInfoList);
                                }
                            } else {
                                credentialFileInfoList = new ArrayList<FileInfo>();
                                credentialFileInfoList.add(fileInfo);
                                fileInfoMap.put(fileInfo.credentialId, credentialFileInfoList);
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

                // One SignHashRequestBO per credential, holding all of that credential's hashes
                // and documents.
                List<SignHashRequestBO> requestList = new ArrayList<>();
                for (Map.Entry<String, List<FileInfo>> kvp : fileInfoMap.entrySet()) {
                    String credentialId = kvp.getKey();
                    List<FileInfo> credentialFileInfoList = kvp.getValue();

                    // The description is sent as base64 of at most 100 characters, cut like the
                    // document names; a 40-character ASCII text, the most validation allows,
                    // encodes to 56 characters and is sent whole.
                    String dataDisplayString = "Ky VB tu PM MySign Desktop";
                    if (objectRequest.dataDisplay != null && objectRequest.dataDisplay.length() != 0) {
                        dataDisplayString = objectRequest.dataDisplay;
                    }
                    int length = dataDisplayString.length();
                    String dataDisplay = CommonUtils.encodeStringToBase64(dataDisplayString);
                    while (dataDisplay.length() > 100) {
                        dataDisplay = CommonUtils.encodeStringToBase64(dataDisplayString.substring(0, length--) + "...");
                    }

                    // Hashes and documents are placed at the same index, so signature i in the
                    // reply belongs to entry i of credentialFileInfoList.
                    String[] hashList = new String[credentialFileInfoList.size()];
                    DocumentBO[] documents = new DocumentBO[credentialFileInfoList.size()];
                    for (int i = 0; i < credentialFileInfoList.size(); i++) {
                        FileInfo fileInfo = credentialFileInfoList.get(i);
                        hashList[i] = fileInfo.base64Hash;
                        documents[i] = fileInfo.document;
                    }

                    // The hash algorithm identifier is chosen from the first hash's base64 length:
                    // 28 characters, the encoding of 20 bytes, keeps the first identifier, and any
                    // other length, such as 44 for 32 bytes, selects the second. Every hash in the
                    // request is labelled with that one choice.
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
                    // numSignatures equals the number of documents for this credential.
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
                // Time already used is taken off the caller's timeout; e.g. 60000 ms with 12500 ms
                // elapsed leaves 47500 ms. A budget already spent gives zero or a negative value.
                int timeoutNew = timeout - (int) diff;
                logger.info("timeoutNew is " + timeoutNew + " ms");

                // Step 3 - Ký hash file
                // Call CA API SIGN HASH
                SignHashListResponseBO signHashListResponseBO = CloudCAApi.signHashAsync(requestList,
                        "https://signing.example:8773", response.access_token, timeoutNew, configSystem.configConnectNetwork);
                // The sign call uses the cloud access token from the login above.
                if (signHashListResponseBO == null) {
                    logger.error("Ký không thành công. signHashListResponseBO == null");
                    response.error = ObjectError.SIGN_HASH_BASE64_MYSIGN_ERROR;
                    return response;
                }

                // The reply must contain one result per request; anything else fails the batch,
                // with the service's error code mapped when present.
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
                // Results are matched to credentials by position: j counts entries in the map's
                // iteration order, the same order in which requests were built, so fileInfoMap
                // must not change between the two loops.
                for (Map.Entry<String, List<FileInfo>> kvp : fileInfoMap.entrySet()) {
                    List<FileInfo> credentialFileInfoList = kvp.getValue();

                    SignHashResponseBO signHashResponseBO = signatureListRequestList.get(j);
                    // Each signature and the shared transaction id go to the file at the same
                    // index within the credential's list.
                    for (int i = 0; i < signHashResponseBO.signatures.length; i++) {
                        FileInfo fileInfo = credentialFileInfoList.get(i);
                        fileInfo.signatureBase64 = signHashResponseBO.signatures[i];
                        fileInfo.transactionId = signHashResponseBO.transactionId;
                    }
                    j++;
                }

                // Insert chữ ký số
                for (Map.Entry<String, List<FileInfo>> kvp : fileInfoMap.entrySet()) {
                    List<FileInfo> credentialFileInfoList = kvp.getValue();

                    for (int i = 0; i < credentialFileInfoList.size(); i++) {
                        FileInfo fileInfo = credentialFileInfoList.get(i);

                        // Signatures go into each file's prepared document through the signer
                        // object created with its hash; only the PDF call reports failure
                        // directly, so every type is then checked by the existence of its output
                        // file.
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

                        // The signed file is read back as base64 for the response before the PDF
                        // check.
                        fileInfo.signedFileBase64 = FileUtils.encodeFileToBase64Binary(fileInfo.outputName);

                        // Each signed PDF must pass a check of its last signature, with unsigned
                        // files not allowed, before the batch continues.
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
                // Signed files are returned in the order they were sent, since this loop follows
                // fileInfoList, not the credential groups.
                for (int i = 0; i < fileInfoList.size(); i++) {
                    FileInfo fileInfo = fileInfoList.get(i);
                    response.signedFileBase64List.add(fileInfo.signedFileBase64);

                    try {
                        // Copies go to SIGNED_FILE_FOLDER_PATH/userId/yyyyMMdd/transactionId/,
                        // named after the document with a random six-character suffix and its
                        // type, e.g. report_ab12cd.pdf.
                        String folderDestPath = Constants.SIGNED_FILE_FOLDER_PATH + Constants.FILE_SEPARATOR +
                                objectRequest.userId + Constants.FILE_SEPARATOR
                                + DateTimeUtils.convertDateTimeToString(new Date(), "yyyyMMdd")
                                + Constants.FILE_SEPARATOR
                                + fileInfo.transactionId;

                        String fileDestPath = folderDestPath + Constants.FILE_SEPARATOR
                                + FilenameUtils.getBaseName(fileInfo.docName) + "_"
                                + CommonUtils.randomString(6, true) + "." + fileInfo.fileType;

                        // A new random suffix is drawn until the name is unused.
                        while (new File(fileDestPath).exists()) {
                            fileDestPath = folderDestPath + Constants.FILE_SEPARATOR
                                    + FilenameUtils.getBaseName(fileInfo.docName) + "_"
                                    + CommonUtils.randomString(6, true) + "." + fileInfo.fileType;
                        }

                        String userFolderPath = Constants.SIGNED_FILE_FOLDER_PATH + Constants.FILE_SEPARATOR
                                + objectRequest.userId;
                        // A destination that resolves outside the user's signed-file folder is
                        // skipped without an error; that file's signed content is already in the
                        // response, it is only not saved or reported.
                        if (!isInsideFolder(Constants.SIGNED_FILE_FOLDER_PATH, userFolderPath)
                                || !isInsideFolder(userFolderPath, fileDestPath)) {
                            logger.error("Destination path is outside the signed file folder: " + fileDestPath);
                            continue;
                        }

                        // After a successful copy the saved path is set on the file and the
                        // account API is told about it; a failed remote update fails the whole
                        // response even though signing succeeded.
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
                        response.error = ObjectError.UPDATE_FILE_INFO_ERROR;
                        return response;
                    }
                }

                // Success is a null error with signedFileBase64List and the cloud token filled in.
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



	
	
	/**
	 * Requests a transaction report of type month or day from the account API and returns its
	 * content as reportTransResult.
	 */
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
			
			// reportSize must be positive and reportSizeRemoved not negative; the API is asked for
			// their sum, e.g. 50 and 10 request 60 entries.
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
				
				// The report call runs with the proxy configured from the token subject's
				// settings.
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

				// A successful reply without data is still an EXPORT_REPORT_TRANS_ERROR.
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
				
				// Returns the agency list from the account API after the usual token,
				// configuration and proxy steps; a successful reply without data gives
				// GET_AGENCY_LIST_ERROR.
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
				response.error = ObjectError.GET_AGENCY_LIST_ERROR;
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
			
			// Searches the user's signing transactions after checking every filter: status,
			// agency, file type, both dates and a page size of 1 to 100. The results are then
			// marked with whether their signed files exist on this machine.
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
				
				// The request's page number is passed through without a check of its own.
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
								// A link is marked present only when its server type is "local",
								// its URL contains SIGNED_FILE_FOLDER_PATH as text and the file
								// exists; a present link marks its file and transaction present
								// too. Flags start false, so any value sent by the server is
								// replaced.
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
				
				// The whole search page is returned with the presence flags filled in.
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

			// Returns the contents of signed files named in the client's fileList JSON. Only files
			// and links whose exist flags are set in that JSON are considered; for each such file
			// the first local link inside the signed-file folder whose file exists is read into
			// fileBase64, and the list is returned with those contents filled in.
			if(!checkFileListValid(objectRequest)) {
				response.error = ObjectError.GET_SIGNED_FILE_ERROR;
				return response;
			}
			
			ObjectMapper mapper = new ObjectMapper();
			
			mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS , false);
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			
			List<FileInfoBO> fileList = mapper.readValue(objectRequest.fileList, new TypeReference<List<FileInfoBO>>(){});

			// A null or empty list gives GET_SIGNED_FILE_ERROR.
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
															// Besides the text test above, the canonical
															// containment check keeps reads inside the
															// signed-file folder; a URL that only contains the
															// folder path as text, or climbs out with .., is
															// skipped.
															if(isInsideFolder(signedFileFolderPath, linkBO.url) && (new File(linkBO.url)).exists()) {
																String signedFileBase64 = FileUtils.encodeFileToBase64Binary(linkBO.url);
																if(signedFileBase64 != null) {
																	fileInfoBO.fileBase64 = signedFileBase64;
																	// The first readable link wins; when encoding
																	// returns null, the file's type is taken from the
																	// link's extension and the next link is tried.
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
				
				// The same list objects the client sent are returned, with fileBase64 or type
				// filled in where found.
				response.fileList = fileList;
				
				return response;
			}catch(Exception e) {
				logger.error(e.getMessage(),e);
				response.error = ObjectError.GET_SIGNED_FILE_ERROR;
				return response;
			}
			
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			response.setError(ObjectError.PROCESS_ERROR);
			return response;
		}

	}

	/**
	 * Tells whether filePath lies strictly inside folderPath after both are made canonical,
	 * resolving ".." and symbolic links. Path.startsWith compares whole name elements, so base2/a
	 * is not inside base; the folder itself does not count; and an I/O error while resolving
	 * counts as outside.
	 */
	private static boolean isInsideFolder(String folderPath, String filePath) {
		try {
			File base = new File(folderPath).getCanonicalFile();
			File file = new File(filePath).getCanonicalFile();
			return file.toPath().startsWith(base.toPath()) && !file.equals(base);
		} catch (IOException e) {
			return false;
		}
	}



    @RequestMapping(value = "/downloadSearchTransResult", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse downloadSearchTransResult(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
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

            if (!checkLoginAccessTokenValid(objectRequest)) {
                response.error = ObjectError.ACCESS_TOKEN_INVALID;
                return response;
            }

            if (!checkSearchStatusValid(objectRequest)) {
                response.error = ObjectError.SEARCH_STATUS_INVALID;
                return response;
            }

            if (!checkSearchAgencyValid(objectRequest)) {
                response.error = ObjectError.SEARCH_AGENCY_INVALID;
                return response;
            }

            if (!checkSearchFileTypeValid(objectRequest)) {
                response.error = ObjectError.SEARCH_FILE_TYPE_INVALID;
                return response;
            }

            if (!checkDateToValid(objectRequest)) {
                response.error = ObjectError.DATE_TO_INVALID;
                return response;
            }

            if (!checkDateFromValid(objectRequest)) {
                response.error = ObjectError.DATE_FROM_INVALID;
                return response;
            }

            AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);
            Date now = new Date();
            // token expiry is given in seconds
            if (login_access_token_current.exp < (now.getTime() / 1000L)) {
                response.error = ObjectError.SESSION_EXPIRED;
                return response;
            }

            try {
                ConfigSystem configSystem = readConfig(login_access_token_current.sub);

                configProxy(configSystem);

                // The search is run with page size Integer.MAX_VALUE on page 0 so that every match
                // comes back at once; the request's own searchSize is neither used nor checked.
                SearchTransResponseBO result = MySignApi.searchTrans("https://signing-api.example:8778", objectRequest.dateFrom, objectRequest.dateTo, objectRequest.searchAgency,
                        objectRequest.searchStatus, objectRequest.searchFileType, Integer.MAX_VALUE, 0,
                        objectRequest.loginAccessToken, objectRequest.timeout, configSystem.configConnectNetwork);

                if (result == null) {
                    response.error = ObjectError.SEARCH_TRANS_ERROR;
                    return response;
                } else if (!result.success) {
                    logger.error("ERROR searchTrans: \nError: " + result.message + "\nError: " + result.code);
                    if (result.code != null) {
                        ObjectError error = MySignApi.parseErrorCode(result.code, result.message);
                        if (error != null) {
                            response.error = error;
                            return response;
                        } else {
                            response.error = ObjectError.SEARCH_TRANS_ERROR;
                            return response;
                        }
                    } else {
                        response.error = ObjectError.SEARCH_TRANS_ERROR;
                        return response;
                    }
                } else if (result.data == null) {
                    response.error = ObjectError.SEARCH_TRANS_ERROR;
                    return response;
                }

                // Each transaction becomes one export row built from the fields below.
                List<TranInfoExportBO> tranInfoExportBOList = new ArrayList<>();

                if (result.data.content != null && result.data.content.size() != 0) {
                    for (int i = 0; i < result.data.content.size(); i++) {
                        TranInfoBO tranInfoBO = result.data.content.get(i);
                        if (tranInfoBO != null) {
                            TranInfoExportBO tranInfoExportBO = new TranInfoExportBO();

                            // Row numbers follow the position in the result, so a null transaction
                            // leaves a gap, e.g. rows 1 and 3.
                            tranInfoExportBO.index = i + 1;

                            tranInfoExportBO.id = tranInfoBO.id;

                            tranInfoExportBO.description = tranInfoBO.description;

                            // The description is shown decoded from base64; a null decode result
                            // keeps the raw text.
                            tranInfoExportBO.description = CommonUtils.decodeBase64ToString(tranInfoBO.description);
                            if (tranInfoExportBO.description == null) {
                                tranInfoExportBO.description = tranInfoBO.description;
                            }

                            tranInfoExportBO.status_message = tranInfoBO.status_message;
                            tranInfoExportBO.device_name = tranInfoBO.device_name;
                            tranInfoExportBO.app_name = tranInfoBO.app_name;

                            try {
                                // Creation time is reformatted from yyyy-MM-dd HH:mm:ss to
                                // dd-MM-yyyy HH:mm:ss; a parse error is logged and leaves the
                                // field unset.
                                Date myDate = DateTimeUtils.convertStringToTime(tranInfoBO.created_date, "yyyy-MM-dd HH:mm:ss");
                                tranInfoExportBO.created_date = DateTimeUtils.convertDateTimeToString(myDate, "dd-MM-yyyy HH:mm:ss");
                            } catch (Exception e) {
                                logger.error(e);
                            }

                            tranInfoExportBO.fileNameList = "";
                            List<String> fileList = new ArrayList<>();
                            if (tranInfoBO.datas != null && tranInfoBO.datas.size() != 0) {
                                for (String data : tranInfoBO.datas) {
                                    String decode = CommonUtils.decodeBase64ToString(data);
                                    if (decode != null) {
                                        // File names are numbered by their position, e.g. "1.
                                        // a.pdf" and "2. b.xml", and joined with line breaks into
                                        // one cell.
                                        fileList.add("" + (fileList.size() + 1) + ". " + decode);
                                    } else {
                                        fileList.add("" + (fileList.size() + 1) + ". " + data);
                                    }
                                }

                                tranInfoExportBO.fileNameList = String.join("\n", fileList);
                            }

                            tranInfoExportBO.fileTypeList = "";
                            List<String> fileTypeList = new ArrayList<>();
                            if (tranInfoBO.list_file != null && tranInfoBO.list_file.size() != 0) {
                                for (FileInfoBO fileInfoBO : tranInfoBO.list_file) {
                                    if (fileInfoBO != null) {
                                        String type = "";
                                        // The type shown prefers origin_type, then type, both
                                        // trimmed; with neither it is "other", written as "Khác".
                                        if (fileInfoBO.origin_type != null && fileInfoBO.origin_type.trim().length() != 0) {
                                            type = fileInfoBO.origin_type.trim();
                                        } else if (fileInfoBO.type != null && fileInfoBO.type.trim().length() != 0) {
                                            type = fileInfoBO.type.trim();
                                        } else {
                                            type = "other";
                                        }

                                        if ("other".equals(type)) {
                                            fileTypeList.add("" + (fileTypeList.size() + 1) + ". " + "Khác");
                                        } else {
                                            fileTypeList.add("" + (fileTypeList.size() + 1) + ". " + type);
                                        }
                                    }
                                }

                                tranInfoExportBO.fileTypeList = String.join("\n", fileTypeList);
                            }

                            tranInfoExportBOList.add(tranInfoExportBO);
                        }
                    }
                }

                // The export folder is SEARCH_EXPORT_FOLDER_PATH/userId/yyyyMMdd.
                String folderDestPath = Constants.SEARCH_EXPORT_FOLDER_PATH + Constants.FILE_SEPARATOR
                        + objectRequest.userId + Constants.FILE_SEPARATOR + DateTimeUtils.convertDateTimeToString(new Date(), "yyyyMMdd");

                File exportBaseFolder = new File(Constants.SEARCH_EXPORT_FOLDER_PATH + Constants.FILE_SEPARATOR).getCanonicalFile();
                File exportDestFolder = new File(folderDestPath).getCanonicalFile();
                // A null userId, or one that makes the export folder resolve to the base folder
                // itself or outside it, is refused with SEARCH_TRANS_ERROR.
                if (objectRequest.userId == null || exportDestFolder.equals(exportBaseFolder)
                        || !exportDestFolder.toPath().startsWith(exportBaseFolder.toPath())) {
                    response.error = ObjectError.SEARCH_TRANS_ERROR;
                    return response;
                }

                // The name uses hhmmss, a 12-hour clock, plus a random six-character suffix; the
                // loop below redraws until the name is free.
                String fileDestPath = folderDestPath + Constants.FILE_SEPARATOR + "search_export_" + DateTimeUtils.convertDateTimeToString(new Date(), "yyyyMMdd_hhmmss")
                        + "_" + CommonUtils.randomString(6, true) + ".xls";

                // pick a file name that is not taken yet
                while (new File(fileDestPath).exists()) {
                    fileDestPath = folderDestPath + Constants.FILE_SEPARATOR + "search_export_" + DateTimeUtils.convertDateTimeToString(new Date(), "yyyyMMdd_hhmmss")
                            + "_" + CommonUtils.randomString(6, true) + ".xls";
                }

                // Creates the dated export folder if needed before the workbook is written.
                FileUtils.checkExistOrCreateFolder(folderDestPath);

                HSSFWorkbook hssfwb = null;
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                hssfwb = FileUtils.exportReport(tranInfoExportBOList);
                // The workbook is written to memory first and then copied to the file in
                // try-with-resources, which closes the file stream.
                hssfwb.write(os);
                try (FileOutputStream fileOutputStream = new FileOutputStream(fileDestPath)) {
                    os.writeTo(fileOutputStream);
                }
                os.flush();

                // The exported file stays in the export folder; the response carries its base64
                // content.
                if (new File(fileDestPath).exists()) {
                    String fileBase64 = FileUtils.encodeFileToBase64Binary(fileDestPath);

                    if (fileBase64 != null) {
                        response.fileBase64 = fileBase64;
                        return response;
                    }
                }

                response.error = ObjectError.SEARCH_TRANS_ERROR;
                return response;
            } catch (Exception e) {
                logger.error(e.getMessage(), e);

                response.error = ObjectError.SEARCH_TRANS_ERROR;
                return response;
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);

            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }

    /**
     * Forces the file type to png whatever the request says and converts through convertFile;
     * convertFileJpgToPdf does the same with jpg.
     */
    @RequestMapping(value = "/convertFilePngToPdf", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse convertFilePngToPdf(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if (!isValidRequest(request)) {
            return null;
        }

        if (objectRequestSimple == null) {
            return null;
        }

        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        if (objectRequest != null) {
            objectRequest.setFileType("png");
        }

        return convertFile(objectRequest);
    }

    @RequestMapping(value = "/convertFileJpgToPdf", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse convertFileJpgToPdf(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
        if (!isValidRequest(request)) {
            return null;
        }

        if (objectRequestSimple == null) {
            return null;
        }

        ObjectRequest objectRequest = objectRequestSimple.getObjectRequest();
        if (objectRequest != null) {
            objectRequest.setFileType("jpg");
        }

        return convertFile(objectRequest);
    }

    public static ObjectResponse convertFile(ObjectRequest objectRequest) {
        ObjectResponse response = new ObjectResponse();
        try {
            // Converts a base64 PNG or JPG to PDF and returns the PDF as base64 with its page
            // count. Only the session is checked, no access token. The image is written to a
            // temporary file, FileUtils.image2Pdf writes the PDF to another, and the PDF is opened
            // to count pages; other types give FILE_TYPE_INVALID.
            if (!checkSessionIDValid(objectRequest)) {
                response.error = ObjectError.SESSION_ID_INVALID;
                return response;
            } else if (objectRequest == null || objectRequest.getFileBase64() == null) {
                response.error = ObjectError.FILE_BASE64_NULL;
                return response;
            }

            String fileType = objectRequest.getFileType();
            if (fileType == null || fileType.trim().length() == 0) {
                response.error = ObjectError.FILE_TYPE_NULL;
                return response;
            }

            // Type matching trims and ignores case: " PNG " is handled as png.
            fileType = fileType.trim().toLowerCase();
            logger.info("Convert to fileType: " + fileType);
            switch (fileType) {
                case "png":
                case "jpg": {
                    byte[] fileByteArray = null;
                    try {
                        // A null or empty decode result is refused further down as
                        // FILE_BASE64_INVALID.
                        fileByteArray = Base64.decodeBase64(objectRequest.getFileBase64());
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);

                        response.error = ObjectError.FILE_BASE64_INVALID;
                        return response;
                    }

                    if (fileByteArray != null && fileByteArray.length != 0) {
                        // The image is written to a temporary file because image2Pdf works on file
                        // paths.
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
                            } else if (!new File(inputFile).exists()) {
                                response.error = ObjectError.SELECT_FILE_ERROR_NOT_EXISTS;
                                return response;
                            }

                            logger.info("Write to inputFile SUCCESS: " + inputFile);

                            String fileBase64 = null;
                            String outputName = FileUtils.generateTempFile();
                            logger.info("Convert to outputName: " + outputName);

                            String convertResult = "error";
                            switch (fileType) {
                                case "png":
                                case "jpg":
                                    // a non-null result is the conversion error message
                                    convertResult = FileUtils.image2Pdf(inputFile, outputName);
                                    if (convertResult != null) {
                                        logger.error("convertResult ERROR: " + convertResult);

                                        response.error = ObjectError.CONVERT_FILE_ERROR;
                                        return response;
                                    }

                                    logger.info("Convert to base64: " + outputName);
                                    fileBase64 = FileUtils.encodeFileToBase64Binary(outputName);
                                    logger.info("Convert to base64 SUCCESS: " + outputName);

                                    // fileBase64 is set before the PDF is opened, so a PDF that
                                    // then fails to open is returned with its content and
                                    // FILE_PDF_INVALID.
                                    if (fileBase64 != null && fileBase64.length() != 0 && outputName != null) {
                                        response.fileBase64 = fileBase64;

                                        PdfReader reader = null;
                                        try {
                                            try {
                                                reader = new PdfReader(outputName);
                                            } catch (Exception e) {
                                                logger.error(e.getMessage(), e);
                                                response.error = ObjectError.FILE_PDF_INVALID;
                                            }

                                            logger.info("Convert to outputName SUCCESS: " + outputName);
                                            if (reader != null) {
                                                int numberOfPages = reader.getNumberOfPages();
                                                response.numberOfPages = numberOfPages;

                                                if (fileType.equals("doc") || fileType.equals("docx")
                                                        || fileType.equals("xls") || fileType.equals("xlsx")
                                                        || fileType.equals("ppt") || fileType.equals("pptx")) {
                                                    response.positionExtraSignatureList = getPositionExtraSignatureList(reader);
                                                    response.positionMainSignatureList = getPositionMainSignatureList(reader);
                                                    response.maxWidthPage = getMaxWidthPage(reader);
                                                }
                                            } else {
                                                response.error = ObjectError.FILE_PDF_INVALID;
                                            }

                                            return response;
                                        } finally {
                                            if (reader != null) {
                                                reader.close();
                                            }
                                        }
                                    } else {
                                        response.error = ObjectError.CONVERT_FILE_ERROR;
                                        return response;
                                    }

                                default: {
                                    response.error = ObjectError.FILE_TYPE_INVALID;
                                    return response;
                                }
                            }
                        } catch (Exception e) {
                            logger.error(e.getMessage(), e);

                            response.error = ObjectError.CONVERT_FILE_ERROR;
                            return response;
                        }
                    } else {
                        response.error = ObjectError.FILE_BASE64_INVALID;
                        return response;
                    }
                }

                default: {
                    response.error = ObjectError.FILE_TYPE_INVALID;
                    return response;
                }
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);

            response.error = ObjectError.PROCESS_ERROR;
            return response;
        }
    }

    @RequestMapping(value = "/getFilePdfExample", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse getFilePdfExample(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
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

            if (!checkLoginAccessTokenValid(objectRequest)) {
                response.error = ObjectError.ACCESS_TOKEN_INVALID;
                return response;
            }

            AccesTokenBO login_access_token_current = MySignApi.DecodeJwtToken(objectRequest.loginAccessToken);
            Date now = new Date();
            // token expiry is given in seconds
            if (login_access_token_current.exp < (now.getTime() / 1000L)) {
                response.error = ObjectError.SESSION_EXPIRED;
                return response;
            }

            try {
                // Returns the example PDF at EXAMPLE_PDF_FILE_PATH with suggested signature
                // positions, widest page, page sizes and isValid true.
                String filePath = Constants.EXAMPLE_PDF_FILE_PATH;

                try {
                    if (new File(filePath).exists()) {
                        String fileBase64 = FileUtils.encodeFileToBase64Binary(filePath);
                        if (fileBase64 != null) {
                            response.fileBase64 = fileBase64;

                            PdfReader reader = null;
                            try {
                                try {
                                    reader = new PdfReader(filePath);
                                } catch (Exception e) {
                                    logger.error(e.getMessage(), e);
                                    response.error = ObjectError.FILE_PDF_INVALID;
                                }

                                if (reader == null) {
                                    response.error = ObjectError.FILE_PDF_INVALID;
                                } else {
                                    int numberOfPages = reader.getNumberOfPages();
                                    response.numberOfPages = numberOfPages;

                                    // A document without pages does not return here and falls
                                    // through to PROCESS_ERROR.
                                    if (numberOfPages > 0) {
                                        response.positionExtraSignatureList = getPositionExtraSignatureList(reader);
                                        response.positionMainSignatureList = getPositionMainSignatureList(reader);
                                        response.maxWidthPage = getMaxWidthPage(reader);
                                        response.pageSizeList = getPageSizeList(reader);
                                        response.isValid = true;

                                        return response;
                                    }
                                }
                            } catch (Exception e) {
                                logger.error(e.getMessage(), e);
                                response.error = ObjectError.FILE_PDF_INVALID;
                            } finally {
                                if (reader != null) {
                                    reader.close();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }

                // Any path that did not return with the example data, such as an absent file, a
                // read failure or a document without pages, ends with PROCESS_ERROR, replacing an
                // earlier FILE_PDF_INVALID.
                response.error = ObjectError.PROCESS_ERROR;
                return response;

            } catch (Exception e) {
                logger.error(e.getMessage(), e);

                response.error = ObjectError.PROCESS_ERROR;
                return response;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);

            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }

    /**
     * Checks only the local caller and the session id; a registered session gets an empty response
     * with no error.
     */
    @RequestMapping(value = "/test", method = {RequestMethod.GET, RequestMethod.POST})
    public static ObjectResponse test(ObjectRequestSimple objectRequestSimple, HttpServletRequest request) {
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

            return response;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);

            response.setError(ObjectError.PROCESS_ERROR);
            return response;
        }
    }

}
