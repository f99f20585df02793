/*
 * Checks that a request to a local port with nothing listening still reaches the callback, with
 * code 0 and an empty body.
 */
package apps.prytex.io.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import apps.prytex.io.LocalApi;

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

    @Test
    public void refusedConnectionGivesCodeZero() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port, and the socket closes before the
        // request is sent, so the connect to that port is refused.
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
        // code + ":" + body gives "0:" only when body is an empty string; a null body would give
        // "0:null".
        assertEquals("0:", seen.get());
    }
}
