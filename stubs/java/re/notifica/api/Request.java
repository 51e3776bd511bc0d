// Stands in for the push SDK's API request (not served by any registry): one HTTP call to the push API on a
// worker thread, its Callback run on the main thread. With json set, it asks for JSON and sends the body as JSON.
package re.notifica.api;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import re.notifica.NotificareError;

public class Request {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final URL url;
    private final String method;
    private final boolean json;
    private final JSONObject body;
    private final Callback callback;

    public Request(URL url, String method, boolean json, JSONObject body, Callback callback) {
        this.url = url;
        this.method = method;
        this.json = json;
        this.body = body;
        this.callback = callback;
    }

    public void call() {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final Response response = execute();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        });
    }

    private Response execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            if (json) {
                connection.setRequestProperty("Accept", "application/json");
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", json ? "application/json" : "text/plain");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : read(in);
            NotificareError error = code / 100 == 2 ? null : new NotificareError("HTTP " + code + " from " + url);
            return new Response(code, text, error);
        } catch (IOException e) {
            return new Response(0, null, new NotificareError(e.toString()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
