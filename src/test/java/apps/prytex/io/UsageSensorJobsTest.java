/*
 * Exercises the network-usage and sensor screens end to end under Robolectric, starting from a
 * dashboard that setUp builds for a stored user, with the paths these tests reach answered by a
 * local stub. Tests open a screen through the dashboard's options menu, then poll with until().
 * That helper runs the main looper and lays out the window before each check, so replies, fragment
 * transactions and RecyclerView rows can land. find() searches fragment managers depth first, so
 * pages held in a screen's child manager are reached. The fields api, dash and activity are
 * shared; activity is swapped to a BandwidthListActivity when that screen is started.
 */
package apps.prytex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apps.prytex.io.activity.BandwidthListActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.fragment.BandwidthFrags.BandwidthChartFrags.ProtocolChartFragment;
import apps.prytex.io.fragment.BandwidthFrags.BandwidthChartFrags.ProtocolCurrentChartFragment;
import apps.prytex.io.fragment.BandwidthFrags.BandwidthHostDetailsFragment;
import apps.prytex.io.fragment.BandwidthFrags.ProtocolListCurrentDataFragment;
import apps.prytex.io.fragment.BandwidthFrags.ProtocolListViewFragment;
import apps.prytex.io.fragment.BandwidthFrags.ProtocolsChartViewMainFragment;
import apps.prytex.io.fragment.DashBoardFragment;
import apps.prytex.io.fragment.SensorTabBars.SensorCurrentDataFragment;
import apps.prytex.io.fragment.SensorTabBars.SensorDayDataFragment;
import apps.prytex.io.fragment.SensorTabBars.SensorMainFragment;
import apps.prytex.io.model.User;
import apps.prytex.io.model.UserManager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Network usage and sensors, reached as a user does: a logged-in user opens the dashboard and picks
 * "Network usage" or "Sensor data" in its toolbar menu. J11a charts, J11b list and host details,
 * J12a sensor figures, J12b initialise.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageSensorJobsTest {

    /**
     * One connected host, used as the reply for both the dashboard devices path and the
     * contacted-hosts path.
     */
    private static final String HOSTS = "{\"message\":[{\"hostname\":\"pc1\",\"ip\":\"192.168.1.5\",\"OS\":\"Linux\","
            + "\"macaddress\":\"aa:bb\",\"device_category\":\"Laptop\",\"eve_sec\":1700000000,\"hostid\":\"h1\","
            + "\"parameters\":\"\",\"record_id\":\"r1\",\"username\":\"Unknown\",\"ports\":[],\"default_passwords\":[]}]}";

    /**
     * Builds one host record of the bandwidth reply: bytes goes in as a JSON number, and protocols
     * must already be a JSON array literal such as ["ssh"].
     */
    private static String host(String name, String ip, long bytes, String protocols) {
        return "{\"totalusage\":" + bytes + ",\"hostip\":\"" + ip + "\",\"hostid\":\"h-" + name + "\",\"hostname\":\""
                + name + "\",\"parameters\":\"\",\"protocols\":" + protocols + "}";
    }

    /**
     * Bytes in one mebibyte (2^20). Usages below are multiples of it, and the screens show them as
     * megabytes, so 3584 * MB appears as 3584.0 and MB as 1.0 MB.
     */
    private static final long MB = 1048576;

    private LocalApi api;
    private DashBoardActivity dash;
    private FragmentActivity activity;

    /** A logged-in user opens the app and its dashboard loads. */
    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        DashBoardFragment.clearDashboardData();
        api.reply("/get/connected/devices/dashboard", 200, HOSTS);
        api.reply("/get/alerts/dashboard", 200, "{\"message\":{\"alerts\":[],\"info\":0,\"flow\":0,\"blocked\":0}}");
        api.reply("/get/contacted/hosts", 200, HOSTS);
        api.reply("/get/blocked/alerts", 200, "{\"message\":{\"alerts\":[]}}");
        api.reply("/get/premuted/alerts", 200, "{\"message\":{\"alerts\":[]}}");
        // The 24-hour list has three hosts and the current-hour list two. Workstation and phone
        // use 3584 MB, which is 3758096384 bytes, above the int maximum of 2147483647; the long
        // parameter keeps it exact. The host named None is later expected under the label Unknown.
        api.reply("/get/bandwidth/details", 200, "{\"message_trafficstats_24hour\":["
                + host("laptop", "192.168.1.5", MB, "[\"http\",\"dns\"]") + ","
                + host("workstation", "192.168.1.6", 3584 * MB, "[\"ssh\"]") + ","
                + host("None", "192.168.1.7", 3 * MB, "[]") + "],"
                + "\"message_trafficstats_1hour\":["
                + host("tv", "192.168.1.8", 2 * MB, "[\"netflix\"]") + ","
                + host("phone", "192.168.1.9", 3584 * MB, "[\"youtube\"]") + "]}");
        // Three readings 900 seconds apart, newest first. Their temperatures 20, 22 and 24 give a
        // mean of 22.0 °C, which converts as 22 × 9/5 + 32 = 71.6 °F.
        api.reply("/get/sensor/data", 200, "{\"message\":["
                + "{\"eve_sec\":1700000000,\"temperature\":20.0,\"humidity\":40.0,\"coppm\":400},"
                + "{\"eve_sec\":1699999100,\"temperature\":22.0,\"humidity\":50.0,\"coppm\":500},"
                + "{\"eve_sec\":1699998200,\"temperature\":24.0,\"humidity\":60.0,\"coppm\":600}]}");
        api.reply("/init/sensor/request", 200, "{\"message\":\"done\"}");
        // A user is stored before the dashboard is built, as a logged-in user would have.
        UserManager.getInstance().writeUserToPreferences(new User(new JSONObject(
                "{\"namespace\":\"ns\",\"postkey\":\"pk\",\"token\":\"tk\",\"name\":\"Demo\",\"username\":\"demo\"}")));
        dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        activity = dash;
        // setUp returns only after two contacted-hosts requests are recorded, so each test starts
        // from a dashboard whose loading requests have gone out.
        LocalApi.waitUntil(() -> api.bodies("/get/contacted/hosts").size() == 2);
    }

    @After
    public void tearDown() {
        api.close();
    }

    @Test
    public void j11a_chartsLargestFirstWithLabels() {
        // Both chart pages live in the charts screen's child manager, so chart() searches there
        // and waits until each chart has data.
        Fragment charts = menu("Network usage", ProtocolsChartViewMainFragment.class);
        BarChart current = chart(charts, ProtocolCurrentChartFragment.class);
        BarChart day = chart(charts, ProtocolChartFragment.class);

        // a host past 2 GiB keeps its size and its place; each bar carries its own host's name
        assertEquals("[3584.0 phone, 2.0 tv]", bars(current, true));
        // the 24-hour bars carry their host's name under them; long names are cut to 7 letters
        assertEquals("[3584.0 worksta, 3.0 Unknown, 1.0 laptop]", bars(day, true));
    }

    @Test
    public void j11a_currentChartPullsToRefresh() throws Exception {
        Fragment charts = menu("Network usage", ProtocolsChartViewMainFragment.class);
        chart(charts, ProtocolCurrentChartFragment.class);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) find(charts.getChildFragmentManager(), ProtocolCurrentChartFragment.class).getView();
        // The request count before the pull, so the wait below can require exactly one more
        // request.
        int asked = api.bodies("/get/bandwidth/details").size();

        // the spinner, pulled down and let go, calls the layout's refresh listener (its settling
        // animation does not run here)
        pull.setRefreshing(true);
        // setRefreshing(true) only shows the spinner and does not call the listener. The listener
        // is therefore read from the private mListener field and called directly, as a finished
        // pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();

        // the usage is asked again and the spinner stops
        until(() -> api.bodies("/get/bandwidth/details").size() == asked + 1 && !pull.isRefreshing());
    }

    @Test
    public void j11b_listAndHostDetails() {
        Fragment charts = menu("Network usage", ProtocolsChartViewMainFragment.class);
        chart(charts, ProtocolChartFragment.class);
        charts.getView().findViewById(R.id.btnHostsList).performClick();
        // The hosts-list button starts a BandwidthListActivity. Robolectric does not launch it by
        // itself, so its intent is taken from the shadow application and used to build that
        // activity.
        Intent listIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // a 24-hour row opens that host
        activity = Robolectric.buildActivity(BandwidthListActivity.class, listIntent).setup().get();
        // The day list must show three rows. The third is laptop, the smallest of 3584, 3 and 1
        // MB, matching the largest-first order of the charts.
        RecyclerView day = list(ProtocolListViewFragment.class, 3);
        assertEquals("laptop", text(day.getChildAt(2), R.id.tvBandwidthHostName));
        assertEquals("1.0 MB", text(day.getChildAt(2), R.id.tvBandwidthHostUsage));
        day.getChildAt(2).performClick();
        assertDetails("laptop", "192.168.1.5", "1.0 MB", "[http, dns]");
        // the list's tab pages went with the list: none is left in the activity's own manager
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof ProtocolListViewFragment || f instanceof ProtocolListCurrentDataFragment);
        }

        // back restarts the list; a current-hour row opens that host
        activity.onBackPressed();
        // Going back from the details leads to a new list activity being started, which is built
        // from its intent in the same way. The current-hour list has two rows, with tv second
        // after phone.
        activity = Robolectric.buildActivity(BandwidthListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView current = list(ProtocolListCurrentDataFragment.class, 2);
        current.getChildAt(1).performClick();
        assertDetails("tv", "192.168.1.8", "2.0 MB", "[netflix]");

        // "chart" goes back to the charts
        activity.onBackPressed();
        activity = Robolectric.buildActivity(BandwidthListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        settle();
        // The chart button finishes the list activity. The charts screen is still what top() reads
        // from the dashboard's container.
        activity.findViewById(R.id.btnHostsChart).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(top() instanceof ProtocolsChartViewMainFragment);
    }

    @Test
    public void j12a_sensorFigures() {
        // the user picks Fahrenheit on the Account screen first
        dash.findViewById(R.id.btnAccountDashboard).performClick();
        settle();
        // settle() has run the transaction that shows the Account screen, so rbFahrenheit can be
        // found in dash. Going back afterwards leaves the unit set before the sensor screen opens.
        dash.findViewById(R.id.rbFahrenheit).performClick();
        dash.onBackPressed();

        menu("Sensor data", SensorMainFragment.class);
        View now = sensorPage(SensorCurrentDataFragment.class);
        // the averages show °F (next to °C, as they do with either setting)
        assertEquals("22.0\u00B0C\n71.6\u00B0F", text(now, R.id.value));
        // Humidity and air show the means of the three readings: (40+50+60)/3 = 50.0 and
        // (400+500+600)/3 = 500.
        assertEquals("50.0%", text(now, R.id.humidity_value));
        assertEquals("500\nCO2PPM", text(now, R.id.air_value));
        // For a 500 ppm air mean the title must be the fair string, read from the app's resources.
        assertEquals(activity.getString(R.string.fair), text(now, R.id.air_title));

        View day = sensorPage(SensorDayDataFragment.class);
        assertEquals("22.0\u00B0C\n71.6\u00B0F", text(day, R.id.value));
        // The day page shows the maximum and minimum of the three readings for each figure.
        assertEquals("24.0 20.0", text(day, R.id.tvMaxTemp) + " " + text(day, R.id.tvMinTemp));
        assertEquals("60.0 40.0", text(day, R.id.tvMaxHumi) + " " + text(day, R.id.tvMinHumi));
        assertEquals("600 400", text(day, R.id.tvMaxAir) + " " + text(day, R.id.tvMinAir));
        // each chart fills under its line in the same colour
        int fill = activity.getResources().getColor(R.color.torrent);
        for (int chart : new int[]{R.id.chart, R.id.humidity_chart, R.id.air_chart}) {
            assertEquals(fill, ((LineChart) day.findViewById(chart)).getData().getDataSetByIndex(0).getFillColor());
        }
    }

    @Test
    public void j12a_sensorFiguresLoadedAgain() {
        menu("Sensor data", SensorMainFragment.class);
        for (Class<? extends Fragment> type : List.of(SensorCurrentDataFragment.class, SensorDayDataFragment.class)) {
            sensorPage(type);
            // the same page builds its view again (as on coming back to it) and loads the figures again
            Fragment page = find(activity.getSupportFragmentManager(), type);
            // Detaching and attaching the same page destroys and rebuilds its view. Counting
            // requests first lets the wait require exactly one new sensor request, asked + 1.
            int asked = api.bodies("/get/sensor/data").size();
            page.getFragmentManager().beginTransaction().detach(page).commitNow();
            page.getFragmentManager().beginTransaction().attach(page).commitNow();
            // page.getView() is read on each poll because attach gives the page a new view; the
            // humidity text ending in % marks that view's figures as shown.
            until(() -> api.bodies("/get/sensor/data").size() == asked + 1 && text(page.getView(), R.id.humidity_value).endsWith("%"));
            assertEquals("22.0\u00B0C\n71.6\u00B0F", text(page.getView(), R.id.value));
            assertEquals("500\nCO2PPM", text(page.getView(), R.id.air_value));
        }
    }

    @Test
    public void j12a_sensorsLeftBeforeTheirFigures() {
        // the user opens the sensors (its pages ask for their figures) and goes back before the
        // figures come; they come after
        Menu menu = shadowOf(dash).getOptionsMenu();
        // The item is picked without settle(), so the main looper is not run between opening the
        // sensor screen and pressing back.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals("Sensor data")) dash.onOptionsItemSelected(menu.getItem(i));
        }
        dash.getSupportFragmentManager().executePendingTransactions();
        View root = dash.getWindow().getDecorView();
        // The window is only measured here, with no layout and no looper run, before the screen is
        // checked and left.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        assertTrue(top() instanceof SensorMainFragment);
        dash.onBackPressed();
        dash.getSupportFragmentManager().executePendingTransactions();
        // Two sensor requests, one from each page, must still reach the stub after the screen is
        // gone.
        until(() -> api.bodies("/get/sensor/data").size() == 2);
        // Idling 300 ms of main-looper time lets the late replies be handled before the checks.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        settle();

        assertTrue(top() instanceof DashBoardFragment);
        // the sensor pages went with the sensor screen
        assertEquals(null, find(activity.getSupportFragmentManager(), SensorCurrentDataFragment.class));
        assertEquals(null, find(activity.getSupportFragmentManager(), SensorDayDataFragment.class));
    }

    @Test
    public void j12b_initialiseSensor() throws Exception {
        Fragment sensors = menu("Sensor data", SensorMainFragment.class);
        sensorPage(SensorCurrentDataFragment.class);
        sensors.getView().findViewById(R.id.btnInitSensors).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Tapping the dialog's positive button sends the initialise request. The wait needs both
        // that request and the latest dialog's message to read Sensors Initialized.
        until(() -> api.bodies("/init/sensor/request").size() == 1
                && message().equals("Sensors Initialized."));
        // The request body names the action under data.resource.
        assertEquals("initialize_sensor", api.lastBody("/init/sensor/request").getJSONObject("data").getString("resource"));
        // the credentials it sends are not written to the log
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("initSensorParams")) assertFalse(item.msg, item.msg.contains("\"token\""));
    }

    // ---- helpers

    private void settle() {
        // Runs queued main-thread work, then measures and lays out the window at 1080 × 4000 px.
        // RecyclerView adds row views only during layout, so rows can be read after this.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    private void until(BooleanSupplier done) {
        // The layout runs again each time waitUntil checks the condition, so a condition that
        // needs a reply, then a transaction, then a layout can advance between checks.
        LocalApi.waitUntil(() -> {
            settle();
            return done.getAsBoolean();
        });
    }

    /** Picks the dashboard toolbar's menu item with this title; returns the screen it opens. */
    private Fragment menu(String title, Class<? extends Fragment> screen) {
        // Every item whose title matches is selected. If none matches, the screen stays as it was
        // and the assertion below fails.
        Menu menu = shadowOf(dash).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) dash.onOptionsItemSelected(menu.getItem(i));
        }
        settle();
        // getClass() is compared exactly, so a subclass of the expected screen would not pass.
        assertEquals(screen, top().getClass());
        return top();
    }

    /** The dashboard's shown screen. */
    private Fragment top() {
        return dash.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A fragment of this type with a view, in this manager or in a screen's own (its pages). */
    private Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        // Depth first: a fragment of the type without a view is passed over, and its own children
        // are searched.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f;
            // Child managers are read only for added fragments, because getChildFragmentManager
            // throws for a fragment that is not attached.
            Fragment page = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (page != null) return page;
        }
        return null;
    }

    /** A chart page's chart, once its data came. */
    private BarChart chart(Fragment host, Class<? extends Fragment> type) {
        // Waits until the host is added, the page exists with a view, and its chart has data. find
        // runs again on each poll because pages can be created later.
        until(() -> host.isAdded() && find(host.getChildFragmentManager(), type) != null
                && ((BarChart) find(host.getChildFragmentManager(), type).getView().findViewById(R.id.chart)).getData() != null);
        return find(host.getChildFragmentManager(), type).getView().findViewById(R.id.chart);
    }

    /** Each bar as "usage label"; the label is read at the bar's x, or at its index. */
    private static String bars(BarChart chart, boolean labelAtX) {
        // Only the first data set is read; each entry yields its y value and the x-axis
        // formatter's label.
        IBarDataSet set = chart.getData().getDataSetByIndex(0);
        ValueFormatter labels = chart.getXAxis().getValueFormatter();
        List<String> bars = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            // With labelAtX the label comes from the entry's x, otherwise from its position i;
            // both calls here pass true.
            bars.add(e.getY() + " " + labels.getFormattedValue(labelAtX ? e.getX() : i));
        }
        return bars.toString();
    }

    private RecyclerView list(Class<? extends Fragment> type, int n) {
        // The row count must equal n exactly, so a list still filling, or one with extra rows,
        // keeps the wait going.
        until(() -> find(activity.getSupportFragmentManager(), type) != null
                && ((RecyclerView) find(activity.getSupportFragmentManager(), type).getView().findViewById(R.id.recycler_view)).getChildCount() == n);
        return find(activity.getSupportFragmentManager(), type).getView().findViewById(R.id.recycler_view);
    }

    private void assertDetails(String name, String ip, String usage, String protocols) {
        // The details screen replaces the list in the activity's container. Its protocol rows are
        // read in order and compared as a list string such as [http, dns].
        until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BandwidthHostDetailsFragment);
        View details = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertEquals(name, text(details, R.id.tvDetailsHostName));
        assertEquals(ip, text(details, R.id.tvDetailsHostIp));
        assertEquals(usage, text(details, R.id.tvDetailsHostUsage));
        RecyclerView rows = details.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) names.add(text(rows.getChildAt(i), R.id.tbHostProtocolName));
        assertEquals(protocols, names.toString());
    }

    /** A sensor tab's view, once its figures are shown. */
    private View sensorPage(Class<? extends Fragment> type) {
        // The page counts as loaded once its humidity text ends in %.
        until(() -> find(activity.getSupportFragmentManager(), type) != null
                && text(find(activity.getSupportFragmentManager(), type).getView(), R.id.humidity_value).endsWith("%"));
        return find(activity.getSupportFragmentManager(), type).getView();
    }

    private static String message() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Returns an empty string when the latest dialog has no message view, so polls in until()
        // compare a string instead of failing on null.
        return message == null ? "" : message.getText().toString();
    }

    private static String text(View v, int id) {
        // A missing id gives a NullPointerException and a view that is not a TextView gives a
        // ClassCastException, either of which fails the test.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
