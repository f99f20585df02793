/*
 * Holds either kind of policy in one flat, mutable record; fields the kind does not use keep "" or
 * 0. Accessors only store and return values, and the two JSON arrays are public fields with no
 * accessors.
 */
package apps.prytex.io.model;

import org.json.JSONArray;

/**
 * One policy from the server: an access-control plan (times, days bitmask Mon=64..Sun=1,
 * status, hosts) or a protocol policy (type, host, protocols).
 */
public class PolicyPlanModel {
    private String policyId = "";
    private String policyTitle = "";
    /**
     * Local and GMT times are separate strings, each set on its own; changing one pair does not
     * update the other.
     */
    private String startTime = "";
    private String endTime = "";
    private String startTimeGMT = "";
    private String endTimeGMT = "";
    private String descripton = "";
    private String type = "";
    private String hostName = "";
    private String hostId = "";
    private String hostIpAdress = "";
    /**
     * Each day adds its bit: Mon 64, Tue 32, Wed 16, Thu 8, Fri 4, Sat 2, Sun 1. Monday to Friday
     * is 64+32+16+8+4 = 124, every day is 127, and the default 0 means no day.
     */
    private int policyDays;
    private int policyStatus;
    /**
     * Starts false; its getter is named getPreDefPolicy rather than isPreDefPolicy.
     */
    private boolean preDefPolicy;
    /**
     * Each instance gets its own empty arrays, which can also be replaced since the fields are
     * public and not final.
     */
    public JSONArray policyHostsLists = new JSONArray();
    public JSONArray policyProtocolsLists = new JSONArray();

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getPolicyTitle() {
        return policyTitle;
    }

    public void setPolicyTitle(String policyTitle) {
        this.policyTitle = policyTitle;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTimeGMT() {
        return startTimeGMT;
    }

    public void setStartTimeGMT(String startTimeGMT) {
        this.startTimeGMT = startTimeGMT;
    }

    public String getEndTimeGMT() {
        return endTimeGMT;
    }

    public void setEndTimeGMT(String endTimeGMT) {
        this.endTimeGMT = endTimeGMT;
    }

    public String getDescripton() {
        return descripton;
    }

    public void setDescripton(String descripton) {
        this.descripton = descripton;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getHostIpAdress() {
        return hostIpAdress;
    }

    public void setHostIpAdress(String hostIpAdress) {
        this.hostIpAdress = hostIpAdress;
    }

    public int getPolicyDays() {
        return policyDays;
    }

    public void setPolicyDays(int policyDays) {
        this.policyDays = policyDays;
    }

    public int getPolicyStatus() {
        return policyStatus;
    }

    public void setPolicyStatus(int policyStatus) {
        this.policyStatus = policyStatus;
    }

    public boolean getPreDefPolicy() {
        return preDefPolicy;
    }

    public void setPreDefPolicy(boolean preDefPolicy) {
        this.preDefPolicy = preDefPolicy;
    }
}
