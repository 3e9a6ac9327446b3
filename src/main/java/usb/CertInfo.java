/*
 * Wraps one X509 certificate from a USB token with its token info and provider type, and builds a
 * Cert business object from it in the constructor. The static getCertBO reads the PEM text, hex
 * serial, subject and issuer names, validity dates, key length, email, organization, unit and UID
 * lists through CertUtils. The two-argument overload builds on it, resolving the certificate chain
 * and storing the verification result on the Cert. Both overloads return null for a null
 * certificate and also log any exception and return null.
 */
package usb;

import bo.Cert;
import bo.InvalidReason;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import utils.CertUtils;

public class CertInfo {
    private static Logger logger = LogManager.getLogger(CertInfo.class);
    private Cert certBO;
    private X509Certificate cert;
    private USBTokenInfo usbInfo;
    private int providerType;
    
    public CertInfo(X509Certificate cert, USBTokenInfo usbInfo, int providerType) {
        this.cert = cert;
        this.usbInfo = usbInfo; 
        this.providerType = providerType;
        // certBO is derived once here from the constructor's cert; setCert does not rebuild it, so
        // setCertBO has to be called separately to keep the two in step.
        certBO = getCertBO(cert);
    }

    public static Cert getCertBO(X509Certificate cert) {
        try {
            if (cert == null) {
                return null;
            }
            String certBase64 = CertUtils.exportToPEM(cert);
            // Serial is rendered as base-16 text, e.g. a serial of 255 becomes "ff".
            String serialNumber = cert.getSerialNumber().toString(16).toLowerCase();
            String cn = CertUtils.getSubject(cert);
            String dn = CertUtils.getDN(cert);
            Date validFrom = cert.getNotBefore();
            Date validTo = cert.getNotAfter();
            String issuerDn = CertUtils.getIssuerDN(cert);
            String issuerCn = CertUtils.getCNFromDN(issuerDn);
            int keyLength = CertUtils.getKeyLength(cert);

            String email = CertUtils.getEmail(cert);
            String[] o = CertUtils.getOrganizationList(cert);
            String[] ou = CertUtils.getOrganizationUnitList(cert);
            String[] uid = CertUtils.getUIDList(cert);

            // The invalid-reason slot is left null here; only the two-argument overload fills it
            // after chain verification.
            return new Cert(certBase64, serialNumber, cn, dn, email, o, ou, validFrom, validTo, issuerDn, issuerCn, keyLength, null, uid);
        } catch (Exception ex) {
            logger.error(ex);
            return null;
        }
    }
    
    public static Cert getCertBO(X509Certificate cert, boolean hasVerifyCert) {
        try {
            Cert certBO = getCertBO(cert);
            if (certBO == null) {
                return certBO;
            }

            List<X509Certificate> certChain = CertUtils.getX509CertChainOfCert(cert);
            // The flag is passed negated: hasVerifyCert true sends false to verifyCert, and false
            // sends true.
            InvalidReason invalidReason = CertUtils.verifyCert(certChain, !hasVerifyCert, null);
            certBO.setInvalidReason(invalidReason);
            
            return certBO;
        } catch (Exception ex) {
            logger.error(ex);
            return null;
        }
    }

    public Cert getCertBO() {
        return certBO;
    }

    public void setCertBO(Cert certBO) {
        this.certBO = certBO;
    }

    public X509Certificate getCert() {
        return cert;
    }

    public void setCert(X509Certificate cert) {
        this.cert = cert;
    }

    public USBTokenInfo getUsbInfo() {
        return usbInfo;
    }

    public void setUsbInfo(USBTokenInfo usbInfo) {
        this.usbInfo = usbInfo;
    }

    public int getProviderType() {
        return providerType;
    }

    public void setProviderType(int providerType) {
        this.providerType = providerType;
    }
}
