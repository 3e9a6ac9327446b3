// Stand-in timestamp authority: an RFC 3161 responder (BouncyCastle's TSP classes) whose signing
// certificate the stand-in CA issues at start. Served at http://127.0.0.1:8790/tsa and, for the
// program's default timestamp address, on port 80.
package stubs;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

final class Tsa {
    private static final ASN1ObjectIdentifier POLICY = new ASN1ObjectIdentifier("1.3.6.1.4.1.99999.1.1");

    private final TimeStampResponseGenerator responder;
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());

    Tsa(Ca ca) throws Exception {
        KeyPair kp = Ca.newKeyPair();
        X509Certificate cert = ca.issue(kp.getPublic(), "C=VN,O=Stand-in CA,CN=Stand-in TSA", Ca.Kind.TSA, List.of());
        TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", kp.getPrivate(), cert),
                new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256)),
                POLICY);
        tokens.addCertificates(new JcaCertStore(List.of(cert, ca.cert)));
        responder = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);
    }

    /** The DER response to a DER request: granted, or rejected when the request names a digest not allowed. */
    byte[] respond(byte[] request) throws Exception {
        TimeStampRequest req = new TimeStampRequest(request);
        return responder.generate(req, BigInteger.valueOf(serial.incrementAndGet()), new Date()).getEncoded();
    }

    Http.Route route() {
        return ex -> {
            try {
                return new Http.Reply(200, "application/timestamp-reply", respond(Http.body(ex)));
            } catch (java.io.IOException | org.bouncycastle.tsp.TSPException e) {
                return new Http.Reply(400, "text/plain", ("bad timestamp request: " + e.getMessage()).getBytes());
            }
        };
    }
}
