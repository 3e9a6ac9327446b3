/*
 * Builds the embedded Tomcat factory from property values. It sets the main HTTP port, then adds
 * one plain HTTP connector for each listed port and one HTTPS connector for each listed port, all
 * HTTPS ones sharing one keystore and password. A port entry that fails to parse or build is
 * logged and skipped, so one bad entry does not stop the others. On Linux a second keystore path
 * is preferred when it names an existing file.
 */
package app;

import java.io.File;

import org.apache.catalina.connector.Connector;
import org.apache.coyote.http11.Http11NioProtocol;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.servlet.server.ServletWebServerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.StringUtils;

import os.OperatingSystem;
import os.OperatingSystemNames;

@Configuration
public class ConnectorConfig {

    private static final Logger logger = LogManager.getLogger(ConnectorConfig.class);

    @Value("${server.http.port.default}")
    private int httpPortDefault;
    /**
     * Comma-separated list, e.g. "8081,8082" gives two extra connectors; entries are not trimmed,
     * so in "8081, 8082" the second entry fails to parse and is logged.
     */
    @Value("${server.http.port.additionalList}")
    private String httpPortAdditionalList;
    @Value("${server.https.portList}")
    private String httpsPortList;
    @Value("${server.https.keyStore}")
    private String httpsKeyStore;
    @Value("${server.https.keyStoreUbuntu}")
    private String httpsKeyStoreUbuntu;
    @Value("${server.https.keyStorePassword}")
    private String httpsKeyStorePassword;

    @Value("${server.tomcat.max-http-post-size}")
    private int maxHttpPostSize;

    @Bean
    public ServletWebServerFactory servletContainer() {
        TomcatServletWebServerFactory tomcat = new TomcatServletWebServerFactory();
        // Zero or a negative value leaves the factory's own default port in place.
        if (httpPortDefault > 0) {
            tomcat.setPort(httpPortDefault);
        }

        // HTTP
        if (!StringUtils.isEmpty(httpPortAdditionalList)) {
            String[] ports = httpPortAdditionalList.split(",");
            for (String port : ports) {
                try {
                    // A non-numeric token throws NumberFormatException, caught below; zero or
                    // negative values are skipped without a log entry.
                    int portInt = Integer.valueOf(port);
                    if(portInt > 0){
                        tomcat.addAdditionalTomcatConnectors(createHttpConnector(portInt));
                    }
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        }
        //HTTPS
        String keyStore = httpsKeyStore;
        // The alternate path replaces the default only on Linux and only when it is an existing
        // regular file; in every other case the default path is used.
        OperatingSystemNames systemOS = OperatingSystem.getSystemOS();
        if(systemOS.equals(OperatingSystemNames.LINUX)){
            File f = new File(httpsKeyStoreUbuntu);
            if(f.exists() && !f.isDirectory()) {
                keyStore = httpsKeyStoreUbuntu;
            }
        }
        // HTTPS connectors are added only when the port list, the chosen keystore path and the
        // password are all non-empty; StringUtils.isEmpty treats null and "" alike.
        if (!StringUtils.isEmpty(httpsPortList) && !StringUtils.isEmpty(keyStore) && !StringUtils.isEmpty(httpsKeyStorePassword)) {
            String[] ports = httpsPortList.split(",");
            for (String port : ports) {
                try {
                    int portInt = Integer.valueOf(port);
                    if(portInt > 0){
                        Connector connector = createHttpsConnector(portInt, keyStore, httpsKeyStorePassword);
                        // Null means the keystore file was missing or setup failed, so this port
                        // gets no connector.
                        if(connector != null){
                            tomcat.addAdditionalTomcatConnectors(connector);
                        }
                    }
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        }
        return tomcat;
    }

    /**
     * Any construction failure is rethrown as IllegalStateException naming the port, which the
     * calling loop catches and logs.
     */
    private Connector createHttpConnector(int port) {
        try {
            Connector connector = new Connector(Http11NioProtocol.class.getName());
            connector.setScheme("http");
            connector.setPort(port);
            return connector;

        } catch (Exception ex) {
            throw new IllegalStateException("can't open port: " + port, ex);
        }
    }

    /**
     * Returns null instead of throwing when the path is not an existing regular file or any setup
     * step fails, which lets the caller skip the port.
     */
    private Connector createHttpsConnector(int port, String keystoreFilePath, String keystorePass) {
        try {
            File keystore = new File(keystoreFilePath);
            logger.debug(keystore.getAbsolutePath());
            logger.debug(keystore.getPath());
            if(!keystore.exists() || keystore.isDirectory()){
                return null;
            }
            Connector connector = new Connector(Http11NioProtocol.class.getName());
            connector.setScheme("https");
            connector.setSecure(true);
            connector.setPort(port);
            // The post size limit is set on these HTTPS connectors; the HTTP connectors built
            // above keep Tomcat's default.
            connector.setMaxPostSize(maxHttpPostSize);

            logger.debug(keystoreFilePath);

            Http11NioProtocol protocol;
            protocol = (Http11NioProtocol) connector.getProtocolHandler();
            protocol.setSSLEnabled(true);

            // A relative keystore path resolves against the process working directory.
            protocol.setKeystoreFile(keystore.getAbsolutePath());
            protocol.setKeystorePass(keystorePass);

            return connector;

        } catch (Exception ex) {
            logger.error("can't access keystore: [keystore] or truststore: [keystore]", ex);
            return null;
        }
    }

}
