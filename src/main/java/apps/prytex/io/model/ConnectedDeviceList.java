/*
 * Stores one device as a flat, mutable record: private fields behind plain getters and setters
 * that neither check nor convert values, plus two public JSON arrays that callers read and fill
 * directly. No method depends on another, so fields can be set in any order.
 */
package apps.prytex.io.model;

import org.json.JSONArray;

/**
 * One device on the box's network. Text fields read "Unknown" until set; the port and
 * default-password arrays are never null.
 */
public class ConnectedDeviceList {
    /**
     * The "Unknown" defaults last only until a setter runs; a setter given "" or null replaces
     * them as is.
     */
    private String userName = "Unknown";
    private String hostName_cd = "Unknown";
    private String ip_cd = "Unknown";
    private String os_cd = "Unknown";
    private String macAddress_cd = "Unknown";
    private String deviceCategory = "Unknown";
    /**
     * Unlike the text fields this defaults to 0, so an unset value cannot be told apart from a
     * real 0.
     */
    private int eveSec_cd;
    private String hostId_cd = "Unknown";
    private String parametrs_cd = "Unknown";
    private String record_id = "Unknown";
    private boolean inPolicy;
    /**
     * Each instance gets its own empty arrays; the fields are public and not final, so callers can
     * also replace them.
     */
    public JSONArray jsonArrayPorts = new JSONArray();
    public JSONArray jsonArrayDefaultPasswords = new JSONArray();

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHostName_cd() {
        return hostName_cd;
    }

    public void setHostName_cd(String hostName_cd) {
        this.hostName_cd = hostName_cd;
    }

    public String getIp_cd() {
        return ip_cd;
    }

    public void setIp_cd(String ip_cd) {
        this.ip_cd = ip_cd;
    }

    public String getOs_cd() {
        return os_cd;
    }

    public void setOs_cd(String os_cd) {
        this.os_cd = os_cd;
    }

    public String getMacAddress_cd() {
        return macAddress_cd;
    }

    public void setMacAddress_cd(String macAddress_cd) {
        this.macAddress_cd = macAddress_cd;
    }

    /**
     * These accessors are spelled with a lower-case d, unlike the rest, and callers must use that
     * exact spelling.
     */
    public String getdeviceCategory() {
        return deviceCategory;
    }

    public void setdeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public int getEveSec_cd() {
        return eveSec_cd;
    }

    public void setEveSec_cd(int eveSec_cd) {
        this.eveSec_cd = eveSec_cd;
    }

    public String getHostId_cd() {
        return hostId_cd;
    }

    public void setHostId_cd(String hostId_cd) {
        this.hostId_cd = hostId_cd;
    }

    public String getParametrs_cd() {
        return parametrs_cd;
    }

    public void setParametrs_cd(String parametrs_cd) {
        this.parametrs_cd = parametrs_cd;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public boolean isInPolicy() {
        return inPolicy;
    }

    public void setInPolicy(boolean inPolicy) {
        this.inPolicy = inPolicy;
    }
}
