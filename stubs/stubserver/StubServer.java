/*
 * Stand-in for the outside servers the code calls (ad config, promotions, the ad SDKs' ad and
 * app-list servers, images): one small HTTP server on 127.0.0.1. The code's own URLs stay; start()
 * points the JVM's http proxy at this server, so every plain-http request lands here with its
 * original host and path; https URLs opened through java.net.URL are sent the same way over plain
 * http, as there is no TLS here. Answers are built from the request and from data files in stubs/data.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class StubServer {
    /** Where the data files live, relative to the project folder. */
    public static final File DATA_DIR = new File("stubs/data");

    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once and routes http traffic to it; returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/stub/image/", StubServer::image);
            server.createContext("/matrix/adconfig/getADConfig", AdConfigHandler::handle);
            server.createContext("/koala/", KoalaServer::handle);
            server.createContext("/mpapi/ad", BralavoStub::ad);
            server.createContext("/", BralavoStub::log);
            server.createContext("/promotion/config", PromotionHandler::config);
            server.start();
        }
        if (System.getProperty("stubserver.https") == null) {
            // once per JVM: an https URL opens the same URL over http, which the proxy brings here
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
                }
            });
            System.setProperty("stubserver.https", "on");
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    /** The URL of a plain image this server draws: a solid colour (rrggbb) of w x h pixels. */
    public static String imageUrl(String color, int w, int h) {
        return "http://images.stub/stub/image/" + color + "_" + w + "x" + h + ".png";
    }

    /** GET /stub/image/rrggbb_WxH.png: a solid PNG of that colour and size. */
    static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath();
        name = name.substring(name.lastIndexOf('/') + 1).replace(".png", "");
        try {
            String[] parts = name.split("[_x]");
            Color color = new Color(Integer.parseInt(parts[0], 16));
            int w = Math.min(512, Integer.parseInt(parts[1]));
            int h = Math.min(512, Integer.parseInt(parts[2]));
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    img.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(exchange, 200, "image/png", out.toByteArray());
        } catch (RuntimeException e) {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Reads a data file of stubs/data as text. */
    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA_DIR, name).toPath()), StandardCharsets.UTF_8);
    }

    /** The query parameters of a request (form-encoded bodies are read by their handlers). */
    public static Map<String, String> query(HttpExchange exchange) {
        return parseForm(exchange.getRequestURI().getRawQuery());
    }

    public static Map<String, String> parseForm(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }

    public static void sendJson(HttpExchange exchange, int code, String json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** Registers a handler; the areas' endpoints add themselves in start() above. */
    static void add(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }
}
