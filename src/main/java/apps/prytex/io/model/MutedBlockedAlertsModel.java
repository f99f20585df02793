/*
 * Serves every alert source with one flat, mutable record: fields a source does not use keep their
 * defaults, and nothing checks that the fields set match input_src. Accessors only store and
 * return values; the one computed result, getFormattedTimeStamp, formats a time passed in by the
 * caller. flowType, flowDetail, modelFlag, parentalControlFlag and namespace can be set but have
 * no getter in this class.
 */
package apps.prytex.io.model;

import org.json.JSONArray;

/**
 * One alert of the alert lists (new, muted, blocked, dashboard). Which fields are filled depends
 * on input_src: cnctdhost (host fields), ids (source and destination), flow (slot and items),
 * blockips (ip), sensor (category, reading), info (type, times on and off) and update (type,
 * version). Text fields are never null; the host fields read "Unknown" until set.
 */
public class MutedBlockedAlertsModel {
    /**
     * alertId and every other numeric field start at 0, so 0 also means unset.
     */
    private int alertId;
    private String input_src = "";
    private int eve_sec;
    private String description = "";
    private String record_id = "";
    /**
     * Starts false, so an alert counts as unseen until setSeenStatus(true) is called.
     */
    private boolean seenStatus;
    /**
     * A test for "" on these fields does not detect an unset value, since they start as "Unknown",
     * whereas src_ip and the other text fields start as "".
     */
    private String hostName = "Unknown";
    private String ip = "Unknown";
    private String OS = "Unknown";
    private String deviceCategory = "Unknown";
    private String macaddress = "Unknown";
    /**
     * hostId starts as "" although it sits among the host values that default to "Unknown".
     */
    private String hostId = "";
    private String src_ip = "";
    private String src_port = "";
    private String desc_ip = "";
    private String dest_port = "";
    private String idsBlockType = "";
    private String srcHostName = "";
    private int slotId;
    private String flowType = "";
    private String flowDetail = "";
    private String category = "";
    /**
     * The only long field; eve_sec, timeOn and timeOff are int.
     */
    private long sensorReading;
    private String info_type = "";
    private int timeOn;
    private int timeOff;
    private String version = "";
    private String modelFlag = "";
    private String parentalControlFlag = "";
    private String namespace = "";
    /**
     * Each instance gets its own empty arrays; the fields are public, not final, and have no
     * accessors.
     */
    public JSONArray flowAlertJsonArr = new JSONArray();
    public JSONArray flowRecordIdsList = new JSONArray();

    public int getAlertId() {
        return alertId;
    }

    public void setAlertId(int alertId) {
        this.alertId = alertId;
    }

    public String getInput_src() {
        return input_src;
    }

    public void setInput_src(String input_src) {
        this.input_src = input_src;
    }

    public int getEve_sec() {
        return eve_sec;
    }

    public void setEve_sec(int eve_sec) {
        this.eve_sec = eve_sec;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public boolean isSeenStatus() {
        return seenStatus;
    }

    public void setSeenStatus(boolean seenStatus) {
        this.seenStatus = seenStatus;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getOS() {
        return OS;
    }

    public void setOS(String OS) {
        this.OS = OS;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getMacaddress() {
        return macaddress;
    }

    public void setMacaddress(String macaddress) {
        this.macaddress = macaddress;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getSrc_ip() {
        return src_ip;
    }

    public void setSrc_ip(String src_ip) {
        this.src_ip = src_ip;
    }

    public String getSrc_port() {
        return src_port;
    }

    public void setSrc_port(String src_port) {
        this.src_port = src_port;
    }

    public String getDesc_ip() {
        return desc_ip;
    }

    public void setDesc_ip(String desc_ip) {
        this.desc_ip = desc_ip;
    }

    public String getDest_port() {
        return dest_port;
    }

    public void setDest_port(String dest_port) {
        this.dest_port = dest_port;
    }

    public String getIdsBlockType() {
        return idsBlockType;
    }

    public void setIdsBlockType(String idsBlockType) {
        this.idsBlockType = idsBlockType;
    }

    public String getSrcHostName() {
        return srcHostName;
    }

    public void setSrcHostName(String srcHostName) {
        this.srcHostName = srcHostName;
    }

    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    /**
     * No getter exists for flowType or flowDetail in this class; the second setter is spelled
     * setflowDetail with a lower-case f.
     */
    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public void setflowDetail(String flowDetail) {
        this.flowDetail = flowDetail;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getSensorReading() {
        return sensorReading;
    }

    public void setSensorReading(long sensorReading) {
        this.sensorReading = sensorReading;
    }

    public String getInfo_type() {
        return info_type;
    }

    public void setInfo_type(String info_type) {
        this.info_type = info_type;
    }

    /**
     * timeOn and timeOff are plain ints set independently; nothing checks how one relates to the
     * other.
     */
    public int getTimeOn() {
        return timeOn;
    }

    public void setTimeOn(int timeOn) {
        this.timeOn = timeOn;
    }

    public int getTimeOff() {
        return timeOff;
    }

    public void setTimeOff(int timeOff) {
        this.timeOff = timeOff;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setModelFlag(String modelFlag) {
        this.modelFlag = modelFlag;
    }

    public void setParentalControlFlag(String parentalControlFlag) {
        this.parentalControlFlag = parentalControlFlag;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    /** Local time of the given epoch seconds as "MMM-dd-yyyy h:mm a". */
    public String getFormattedTimeStamp(int epochSec) {
        // Formats only the argument, not this object's eve_sec, so a caller wanting the alert's
        // own time passes getEve_sec() in.
        try {
            // DMoatAlert.getrTimeStamp does the formatting; this method adds only the fallback
            // below.
            return DMoatAlert.getrTimeStamp(epochSec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the call throws: any Exception is printed and the raw seconds come
        // back as text, e.g. 1500000000 gives "1500000000".
        return String.valueOf(epochSec);
    }
}
