/*
 * Exercises the connected devices screen against a local HTTP stub. setUp starts LocalApi with
 * canned replies, stores a logged-in user and builds DashBoardActivity. It waits for the
 * dashboard's device list to be refilled by the second hosts request, taps the phone row and
 * builds the ConnectedDeviceActivity that the tap asked for. Each test then acts on that screen's
 * list through row action sheets, dialogs and the search view, and checks both the rows shown and
 * the JSON bodies LocalApi recorded. until() re-measures and lays out the screen on every poll, so
 * RecyclerView children reflect the latest adapter data.
 */
package apps.prytex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.activity.ConnectedDeviceActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.fragment.CnctdDevicesTabBars.DefaultPwdsFragment;
import apps.prytex.io.fragment.CnctdDevicesTabBars.OpenPortsFragment;
import apps.prytex.io.fragment.CnctdDevicesTabBars.RiskProfileMainFragment;
import apps.prytex.io.fragment.DashBoardFragment;
import apps.prytex.io.model.User;
import apps.prytex.io.model.UserManager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The connected devices screen's jobs, opened by a tap on a device of the dashboard (J6): J10a list and search,
 * J10b block, J10c rename, J10d risk profile.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesJobsTest {

    /**
     * Builds one host record as JSON text; ports and passwords are inserted raw, so callers pass
     * JSON arrays, and hostid and record_id derive from name, e.g. "phone" gives h-phone and
     * r-phone.
     */
    private static String device(String name, String ip, String user, String ports, String passwords) {
        return "{\"hostname\":\"" + name + "\",\"ip\":\"" + ip + "\",\"OS\":\"Linux\",\"macaddress\":\"aa:bb\","
                + "\"device_category\":\"Laptop\",\"username\":\"" + user + "\",\"hostid\":\"h-" + name + "\","
                + "\"parameters\":\"\",\"record_id\":\"r-" + name + "\",\"eve_sec\":1700000000,"
                + "\"ports\":" + ports + ",\"default_passwords\":" + passwords + "}";
    }

    /**
     * Started afresh for each test and closed in tearDown.
     */
    private LocalApi api;
    /**
     * The decor view that until() lays out; setUp moves it from the dashboard to the devices
     * screen.
     */
    private View screen;
    /**
     * activity and list are set in setUp and shared by every test and helper.
     */
    private ConnectedDeviceActivity activity;
    private RecyclerView list;

    /** A logged-in user opens the app; once its dashboard has loaded, a tap on a device opens the devices. */
    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        // A static field outlives a single test, so it is zeroed before each one.
        DashBoardFragment.ConnectedDevicesCount = 0;
        // Three devices in this order: laptop with no ports or passwords, phone with default
        // passwords only, camera with both.
        String hosts = "{\"message\":[" + device("laptop", "192.168.1.5", "Unknown", "[]", "[]") + ","
                + device("phone", "192.168.1.6", "Anna", "[]", "[{\"username\":\"root\",\"password\":\"root\"}]") + ","
                + device("camera", "192.168.1.7", "Unknown", "[{\"port\":\"23\",\"service_name\":\"telnet\"}]",
                "[{\"username\":\"admin\",\"password\":\"1234\",\"productname\":\"CamX\"}]") + "]}";
        // The same hosts text answers both the dashboard and the contacted hosts requests.
        api.reply("/get/connected/devices/dashboard", 200, hosts);
        api.reply("/get/alerts/dashboard", 200, "{\"message\":{\"alerts\":[],\"info\":0,\"flow\":0,\"blocked\":0}}");
        api.reply("/get/contacted/hosts", 200, hosts);
        api.reply("/get/blocked/alerts", 200, "{\"message\":{\"alerts\":[]}}");
        api.reply("/get/premuted/alerts", 200, "{\"message\":{\"alerts\":[]}}");
        api.reply("/block/connected/device", 200, "{\"success\":true}");
        api.reply("/rename/connected/device", 200, "{\"success\":true}");
        // The user is stored before any activity is built, so the dashboard starts logged in.
        UserManager.getInstance().writeUserToPreferences(new User(new JSONObject(
                "{\"namespace\":\"ns\",\"postkey\":\"pk\",\"token\":\"tk\",\"name\":\"Demo\",\"username\":\"demo\"}")));

        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        screen = dash.getWindow().getDecorView();
        RecyclerView devices = dash.findViewById(R.id.rvConectedHost);
        // the adapter the second hosts reply replaces: the last one seen before that request arrived
        RecyclerView.Adapter<?>[] before = {null};
        // The dashboard asks for contacted hosts twice; the wait ends only once the second request
        // has arrived and the adapter differs from the last one seen before it, that is, once the
        // second reply has been applied.
        LocalApi.waitUntil(() -> {
            if (api.bodies("/get/contacted/hosts").size() < 2) before[0] = devices.getAdapter();
            return api.bodies("/get/contacted/hosts").size() == 2 && devices.getAdapter() != before[0];
        });
        until(() -> devices.getChildCount() == 3);
        // Rows follow the reply's order, so row 1 is phone.
        assertEquals("phone", text(devices.getChildAt(1), R.id.device_name));
        devices.getChildAt(1).performClick();
        // The click only records the intent in the shadow application, so the activity is built by
        // hand from that intent.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConnectedDeviceActivity.class.getName(), opened.getComponent().getClassName());
        activity = Robolectric.buildActivity(ConnectedDeviceActivity.class, opened).setup().get();
        screen = activity.getWindow().getDecorView();
        list = activity.findViewById(R.id.recycler_view);
        until(() -> list.getChildCount() == 3);
    }

    @After
    public void tearDown() {
        api.close();
    }

    @Test
    public void j10a_listAndSearch() {
        // The list keeps the reply's order.
        assertEquals("[laptop, phone, camera]", names());
        // default passwords alone show the risk row, as open ports do
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.llRisk).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.llRisk).getVisibility());
        SearchView search = activity.findViewById(R.id.searchView);
        // The checks expect a name match that ignores case, and a match on ip.
        search.setQuery("PHO", false);
        until(() -> names().equals("[phone]"));
        search.setQuery("192.168.1.7", false);
        until(() -> names().equals("[camera]"));
        search.setQuery("", false);
        until(() -> names().equals("[laptop, phone, camera]"));
    }

    @Test
    public void j10b_block() throws Exception {
        // Row 1 is phone; the block item asks for confirmation in an AlertDialog, confirmed with
        // its positive button.
        sheet(1).findViewById(R.id.tvBlockForever).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> names().equals("[laptop, camera]"));
        // a search no longer finds it
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("pho", false);
        until(() -> names().equals("[]"));
        // The request's data object carries the device's hostid as host_id and a response of type
        // Block.
        JSONObject sent = api.lastBody("/block/connected/device").getJSONObject("data");
        assertEquals("h-phone", sent.getString("host_id"));
        assertEquals("Block", sent.getJSONObject("response").getString("type"));
    }

    @Test
    public void j10c_rename() throws Exception {
        // In this sheet, tvUnMute is the item that opens the rename dialog.
        sheet(1).findViewById(R.id.tvUnMute).performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(input.getWindow().getDecorView()).setText("Kids phone");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> text(list.getChildAt(1), R.id.device_username).equals("Kids phone"));
        JSONObject sent = api.lastBody("/rename/connected/device").getJSONObject("data");
        // The new name travels as usersname and the device's OS as devicename.
        assertEquals("Kids phone", sent.getString("usersname"));
        assertEquals("Linux", sent.getString("devicename"));
    }

    @Test
    public void j10d_riskProfileTabs() {
        // Row 2 is camera, the one device with both passwords and ports; in its sheet,
        // tvAllowForever opens the risk profile.
        sheet(2).findViewById(R.id.tvAllowForever).performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RiskProfileMainFragment);
        Fragment risk = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        TabLayout tabs = risk.getView().findViewById(R.id.tab_layout);
        assertEquals("Default Passwords", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Open Ports", String.valueOf(tabs.getTabAt(1).getText()));

        // The first tab lists default passwords, filled from the camera's single entry.
        View row = page(risk, DefaultPwdsFragment.class);
        assertEquals("CamX", text(row, R.id.tvDeviceModel));
        assertEquals("admin", text(row, R.id.tvDefaultUsername));
        assertEquals("1234", text(row, R.id.tvDefaultPwd));

        // Selecting the second tab brings up the open ports page.
        tabs.getTabAt(1).select();
        row = page(risk, OpenPortsFragment.class);
        assertEquals("23", text(row, R.id.tvPortNumber));
        assertEquals("telnet", text(row, R.id.tvPortName));

        // the info button explains this screen
        activity.findViewById(R.id.img_info).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.default_passwords_screen_txt), message.getText().toString());
    }

    // ---- helpers

    private void until(BooleanSupplier done) {
        // Each poll measures at a fixed 1080 by 4000 px, tall enough for all three rows to be laid
        // out; LocalApi.waitUntil repeats the check.
        LocalApi.waitUntil(() -> {
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 4000);
            return done.getAsBoolean();
        });
    }

    /** Taps a device and returns its action sheet. */
    private Dialog sheet(int row) {
        // The click goes straight to the row view without touch dispatch.
        list.getChildAt(row).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /** The first row of a risk profile tab, once shown. */
    private View page(Fragment risk, Class<? extends Fragment> type) {
        List<RecyclerView> found = new ArrayList<>();
        until(() -> {
            for (Fragment f : risk.getChildFragmentManager().getFragments()) {
                // Pages are child fragments of the risk fragment whose root view is a
                // RecyclerView; only a page of the requested type with at least one row ends the
                // wait.
                if (type.isInstance(f) && f.getView() != null && ((RecyclerView) f.getView()).getChildCount() > 0) {
                    found.add((RecyclerView) f.getView());
                    return true;
                }
            }
            return false;
        });
        return found.get(0).getChildAt(0);
    }

    private String names() {
        List<String> names = new ArrayList<>();
        // Reads each laid-out row's device_name, so it reflects the filtered list after until()
        // has laid it out.
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.device_name));
        return names.toString();
    }

    /**
     * Depth first; returns the first EditText found, or null when there is none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(View v, int id) {
        // Throws if the id is absent from v or is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
