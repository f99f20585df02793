/*
 * Robolectric tests that drive the alerts screen against LocalApi, whose replies are set per path
 * with reply and whose received request bodies are read back with bodies and lastBody. setUp stubs
 * every path the dashboard and alerts screens request, writes a logged-in user, and loads the
 * dashboard. It then taps the threats card and builds AlertsMainActivity from the intent that tap
 * started. Each test reaches a tab's fragment with page, waits for rows with rows or until, and
 * clicks rows, dialogs and actions. It then checks both the shown text and the JSON the app sent.
 */
package apps.prytex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.activity.AlertsMainActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.fragment.AlertActionsFragment;
import apps.prytex.io.fragment.DashBoardFragment;
import apps.prytex.io.fragment.AlertsTabs.MutedAlertsFragment;
import apps.prytex.io.fragment.AlertsTabs.PreMutedAlertFragment;
import apps.prytex.io.fragment.AlertsTabs.ViewAlertsAdvancedFragment;
import apps.prytex.io.model.AlertAction;
import apps.prytex.io.model.User;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.parser.ViewAlersParser;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * The alerts screen's jobs, opened from the dashboard's "Threats blocked" card (J6): J7 new alerts, J8 muted
 * alerts, J9 observed events.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsJobsTest {

    /**
     * Epoch seconds given to every stubbed alert; the j9 tests turn it into day and hour in the
     * system default zone, so their expected texts follow the machine's zone.
     */
    private static final int EVE = 1700000000;

    /**
     * Only name and record vary; the description is "New device " + name, which the assertions
     * match on.
     */
    private static String host(String name, String record) {
        return "{\"input_src\":\"cnctdhost\",\"description\":\"New device " + name + "\",\"hostname\":\"" + name + "\","
                + "\"ip\":\"192.168.1.5\",\"OS\":\"Linux\",\"device_category\":\"Laptop\",\"macaddress\":\"aa:bb\","
                + "\"record_id\":\"" + record + "\",\"eve_sec\":" + EVE + "}";
    }

    /**
     * The type picks the endpoint: update("firmware", "2.0.1", "u1") has description "New firmware
     * 2.0.1" and is sent to /set/firmware/update.
     */
    private static String update(String type, String version, String record) {
        return "{\"input_src\":\"update\",\"type\":\"" + type + "\",\"version\":\"" + version + "\","
                + "\"description\":\"New " + type + " " + version + "\",\"record_id\":\"" + record + "\",\"eve_sec\":" + EVE + "}";
    }

    /**
     * Reassigned by setUp for each test.
     */
    private LocalApi api;
    private View screen;
    private AlertsMainActivity activity;

    /** A logged-in user opens the app; once its dashboard has loaded, a tap on "Threats blocked" opens the alerts. */
    @Before
    public void setUp() throws Exception {
        // Started anew for each test and closed in tearDown.
        api = LocalApi.start();
        // Static state outlives a test in the same JVM, so the dashboard counter and the parser's
        // shared list are reset first.
        DashBoardFragment.ConnectedDevicesCount = 0;
        ViewAlersParser.listOfAllViewAlerts.clear();
        // One hosts reply serves both the dashboard devices path and the contacted hosts path.
        String hosts = "{\"message\":[{\"hostname\":\"pc1\",\"ip\":\"192.168.1.5\",\"OS\":\"Linux\",\"macaddress\":\"aa:bb\","
                + "\"device_category\":\"Laptop\",\"eve_sec\":" + EVE + ",\"hostid\":\"h1\",\"parameters\":\"\",\"record_id\":\"d1\","
                + "\"username\":\"Unknown\",\"ports\":[],\"default_passwords\":[]}]}";
        api.reply("/get/connected/devices/dashboard", 200, hosts);
        api.reply("/get/alerts/dashboard", 200, "{\"message\":{\"alerts\":[],\"info\":0,\"flow\":0,\"blocked\":0}}");
        api.reply("/get/contacted/hosts", 200, hosts);
        api.reply("/get/blocked/alerts", 200, "{\"message\":{\"alerts\":[]}}");
        // Five new alerts in a fixed order: laptop, info, phone, firmware update, app update. j7
        // reaches rows by position, so row 3 is the firmware update and row 4 the app update.
        api.reply("/get/view/alerts", 200, "{\"message\":{\"alerts\":[" + host("laptop", "r1") + ","
                + "{\"input_src\":\"info\",\"type\":\"online\",\"description\":\"Prytex is online\",\"eve_sec\":" + EVE + "},"
                + host("phone", "r3") + "," + update("firmware", "2.0.1", "u1") + "," + update("app", "3.1", "u2") + "]}}");
        // tv then printer; the j8 tests take row 1 to be the printer, record m2.
        api.reply("/get/muted/alerts", 200, "{\"message\":{\"alerts\":[" + host("tv", "m1") + "," + host("printer", "m2") + "]}}");
        api.reply("/get/premuted/alerts", 200, "{\"message\":{\"alerts\":["
                + "{\"input_src\":\"ids\",\"description\":\"Port scan\",\"src_ip\":\"10.0.0.9\",\"dest_ip\":\"192.168.1.5\",\"eve_sec\":" + EVE + "},"
                + "{\"input_src\":\"ids\",\"description\":\"Port scan\",\"src_ip\":\"10.0.0.8\",\"dest_ip\":\"192.168.1.6\",\"eve_sec\":" + EVE + "},"
                + "{\"input_src\":\"ids\",\"description\":\"Bad TLS\",\"src_ip\":\"10.0.0.7\",\"dest_ip\":\"192.168.1.7\",\"eve_sec\":" + EVE + "},"
                + "{\"input_src\":\"flow\",\"eve_sec\":" + EVE + ",\"alerts\":[{\"description\":\"Uploads at night\"},{\"description\":\"New protocol\"}]}]}}");
        // Written before the dashboard is built, so it starts as the logged-in user with namespace
        // "ns".
        UserManager.getInstance().writeUserToPreferences(new User(new JSONObject(
                "{\"namespace\":\"ns\",\"postkey\":\"pk\",\"token\":\"tk\",\"name\":\"Demo\",\"username\":\"demo\"}")));

        // setup() takes the activity through create, start and resume.
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        screen = dash.getWindow().getDecorView();
        RecyclerView devices = dash.findViewById(R.id.rvConectedHost);
        // the adapter the second hosts reply replaces: the last one seen before that request arrived
        RecyclerView.Adapter<?>[] before = {null};
        // While fewer than two contacted-hosts requests have arrived, the current adapter is
        // remembered. The wait ends only once the second request is in and the list shows a
        // different adapter, so the card is tapped on a fully loaded dashboard.
        LocalApi.waitUntil(() -> {
            if (api.bodies("/get/contacted/hosts").size() < 2) before[0] = devices.getAdapter();
            return api.bodies("/get/contacted/hosts").size() == 2 && devices.getAdapter() != before[0];
        });
        // Real down and up events go through the window, unlike performClick.
        touch(dash.findViewById(R.id.rlBlockedAlerts));
        // Pops the intent the tap started from the shadow application.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlertsMainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(dash.isFinishing());
        // Built from the captured intent so that whatever it carries reaches the alerts screen.
        activity = Robolectric.buildActivity(AlertsMainActivity.class, opened).setup().get();
        // From here on, settle and touch lay out the alerts window, not the dashboard.
        screen = activity.getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        api.close();
    }

    @Test
    public void j7_newAlertsSeenUpdateFilterAndAction() throws Exception {
        // Stubs for every path this test expects the app to post to.
        api.reply("/set/alert/seen", 200, "{\"message\":\"done\"}");
        api.reply("/set/firmware/update", 200, "{\"message\":\"done\"}");
        api.reply("/set/app/update", 200, "{\"message\":\"done\"}");
        api.reply("/response/cnctdhost", 200, "{\"message\":\"done\"}");
        View page = page(ViewAlertsAdvancedFragment.class);
        // Waits for all five rows; the first tab's title counts them.
        RecyclerView list = rows(page, 5);
        assertEquals("New Alerts (5)", tab(0));

        // an update alert offers the update: its dialog's "Update now" sends the version; an app update
        // then opens the store listing
        list.getChildAt(3).performClick();
        // tvAppUpdate is the update dialog's "Update now" button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAppUpdate).performClick();
        until(() -> api.bodies("/set/firmware/update").size() == 1);
        assertEquals("2.0.1", api.lastBody("/set/firmware/update").getString("version"));
        list.getChildAt(4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAppUpdate).performClick();
        until(() -> api.bodies("/set/app/update").size() == 1);
        assertEquals("3.1", api.lastBody("/set/app/update").getString("version"));
        // Only the app update opens the store, so this is the next started intent.
        Intent store = waitStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=apps.prytex.io", store.getDataString());
        // One seen post for each update alert opened.
        until(() -> api.bodies("/set/alert/seen").size() == 2);

        // the filter keeps the new hosts only
        ((MaterialSpinner) page.findViewById(R.id.spinner)).getListView().performItemClick(null, 0, 0);
        // Spinner item 0 is the host filter, which leaves laptop and phone.
        until(() -> list.getChildCount() == 2);
        assertEquals("New device laptop", text(list.getChildAt(0), R.id.txt_description));
        assertEquals("New device phone", text(list.getChildAt(1), R.id.txt_description));

        // opening an alert marks it seen on the server, by its record id
        list.getChildAt(0).performClick();
        until(() -> api.bodies("/set/alert/seen").size() == 3);
        assertEquals("r1", api.lastBody("/set/alert/seen").getJSONObject("data").getString("record_id"));
        // Index 0 of the shared list is still laptop, now flagged seen locally.
        assertTrue(ViewAlersParser.listOfAllViewAlerts.get(0).isSeenStatus());

        // an action on it sends it and takes it off the list
        LinearLayout actions = page(AlertActionsFragment.class).findViewById(R.id.options_container);
        // Actions are found by the AlertAction in each item's tag, not by position.
        for (int i = 0; i < actions.getChildCount(); i++) {
            View item = actions.getChildAt(i);
            if (item.getTag() instanceof AlertAction && ((AlertAction) item.getTag()).title.equals("Block Forever")) {
                item.performClick();
            }
        }
        // The shared list goes from 5 to 4 and the filtered rows from 2 to 1.
        until(() -> ViewAlersParser.listOfAllViewAlerts.size() == 4 && list.getChildCount() == 1);
        JSONObject sent = api.lastBody("/response/cnctdhost").getJSONObject("data");
        assertEquals("r1", sent.getString("record_id"));
        assertEquals("Block", sent.getJSONObject("response").getString("type"));
        assertEquals("New device phone", text(list.getChildAt(0), R.id.txt_description));
        // [laptop, info, phone, fw, app] loses laptop, so index 1 is now phone, r3.
        assertEquals("r3", ViewAlersParser.listOfAllViewAlerts.get(1).getRecord_id());
        // After the action the app starts AlertsMainActivity again.
        assertEquals(AlertsMainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j7_actionRemovesTheAlertActedOn() throws Exception {
        api.reply("/set/alert/seen", 200, "{\"message\":\"done\"}");
        api.reply("/response/cnctdhost", 200, "{\"message\":\"done\"}");
        RecyclerView list = rows(page(ViewAlertsAdvancedFragment.class), 5);

        // a block on the first alert, then a tap on another row before the reply: only the blocked alert goes
        list.getChildAt(0).performClick();
        LinearLayout actions = page(AlertActionsFragment.class).findViewById(R.id.options_container);
        for (int i = 0; i < actions.getChildCount(); i++) {
            View item = actions.getChildAt(i);
            if (item.getTag() instanceof AlertAction && ((AlertAction) item.getTag()).title.equals("Block Forever")) {
                item.performClick();
            }
        }
        // Tapped before the block reply arrives; the alert removed must still be the one blocked,
        // not the one tapped last.
        list.getChildAt(1).performClick();
        until(() -> api.bodies("/response/cnctdhost").size() == 1 && ViewAlersParser.listOfAllViewAlerts.size() < 5);
        // The pause and layout let any further removal land before the list is read.
        Thread.sleep(300);
        settle();
        StringBuilder left = new StringBuilder();
        for (int i = 0; i < ViewAlersParser.listOfAllViewAlerts.size(); i++) {
            left.append(ViewAlersParser.listOfAllViewAlerts.get(i).getDescription()).append(';');
        }
        // Only laptop is gone; the other four keep their order.
        assertEquals("Prytex is online;New device phone;New firmware 2.0.1;New app 3.1;", left.toString());
    }

    @Test
    public void j8_mutedTabCountAndUnmute() throws Exception {
        api.reply("/response/mutedalert", 200, "{\"message\":\"done\"}");
        RecyclerView list = rows(page(MutedAlertsFragment.class), 2);
        assertEquals("Muted Alerts (2)", tab(1));

        // Row 1 is the printer, m2.
        list.getChildAt(1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tvUnMute).performClick();
        until(() -> list.getChildCount() == 1);
        JSONObject sent = api.lastBody("/response/mutedalert").getJSONObject("data");
        assertEquals("m2", sent.getString("record_id"));
        assertEquals("Unmute", sent.getJSONObject("response").getString("type"));
        assertEquals("New device tv", text(list.getChildAt(0), R.id.txt_description_cnctdhost));
    }

    @Test
    public void j8_unmuteRemovesTheRowActedOn() throws Exception {
        api.reply("/response/mutedalert", 200, "{\"message\":\"done\"}");
        RecyclerView list = rows(page(MutedAlertsFragment.class), 2);

        // the printer is unmuted, then the tv tapped before the reply: the printer's row goes
        list.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvUnMute).performClick();
        // Tapped before the unmute reply, as in j7_actionRemovesTheAlertActedOn.
        list.getChildAt(0).performClick();
        until(() -> list.getChildCount() == 1);
        assertEquals("m2", api.lastBody("/response/mutedalert").getJSONObject("data").getString("record_id"));
        assertEquals("New device tv", text(list.getChildAt(0), R.id.txt_description_cnctdhost));
    }

    @Test
    public void j9_observedEvents() throws Exception {
        View page = page(PreMutedAlertFragment.class);
        // The tab title is set once the observed events load, so the test waits on it.
        LocalApi.waitUntil(() -> tab(2).equals("Observed Events (2)"));
        // The headings are rendered with a space before the closing parenthesis.
        assertEquals("Network (2 )", text(page, R.id.tvSnortHeading));
        assertEquals("Devices (1 )", text(page, R.id.tvFlowHeading));

        // the devices header shows the flow rows: descriptions and the hour slot of eve_sec
        page.findViewById(R.id.rlFlowView).performClick();
        RecyclerView flows = rows(page, 1);
        assertTrue(flows.isShown());
        // The flow alert's nested descriptions are joined by newlines.
        assertEquals("Uploads at night\nNew protocol", text(flows.getChildAt(0), R.id.tvFlowDescription));
        // The expected slot runs from this hour to the next: hour 15 gives h=3 and "3-4 PM", hour
        // 11 gives "11-12 AM", and hour 0 gives "12-1 AM".
        ZonedDateTime t = Instant.ofEpochSecond(EVE).atZone(ZoneId.systemDefault());
        int h = t.getHour() % 12 == 0 ? 12 : t.getHour() % 12;
        String slot = t.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " between " + h + "-"
                + (h % 12 + 1) + " " + (t.getHour() < 12 ? "AM" : "PM");
        assertEquals(slot, text(flows.getChildAt(0), R.id.tvFlowSlot));
    }

    @Test
    public void j9_flowSlotsNearTheHour() {
        // a flow alert one second before an hour keeps its hour, muted and observed
        rows(page(MutedAlertsFragment.class), 2);
        until(() -> tab(2).equals("Observed Events (2)"));
        int eve = 1700002799;
        String flow = "{\"input_src\":\"flow\",\"eve_sec\":" + eve + ",\"alerts\":[{\"description\":\"Uploads at night\"}]}";
        // New stubs replace the setUp ones; the activity built next loads them.
        api.reply("/get/muted/alerts", 200, "{\"message\":{\"alerts\":[" + flow + "]}}");
        api.reply("/get/premuted/alerts", 200, "{\"message\":{\"alerts\":[" + flow + "]}}");
        // Built without the dashboard intent, straight from the new stubs.
        activity = Robolectric.buildActivity(AlertsMainActivity.class).setup().get();
        screen = activity.getWindow().getDecorView();
        ZonedDateTime t = Instant.ofEpochSecond(eve).atZone(ZoneId.systemDefault());
        int h = t.getHour() % 12 == 0 ? 12 : t.getHour() % 12;
        String day = t.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault());
        String amPm = t.getHour() < 12 ? "AM" : "PM";

        RecyclerView muted = rows(page(MutedAlertsFragment.class), 1);
        // Muted rows show the previous hour up to this one, with no space before AM/PM: hour 14
        // gives "1-2PM", and h=1 gives "12-1".
        assertEquals(day + " between " + (h == 1 ? 12 : h - 1) + "-" + h + amPm, text(muted.getChildAt(0), R.id.eve_sec_timestamp_flow));

        View page = page(PreMutedAlertFragment.class);
        until(() -> text(page, R.id.tvFlowHeading).equals("Devices (1 )"));
        page.findViewById(R.id.rlFlowView).performClick();
        RecyclerView flows = rows(page, 1);
        // Observed rows keep the forward range, h to h+1.
        assertEquals(day + " between " + h + "-" + (h % 12 + 1) + " " + amPm, text(flows.getChildAt(0), R.id.tvFlowSlot));
    }

    @Test
    public void j9_observedEventsBuiltAgain() {
        page(PreMutedAlertFragment.class);
        LocalApi.waitUntil(() -> tab(2).equals("Observed Events (2)"));
        // the user opens the tab; then the page builds its view again, from the rows it holds
        AlertsMainActivity.tabLayout.getTabAt(2).select();
        Fragment events = find(PreMutedAlertFragment.class);
        // With commitNow, detach and attach destroy and rebuild the view synchronously on the same
        // fragment instance.
        events.getFragmentManager().beginTransaction().detach(events).commitNow();
        events.getFragmentManager().beginTransaction().attach(events).commitNow();
        View page = events.getView();

        assertEquals("Devices (1 )", text(page, R.id.tvFlowHeading));
        page.findViewById(R.id.rlFlowView).performClick();
        // The rebuilt view can still open the one flow row.
        until(() -> ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildCount() == 1);
    }

    // ---- helpers

    private void settle() {
        // Exact sizes tall enough for every row; without a measure and layout pass the
        // RecyclerView has no children.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 4000);
    }

    /** Runs the main looper, laying the screen out, until {@code done} holds. */
    private void until(java.util.function.BooleanSupplier done) {
        LocalApi.waitUntil(() -> {
            settle();
            return done.getAsBoolean();
        });
    }

    /** A finger put down and lifted on the middle of {@code view}, dispatched from its window's top. */
    private void touch(View view) {
        settle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, valid only after settle has laid it out.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The next activity intent the app starts, once started. */
    private Intent waitStarted() {
        Intent[] next = new Intent[1];
        // The lambda stores the popped intent, so the wait ends holding it.
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private View page(Class<? extends Fragment> type) {
        // A fragment counts only once it has a view.
        until(() -> find(type) != null);
        return find(type).getView();
    }

    private Fragment find(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a view, such as detached ones, are skipped.
            if (type.isInstance(f) && f.getView() != null) return f;
        }
        return null;
    }

    private RecyclerView rows(View page, int n) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // At least n, so more rows than expected still pass here.
        until(() -> list.getChildCount() >= n);
        return list;
    }

    private String tab(int i) {
        // String.valueOf gives "null" if the tab has no text.
        return String.valueOf(AlertsMainActivity.tabLayout.getTabAt(i).getText());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
