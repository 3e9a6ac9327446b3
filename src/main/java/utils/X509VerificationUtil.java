package utils;

import bo.InvalidReason;

import java.security.KeyStore;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static checks for X.509 certificates and chains. These methods return null on success and an
 * InvalidReason otherwise. The KeyStore variants return a map with exactly one key, "caCert" or
 * "reason".
 */
public class X509VerificationUtil {

    private static final Logger logger = LogManager.getLogger(X509VerificationUtil.class);

    private X509VerificationUtil(){}

    /**
     * Verify X509Certificate.
     * @param cert X509Certificate to verify.
     * @return <code>null</code> if the certificate is valid.
     */
    public static InvalidReason verifyCertificate(X509Certificate cert) {
        return verifyCertificate(cert, null, null);
    }

    /**
     * Verify X509Certificate.
     * @param cert X509Certificate to verify.
     * @param calendar GregorianCalendar represents verify certificate at point time
     * @return <code>null</code> if the certificate is valid.
     */
    public static InvalidReason verifyCertificate(X509Certificate cert, Calendar calendar) {
        return verifyCertificate(cert, null, calendar);
    }

    /**
     * Verify X509Certificate and check if its revoked.
     * @param cert X509Certificate to verify.
     * @param crls Collection of CRL.
     * @return <code>null</code> if the certificate is valid.
     */
    public static InvalidReason verifyCertificate(X509Certificate cert, Collection<CRL> crls) {
        return verifyCertificate(cert, crls, null);
    }

    /**
     * Verify X509Certificate and check if its revoked.
     * @param cert X509Certificate to verify.
     * @param crls Collection of CRL.
     * @param calendar GregorianCalendar represents verify certificate at point time
     * @return <code>null</code> if the certificate is valid.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static InvalidReason verifyCertificate(X509Certificate cert, Collection<CRL> crls, Calendar calendar) {
        // Check validity
        if (calendar == null) {
            // A null calendar means the check uses the current time at the moment of the call.
            calendar = new GregorianCalendar();
        }

        try {
            // checkValidity throws for both an expired and a not-yet-valid certificate, and both
            // cases map to CERT_EXPIRATION_INVALID.
            cert.checkValidity(calendar.getTime());
        } catch (Exception ex) {
            logger.debug(ex);
            return InvalidReason.CERT_EXPIRATION_INVALID;
        }

        // Check if its revoked.
        if (crls != null) {
            // One CRL listing the certificate is enough. The revocation date is not compared with
            // calendar.
            for (CRL crl : crls) {
                if (crl.isRevoked(cert)) return InvalidReason.CERT_REVOKED_OR_SUSPENDED;
            }
        }

        // Only dates and CRLs are checked here; no signature or issuer is verified.
        return null;
    }

    /**
     * Verify the given certificate against the trusted CA certificates in the given keyStore.
     * @param certificate X509Certificate to verify.
     * @param keyStore KeyStore containing a trusted CA certificate.
     * @return Map holding "caCert" with the trusted CA certificate that verified the certificate;
     * or "reason" with the InvalidReason if the verification failed.
     * @see <code>verifyCertificates</code>
     */
    public static Map verifyCertificate(X509Certificate certificate, KeyStore keyStore) {
        // With a one-element chain, success needs the certificate to be signed directly by a
        // certificate entry in keyStore.
        List<X509Certificate> chain = new ArrayList<X509Certificate>();
        chain.add(certificate);
        return verifyCertificates(chain, keyStore, null, null);
    }

    /**
     * Verify the given certificate against the trusted CA certificates in the given keyStore.
     * @param certificate X509Certificate to verify.
     * @param keyStore KeyStore containing a trusted CA certificate.
     * @param crls Collection of CRL.
     * @param calendar GregorianCalendar represents verify certificate at point time
     * @return Map holding "caCert" with the trusted CA certificate that verified the certificate;
     * or "reason" with the InvalidReason if the verification failed.
     * @see <code>verifyCertificates</code>
     */
    public static Map verifyCertificate(X509Certificate certificate, KeyStore keyStore, Collection<CRL> crls, Calendar calendar) {
        List<X509Certificate> chain = new ArrayList<X509Certificate>();
        chain.add(certificate);
        return verifyCertificates(chain, keyStore, crls, calendar);
    }

    /**
     * Verify the given certificate chain against the given external certificate (CA Certificate).
     * <p>The first certificate in the list must be an individual.</p>
     * <p>The list is sorted from the invidual to the root certification (<code>chain[0]</code> is the individual).</p>
     *
     * @param chain X509Certificate Chain to be verify (<code>chain[0]</code> is the individual).
     * @param certificate An external certificate (maybe a trusted CA certificate) applying verification for.
     * @return InvalidReason
     */
    public static InvalidReason verifyCertificates(List<X509Certificate> chain, Certificate certificate) {
        return verifyCertificates(chain, certificate, null, null);
    }

    /**
     * Verify the given certificate chain against the given external certificate (CA Certificate).
     * <p>The first certificate in the list must be an individual.</p>
     * <p>The list is sorted from the invidual to the root certification (<code>chain[0]</code> is the individual).</p>
     *
     * @param chain X509Certificate Chain to be verify (<code>chain[0]</code> is the individual).
     * @param certificate An external certificate (maybe a trusted CA certificate) applying verification for.
     * @param crls Collection of CRL.
     * @return InvalidReason
     */
    public static InvalidReason verifyCertificates(List<X509Certificate> chain, Certificate certificate, Collection<CRL> crls) {
        return verifyCertificates(chain, certificate, crls, null);
    }

    /**
     * Verify the given certificate chain against the given external certificate (CA Certificate).
     * <p>The first certificate in the list must be an individual.</p>
     * <p>The list is sorted from the invidual to the root certification (<code>chain[0]</code> is the individual).</p>
     *
     * @param chain X509Certificate Chain to be verify (<code>chain[0]</code> is the individual).
     * @param certificate An external certificate (maybe a trusted CA certificate) applying verification for.
     * @param calendar GregorianCalendar represents verify certificate at point time
     * @return InvalidReason
     */
    public static InvalidReason verifyCertificates(List<X509Certificate> chain, Certificate certificate, Calendar calendar) {
        return verifyCertificates(chain, certificate, null, calendar);
    }

    /**
     * Verify the given certificate chain against the given external certificate (CA Certificate).
     * <p>The first certificate in the list must be an individual.</p>
     * <p>The list is sorted from the invidual to the root certification (<code>chain[0]</code> is the individual).</p>
     *
     * @param chain X509Certificate Chain to be verify (<code>chain[0]</code> is the individual).
     * @param certificate An external certificate (maybe a trusted CA certificate) applying verification for.
     * @param crls Collection of CRL.
     * @param calendar GregorianCalendar represents verify certificate at point time
     * @return InvalidReason
     */
    public static InvalidReason verifyCertificates(List<X509Certificate> chain, Certificate certificate, Collection<CRL> crls, Calendar calendar) {
        InvalidReason err;
        // Walks upward from chain[0]. Each certificate's dates and CRLs are checked before its
        // signature, so an expired certificate returns CERT_EXPIRATION_INVALID even when the given
        // certificate did not issue it.
        for (int k = 0; k < chain.size(); k++) {
            X509Certificate cert = chain.get(k);

            // Check cert validity and CRL (if provided any).
            if ((err = verifyCertificate(cert, crls, calendar)) != null) return err;

            // Check cert signature
            try {
                // The walk succeeds as soon as any certificate in the chain was signed by the
                // given certificate, and the certificates above it are not checked. A failed
                // verification is only logged.
                cert.verify(certificate.getPublicKey());
                return null;
            }
            catch (Exception ex) {
                logger.debug(ex);
            }

            // If the given certificate did not sign chain[k], then chain[k+1] must have signed it.
            // The last certificate has no such link, so the loop ends with CA_NOT_VERIFY_CERT.
            int j = k + 1;
            if (j < chain.size()) {
                X509Certificate nextCert = chain.get(j);
                // The issuer must be a CA whose path length allows the certificates below it.
                if (nextCert.getBasicConstraints() < k) {
                    // getBasicConstraints returns -1 for a non-CA, so such an issuer always fails.
                    // For k = 1, the issuer at chain[2] needs a path length of at least 1.
                    return InvalidReason.CERT_CHAIN_INVALID;
                }
                try {
                    cert.verify(nextCert.getPublicKey());
                }
                catch (Exception ex) {
                    logger.debug(ex);
                    return InvalidReason.CERT_CHAIN_INVALID;
                }
            }
        }// for

        // Also returned for an empty chain. The KeyStore overload reads this value as "try the
        // next CA".
        return InvalidReason.CA_NOT_VERIFY_CERT;
    }

    /**
     * Verify the given certificate chain against the list of trusted certificates in the given keyStore.
     * The first certificate in the list must be an individual.
     * @param chain List of <code>X509Certificate<code> Chain to be verify (<code>chain[0]</code> is the individual).
     * @param keyStore KeyStore containing a list of trusted CA certificate.
     * @param calendar GregorianCalendar represents verify certificate at point time
     * @return Map holding "caCert" with the trusted CA certificate that verified the chain;
     * or "reason" with the InvalidReason if the verification failed.
     */
    public static Map verifyCertificates(List<X509Certificate> chain, KeyStore keyStore, Calendar calendar) {
        return verifyCertificates(chain, keyStore, null, calendar);
    }

    /**
     * Verify the given certificate chain against the list of trusted certificates in the given keyStore.
     * The first certificate in the list must be an individual.
     * @param chain List of <code>X509Certificate<code> Chain to be verify (<code>chain[0]</code> is the individual).
     * @param keyStore KeyStore containing a list of trusted CA certificates.
     * @param crls Collection of CRL.
     * @param calendar GregorianCalendar represents verify certificate at point time
     * @return Map holding "caCert" with the trusted CA certificate that verified the chain;
     * or "reason" with the InvalidReason if the verification failed.
     */
    public static Map verifyCertificates(List<X509Certificate> chain, KeyStore keyStore, Collection<CRL> crls, Calendar calendar) {
        InvalidReason reason;
        // Holds one entry: "caCert" on success, "reason" otherwise.
        Map result = new ConcurrentHashMap<>();
        try {
            Enumeration aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = (String) aliases.nextElement();
                // Key entries are skipped, and only trusted certificate entries act as CAs.
                if (!keyStore.isCertificateEntry(alias)) continue;
                // A certificate entry that is not X.509 throws ClassCastException, which the catch
                // below reports as an "EXCEPTION" reason.
                X509Certificate caCertificate = (X509Certificate) keyStore.getCertificate(alias);

                reason = verifyCertificates(chain, caCertificate, crls, calendar);

                // Only CA_NOT_VERIFY_CERT moves on to the next alias. Date, CRL and chain failures
                // do not depend on the CA, so they end the search at the first alias tried.
                if (reason == null) {
                    result.put("caCert", caCertificate);
                    return result;
                } else if (!reason.equals(InvalidReason.CA_NOT_VERIFY_CERT)) {
                    result.put("reason", reason);
                    return result;
                }
            }
            // Also the result for a KeyStore with no certificate entries.
            result.put("reason", InvalidReason.NOT_FOUND_TRUSTED_CA_ISSSUE_CERT);
        }
        catch (Exception ex) {
            // This includes an uninitialized KeyStore, whose aliases() throws KeyStoreException.
            logger.error(ex);
            result.put("reason", new InvalidReason("EXCEPTION", ex.getMessage(), ex.getMessage()));
        }

        return result;
    }

    /**
     * Verify certificate chain contain specific certificate and his parent certificate
     *
     * @param chain Certificate Chain to be verify (<code>chain[0]</code> is the individual).
     * @return InvalidReason
     */
    public static InvalidReason verifyCertificate(Certificate[] chain) {

        // Each certificate is checked at the current time with no CRLs. Every link to the next
        // element is verified, but the last certificate is checked against no trusted certificate.
        // An empty array returns null.
        for (int i = 0; i < chain.length; i++) {
            // Every element must be an X509Certificate; any other type throws an uncaught
            // ClassCastException.
            X509Certificate innercert = (X509Certificate) chain[i];
            InvalidReason res = verifyCertificate(innercert);
            if (res != null) return res;

            int j = i + 1;
            if (j < chain.length) {
                X509Certificate cacert = (X509Certificate) chain[j];
                // The issuer must be a CA whose path length allows the certificates below it.
                if (cacert.getBasicConstraints() < i) {
                    // Here a bad link is reported as CA_NOT_VERIFY_CERT, whereas the List overload
                    // reports it as CERT_CHAIN_INVALID.
                    return InvalidReason.CA_NOT_VERIFY_CERT;
                }
                try {
                    innercert.verify(cacert.getPublicKey());
                }
                catch (Exception ex) {
                    logger.debug(ex);
                    return InvalidReason.CA_NOT_VERIFY_CERT;
                }
            }
        }//for
        return null;
    }

}
