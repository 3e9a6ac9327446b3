/*
 * Exercises two helpers: WebUtils.isLocalhostRemote, fed requests that carry only a remote
 * address, and the captcha pair in Utils. For the captcha, a generated code is rendered and the
 * Base64 result is decoded back into an image to check its size.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.Base64;
import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import org.junit.Test;

public class UtilsTest {

    /**
     * Every request method other than getRemoteAddr returns null through this dynamic proxy, so
     * the check must rest on the remote address alone. IPv4 and expanded IPv6 loopback forms pass,
     * and a non-loopback address does not.
     */
    private static HttpServletRequest requestFrom(String remoteAddr) {
        return (HttpServletRequest) Proxy.newProxyInstance(UtilsTest.class.getClassLoader(), new Class<?>[]{HttpServletRequest.class},
                (proxy, method, args) -> "getRemoteAddr".equals(method.getName()) ? remoteAddr : null);
    }

    @Test
    public void onlyLoopbackCallersAreLocal() {
        assertTrue(WebUtils.isLocalhostRemote(requestFrom("127.0.0.1")));
        assertTrue(WebUtils.isLocalhostRemote(requestFrom("0:0:0:0:0:0:0:1")));
        assertFalse(WebUtils.isLocalhostRemote(requestFrom("192.0.2.10")));
    }

    @Test
    public void captchaCodeAndImage() throws Exception {
        String code = Utils.generateCaptchaCode(5);
        assertTrue(code.matches("[A-Za-z0-9]{5}"));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(Utils.generateCaptchaImageBase64(code, 400, 100))));
        assertEquals(400, image.getWidth());
        assertEquals(100, image.getHeight());
    }
}
