package utils;

import bo.InvalidReason;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe cache of OCSP results per certificate pair. Expired entries are evicted only when
 * get reads them; nothing removes them in the background.
 */
public class OcspCache {

    // Cache entry for OCSP responses
    public static class OcspCacheEntry {
        private final boolean isValid;
        private final InvalidReason invalidReason;
        private final long expireAt;

        public OcspCacheEntry(boolean isValid, InvalidReason invalidReason, long expireAt) {
            this.isValid = isValid;
            this.invalidReason = invalidReason;
            this.expireAt = expireAt;
        }

        public boolean isValid() {
            return isValid;
        }

        public InvalidReason getInvalidReason() {
            return invalidReason;
        }

        public long getExpireAt() {
            return expireAt;
        }
    }

    private final ConcurrentHashMap<String, OcspCacheEntry> cache = new ConcurrentHashMap<>();
    private final long cacheDurationMillis;

    /**
     * Constructor to initialize the OCSP cache with a fixed duration for cache entries.
     *
     * @param cacheDurationMillis Duration to keep entries in the cache in milliseconds.
     */
    public OcspCache(long cacheDurationMillis) {
        // A zero or negative duration is rejected, since every entry would expire as soon as it
        // was stored.
        if (cacheDurationMillis <= 0) {
            throw new IllegalArgumentException("Cache duration must be greater than zero.");
        }
        this.cacheDurationMillis = cacheDurationMillis;
    }

    /**
     * Generates the SHA-256 fingerprint of a certificate for use in the cache key.
     *
     * @param certificate The X509Certificate to generate fingerprint for.
     * @return SHA-256 fingerprint as a hex string.
     */
    private static String getCertificateFingerprint(X509Certificate certificate) {
        try {
            byte[] encoded = certificate.getEncoded();
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            byte[] hash = sha256.digest(encoded);
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // %02X keeps leading zeros and prints bytes unsigned, so 5 becomes "05" and -1
                // becomes "FF".
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | CertificateEncodingException ex) {
            // Encoding failures reach callers of get, set and remove as unchecked exceptions.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Builds the cache key using EE certificate serial, fingerprint, and issuer certificate serial.
     *
     * @param eeCert     The EE X509Certificate.
     * @param issuerCert The issuer X509Certificate.
     * @return Cache key as a string.
     */
    private static String buildCacheKey(X509Certificate eeCert, X509Certificate issuerCert) {
        String eeSerial = eeCert.getSerialNumber().toString(16);
        String eeFingerprint = getCertificateFingerprint(eeCert);
        String issuerSerial = issuerCert.getSerialNumber().toString(16);
        // Key format is eeSerialHex:fingerprint:issuerSerialHex, e.g. serial 255 gives "ff", then
        // 64 uppercase hex digits, then the issuer serial.
        return eeSerial + ":" + eeFingerprint + ":" + issuerSerial;
    }

    /**
     * Retrieves the OCSP cache entry for the given certificate and issuer.
     *
     * @param eeCert     The EE X509Certificate.
     * @param issuerCert The issuer X509Certificate.
     * @return The cached OcspCacheEntry if present and not expired, otherwise null.
     */
    public OcspCacheEntry get(X509Certificate eeCert, X509Certificate issuerCert) {
        String key = buildCacheKey(eeCert, issuerCert);
        OcspCacheEntry entry = cache.get(key);
        if (entry == null) {
            return null;
        }
        // Strict comparison: at exactly expireAt the entry already counts as expired.
        if (System.currentTimeMillis() < entry.getExpireAt()) {
            return entry;
        }
        // Two-argument remove deletes only while the key still maps to this expired entry, so a
        // fresh entry written by a concurrent set survives.
        cache.remove(key, entry);
        return null;
    }

    /**
     * Stores the validity status and reason for the given certificate and issuer in the cache.
     *
     * @param eeCert         The EE X509Certificate.
     * @param issuerCert     The issuer X509Certificate.
     * @param isValid        Whether the certificate is valid.
     * @param invalidReason  The reason if invalid.
     */
    public void set(X509Certificate eeCert, X509Certificate issuerCert, boolean isValid, InvalidReason invalidReason) {
        String key = buildCacheKey(eeCert, issuerCert);
        // Expiry is fixed at write time; calling set again replaces the entry and restarts the
        // full duration.
        OcspCacheEntry entry = new OcspCacheEntry(isValid, invalidReason, System.currentTimeMillis() + cacheDurationMillis);
        cache.put(key, entry);
    }

    /**
     * Removes the cache entry for the given certificate and issuer.
     *
     * @param eeCert     The EE X509Certificate.
     * @param issuerCert The issuer X509Certificate.
     */
    public void remove(X509Certificate eeCert, X509Certificate issuerCert) {
        String key = buildCacheKey(eeCert, issuerCert);
        cache.remove(key);
    }

    /**
     * Clears all entries from the OCSP cache.
     */
    public void clear() {
        cache.clear();
    }
}
