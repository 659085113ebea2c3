// Stand-in for the app's backend (config host and push server), which can't be had here:
// serves the remote config from a file and keeps the device registrations for push.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BackendServer {

    public static final String CONFIG_PATH = "/Content/XMLs/Android_App_V1.json";
    public static final String REGISTER_PATH = "/registerDeviceAPNS/";

    private final HttpServer server;
    private final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();

    // Starts on a free loopback port; the config file is read at each request
    public BackendServer(Path config) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(CONFIG_PATH, exchange -> {
            if (Files.isRegularFile(config)) {
                answer(exchange, 200, Files.readString(config));
            } else {
                answer(exchange, 404, "no config");
            }
        });
        server.createContext(REGISTER_PATH, exchange -> {
            Map<String, String> registration = new TreeMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String part : query == null ? new String[0] : query.split("&")) {
                String[] pair = part.split("=", 2);
                registration.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                        pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
            String deviceId = registration.get("device_id");
            if (deviceId == null || !registration.containsKey("token")) {
                answer(exchange, 400, "token and device_id are needed");
                return;
            }
            registrations.put(deviceId, registration);
            System.out.println("BackendServer: registered " + registration);
            answer(exchange, 200, new JSONObject(registration).toString());
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Map<String, Map<String, String>> registrations() {
        return registrations;
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
