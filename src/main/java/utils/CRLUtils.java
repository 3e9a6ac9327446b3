/*
 * Extracts CRL distribution point URLs from a certificate, downloads CRLs over URLConnection, and
 * includes a command-line check. main reads a certificate and its CA from a local cert folder,
 * gets each distribution point's CRL through CRLCache.getCachedCRL, reports validity dates and
 * signature, checks the certificate's serial against the revoked entries, and tallies revocation
 * reasons. downloadCRL is also what CRLCache calls for every network fetch.
 */
package utils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Hỗ trợ trích xuất CRL Distribution Points, tải CRL và tra cứu CA của chứng thư.
 */
public class CRLUtils {
    private static Logger logger = LogManager.getLogger(CRLUtils.class);

    /**
     * Điểm vào dòng lệnh để kiểm thử CRL các chứng thư trong thư mục cert.
     *
     * @param args mảng tham số (không sử dụng)
     */
    public static void main(String[] args) {
        try {
            // Registers Bouncy Castle as a JCA provider before any parsing or signature check in
            // this run.
            Security.addProvider(new BouncyCastleProvider());

            // Load the certificate to be checked (thu_hoi.cer)
            String certPath = "cert/thu_hoi.cer";
            // The paths are relative, so they resolve against the process working directory.
            FileInputStream fis = new FileInputStream(certPath);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(fis);
            fis.close();

            // Load the CA certificate from ca.cer
            String caCertPath = "cert/ca.cer";
            fis = new FileInputStream(caCertPath);
            X509Certificate caCert = (X509Certificate) cf.generateCertificate(fis);
            fis.close();
            if (caCert == null) {
                logger.info("Khong the lay duoc CA certificate tu chung thu.");
                return;
            }

            // Process CRL Distribution Points
            List<String> crlUrls = getCrlDistributionPoints(cert);
            // getCrlDistributionPoints returns null on a parse error, in which case this call
            // throws and the outer catch logs it.
            if (crlUrls.isEmpty()) {
                logger.info("Khong tim thay CRL Distribution Points trong chung thu.");
                return;
            }
            for (String url : crlUrls) {
                logger.info("\nKiem tra CRL tu URL: " + url);
                // Caching, download retries and signature verification against caCert all happen
                // inside this call; null means every tier failed.
                X509CRL crl = CRLCache.getCachedCRL(url, caCert);
                if (crl == null) {
                    logger.info("  -> Khong lay duoc CRL tu URL: " + url);
                    continue;
                }
                logger.info("  - CRL Issuer: " + crl.getIssuerX500Principal());
                logger.info("  - This Update: " + crl.getThisUpdate());
                logger.info("  - Next Update: " + crl.getNextUpdate());

                // Validate CRL effective dates
                java.util.Date now = new java.util.Date();
                // Same window as CRLCache.isCRLValid, but split so the log says which bound was
                // missed; the cache may still hand back an out-of-window CRL.
                if (now.before(crl.getThisUpdate())) {
                    logger.info("  -> CRL chua co hieu luc (chua den thisUpdate).");
                } else if (crl.getNextUpdate() != null && now.after(crl.getNextUpdate())) {
                    logger.info("  -> CRL da het hieu luc (qua nextUpdate).");
                } else {
                    logger.info("  -> CRL hien dang co hieu luc.");
                }
                try {
                    // Lấy public key của CA từ chứng thư CA
                    PublicKey caPublicKey = caCert.getPublicKey();

                    // Xác thực CRL với public key của CA
                    crl.verify(caPublicKey);

                    logger.info("  -> CRL duoc xac thuc boi CA: " + caCert.getSubjectX500Principal());
                } catch (Exception e) {
                    logger.error("  -> Loi xac minh chu ky cua CRL: " + e.getMessage(), e);
                }
                // Check if the certificate is revoked
                X509CRLEntry revokedEntry = crl.getRevokedCertificate(cert.getSerialNumber());
                // Logged as lowercase hex, the usual way serial numbers are shown; the lookup
                // above uses the BigInteger itself.
                logger.info("  -> Serial: " + cert.getSerialNumber().toString(16).toLowerCase());
                if (revokedEntry != null) {
                    logger.info("  -> Chung thu da bi thu hoi vao: " + revokedEntry.getRevocationDate());
                    logger.info("  -> Ly do: " + revokedEntry.getRevocationReason());
                } else {
                    logger.info("  -> Chung thu khong bi thu hoi theo CRL nay.");
                }
                // getRevokedCertificates returns null when the CRL has no entries, so an empty set
                // keeps the count at zero.
                Set<? extends X509CRLEntry> revokeList = crl.getRevokedCertificates() == null ? Collections.emptySet() : crl.getRevokedCertificates();
                logger.info("So luong CTS bi thu hoi: \t" + revokeList.size());
                Map<String, Integer> revokeReasonCounts = new HashMap<String, Integer>();
                for (X509CRLEntry x509CRLEntry : revokeList) {
                    // Entries without a reason code are counted in the total but left out of the
                    // per-reason tally.
                    if (x509CRLEntry != null && x509CRLEntry.getRevocationReason() != null) {
                        if (!revokeReasonCounts.containsKey(x509CRLEntry.getRevocationReason().toString())) {
                            revokeReasonCounts.put(x509CRLEntry.getRevocationReason().toString(), 1);
                        } else {
                            Integer count = revokeReasonCounts.get(x509CRLEntry.getRevocationReason().toString());
                            // ++count unboxes, increments and reboxes the Integer, so the map
                            // receives the new value.
                            revokeReasonCounts.replace(x509CRLEntry.getRevocationReason().toString(), ++count);
                        }
                    }
                }
                for (Map.Entry<String, Integer> entry : revokeReasonCounts.entrySet()) {
                    logger.info("Reason: " + entry.getKey() + ":\t\t" + entry.getValue());
                }
            }
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Đọc CRL Distribution Points từ chứng thư và trả về danh sách URL.
     *
     * @param cert chứng thư X.509 cần đọc
     * @return danh sách URL CRL, rỗng nếu không có extension, null nếu có lỗi
     */
    public static List<String> getCrlDistributionPoints(X509Certificate cert) {
        try {
            // Retrieve CRL Distribution Points extension value (OID 2.5.29.31)
            byte[] crldpExt = cert.getExtensionValue(Extension.cRLDistributionPoints.getId());
            // No extension gives an empty immutable list, while a parse failure gives null, so
            // callers can tell the two apart.
            if (crldpExt == null) {
                return Collections.emptyList();
            }

            // Parse the DER-encoded extension
            ASN1InputStream asn1In = new ASN1InputStream(new ByteArrayInputStream(crldpExt));
            ASN1Primitive derObj = asn1In.readObject();
            asn1In.close();
            // The extension value is wrapped in an OctetString
            ASN1OctetString dos = (ASN1OctetString) derObj;
            byte[] crldpExtOctets = dos.getOctets();
            ASN1InputStream asn1In2 = new ASN1InputStream(new ByteArrayInputStream(crldpExtOctets));
            ASN1Primitive derObj2 = asn1In2.readObject();
            asn1In2.close();
            CRLDistPoint distPoint = CRLDistPoint.getInstance(derObj2);
            List<String> crlUrls = new ArrayList<>();

            // Iterate over each Distribution Point
            for (DistributionPoint dp : distPoint.getDistributionPoints()) {
                DistributionPointName dpName = dp.getDistributionPoint();
                // Check if the name is a fullName
                if (dpName != null && dpName.getType() == DistributionPointName.FULL_NAME) {
                    GeneralNames genNames = GeneralNames.getInstance(dpName.getName());
                    for (GeneralName genName : genNames.getNames()) {
                        // Check for URI (tag 6)
                        if (genName.getTagNo() == GeneralName.uniformResourceIdentifier) {
                            String url = DERIA5String.getInstance(genName.getName()).getString();
                            crlUrls.add(url);
                        }
                    }
                }
            }
            return crlUrls;
        } catch (Exception e) {
            logger.error(e);
        }
        return null;
    }

    /**
     * Trả về chính chứng thư nếu nó là chứng thư tự ký, ngược lại trả về null.
     *
     * @param cert chứng thư người dùng muốn kiểm tra.
     * @return chứng thư CA hoặc null nếu không tìm thấy.
     * @throws Exception nếu quá trình lấy gặp lỗi.
     */
    public static X509Certificate getIssuerCertificate(X509Certificate cert) throws Exception {
        // Kiểm tra xem chứng thư có phải là chứng thư tự ký (self-signed) hay không
        if (cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
            // Chứng thư tự ký, CA chính là chính nó
            return cert;
        }
        // Nếu không tìm thấy, trả về null
        return null;
    }

    /**
     * Tải CRL trực tiếp từ URL được cung cấp trong chứng thư.
     *
     * @param crlURL URL CRL cần tải.
     * @return đối tượng X509CRL hoặc null nếu không tải được.
     */
    public static X509CRL downloadCRL(String crlURL) {
        try {
            URL url = new URL(crlURL);
            URLConnection conn = url.openConnection();
            // 10000 ms each for the connect and for each blocking read, so one slow server can
            // hold the caller's URL lock for at least 20 s per attempt.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // The X.509 CertificateFactory accepts both DER and PEM-encoded CRL bytes from the
                // stream.
                return (X509CRL) cf.generateCRL(in);
            }
        } catch (Exception e) {
            logger.error("Loi download CRL tu URL " + crlURL + ": " + e.getMessage(), e);
        }
        // Any network or parse failure is logged and turned into null, which getCachedCRL treats
        // as a failed attempt.
        return null;
    }
}
