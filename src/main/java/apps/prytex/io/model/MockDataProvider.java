/*
 * Builds fixed, in-memory sample data. getAlerts returns twelve DMoatAlert objects covering
 * connected-host, IDS, flow and sensor alerts, and getSensorData returns ten SensorData readings
 * spaced two minutes apart. Both fill plain instances through their realmSet$ accessors and make
 * no Realm calls here. getAlerts reads the logged-in user's namespace for every alert channel, so
 * UserManager must be initialized and must hold a user before it is called.
 */
package apps.prytex.io.model;

import java.util.ArrayList;
import java.util.List;

public class MockDataProvider {

    /**
     * Each alert's channel is a source prefix, then "_f", then the namespace; IDS alerts, for
     * example, use "ids_f" followed by the namespace. getLoggedInUser returns null after logout or
     * before a user is stored, and the nameSpace field access then throws NullPointerException.
     */
    public static ArrayList<DMoatAlert> getAlerts() {

        ArrayList<DMoatAlert> alerts = new ArrayList<>();

        // Alert 1 is the only connected-host sample, and it carries ip and macAddress instead of
        // the source and destination address and port fields used by IDS and flow alerts.
        DMoatAlert alert = new DMoatAlert();
        alert.realmSet$alertId("1");
        alert.realmSet$inputSrc("cnctdhost");
        alert.realmSet$description("Connected Host Message");
        alert.realmSet$ip("192.168.1.1");
        alert.realmSet$macAddress("AB:54:68:A5:56");
        alert.realmSet$msg("Some deatils goes here");
        alert.realmSet$channel("cnctdhostalert_f" + UserManager.getInstance().getLoggedInUser().nameSpace);
        alerts.add(alert);

        // IDS samples come in pre/post pairs (ids 2 and 3, repeated as 7 and 8) with identical
        // addresses and ports; only blockType and description differ between the two alerts of a
        // pair.
        alert = new DMoatAlert();
        alert.realmSet$alertId("2");
        alert.realmSet$inputSrc("ids");
        alert.realmSet$blockType("pre");
        alert.realmSet$description("IDS message - pre");
        alert.realmSet$msg("Some deatils goes here");
        alert.realmSet$srcIp("192.168.1.1");
        alert.realmSet$destIp("192.168.1.2");
        alert.realmSet$srcPort("80");
        alert.realmSet$destPort("90");
        alert.realmSet$channel("ids_f" + UserManager.getInstance().getLoggedInUser().nameSpace);
        alerts.add(alert);

        alert = new DMoatAlert();
        alert.realmSet$alertId("3");
        alert.realmSet$inputSrc("ids");
        alert.realmSet$blockType("post");
        alert.realmSet$description("IDS message - post");
        alert.realmSet$msg("Some deatils goes here");
        alert.realmSet$srcIp("192.168.1.1");
        alert.realmSet$destIp("192.168.1.2");
        alert.realmSet$srcPort("80");
        alert.realmSet$destPort("90");
        alert.realmSet$channel("ids_f" + UserManager.getInstance().getLoggedInUser().nameSpace);
        alerts.add(alert);

        // Flow samples mirror the IDS pairs (4 post and 5 pre, then 9 post and 10 pre) and use the
        // "flow_f" channel prefix.
        alert = new DMoatAlert();
        alert.realmSet$alertId("4");
        alert.realmSet$inputSrc("flow");
        alert.realmSet$blockType("post");
        alert.realmSet$description("FLow message - post");
        alert.realmSet$msg("Some deatils goes here");
        alert.realmSet$srcIp("192.168.1.1");
        alert.realmSet$destIp("192.168.1.2");
        alert.realmSet$srcPort("80");
        alert.realmSet$destPort("90");
        alert.realmSet$channel("flow_f" + UserManager.getInstance().getLoggedInUser().nameSpace);
        alerts.add(alert);


        alert = new DMoatAlert();
        alert.realmSet$alertId("5");
        alert.realmSet$inputSrc("flow");
        alert.realmSet$blockType("pre");
        alert.realmSet$description("FLow message - pre");
        alert.realmSet$msg("Some deatils goes here");
        alert.realmSet$srcIp("192.168.1.1");
        alert.realmSet$destIp("192.168.1.2");
        alert.realmSet$srcPort("80");
        alert.realmSet$destPort("90");
        alert.realmSet$channel("flow_f" + UserManager.getInstance().getLoggedInUser().nameSpace);
        alerts.add(alert);


        // Sensor samples (6, 11 and 12) set reading, category and timestamp rather than network
        // fields, with category equal to inputSrc, and share the "sensoralert_f" channel prefix.
        alert = new DMoatAlert();
        alert.realmSet$alertId("6");
        alert.realmSet$inputSrc("air_quality");
        alert.realmSet$description("Air quality message");
        alert.realmSet$msg("Some deatils goes here");
        alert.realmSet$reading("90 F");
        alert.realmSet$category("air_quality");
        alert.realmSet$timestamp("12:00 PM");
        alert.realmSet$channel("sensoralert_f" + UserManager.getInstance().getLoggedInUser().nameSpace);
        alerts.add(alert);


        alert = new DMoatAlert();
        alert.realmSet$alertId("7");
        alert.realmSet$inputSrc("ids");
        alert.realmSet$blockType("pre");
        alert.realmSet$description("IDS message - pre");
        alert.realmSet$msg("Some deatils goes here");
        alert.realmSet$srcIp("192.168.1.1");
        alert.realmSet$destIp("192.168.1.2");
        alert.realmSet$srcPort("80");
        alert.realmSet$destPort("90");
        alert.realmSet$channel("ids_f" + UserManager.getInstance().getLoggedInUser().nameSpace);
        alerts.add(alert);

        alert = new DMoatAlert();
        alert.realmSet$alertId("8");
        alert.realmSet$inputSrc("ids");
        alert.realmSet$blockType("post");
        alert.realmSet$description("IDS message - post");
        alert.realmSet$msg("Some deatils goes here");
        alert.realmSet$srcIp("192.168.1.1");
        alert.realmSet$destIp("192.168.1.2");
        alert.realmSet$srcPort("80");
        alert.realmSet$destPort("90");
        alert.realmSet$channel("ids_f" + UserManager.getInstance().getLoggedInUser().nameSpace);
        alerts.add(alert);

        alert = new DMoatAlert();
        alert.realmSet$alertId("9");
        alert.realmSet$inputSrc("flow");
        alert.realmSet$blockType("post");
        alert.realmSet$description("FLow message - post");
        alert.realmSet$msg("Some deatils goes here");
        alert.realmSet$srcIp("192.168.1.1");
        alert.realmSet$destIp("192.168.1.2");
        alert.realmSet$srcPort("80");
        alert.realmSet$destPort("90");
        alert.realmSet$channel("flow_f" + UserManager.getInstance().getLoggedInUser().nameSpace);
        alerts.add(alert);


        alert = new DMoatAlert();
        alert.realmSet$alertId("10");
        alert.realmSet$inputSrc("flow");
        alert.realmSet$blockType("pre");
        alert.realmSet$description("FLow message - pre");
        alert.realmSet$msg("Some deatils goes here");
        alert.realmSet$srcIp("192.168.1.1");
        alert.realmSet$destIp("192.168.1.2");
        alert.realmSet$srcPort("80");
        alert.realmSet$destPort("90");
        alert.realmSet$channel("flow_f" + UserManager.getInstance().getLoggedInUser().nameSpace);
        alerts.add(alert);


        alert = new DMoatAlert();
        alert.realmSet$alertId("11");
        alert.realmSet$inputSrc("temperature");
        alert.realmSet$description("Air quality message");
        alert.realmSet$msg("Some deatils goes here");
        alert.realmSet$reading("90 F");
        alert.realmSet$category("temperature");
        alert.realmSet$timestamp("12:00 PM");
        alert.realmSet$channel("sensoralert_f" + UserManager.getInstance().getLoggedInUser().nameSpace);
        alerts.add(alert);


        alert = new DMoatAlert();
        alert.realmSet$alertId("12");
        alert.realmSet$inputSrc("humidity");
        alert.realmSet$description("Air quality message");
        alert.realmSet$msg("Some deatils goes here");
        alert.realmSet$reading("90 F");
        alert.realmSet$category("humidity");
        alert.realmSet$timestamp("12:00 PM");
        alert.realmSet$channel("sensoralert_f" + UserManager.getInstance().getLoggedInUser().nameSpace);
        alerts.add(alert);


        return alerts;
    }

    /**
     * Values step with i from 0 to 9 and are stored as decimal strings: temperature 80 + i gives
     * 80 to 89, humidity 9 × (i + 1) gives 9 to 90, and air quality 8 × (i + 1) gives 8 to 80.
     */
    public static List<SensorData> getSensorData() {

        ArrayList<SensorData> mockSensorData = new ArrayList<>();

        for (int i = 0; i < 10; i++) {

            SensorData mockDataObj = new SensorData();
            mockDataObj.realmSet$tempeature((80 + i) + "");
            mockDataObj.realmSet$humidity(9 * (i + 1) + "");
            mockDataObj.realmSet$airQuanlity(8 * (i + 1) + "");

            // The timestamp in milliseconds is now minus 100,000,000 (about 27.8 hours) plus i ×
            // 120,000. So i = 0 is the oldest reading, and i = 9 lies 1,080,000 ms (18 minutes)
            // later, still about 27.5 hours in the past.
            mockDataObj.realmSet$timestamp((System.currentTimeMillis() + (i * 2) * 1000 * 60 - 100000000) + "");
            mockSensorData.add(mockDataObj);

        }

        return mockSensorData;
    }

}
