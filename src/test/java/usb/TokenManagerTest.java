/*
 * Runs TokenManager against a real PKCS#11 token through SoftHSM2. It lists the token's
 * certificates, logs in with the right and wrong PIN, and checks the result code and key returned
 * for each. Certificates are filtered by token name, so other tokens on the machine do not change
 * the counts.
 */
package usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Runs against the SoftHSM2 token made by stubs/softhsm-token.sh: two certificates, each with its
 * RSA key, user PIN 123456.
 */
public class TokenManagerTest {

    /**
     * Only certificates whose token has this name take part in the tests.
     */
    private static final String TOKEN = "Stand-in Token";
    private static final String PIN = "123456";

    private static List<CertInfo> tokenCerts(TokenManager tokenManager) {
        List<CertInfo> certs = new ArrayList<>();
        for (CertInfo certInfo : tokenManager.getCertInfoListInAllToken()) {
            if (TOKEN.equals(certInfo.getUsbInfo().getTokenName())) {
                certs.add(certInfo);
            }
        }
        return certs;
    }

    /**
     * login returns a map that must hold exactly one entry: the key entry, or null, paired with
     * its result code.
     */
    private static Map.Entry<KeyStore.PrivateKeyEntry, PKCS11MessageCode> only(
            Map<KeyStore.PrivateKeyEntry, PKCS11MessageCode> result) {
        assertEquals(1, result.size());
        return result.entrySet().iterator().next();
    }

    @Test
    public void listsBothCertificatesOfTheToken() {
        List<CertInfo> certs = tokenCerts(new TokenManager());
        TreeSet<String> subjects = new TreeSet<>();
        for (CertInfo certInfo : certs) {
            // Every certificate must come from the SoftHSM2 library.
            assertEquals("/usr/lib/softhsm/libsofthsm2.so", certInfo.getUsbInfo().getLibPath());
            assertTrue(certInfo.getCertBO() != null);
            subjects.add(certInfo.getCert().getSubjectX500Principal().getName());
        }
        assertEquals(2, certs.size());
        assertTrue(subjects.first().contains("CN=Token User 1"));
        assertTrue(subjects.last().contains("CN=Token User 2"));
    }

    @Test
    public void loginGivesTheKeyOfTheChosenCertificateAndItSigns() throws Exception {
        TokenManager tokenManager = new TokenManager();
        byte[] data = "document".getBytes(StandardCharsets.UTF_8);
        for (CertInfo chosen : tokenCerts(tokenManager)) {
            // Logs in once for each certificate on the token.
            Map.Entry<KeyStore.PrivateKeyEntry, PKCS11MessageCode> entry = only(tokenManager.login(chosen, PIN));
            assertEquals(PKCS11MessageCode.SUCCESS, entry.getValue().getResultCode());
            // The key entry must belong to the chosen certificate, not the token's other one.
            assertArrayEquals(chosen.getCert().getEncoded(), entry.getKey().getCertificate().getEncoded());

            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(entry.getKey().getPrivateKey());
            signer.update(data);
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(chosen.getCert().getPublicKey());
            verifier.update(data);
            // A signature made with the token key and checked with the certificate's public key
            // shows the key and certificate are a pair.
            assertTrue(verifier.verify(signer.sign()));
        }
    }

    @Test
    public void wrongPinGivesNoKey() {
        TokenManager tokenManager = new TokenManager();
        CertInfo chosen = tokenCerts(tokenManager).get(0);
        Map.Entry<KeyStore.PrivateKeyEntry, PKCS11MessageCode> entry = only(tokenManager.login(chosen, "000000"));
        assertNull(entry.getKey());
        // SunPKCS11 reports a wrong PIN as "load failed"; the caller reads it as a wrong PIN
        assertEquals(PKCS11MessageCode.LOAD_FAILED, entry.getValue().getResultCode());
    }

    @Test
    public void unreadableKeyGivesGetKeyError() {
        // Overriding key reading to throw shows how login reports a failure after the PIN is
        // accepted.
        TokenManager tokenManager = new TokenManager() {
            @Override
            public List<KeyStore.PrivateKeyEntry> getAllPrivateKeyEntry() throws Exception {
                throw new Exception("token read failed");
            }
        };
        CertInfo chosen = tokenCerts(tokenManager).get(0);
        Map.Entry<KeyStore.PrivateKeyEntry, PKCS11MessageCode> entry = only(tokenManager.login(chosen, PIN));
        assertNull(entry.getKey());
        // The key is null and the code is GET_KEY_TOKEN_ERROR, not LOAD_FAILED, so the caller can
        // tell it apart from a wrong PIN.
        assertEquals(PKCS11MessageCode.GET_KEY_TOKEN_ERROR, entry.getValue().getResultCode());
    }
}
