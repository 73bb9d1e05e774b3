/*
 * Stand-in for the Bralavo ad SDK's servers (com.bralavo.ad.request.ApiUrls): the ad server
 * (POST /mpapi/ad) answers with ads from data/bralavo_ads.json, as many as ad_count asks, minus the
 * exclude_ids, for the placements listed there (404 otherwise); the log server (POST / on
 * log.adnetwork.example) accepts stats. The last ad request and the stats are kept for tests.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BralavoStub {
    /** The params of the last ad request. */
    public static volatile Map<String, String> lastAdRequest;
    /** The params of every stat received. */
    public static final List<Map<String, String>> STATS = new CopyOnWriteArrayList<>();

    private BralavoStub() {
    }

    static void ad(HttpExchange exchange) throws IOException {
        Map<String, String> params = form(exchange);
        lastAdRequest = params;
        JsonObject data = new JsonParser().parse(StubServer.readData("bralavo_ads.json")).getAsJsonObject();
        String placement = params.get("placement_id");
        if (placement == null || !data.getAsJsonArray("placements").contains(new JsonPrimitive(placement))) {
            StubServer.sendJson(exchange, 404, "{\"code\":404,\"msg\":\"unknown placement\"}");
            return;
        }
        int count = Math.max(1, parseInt(params.get("ad_count")));
        String exclude = params.get("exclude_ids");
        JsonArray excluded = exclude == null ? new JsonArray() : new JsonParser().parse(exclude).getAsJsonArray();
        JsonArray ads = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("ads")) {
            JsonObject src = e.getAsJsonObject();
            if (ads.size() >= count || excluded.contains(src.get("id"))) {
                continue;
            }
            String pkg = src.get("package_name").getAsString();
            JsonObject ad = new JsonObject();
            ad.add("id", src.get("id"));
            ad.add("title", src.get("title"));
            ad.addProperty("image", StubServer.imageUrl(src.get("color").getAsString(), 96, 96));
            ad.addProperty("package_name", pkg);
            ad.addProperty("click_url", "market://details?id=" + pkg);
            ads.add(ad);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("placement_id", placement);
        answer.add("ads", ads);
        StubServer.sendJson(exchange, 200, answer.toString());
    }

    /** Everything else reaching "/": the log server's stats, 404 for other hosts. */
    static void log(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || !host.startsWith("log.adnetwork.example")) {
            StubServer.sendJson(exchange, 404, "{\"code\":404}");
            return;
        }
        STATS.add(form(exchange));
        StubServer.sendJson(exchange, 200, "{\"code\":0}");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        Map<String, String> params = StubServer.query(exchange);
        params.putAll(StubServer.parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8)));
        return params;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
