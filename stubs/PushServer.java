// Stand-in for the push-registration server: it keeps the FCM token of each client id that the app
// registers with GET /cloud/pushnew/add_ipad.php?id=...&token=...&app=..., prints each registration
// and answers OK; a request without id or token gets 400.
// Run: java stubs/PushServer.java [port]   (default 8080, on 127.0.0.1)

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Map<String, String> tokens = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cloud/pushnew/add_ipad.php", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
            String id = query.get("id");
            String token = query.get("token");
            boolean valid = id != null && !id.isEmpty() && token != null && !token.isEmpty();
            if (valid) {
                tokens.put(id, token);
                System.out.println("registered id=" + id + " token=" + token + " app=" + query.get("app")
                        + " (" + tokens.size() + " known)");
            }
            byte[] body = (valid ? "OK" : "missing id or token").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(valid ? 200 : 400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("push server stand-in on http://127.0.0.1:" + port);
    }
}
