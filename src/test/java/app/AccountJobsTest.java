/*
 * Drives the program's account and configuration jobs over HTTP through ProgramTestBase's post,
 * newSession and errorCode, with one session shared by all tests. Before any test runs, the
 * per-user and default configuration files are snapshotted, and afterwards they are written back
 * and the proxy reapplied, because the tests overwrite them and change JVM-wide proxy properties.
 * The password test reads its OTP from the services' log file and the captcha code from Functions
 * by reflection. USER only logs in, while OWN_USER is the one whose password is reset and changed.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bo.ConfigSystem;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import controller.Functions;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import utils.Constants;

/**
 * Account and configuration jobs through HTTP as the web page calls them, against the started
 * program and the stand-in services. Password changes use the stand-ins' user 0900000004, kept for
 * this test; 0900000001 is only logged in (its password is never changed).
 */
public class AccountJobsTest extends ProgramTestBase {
    /**
     * USER's password is never changed, so every test can log in with PASSWORD; OWN_USER's
     * password changes on each run.
     */
    private static final String USER = "0900000001", PASSWORD = "Test@1234", OWN_USER = "0900000004";
    /** The stand-ins' log (stubs/state/services.log of the tree that started them). */
    private static final File SERVICES_LOG = new File(System.getProperty("stubs.state", "stubs/state"), "services.log");
    private static final File USER_CONFIG = new File(Constants.SYSTEM_CONFIG_PATH + File.separator + USER + File.separator + "config.json");
    private static final File DEFAULT_CONFIG = new File(Constants.SYSTEM_CONFIG_PATH_DEFAULT);
    /**
     * Null means the file did not exist before the tests; restore then deletes whatever the tests
     * created.
     */
    private static byte[] userConfigBefore, defaultConfigBefore;
    private static String session;

    @BeforeClass
    public static void start() throws Exception {
        startProgram();
        // One session for every request of the class; each test logs in again when it needs a
        // token.
        session = newSession();
        userConfigBefore = USER_CONFIG.exists() ? Files.readAllBytes(USER_CONFIG.toPath()) : null;
        defaultConfigBefore = DEFAULT_CONFIG.exists() ? Files.readAllBytes(DEFAULT_CONFIG.toPath()) : null;
    }

    /** Puts back the configuration files other tests of this JVM read, and the proxy settings they give. */
    @AfterClass
    public static void restoreConfig() throws Exception {
        // The files go back first: configProxy then reads the restored user configuration, so the
        // proxy system properties match it for later tests in this JVM.
        restore(USER_CONFIG, userConfigBefore);
        restore(DEFAULT_CONFIG, defaultConfigBefore);
        Functions.configProxy(Functions.readConfig(USER));
    }

    private static void restore(File file, byte[] content) throws Exception {
        if (content == null) {
            Files.deleteIfExists(file.toPath());
        } else {
            Files.write(file.toPath(), content);
        }
    }

    private static JsonNode login(String userId, String password) throws Exception {
        return post("/loginMySignByPassword", "sessionId", session, "userId", userId, "password", password);
    }

    @Test
    public void loginRefreshAndCustomerInfo() throws Exception {
        // Expiry times come back as epoch milliseconds, so a fresh login's must lie after this
        // moment.
        long now = System.currentTimeMillis();
        JsonNode login = login(USER, PASSWORD);
        assertNull(errorCode(login));
        assertTrue(login.get("login_access_token_expire_time").asDouble() > now);
        // The refresh token must outlive the access token it renews.
        assertTrue(login.get("login_refresh_token_expire_time").asDouble() > login.get("login_access_token_expire_time").asDouble());
        JsonNode customer = login.get("customerInfo");
        assertEquals(USER, customer.get("userId").asText());
        assertEquals("Nguyen Van An", customer.get("userInfoBO").get("name").asText());
        assertEquals(2, customer.get("credentialInfoList").size());
        for (JsonNode credential : customer.get("credentialInfoList")) {
            assertTrue(credential.get("credential_id").asText().startsWith("cred-an-"));
            assertEquals("Nguyen Van An", credential.get("cert").get("cn").asText());
        }

        // The refresh needs both the current access token and the refresh token.
        JsonNode refreshed = post("/refreshLoginToken", "sessionId", session,
                "loginAccessToken", login.get("login_access_token").asText(), "loginRefreshToken", login.get("login_refresh_token").asText());
        assertNull(errorCode(refreshed));
        String access = refreshed.get("login_access_token").asText();
        // A JWT-shaped token: header, payload and signature separated by two dots.
        assertEquals(3, access.split("\\.").length);
        // Greater or equal, since a refresh within the same instant may yield the same expiry.
        assertTrue(refreshed.get("login_access_token_expire_time").asDouble() >= login.get("login_access_token_expire_time").asDouble());
        assertFalse(refreshed.get("login_refresh_token").asText().isEmpty());

        // Calls with the refreshed token, which shows that the new token is accepted.
        JsonNode info = post("/getCustInfo", "sessionId", session, "userId", USER, "loginAccessToken", access);
        assertNull(errorCode(info));
        assertEquals("an.nguyen@example.com", info.get("customerInfo").get("userInfoBO").get("email").asText());
        assertEquals(2, info.get("customerInfo").get("credentialInfoList").size());
    }

    @Test
    public void loginErrors() throws Exception {
        // These two codes come from the service; the two below are the program's own checks, made
        // before any service call.
        assertEquals("login.user.passwordwrong", errorCode(login(USER, "Wrong@1234")));
        assertEquals("login.user.notexist", errorCode(login("0999999999", PASSWORD)));
        // Refused by the program itself: the service would answer "inputempty".
        assertEquals("USER_ID_INVALID", errorCode(login(" ", PASSWORD)));
        assertEquals("PASSWORD_INVALID", errorCode(login(USER, "")));
    }

    /** The stand-in writes each OTP to its log as an SMS gateway would send it; read the newest for the user after offset. */
    private static String otpFromLog(String userId, long offset) throws Exception {
        // Only SMS lines for this user match, so OTPs written for other users in the same log are
        // ignored.
        Pattern sms = Pattern.compile("OTP for " + userId + " is (\\d+)");
        // Polls for up to 10 s, every 100 ms, because the service may write the line after the
        // HTTP answer has returned.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            try (RandomAccessFile log = new RandomAccessFile(SERVICES_LOG, "r")) {
                // Reads from offset to the end. If the log is now shorter than offset, it reads
                // the whole file: with a 5000-byte log, offset 4200 reads the last 800 bytes,
                // while offset 6000 reads all 5000.
                byte[] tail = new byte[(int) Math.max(0, log.length() - (offset > log.length() ? 0 : offset))];
                log.seek(log.length() - tail.length);
                log.readFully(tail);
                String otp = null;
                // The loop keeps the last match, so the newest OTP in the tail wins.
                for (Matcher m = sms.matcher(new String(tail, StandardCharsets.UTF_8)); m.find(); ) {
                    otp = m.group(1);
                }
                if (otp != null) {
                    return otp;
                }
            }
            Thread.sleep(100);
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no OTP for " + userId + " in " + SERVICES_LOG);
        return null;
    }

    @Test
    public void resetPasswordByOtpThenChangeItWithTheCaptcha() throws Exception {
        // The own user's password is whatever an earlier run left: the OTP reset sets a known one first.
        long offset = SERVICES_LOG.length();
        JsonNode sent = post("/sendOtpForgetPass", "sessionId", session, "userId", OWN_USER);
        if ("send.otp.currentvalid".equals(errorCode(sent))) {
            // With an earlier OTP still valid, no new line is written, so the whole log is
            // searched and its newest OTP is used.
            offset = 0;   // an earlier run's OTP, still valid, is in the log
        } else {
            assertNull(errorCode(sent));
            assertEquals("0900000004", sent.get("otpToken").get("phone").asText());
            assertTrue(sent.get("otpToken").get("timeExpire").asInt() > 0);
        }
        String otp = otpFromLog(OWN_USER, offset);
        // Guaranteed to differ from the real OTP, so the first reset must be refused.
        String wrongOtp = otp.equals("000000") ? "111111" : "000000";
        // nanoTime makes both passwords new on every run, so the final check against the old
        // password is meaningful.
        String reset = "Reset@" + System.nanoTime(), changed = "Changed@" + System.nanoTime();
        // The wrong OTP goes first; the correct one must still work afterwards, so a failed
        // attempt does not use it up.
        assertEquals("change.password.otpwrong", errorCode(post("/resetMySignPassword", "sessionId", session,
                "userId", OWN_USER, "passNew", reset, "otp", wrongOtp)));
        assertNull(errorCode(post("/resetMySignPassword", "sessionId", session, "userId", OWN_USER, "passNew", reset, "otp", otp)));
        // The token comes from a login with the reset password, which also shows the reset took
        // effect.
        String token = login(OWN_USER, reset).get("login_access_token").asText();

        JsonNode captcha = post("/getCaptcha", "sessionId", session);
        // The captcha comes back as a Base64 image, checked to be 400 by 100 pixels.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(captcha.get("captcha").asText())));
        assertEquals(400, image.getWidth());
        assertEquals(100, image.getHeight());
        // A person reads the code off the image; a test can't, so it reads the code the program
        // drew from the program's own state (Functions' static captchaCode).
        Field field = Functions.class.getDeclaredField("captchaCode");
        field.setAccessible(true);
        String code = (String) field.get(null);
        assertEquals(5, code.length());

        // Guaranteed to differ from the drawn code.
        String wrongCode = code.equals("AAAAA") ? "BBBBB" : "AAAAA";
        // Wrong captcha with the right old password gives CAPTCHA_INVALID. Right captcha with a
        // wrong old password then gives oldwrong, and the same code still works for the last call.
        assertEquals("CAPTCHA_INVALID", errorCode(post("/changeMySignPassword", "sessionId", session,
                "loginAccessToken", token, "passOld", reset, "passNew", changed, "captcha", wrongCode)));
        assertEquals("change.password.oldwrong", errorCode(post("/changeMySignPassword", "sessionId", session,
                "loginAccessToken", token, "passOld", "Wrong@1234", "passNew", changed, "captcha", code)));
        assertNull(errorCode(post("/changeMySignPassword", "sessionId", session,
                "loginAccessToken", token, "passOld", reset, "passNew", changed, "captcha", code)));
        assertNull(errorCode(login(OWN_USER, changed)));
        // Once changed, the reset password is refused, showing the change replaced it.
        assertEquals("login.user.passwordwrong", errorCode(login(OWN_USER, reset)));
    }

    @Test
    public void saveReadAndResetTheUserConfig() throws Exception {
        String token = login(USER, PASSWORD).get("login_access_token").asText();
        ObjectNode config = (ObjectNode) post("/getConfigSystem", "sessionId", session, "loginAccessToken", token).get("configSystem");
        config.put("credentialIdDefault", "cred-an-2");
        JsonNode saved = post("/saveConfigSystem", "sessionId", session, "loginAccessToken", token, "configSystemJson", config.toString());
        assertNull(errorCode(saved));
        // The saved configuration is echoed back exactly as sent.
        assertEquals(config, saved.get("configSystem"));
        assertTrue(new String(Files.readAllBytes(USER_CONFIG.toPath()), StandardCharsets.UTF_8).contains("cred-an-2"));
        assertEquals(config, post("/getConfigSystem", "sessionId", session, "loginAccessToken", token).get("configSystem"));

        // A reset without a login token is refused, and the file keeps the saved value.
        assertEquals("ACCESS_TOKEN_INVALID", errorCode(post("/resetConfigSystem", "sessionId", session, "userId", USER)));
        assertTrue(new String(Files.readAllBytes(USER_CONFIG.toPath()), StandardCharsets.UTF_8).contains("cred-an-2"));

        // One second of slack covers file timestamps with coarse resolution.
        long before = System.currentTimeMillis() - 1000;
        JsonNode reset = post("/resetConfigSystem", "sessionId", session, "loginAccessToken", token);
        assertNull(errorCode(reset));
        assertTrue(reset.get("configSystem").get("credentialIdDefault").isNull());
        assertTrue(post("/getConfigSystem", "sessionId", session, "loginAccessToken", token).get("configSystem").get("credentialIdDefault").isNull());
        // The reset first backs up the old file; the prefix is the user id followed by a dot.
        assertTrue("backup written", backupSince(USER + ".", before, "cred-an-2"));
    }

    /** True when a backup file named by the prefix, written since then, holds the text. */
    private static boolean backupSince(String prefix, long since, String text) throws Exception {
        // The prefix is appended to the backup path's name, and the parent folder is listed for
        // names starting with it; an empty prefix matches every backup of that base name.
        File backup = new File(Constants.SYSTEM_CONFIG_FILE_PATH_BACKUP + prefix);
        File[] files = backup.getParentFile().listFiles((dir, name) -> name.startsWith(backup.getName()));
        // listFiles gives null when the folder is missing, which is taken as no backup.
        for (File f : files == null ? new File[0] : files) {
            if (f.lastModified() >= since && new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void savedProxyTakesEffectAndResetUndoesIt() throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, so nothing listens there and any proxy
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // The network settings are read and saved without a login token.
        ObjectNode config = (ObjectNode) post("/getNetworkConfigSystem", "sessionId", session).get("configSystem");
        ((ObjectNode) config.get("configConnectNetwork")).put("useSystemProxy", false).put("useProxy", true)
                .put("addressProxy", "127.0.0.1").put("portProxy", closedPort);
        JsonNode saved = post("/saveNetworkConfigSystem", "sessionId", session, "configSystemJson", config.toString());
        assertNull(errorCode(saved));
        assertEquals(config, saved.get("configSystem"));
        assertEquals(config, post("/getNetworkConfigSystem", "sessionId", session).get("configSystem"));

        // The next job applies it through configProxy: the service calls go to the proxy, which is not there.
        assertEquals("ConnectFailure", errorCode(login(USER, PASSWORD)));
        assertEquals("127.0.0.1", System.getProperty("https.proxyHost"));
        assertEquals(String.valueOf(closedPort), System.getProperty("https.proxyPort"));

        long before = System.currentTimeMillis() - 1000;
        JsonNode reset = post("/resetNetworkConfigSystem", "sessionId", session);
        assertNull(errorCode(reset));
        assertTrue(reset.get("configSystem").get("configConnectNetwork").get("useSystemProxy").asBoolean());
        // The empty prefix accepts any backup written since then that still holds the old port.
        assertTrue("backup written", backupSince("", before, String.valueOf(closedPort)));
        assertNull(errorCode(login(USER, PASSWORD)));
        // With the system proxy back on, the explicit https proxy host property is cleared.
        assertNull(System.getProperty("https.proxyHost"));

        // The same proxy, coming back after settings without network settings, is applied again.
        ConfigSystem proxied = new ConfigSystem();
        proxied.configConnectNetwork.useSystemProxy = false;
        proxied.configConnectNetwork.useProxy = true;
        proxied.configConnectNetwork.addressProxy = "127.0.0.1";
        proxied.configConnectNetwork.portProxy = closedPort;
        ConfigSystem noNetwork = new ConfigSystem();
        noNetwork.configConnectNetwork = null;
        // A configuration without network settings between two calls with the same proxy must not
        // stop the second call from applying it again.
        Functions.configProxy(proxied);
        Functions.configProxy(noNetwork);
        Functions.configProxy(proxied);
        assertEquals("127.0.0.1", System.getProperty("https.proxyHost"));
        // readConfig(null) gives the default configuration, reset above to the system proxy, which
        // clears the property again.
        Functions.configProxy(Functions.readConfig(null));
        assertNull(System.getProperty("https.proxyHost"));
    }
}
