package apps.prytex.io.network;

import org.json.JSONObject;

/**
 * Outcome of one request: the HTTP status (0 when the server could not be reached), a text for
 * the user that is never null, and the reply body when the parser keeps it.
 */
public class TaskResult {
    public int code;
    public String message = "";
    private boolean success;
    private JSONObject data;

    public void success(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
