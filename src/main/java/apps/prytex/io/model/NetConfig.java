/*
 * Keeps all nine values as public strings starting at "", with getters for seven of them;
 * default_lease_time and max_lease_time are reached only through their fields.
 */
package apps.prytex.io.model;

import java.io.Serializable;

/**
 * The box's network settings. Field names are the reply's JSON keys.
 */
public class NetConfig implements Serializable {
    /**
     * Serializable works here because every field is a String, so the whole object can be written
     * out as is, e.g. into an Intent extra.
     */
    public String ip = "";
    public String netmask = "";
    public String subnet = "";
    public String start_ip_range = "";
    public String end_ip_range = "";
    public String router_ip = "";
    public String default_lease_time = "";
    public String max_lease_time = "";
    public String broadcast = "";

    public String getIp() {
        return ip;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getSubnet() {
        return subnet;
    }

    public String getStart_ip_range() {
        return start_ip_range;
    }

    public String getEnd_ip_range() {
        return end_ip_range;
    }

    public String getRouter_ip() {
        return router_ip;
    }

    public String getBroadcast() {
        return broadcast;
    }
}
