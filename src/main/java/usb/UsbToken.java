/*
 * Token discovery and certificate reading go in a fixed order of calls. init scans the per-OS
 * module list and returns the tokens found; initPKCS11 selects one token; connectUSBToken opens a
 * session on it; getCertificatesInUSBToken reads through that session; getCertInfoListInUSBToken
 * parses the results; and disconnectUSBToken ends the session. currentToken and currentSession are
 * static and shared by every caller, so a second selection replaces the first. The reading methods
 * depend on the earlier steps having succeeded.
 */
package usb;

import constant.PluginConstant;
import iaik.pkcs.pkcs11.DefaultInitializeArgs;
import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.TokenInfo;
import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import os.OperatingSystem;
import os.OperatingSystemNames;

/**
 * Finds the USB tokens through the PKCS#11 modules of the token drivers the program knows, and
 * reads their certificates without login. The token being read (initPKCS11) and its session
 * (connectUSBToken) are static, so one token is read at a time.
 */
public class UsbToken {

    private static Logger logger = LogManager.getLogger(UsbToken.class);

    // Driver name and PKCS#11 module path, per OS. Modules whose file is missing are skipped.
    private static final String[][] WINDOWS_LIBS = {
        {"SafeNet eToken", "C:\\Windows\\System32\\eTPKCS11.dll"},
        {"OpenSC", "C:\\Windows\\System32\\opensc-pkcs11.dll"},
        {"OpenSC", "C:\\Program Files\\OpenSC Project\\OpenSC\\pkcs11\\opensc-pkcs11.dll"},
        {"SoftHSM2", "C:\\SoftHSM2\\lib\\softhsm2-x64.dll"},
    };
    /**
     * Modules are tried in array order, so when two tokens share a label, the token from the
     * earlier module keeps the plain label.
     */
    private static final String[][] LINUX_LIBS = {
        {"SoftHSM2", "/usr/lib/softhsm/libsofthsm2.so"},
        {"OpenSC", "/usr/lib/x86_64-linux-gnu/opensc-pkcs11.so"},
        {"OpenSC", "/usr/lib/opensc-pkcs11.so"},
        {"SafeNet eToken", "/usr/lib/libeTPkcs11.so"},
    };
    private static final String[][] MACOS_LIBS = {
        {"OpenSC", "/Library/OpenSC/lib/opensc-pkcs11.so"},
        {"SoftHSM2", "/usr/local/lib/softhsm/libsofthsm2.so"},
        {"SafeNet eToken", "/usr/local/lib/libeTPkcs11.dylib"},
    };

    /**
     * Set only by initPKCS11, and null after it fails; connectUSBToken reads it.
     */
    private static USBTokenInfo currentToken = null;
    /**
     * At most one open session; connectUSBToken replaces it, and disconnectUSBToken closes it and
     * sets it back to null.
     */
    private static Session currentSession = null;

    // token name -> USBTokenInfo, in the order the modules and slots were found
    private Map<String, USBTokenInfo> tokenMap = null;

    /**
     * Opens every known module that exists and lists the slots holding an initialized token. A
     * module that fails to load is logged and skipped.
     */
    public static UsbToken init() {
        UsbToken usbToken = new UsbToken();
        Map<String, USBTokenInfo> map = new LinkedHashMap<>();
        for (String[] lib : getLibList()) {
            // A missing module file means the driver is not installed; it is skipped without
            // logging.
            if (!new File(lib[1]).exists()) {
                continue;
            }
            try {
                Module module = Module.getInstance(lib[1]);
                // The JDK loads each module file once and shares it, also with SunPKCS11; a module
                // already initialized there is not initialized again.
                module.initialize(new DefaultInitializeArgs());
                // Only slots that currently hold a token are listed; empty readers are left out.
                for (Slot slot : module.getSlotList(Module.SlotRequirement.TOKEN_PRESENT)) {
                    Token token = slot.getToken();
                    TokenInfo tokenInfo = token.getTokenInfo();
                    // A token never initialized holds nothing and opens no session.
                    if (!tokenInfo.isTokenInitialized()) {
                        continue;
                    }
                    // PKCS#11 labels are fixed-length and padded with blanks, so they are trimmed
                    // before being used as map keys.
                    String tokenName = tokenInfo.getLabel().trim();
                    // A repeated label gets the driver name and slot id appended: a second "Token
                    // A" on driver X, slot 2 becomes "Token A (X 2)", so map.put does not
                    // overwrite the first.
                    if (map.containsKey(tokenName)) {
                        tokenName = tokenName + " (" + lib[0] + " " + slot.getSlotID() + ")";
                    }
                    map.put(tokenName, new USBTokenInfo(lib[0], lib[1], tokenName, token));
                }
            } catch (Throwable ex) {
                // Throwable also catches link errors from loading a native module, so one broken
                // driver does not stop the scan of the rest.
                logger.error("Load PKCS#11 module failed: " + lib[1], ex);
            }
        }
        // Callers test for null, not for an empty map, to learn that no token was found.
        usbToken.tokenMap = map.isEmpty() ? null : map;
        return usbToken;
    }

    private static String[][] getLibList() {
        OperatingSystemNames os = OperatingSystem.getSystemOS();
        if (os == OperatingSystemNames.WINDOWS) {
            return WINDOWS_LIBS;
        }
        return os == OperatingSystemNames.MACOS ? MACOS_LIBS : LINUX_LIBS;
    }

    /**
     * Null when no token was found.
     */
    public Map<String, USBTokenInfo> getTokenMap() {
        return tokenMap;
    }

    public String[] getTokenNameList(Map<String, USBTokenInfo> tokenMap) {
        // The map must not be null; the names come back in the map's discovery order.
        return tokenMap.keySet().toArray(new String[0]);
    }

    /**
     * Makes the token the one read next. "0" when its module answers, otherwise the failure.
     */
    public static String initPKCS11(USBTokenInfo token) {
        try {
            // A cheap call to the token, used only to confirm the module still answers before the
            // token is selected.
            token.getToken().getTokenInfo();
            currentToken = token;
            return "0";
        } catch (Exception ex) {
            logger.error(ex);
            currentToken = null;
            // String.valueOf turns a null exception message into "null", so a failure never
            // returns "0" or null.
            return String.valueOf(ex.getMessage());
        }
    }

    /**
     * Opens a read-only session with the current token: the session handle, or -1.
     */
    public static long connectUSBToken() {
        try {
            // Any earlier session is closed first, so only one stays open; if no token was
            // selected, the next line fails and -1 is returned.
            disconnectUSBToken();
            // A serial read-only session without login, enough to see the public objects.
            currentSession = currentToken.getToken().openSession(Token.SessionType.SERIAL_SESSION,
                    Token.SessionReadWriteBehavior.RO_SESSION, null, null);
            return currentSession.getSessionHandle();
        } catch (Exception ex) {
            logger.error(ex);
            return -1L;
        }
    }

    /**
     * The X.509 certificate objects visible without login, that is the public ones.
     */
    public static List<X509PublicKeyCertificate> getCertificatesInUSBToken() throws TokenException {
        List<X509PublicKeyCertificate> certList = new ArrayList<>();
        // Starts a search for X.509 certificate objects; connectUSBToken must have succeeded, or
        // currentSession is null here.
        currentSession.findObjectsInit(new X509PublicKeyCertificate());
        try {
            PKCS11Object[] objects;
            // Objects come back in batches of up to 16 until an empty batch marks the end.
            while ((objects = currentSession.findObjects(16)).length > 0) {
                for (PKCS11Object object : objects) {
                    certList.add((X509PublicKeyCertificate) object);
                }
            }
        } finally {
            // The search is always finalized, even after an error, so the session can start
            // another search.
            currentSession.findObjectsFinal();
        }
        return certList;
    }

    /**
     * Certificates whose value cannot be read or parsed are logged and left out.
     */
    public List<CertInfo> getCertInfoListInUSBToken(List<X509PublicKeyCertificate> certList, USBTokenInfo token) {
        List<CertInfo> list = new ArrayList<>();
        for (X509PublicKeyCertificate cert : certList) {
            try {
                // The certificate's value attribute holds its DER encoding, parsed here with the
                // JDK factory.
                byte[] der = cert.getValue().getByteArrayValue();
                X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(der));
                // Each entry is tagged with the SunPKCS11 provider type and the token it came
                // from.
                list.add(new CertInfo(x509, token, PluginConstant.TYPE_PROVIDER_SUN_PKCS11));
            } catch (Exception ex) {
                logger.error("Read certificate failed", ex);
            }
        }
        return list;
    }

    /**
     * Closes the session only: the module stays initialized, as SunPKCS11 shares it.
     */
    public static void disconnectUSBToken() {
        // Repeated calls do nothing once the session is gone.
        if (currentSession != null) {
            try {
                currentSession.closeSession();
            } catch (Exception ex) {
                logger.error(ex);
            }
            // Cleared even when closing fails, so a broken session is never reused.
            currentSession = null;
        }
    }
}
