/*
 * Plays api.twitter.com for the app's Twitter requests, from stubs/data/twitter:
 * - POST /oauth2/token checks the basic credentials against clients.json and the grant type
 *   client_credentials, and hands out a new bearer token;
 * - GET /1.1/search/tweets.json checks that token and answers the tweets of tweets.json whose text
 *   holds q (and whose lang is lang, when given), newest first, at most count, below max_id when
 *   given, with search_metadata whose next_results asks for the rest.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class TwitterApi implements HttpHandler {
    private final Map<String, String> clients = new HashMap<>();
    private final List<JsonObject> tweets = new ArrayList<>();
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    private final SecureRandom random = new SecureRandom();

    TwitterApi(Path data) {
        Path dir = data.resolve("twitter");
        JsonObject clientData = parse(dir.resolve("clients.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : clientData.entrySet()) {
            clients.put(e.getKey(), e.getValue().getAsString());
        }
        for (JsonElement tweet : parse(dir.resolve("tweets.json")).getAsJsonArray()) {
            tweets.add(tweet.getAsJsonObject());
        }
        // Newest first, as the search answers them.
        Collections.sort(tweets, (a, b) -> Long.compare(time(b), time(a)));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/oauth2/token") && exchange.getRequestMethod().equals("POST")) {
            token(exchange);
        } else if (path.equals("/1.1/search/tweets.json") && exchange.getRequestMethod().equals("GET")) {
            search(exchange);
        } else {
            send(exchange, 404, error(34, "Sorry, that page does not exist"));
        }
    }

    private void token(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String[] credentials = null;
        if (auth != null && auth.startsWith("Basic ")) {
            String plain = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            credentials = plain.split(":", 2);
        }
        if (credentials == null || credentials.length != 2
                || !decode(credentials[1]).equals(clients.get(decode(credentials[0])))) {
            send(exchange, 403, error(99, "Unable to verify your credentials"));
            return;
        }
        Map<String, String> form = query(read(exchange.getRequestBody()));
        if (!"client_credentials".equals(form.get("grant_type"))) {
            send(exchange, 403, error(170, "Missing required parameter: grant_type"));
            return;
        }
        // Each request hands out a new random token, and every token stays valid until the server
        // stops. Twitter instead gives an application the same bearer token on every request until
        // that token is invalidated.
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("token_type", "bearer");
        answer.addProperty("access_token", token);
        send(exchange, 200, answer);
    }

    private void search(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7).trim())) {
            send(exchange, 401, error(89, "Invalid or expired token"));
            return;
        }
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        String q = params.get("q");
        if (q == null || q.trim().isEmpty()) {
            send(exchange, 400, error(25, "Query parameters are missing"));
            return;
        }
        String lang = params.get("lang");
        // Here count has no upper bound and result_type is never read, so results always come
        // newest first by created_at. Twitter caps count at 100 and mixes popular and recent
        // tweets by default.
        int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 15;
        long maxId = params.containsKey("max_id") ? Long.parseLong(params.get("max_id")) : Long.MAX_VALUE;

        String term = q.trim().toLowerCase(Locale.ROOT);
        JsonArray statuses = new JsonArray();
        boolean more = false;
        long lastId = 0;
        for (JsonObject tweet : tweets) {
            long id = Long.parseLong(tweet.get("id_str").getAsString());
            // A tweet matches when its lowercased text holds the lowercased query as a plain
            // substring, however old the tweet is. Twitter's search matches words and query
            // operators and covers only recent days.
            if (id > maxId || !tweet.get("text").getAsString().toLowerCase(Locale.ROOT).contains(term)
                    || (lang != null && !lang.equals(tweet.get("lang").getAsString()))) {
                continue;
            }
            if (statuses.size() == count) {
                more = true;
                break;
            }
            statuses.add(tweet);
            lastId = id;
        }
        // Here search_metadata holds only count, query and, when there are more results,
        // next_results. Twitter also sends fields such as max_id, since_id and refresh_url.
        JsonObject metadata = new JsonObject();
        metadata.addProperty("count", count);
        metadata.addProperty("query", encode(q));
        if (more) {
            metadata.addProperty("next_results", "?max_id=" + (lastId - 1) + "&q=" + encode(q)
                    + (lang != null ? "&lang=" + lang : "") + "&count=" + count);
        }
        JsonObject answer = new JsonObject();
        answer.add("statuses", statuses);
        answer.add("search_metadata", metadata);
        send(exchange, 200, answer);
    }

    private static long time(JsonObject tweet) {
        try {
            return new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy", Locale.ENGLISH)
                    .parse(tweet.get("created_at").getAsString()).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad created_at in " + tweet, e);
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject answer = new JsonObject();
        answer.add("errors", errors);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        LocalServer.send(exchange, status, "application/json; charset=utf-8",
                new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonElement parse(Path file) {
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
