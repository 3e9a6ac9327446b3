/*
 * Checks CertUtils chain building, validation and DN reading against certificates made in setUp. A
 * test CA's certificate and CRL are served over HTTP on a loopback port, and the leaves name those
 * addresses in their AIA and CRL distribution point extensions. The second argument of verifyCert,
 * when true, skips the revocation check, as the revoked and noCrl cases show. A null time means
 * the current time. user.home is moved to a temporary directory for the class and restored in
 * tearDown.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import bo.Cert;
import bo.ConfigDisplaySignTemplate;
import bo.InvalidReason;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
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
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Certificates are made here: a CA whose certificate and CRL a loopback HTTP server serves, and
 * leaves that name those addresses.
 */
public class CertUtilsTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private static HttpServer server;
    private static KeyPair caKeys, leafKeys;
    /**
     * leaf is valid, revoked is listed in the CRL, and expired ended long ago. orphan names an
     * issuer that does not exist and has no AIA. forged names the test CA but is signed with the
     * leaf key, and noCrl has an AIA but no CRL address.
     */
    private static X509Certificate ca, leaf, revoked, expired, orphan, forged, noCrl;
    private static Date revokedAt;
    /**
     * Grows by one per issued certificate, so every certificate has its own serial and the CRL
     * entry matches only revoked.
     */
    private static long serial = 100;
    /**
     * Saved so tearDown can restore it after the test run.
     */
    private static String userHome;

    @BeforeClass
    public static void setUp() throws Exception {
        // CRLCache keeps its files under user.home; keep them out of the real one.
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", Files.createTempDirectory("certutils").toString());
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        caKeys = gen.generateKeyPair();
        leafKeys = gen.generateKeyPair();
        Date now = new Date();

        // Port 0 picks a free port. The port is known right away, so the URLs can go into the
        // certificates before the server starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The CA is self-signed, with a notBefore 1000 days back, so its validity covers the
        // expired leaf's.
        ca = issue("CN=Test CA,O=Test,C=VN", "CN=Test CA,O=Test,C=VN", caKeys.getPublic(), caKeys.getPrivate(), now, null, null, true);
        leaf = issue("CN=Leaf,O=Test,C=VN", "CN=Test CA,O=Test,C=VN", leafKeys.getPublic(), caKeys.getPrivate(), now, base + "/ca.crt", base + "/ca.crl", false);
        revoked = issue("CN=Revoked,O=Test,C=VN", "CN=Test CA,O=Test,C=VN", leafKeys.getPublic(), caKeys.getPrivate(), now, base + "/ca.crt", base + "/ca.crl", false);
        // Issued 400 days back: valid from now minus 401 days to now minus 370 days, while the CA
        // is still valid.
        expired = issue("CN=Expired,O=Test,C=VN", "CN=Test CA,O=Test,C=VN", leafKeys.getPublic(), caKeys.getPrivate(), new Date(now.getTime() - 400 * DAY), base + "/ca.crt", base + "/ca.crl", false);
        orphan = issue("CN=Orphan,C=VN", "CN=Unknown CA,C=VN", leafKeys.getPublic(), caKeys.getPrivate(), now, null, null, false);
        forged = issue("CN=Forged,C=VN", "CN=Test CA,O=Test,C=VN", leafKeys.getPublic(), leafKeys.getPrivate(), now, base + "/ca.crt", base + "/ca.crl", false);
        noCrl = issue("CN=No CRL,C=VN", "CN=Test CA,O=Test,C=VN", leafKeys.getPublic(), caKeys.getPrivate(), now, base + "/ca.crt", null, false);

        // Cut to whole seconds, since a CRL stores times to the second, so the time read back
        // equals this one.
        revokedAt = new Date((now.getTime() - DAY) / 1000 * 1000);
        // thisUpdate is a day ago and nextUpdate a day ahead, so the CRL is current when checked.
        X509v2CRLBuilder crl = new X509v2CRLBuilder(name("CN=Test CA,O=Test,C=VN"), new Date(now.getTime() - DAY));
        crl.setNextUpdate(new Date(now.getTime() + DAY));
        // keyCompromise is reason code 1, which the revoked test expects.
        crl.addCRLEntry(revoked.getSerialNumber(), revokedAt, CRLReason.keyCompromise);
        byte[] crlBytes = crl.build(signer(caKeys.getPrivate())).getEncoded();
        serve("/ca.crt", ca.getEncoded());
        serve("/ca.crl", crlBytes);
        // Started only after both paths are registered.
        server.start();
    }

    @AfterClass
    public static void tearDown() {
        server.stop(0);
        System.setProperty("user.home", userHome);
    }

    @Test
    public void chainIsBuiltThroughCaIssuersAndValidChainVerifies() {
        List<X509Certificate> chain = CertUtils.getX509CertChainOfCert(leaf);
        assertEquals(Arrays.asList(leaf, ca), chain);
        // The CA is fetched from its caIssuers address, so the chain is leaf then CA. null from
        // verifyCert means valid.
        assertNull(CertUtils.verifyCert(chain, false, null));
    }

    @Test
    public void certificateWithoutIssuerGivesChainOfOne() {
        List<X509Certificate> chain = CertUtils.getX509CertChainOfCert(orphan);
        assertEquals(Collections.singletonList(orphan), chain);
        // Even with revocation skipped, a chain that never reaches a CA fails.
        assertEquals(InvalidReason.NOT_FOUND_TRUSTED_CA_ISSSUE_CERT, CertUtils.verifyCert(chain, true, null));
    }

    @Test
    public void revokedCertificateGivesRevocationTimeUnlessSkipped() {
        List<X509Certificate> chain = CertUtils.getX509CertChainOfCert(revoked);
        InvalidReason reason = CertUtils.verifyCert(chain, false, null);
        assertNotNull(reason);
        assertSame(InvalidReason.CERT_REVOKED_OR_SUSPENDED.Status, reason.Status);
        // The returned reason carries its own revocation time and reason code. The shared
        // constant's RevocationTime stays null, so the result is a new object, not the constant
        // changed.
        assertEquals(revokedAt, reason.RevocationTime);
        assertEquals(Integer.valueOf(1), reason.RevocationReason);
        assertNull(InvalidReason.CERT_REVOKED_OR_SUSPENDED.RevocationTime);
        assertSame(InvalidReason.CERT_REVOKED_OR_SUSPENDED.Status, CertUtils.verifyCertTsa(chain, false, null).Status);

        // Skipping the revocation check makes the revoked certificate valid.
        assertNull(CertUtils.verifyCert(chain, true, null));
    }

    @Test
    public void expiredCertificateIsValidOnlyAtATimeInsideItsValidity() {
        List<X509Certificate> chain = CertUtils.getX509CertChainOfCert(expired);
        assertEquals(2, chain.size());
        // At the current time the leaf has expired. The TSA check reports its own code for this.
        assertEquals(InvalidReason.CERT_EXPIRATION_INVALID, CertUtils.verifyCert(chain, true, null));
        assertEquals(InvalidReason.CERT_EXPIRATION_INVALID_TSA, CertUtils.verifyCertTsa(chain, true, null));
        Calendar inside = new GregorianCalendar();
        // One day after notBefore, inside the 31-day validity, so the chain is valid at that time.
        inside.setTime(new Date(expired.getNotBefore().getTime() + DAY));
        assertNull(CertUtils.verifyCert(chain, true, inside));
    }

    @Test
    public void badSignatureOrMissingCrlAddressIsReported() {
        List<X509Certificate> chain = CertUtils.getX509CertChainOfCert(forged);
        assertEquals(2, chain.size());
        // The chain is still built from the issuer name and AIA, but the leaf's signature does not
        // verify with the CA key.
        assertEquals(InvalidReason.CERT_CHAIN_INVALID, CertUtils.verifyCert(chain, true, null));
        // With revocation checked, a certificate with no CRL address is reported. With the check
        // skipped it is valid.
        assertEquals(InvalidReason.CERT_NOT_OCSP_CRL_INFO, CertUtils.verifyCert(CertUtils.getX509CertChainOfCert(noCrl), false, null));
        assertNull(CertUtils.verifyCert(CertUtils.getX509CertChainOfCert(noCrl), true, null));
    }

    @Test
    public void dnReadersWithSeveralValues() throws Exception {
        // Repeated OU, O and UID values and an escaped comma inside one O test the list readers
        // and unescaping.
        X509Certificate cert = issue("CN=Nguyễn Văn A,OU=Phòng 1,OU=Ban 2,O=Sở X\\, Y,O=UBND,UID=CCCD:0123,UID=MST:0456,EMAILADDRESS=a@b.vn,L=Hà Nội,C=VN",
                "CN=Test CA,O=Test,C=VN", leafKeys.getPublic(), caKeys.getPrivate(), new Date(), null, null, false);
        assertEquals("Nguyễn Văn A", CertUtils.getCN(cert));
        assertEquals("Nguyễn Văn A", CertUtils.getSubject(cert));
        // The list readers keep the order written in the DN. The single-value readers return the
        // first value.
        assertArrayEquals(new String[]{"Sở X, Y", "UBND"}, CertUtils.getOrganizationList(cert));
        assertArrayEquals(new String[]{"Phòng 1", "Ban 2"}, CertUtils.getOrganizationUnitList(cert));
        assertArrayEquals(new String[]{"CCCD:0123", "MST:0456"}, CertUtils.getUIDList(cert));
        assertEquals("Sở X, Y", CertUtils.getOrganization(cert));
        assertEquals("Phòng 1", CertUtils.getOrganizationUnit(cert));
        assertEquals("CCCD:0123", CertUtils.getUID(cert));
        assertEquals("a@b.vn", CertUtils.getEmail(cert));
        assertEquals("Hà Nội", CertUtils.getLocation(cert));
        assertEquals("Test CA", CertUtils.getCNFromDN(CertUtils.getIssuerDN(cert)));
        assertEquals("VN", CertUtils.getAttrFromDN("C", CertUtils.getIssuerDN(cert)));
        // An attribute missing from the DN gives null.
        assertNull(CertUtils.getAttrFromDN("OU", CertUtils.getIssuerDN(cert)));
        assertEquals(cert.getSerialNumber().toString(16), CertUtils.getSerialNumber(cert));
        assertEquals(2048, CertUtils.getKeyLength(cert));
        // Exporting to PEM and reading it back gives an equal certificate.
        assertEquals(cert, CertUtils.getX509Cert(CertUtils.exportToPEM(cert)));
    }

    @Test
    public void displayTextFollowsTemplateFlags() {
        Cert cert = new Cert(null, "ab", "Nguyễn Văn A", null, "a@b.vn", new String[]{"Sở X", "UBND"}, new String[]{"Phòng 1"},
                null, null, null, null, 2048, null, new String[]{"CCCD:0123", "MST:0456"});
        ConfigDisplaySignTemplate template = new ConfigDisplaySignTemplate();
        template.isShowMst = true;
        template.isShowSigningTime = false;
        // With labels on, the first OU and first organization are shown. The MST value comes from
        // the UID starting "MST:" (the second one), and the signing time is left out.
        assertEquals("Người Ký: Nguyễn Văn A\r\nPhòng 1\r\nSở X\r\nEmail: a@b.vn\r\nMST: 0456", CertUtils.getDisplayText(template, cert));

        template.isSignatureLanguageVn = false;
        template.isShowLable = false;
        template.isShowOrgLevel2 = false;
        template.isShowOrgLevel3 = true;
        template.isShowEmail = false;
        template.isShowTitle = true;
        template.title = "Director";
        template.isShowSigningTime = true;
        // Without labels, the values appear bare. Turning organization level 2 off and level 3 on
        // shows the second organization instead of the first, and the signing time is added as
        // dd/MM/yyyy HH:mm:ss.
        String text = CertUtils.getDisplayText(template, cert);
        assertTrue(text, text.matches("Nguyễn Văn A\r\nDirector\r\nPhòng 1\r\nUBND\r\n0456\r\n\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void tsaCertificateIsTakenFromToken() throws Exception {
        // issue gives a subject starting "CN=TSA" the critical timeStamping extended key usage,
        // which BouncyCastle's TimeStampTokenGenerator requires of the signer certificate.
        X509Certificate tsa = issue("CN=TSA,C=VN", "CN=Test CA,O=Test,C=VN", leafKeys.getPublic(), caKeys.getPrivate(), new Date(), null, null, false);
        TimeStampTokenGenerator gen = new TimeStampTokenGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", leafKeys.getPrivate(), tsa),
                new JcaDigestCalculatorProviderBuilder().build().get(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256)),
                new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.3"));
        // The token carries both the CA and the TSA certificate, so getCertificateTsa must choose
        // the signer's.
        gen.addCertificates(new JcaCertStore(Arrays.asList(ca, tsa)));
        TimeStampRequestGenerator request = new TimeStampRequestGenerator();
        request.setCertReq(true);
        // A 32-byte imprint, the length a SHA-256 digest has.
        TimeStampToken token = gen.generate(request.generate(NISTObjectIdentifiers.id_sha256, new byte[32]), BigInteger.ONE, new Date());
        assertEquals(tsa, CertUtils.getCertificateTsa(token));
    }

    private static X509Certificate issue(String subject, String issuer, PublicKey key, PrivateKey signKey, Date from,
                                         String caIssuers, String crl, boolean isCa) throws Exception {
        // Validity starts 1000 days before from for a CA and 1 day before for others, and always
        // ends 30 days after from.
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name(issuer), BigInteger.valueOf(serial++),
                new Date(from.getTime() - (isCa ? 1000 : 1) * DAY), new Date(from.getTime() + 30 * DAY), name(subject), key);
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(isCa));
        if (caIssuers != null) {
            // The caIssuers address is where chain building fetches the issuer's certificate.
            b.addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(AccessDescription.id_ad_caIssuers,
                    new GeneralName(GeneralName.uniformResourceIdentifier, new DERIA5String(caIssuers))));
        }
        if (crl != null) {
            // The CRL distribution point address is where revocation checking fetches the CRL.
            GeneralNames names = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, crl));
            b.addExtension(Extension.cRLDistributionPoints, false,
                    new CRLDistPoint(new DistributionPoint[]{new DistributionPoint(new DistributionPointName(names), null, null)}));
        }
        if (subject.startsWith("CN=TSA")) {
            b.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        }
        return new JcaX509CertificateConverter().getCertificate(b.build(signer(signKey)));
    }

    /** A DN written most specific first, encoded the usual way (country first). */
    private static X500Name name(String dn) {
        // Passing the DN through X500Principal gives the issuer and subject names the same
        // encoding for the same DN text, so the names match when the chain is built.
        return X500Name.getInstance(new X500Principal(dn).getEncoded());
    }

    private static ContentSigner signer(PrivateKey key) throws Exception {
        return new JcaContentSignerBuilder("SHA256withRSA").build(key);
    }

    private static void serve(String path, byte[] body) {
        // Serves the fixed bytes with status 200 and their exact length for every request to the
        // path.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
