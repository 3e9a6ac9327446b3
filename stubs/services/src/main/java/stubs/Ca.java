// Stand-in CA: uses the key and certificate that stubs/ca.sh made (stubs/state/ca.key, ca.crt) to issue
// the certificates of the stand-ins (users' signing credentials, the TLS server, the timestamp
// authority), each naming the CA's certificate (AIA caIssuers) and CRL (distribution point) at
// http://127.0.0.1:8790, and serves those two there. The CRL lists the revoked serials it is given.
package stubs;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Ca {
    static final String BASE = "http://127.0.0.1:8790";
    static final String CA_ISSUERS = BASE + "/ca.crt";
    static final String CRL_DP = BASE + "/ca.crl";
    private static final long DAY = 24L * 3600 * 1000;

    enum Kind { SIGNER, TLS, TSA }

    final PrivateKey key;
    final X509Certificate cert;
    private final SecureRandom random = new SecureRandom();

    Ca(Path state) throws Exception {
        String pem = Files.readString(state.resolve("ca.key"));
        String b64 = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));
        try (InputStream in = Files.newInputStream(state.resolve("ca.crt"))) {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        return gen.generateKeyPair();
    }

    /** Issues a certificate for pub; dnsNames are the TLS server's names (SAN), else unused. */
    X509Certificate issue(PublicKey pub, String subject, Kind kind, List<String> dnsNames) throws Exception {
        long now = System.currentTimeMillis();
        BigInteger serial = new BigInteger(63, random).add(BigInteger.ONE);
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(cert, serial, new Date(now - DAY),
                new Date(now + 2 * 365 * DAY), new X500Name(subject), pub);
        JcaX509ExtensionUtils utils = new JcaX509ExtensionUtils();
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        b.addExtension(Extension.subjectKeyIdentifier, false, utils.createSubjectKeyIdentifier(pub));
        b.addExtension(Extension.authorityKeyIdentifier, false, utils.createAuthorityKeyIdentifier(cert));
        b.addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(
                AccessDescription.id_ad_caIssuers, new GeneralName(GeneralName.uniformResourceIdentifier, CA_ISSUERS)));
        b.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
                new DistributionPoint(new DistributionPointName(new GeneralNames(
                        new GeneralName(GeneralName.uniformResourceIdentifier, CRL_DP))), null, null) }));
        switch (kind) {
            case SIGNER:
                b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
                break;
            case TLS:
                b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
                b.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_serverAuth));
                GeneralName[] names = new GeneralName[dnsNames.size() + 1];
                for (int i = 0; i < dnsNames.size(); i++) {
                    names[i] = new GeneralName(GeneralName.dNSName, dnsNames.get(i));
                }
                names[dnsNames.size()] = new GeneralName(GeneralName.iPAddress, "127.0.0.1");
                b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(names));
                break;
            case TSA:
                b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
                b.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
                break;
        }
        return new JcaX509CertificateConverter().getCertificate(b.build(signer()));
    }

    /** A CRL, valid for a day from now, listing each serial with its revocation date. */
    byte[] crl(Map<BigInteger, Date> revoked) throws Exception {
        long now = System.currentTimeMillis();
        X509v2CRLBuilder b = new X509v2CRLBuilder(X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()),
                new Date(now - 60_000));
        b.setNextUpdate(new Date(now + DAY));
        for (Map.Entry<BigInteger, Date> e : revoked.entrySet()) {
            b.addCRLEntry(e.getKey(), e.getValue(), CRLReason.keyCompromise);
        }
        b.addExtension(Extension.authorityKeyIdentifier, false, new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(cert));
        b.addExtension(Extension.cRLNumber, false, new ASN1Integer(now / 1000));
        return b.build(signer()).getEncoded();
    }

    private ContentSigner signer() throws Exception {
        return new JcaContentSignerBuilder("SHA256withRSA").build(key);
    }
}
