// Stands in for the app's backends (conference API, update service, image service, Twitter, push API):
// one local HTTP server on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, reached through stubs/hosts.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LocalServer {
    private final Map<String, HttpHandler> handlers = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    /** The backends, one handler per host name (as in stubs/hosts). Add a backend with one line here. */
    private void register(Path data) {
        handlers.put("api.vngconference.example", new ConferenceApi(data));

        handlers.put("portal.updateservice.example", new UpdateService(data));

        HttpHandler images = new ImageService();
        handlers.put("i.imagehost.example", images);
        handlers.put("i.imageservice.example", images);

        // api.twitter.com (https): TwitterApi

        handlers.put("push.pushapi.example", new PushApi(data));
    }

    /** Starts the server on the data in dataDir (stubs/data). */
    public static LocalServer start(Path dataDir) throws Exception {
        LocalServer server = new LocalServer();
        server.register(dataDir);
        server.executor = Executors.newCachedThreadPool();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        // Another JVM on this machine (a parallel test run) may hold the ports: wait for them.
        long deadline = System.currentTimeMillis() + 300000;
        while (true) {
            try {
                server.http = HttpServer.create(new InetSocketAddress(local, 80), 0);
                server.https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
                break;
            } catch (BindException e) {
                if (server.http != null) {
                    server.http.stop(0);
                    server.http = null;
                }
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        server.http.createContext("/", server::dispatch);
        server.http.setExecutor(server.executor);
        server.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.https.createContext("/", server::dispatch);
        server.https.setExecutor(server.executor);
        server.http.start();
        server.https.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/data"));
        System.out.println("Local server on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    /** The key made at build time (target/localserver.p12), which the JVM also trusts. */
    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore", "target/localserver.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(file))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            HttpHandler handler = handlers.get(host);
            if (handler == null) {
                send(exchange, 404, "text/plain", ("unknown host " + host).getBytes(StandardCharsets.UTF_8));
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Sends a whole answer; for the handlers. */
    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
