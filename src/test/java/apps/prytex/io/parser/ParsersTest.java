/*
 * Drives the response parsers directly with a status code and a JSON string, then checks the
 * TaskResult each returns and the static lists and flags it leaves behind. Those lists and flags
 * are static fields, so several tests preset or refill them before a parse, which makes the
 * assertions show what that one parse changed. Tests that depend on the default locale or time
 * zone switch it and restore the saved value in a finally block.
 */
package apps.prytex.io.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import apps.prytex.io.fragment.DashBoardFragment;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.MutedBlockedAlertsModel;
import apps.prytex.io.model.User;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.TaskResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.TimeZone;

/** The parsers' reply-code rules, the device list's side effects and the new-alert ids. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * Builds a reply shaped as {"message":{"alerts":[...]}} with n alerts whose input_src is ids,
     * described d0 to d(n-1); alerts(2) puts the comma only before the d1 item, and alerts(0)
     * gives an empty array.
     */
    private static String alerts(int n) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < n; i++) {
            items.append(i == 0 ? "" : ",").append("{\"input_src\":\"ids\",\"description\":\"d").append(i).append("\"}");
        }
        return "{\"message\":{\"alerts\":[" + items + "]}}";
    }

    @Test
    public void replyCodes() {
        MutedAlertsParser parser = new MutedAlertsParser();
        TaskResult ok = parser.parse(200, alerts(2));
        assertTrue(ok.isSuccess());
        // The parsed list is a static field, so it reflects the latest parse and stays set for the
        // calls that follow.
        assertEquals(2, MutedAlertsParser.listOfMutedAlerts.size());
        assertEquals("d1", MutedAlertsParser.listOfMutedAlerts.get(1).getDescription());
        // Code 2 counts as success as well as 200.
        assertTrue(parser.parse(2, alerts(1)).isSuccess());
        assertEquals("No data detected", parser.parse(200, alerts(0)).message);

        // Set to true first so the assertions below show that the 409 reply itself clears the
        // flag.
        DMoatAlert.isDmoatOnline = true;
        TaskResult inactive = parser.parse(409, "{}");
        assertEquals(409, inactive.code);
        assertEquals("Prytex is inactive.", inactive.message);
        assertFalse(DMoatAlert.isDmoatOnline);

        // Refills the list with one alert so the 503 reply below is seen emptying it.
        parser.parse(200, alerts(1));
        TaskResult busy = parser.parse(503, "{\"message\":\"busy\"}");
        // The 503 message is the fixed text, then the server's message "busy", then a period.
        assertEquals("Error code 503 received from server. Please report this error if you contact support.busy.", busy.message);
        assertTrue(MutedAlertsParser.listOfMutedAlerts.isEmpty());

        TaskResult other = parser.parse(400, "{\"message\":\"Bad input\"}");
        assertFalse(other.isSuccess());
        assertEquals("Bad input", other.message);

        // A body that is not JSON keeps the HTTP code 200 but is reported as a failure with the
        // generic message.
        TaskResult broken = parser.parse(200, "<html>");
        assertEquals(200, broken.code);
        assertFalse(broken.isSuccess());
        assertEquals("Error Occurred, Please Try Again!", broken.message);

        // GenericParser hands the whole reply object back through getData, so fields such as token
        // stay readable.
        TaskResult login = new GenericParser().parse(200, "{\"message\":\"Login successful\",\"token\":\"t1\"}");
        assertEquals("Login successful", login.message);
        assertEquals("t1", login.getData().optString("token"));
    }

    @Test
    public void dashboardAlertsFollowAnEmptyReply() throws Exception {
        UserManager.getInstance().initWithUser(new User(new JSONObject("{\"namespace\":\"ns\",\"postkey\":\"pk\"}")));
        AlertsDashboardParser parser = new AlertsDashboardParser();
        // One alert goes in first, so the empty reply that follows has a non-empty list to clear.
        parser.parse(200, "{\"message\":{\"alerts\":[{\"input_src\":\"cnctdhost\",\"description\":\"New device\"}],\"info\":0}}");
        assertEquals(1, AlertsDashboardParser.listOfAllViewAlertsForDashboard.size());
        // every alert dismissed: the list empties with the counters
        assertTrue(parser.parse(200, "{\"message\":{\"alerts\":[],\"info\":0}}").isSuccess());
        assertTrue(AlertsDashboardParser.listOfAllViewAlertsForDashboard.isEmpty());
    }

    @Test
    public void bandwidthFiguresUnderACommaLocaleAndPast2GiB() {
        // Locale.setDefault changes the locale for the whole JVM, hence the saved value and the
        // finally block; Germany writes decimals with a comma.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // 1572864 bytes is 1.5 × 1048576, so the expected 1.5 is the usage in MiB; the same
            // host fills both the 24-hour and the 1-hour lists.
            String host = "{\"totalusage\":1572864,\"hostip\":\"192.168.1.5\",\"hostid\":\"h1\",\"hostname\":\"pc1\","
                    + "\"parameters\":\"\",\"protocols\":\"[]\"}";
            TaskResult usage = new BandwidthParser().parse(200,
                    "{\"message_trafficstats_24hour\":[" + host + "],\"message_trafficstats_1hour\":[" + host + "]}");
            assertTrue(usage.isSuccess());
            assertEquals(1.5f, BandwidthParser.listOfProtocolDevices.get(0).getTotalUsage(), 0f);
            assertEquals(1.5f, BandwidthParser.listOfProtocolDevicesCurrentHour.get(0).getTotalUsage(), 0f);

            // 3 GiB in 24 hours
            TaskResult dashboard = new BandwidthDashboardParser().parse(200,
                    "{\"message\":[" + host.replace("1572864", "3221225472") + "]}");
            assertTrue(dashboard.isSuccess());
            // 3221225472 is above Integer.MAX_VALUE (2147483647), and 3221225472 / 1048576 = 3072
            // MiB.
            assertEquals(3072f, BandwidthDashboardParser.listOfBandwidthForDashboard.get(0).getTotalUsage(), 0f);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void deviceListMarksOnlineAndCounts() {
        // Both statics start from the opposite of what a good device list should leave, so the
        // assertions prove the parser set them.
        DMoatAlert.isDmoatOnline = false;
        DashBoardFragment.ConnectedDevicesCount = 0;
        // The second device has only a hostname, which exercises the defaults for a missing OS,
        // ports and default passwords.
        TaskResult result = new ConnectedDevicesParser().parse(200,
                "{\"message\":[{\"hostname\":\"pc1\",\"ip\":\"192.168.1.5\",\"OS\":\"Android\",\"eve_sec\":1700000000,"
                        + "\"ports\":[{\"port\":\"22\",\"service_name\":\"ssh\"}]},{\"hostname\":\"tv\"}]}");
        assertTrue(result.isSuccess());
        assertTrue(DMoatAlert.isDmoatOnline);
        assertTrue(ConnectedDevicesParser.isDevicesListReceived);
        // The count equals the number of devices in the reply, here 2.
        assertEquals(2, DashBoardFragment.ConnectedDevicesCount);
        assertEquals("Unknown", ConnectedDevicesParser.listOfConnetcedDevice.get(1).getOs_cd());
        assertEquals(1, ConnectedDevicesParser.listOfConnetcedDevice.get(0).jsonArrayPorts.length());
        assertEquals(0, ConnectedDevicesParser.listOfConnetcedDevice.get(1).jsonArrayDefaultPasswords.length());

        // A 409 reply turns both flags back off.
        new ConnectedDevicesParser().parse(409, "{}");
        assertFalse(DMoatAlert.isDmoatOnline);
        assertFalse(ConnectedDevicesParser.isDevicesListReceived);
    }

    @Test
    public void newAlertIdsAreListIndices() {
        // Parsing three alerts and then two shows that the list is replaced rather than appended
        // to, and that the ids restart at 0 to match list positions.
        new ViewAlersParser().parse(200, alerts(3));
        new ViewAlersParser().parse(200, alerts(2));
        assertEquals(2, ViewAlersParser.listOfAllViewAlerts.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(i, ViewAlersParser.listOfAllViewAlerts.get(i).getAlertId());
        }
    }

    @Test
    public void internetRestartKeepsItsMinutes() {
        TimeZone zone = TimeZone.getDefault();
        // UTC fixes the expected text, since the formatted time depends on the zone; off is 840
        // seconds (14 minutes) before on, so the two read 8:16 and 8:30.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            new ViewAlersParser().parse(200, "{\"message\":{\"alerts\":[{\"input_src\":\"info\",\"type\":\"internet_restarted\","
                    + "\"eve_sec\":1736929800,\"on\":1736929800,\"off\":1736928960}]}}");
            MutedBlockedAlertsModel info = ViewAlersParser.listOfAllViewAlerts.get(0);
            assertEquals("Jan-15-2025 8:16 AM", info.getFormattedTimeStamp(info.getTimeOff()));
            assertEquals("Jan-15-2025 8:30 AM", info.getFormattedTimeStamp(info.getTimeOn()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
