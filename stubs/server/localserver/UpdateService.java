// Stands in for the update service (portal.updateservice.example/api/get.versionsupport): it decrypts the
// RC4 token with the key of the key id, reads appversion and bundle_identifier and answers from the versions
// that stubs/data/updateservice.json gives for that bundle.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class UpdateService implements HttpHandler {
    private final Path data;

    UpdateService(Path data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/api/get.versionsupport")) {
            LocalServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        JsonObject config;
        try (Reader in = Files.newBufferedReader(data.resolve("updateservice.json"), StandardCharsets.UTF_8)) {
            config = new JsonParser().parse(in).getAsJsonObject();
        }
        JsonObject answer = answer(config, query(exchange.getRequestURI().getRawQuery()));
        LocalServer.send(exchange, 200, "application/json; charset=utf-8",
                answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject answer(JsonObject config, Map<String, String> request) {
        JsonObject keys = config.getAsJsonObject("keys");
        String keyId = request.get("key");
        if (keyId == null || !keys.has(keyId) || request.get("token") == null) {
            return status(1, "ERROR", "Unknown key", "");
        }
        Map<String, String> plain;
        try {
            Cipher rc4 = Cipher.getInstance("ARCFOUR");
            rc4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                    keys.get(keyId).getAsString().getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
            byte[] query = rc4.doFinal(Base64.getUrlDecoder().decode(request.get("token")));
            plain = query(new String(query, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return status(2, "ERROR", "Bad token", "");
        }
        String version = plain.get("appversion");
        String timestamp = plain.get("timestamp");
        if (version == null || timestamp == null || !timestamp.matches("\\d+")) {
            return status(2, "ERROR", "Bad token", "");
        }
        JsonObject bundle = config.getAsJsonObject("bundles").getAsJsonObject(plain.get("bundle_identifier"));
        if (bundle == null) {
            return status(3, "ERROR", "Unknown bundle", "");
        }
        String link = bundle.get("link").getAsString();
        if (compare(version, bundle.get("minimum").getAsString()) < 0) {
            return status(0, "BLOCK", bundle.get("block_text").getAsString(), link);
        }
        if (compare(version, bundle.get("latest").getAsString()) < 0) {
            return status(0, "WARN", bundle.get("warn_text").getAsString(), link);
        }
        return status(0, "OK", "", "");
    }

    private static JsonObject status(int code, String state, String text, String action) {
        JsonObject status = new JsonObject();
        status.addProperty("err_code", code);
        status.addProperty("err_state", state);
        status.addProperty("err_text", text);
        status.addProperty("action", action);
        return status;
    }

    /** Compares dotted version names number by number. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static Map<String, String> query(String query) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }
}
