/*
 * Certificate helpers that share no state except ISSUER_CACHE, a process-wide map that
 * getIssuerCertificate fills and any thread may read. Every DN reader goes through toDN and then
 * getAttrListFromDN, which parses the RFC 2253 string back into attributes with the BouncyCastle
 * name table. Verification expects the output of getX509CertChainOfCert: verifyCert wants the
 * chain leaf first and ending in a self-issued certificate, which is where that builder stops when
 * every issuer is reachable. checkRevocation then pairs each certificate with the next one, its
 * issuer, to check the CRL signatures. getDisplayText works from the Cert business object rather
 * than from an X509Certificate.
 */
package utils;

import bo.Cert;
import bo.ConfigDisplaySignTemplate;
import bo.InvalidReason;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.x500.X500Principal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.tsp.TimeStampToken;

import usb.CertInfo;

/**
 * Static readers of X.509 certificates (subject and issuer attributes, key length, serial number,
 * Base64 export), chain building through the Authority Information Access caIssuers address, and
 * chain verification: validity, signatures and CRL revocation.
 * <p>DNs are RFC 2253 strings, most specific attribute first, e.g.
 * "CN=Nguyen Van A,OU=Phong 1,O=Cong ty B,UID=MST:0101,E=a@b.vn,L=Ha Noi,C=VN".
 * Readers of a single value return the first one in that order, or null when there is none.</p>
 */
public class CertUtils {
    private static final Logger logger = LogManager.getLogger(CertUtils.class);

    /**
     * Caps the chain builder at 10 entries, so even a long or looping run of issuer links ends.
     */
    private static final int CHAIN_MAX_LENGTH = 10;
    /**
     * Applied separately to connecting and to reading, so one issuer download waits at most this
     * long for each.
     */
    private static final int DOWNLOAD_TIMEOUT_MS = 10000;
    /**
     * Line separator for getDisplayText, so a multi-line appearance text uses CRLF on every
     * platform.
     */
    private static final String LINE_SEPARATOR = "\r\n";
    /**
     * Day first, then month, with a 24-hour clock; getDisplayText creates a new formatter on each
     * call instead of sharing one.
     */
    private static final String DISPLAY_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    // Email has no RFC 2253 keyword; without one its value would be printed as hex.
    private static final Map<String, String> DN_KEYWORDS = Collections.singletonMap(BCStyle.E.getId(), "E");

    // Issuer certificates already fetched, by caIssuers address.
    private static final Map<String, X509Certificate> ISSUER_CACHE = new ConcurrentHashMap<>();

    /**
     * Static methods only; instances are never created.
     */
    private CertUtils() {
    }

    /**
     * @return the DER encoding in Base64 on one line, without PEM header; null if it fails.
     */
    public static String exportToPEM(X509Certificate cert) {
        try {
            // getEncoded throws on a certificate that cannot be encoded, which is caught below and
            // gives null.
            return Base64.getEncoder().encodeToString(cert.getEncoded());
        } catch (Exception ex) {
            logger.error(ex);
            return null;
        }
    }

    /**
     * Reads a certificate from Base64 DER; PEM header lines and white space are allowed.
     * @return the certificate, or null if the text is not one.
     */
    public static X509Certificate getX509Cert(String certBase64) {
        try {
            if (certBase64 == null) {
                return null;
            }
            // Strips header and footer lines such as "-----BEGIN CERTIFICATE-----" and all white
            // space, since the basic Base64 decoder rejects line breaks.
            String base64 = certBase64.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // A decoding error and a parse error both land in the catch, so bad input gives null
            // and not an exception.
            return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        } catch (Exception ex) {
            logger.error("Invalid certificate Base64: " + ex.getMessage());
            return null;
        }
    }

    public static String getSerialNumber(X509Certificate cert) {
        // BigInteger prints hex without leading zeros, so a serial stored as bytes 0x0A 0x1B reads
        // "a1b"; GetBySerial compares against this same form.
        return cert.getSerialNumber().toString(16).toLowerCase();
    }

    public static String getDN(X509Certificate cert) {
        return toDN(cert.getSubjectX500Principal());
    }

    public static String getIssuerDN(X509Certificate cert) {
        return toDN(cert.getIssuerX500Principal());
    }

    /**
     * @return the subject CN, or the whole subject DN when it has no CN.
     */
    public static String getSubject(X509Certificate cert) {
        String cn = getCN(cert);
        // A subject without a CN, such as "O=Cong ty B,C=VN", is returned whole.
        return cn != null ? cn : getDN(cert);
    }

    public static String getCN(X509Certificate cert) {
        // The CN is taken from the RFC 2253 text and not from the principal directly, so escaping
        // follows getAttrListFromDN.
        return getCNFromDN(getDN(cert));
    }

    public static String getCNFromDN(String dn) {
        return getAttrFromDN("CN", dn);
    }

    /**
     * @param attr an attribute name such as CN, O, OU, C, L, ST, UID, E
     * @return the first value of attr in dn, or null when absent or dn cannot be parsed.
     */
    public static String getAttrFromDN(String attr, String dn) {
        // The first value is the most specific one, since RFC 2253 lists the subject's attributes
        // in reverse order.
        List<String> values = getAttrListFromDN(attr, dn);
        return values.isEmpty() ? null : values.get(0);
    }

    public static String getOrganization(X509Certificate cert) {
        return getAttrFromDN("O", getDN(cert));
    }

    public static String getOrganizationUnit(X509Certificate cert) {
        return getAttrFromDN("OU", getDN(cert));
    }

    public static String getUID(X509Certificate cert) {
        return getAttrFromDN("UID", getDN(cert));
    }

    public static String[] getOrganizationList(X509Certificate cert) {
        return getAttrListFromDN("O", getDN(cert)).toArray(new String[0]);
    }

    public static String[] getOrganizationUnitList(X509Certificate cert) {
        return getAttrListFromDN("OU", getDN(cert)).toArray(new String[0]);
    }

    public static String[] getUIDList(X509Certificate cert) {
        return getAttrListFromDN("UID", getDN(cert)).toArray(new String[0]);
    }

    /**
     * @return the locality (L) of the subject, else its state or province (ST), else null.
     */
    public static String getLocation(X509Certificate cert) {
        String dn = getDN(cert);
        String location = getAttrFromDN("L", dn);
        // L comes before ST, so a subject holding both gives its locality.
        return location != null ? location : getAttrFromDN("ST", dn);
    }

    /**
     * @return the subject's emailAddress attribute, else the first rfc822Name of the subject
     * alternative names, else null.
     */
    public static String getEmail(X509Certificate cert) {
        // DN_KEYWORDS makes toDN print the email attribute as E=, which BouncyCastle parses back
        // to the same attribute; without it this lookup would find nothing.
        String email = getAttrFromDN("E", getDN(cert));
        if (email != null) {
            return email;
        }
        try {
            Collection<List<?>> altNames = cert.getSubjectAlternativeNames();
            if (altNames != null) {
                for (List<?> altName : altNames) {
                    // Each alternative name is a list of the type tag and the value; for tag 1,
                    // rfc822Name, the value is the address as a String.
                    if (((Integer) altName.get(0)) == GeneralName.rfc822Name) {
                        return (String) altName.get(1);
                    }
                }
            }
        } catch (Exception ex) {
            // getSubjectAlternativeNames throws when the extension cannot be parsed; the error is
            // logged and null is returned.
            logger.error(ex);
        }
        return null;
    }

    /**
     * @return the size in bits of the RSA modulus, the EC order or the DSA prime; 0 otherwise.
     */
    public static int getKeyLength(X509Certificate cert) {
        PublicKey key = cert.getPublicKey();
        if (key instanceof RSAPublicKey) {
            // A 2048-bit RSA key gives 2048; for EC the order's size is used, so a P-256 key gives
            // 256.
            return ((RSAPublicKey) key).getModulus().bitLength();
        } else if (key instanceof ECPublicKey) {
            return ((ECPublicKey) key).getParams().getOrder().bitLength();
        } else if (key instanceof DSAPublicKey) {
            return ((DSAPublicKey) key).getParams().getP().bitLength();
        }
        return 0;
    }

    /**
     * @return the certificate of certList whose serial number (hex) is serialNumber, ignoring case;
     * null if none.
     */
    public static CertInfo GetBySerial(String serialNumber, List<CertInfo> certList) {
        if (serialNumber == null || certList == null) {
            return null;
        }
        for (CertInfo certInfo : certList) {
            // Null entries and entries without a certificate are skipped, and the searched serial
            // is trimmed and compared ignoring case.
            if (certInfo != null && certInfo.getCert() != null
                    && serialNumber.trim().equalsIgnoreCase(getSerialNumber(certInfo.getCert()))) {
                return certInfo;
            }
        }
        return null;
    }

    /**
     * @return the chain of cert (see getX509CertChainOfCert) as Cert objects, leaf first.
     */
    public static List<Cert> getCertChainOfCert(X509Certificate cert) {
        List<Cert> certChain = new ArrayList<>();
        List<X509Certificate> x509Chain = getX509CertChainOfCert(cert);
        if (x509Chain != null) {
            for (X509Certificate item : x509Chain) {
                // Certificates that getCertBO cannot convert are left out, so the list may be
                // shorter than the X.509 chain.
                Cert certBO = CertInfo.getCertBO(item);
                if (certBO != null) {
                    certChain.add(certBO);
                }
            }
        }
        return certChain;
    }

    /**
     * Builds the chain of cert: cert first, then each issuer up to a self-signed root. Each issuer
     * is fetched from the caIssuers address of the certificate below it (kept in memory once
     * fetched). When an issuer cannot be found the chain ends there, so a certificate without a
     * reachable issuer gives a list of one.
     * @return the chain, or null for a null certificate.
     */
    public static List<X509Certificate> getX509CertChainOfCert(X509Certificate cert) {
        if (cert == null) {
            return null;
        }
        List<X509Certificate> chain = new ArrayList<>();
        chain.add(cert);
        X509Certificate current = cert;
        // Example: leaf, then intermediate, then a root whose subject equals its issuer gives 3
        // entries; the loop stops at that root without trying to fetch anything further.
        while (chain.size() < CHAIN_MAX_LENGTH && !isSelfIssued(current)) {
            X509Certificate issuer = getIssuerCertificate(current);
            // Stops on a missing issuer and on one already in the chain, which breaks a loop of
            // certificates naming each other.
            if (issuer == null || chain.contains(issuer)) {
                break;
            }
            chain.add(issuer);
            current = issuer;
        }
        return chain;
    }

    /**
     * Same as getX509CertChainOfCert, for the certificate of a timestamp authority.
     */
    public static List<X509Certificate> getX509CertChainOfCertTsa(X509Certificate tsaCert) {
        // No TSA-specific handling; it shares the AIA lookup and ISSUER_CACHE.
        return getX509CertChainOfCert(tsaCert);
    }

    /**
     * @return the certificate in the token that matches its signer id; null if the token carries none.
     */
    public static X509Certificate getCertificateTsa(TimeStampToken timeStampToken) {
        try {
            @SuppressWarnings("unchecked")
            Collection<X509CertificateHolder> matches = timeStampToken.getCertificates().getMatches(timeStampToken.getSID());
            if (matches.isEmpty()) {
                return null;
            }
            // Converts BouncyCastle's holder to a JCA X509Certificate, so the result works with
            // the chain and verify methods.
            return new JcaX509CertificateConverter().getCertificate(matches.iterator().next());
        } catch (Exception ex) {
            logger.error(ex);
            return null;
        }
    }

    /**
     * Verifies a chain (leaf first, root last): the validity of each certificate at calendar (now
     * when null) and the signatures up to the self-signed root; then, unless skipRevocation, each
     * certificate below the root against the CRLs of its distribution points, fetched through
     * CRLCache and checked with its issuer's key.
     * @return null when valid; otherwise the reason. A revoked certificate gives a new InvalidReason
     * with the Status of CERT_REVOKED_OR_SUSPENDED, carrying the revocation time and reason.
     */
    public static InvalidReason verifyCert(List<X509Certificate> certChain, boolean skipRevocation, Calendar calendar) {
        // The final false selects the non-TSA reasons.
        return verifyCert(certChain, skipRevocation, calendar, false);
    }

    /**
     * Same as verifyCert, for a timestamp authority's chain: the reasons that have a TSA form are
     * given in that form, except revocation, which callers read as CERT_REVOKED_OR_SUSPENDED.
     */
    public static InvalidReason verifyCertTsa(List<X509Certificate> certChain, boolean skipRevocation, Calendar calendar) {
        return verifyCert(certChain, skipRevocation, calendar, true);
    }

    /**
     * Builds the text shown in a signature's appearance from the template's show flags and the
     * signer's certificate: one line each for the signer, the template's title, department,
     * organization and representative, the first three organization levels of the certificate
     * (its OU values, then its O values), email, CCCD, MST and signing time (now). Labels are
     * Vietnamese or English after isSignatureLanguageVn and are left out when isShowLable is off.
     * @return the lines joined by CRLF; null for a null template or certificate.
     */
    public static String getDisplayText(ConfigDisplaySignTemplate template, Cert cert) {
        if (template == null || cert == null) {
            return null;
        }
        // Chooses Vietnamese or English labels for every line below.
        boolean vn = template.isSignatureLanguageVn;
        List<String> lines = new ArrayList<>();
        // The signer line is always requested; it is still dropped when the certificate has no CN
        // or a blank one.
        addLine(lines, template, true, vn ? "Người Ký" : "Digital signed by", cert.getCn());
        addLine(lines, template, template.isShowTitle, vn ? "Chức vụ" : "Title", template.title);
        addLine(lines, template, template.isShowDepartment, vn ? "Phòng ban" : "Department", template.department);
        addLine(lines, template, template.isShowOrganization, vn ? "Cơ quan" : "Organization", template.organization);
        addLine(lines, template, template.isShowRepresentative, vn ? "Người đại diện" : "Representative", template.representative);

        // OU values come before O values, so for OU="Phong 1" and O="Cong ty B", level 1 is "Phong
        // 1", level 2 is "Cong ty B" and level 3 is empty.
        List<String> orgLevels = new ArrayList<>();
        if (cert.getOu() != null) {
            Collections.addAll(orgLevels, cert.getOu());
        }
        if (cert.getO() != null) {
            Collections.addAll(orgLevels, cert.getO());
        }
        boolean[] showOrgLevels = {template.isShowOrgLevel1, template.isShowOrgLevel2, template.isShowOrgLevel3};
        // Runs up to the smaller of 3 and the number of values, so missing levels add no lines.
        for (int i = 0; i < showOrgLevels.length && i < orgLevels.size(); i++) {
            // A null label means organization levels never get a prefix, even when labels are on.
            addLine(lines, template, showOrgLevels[i], null, orgLevels.get(i));
        }

        addLine(lines, template, template.isShowEmail, "Email", cert.getEmail());
        addLine(lines, template, template.isShowCccd, vn ? "CCCD" : "ID number", cert.getCccd());
        addLine(lines, template, template.isShowMst, vn ? "MST" : "Tax code", cert.getMst());
        // The time is taken when the text is built, not from the signature.
        addLine(lines, template, template.isShowSigningTime, vn ? "Ngày Ký" : "Date",
                new SimpleDateFormat(DISPLAY_DATE_FORMAT).format(new Date()));
        return String.join(LINE_SEPARATOR, lines);
    }

    private static void addLine(List<String> lines, ConfigDisplaySignTemplate template, boolean show, String label, String value) {
        // Values that are hidden, null or blank add no line at all, so no empty line shows up in
        // the text.
        if (!show || value == null || value.trim().isEmpty()) {
            return;
        }
        // With labels on, a title of " Director " becomes "Title: Director"; with labels off, only
        // the trimmed value is shown.
        lines.add(label != null && template.isShowLable ? label + ": " + value.trim() : value.trim());
    }

    private static InvalidReason verifyCert(List<X509Certificate> certChain, boolean skipRevocation, Calendar calendar, boolean tsa) {
        if (certChain == null || certChain.isEmpty()) {
            // A missing chain is reported differently for a timestamp authority.
            return tsa ? InvalidReason.NOT_FOUND_TSA_CERTIFICATE : InvalidReason.CERT_NULL;
        }
        // The last entry must be self-issued; a chain cut short by an unreachable issuer fails
        // here before any date or signature check.
        X509Certificate root = certChain.get(certChain.size() - 1);
        if (!isSelfIssued(root)) {
            return tsa ? InvalidReason.NOT_FOUND_TRUSTED_CA_ISSSUE_CERT_TSA : InvalidReason.NOT_FOUND_TRUSTED_CA_ISSSUE_CERT;
        }

        // verifyCertificates stops at the first certificate the root signed, so the dates of the
        // certificates above it are checked here.
        InvalidReason reason = null;
        // Checks dates leaf first and stops at the first failure, so the reason returned belongs
        // to the lowest failing certificate.
        for (X509Certificate cert : certChain) {
            if ((reason = X509VerificationUtil.verifyCertificate(cert, calendar)) != null) {
                break;
            }
        }
        if (reason == null) {
            reason = X509VerificationUtil.verifyCertificates(certChain, root, calendar);
        }
        if (reason == null && !skipRevocation) {
            // Checks pairs (i, i+1), each certificate against CRLs signed by the next one; the
            // root is never checked. A chain of 3 checks 0 against 1, then 1 against 2.
            for (int i = 0; i < certChain.size() - 1 && reason == null; i++) {
                reason = checkRevocation(certChain.get(i), certChain.get(i + 1));
            }
        }
        // Only these three reasons have TSA forms; every other reason, including a revocation, is
        // returned as it is.
        if (reason != null && tsa) {
            if (reason == InvalidReason.CERT_EXPIRATION_INVALID) {
                reason = InvalidReason.CERT_EXPIRATION_INVALID_TSA;
            } else if (reason == InvalidReason.CERT_UNKNOWN) {
                reason = InvalidReason.CERT_UNKNOWN_TSA;
            } else if (reason == InvalidReason.CERT_NOT_OCSP_CRL_INFO) {
                reason = InvalidReason.CERT_NOT_OCSP_CRL_INFO_TSA;
            }
        }
        return reason;
    }

    /**
     * @return null if no CRL of cert's distribution points lists it; CERT_NOT_OCSP_CRL_INFO if it
     * names none; CERT_UNKNOWN if none of them could be had and checked with issuer's key.
     */
    private static InvalidReason checkRevocation(X509Certificate cert, X509Certificate issuer) {
        List<String> crlUrls = CRLUtils.getCrlDistributionPoints(cert);
        // A certificate with no CRL distribution point cannot be checked, and that counts as a
        // failure rather than a pass.
        if (crlUrls == null || crlUrls.isEmpty()) {
            return InvalidReason.CERT_NOT_OCSP_CRL_INFO;
        }
        boolean checked = false;
        for (String crlUrl : crlUrls) {
            // A distribution point whose CRL CRLCache cannot supply is skipped, and the next one
            // is tried.
            X509CRL crl = CRLCache.getCachedCRL(crlUrl, issuer);
            if (crl == null) {
                continue;
            }
            try {
                // A CRL that does not verify with the issuer's key is not used to decide anything.
                crl.verify(issuer.getPublicKey());
            } catch (Exception ex) {
                logger.error("CRL " + crlUrl + " is not signed by " + issuer.getSubjectX500Principal() + ": " + ex.getMessage());
                continue;
            }
            // Set only after a CRL verifies, so unreadable or wrongly signed CRLs alone lead to
            // CERT_UNKNOWN.
            checked = true;
            X509CRLEntry entry = crl.getRevokedCertificate(cert.getSerialNumber());
            if (entry != null) {
                // A new object is built so the revocation details are not written into the shared
                // CERT_REVOKED_OR_SUSPENDED constant.
                InvalidReason revoked = new InvalidReason(InvalidReason.CERT_REVOKED_OR_SUSPENDED.Status,
                        InvalidReason.CERT_REVOKED_OR_SUSPENDED.ReasonEnLang, InvalidReason.CERT_REVOKED_OR_SUSPENDED.ReasonVnLang);
                revoked.setRevocationReason(entry.getRevocationDate(), entry.getRevocationReason());
                return revoked;
            }
        }
        // Example: with two distribution points that both fail to download or verify, checked
        // stays false and the result is CERT_UNKNOWN.
        return checked ? null : InvalidReason.CERT_UNKNOWN;
    }

    private static boolean isSelfIssued(X509Certificate cert) {
        // Compares names only; whether the certificate signed itself is left to the verification
        // step.
        return cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal());
    }

    /**
     * @return the issuer of cert from its caIssuers addresses, or null if none can be had.
     */
    private static X509Certificate getIssuerCertificate(X509Certificate cert) {
        // caIssuers addresses are tried in order, and the first one that yields a certificate with
        // the right subject wins.
        for (String url : getCaIssuersUrls(cert)) {
            X509Certificate issuer = ISSUER_CACHE.get(url);
            // Only successful downloads are cached, so an address that failed is tried again on
            // the next call.
            if (issuer == null) {
                issuer = downloadIssuer(url, cert.getIssuerX500Principal());
                if (issuer != null) {
                    ISSUER_CACHE.put(url, issuer);
                }
            }
            // A cached certificate was stored for the first certificate that used this address, so
            // its subject is checked again against this certificate's issuer.
            if (issuer != null && issuer.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                return issuer;
            }
        }
        return null;
    }

    private static List<String> getCaIssuersUrls(X509Certificate cert) {
        List<String> urls = new ArrayList<>();
        try {
            // getExtensionValue returns the value wrapped in an OCTET STRING, which
            // parseExtensionValue unwraps before AIA parsing.
            byte[] aiaExt = cert.getExtensionValue(Extension.authorityInfoAccess.getId());
            if (aiaExt == null) {
                return urls;
            }
            AuthorityInformationAccess aia = AuthorityInformationAccess.getInstance(JcaX509ExtensionUtils.parseExtensionValue(aiaExt));
            for (AccessDescription ad : aia.getAccessDescriptions()) {
                GeneralName location = ad.getAccessLocation();
                // OCSP entries and caIssuers entries that are not URIs are skipped.
                if (AccessDescription.id_ad_caIssuers.equals(ad.getAccessMethod())
                        && location.getTagNo() == GeneralName.uniformResourceIdentifier) {
                    urls.add(DERIA5String.getInstance(location.getName()).getString());
                }
            }
        } catch (Exception ex) {
            // On a parse error, the addresses read before the error are still returned.
            logger.error(ex);
        }
        return urls;
    }

    /**
     * Fetches a DER, PEM or PKCS#7 certificate file and picks the certificate named subject.
     */
    private static X509Certificate downloadIssuer(String caIssuersUrl, X500Principal subject) {
        try {
            URLConnection conn = new URL(caIssuersUrl).openConnection();
            conn.setConnectTimeout(DOWNLOAD_TIMEOUT_MS);
            conn.setReadTimeout(DOWNLOAD_TIMEOUT_MS);
            try (InputStream in = conn.getInputStream()) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // generateCertificates reads a single DER or PEM certificate as well as a PKCS#7
                // bundle, and only the certificate whose subject matches is kept.
                for (java.security.cert.Certificate item : cf.generateCertificates(in)) {
                    X509Certificate issuer = (X509Certificate) item;
                    if (issuer.getSubjectX500Principal().equals(subject)) {
                        return issuer;
                    }
                }
            }
        } catch (Exception ex) {
            logger.error("Error downloading issuer certificate from " + caIssuersUrl + ": " + ex.getMessage());
        }
        return null;
    }

    private static String toDN(X500Principal principal) {
        // RFC 2253 output, with the keyword map giving the email attribute the name E.
        return principal.getName(X500Principal.RFC2253, DN_KEYWORDS);
    }

    private static List<String> getAttrListFromDN(String attr, String dn) {
        List<String> values = new ArrayList<>();
        if (attr == null || dn == null) {
            return values;
        }
        try {
            // Both an attribute name BouncyCastle does not know and a DN that cannot be parsed
            // throw into the catch, giving the values found so far, which is none.
            ASN1ObjectIdentifier oid = BCStyle.INSTANCE.attrNameToOID(attr);
            // RDNs come back in the order of the string, which keeps the most-specific-first order
            // the single-value readers rely on.
            for (RDN rdn : new X500Name(BCStyle.INSTANCE, dn).getRDNs()) {
                for (AttributeTypeAndValue atv : rdn.getTypesAndValues()) {
                    if (atv.getType().equals(oid)) {
                        // valueToString keeps RFC 2253 escapes, which a string value does not need.
                        values.add(atv.getValue() instanceof ASN1String
                                ? ((ASN1String) atv.getValue()).getString() : IETFUtils.valueToString(atv.getValue()));
                    }
                }
            }
        } catch (Exception ex) {
            // Errors are logged and not thrown, so callers see an empty list, or null from
            // getAttrFromDN.
            logger.error("Cannot read " + attr + " from DN " + dn + ": " + ex.getMessage());
        }
        return values;
    }
}
