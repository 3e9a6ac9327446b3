/*
 * Declares an OCSP client contract exposing encoded bytes and two certificate-status checks.
 */
package utils;

import bo.InvalidReason;

import org.bouncycastle.cert.ocsp.CertificateStatus;

public interface OcspClient {

    public byte[] getEncoded();
    public CertificateStatus checkOCSP();
    public InvalidReason checkOCSP(boolean signatory);

}
