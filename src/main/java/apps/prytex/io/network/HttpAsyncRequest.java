package apps.prytex.io.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POSTs a JSON body to an absolute URL on a background thread, then hands the HTTP status and the
 * reply text (the error body for a non-2xx status, "" when there is none) to the parser and the
 * result to the listener, both on the main thread. When the server cannot be reached the parser
 * gets code 0 and "". When the system property prytex.api is set (e.g. http://127.0.0.1:8089),
 * URLs starting with https://api.vendor.example go to that origin instead.
 */
public class HttpAsyncRequest {

    public enum RequestType { JSONDATA }

    static final String VENDOR_ORIGIN = "https://api.vendor.example";
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpAsyncRequest");
        t.setDaemon(true);
        return t;
    });

    private final String url;
    private final BaseParser parser;
    private final AsyncTaskListener listener;
    private JSONObject jsonData;

    public HttpAsyncRequest(Context context, String url, RequestType type, BaseParser parser, AsyncTaskListener listener) {
        this.url = url;
        this.parser = parser;
        this.listener = listener;
    }

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    @SuppressWarnings("unchecked")
    public void execute() {
        final String target = resolve(url);
        final String body = jsonData != null ? jsonData.toString() : "{}";
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            int code;
            String reply;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                code = connection.getResponseCode();
                InputStream in = (code >= 200 && code < 300) ? connection.getInputStream() : connection.getErrorStream();
                reply = "";
                if (in != null) {
                    try (InputStream stream = in) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = stream.read(buffer)) != -1; ) {
                            bytes.write(buffer, 0, n);
                        }
                        reply = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                    }
                }
                connection.disconnect();
            } catch (IOException e) {
                L.d("Request to " + target + " failed: " + e);
                code = 0;
                reply = "";
            }
            final int httpCode = code;
            final String text = reply;
            main.post(() -> {
                TaskResult result = parser.parse(httpCode, text);
                if (listener != null) {
                    listener.onComplete(result);
                }
            });
        });
    }

    /** Applies the prytex.api setting to a URL. */
    static String resolve(String url) {
        String origin = System.getProperty("prytex.api");
        if (origin != null && !origin.isEmpty() && url.startsWith(VENDOR_ORIGIN)) {
            return origin + url.substring(VENDOR_ORIGIN.length());
        }
        return url;
    }
}
