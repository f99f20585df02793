package apps.prytex.io;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The vendor API for tests: an HTTP server in this JVM on 127.0.0.1 that answers each path with the reply
 * set by {@link #reply} (404 {} otherwise) and keeps every request body. {@link #start()} points the app at
 * it through the {@code prytex.api} setting; {@link #close()} removes the setting.
 */
public final class LocalApi implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, String[]> replies = new ConcurrentHashMap<>();
    private final Map<String, List<String>> bodies = new ConcurrentHashMap<>();

    private LocalApi() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            bodies.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
            String[] reply = replies.getOrDefault(path, new String[]{"404", "{}"});
            byte[] out = reply[1].getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }

    public static LocalApi start() throws IOException {
        LocalApi api = new LocalApi();
        System.setProperty("prytex.api", api.url());
        return api;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers {@code path} with {@code code} and {@code body} from now on. */
    public LocalApi reply(String path, int code, String body) {
        replies.put(path, new String[]{String.valueOf(code), body});
        return this;
    }

    /** Every body received on {@code path}, oldest first. */
    public List<String> bodies(String path) {
        return bodies.getOrDefault(path, new ArrayList<>());
    }

    /** The last body received on {@code path}, or null when none came. */
    public JSONObject lastBody(String path) throws Exception {
        List<String> list = bodies(path);
        return list.isEmpty() ? null : new JSONObject(list.get(list.size() - 1));
    }

    @Override
    public void close() {
        System.clearProperty("prytex.api");
        server.stop(0);
    }

    /** Runs the main looper, its clock moving with real time, until {@code done} holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
