// Stand-in for the remote signing service (the code's api/CloudCAApi, https port 8773): users log in by
// user id and get an access token; each user's credentials are an RSA key and a certificate issued by
// the stand-in CA (kept in stubs/state/credentials.p12, issued once); signHash signs every hash for
// real (RSA PKCS#1 v1.5 over the DigestInfo of the hashAlgo given) and records a transaction, which
// the status call returns with its signatures in the order of the hashes.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class SigningService {
    static final Map<String, String> DIGESTS = Map.of(
            "1.3.14.3.2.26", "SHA-1",
            "2.16.840.1.101.3.4.2.1", "SHA-256",
            "2.16.840.1.101.3.4.2.2", "SHA-384",
            "2.16.840.1.101.3.4.2.3", "SHA-512");
    static final String RSA = "1.2.840.113549.1.1.1";
    private static final int TOKEN_SECONDS = 3600;
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();

    static final class Cred {
        String id, userId;
        Data.Credential def;
        PrivateKey key;
        X509Certificate cert;
        X509Certificate caCert;
    }

    static final class Tx {
        String id, userId, credentialId, agency, deviceName, description;
        List<String> documentNames = new ArrayList<>();
        int status = 1;
        String statusMessage = "Success";
        long created = System.currentTimeMillis();
        List<String> signatures = new ArrayList<>();
        /** Files the account service's update call recorded against this transaction. */
        final List<Map<String, Object>> files = new CopyOnWriteArrayList<>();
    }

    private record Session(String userId, String clientId, long expires) {}

    final Data data;
    final Map<String, Cred> creds = new LinkedHashMap<>();
    final List<Tx> txs = new CopyOnWriteArrayList<>();
    /** Device name of each user's last login to the account service, shown in the transactions. */
    final Map<String, String> devices = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    SigningService(Data data, Ca ca, File store) throws Exception {
        this.data = data;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        if (store.exists()) {
            try (FileInputStream in = new FileInputStream(store)) {
                ks.load(in, STORE_PASSWORD);
            }
        } else {
            ks.load(null, null);
        }
        boolean changed = false;
        for (Data.User u : data.users) {
            for (Data.Credential c : u.credentials) {
                Cred cred = new Cred();
                cred.id = c.id;
                cred.userId = u.userName;
                cred.def = c;
                cred.caCert = ca.cert;
                Certificate[] chain = ks.getCertificateChain(c.id);
                if (chain != null && chain.length == 2 && chain[1].equals(ca.cert)
                        && X500Name.getInstance(((X509Certificate) chain[0]).getSubjectX500Principal().getEncoded())
                                .equals(new X500Name(c.subject))) {
                    cred.key = (PrivateKey) ks.getKey(c.id, STORE_PASSWORD);
                    cred.cert = (X509Certificate) chain[0];
                } else {
                    KeyPair kp = Ca.newKeyPair();
                    cred.key = kp.getPrivate();
                    cred.cert = ca.issue(kp.getPublic(), c.subject, Ca.Kind.SIGNER, List.of());
                    ks.setKeyEntry(c.id, cred.key, STORE_PASSWORD, new Certificate[] { cred.cert, ca.cert });
                    changed = true;
                    Main.log("issued credential " + c.id + " of " + u.userName + ", serial " + cred.cert.getSerialNumber().toString(16));
                }
                creds.put(c.id, cred);
            }
        }
        if (changed) {
            try (FileOutputStream out = new FileOutputStream(store)) {
                ks.store(out, STORE_PASSWORD);
            }
        }
    }

    List<Cred> credsOf(String userId) {
        List<Cred> result = new ArrayList<>();
        for (Cred c : creds.values()) {
            if (c.userId.equals(userId)) result.add(c);
        }
        return result;
    }

    /** Serials of the credentials marked revoked, each revoked from its first day. */
    Map<BigInteger, Date> revoked() {
        Map<BigInteger, Date> result = new LinkedHashMap<>();
        for (Cred c : creds.values()) {
            if (c.def.revoked) result.put(c.cert.getSerialNumber(), c.cert.getNotBefore());
        }
        return result;
    }

    static String b64(byte[] der) {
        return Base64.getEncoder().encodeToString(der);
    }

    private static String time(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    /** The certificate fields both services list: status, chain (leaf first), DNs, decimal serial, validity. */
    static Map<String, Object> certInfo(Cred c) throws Exception {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "valid");
        m.put("certificates", List.of(b64(c.cert.getEncoded()), b64(c.caCert.getEncoded())));
        m.put("issuerDN", c.cert.getIssuerX500Principal().getName());
        m.put("serialNumber", c.cert.getSerialNumber().toString());
        m.put("subjectDN", c.cert.getSubjectX500Principal().getName());
        m.put("validFrom", time(c.cert.getNotBefore()));
        m.put("validTo", time(c.cert.getNotAfter()));
        return m;
    }

    private static Http.Reply error(int status, String code, String description) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", code);
        m.put("error_description", description);
        return Http.Reply.json(status, m);
    }

    private Session session(HttpExchange ex) {
        String token = Http.bearer(ex);
        Session s = token == null ? null : sessions.get(token);
        return s != null && s.expires > System.currentTimeMillis() ? s : null;
    }

    void routes(HttpServer server) {
        Http.route(server, "POST", "/vtss/service/ras/v1/login", this::login);
        Http.route(server, "POST", "/vtss/service/certificates/info", this::credentials);
        Http.route(server, "POST", "/vtss/service/signHash", this::signHash);
        Http.route(server, "POST", "/vtss/service/requests/status", this::status);
    }

    private Http.Reply login(HttpExchange ex) throws Exception {
        JsonNode req = Http.json(ex);
        String clientId = Http.text(req, "client_id"), userId = Http.text(req, "user_id");
        if (Http.blank(clientId)) return error(400, "58007", "client_id is invalid");
        if (Http.blank(Http.text(req, "profile_id"))) return error(400, "58031", "profile_id not found");
        if (Http.blank(userId)) return error(400, "58013", "user_id not found");
        Data.User user = data.user(userId);
        if (user == null) return error(400, "58008", "User does not exist");
        if (!"active".equals(user.status)) return error(400, "59036", "User is blocked");
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(userId, clientId, System.currentTimeMillis() + TOKEN_SECONDS * 1000L));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", token);
        m.put("token_type", "Bearer");
        m.put("expires_in", TOKEN_SECONDS);
        return Http.Reply.json(200, m);
    }

    private Http.Reply credentials(HttpExchange ex) throws Exception {
        Session s = session(ex);
        if (s == null) return error(401, "58038", "Session expired");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Cred c : credsOf(s.userId)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("credential_id", c.id);
            m.put("description", c.def.description);
            m.put("key", Map.of("status", "enabled", "algo", List.of(RSA), "len", 2048));
            m.put("cert", certInfo(c));
            m.put("PIN", Map.of("presence", "false"));
            m.put("OTP", Map.of("presence", "false"));
            m.put("authMode", "explicit");
            m.put("SCAL", "2");
            m.put("multisign", 100);
            m.put("lang", "vi");
            list.add(m);
        }
        return Http.Reply.json(200, list);
    }

    private Http.Reply signHash(HttpExchange ex) throws Exception {
        Session s = session(ex);
        if (s == null) return error(401, "58038", "Session expired");
        JsonNode req = Http.json(ex);
        Cred cred = creds.get(Http.text(req, "credentialID"));
        if (cred == null || !cred.userId.equals(s.userId)) return error(400, "58010", "Credential does not exist");
        String hashAlgo = Http.text(req, "hashAlgo");
        String digest = hashAlgo == null ? null : DIGESTS.get(hashAlgo);
        if (digest == null) return error(400, "58070", "hashAlgo is missing or invalid");
        if (!RSA.equals(Http.text(req, "signAlgo"))) return error(400, "58069", "signAlgo is invalid");
        JsonNode hashes = req.path("hash");
        if (!hashes.isArray() || hashes.size() == 0) return error(400, "58060", "hash is missing");
        if (req.path("numSignatures").asInt() != hashes.size()) return error(400, "58058", "numSignatures does not match the hashes");
        JsonNode documents = req.path("documents");
        if (documents.isArray() && documents.size() != hashes.size()) return error(400, "58059", "documents do not match the hashes");

        Tx tx = new Tx();
        int length = MessageDigest.getInstance(digest).getDigestLength();
        for (JsonNode h : hashes) {
            byte[] hash;
            try {
                hash = Base64.getDecoder().decode(h.asText());
            } catch (IllegalArgumentException e) {
                hash = null;
            }
            if (hash == null || hash.length != length) return error(400, "58067", "hash is invalid");
            byte[] digestInfo = new DigestInfo(new AlgorithmIdentifier(new ASN1ObjectIdentifier(hashAlgo), DERNull.INSTANCE), hash)
                    .getEncoded("DER");
            Signature rsa = Signature.getInstance("NONEwithRSA");
            rsa.initSign(cred.key);
            rsa.update(digestInfo);
            tx.signatures.add(b64(rsa.sign()));
        }
        tx.id = UUID.randomUUID().toString();
        tx.userId = s.userId;
        tx.credentialId = cred.id;
        tx.agency = data.agencyOf(s.clientId);
        tx.deviceName = devices.getOrDefault(s.userId, "");
        tx.description = Http.text(req, "description");
        for (JsonNode d : documents) {
            tx.documentNames.add(Http.text(d, "document_name"));
        }
        txs.add(tx);
        Main.log("signHash: transaction " + tx.id + " of " + s.userId + ", " + tx.signatures.size() + " signature(s) with " + cred.id);

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("transactionId", tx.id);
        if (req.path("async").asInt() != 1) m.put("signatures", tx.signatures);
        return Http.Reply.json(200, m);
    }

    private Http.Reply status(HttpExchange ex) throws Exception {
        Session s = session(ex);
        if (s == null) return error(401, "58038", "Session expired");
        String id = Http.text(Http.json(ex), "transactionId");
        for (Tx tx : txs) {
            if (tx.id.equals(id) && tx.userId.equals(s.userId)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("transactionId", tx.id);
                m.put("status", String.valueOf(tx.status));
                m.put("signatures", tx.signatures);
                return Http.Reply.json(200, m);
            }
        }
        return error(400, "59014", "Transaction does not exist");
    }
}
