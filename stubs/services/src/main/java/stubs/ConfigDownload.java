// Stand-in for the configuration download (app/Application: https port 443, both of its addresses;
// also the plain-http address in constant/PluginConstant): serves stubs/desktop_config.txt, read on
// every request so a tester can edit it (its versions equal the program's own unless changed). A request
// with the cookie config-version=V gets the file with V as both versions, so a test's own program sees a
// new version without editing the file the other testers share.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ConfigDownload {
    static final String[] PATHS = { "/mysign/mysign_desktop_config.txt", "/download/soft/mysign_desktop_config.txt" };
    private static final Pattern VERSION_COOKIE = Pattern.compile("(?:^|;)\\s*config-version=([0-9A-Za-z.]+)");

    static void routes(HttpServer server, File file) {
        for (String path : PATHS) {
            Http.route(server, "GET", path, ex -> {
                if (!file.exists()) {
                    return new Http.Reply(404, "text/plain", "no config file".getBytes());
                }
                String body = Files.readString(file.toPath());
                Matcher version = VERSION_COOKIE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
                if (version.find()) {
                    body = body.replaceAll("(\"mysign_desktop_version(?:_macos)?\"\\s*:\\s*)\"[^\"]*\"", "$1\"" + version.group(1) + "\"");
                }
                return new Http.Reply(200, "text/plain;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
            });
        }
    }
}
