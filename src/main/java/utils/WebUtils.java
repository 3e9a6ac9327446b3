/*
 * Tells whether a servlet request's remote address equals either of two PluginConstant loopback
 * strings. Only an exact string match counts.
 */
package utils;

import constant.PluginConstant;
import javax.servlet.http.HttpServletRequest;

public class WebUtils {

    /**
     * True when the request comes from this machine: 127.0.0.1 or the IPv6 loopback.
     */
    public static boolean isLocalhostRemote(HttpServletRequest request) {
        String remoteAddr = request.getRemoteAddr();
        return PluginConstant.IP_LOCALHOST.equals(remoteAddr) || PluginConstant.REMOTE_ADDR_LOCALHOST.equals(remoteAddr);
    }
}
