// Stands in for the conference API (api.vngconference.example) that ApiClient calls: every answer is cut
// from the conference files stubs/data/conferences/<id>.json; images come from stubs/data/images.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class ConferenceApi implements HttpHandler {
    /** Lists of a conference file that have their own resource, not part of the conference itself. */
    private static final String[] LISTS = {"events", "speakers", "exhibitors", "sponsors", "locations", "places", "infos"};
    private final Path data;

    ConferenceApi(Path data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        if (path.length == 2 && path[0].equals("images")) {
            Path image = data.resolve("images").resolve(path[1]);
            if (path[1].startsWith(".") || !Files.isRegularFile(image)) {
                LocalServer.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                LocalServer.send(exchange, 200, "image/png", Files.readAllBytes(image));
            }
            return;
        }
        if (!exchange.getRequestMethod().equals("GET")) {
            LocalServer.send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        JsonElement answer = path.length >= 2 && path[0].equals("conferences") ? answer(path) : null;
        if (answer == null) {
            LocalServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        String etag = "\"" + sha1(body) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            LocalServer.send(exchange, 304, null, new byte[0]);
        } else {
            LocalServer.send(exchange, 200, "application/json; charset=utf-8", body);
        }
    }

    /** conferences/{id}[/events[/{event}/speakers] | /exhibitors | /sponsors | /locations | /places | /infos[/{info}]] */
    private JsonElement answer(String[] path) throws IOException {
        Path file = data.resolve("conferences").resolve(path[1] + ".json");
        if (!path[1].matches("\\d+") || !Files.isRegularFile(file)) {
            return null;
        }
        JsonObject conference;
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            conference = new JsonParser().parse(in).getAsJsonObject();
        }
        if (path.length == 2) {
            JsonObject plain = conference.deepCopy();
            for (String list : LISTS) {
                plain.remove(list);
            }
            return plain;
        }
        String list = path[2];
        if (list.equals("speakers") || !conference.has(list) || !conference.get(list).isJsonArray()) {
            return null;
        }
        JsonArray rows = conference.getAsJsonArray(list);
        if (list.equals("events")) {
            rows = rows.deepCopy();
            withSpeakers(rows, conference.getAsJsonArray("speakers"));
            if (path.length == 5 && path[4].equals("speakers")) {
                JsonObject event = find(rows, path[3]);
                return event == null ? null : event.get("speakers");
            }
        } else if (list.equals("infos") && path.length == 4) {
            return find(rows, path[3]);
        }
        return path.length == 3 ? rows : null;
    }

    /** Replaces the speaker ids of every event (and child event) with the speakers they name. */
    private static void withSpeakers(JsonArray events, JsonArray speakers) {
        for (JsonElement e : events) {
            JsonObject event = e.getAsJsonObject();
            JsonArray named = new JsonArray();
            if (event.has("speakers")) {
                for (JsonElement id : event.getAsJsonArray("speakers")) {
                    JsonObject speaker = find(speakers, id.getAsString());
                    if (speaker != null) {
                        named.add(speaker);
                    }
                }
            }
            event.add("speakers", named);
            if (event.has("events")) {
                withSpeakers(event.getAsJsonArray("events"), speakers);
            }
        }
    }

    /** The row with that id, also among child events. */
    private static JsonObject find(JsonArray rows, String id) {
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (row.has("id") && row.get("id").getAsString().equals(id)) {
                return row;
            }
            if (row.has("events")) {
                JsonObject child = find(row.getAsJsonArray("events"), id);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    private static String sha1(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(body)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
