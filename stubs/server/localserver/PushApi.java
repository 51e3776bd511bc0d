// Stands in for the push API (push.pushapi.example, Notificare.getPushApiBaseUrl()): the application info,
// passes by serial and pass templates by id from stubs/data/push.json, barcodes drawn with ZXing, and the
// replies and events the app posts.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

class PushApi implements HttpHandler {
    private final Path data;

    PushApi(Path data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().replaceAll("^/+", "").split("/", 4);
        String method = exchange.getRequestMethod();
        if (method.equals("POST") && path.length == 1 && (path[0].equals("reply") || path[0].equals("event"))) {
            received(exchange, path[0]);
            return;
        }
        JsonObject push;
        try (Reader in = Files.newBufferedReader(data.resolve("push.json"), StandardCharsets.UTF_8)) {
            push = new JsonParser().parse(in).getAsJsonObject();
        }
        JsonObject answer = null;
        if (!method.equals("GET")) {
            LocalServer.send(exchange, 405, "text/plain", new byte[0]);
            return;
        } else if (path.length == 2 && path[0].equals("application") && path[1].equals("info")) {
            answer = wrap("application", push.get("application"));
        } else if (path.length == 3 && path[0].equals("pass") && path[1].equals("forserial")) {
            answer = wrap("pass", find(push, "passes", "serial", path[2]));
        } else if (path.length == 2 && path[0].equals("passbook")) {
            answer = wrap("passbook", find(push, "passbooks", "_id", path[1]));
        } else if (path.length == 4 && path[0].equals("pass") && path[1].equals("barcode")) {
            barcode(exchange, path[2], URLDecoder.decode(path[3], "UTF-8"));
            return;
        }
        if (answer == null) {
            LocalServer.send(exchange, 404, "text/plain", new byte[0]);
        } else {
            LocalServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject wrap(String name, JsonElement value) {
        if (value == null) {
            return null;
        }
        JsonObject wrapped = new JsonObject();
        wrapped.add(name, value);
        return wrapped;
    }

    private static JsonObject find(JsonObject push, String list, String key, String value) {
        for (JsonElement item : push.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** A reply needs its notification and label, an event its type and notification. */
    private static void received(HttpExchange exchange, String kind) throws IOException {
        JsonObject body;
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement parsed = new JsonParser().parse(in);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        String[] required = kind.equals("reply") ? new String[]{"notification", "label"} : new String[]{"type", "notification"};
        for (String key : required) {
            if (!body.has(key) || body.get(key).isJsonNull()) {
                LocalServer.send(exchange, 400, "text/plain", ("missing " + key).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        System.out.println("push API " + kind + ": " + body);
        LocalServer.send(exchange, 201, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
    }

    /** qr, aztec, code128 or pdf417 of the message, as a PNG. */
    private static void barcode(HttpExchange exchange, String type, String message) throws IOException {
        BarcodeFormat format;
        switch (type) {
            case "qr": format = BarcodeFormat.QR_CODE; break;
            case "aztec": format = BarcodeFormat.AZTEC; break;
            case "code128": format = BarcodeFormat.CODE_128; break;
            case "pdf417": format = BarcodeFormat.PDF_417; break;
            default:
                LocalServer.send(exchange, 404, "text/plain", ("unknown barcode type " + type).getBytes(StandardCharsets.UTF_8));
                return;
        }
        boolean square = format == BarcodeFormat.QR_CODE || format == BarcodeFormat.AZTEC;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(message, format, square ? 300 : 600, square ? 300 : 150);
            MatrixToImageWriter.writeToStream(matrix, "PNG", png);
        } catch (WriterException | IllegalArgumentException e) {
            LocalServer.send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        LocalServer.send(exchange, 200, "image/png", png.toByteArray());
    }
}
