/*
 * Stand-in for the Koala ad SDK's server (com.zendanex.adsdk, host api.zendanex.example): the SDK
 * settings, house ("XM") ads by slot, the app wall's sections, and event tracking. Answers come
 * from stubs/data/koala_*.json and the request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

final class KoalaServer {

    private KoalaServer() {
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubServer.query(exchange);
        if (path.endsWith("/config")) {
            StubServer.sendJson(exchange, 200, StubServer.readData("koala_config.json"));
        } else if (path.endsWith("/ads")) {
            ads(exchange, query);
        } else if (path.endsWith("/apps")) {
            // A section by type and index ("list1"); one the data lacks is not found.
            JsonObject sections = parse("koala_apps.json");
            String key = query.get("type") + query.get("index");
            if (sections.has(key)) {
                StubServer.sendJson(exchange, 200, sections.get(key).toString());
            } else {
                StubServer.sendJson(exchange, 404, "{}");
            }
        } else if (path.endsWith("/track")) {
            exchange.getRequestBody().close();
            StubServer.sendJson(exchange, 200, "{\"ok\":true}");
        } else {
            StubServer.sendJson(exchange, 404, "{}");
        }
    }

    /** Up to count ads of the asked type; slots listed under noFill get none. */
    private static void ads(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject data = parse("koala_ads.json");
        JsonArray answer = new JsonArray();
        String slot = query.get("slot");
        if (!data.getAsJsonArray("noFill").toString().contains("\"" + slot + "\"")) {
            JsonArray ads = data.getAsJsonArray(query.get("type"));
            int count = Integer.parseInt(query.getOrDefault("count", "1"));
            for (int i = 0; i < ads.size() && i < count; i++) {
                JsonObject ad = ads.get(i).getAsJsonObject().deepCopy();
                ad.addProperty("title", ad.get("title").getAsString() + " (" + slot + ")");
                answer.add(ad);
            }
        }
        StubServer.sendJson(exchange, 200, answer.toString());
    }

    private static JsonObject parse(String name) throws IOException {
        return new JsonParser().parse(StubServer.readData(name)).getAsJsonObject();
    }
}
