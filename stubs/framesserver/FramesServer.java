package framesserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the frames server, which can't be had: the API at http://photoframes.example/api/v1/
 * and the image host http://frames.example/images/. It serves the small data set in
 * stubs/frames-data (frames.json and images/) on loopback. The app's host names stay: start()
 * sets the JVM's HTTP proxy properties to this server, so OkHttp, Picasso and HttpURLConnection
 * send it their requests with the full URLs.
 */
public class FramesServer {
    private static HttpServer server;
    /** The path of each request received, in order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Starts the server once per JVM and points the HTTP proxy properties at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", FramesServer::handle);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        File data = new File("stubs/frames-data");
        try {
            if (path.startsWith("/images/")) {
                File image = new File(data, "images/" + path.substring("/images/".length()));
                if (!image.isFile()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                }
                return;
            }
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonObject all;
            try (Reader reader = new FileReader(new File(data, "frames.json"), StandardCharsets.UTF_8)) {
                all = new Gson().fromJson(reader, JsonObject.class);
            }
            int rowNo = Integer.parseInt(form.getOrDefault("row_no", "0"));
            JsonObject answer = new JsonObject();
            if (path.equals("/api/v1/category")) {
                // the categories of this app after row_no
                answer.add("categoryDetails", after(all.getAsJsonArray("categories"), "app_name", form.get("app_name"), rowNo));
            } else if (path.equals("/api/v1/items")) {
                // the items of this category after row_no
                answer.add("itemDetails", after(all.getAsJsonArray("items"), "category_id", form.get("category_id"), rowNo));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonArray after(JsonArray rows, String key, String value, int rowNo) {
        JsonArray result = new JsonArray();
        for (JsonElement row : rows) {
            JsonObject object = row.getAsJsonObject();
            if (object.get(key).getAsString().equals(value) && object.get("id").getAsInt() > rowNo) {
                result.add(object);
            }
        }
        return result;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
