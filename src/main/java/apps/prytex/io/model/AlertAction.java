package apps.prytex.io.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One choice offered for an alert: the button title and colour, and the response sent for it.
 */
public class AlertAction {
    public String title;
    public int colour;
    public String type;
    public String mode;
    public String interval;

    /** The "response" part of a request: {"type","mode","interval"}. */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("mode", mode);
            json.put("interval", interval);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
