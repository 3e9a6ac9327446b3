package iaik.pkcs.pkcs11.provider;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Provider;
import java.security.ProviderException;
import java.security.Security;
import java.util.Properties;

/**
 * Stand-in for the commercial IAIK PKCS#11 provider, which cannot be had. It keeps only what
 * usb.TokenManager calls: the constructor taking PKCS11_NATIVE_MODULE and SLOT_ID (USER_PIN is not
 * read: the caller logs in by loading the key store with the PIN), getName() and
 * getTokenManager().getKeyStore(). The work is handed on to the JDK's SunPKCS11 provider.
 */
public class IAIKPkcs11 extends Provider {

    private static int count = 0;

    private final Provider sunPkcs11;
    private final TokenManager tokenManager = new TokenManager();

    public IAIKPkcs11(Properties properties) {
        super(nextName(), "1.0", "Stand-in PKCS#11 provider over SunPKCS11");
        String module = properties.getProperty("PKCS11_NATIVE_MODULE");
        if (module == null) {
            throw new ProviderException("PKCS11 not found");
        }
        String config = "name=" + getName() + "\nlibrary=" + module;
        String slotId = properties.getProperty("SLOT_ID");
        if (slotId != null) {
            config += "\nslot=" + slotId;
        }
        try {
            sunPkcs11 = Security.getProvider("SunPKCS11").configure("--" + config);
        } catch (RuntimeException e) {
            throw new ProviderException("Initialization failed", e);
        }
    }

    private static synchronized String nextName() {
        return "IAIKPkcs11-" + (++count);
    }

    public TokenManager getTokenManager() {
        return tokenManager;
    }

    public class TokenManager {
        /**
         * A "PKCS11" key store of the token, not loaded yet.
         */
        public KeyStore getKeyStore() throws KeyStoreException {
            return KeyStore.getInstance("PKCS11", sunPkcs11);
        }
    }
}
