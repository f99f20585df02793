package apps.prytex.io.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Looper;

import apps.prytex.io.LocalApi;
import apps.prytex.io.parser.GenericParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

/** Real POSTs through HttpAsyncRequest to a server in this JVM. */
@RunWith(RobolectricTestRunner.class)
public class HttpAsyncRequestTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private TaskResult send(String url, JSONObject body) {
        AtomicReference<TaskResult> result = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        HttpAsyncRequest request = new HttpAsyncRequest(context, url, HttpAsyncRequest.RequestType.JSONDATA, new GenericParser(),
                r -> {
                    thread.set(Thread.currentThread());
                    result.set(r);
                });
        if (body != null) request.setJsonData(body);
        request.execute();
        LocalApi.waitUntil(() -> result.get() != null);
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        return result.get();
    }

    @Test
    public void postsJsonToTheRewrittenUrl() throws Exception {
        try (LocalApi api = LocalApi.start()) {
            api.reply("/get/ota/version", 200, "{\"message\":\"ok\"}");
            TaskResult result = send("https://api.vendor.example/get/ota/version", new JSONObject().put("token", "t1"));
            assertEquals(200, result.code);
            assertEquals("ok", result.message);
            assertEquals("t1", api.lastBody("/get/ota/version").getString("token"));
        }
    }

    @Test
    public void errorBodyReachesTheParser() throws Exception {
        try (LocalApi api = LocalApi.start()) {
            api.reply("/login", 401, "{\"message\":\"Invalid username or password\"}");
            TaskResult result = send("https://api.vendor.example/login", null);
            assertEquals(401, result.code);
            assertEquals("Invalid username or password", result.message);
            assertEquals("{}", api.bodies("/login").get(0));
        }
    }

    @Test
    public void refusedConnectionGivesCodeZero() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        AtomicReference<String> seen = new AtomicReference<>();
        new HttpAsyncRequest(context, "http://127.0.0.1:" + port + "/x", HttpAsyncRequest.RequestType.JSONDATA,
                (code, body) -> {
                    seen.set(code + ":" + body);
                    return new TaskResult();
                }, null).execute();
        LocalApi.waitUntil(() -> seen.get() != null);
        assertEquals("0:", seen.get());
    }
}
