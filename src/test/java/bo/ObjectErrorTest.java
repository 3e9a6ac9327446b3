/*
 * Checks how ObjectError turns Java network exceptions and web status names into its constants.
 * The order of the SSL cases matters because a handshake failure is also an SSLException.
 */
package bo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import org.junit.Test;
import org.springframework.web.client.ResourceAccessException;

public class ObjectErrorTest {

    @Test
    public void networkExceptionsMapThroughTheCauseChain() {
        assertSame(ObjectError.WEB_NAME_RESOLUTION_FAILURE, ObjectError.parseJavaNetworkException(new UnknownHostException("h")));
        // The ConnectException is only the cause of the Spring wrapper, so the mapping must look
        // past the outer exception.
        assertSame(ObjectError.WEB_CONNECT_FAILURE,
                ObjectError.parseJavaNetworkException(new ResourceAccessException("wrapped", new ConnectException("refused"))));
        assertSame(ObjectError.WEB_TIMEOUT, ObjectError.parseJavaNetworkException(new SocketTimeoutException()));
        // SSLHandshakeException is an SSLException: the handshake check must come first.
        assertSame(ObjectError.WEB_TRUST_FAILURE, ObjectError.parseJavaNetworkException(new SSLHandshakeException("h")));
        assertSame(ObjectError.WEB_SECURE_CHANNEL_FAILURE, ObjectError.parseJavaNetworkException(new SSLException("s")));
        // An IOException of no known kind falls back to WEB_UNKNOWN_ERROR.
        assertSame(ObjectError.WEB_UNKNOWN_ERROR, ObjectError.parseJavaNetworkException(new IOException("other")));
        // A RuntimeException on top gives null, even when an IOException sits under it.
        assertNull(ObjectError.parseJavaNetworkException(new RuntimeException(new IOException("inner"))));
    }

    @Test
    public void webStatusNamesMapToTheirErrors() {
        assertSame(ObjectError.WEB_SUCCESS, ObjectError.parseWebException("Success"));
        assertSame(ObjectError.WEB_TIMEOUT, ObjectError.parseWebException("Timeout"));
        // Both an empty name and an unknown name give null rather than an error constant.
        assertNull(ObjectError.parseWebException(""));
        assertNull(ObjectError.parseWebException("NoSuchStatus"));
    }
}
