// Stand-in for the SDK's backend (its real hosts are not reachable here): a small local HTTPS server.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves TLS with the self-signed certificate for 127.0.0.1 in backend.p12 (password "standin"),
 * which the test JVM trusts through the javax.net.ssl.trustStore setting in pom.xml.
 */
public class BackendStandIn {
    private static final String KEY_STORE = "stubs/backend/backend.p12";
    private static final char[] PASSWORD = "standin".toCharArray();

    private final HttpsServer server;
    private final ExecutorService executor;
    private final List<String[]> posts = new ArrayList<>();

    private BackendStandIn() throws IOException, GeneralSecurityException {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static BackendStandIn start() {
        try {
            BackendStandIn backend = new BackendStandIn();
            backend.server.start();
            return backend;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    private static SSLContext tls() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(KEY_STORE))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public List<String[]> posts() {
        synchronized (posts) {
            return new ArrayList<>(posts);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("POST " + path + " " + body);
                synchronized (posts) {
                    posts.add(new String[] {path, body});
                }
                send(ex, 200, "application/json; charset=utf-8",
                        "{\"status\":1}".getBytes(StandardCharsets.UTF_8));
            } else if ("/api/Gp/index".equals(path)) {
                send(ex, 200, "application/json; charset=utf-8",
                        Files.readAllBytes(Paths.get("stubs/backend/adconfig.json")));
            } else if ("/icon.png".equals(path)) {
                send(ex, 200, "image/png", Files.readAllBytes(Paths.get("stubs/backend/icon.png")));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
