/*
 * Stores one pre-muted alert as five private fields with plain accessors plus a public JSON array.
 * There is no logic; text fields start as "" and eve_sec as 0.
 */
package apps.prytex.io.model;

import org.json.JSONArray;

/**
 * One pre-muted alert. Flow entries carry their items in flowAlertJsonArr.
 */
public class PreMutedAlertsModel {
    private String description = "";
    private int eve_sec;
    private String input_src = "";
    private String src_ip = "";
    private String dest_ip = "";
    /**
     * Each instance gets its own empty array, so entries that are not flows still return an empty
     * array rather than null.
     */
    public JSONArray flowAlertJsonArr = new JSONArray();

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getEve_sec() {
        return eve_sec;
    }

    public void setEve_sec(int eve_sec) {
        this.eve_sec = eve_sec;
    }

    public String getInput_src() {
        return input_src;
    }

    public void setInput_src(String input_src) {
        this.input_src = input_src;
    }

    public String getSrc_ip() {
        return src_ip;
    }

    public void setSrc_ip(String src_ip) {
        this.src_ip = src_ip;
    }

    public String getDest_ip() {
        return dest_ip;
    }

    public void setDest_ip(String dest_ip) {
        this.dest_ip = dest_ip;
    }
}
