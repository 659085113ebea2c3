package network;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.io.IoUtils;

public abstract class Http {

    /*
     * GET the URL and give back the body. When the system property api.server holds
     * a base such as http://127.0.0.1:8080, it takes the place of the URL's scheme and host.
     */
    public static String get(String url) throws IOException {
        String server = System.getProperty("api.server");
        URL target = new URL(url);
        if (server != null && !server.isEmpty()) {
            target = new URL(server + target.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream body = connection.getInputStream()) {
            return IoUtils.readString(body, StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
