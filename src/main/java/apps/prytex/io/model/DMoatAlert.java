/*
 * Turns one alert JSON object from the server into a Realm-stored record, and builds the JSON
 * bodies and endpoint paths used to answer such alerts. The JSON constructor first runs the no-arg
 * constructor, which sets most string columns to "" and creates the products list. It then
 * overwrites each column from a same-named or renamed key, leaving "" or 0 where a key is absent.
 * Every getter, setter and helper goes through the realmGet$/realmSet$ pairs at the end. Static
 * helpers combine a MutedBlockedAlertsModel with a chosen AlertAction and the logged-in user's
 * credentials into a request, and pick the response path from the alert's input source. Time
 * helpers read eveSec or timestamp as epoch seconds and return the raw text when parsing fails.
 */
package apps.prytex.io.model;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import apps.prytex.io.Aegis;
import apps.prytex.io.activity.DashBoardActivity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.apps_prytex_io_model_DMoatAlertRealmProxyInterface;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DMoatAlert extends RealmObject implements Serializable, apps_prytex_io_model_DMoatAlertRealmProxyInterface {
    @JsonProperty("attack_complexity")
    public String attackComplexity;

    @JsonProperty("attack_vector")
    public String attackVector;

    @JsonProperty("published_date")
    public String publishedDate;

    @Ignore
    public String[] references;

    @Ignore
    public final ArrayList<VulnProduct> products;

    /**
     * Static flags, so one pair is shared by every instance in the process; they start as online
     * true and offline false.
     */
    public static boolean isDmoatOnline = true;
    public static boolean isDmoatOffline = false;

    /**
     * Orders alerts newest first by numeric eveSec. It compares right against left, so with left
     * eveSec "200" and right "100" the result is -1 and the left alert sorts ahead. Double.valueOf
     * throws NumberFormatException for an empty or non-numeric eveSec, so every alert being sorted
     * needs a parseable value. The "" default set by the constructors does not qualify.
     */
    public static class DateComparator implements Comparator<DMoatAlert> {
        @Override
        public int compare(DMoatAlert alertL, DMoatAlert alertR) {
            Double leftEveSec = Double.valueOf(alertL.realmGet$eveSec());
            Double rightEveSec = Double.valueOf(alertR.realmGet$eveSec());

            if (rightEveSec.compareTo(leftEveSec) < 0)
                return -1;
            if (rightEveSec.compareTo(leftEveSec) > 0)
                return 1;
            return 0;
        }
    }


    /**
     * True only when blockType exactly equals the fixed literal; the match is case-sensitive.
     * blockType must be non-null here; both constructors start it as a string.
     */
    public boolean isMuted() {
        if (realmGet$blockType().equals("abc")) {
            return true;
        }
        return false;
    }

    /**
     * Blocked means the channel equals "blocked_f" followed by the logged-in user's namespace; for
     * example, namespace "n1" matches only channel "blocked_fn1". It reads UserManager's logged-in
     * user at call time. The JSON constructor never fills channel, so an alert built from JSON has
     * channel "" and reports false until setChannel is called.
     */
    public boolean isBlocked() {
        String namespace = UserManager.getInstance().getLoggedInUser().nameSpace;
        if (realmGet$channel().equals("blocked_f" + namespace)) {
            return true;
        }
        return false;
    }

    /**
     * A missing key yields false. Otherwise Jackson's asBoolean conversion applies, so a JSON
     * true, the text "true" or a non-zero number gives true.
     */
    private boolean asBoolean(final String key, final JsonNode node) {

        JsonNode k = node.get(key);

        if (k != null)
            return k.asBoolean();

        return false;
    }

    /**
     * Every string column in the constructor goes through here, so an absent key becomes "" rather
     * than null. node.get returns null only when the key is missing. An explicit JSON null comes
     * back as a NullNode whose text is "null", and a number comes back as its decimal text, so 443
     * becomes "443".
     */
    public String asText(final String key, final JsonNode node) {

        JsonNode k = node.get(key);

        if (k != null) {
            String text = k.asText();
            if (text != null)
                return text;
        }

        return "";
    }

    /**
     * An absent key gives 0, and Jackson's asInt also gives 0 for text it cannot parse, so a
     * stored 0 does not tell a missing key from a real zero. The JSON constructor calls this after
     * this(), so its 0 replaces the -1 that the no-arg constructor put in internetOn, internetOff
     * and request_id.
     */
    public int asInt(final String key, final JsonNode node) {

        JsonNode k = node.get(key);

        if (k != null)
            return k.asInt();

        return 0;
    }

    /**
     * Expects a JSON object node; a null node fails on the first node.get. this() runs first so
     * that the final products list exists before the vuln_products loop adds to it. Running it
     * first also means columns the JSON never supplies (postKey, categoryId, channel, isVisited)
     * keep their defaults.
     */
    public DMoatAlert(final JsonNode node) {
        this();

        String alertId = asText("alert_id", node);
        realmSet$alertId(alertId);

        String appearance = asText("appearance", node);
        realmSet$appearance(appearance);

        String blocktype = asText("blocktype", node);
        realmSet$blockType(blocktype);

        String day = asText("day", node);
        realmSet$day(day);

        // The server's "message" key fills description, while the separate "msg" key below fills
        // msg.
        String description = asText("message", node);
        realmSet$description(description);

        String detail = asText("detail", node);
        realmSet$detail(detail);

        String dest_ip = asText("dest_ip", node);
        realmSet$destIp(dest_ip);

        String dest_port = asText("dest_port", node);
        realmSet$destPort(dest_port);

        String eve_id = asText("eve_id", node);
        realmSet$eveId(eve_id);

        // eve_sec is kept as text. The comparator and the time helpers parse it later as seconds,
        // which may be fractional.
        String eve_sec = asText("eve_sec", node);
        realmSet$eveSec(eve_sec);

        String hour = asText("hour", node);
        realmSet$hour(hour);

        String input_src = asText("input_src", node);
        realmSet$inputSrc(input_src);

        String device_category = asText("device_category", node);
        realmSet$device_category(device_category);

        String msg = asText("msg", node);
        realmSet$msg(msg);

        String priority = asText("priority", node);
        realmSet$priority(priority);

        String record_id = asText("record_id", node);
        realmSet$recordId(record_id);

        // sig_id is read again further down into sigId, so sidId and sigId both hold the same text
        // after construction.
        String sig_id = asText("sig_id", node);
        realmSet$sidId(sig_id);

        String src_ip = asText("src_ip", node);
        realmSet$srcIp(src_ip);

        String src_port = asText("src_port", node);
        realmSet$srcPort(src_port);

        // "on" and "off" are read as ints. When absent they become 0, not the -1 set by this().
        int on = asInt("on", node);
        realmSet$internetOn(on);
        int off = asInt("off", node);
        realmSet$internetOff(off);

        String slot_id = asText("slot_id", node);
        realmSet$slotId(slot_id);

        String category = asText("category", node);
        realmSet$category(category);

        String direction = asText("direction", node);
        realmSet$direction(direction);

        String type = asText("type", node);
        realmSet$type(type);

        String ip = asText("ip", node);
        realmSet$ip(ip);

        String hostname = asText("hostname", node);
        realmSet$hostname(hostname);

        String macaddress = asText("macaddress", node);
        realmSet$macAddress(macaddress);

        // Keys are case-sensitive: "OS" goes to the OS column here, and lowercase "os" goes to the
        // separate os column below.
        String oS = asText("OS", node);
        realmSet$OS(oS);


        String namespace = asText("namespace", node);
        realmSet$nameSpace(namespace);

        String status = asText("status", node);
        realmSet$status(status);

        String reading = asText("reading", node);
        realmSet$reading(reading);

        String temperature = asText("temperature", node);
        realmSet$tempeature(temperature);

        // The "airpressure" key is stored in airQuanlity, which getAirQualityValue later parses.
        String airpressure = asText("airpressure", node);
        realmSet$airQuanlity(airpressure);

        String humidity = asText("humidity", node);
        realmSet$humidity(humidity);

        String host_id = asText("host_id", node);
        realmSet$hostId(host_id);

        String os = asText("os", node);
        realmSet$os(os);

        String risk = asText("risk", node);
        realmSet$risk(risk);

        String title = asText("title", node);
        realmSet$title(title);

        String attackComplexity = asText("attack_complexity", node);
        realmSet$attackComplexity(attackComplexity);

        String attackVector = asText("attack_vector", node);
        realmSet$attackVector(attackVector);

        // macaddress is read here with the same key as above, so the column ends with the same
        // value it already held.
        String macAddress = asText("macaddress", node);
        realmSet$macAddress(macAddress);

        // timestamp is separate from eve_sec; getFormattedTimeStamp() formats this one.
        String timeStamp = asText("timestamp", node);
        realmSet$timestamp(timeStamp);


        String event_id = asText("event_id", node);
        realmSet$eventId(event_id);

        String device_id = asText("device_id", node);
        realmSet$deviceId(device_id);

        String sigId = asText("sig_id", node);
        realmSet$sigId(sigId);

        String appId = asText("app_id", node);
        realmSet$appId(appId);

        String netmask = asText("netmask",node);
        realmSet$netmask(netmask);

        String subnet = asText("subnet",node);
        realmSet$subnet(subnet);

        String startIpRange = asText("start_ip_range",node);
        realmSet$startIpRange(startIpRange);

        String endIpRange = asText("end_ip_range",node);
        realmSet$endIpRange(endIpRange);

        String routerIP = asText("router_ip",node);
        realmSet$routerIp(routerIP);

        String defaultLeaseTime = asText("default_lease_time",node);
        realmSet$defaultLeaseTime(defaultLeaseTime);

        String maxLeaseTime = asText("max_lease_time",node);
        realmSet$maxLeaseTime(maxLeaseTime);

        String broadcast = asText("broadcast",node);
        realmSet$broadcast(broadcast);

        String publishedDate = asText("published_date", node);
        realmSet$publishedDate(publishedDate);

        // A missing "success" leaves false, the same value this() set.
        boolean success = asBoolean("success", node);
        realmSet$success(success);

        int requestId = asInt("request_id", node);
        realmSet$request_id(requestId);

        String date = asText("date", node);
        realmSet$date(date);

        /* parsing vulnerability */

        JsonNode vulnProducts = node.get("vuln_products");
        // Only an array value is walked; any other node type, or a missing key, leaves products
        // empty. Each element's keys are capitalised ("Product", "Version", "Vendor"), and missing
        // ones become "". For example, [{"Product":"x"}] yields one entry with product "x" and
        // empty version and vendor.
        if (vulnProducts != null) {
            if (vulnProducts.getNodeType() == JsonNodeType.ARRAY) {
                for (int i = 0; i < vulnProducts.size(); i++) {
                    JsonNode element = vulnProducts.get(i);
                    VulnProduct product = new VulnProduct();
                    product.product = asText("Product", element);
                    product.version = asText("Version", element);
                    product.vendor = asText("Vendor", element);
                    this.products.add(product);
                }
            }
        }

        // The nine impact columns are written only when an "impact" node is present; otherwise
        // they stay null, because this() gives them no default. The key "Access-Vector" lands in
        // the accessVendor column.
        JsonNode impact = node.get("impact");
        if (impact != null) {
            String Generate_On_Datetime = asText("Generated-On-Datetime", impact);
            realmSet$generatedOnDateTime(Generate_On_Datetime);

            String Access_Vector = asText("Access-Vector", impact);
            realmSet$accessVendor(Access_Vector);

            String Integrity_Impact = asText("Integrity-Impact", impact);
            realmSet$integrityImpace(Integrity_Impact);

            String Access_Complexity = asText("Access-Complexity", impact);
            realmSet$accessComplexity(Access_Complexity);

            String Score = asText("Score", impact);
            realmSet$score(Score);

            String Source = asText("Source", impact);
            realmSet$source(Source);

            String Authentication = asText("Authentication", impact);
            realmSet$authentication(Authentication);

            String Availability_Impact = asText("Availability-Impact", impact);
            realmSet$availabilityImpace(Availability_Impact);

            String Confidentiality_Impact = asText("Confidentiality-Impact", impact);
            realmSet$confidentiallyImpact(Confidentiality_Impact);
        }


        // references is sized to the array, so an empty JSON array gives a zero-length array
        // rather than null. Each element is taken through asText, so non-string entries are stored
        // as their text form.
        JsonNode referenceNodes = node.get("references");
        if (referenceNodes != null && referenceNodes.getNodeType() == JsonNodeType.ARRAY) {
            references = new String[referenceNodes.size()];
            for (int i = 0; i < referenceNodes.size(); i++) {
                JsonNode reference = referenceNodes.get(i);
                references[i] = reference.asText();
            }
        }
    }

    /**
     * Realm needs a public no-argument constructor, and the JSON constructor chains here first.
     * Most string columns start as "", so getters and checks such as isMuted see a string. The
     * impact columns, title, risk, os, date, publishedDate and the two attack fields are not set
     * here and stay null. internetOn, internetOff and request_id start at -1, and isVisited starts
     * at NOT_VISITED.
     */
    public DMoatAlert() {
        setAlertId("");
        setRecordId("");
        setDeviceId("");
        setPostKey("");
        setNameSpace("");
        setBlockType("");
        setCategoryId("");

        setSrcIp("");
        setSrcPort("");
        setDestPort("");
        setEventId("");
        setEveSec("");

        setPriority("");
        setAppearance("");
        setDay("");
        setHour("");
        setDescription("");
        setDetail("");
        setChannel("");

        setIp("");
        setOS("");
        setHostname("");
        setTimestamp("");
        setDestIp("");
        setSlotId("");

        setMsg("");
        setCategory("");
        setDirection("");
        setSidId("");

        setStatus("");
        setInputSrc("");
        setDevice_category("");
        setMacAddress("");
        setReading("");
        setTempeature("");
        setAirQuanlity("");

        setHumidity("");
        setEveId("");
        setSigId("");
        setAppId("");
        setType("");
        setInternetOn(-1);
        setInternetOff(-1);

        setNetmask("");
        setSubnet("");
        setStartIpRange("");
        setEndIpRange("");
        setRouterIp("");
        setDefaultLeaseTime("");
        setMaxLeaseTime("");
        setBroadcast("");
        setHostId("");

        setIsVisited(NOT_VISITED);
        setSuccess(false);
        setRequest_id(-1);

        // Each instance gets its own empty list, so alerts never share products entries.
        this.products = new ArrayList<VulnProduct>();
    }

    /**
     * From here on, the plain accessors delegate to realmGet$/realmSet$ rather than touching
     * fields, so they read stored values when the instance is a Realm-managed proxy.
     */
    public String getAlertId() {
        return realmGet$alertId();
    }

    public void setAlertId(String alertId) {
        realmSet$alertId(alertId);
    }

    public String getRecordId() {
        return realmGet$recordId();
    }

    public void setRecordId(String recordId) {
        realmSet$recordId(recordId);
    }

    public String getDeviceId() {
        return realmGet$deviceId();
    }

    public void setDeviceId(String deviceId) {
        realmSet$deviceId(deviceId);
    }

    public String getPostKey() {
        return realmGet$postKey();
    }

    public void setPostKey(String postKey) {
        realmSet$postKey(postKey);
    }

    public String getNameSpace() {
        return realmGet$nameSpace();
    }

    public void setNameSpace(String nameSpace) {
        realmSet$nameSpace(nameSpace);
    }

    public String getBlockType() {
        return realmGet$blockType();
    }

    public void setBlockType(String blockType) {
        realmSet$blockType(blockType);
    }

    public String getCategoryId() {
        return realmGet$categoryId();
    }

    public void setCategoryId(String categoryId) {
        realmSet$categoryId(categoryId);
    }

    public String getSrcIp() {
        return realmGet$srcIp();
    }

    public void setSrcIp(String srcIp) {
        realmSet$srcIp(srcIp);
    }

    public String getSrcPort() {
        return realmGet$srcPort();
    }

    public void setSrcPort(String srcPort) {
        realmSet$srcPort(srcPort);
    }

    public String getDestPort() {
        return realmGet$destPort();
    }

    public void setDestPort(String destPort) {
        realmSet$destPort(destPort);
    }

    public String getEventId() {
        return realmGet$eventId();
    }

    public void setEventId(String eventId) {
        realmSet$eventId(eventId);
    }

    public String getEveSec() {
        return realmGet$eveSec();
    }

    public void setEveSec(String eveSec) {
        realmSet$eveSec(eveSec);
    }

    public String getPriority() {
        return realmGet$priority();
    }

    public void setPriority(String priority) {
        realmSet$priority(priority);
    }

    public String getAppearance() {
        return realmGet$appearance();
    }

    public void setAppearance(String appearance) {
        realmSet$appearance(appearance);
    }

    public String getDay() {
        return realmGet$day();
    }

    public void setDay(String day) {
        realmSet$day(day);
    }

    public String getHour() {
        return realmGet$hour();
    }

    public void setHour(String hour) {
        realmSet$hour(hour);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public String getDetail() {
        return realmGet$detail();
    }

    public void setDetail(String detail) {
        realmSet$detail(detail);
    }

    public String getChannel() {
        return realmGet$channel();
    }

    public void setChannel(String channel) {
        realmSet$channel(channel);
    }

    public String getIp() {
        return realmGet$ip();
    }

    public void setIp(String ip) {
        realmSet$ip(ip);
    }

    public String getOS() {
        return realmGet$OS();
    }

    public void setOS(String OS) {
        realmSet$OS(OS);
    }

    public String getHostname() {
        return realmGet$hostname();
    }

    public void setHostname(String hostname) {
        realmSet$hostname(hostname);
    }

    public String getTimestamp() {
        return realmGet$timestamp();
    }

    public void setTimestamp(String timestamp) {
        realmSet$timestamp(timestamp);
    }

    public String getDestIp() {
        return realmGet$destIp();
    }

    public void setDestIp(String destIp) {
        realmSet$destIp(destIp);
    }

    public String getSlotId() {
        return realmGet$slotId();
    }

    public void setSlotId(String slotId) {
        realmSet$slotId(slotId);
    }

    public String getMsg() {
        return realmGet$msg();
    }

    public void setMsg(String msg) {
        realmSet$msg(msg);
    }

    public String getCategory() {
        return realmGet$category();
    }

    public void setCategory(String category) {
        realmSet$category(category);
    }

    public String getDirection() {
        return realmGet$direction();
    }

    public void setDirection(String direction) {
        realmSet$direction(direction);
    }

    public String getSidId() {
        return realmGet$sidId();
    }

    public void setSidId(String sidId) {
        realmSet$sidId(sidId);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    public String getInputSrc() {
        return realmGet$inputSrc();
    }

    public void setInputSrc(String inputSrc) {
        realmSet$inputSrc(inputSrc);
    }

    public String getDevice_category() {
        return realmGet$device_category();
    }

    public void setDevice_category(String device_category) {
        realmSet$device_category(device_category);
    }

    public String getSigId() {
        return realmGet$sigId();
    }

    public void setSigId(String sigId) {
        realmSet$sigId(sigId);
    }

    public String getMacAddress() {
        return realmGet$macAddress();
    }

    public void setMacAddress(String macAddress) {
        realmSet$macAddress(macAddress);
    }

    public String getReading() {
        return realmGet$reading();
    }

    public void setReading(String reading) {
        realmSet$reading(reading);
    }

    public String getTempeature() {
        return realmGet$tempeature();
    }

    public void setTempeature(String tempeature) {
        realmSet$tempeature(tempeature);
    }

    public String getAirQuanlity() {
        return realmGet$airQuanlity();
    }

    public void setAirQuanlity(String airQuanlity) {
        realmSet$airQuanlity(airQuanlity);
    }

    public String getHumidity() {
        return realmGet$humidity();
    }

    public void setHumidity(String humidity) {
        realmSet$humidity(humidity);
    }

    public String getEveId() {
        return realmGet$eveId();
    }

    public void setEveId(String eveId) {
        realmSet$eveId(eveId);
    }

    public String getDate() {
        return realmGet$date();
    }

    public void setDate(String date) {
        realmSet$date(date);
    }

    public String getGeneratedOnDateTime() {
        return realmGet$generatedOnDateTime();
    }

    public void setGeneratedOnDateTime(String generatedOnDateTime) {
        realmSet$generatedOnDateTime(generatedOnDateTime);
    }

    public String getAccessVendor() {
        return realmGet$accessVendor();
    }

    public void setAccessVendor(String accessVendor) {
        realmSet$accessVendor(accessVendor);
    }

    public String getIntegrityImpace() {
        return realmGet$integrityImpace();
    }

    public void setIntegrityImpace(String integrityImpace) {
        realmSet$integrityImpace(integrityImpace);
    }

    public String getAccessComplexity() {
        return realmGet$accessComplexity();
    }

    public void setAccessComplexity(String accessComplexity) {
        realmSet$accessComplexity(accessComplexity);
    }

    public String getScore() {
        return realmGet$score();
    }

    public void setScore(String score) {
        realmSet$score(score);
    }

    public String getSource() {
        return realmGet$source();
    }

    public void setSource(String source) {
        realmSet$source(source);
    }

    public String getAuthentication() {
        return realmGet$authentication();
    }

    public void setAuthentication(String authentication) {
        realmSet$authentication(authentication);
    }

    public String getAvailabilityImpace() {
        return realmGet$availabilityImpace();
    }

    public void setAvailabilityImpace(String availabilityImpace) {
        realmSet$availabilityImpace(availabilityImpace);
    }

    public String getConfidentiallyImpact() {
        return realmGet$confidentiallyImpact();
    }

    public String getNetmask() {
        return realmGet$netmask();
    }

    public void setNetmask(String netmask) {
        realmSet$netmask(netmask);
    }

    public String getSubnet() {
        return realmGet$subnet();
    }

    public void setSubnet(String subnet) {
        realmSet$subnet(subnet);
    }

    public String getStartIpRange() {
        return realmGet$startIpRange();
    }

    public void setStartIpRange(String startIpRange) {
        realmSet$startIpRange(startIpRange);
    }

    public String getEndIpRange() {
        return realmGet$endIpRange();
    }

    public void setEndIpRange(String endIpRange) {
        realmSet$endIpRange(endIpRange);
    }

    public String getRouterIp() {
        return realmGet$routerIp();
    }

    public void setRouterIp(String routerIp) {
        realmSet$routerIp(routerIp);
    }

    public String getDefaultLeaseTime() {
        return realmGet$defaultLeaseTime();
    }

    public void setDefaultLeaseTime(String defaultLeaseTime) {
        realmSet$defaultLeaseTime(defaultLeaseTime);
    }

    public String getMaxLeaseTime() {
        return realmGet$maxLeaseTime();
    }

    public void setMaxLeaseTime(String maxLeaseTime) {
        realmSet$maxLeaseTime(maxLeaseTime);
    }

    public String getBroadcast() {
        return realmGet$broadcast();
    }

    public void setBroadcast(String broadcast) {
        realmSet$broadcast(broadcast);
    }

    public void setAppId(String appId) {
        realmSet$appId(appId);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public void setInternetOn(int internetOn) {
        realmSet$internetOn(internetOn);
    }

    public void setInternetOff(int internetOff) {
        realmSet$internetOff(internetOff);
    }

    public String getHostId() {
        return realmGet$hostId();
    }

    public void setHostId(String hostId) {
        realmSet$hostId(hostId);
    }

    /**
     * A second getter for the same hostname column that getHostname returns.
     */
    public String getHostName() {
        return realmGet$hostname();
    }

    public void setConfidentiallyImpact(String confidentiallyImpact) {
        realmSet$confidentiallyImpact(confidentiallyImpact);
    }

    public int getRequest_id() {
        return realmGet$request_id();
    }

    public void setRequest_id(int request_id) {
        realmSet$request_id(request_id);
    }

    public boolean isSuccess() {
        return realmGet$success();
    }

    public void setSuccess(boolean success) {
        realmSet$success(success);
    }

    /**
     * Formats the timestamp column, read as whole epoch seconds, as year-month-day hour:minute in
     * the device's default zone. There is no zero padding, so minute 5 prints as ":5".
     * Long.parseLong rejects "", decimals such as "12.5", and null; in those cases the raw text is
     * returned unchanged.
     */
    public String getFormattedTimeStamp() {
        String timeStamp = "";
        try {
            // Multiplying by 1000 turns seconds into the milliseconds Calendar expects. A value
            // above about 9.2e15 seconds exceeds the long range once multiplied and wraps without
            // an exception.
            long timestampInLong= Long.parseLong(realmGet$timestamp())*1000;
            Calendar calendar=Calendar.getInstance();
            calendar.setTimeInMillis(timestampInLong);
            // Calendar.MONTH is zero-based
            timeStamp = calendar.get(Calendar.YEAR)
                    + "-" + (calendar.get(Calendar.MONTH) + 1)
                    + "-" + calendar.get(Calendar.DAY_OF_MONTH)
                    +" "+calendar.get(Calendar.HOUR_OF_DAY)
                    +":"+ calendar.get(Calendar.MINUTE);
        } catch (Exception e) {
            timeStamp = realmGet$timestamp();
        }
        return timeStamp;
    }

    /**
     * Parses the text stored from the "temperature" key. "" or non-numeric text is logged and
     * gives 0, so a reading of 0 and a missing reading look the same. Only NumberFormatException
     * is caught.
     */
    public float getTemperatureValue() {
        float value = 0;
        try {
            value = Float.valueOf(realmGet$tempeature());
        } catch (NumberFormatException e) {
            Log.d("error", e.getMessage());
        }
        return value;
    }

    /**
     * Follows the same parse-or-0 rule for the humidity column; for example, "45.5" gives 45.5f.
     */
    public float getHumidityValue() {
        float value = 0;
        try {
            value = Float.valueOf(realmGet$humidity());
        } catch (NumberFormatException e) {
            Log.d("error", e.getMessage());
        }
        return value;
    }

    /**
     * Follows the same rule for airQuanlity, which holds the JSON "airpressure" value.
     */
    public float getAirQualityValue() {
        float value = 0;
        try {
            value = Float.valueOf(realmGet$airQuanlity());
        } catch (NumberFormatException e) {
            Log.d("error", e.getMessage());
        }
        return value;
    }

    /**
     * Returns eveSec in milliseconds as a double; for example, "1.25" gives 1250.0. Unparseable
     * text is logged and gives 0, which stays 0 after the multiply.
     */
    public double getTimeStampValue() {
        double value = 0;
        try {
            value = Double.valueOf(realmGet$eveSec());
        } catch (NumberFormatException e) {
            Log.d("error", e.getMessage());
        }
        return value * 1000;
    }

    /**
     * Builds the flat key set for an alert from a MutedBlockedAlertsModel, using the same
     * snake_case keys the JSON constructor reads. getDesc_ip is written under "dest_ip", and
     * getIdsBlockType under "blocktype". Android's JSONObject.put drops a key whose value is null.
     * Any exception is printed, and the keys already added are still returned.
     */
    public static JSONObject toJSON(MutedBlockedAlertsModel mutedAlert) {
        JSONObject res = new JSONObject();
        try {
            res.put("input_src", mutedAlert.getInput_src());
            res.put("eve_sec", mutedAlert.getEve_sec());
            res.put("description", mutedAlert.getDescription());
            res.put("src_ip", mutedAlert.getSrc_ip());
            res.put("src_port", mutedAlert.getSrc_port());
            res.put("dest_ip", mutedAlert.getDesc_ip());
            res.put("dest_port", mutedAlert.getDest_port());
            res.put("record_id", mutedAlert.getRecord_id());
            res.put("blocktype", mutedAlert.getIdsBlockType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Flow responses address several records at once, so the model's flowRecordIdsList goes under
     * "record_ids_list" next to input_src. createResponsePayload calls this when input_src equals
     * FLOW.
     */
    public static JSONObject responseFlowtoJSON(MutedBlockedAlertsModel mutedAlert) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("record_ids_list", mutedAlert.flowRecordIdsList);
            jsonObject.put("input_src", mutedAlert.getInput_src());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Key set for the blockips source. It writes ip in place of the source and destination address
     * and port keys that toJSON writes.
     */
    public static JSONObject blockIpstoJSON(MutedBlockedAlertsModel mutedAlert) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("description", mutedAlert.getDescription());
            jsonObject.put("input_src", mutedAlert.getInput_src());
            jsonObject.put("eve_sec", mutedAlert.getEve_sec());
            jsonObject.put("ip", mutedAlert.getIp());
            jsonObject.put("record_id", mutedAlert.getRecord_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Key set for connected hosts. It adds device_category, hostname and OS to the description,
     * input_src, eve_sec, ip and record_id keys.
     */
    private static JSONObject cntdHoststoJSON(MutedBlockedAlertsModel mutedAlert) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("description", mutedAlert.getDescription());
            jsonObject.put("input_src", mutedAlert.getInput_src());
            jsonObject.put("device_category", mutedAlert.getDeviceCategory());
            jsonObject.put("ip", mutedAlert.getIp());
            jsonObject.put("hostname", mutedAlert.getHostName());
            jsonObject.put("eve_sec", mutedAlert.getEve_sec());
            jsonObject.put("OS", mutedAlert.getOS());
            jsonObject.put("record_id", mutedAlert.getRecord_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the request body for answering an alert. The data part depends on the source: a flow
     * alert carries its list of record ids and input_src, while any other source, or a null
     * input_src, carries only its record_id. The chosen action's JSON is then added under
     * "response". The envelope adds the logged-in user's credentials, a new id from
     * Aegis.getNewRequestId() and the caller's app id. A JSONException stops the filling, but the
     * partial object is still logged and returned.
     */
    public static JSONObject createResponsePayload(Context context, MutedBlockedAlertsModel mutedAlert, AlertAction action, String appid) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject dataObject = new JSONObject();
            String input_src = mutedAlert.getInput_src();
            // input_src is checked for null first, so an alert with no input_src takes the single
            // record_id branch rather than throwing.
            if ((null != input_src) && (input_src.equals(DMoatAlert.FLOW))) {
                // The result replaces the empty object created above, so the flow branch starts
                // from the keys responseFlowtoJSON wrote.
                dataObject = responseFlowtoJSON(mutedAlert);
            } else {
                dataObject.put("record_id", mutedAlert.getRecord_id());
            }

            // putOpt skips the entry when action.toJSON() returns null, leaving data without a
            // "response" key rather than failing.
            dataObject.putOpt("response", action.toJSON());

            // The logged-in user is read separately for postkey, namespace and token, so all three
            // come from whichever user UserManager holds at call time.
            jsonObject.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            jsonObject.put("request_id", Aegis.getNewRequestId());
            jsonObject.put("app_id", appid);
            jsonObject.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            jsonObject.put("token", UserManager.getInstance().getLoggedInUser().token);
            jsonObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("AlertActionPayload", jsonObject.toString());
        return jsonObject;
    }

    /**
     * Returns a new list on each call, so a caller may reorder or trim it without affecting
     * others. It holds three entries in order: Unblock, Keepblock, and a Block with mode
     * "Interval". All three use the same opaque colour, and the first two carry empty mode and
     * interval strings.
     */
    public static ArrayList<AlertAction> getIDSPreActions() {
        ArrayList<AlertAction> actions = new ArrayList<>();

        AlertAction unBlockAction = new AlertAction();
        unBlockAction.title = "Unblock";
        unBlockAction.colour = Color.argb(255, 0, 174, 239);
        unBlockAction.type = "Unblock";
        unBlockAction.mode = "";
        unBlockAction.interval = "";
        actions.add(unBlockAction);

        AlertAction keepBlockAction = new AlertAction();
        keepBlockAction.title = "Keep Block";
        keepBlockAction.colour = Color.argb(255, 0, 174, 239);
        keepBlockAction.type = "Keepblock";
        keepBlockAction.mode = "";
        keepBlockAction.interval = "";
        actions.add(keepBlockAction);

        AlertAction block15MinutesAction = new AlertAction();
        block15MinutesAction.title = "Block for 15 min";
        block15MinutesAction.colour = Color.argb(255, 0, 174, 239);
        block15MinutesAction.type = "Block";
        block15MinutesAction.mode = "Interval";
        // The interval is seconds as text: 900 / 60 = 15 minutes, which matches the title.
        block15MinutesAction.interval = "900";
        actions.add(block15MinutesAction);

        return actions;
    }

    /**
     * A one-entry list holding only an Allow action, with empty mode and interval.
     */
    public static ArrayList<AlertAction> getFlowAction() {
        ArrayList<AlertAction> actions = new ArrayList<>();

        AlertAction allowAction = new AlertAction();
        allowAction.title = "Allow";
        allowAction.colour = Color.argb(255, 0, 174, 239);
        allowAction.type = "Allow";
        allowAction.mode = "";
        allowAction.interval = "";
        actions.add(allowAction);

        return actions;
    }

    /**
     * Two entries in order: Allow, then Keep Block. Both leave mode and interval empty and share
     * the same colour.
     */
    public static ArrayList<AlertAction> getBlockIpsAction() {
        ArrayList<AlertAction> actions = new ArrayList<>();

        AlertAction allowAction = new AlertAction();
        allowAction.title = "Allow";
        allowAction.colour = Color.argb(255, 0, 174, 239);
        allowAction.type = "Allow";
        allowAction.mode = "";
        allowAction.interval = "";
        actions.add(allowAction);

        AlertAction keepBlockAction = new AlertAction();
        keepBlockAction.title = "Keep Block";
        keepBlockAction.colour = Color.argb(255, 0, 174, 239);
        keepBlockAction.type = "Keepblock";
        keepBlockAction.mode = "";
        keepBlockAction.interval = "";
        actions.add(keepBlockAction);
        return actions;
    }

    /**
     * Holds one Allow action with mode "Forever" under the title "Trust This Device". Color.rgb
     * always gives alpha 255, so this colour is opaque like the others, and each of its channels
     * is lower than the shared argb value.
     */
    public static ArrayList<AlertAction> getFlowAllAction() {
        ArrayList<AlertAction> actions = new ArrayList<>();

        AlertAction trustAll = new AlertAction();
        trustAll.title = "Trust This Device";
        trustAll.colour = Color.rgb(0, 117, 160);
        trustAll.type = "Allow";
        trustAll.mode = "Forever";
        trustAll.interval = "";

        actions.add(trustAll);


        return actions;
    }

    /**
     * Holds Allow, a Block with mode "Forever", and the 900-second interval Block, in that order.
     * The two blocks share the type "Block" and differ only in mode and interval.
     */
    public static ArrayList<AlertAction> getIDSPostActions() {
        ArrayList<AlertAction> actions = new ArrayList<>();

        AlertAction allowAction = new AlertAction();
        allowAction.title = "Allow";
        allowAction.colour = Color.argb(255, 0, 174, 239);
        allowAction.type = "Allow";
        allowAction.mode = "";
        allowAction.interval = "";
        actions.add(allowAction);

        AlertAction blockForeverAction = new AlertAction();
        blockForeverAction.title = "Block Forever";
        blockForeverAction.colour = Color.argb(255, 0, 174, 239);
        blockForeverAction.type = "Block";
        blockForeverAction.mode = "Forever";
        blockForeverAction.interval = "";
        actions.add(blockForeverAction);

        AlertAction block15MinutesAction = new AlertAction();
        block15MinutesAction.title = "Block for 15 min";
        block15MinutesAction.colour = Color.argb(255, 0, 174, 239);
        block15MinutesAction.type = "Block";
        block15MinutesAction.mode = "Interval";
        block15MinutesAction.interval = "900";
        actions.add(block15MinutesAction);

        return actions;
    }

    /**
     * Holds the same first two entries as getIDSPostActions, without the timed block.
     */
    public static ArrayList<AlertAction> getUnmutePostActions() {
        ArrayList<AlertAction> actions = new ArrayList<>();

        AlertAction allowAction = new AlertAction();
        allowAction.title = "Allow";
        allowAction.colour = Color.argb(255, 0, 174, 239);
        allowAction.type = "Allow";
        allowAction.mode = "";
        allowAction.interval = "";
        actions.add(allowAction);

        AlertAction blockForeverAction = new AlertAction();
        blockForeverAction.title = "Block Forever";
        blockForeverAction.colour = Color.argb(255, 0, 174, 239);
        blockForeverAction.type = "Block";
        blockForeverAction.mode = "Forever";
        blockForeverAction.interval = "";
        actions.add(blockForeverAction);

        return actions;
    }

    /**
     * Holds Allow followed by Unblock, both with empty mode and interval.
     */
    public static ArrayList<AlertAction> getUnBlockPostActions() {
        ArrayList<AlertAction> actions = new ArrayList<>();

        AlertAction allowAction = new AlertAction();
        allowAction.title = "Allow";
        allowAction.colour = Color.argb(255, 0, 174, 239);
        allowAction.type = "Allow";
        allowAction.mode = "";
        allowAction.interval = "";
        actions.add(allowAction);

        AlertAction unblockAction = new AlertAction();
        unblockAction.title = "Unblock";
        unblockAction.colour = Color.argb(255, 0, 174, 239);
        unblockAction.type = "Unblock";
        unblockAction.mode = "";
        unblockAction.interval = "";
        actions.add(unblockAction);

        return actions;
    }

    /**
     * Picks the endpoint from input_src by exact, case-sensitive match against FLOW, IDS,
     * CONNECTED_HOSTS and BLOCK_IPs, each appended to DashBoardActivity.BASE_URL; for example,
     * "ids" gives BASE_URL + "/response/ids". A null or unmatched source returns null, so callers
     * must check the result before sending.
     */
    public static String getResponseUrl(MutedBlockedAlertsModel mutedAlert) {
        String responseUrl = null;
        String input_src = mutedAlert.getInput_src();
        if (null != input_src && input_src.equals(DMoatAlert.FLOW)) {
            responseUrl = DashBoardActivity.BASE_URL + "/response/flow";
        } else if (null != input_src && input_src.equals(DMoatAlert.IDS)) {
            responseUrl = DashBoardActivity.BASE_URL + "/response/ids";
        } else if (null != input_src && input_src.equals(DMoatAlert.CONNECTED_HOSTS)) {
            responseUrl = DashBoardActivity.BASE_URL + "/response/cnctdhost";
        } else if (null != input_src && input_src.equals(DMoatAlert.BLOCK_IPs)) {
            responseUrl = DashBoardActivity.BASE_URL + "/response/blockips";
        }
        return responseUrl;
    }

    //static field
    public static final String FLOW = "flow";
    /**
     * These input_src values are compared against in getResponseUrl. Only FLOW also changes the
     * payload shape in createResponsePayload.
     */
    public static final String IDS = "ids";
    public static final String CONNECTED_HOSTS = "cnctdhost";
    public static final String BLOCK_IPs = "blockips";
    public static final String AIR_QUALITY = "air_quality";
    public static final String TEMPERATURE = "temperature";
    public static final String HUMIDITY = "humidity";

    /**
     * Values for the blockType column. The JSON "blocktype" key is stored as given, without
     * checking it against these.
     */
    public static final String BLOCKTYPE_PRE = "pre";
    public static final String BLOCKTYPE_POST = "post";

    /**
     * isVisited values. Only 1 counts as visited in isVistedByUser. The no-arg constructor starts
     * at 2, and any other int, including Java's default 0, also reads as not visited.
     */
    public static final int VISITED = 1;
    public static final int NOT_VISITED = 2;

    public int getIsVisited() {
        return realmGet$isVisited();
    }

    public void setIsVisited(int isVisited) {
        realmSet$isVisited(isVisited);
    }

    public boolean isVistedByUser() {
        return (getIsVisited() == VISITED);
    }


    /**
     * Wraps getrTimeStamp so callers need no try/catch. Any failure, such as an empty eveSec,
     * prints the stack trace and returns the raw eveSec text.
     */
    public String getFormattedEveSecTimeStamp(){
        try {
            return getrTimeStamp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realmGet$eveSec();
    }

    /**
     * Formats eveSec as "MMM-dd-yyyy h:mm a" in the device's zone. Month names follow the default
     * locale, because both formatters are built without an explicit one.
     */
    public String getrTimeStamp() throws Exception {
        // The (long) cast applies before the multiply, so fractions of a second are dropped first:
        // "100.7" becomes 100 and then 100000 ms.
        long timestampInLong= (long) Double.parseDouble(realmGet$eveSec())*1000;
        Date utcTime = new Date(timestampInLong);
        SimpleDateFormat sourceFormat = new SimpleDateFormat("MMM-dd-yyyy h:mm a"); // the format of your date
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // give a timezone reference for formatting
        // Formatting and then parsing with the same UTC pattern discards the seconds. The result
        // is the same instant cut down to a whole minute, which destFormat then renders in the
        // local zone.
        Date sourceDate = sourceFormat.parse(sourceFormat.format(utcTime));

        SimpleDateFormat destFormat = new SimpleDateFormat("MMM-dd-yyyy h:mm a");
        TimeZone tz = Calendar.getInstance().getTimeZone();
        destFormat.setTimeZone(tz);
        return destFormat.format(sourceDate);
    }
    /**
     * Formats the given seconds through the static getrTimeStamp. On failure it returns this
     * alert's stored eveSec, not the argument.
     */
    public String getFormattedTimeStamp(int eveSec){
        try {
            return getrTimeStamp(eveSec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realmGet$eveSec();
    }

    /**
     * Static form of getrTimeStamp for a caller-supplied whole number of seconds. The int goes
     * through String and double, so it follows the same conversion.
     */
    public static String getrTimeStamp(int eve_sec) throws Exception {
        // An int of seconds times 1000 always fits in a long: Integer.MAX_VALUE * 1000 is about
        // 2.1e12 ms.
        long timestampInLong= (long) Double.parseDouble(String.valueOf(eve_sec))*1000;
        Date utcTime = new Date(timestampInLong);
        SimpleDateFormat sourceFormat = new SimpleDateFormat("MMM-dd-yyyy h:mm a");
        sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date sourceDate = sourceFormat.parse(sourceFormat.format(utcTime));

        SimpleDateFormat destFormat = new SimpleDateFormat("MMM-dd-yyyy h:mm a");
        TimeZone tz = Calendar.getInstance().getTimeZone();
        destFormat.setTimeZone(tz);
        return destFormat.format(sourceDate);
    }

    /**
     * True when eveSec lies strictly before the current moment minus one calendar day. An empty or
     * non-numeric eveSec is caught and reported as not old.
     */
    public boolean is24HoursOldAlert() {

        try {
            long timestampInLong= (long) Double.parseDouble(realmGet$eveSec())*1000;

            Calendar calendarAlertTime=Calendar.getInstance();
            calendarAlertTime.setTimeInMillis(timestampInLong);

            Calendar c = Calendar.getInstance();
            // Subtracting a calendar day keeps the local clock time, so across a daylight-saving
            // change the span is 23 or 25 hours rather than 24.
            c.add(Calendar.DAY_OF_MONTH, -1);

            // before is strict, so an alert at exactly the cutoff millisecond does not count as
            // old.
            if(calendarAlertTime.before(c)){
                return true;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a fixed relative path and ignores its argument. Unlike getResponseUrl, it does not
     * prepend DashBoardActivity.BASE_URL, so the result is only a path.
     */
    public static String getBlockedResponseUrl(DMoatAlert mutedAlert) {
        return "/response/blockedalert";
    }
    /**
     * Follows the same pattern for muted alerts: a fixed relative path, with the argument ignored.
     */
    public static String getMutedResponseUrl(DMoatAlert mutedAlert) {
        return "/response/mutedalert";
    }


    /**
     * The Realm primary key, taken from the JSON "record_id". A missing key becomes "", so alerts
     * without a record id all share the key "" and cannot be stored as separate rows.
     */
    @PrimaryKey
    public String recordId;
    /**
     * Not filled by the JSON constructor, so it stays "" unless setPostKey is called.
     * createResponsePayload takes the post key from the logged-in user, not from this column.
     */
    public String postKey;
    public String nameSpace;

    public String appId;
    public String blockType;

    public String categoryId;
    public String srcIp;
    public String srcPort;
    public String destPort;
    public String eventId;
    /**
     * Event time in epoch seconds as text, possibly fractional. Sorting, the 24-hour check and the
     * eveSec formatters all parse it.
     */
    public String eveSec;
    public String priority;
    public String appearance;
    public String day;
    public String hour;
    public String description;
    public String detail;
    /**
     * Compared by isBlocked. It starts as "" and only setChannel writes it.
     */
    public String channel;

    public String ip;
    public String OS;
    public String hostname;
    /**
     * Epoch seconds as text from the "timestamp" key, separate from eveSec;
     * getFormattedTimeStamp() reads it.
     */
    public String timestamp;
    public String destIp;
    public String slotId;
    public String msg;
    public String category;
    public String direction;
    /**
     * When built from JSON, this holds the same sig_id text as sigId.
     */
    public String sidId;
    public String status;
    public String inputSrc;
    public String macAddress;
    public String reading;
    public String generatedOnDateTime;
    public String deviceId;
    public String device_category;
    public String accessVendor;
    public String accessComplexity;
    public String confidentiallyImpact;
    public String score;
    public String source;
    public String authentication;
    public String availabilityImpace;
    public String integrityImpace;
    /**
     * success and request_id come from the JSON "success" and "request_id" keys. request_id is -1
     * only on instances made without JSON, and 0 when the key is missing.
     */
    public boolean success;
    public int request_id;
    public String alertId;


    /**
     * These three hold sensor readings as text. The get...Value methods parse them to float and
     * give 0 for unparseable text.
     */
    public String tempeature;
    public String airQuanlity;
    public String humidity;
    public String os;
    public String title;
    public String risk;
    public String type;
    public String eveId;

    /**
     * Set to -1 by the no-arg constructor, then replaced by the JSON "on" and "off" ints, or 0 if
     * those keys are absent.
     */
    public int internetOn;
    public int internetOff;

    public String sigId;
    public String date;
    public String netmask;
    public String subnet;
    public String startIpRange;
    public String endIpRange;
    public String routerIp;
    public String defaultLeaseTime;
    public String maxLeaseTime;
    public String broadcast;
    public String hostId;
    /**
     * Holds VISITED or NOT_VISITED as set in this class; it is never read from JSON.
     */
    public int isVisited;

    /**
     * Accessor pairs required by the Realm proxy interface. On an unmanaged instance they read and
     * write the fields directly. Realm's generated proxy subclass overrides them for managed
     * objects, so values come from and go to the database, which is why the other methods use them
     * rather than the fields.
     */
    @Override
    public String realmGet$alertId() {
        return alertId;
    }

    @Override
    public void realmSet$alertId(String alertId) {
        this.alertId = alertId;
    }

    @Override
    public String realmGet$recordId() {
        return recordId;
    }

    @Override
    public void realmSet$recordId(String recordId) {
        this.recordId = recordId;
    }

    @Override
    public String realmGet$deviceId() {
        return deviceId;
    }

    @Override
    public void realmSet$deviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String realmGet$postKey() {
        return postKey;
    }

    @Override
    public void realmSet$postKey(String postKey) {
        this.postKey = postKey;
    }

    @Override
    public String realmGet$nameSpace() {
        return nameSpace;
    }

    @Override
    public void realmSet$nameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    @Override
    public String realmGet$blockType() {
        return blockType;
    }

    @Override
    public void realmSet$blockType(String blockType) {
        this.blockType = blockType;
    }

    @Override
    public String realmGet$categoryId() {
        return categoryId;
    }

    @Override
    public void realmSet$categoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String realmGet$srcIp() {
        return srcIp;
    }

    @Override
    public void realmSet$srcIp(String srcIp) {
        this.srcIp = srcIp;
    }

    @Override
    public String realmGet$srcPort() {
        return srcPort;
    }

    @Override
    public void realmSet$srcPort(String srcPort) {
        this.srcPort = srcPort;
    }

    @Override
    public String realmGet$destPort() {
        return destPort;
    }

    @Override
    public void realmSet$destPort(String destPort) {
        this.destPort = destPort;
    }

    @Override
    public String realmGet$eventId() {
        return eventId;
    }

    @Override
    public void realmSet$eventId(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public String realmGet$eveSec() {
        return eveSec;
    }

    @Override
    public void realmSet$eveSec(String eveSec) {
        this.eveSec = eveSec;
    }

    @Override
    public String realmGet$priority() {
        return priority;
    }

    @Override
    public void realmSet$priority(String priority) {
        this.priority = priority;
    }

    @Override
    public String realmGet$appearance() {
        return appearance;
    }

    @Override
    public void realmSet$appearance(String appearance) {
        this.appearance = appearance;
    }

    @Override
    public String realmGet$day() {
        return day;
    }

    @Override
    public void realmSet$day(String day) {
        this.day = day;
    }

    @Override
    public String realmGet$hour() {
        return hour;
    }

    @Override
    public void realmSet$hour(String hour) {
        this.hour = hour;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public String realmGet$detail() {
        return detail;
    }

    @Override
    public void realmSet$detail(String detail) {
        this.detail = detail;
    }

    @Override
    public String realmGet$channel() {
        return channel;
    }

    @Override
    public void realmSet$channel(String channel) {
        this.channel = channel;
    }

    @Override
    public String realmGet$ip() {
        return ip;
    }

    @Override
    public void realmSet$ip(String ip) {
        this.ip = ip;
    }

    @Override
    public String realmGet$OS() {
        return OS;
    }

    @Override
    public void realmSet$OS(String OS) {
        this.OS = OS;
    }

    @Override
    public String realmGet$hostname() {
        return hostname;
    }

    @Override
    public void realmSet$hostname(String hostname) {
        this.hostname = hostname;
    }

    @Override
    public String realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public void realmSet$timestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String realmGet$destIp() {
        return destIp;
    }

    @Override
    public void realmSet$destIp(String destIp) {
        this.destIp = destIp;
    }

    @Override
    public String realmGet$slotId() {
        return slotId;
    }

    @Override
    public void realmSet$slotId(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public String realmGet$msg() {
        return msg;
    }

    @Override
    public void realmSet$msg(String msg) {
        this.msg = msg;
    }

    @Override
    public String realmGet$category() {
        return category;
    }

    @Override
    public void realmSet$category(String category) {
        this.category = category;
    }

    @Override
    public String realmGet$direction() {
        return direction;
    }

    @Override
    public void realmSet$direction(String direction) {
        this.direction = direction;
    }

    @Override
    public String realmGet$sidId() {
        return sidId;
    }

    @Override
    public void realmSet$sidId(String sidId) {
        this.sidId = sidId;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public String realmGet$inputSrc() {
        return inputSrc;
    }

    @Override
    public void realmSet$inputSrc(String inputSrc) {
        this.inputSrc = inputSrc;
    }

    @Override
    public String realmGet$device_category() {
        return device_category;
    }

    @Override
    public void realmSet$device_category(String device_category) {
        this.device_category = device_category;
    }

    @Override
    public String realmGet$accessVendor() {
        return accessVendor;
    }

    @Override
    public void realmSet$accessVendor(String accessVendor) {
        this.accessVendor = accessVendor;
    }

    @Override
    public String realmGet$accessComplexity() {
        return accessComplexity;
    }

    @Override
    public void realmSet$accessComplexity(String accessComplexity) {
        this.accessComplexity = accessComplexity;
    }

    @Override
    public String realmGet$confidentiallyImpact() {
        return confidentiallyImpact;
    }

    @Override
    public void realmSet$confidentiallyImpact(String confidentiallyImpact) {
        this.confidentiallyImpact = confidentiallyImpact;
    }

    @Override
    public String realmGet$authentication() {
        return authentication;
    }

    @Override
    public void realmSet$authentication(String authentication) {
        this.authentication = authentication;
    }

    @Override
    public String realmGet$availabilityImpace() {
        return availabilityImpace;
    }

    @Override
    public void realmSet$availabilityImpace(String availabilityImpace) {
        this.availabilityImpace = availabilityImpace;
    }

    @Override
    public String realmGet$macAddress() {
        return macAddress;
    }

    @Override
    public void realmSet$macAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public String realmGet$reading() {
        return reading;
    }

    @Override
    public void realmSet$reading(String reading) {
        this.reading = reading;
    }

    @Override
    public String realmGet$generatedOnDateTime() {
        return generatedOnDateTime;
    }

    @Override
    public void realmSet$generatedOnDateTime(String generatedOnDateTime) {
        this.generatedOnDateTime = generatedOnDateTime;
    }

    @Override
    public String realmGet$integrityImpace() {
        return integrityImpace;
    }

    @Override
    public void realmSet$integrityImpace(String integrityImpace) {
        this.integrityImpace = integrityImpace;
    }

    @Override
    public String realmGet$score() {
        return score;
    }

    @Override
    public void realmSet$score(String score) {
        this.score = score;
    }

    @Override
    public String realmGet$source() {
        return source;
    }

    @Override
    public void realmSet$source(String source) {
        this.source = source;
    }

    /**
     * Primitive columns such as success, request_id, internetOn, internetOff and isVisited are
     * false or 0 in Java until a constructor's setter runs.
     */
    @Override
    public boolean realmGet$success() {
        return success;
    }

    @Override
    public void realmSet$success(boolean success) {
        this.success = success;
    }

    @Override
    public int realmGet$request_id() {
        return request_id;
    }

    @Override
    public void realmSet$request_id(int request_id) {
        this.request_id = request_id;
    }

    @Override
    public String realmGet$tempeature() {
        return tempeature;
    }

    @Override
    public void realmSet$tempeature(String tempeature) {
        this.tempeature = tempeature;
    }

    @Override
    public String realmGet$airQuanlity() {
        return airQuanlity;
    }

    @Override
    public void realmSet$airQuanlity(String airQuanlity) {
        this.airQuanlity = airQuanlity;
    }

    @Override
    public String realmGet$humidity() {
        return humidity;
    }

    @Override
    public void realmSet$humidity(String humidity) {
        this.humidity = humidity;
    }

    @Override
    public String realmGet$os() {
        return os;
    }

    @Override
    public void realmSet$os(String os) {
        this.os = os;
    }

    @Override
    public String realmGet$risk() {
        return risk;
    }

    @Override
    public void realmSet$risk(String risk) {
        this.risk = risk;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$attackComplexity() {
        return attackComplexity;
    }

    @Override
    public void realmSet$attackComplexity(String attackComplexity) {
        this.attackComplexity = attackComplexity;
    }

    @Override
    public String realmGet$attackVector() {
        return attackVector;
    }

    @Override
    public void realmSet$attackVector(String attackVector) {
        this.attackVector = attackVector;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public String realmGet$eveId() {
        return eveId;
    }

    @Override
    public void realmSet$eveId(String eveId) {
        this.eveId = eveId;
    }

    @Override
    public int realmGet$internetOn() {
        return internetOn;
    }

    @Override
    public void realmSet$internetOn(int internetOn) {
        this.internetOn = internetOn;
    }

    @Override
    public int realmGet$internetOff() {
        return internetOff;
    }

    @Override
    public void realmSet$internetOff(int internetOff) {
        this.internetOff = internetOff;
    }

    @Override
    public String realmGet$sigId() {
        return sigId;
    }

    @Override
    public void realmSet$sigId(String sigId) {
        this.sigId = sigId;
    }

    @Override
    public String realmGet$appId() {
        return appId;
    }

    @Override
    public void realmSet$appId(String appId) {
        this.appId = appId;
    }

    @Override
    public String realmGet$publishedDate() {
        return publishedDate;
    }

    @Override
    public void realmSet$publishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    @Override
    public String realmGet$date() {
        return date;
    }

    @Override
    public void realmSet$date(String date) {
        this.date = date;
    }

    @Override
    public String realmGet$netmask() {
        return netmask;
    }

    @Override
    public void realmSet$netmask(String netmask) {
        this.netmask = netmask;
    }

    @Override
    public String realmGet$subnet() {
        return subnet;
    }

    @Override
    public void realmSet$subnet(String subnet) {
        this.subnet = subnet;
    }

    @Override
    public String realmGet$startIpRange() {
        return startIpRange;
    }

    @Override
    public void realmSet$startIpRange(String startIpRange) {
        this.startIpRange = startIpRange;
    }

    @Override
    public String realmGet$endIpRange() {
        return endIpRange;
    }

    @Override
    public void realmSet$endIpRange(String endIpRange) {
        this.endIpRange = endIpRange;
    }

    @Override
    public String realmGet$routerIp() {
        return routerIp;
    }

    @Override
    public void realmSet$routerIp(String routerIp) {
        this.routerIp = routerIp;
    }

    @Override
    public String realmGet$defaultLeaseTime() {
        return defaultLeaseTime;
    }

    @Override
    public void realmSet$defaultLeaseTime(String defaultLeaseTime) {
        this.defaultLeaseTime = defaultLeaseTime;
    }

    @Override
    public String realmGet$maxLeaseTime() {
        return maxLeaseTime;
    }

    @Override
    public void realmSet$maxLeaseTime(String maxLeaseTime) {
        this.maxLeaseTime = maxLeaseTime;
    }

    @Override
    public String realmGet$broadcast() {
        return broadcast;
    }

    @Override
    public void realmSet$broadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public String realmGet$hostId() {
        return hostId;
    }

    @Override
    public void realmSet$hostId(String hostId) {
        this.hostId = hostId;
    }

    /**
     * isVistedByUser reads this through getIsVisited and compares it only with VISITED.
     */
    @Override
    public int realmGet$isVisited() {
        return isVisited;
    }

    @Override
    public void realmSet$isVisited(int isVisited) {
        this.isVisited = isVisited;
    }
}
