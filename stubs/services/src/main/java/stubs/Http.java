// Stand-in services: the small HTTP plumbing they share (routes on the JDK's HttpServer, JSON in and out,
// bearer tokens, query strings). Not a part of the desktop program.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Http {
    static final ObjectMapper JSON = new ObjectMapper();

    /** What a route answers: an HTTP status, a content type and a body. */
    record Reply(int status, String type, byte[] body) {
        static Reply json(int status, Object value) {
            try {
                return new Reply(status, "application/json;charset=UTF-8", JSON.writeValueAsBytes(value));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    interface Route {
        Reply handle(HttpExchange ex) throws Exception;
    }

    /** Serves one exact path; any method in methods ("GET", "POST", or "GET POST"). */
    static void route(HttpServer server, String methods, String path, Route route) {
        server.createContext(path, ex -> {
            Reply reply;
            try {
                if (!ex.getRequestURI().getPath().equals(path)) {
                    reply = Reply.json(404, Map.of("error", "not found"));
                } else if (!methods.contains(ex.getRequestMethod())) {
                    reply = Reply.json(405, Map.of("error", "method not allowed"));
                } else {
                    reply = route.handle(ex);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.json(500, Map.of("success", false, "code", "exception", "message", String.valueOf(e)));
            }
            Main.log(ex.getLocalAddress().getPort() + " " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status());
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            if (reply.body().length != 0) {
                ex.getResponseBody().write(reply.body());
            }
            ex.close();
        });
    }

    static byte[] body(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    /** The request body as JSON; an empty object when the body is empty. */
    static JsonNode json(HttpExchange ex) throws IOException {
        byte[] body = body(ex);
        return body.length == 0 ? JSON.createObjectNode() : JSON.readTree(body);
    }

    /** A text field of a JSON object; null when absent or JSON null. */
    static String text(JsonNode node, String field) {
        JsonNode value = node.get(field);
        return value == null || value.isNull() ? null : value.asText();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> result = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return result;
    }
}
