package apps.prytex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.activity.AlertsMainActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.fragment.AlertActionsFragment;
import apps.prytex.io.fragment.AlertsTabs.MutedAlertsFragment;
import apps.prytex.io.fragment.AlertsTabs.PreMutedAlertFragment;
import apps.prytex.io.fragment.AlertsTabs.ViewAlertsAdvancedFragment;
import apps.prytex.io.model.AlertAction;
import apps.prytex.io.model.DMoatAlert;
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

/** The alerts screen's jobs: J7 new alerts, J8 muted alerts, J9 observed events. */
@RunWith(RobolectricTestRunner.class)
public class AlertsJobsTest {

    private static final int EVE = 1700000000;

    private static String host(String name, String record) {
        return "{\"input_src\":\"cnctdhost\",\"description\":\"New device " + name + "\",\"hostname\":\"" + name + "\","
                + "\"ip\":\"192.168.1.5\",\"OS\":\"Linux\",\"device_category\":\"Laptop\",\"macaddress\":\"aa:bb\","
                + "\"record_id\":\"" + record + "\",\"eve_sec\":" + EVE + "}";
    }

    private LocalApi api;
    private AlertsMainActivity activity;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        UserManager.getInstance().initWithUser(new User(new JSONObject("{\"namespace\":\"ns\",\"postkey\":\"pk\",\"token\":\"tk\"}")));
        DMoatAlert.isDmoatOnline = true;
        DashBoardActivity.imgInfoBtn = new ImageView(RuntimeEnvironment.getApplication());
        api.reply("/get/view/alerts", 200, "{\"message\":{\"alerts\":[" + host("laptop", "r1") + ","
                + "{\"input_src\":\"info\",\"type\":\"online\",\"description\":\"Prytex is online\",\"eve_sec\":" + EVE + "},"
                + host("phone", "r3") + "]}}");
        api.reply("/get/muted/alerts", 200, "{\"message\":{\"alerts\":[" + host("tv", "m1") + "," + host("printer", "m2") + "]}}");
        api.reply("/get/premuted/alerts", 200, "{\"message\":{\"alerts\":["
                + "{\"input_src\":\"ids\",\"description\":\"Port scan\",\"src_ip\":\"10.0.0.9\",\"dest_ip\":\"192.168.1.5\",\"eve_sec\":" + EVE + "},"
                + "{\"input_src\":\"ids\",\"description\":\"Port scan\",\"src_ip\":\"10.0.0.8\",\"dest_ip\":\"192.168.1.6\",\"eve_sec\":" + EVE + "},"
                + "{\"input_src\":\"ids\",\"description\":\"Bad TLS\",\"src_ip\":\"10.0.0.7\",\"dest_ip\":\"192.168.1.7\",\"eve_sec\":" + EVE + "},"
                + "{\"input_src\":\"flow\",\"eve_sec\":" + EVE + ",\"alerts\":[{\"description\":\"Uploads at night\"},{\"description\":\"New protocol\"}]}]}}");
        activity = Robolectric.buildActivity(AlertsMainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        api.close();
    }

    @Test
    public void j7_newAlertsFilterAndAction() throws Exception {
        api.reply("/response/cnctdhost", 200, "{\"message\":\"done\"}");
        View page = page(ViewAlertsAdvancedFragment.class);
        RecyclerView list = rows(page, 3);
        assertEquals("New Alerts (3)", tab(0));

        // the filter keeps the new hosts only
        ((MaterialSpinner) page.findViewById(R.id.spinner)).getListView().performItemClick(null, 0, 0);
        until(() -> list.getChildCount() == 2);
        assertEquals("New device laptop", text(list.getChildAt(0), R.id.txt_description));
        assertEquals("New device phone", text(list.getChildAt(1), R.id.txt_description));

        // an action on the first one sends it and takes it off the list
        list.getChildAt(0).performClick();
        LinearLayout actions = page(AlertActionsFragment.class).findViewById(R.id.options_container);
        for (int i = 0; i < actions.getChildCount(); i++) {
            View item = actions.getChildAt(i);
            if (item.getTag() instanceof AlertAction && ((AlertAction) item.getTag()).title.equals("Block Forever")) {
                item.performClick();
            }
        }
        until(() -> ViewAlersParser.listOfAllViewAlerts.size() == 2 && list.getChildCount() == 1);
        JSONObject sent = api.lastBody("/response/cnctdhost").getJSONObject("data");
        assertEquals("r1", sent.getString("record_id"));
        assertEquals("Block", sent.getJSONObject("response").getString("type"));
        assertEquals("New device phone", text(list.getChildAt(0), R.id.txt_description));
        assertEquals("r3", ViewAlersParser.listOfAllViewAlerts.get(1).getRecord_id());
        assertEquals(AlertsMainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j8_mutedTabCountAndUnmute() throws Exception {
        api.reply("/response/mutedalert", 200, "{\"message\":\"done\"}");
        RecyclerView list = rows(page(MutedAlertsFragment.class), 2);
        assertEquals("Muted Alerts (2)", tab(1));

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
    public void j9_observedEvents() throws Exception {
        View page = page(PreMutedAlertFragment.class);
        LocalApi.waitUntil(() -> tab(2).equals("Observed Events (2)"));
        assertEquals("Network (2 )", text(page, R.id.tvSnortHeading));
        assertEquals("Devices (1 )", text(page, R.id.tvFlowHeading));

        // the devices header shows the flow rows: descriptions and the hour slot of eve_sec
        page.findViewById(R.id.rlFlowView).performClick();
        RecyclerView flows = rows(page, 1);
        assertTrue(flows.isShown());
        assertEquals("Uploads at night\nNew protocol", text(flows.getChildAt(0), R.id.tvFlowDescription));
        ZonedDateTime t = Instant.ofEpochSecond(EVE).atZone(ZoneId.systemDefault());
        int h = t.getHour() % 12 == 0 ? 12 : t.getHour() % 12;
        String slot = t.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " between " + h + "-"
                + (h % 12 + 1) + " " + (t.getHour() < 12 ? "AM" : "PM");
        assertEquals(slot, text(flows.getChildAt(0), R.id.tvFlowSlot));
    }

    // ---- helpers

    private void settle() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** Runs the main looper, laying the screen out, until {@code done} holds. */
    private void until(java.util.function.BooleanSupplier done) {
        LocalApi.waitUntil(() -> {
            settle();
            return done.getAsBoolean();
        });
    }

    private View page(Class<? extends Fragment> type) {
        until(() -> find(type) != null);
        return find(type).getView();
    }

    private Fragment find(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f;
        }
        return null;
    }

    private RecyclerView rows(View page, int n) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        until(() -> list.getChildCount() >= n);
        return list;
    }

    private String tab(int i) {
        return String.valueOf(AlertsMainActivity.tabLayout.getTabAt(i).getText());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
