/*
 * Stand-in for the promotion server (com.minovex.promotion.data.PromotionClient):
 * GET /promotion/config?pkg=<package> answers the config saved for that package in
 * stubs/data/promotion.json, or 404 for a package it does not know.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class PromotionHandler {

    private PromotionHandler() {
    }

    static void config(HttpExchange exchange) throws IOException {
        String pkg = StubServer.query(exchange).get("pkg");
        JsonElement config = new JsonParser().parse(StubServer.readData("promotion.json"))
                .getAsJsonObject().get(pkg == null ? "" : pkg);
        if (config == null) {
            StubServer.sendJson(exchange, 404, "{\"error\":\"no promotions for " + pkg + "\"}");
        } else {
            StubServer.sendJson(exchange, 200, config.toString());
        }
    }
}
