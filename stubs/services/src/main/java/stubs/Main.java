// Stand-in services, started by stubs/start.sh: one program that does, on this machine, the work of the
// remote services the desktop program calls. Its parts: Ca (certificates, CRL), Tsa (RFC 3161),
// SigningService (https 8773), AccountService (https 8778), ConfigDownload (https 443, http 80).
// Every host name of stubs/hosts resolves to 127.0.0.1 for the program, so these ports answer them all.
// Argument: the stubs folder (default "stubs").
package stubs;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Main {
    static final String HOST = "127.0.0.1";

    static synchronized void log(String line) {
        System.out.println(LocalDateTime.now().withNano(0) + " " + line);
        System.out.flush();
    }

    public static void main(String[] args) throws Exception {
        File stubs = new File(args.length > 0 ? args[0] : "stubs");
        File state = new File(stubs, "state");
        File dataFile = new File(stubs, "data.json");
        Data data = Data.load(dataFile);
        Ca ca = new Ca(state.toPath());
        Tsa tsa = new Tsa(ca);
        SigningService signing = new SigningService(data, ca, new File(state, "credentials.p12"));
        AccountService account = new AccountService(data, signing);
        Date started = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);

        // CA and timestamp, plain http
        HttpServer caServer = plain(8790);
        Http.route(caServer, "GET", "/ca.crt", ex -> new Http.Reply(200, "application/pkix-cert", ca.cert.getEncoded()));
        Http.route(caServer, "GET", "/ca.crl", ex -> {
            Map<BigInteger, Date> revoked = new LinkedHashMap<>(signing.revoked());
            for (String serial : Data.load(dataFile).revokedSerials) {   // re-read: revoke without a restart
                revoked.putIfAbsent(new BigInteger(serial.replace(":", ""), 16), started);
            }
            return new Http.Reply(200, "application/pkix-crl", ca.crl(revoked));
        });
        Http.route(caServer, "POST", "/tsa", tsa.route());

        // Port 80: the program's default timestamp address and the plain-http configuration address
        HttpServer port80 = plain(80);
        Http.route(port80, "POST", "/", tsa.route());
        ConfigDownload.routes(port80, new File(stubs, "desktop_config.txt"));

        SSLContext tls = tls(ca, hostNames(new File(stubs, "hosts")));
        HttpsServer config = https(443, tls);
        ConfigDownload.routes(config, new File(stubs, "desktop_config.txt"));
        HttpsServer signingServer = https(8773, tls);
        signing.routes(signingServer);
        HttpsServer accountServer = https(8778, tls);
        account.routes(accountServer);

        for (HttpServer s : List.of(caServer, port80, config, signingServer, accountServer)) {
            s.start();
        }
        log("stand-in services ready: http 8790 (CA, TSA), http 80, https 443, 8773 (signing), 8778 (account)");
    }

    private static HttpServer plain(int port) throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress(HOST, port), 50);
        s.setExecutor(Executors.newCachedThreadPool());
        return s;
    }

    private static HttpsServer https(int port, SSLContext tls) throws Exception {
        HttpsServer s = HttpsServer.create(new InetSocketAddress(HOST, port), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(tls));
        s.setExecutor(Executors.newCachedThreadPool());
        return s;
    }

    /** The names of a hosts file (every name after the address on each line), plus localhost. */
    static List<String> hostNames(File hosts) throws Exception {
        List<String> names = new ArrayList<>(List.of("localhost"));
        for (String line : Files.readAllLines(hosts.toPath())) {
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < words.length; i++) {
                if (!names.contains(words[i])) names.add(words[i]);
            }
        }
        return names;
    }

    /** A TLS server context whose certificate, issued by the stand-in CA at each start, names every host. */
    private static SSLContext tls(Ca ca, List<String> names) throws Exception {
        KeyPair kp = Ca.newKeyPair();
        X509Certificate cert = ca.issue(kp.getPublic(), "C=VN,O=Stand-in CA,CN=" + names.get(names.size() - 1), Ca.Kind.TLS, names);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        char[] password = "changeit".toCharArray();
        ks.setKeyEntry("tls", kp.getPrivate(), password, new Certificate[] { cert, ca.cert });
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
