// Stand-in for the configuration download (app/Application: https port 443, both of its addresses;
// also the plain-http address in constant/PluginConstant): serves stubs/desktop_config.txt, read on
// every request so a tester can edit it (its versions equal the program's own unless changed).
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

final class ConfigDownload {
    static final String[] PATHS = { "/mysign/mysign_desktop_config.txt", "/download/soft/mysign_desktop_config.txt" };

    static void routes(HttpServer server, File file) {
        for (String path : PATHS) {
            Http.route(server, "GET", path, ex -> file.exists()
                    ? new Http.Reply(200, "text/plain;charset=UTF-8", Files.readAllBytes(file.toPath()))
                    : new Http.Reply(404, "text/plain", "no config file".getBytes()));
        }
    }
}
