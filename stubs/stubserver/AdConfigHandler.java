/*
 * Stand-in for the ad-config server of the ads library (com.minovex.library.ads):
 * GET /matrix/adconfig/getADConfig?configVersion=N. Answers {status, data} with the config of
 * stubs/data/adconfig.json ({"configVersion":V,"config":{"adConfig":...}}) when V is above N, else
 * data without a config. Status code 0 is OK (CommonResponse.CODE_OK); a request without the
 * "app" parameter BaseParamInterceptor adds gets code 1.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AdConfigHandler {
    private static final Pattern VERSION = Pattern.compile("\"configVersion\"\\s*:\\s*(\\d+)");

    private AdConfigHandler() {
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.query(exchange);
        if (query.get("app") == null) {
            StubServer.sendJson(exchange, 200, "{\"status\":{\"code\":1,\"message\":\"app missing\"}}");
            return;
        }
        String data = StubServer.readData("adconfig.json");
        Matcher m = VERSION.matcher(data);
        int version = m.find() ? Integer.parseInt(m.group(1)) : 0;
        int local = Integer.parseInt(query.getOrDefault("configVersion", "0"));
        if (version <= local) {
            data = "{\"configVersion\":" + version + "}";
        }
        StubServer.sendJson(exchange, 200, "{\"status\":{\"code\":0,\"message\":\"ok\"},\"data\":" + data + "}");
    }
}
