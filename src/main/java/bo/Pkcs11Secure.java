/*
 * Immutable holder of one PIN string, set once in the constructor and only read afterwards.
 */
package bo;

/**
 * A token PIN remembered for a session after it was entered correctly.
 */
public class Pkcs11Secure {
    private final String keyPassword;

    public Pkcs11Secure(String keyPassword) {
        this.keyPassword = keyPassword;
    }

    public String getKeyPassword() {
        return keyPassword;
    }
}
