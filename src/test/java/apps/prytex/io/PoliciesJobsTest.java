/*
 * Robolectric tests that walk the Policy tab the way a user would, against LocalApi's canned
 * replies, and check both what the screens show and the JSON bodies the app posts. setUp resets
 * static state, serves one connected host (pc1, id h1) and empty lists, stores a user in
 * preferences and opens the dashboard, then waits for its host requests. The helpers tie the steps
 * together: policyTab opens the tab, top checks and returns the shown fragment, rows waits for a
 * list to lay out enough rows, clickDialog presses a button on the latest dialog and pickTime sets
 * a picker's time. settle runs between steps so that views are measured and laid out before the
 * tests read them.
 */
package apps.prytex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.db.DBClient;
import apps.prytex.io.fragment.CreateNewPolicy;
import apps.prytex.io.fragment.DashBoardFragment;
import apps.prytex.io.fragment.Policy.AccessControl.PoliciesFragment;
import apps.prytex.io.fragment.Policy.AccessControl.PolicyPlanFragment;
import apps.prytex.io.fragment.Policy.AccessControl.PolicyProtocolsFragment;
import apps.prytex.io.fragment.Policy.PoliciesMainFragment;
import apps.prytex.io.fragment.Policy.ProtocolsPolicy.HostSelectionFragment;
import apps.prytex.io.fragment.Policy.ProtocolsPolicy.ProtocolPoliciesFragment;
import apps.prytex.io.fragment.Policy.ProtocolsPolicy.ProtocolPolicyControlFragment;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.User;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.parser.PolicyPlansParser;
import apps.prytex.io.util.DmoatUtils;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Policy tab's jobs: J13 access control, J14 custom policies, J15 protocol policies. */
@RunWith(RobolectricTestRunner.class)
public class PoliciesJobsTest {

    private static final String HOSTS = "{\"message\":[{\"hostname\":\"pc1\",\"ip\":\"192.168.1.5\",\"OS\":\"Linux\","
            + "\"macaddress\":\"aa:bb\",\"device_category\":\"Laptop\",\"eve_sec\":1700000000,\"hostid\":\"h1\","
            + "\"parameters\":\"\",\"record_id\":\"r1\",\"username\":\"Unknown\",\"ports\":[],\"default_passwords\":[]}]}";

    private LocalApi api;
    private DashBoardActivity activity;

    /** A logged-in user opens the app: its dashboard loads (the device list sets ConnectedDevicesCount). */
    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        // Static counter; it is zeroed so the device list loaded below sets it afresh.
        DashBoardFragment.ConnectedDevicesCount = 0;
        // Clears locally stored policies so ones saved by earlier tests don't appear in the lists.
        DBClient.getInstance().deleteAllPolicies();
        api.reply("/get/connected/devices/dashboard", 200, HOSTS);
        api.reply("/get/alerts/dashboard", 200, "{\"message\":{\"alerts\":[],\"info\":0,\"flow\":0,\"blocked\":0}}");
        api.reply("/get/contacted/hosts", 200, HOSTS);
        api.reply("/get/blocked/alerts", 200, "{\"message\":{\"alerts\":[]}}");
        api.reply("/get/premuted/alerts", 200, "{\"message\":{\"alerts\":[]}}");
        api.reply("/get/policies", 200, "{\"message\":[]}");
        // Written to preferences rather than only set in memory, so the dashboard opens as for a
        // user who is already logged in.
        UserManager.getInstance().writeUserToPreferences(new User(new JSONObject(
                "{\"namespace\":\"ns\",\"postkey\":\"pk\",\"token\":\"tk\",\"name\":\"Demo\",\"username\":\"demo\"}")));
        activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // The dashboard asks for contacted hosts twice while opening; waiting for both keeps their
        // replies from landing in the middle of a test step.
        LocalApi.waitUntil(() -> api.bodies("/get/contacted/hosts").size() == 2);
    }

    @After
    public void tearDown() {
        api.close();
    }

    @Test
    public void j13_accessControlPlans() throws Exception {
        api.reply("/get/policies", 200, "{\"message\":[{\"id\":\"k1\",\"title\":\"Homework\",\"s_time\":\"08:00\","
                + "\"e_time\":\"10:00\",\"s_time_gmt\":\"03:00\",\"e_time_gmt\":\"05:00\",\"days\":65,\"status\":1,"
                + "\"hosts_list\":[{\"hostname\":\"pc1\",\"ip\":\"192.168.1.5\",\"macaddress\":\"aa:bb\"}],"
                + "\"description\":\"\",\"type\":\"access\",\"predefined\":false},{\"id\":\"k2\",\"title\":\"Gaming\","
                + "\"s_time\":\"18:00\",\"e_time\":\"20:00\",\"days\":1,\"status\":1,\"hosts_list\":[],\"type\":\"access\"}]}");
        api.reply("/create/policy", 200, "{\"message\":\"done\"}");
        policyTab();
        // rows(1) waits until the first plan is laid out; row 0 is Homework.
        View row = rows(1).getChildAt(0);
        assertEquals("Homework", text(row, R.id.tvPolicyTitle));
        assertEquals("08:00 - 10:00", text(row, R.id.tvPolicyInterval));
        // 1 is the length of Homework's hosts_list.
        assertEquals("1", text(row, R.id.tvDevicesCount));

        // switching it off asks first, then sends the new status
        row.findViewById(R.id.imgSwitchBtn).performClick();
        // The tap alone sends nothing; only the dialog's positive button does.
        assertEquals(0, api.bodies("/create/policy").size());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Waits on the static parsed list, so the plan's local status has changed before the
        // request body is read.
        LocalApi.waitUntil(() -> PolicyPlansParser.listOfPolicyPlans.get(0).getPolicyStatus() == 0);
        JSONObject sent = api.lastBody("/create/policy").getJSONObject("data");
        assertEquals("update", sent.getString("type"));
        assertEquals("k1", sent.getString("id"));
        assertEquals(0, sent.getInt("status"));

        // a tap opens the plan with its days (65 = Monday and Sunday)
        rows(1).getChildAt(0).findViewById(R.id.llItemDetails).performClick();
        View plan = top(PolicyPlanFragment.class).getView();
        assertTrue(plan.findViewById(R.id.btnMondayCP).isSelected());
        assertTrue(plan.findViewById(R.id.btnSundayCP).isSelected());
        assertFalse(plan.findViewById(R.id.btnTuesdayCP).isSelected());
        // onBack returns from the plan to the list before the next step.
        activity.onBack();

        // a refused switch opens the switched plan
        api.reply("/create/policy", 400, "{\"message\":\"refused\"}");
        // rows(2) waits until both plans are laid out; the tapped row 0 is still Homework, whose
        // title the opened plan shows.
        rows(2).getChildAt(0).findViewById(R.id.imgSwitchBtn).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        LocalApi.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PolicyPlanFragment);
        assertEquals("Homework", top(PolicyPlanFragment.class).policyTitle);
        activity.onBack();
        // Success is restored for the add step below.
        api.reply("/create/policy", 200, "{\"message\":\"done\"}");

        // add: title, a day, start and end times, a host
        top(PoliciesMainFragment.class).getView().findViewById(R.id.btnAddAccessPolicy).performClick();
        // End 20:00 is before the 21:00 start that fillBedtimePlan sets, so this save should be
        // refused.
        View add = fillBedtimePlan(20, 0);
        add.findViewById(R.id.btnSavePolicy).performClick();
        settle();
        // 2 counts the accepted switch and the refused one; the invalid save added no request.
        assertEquals("end before start is refused", 2, api.bodies("/create/policy").size());
        pickTime(add.findViewById(R.id.tvEndTime), "EndtDateTimePicker", 22, 30);
        add.findViewById(R.id.btnSavePolicy).performClick();
        LocalApi.waitUntil(() -> api.bodies("/create/policy").size() == 3);
        sent = api.lastBody("/create/policy").getJSONObject("data");
        assertEquals("create", sent.getString("type"));
        assertEquals("Bedtime", sent.getString("title"));
        // 64 is Monday alone in the days value.
        assertEquals(64, sent.getInt("days"));
        assertEquals("21:00", sent.getString("s_time"));
        assertEquals("22:30", sent.getString("e_time"));
        // The first host row, ticked by fillBedtimePlan, is pc1 from HOSTS.
        assertEquals("pc1", sent.getJSONArray("hosts_list").getJSONObject(0).getString("hostname"));
        // the plan hid the tabs; confirming the success returns to the list with them
        assertEquals(View.GONE, DashBoardActivity.llBottomTabs.getVisibility());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(top(PoliciesMainFragment.class).isBackFromPlan);
        assertEquals(View.VISIBLE, DashBoardActivity.llBottomTabs.getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j13_predefinedAndPlainRowsShareViews() throws Exception {
        // Kids is predefined with a description and no hosts; Gaming is plain with one host.
        api.reply("/get/policies", 200, "{\"message\":[{\"id\":\"k1\",\"title\":\"Kids\",\"s_time\":\"08:00\",\"e_time\":\"10:00\","
                + "\"days\":65,\"status\":1,\"hosts_list\":[],\"description\":\"Made for kids\",\"type\":\"access\",\"predefined\":true},"
                + "{\"id\":\"k2\",\"title\":\"Gaming\",\"s_time\":\"18:00\",\"e_time\":\"20:00\",\"days\":1,\"status\":1,"
                + "\"hosts_list\":[{\"hostname\":\"pc1\",\"ip\":\"192.168.1.5\",\"macaddress\":\"aa:bb\"}],\"type\":\"access\"}]}");
        policyTab();
        RecyclerView list = rows(2);

        // one row view bound to the predefined plan, then to the plain one, and back, as scrolling does
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // One holder of view type 0 is bound to both rows in turn, as when a scrolled-off row view
        // is reused.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals("Devices:", text(row.itemView, R.id.tvDevicesCountHeading));
        assertEquals("1", text(row.itemView, R.id.tvDevicesCount));
        adapter.bindViewHolder(row, 0);
        // After rebinding to Kids, its description replaces the heading and the count is blank, so
        // nothing from Gaming's binding is left over.
        assertEquals("Made for kids", text(row.itemView, R.id.tvDevicesCountHeading));
        assertEquals("", text(row.itemView, R.id.tvDevicesCount));
    }

    @Test
    public void j13_summerTimeAndTurnBeforeTheReply() throws Exception {
        // a zone in summer time today, whose offset on 1 January 1970 was the winter one
        java.util.TimeZone zone = java.util.TimeZone.getTimeZone("America/New_York");
        if (!zone.inDaylightTime(new java.util.Date())) zone = java.util.TimeZone.getTimeZone("Australia/Sydney");
        // The default time zone is JVM-wide, so it is saved here and restored in finally.
        java.util.TimeZone before = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(zone);
        try {
            api.reply("/create/policy", 200, "{\"message\":\"done\"}");
            // A controller is kept so the screen can be recreated, and the activity field is
            // updated so the helpers work on this screen.
            ActivityController<DashBoardActivity> screen = Robolectric.buildActivity(DashBoardActivity.class).setup();
            activity = screen.get();
            policyTab().findViewById(R.id.btnAddAccessPolicy).performClick();
            // End 22:30 after the 21:00 start makes this plan valid.
            View add = fillBedtimePlan(22, 30);
            // the phone is turned before the reply comes, which the left plan then drops
            add.findViewById(R.id.btnSavePolicy).performClick();
            // Recreating right after Save means the reply reaches the old screen after the new one
            // exists.
            screen.recreate();
            LocalApi.waitUntil(() -> api.bodies("/create/policy").size() == 1);
            // Gives the reply time to come back before settle runs the looper, so any callback it
            // queues runs within the test.
            Thread.sleep(300);
            settle();

            // Start 21:00 turned to GMT with today's offset: New York in summer is -240 minutes,
            // giving (1260 + 240 + 1440) % 1440 = 60, i.e. 01:00; Sydney in summer is +660, giving
            // 600, i.e. 10:00.
            int gmt = (21 * 60 - zone.getOffset(System.currentTimeMillis()) / 60000 + 1440) % 1440;
            assertEquals(String.format("%02d:%02d", gmt / 60, gmt % 60),
                    api.lastBody("/create/policy").getJSONObject("data").getString("s_time_gmt"));
        } finally {
            java.util.TimeZone.setDefault(before);
        }
    }

    @Test
    public void j14_customPolicies() throws Exception {
        // The Games policy below uses the first protocol key, and the edit step checks that it is
        // kept.
        String key = DmoatUtils.PROTOCOLS_KEYS[0];
        api.reply("/create/policy", 200, "{\"message\":\"done\"}");
        // the login reply's stored policies reach the local store
        new User(new JSONObject("{\"namespace\":\"ns\",\"postkey\":\"pk\",\"policy\":[{\"id\":7,\"title\":\"Games\","
                + "\"days\":1,\"s_time\":\"18:0\",\"e_time\":\"19:0\",\"targets\":[{\"url\":\"games.example.com\"},{\"url\":\"play.example.com\"}],"
                + "\"hosts_list\":[{\"hostId\":\"h1\",\"hostName\":\"pc1\"}],\"protocols\":[{\"name\":\"" + key + "\"}]}]}"));
        policyTab().findViewById(R.id.btnCustomPolicies).performClick();
        View row = rows(1).getChildAt(0);
        assertEquals("Games", text(row, R.id.tvDmoatPolicyTitle));
        assertEquals("18:0 - 19:0", text(row, R.id.tvDmoatPolicyTimes));
        // A days value of 1 is shown as Sunday.
        assertEquals("Sunday", text(row, R.id.tvDmoatPolicyDays));

        // create: title, days, times, then every protocol through select-all, a target URL
        top(PoliciesFragment.class).getView().findViewById(R.id.btnCreatePolicy).performClick();
        View form = top(CreateNewPolicy.class).getView();
        ((EditText) form.findViewById(R.id.policy_title)).setText("School");
        form.findViewById(R.id.btnMondayCP).performClick();
        form.findViewById(R.id.btnFridayCP).performClick();
        pickTime(form.findViewById(R.id.policy_start_time), "StartDateTimePicker", 9, 5);
        pickTime(form.findViewById(R.id.policy_end_time), "EndtDateTimePicker", 15, 0);
        // Opens the protocol picker; select-all ticks every key, and Done returns to the form.
        form.findViewById(R.id.protocols_list).performClick();
        View protocols = top(PolicyProtocolsFragment.class).getView();
        rows(protocols, 1);
        // btnselectAll is a static field of the fragment, reached here without a view lookup.
        PolicyProtocolsFragment.btnselectAll.performClick();
        protocols.findViewById(R.id.btnDoneSelectingProtocols).performClick();
        form = top(CreateNewPolicy.class).getView();
        ((EditText) form.findViewById(R.id.target_url)).setText("school.example.com");
        // hosts: "Choose from connected hosts", then tick pc1
        LocalApi.waitUntil(() -> api.bodies("/get/contacted/hosts").size() >= 4);
        Thread.sleep(300);
        form.findViewById(R.id.hosts_list).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().setItemChecked(1, true);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The host list is the first child in the custom frame of the dialog now on top.
        RecyclerView hosts = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
        // The dialog fills its list asynchronously, so the test waits for pc1's row.
        LocalApi.waitUntil(() -> hosts.getChildCount() == 1);
        hosts.getChildAt(0).findViewById(R.id.checkbox).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.save_new_policy).performClick();
        LocalApi.waitUntil(() -> api.bodies("/create/policy").size() == 1);
        JSONObject sent = api.lastBody("/create/policy").getJSONObject("data");
        assertEquals("create", sent.getString("type"));
        assertEquals("School", sent.getString("title"));
        // 68 = 64 for Monday + 4 for Friday.
        assertEquals(68, sent.getInt("days"));
        // Times are sent unpadded, so 09:05 becomes 9:5.
        assertEquals("9:5", sent.getString("s_time"));
        assertEquals("15:0", sent.getString("e_time"));
        // Select-all sends one protocol for each key in PROTOCOLS_KEYS.
        assertEquals(DmoatUtils.PROTOCOLS_KEYS.length, sent.getJSONArray("protocols").length());
        assertEquals("school.example.com", sent.getJSONArray("targets").getString(0));
        // Hosts are sent as ids only, here h1.
        assertEquals(new JSONArray().put("h1").toString(), sent.getJSONArray("hosts_list").toString());
        // titles sorts the names because the row order is not fixed.
        assertEquals("[Games, School]", titles(rows(2)));

        // edit the stored one (through the protocol picker): its times, protocol and host are kept
        RecyclerView list = rows(2);
        // Finds the stored Games row wherever it sits, since the order is not fixed.
        boolean first = text(list.getChildAt(0), R.id.tvDmoatPolicyTitle).equals("Games");
        list.getChildAt(first ? 0 : 1).performClick();
        form = top(CreateNewPolicy.class).getView();
        ((EditText) form.findViewById(R.id.policy_title)).setText("Games late");
        form.findViewById(R.id.protocols_list).performClick();
        top(PolicyProtocolsFragment.class).getView().findViewById(R.id.btnDoneSelectingProtocols).performClick();
        form = top(CreateNewPolicy.class).getView();
        form.findViewById(R.id.save_new_policy).performClick();
        LocalApi.waitUntil(() -> api.bodies("/create/policy").size() == 2);
        sent = api.lastBody("/create/policy").getJSONObject("data");
        assertEquals("update", sent.getString("type"));
        assertEquals(7, sent.getInt("id"));
        assertEquals("18:0", sent.getString("s_time"));
        // Done without changes keeps only Games' own protocol key.
        assertEquals(new JSONArray().put(key).toString(), sent.getJSONArray("protocols").toString());
        assertEquals(new JSONArray().put("h1").toString(), sent.getJSONArray("hosts_list").toString());
        // The two stored target URLs are sent back in their stored order.
        assertEquals(new JSONArray().put("games.example.com").put("play.example.com").toString(), sent.getJSONArray("targets").toString());
        assertEquals("[Games late, School]", titles(rows(2)));

        // with the box offline, Save says so and leaves the form usable
        api.reply("/get/contacted/hosts", 409, "{\"message\":\"Prytex is inactive.\"}");
        rows(2).getChildAt(0).performClick();
        View offline = top(CreateNewPolicy.class).getView();
        // Waits until the static online flag drops before pressing Save.
        LocalApi.waitUntil(() -> !DMoatAlert.isDmoatOnline);
        offline.findViewById(R.id.save_new_policy).performClick();
        settle();
        // The static flag is restored before the asserts, so a failing assert cannot leave it
        // false for later tests.
        DMoatAlert.isDmoatOnline = true;
        assertEquals(activity.getString(R.string.dmoat_offline), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(offline.findViewById(R.id.save_new_policy).isEnabled());
        // Still 2: the offline Save sent no request.
        assertEquals(2, api.bodies("/create/policy").size());
    }

    @Test
    public void j14_protocolAndHostPickersKeepTheirTicks() throws Exception {
        // Games lists host h1 and no protocols, so the pickers start with only pc1 ticked.
        new User(new JSONObject("{\"namespace\":\"ns\",\"postkey\":\"pk\",\"policy\":[{\"id\":7,\"title\":\"Games\","
                + "\"days\":1,\"s_time\":\"18:0\",\"e_time\":\"19:0\",\"targets\":[],"
                + "\"hosts_list\":[{\"hostId\":\"h1\",\"hostName\":\"pc1\"}],\"protocols\":[]}]}"));
        policyTab().findViewById(R.id.btnCustomPolicies).performClick();
        rows(1).getChildAt(0).performClick();

        // protocols: select-all on and off leaves every box unticked; a ticked box is kept
        top(CreateNewPolicy.class).getView().findViewById(R.id.protocols_list).performClick();
        View protocols = top(PolicyProtocolsFragment.class).getView();
        RecyclerView list = rows(protocols, 2);
        PolicyProtocolsFragment.btnselectAll.performClick();
        settle();
        PolicyProtocolsFragment.btnselectAll.performClick();
        settle();
        // After select-all on then off, the first box is unticked.
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cBox)).isChecked());
        list.getChildAt(1).findViewById(R.id.cBox).performClick();
        protocols.findViewById(R.id.btnDoneSelectingProtocols).performClick();
        // Only the ticked second box reaches the form's static selection list.
        assertEquals(1, CreateNewPolicy.listOfSelectedProtocols.size());
        assertEquals(DmoatUtils.PROTOCOLS_KEYS[1], CreateNewPolicy.listOfSelectedProtocols.get(0).getProtocolKey());

        // hosts: the plan's pc1 starts ticked; unticked, it stays so when its row is bound again
        View form = top(CreateNewPolicy.class).getView();
        // At least three host requests must have been made; the sleep lets their replies land
        // first.
        LocalApi.waitUntil(() -> api.bodies("/get/contacted/hosts").size() >= 3);
        Thread.sleep(300);
        form.findViewById(R.id.hosts_list).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().setItemChecked(1, true);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        RecyclerView hosts = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
        LocalApi.waitUntil(() -> hosts.getChildCount() == 1);
        // pc1 starts ticked because Games' hosts_list names h1.
        assertTrue(((CheckBox) hosts.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        hosts.getChildAt(0).findViewById(R.id.checkbox).performClick();
        // Forces the row to be bound again, so the assert checks the tick state kept by the
        // adapter and not just the view's.
        hosts.getAdapter().notifyItemChanged(0);
        settle();
        assertFalse(((CheckBox) hosts.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void j14_dayButtonsTurnOff() throws Exception {
        api.reply("/create/policy", 200, "{\"message\":\"done\"}");
        new User(new JSONObject("{\"namespace\":\"ns\",\"postkey\":\"pk\",\"policy\":[{\"id\":7,\"title\":\"Games\","
                + "\"days\":1,\"s_time\":\"18:0\",\"e_time\":\"19:0\",\"targets\":[{\"url\":\"games.example.com\"}],"
                + "\"hosts_list\":[],\"protocols\":[]}]}"));
        policyTab().findViewById(R.id.btnCustomPolicies).performClick();
        // Waits for the stored policy's row before opening the create form.
        rows(1);

        // Monday on, a refused save (the URL row is empty), Monday off, Friday on: only Friday is sent
        top(PoliciesFragment.class).getView().findViewById(R.id.btnCreatePolicy).performClick();
        View form = top(CreateNewPolicy.class).getView();
        ((EditText) form.findViewById(R.id.policy_title)).setText("School");
        form.findViewById(R.id.btnMondayCP).performClick();
        pickTime(form.findViewById(R.id.policy_start_time), "StartDateTimePicker", 9, 0);
        pickTime(form.findViewById(R.id.policy_end_time), "EndtDateTimePicker", 15, 0);
        // This save is refused because the target URL is empty, so no request is sent yet.
        form.findViewById(R.id.save_new_policy).performClick();
        form.findViewById(R.id.btnMondayCP).performClick();
        form.findViewById(R.id.btnFridayCP).performClick();
        ((EditText) form.findViewById(R.id.target_url)).setText("school.example.com");
        form.findViewById(R.id.save_new_policy).performClick();
        LocalApi.waitUntil(() -> api.bodies("/create/policy").size() == 1);
        // 4 is Friday alone; Monday's 64 was cleared by the second tap.
        assertEquals(4, api.lastBody("/create/policy").getJSONObject("data").getInt("days"));

        // the stored one's Sunday turned off with one tap, Monday on
        RecyclerView list = rows(2);
        boolean first = text(list.getChildAt(0), R.id.tvDmoatPolicyTitle).equals("Games");
        list.getChildAt(first ? 0 : 1).performClick();
        form = top(CreateNewPolicy.class).getView();
        // Sunday (1) off and Monday (64) on leaves 64.
        form.findViewById(R.id.btnSundayCP).performClick();
        form.findViewById(R.id.btnMondayCP).performClick();
        form.findViewById(R.id.save_new_policy).performClick();
        LocalApi.waitUntil(() -> api.bodies("/create/policy").size() == 2);
        assertEquals(64, api.lastBody("/create/policy").getJSONObject("data").getInt("days"));
    }

    @Test
    public void j15_protocolPolicies() throws Exception {
        String[] keys = DmoatUtils.PROTOCOLS_KEYS;
        // One network policy, p1, that blocks the first protocol key.
        api.reply("/get/all/protocol/policies", 200, "{\"message\":[{\"id\":\"p1\",\"title\":\"No games\","
                + "\"type\":\"network\",\"protocols\":[{\"protocols\":\"" + keys[0] + "\"}]}]}");
        api.reply("/create/protocol/policy", 200, "{\"message\":\"done\"}");
        policyTab().findViewById(R.id.btnProtocolPolicies).performClick();
        View row = rows(1).getChildAt(0);
        assertEquals("No games", text(row, R.id.tvPolicyTitle));
        // The row shows the display name from PROTOCOLS_VALUE at the key's index rather than the
        // key.
        assertEquals(DmoatUtils.PROTOCOLS_VALUE[0], text(row, R.id.tvDevicesCount));

        // network-wide: six taps keep five protocols
        top(ProtocolPoliciesFragment.class).getView().findViewById(R.id.btnProtocolPolicy).performClick();
        // The negative button goes straight to the protocol screen as a network-wide policy, with
        // no host step.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        View control = top(ProtocolPolicyControlFragment.class).getView();
        ((EditText) control.findViewById(R.id.etProtocolPolicyTitle)).setText("Quiet");
        // Waits until six protocol rows are laid out so all six taps hit real rows.
        RecyclerView protocols = rows(control, 6);
        for (int i = 0; i < 6; i++) {
            protocols.getChildAt(i).findViewById(R.id.card_view).performClick();
        }
        control.findViewById(R.id.btnSaveProtocolPolicy).performClick();
        LocalApi.waitUntil(() -> api.bodies("/create/protocol/policy").size() == 1);
        JSONObject sent = api.lastBody("/create/protocol/policy").getJSONObject("data");
        assertEquals("network", sent.getString("type"));
        assertEquals("create", sent.getString("procedure"));
        assertEquals("Quiet", sent.getString("title"));
        assertEquals(5, sent.getJSONArray("protocols").length());
        // The first tapped row, key 0, is the first protocol sent.
        assertEquals(keys[0], sent.getJSONArray("protocols").getJSONObject(0).getString("protocols"));
        // Saving reloads the list; the test waits for that fetch before the next step.
        LocalApi.waitUntil(() -> api.bodies("/get/all/protocol/policies").size() >= 2);

        // per device: choose the device, then a protocol
        top(ProtocolPoliciesFragment.class).getView().findViewById(R.id.btnProtocolPolicy).performClick();
        // The positive button leads to host selection, making this a per-device policy.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        View choose = top(HostSelectionFragment.class).getView();
        rows(choose, 1).getChildAt(0).findViewById(R.id.card_view).performClick();
        choose.findViewById(R.id.btnNextHostSelection).performClick();
        control = top(ProtocolPolicyControlFragment.class).getView();
        ((EditText) control.findViewById(R.id.etProtocolPolicyTitle)).setText("Laptop");
        // Row 1 is the second protocol, so keys[1] is expected.
        rows(control, 2).getChildAt(1).findViewById(R.id.card_view).performClick();
        control.findViewById(R.id.btnSaveProtocolPolicy).performClick();
        LocalApi.waitUntil(() -> api.bodies("/create/protocol/policy").size() == 2);
        sent = api.lastBody("/create/protocol/policy").getJSONObject("data");
        assertEquals("device", sent.getString("type"));
        assertEquals("pc1", sent.getString("hostname"));
        assertEquals("h1", sent.getString("hostid"));
        assertEquals("192.168.1.5", sent.getString("ip"));
        assertEquals(keys[1], sent.getJSONArray("protocols").getJSONObject(0).getString("protocols"));

        // delete after confirming
        LocalApi.waitUntil(() -> api.bodies("/get/all/protocol/policies").size() >= 3);
        RecyclerView list = rows(1);
        // On this list the row's switch button deletes, after the dialog is confirmed.
        list.getChildAt(0).findViewById(R.id.imgSwitchBtn).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Waits until the adapter holds no rows after the delete.
        LocalApi.waitUntil(() -> list.getAdapter().getItemCount() == 0);
        sent = api.lastBody("/create/protocol/policy").getJSONObject("data");
        assertEquals("delete", sent.getString("procedure"));
        assertEquals("p1", sent.getString("id"));
    }

    @Test
    public void j15_savedPolicyReturnsToTheListWithNoDialog() throws Exception {
        api.reply("/get/all/protocol/policies", 200, "{\"message\":[]}");
        api.reply("/create/protocol/policy", 200, "{\"message\":\"done\"}");
        policyTab().findViewById(R.id.btnProtocolPolicies).performClick();
        top(ProtocolPoliciesFragment.class).getView().findViewById(R.id.btnProtocolPolicy).performClick();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        View control = top(ProtocolPolicyControlFragment.class).getView();
        ((EditText) control.findViewById(R.id.etProtocolPolicyTitle)).setText("Guest quiet");
        rows(control, 1).getChildAt(0).findViewById(R.id.card_view).performClick();
        control.findViewById(R.id.btnSaveProtocolPolicy).performClick();
        // The second list fetch shows the screen went back to the list after saving.
        LocalApi.waitUntil(() -> api.bodies("/get/all/protocol/policies").size() == 2);
        // top asserts that the list screen is the one shown.
        top(ProtocolPoliciesFragment.class);
        // Every dialog shown during the flow must be closed by now.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    // ---- helpers

    /** Taps the Policy tab and waits for its plans to load; returns its screen. */
    private View policyTab() {
        // Opens the Policy tab and, through top, checks that PoliciesMainFragment is shown.
        activity.findViewById(R.id.btnPolicyDashboard).performClick();
        View main = top(PoliciesMainFragment.class).getView();
        RecyclerView plans = main.findViewById(R.id.recycler_view);
        // The adapter is set only once the plans load, so its presence is the signal.
        LocalApi.waitUntil(() -> plans.getAdapter() != null);
        return main;
    }

    private void settle() {
        // Runs queued main-thread work, then lays the window out at 1080 x 4000 so lists create
        // row views, and runs the work that layout queued.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // RecyclerView creates child views only after layout, so without this getChildCount would
        // stay 0.
        root.layout(0, 0, 1080, 4000);
        ShadowLooper.idleMainLooper();
    }

    private <T extends Fragment> T top(Class<T> type) {
        settle();
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Requires the exact class, not a subclass, so a wrong screen fails at once.
        assertEquals(type, f.getClass());
        return type.cast(f);
    }

    /** The shown screen's list, once it has at least {@code n} rows. */
    private RecyclerView rows(int n) {
        // Array holder lets the lambda hand the found list back out.
        RecyclerView[] list = new RecyclerView[1];
        LocalApi.waitUntil(() -> {
            settle();
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // The screen may be between fragments, with no fragment or view yet, so null is kept
            // and the wait goes on.
            list[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
            return list[0] != null && list[0].getChildCount() >= n;
        });
        return list[0];
    }

    private RecyclerView rows(View screen, int n) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        LocalApi.waitUntil(() -> {
            settle();
            // Same wait, for a list inside a given screen rather than the shown fragment's.
            return list.getChildCount() >= n;
        });
        return list;
    }

    /** The custom policies' titles, sorted. */
    private static String titles(RecyclerView list) {
        // Reads the title of each laid-out row and sorts them, so the result does not depend on
        // list order.
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.tvDmoatPolicyTitle));
        }
        java.util.Collections.sort(titles);
        return titles.toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void clickDialog(int which) {
        // Settles first so the dialog exists, and again after so the click's effects run.
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle();
    }

    /** Fills the shown new plan: "Bedtime", Monday, from 21:00 to the given end, the first host. */
    private View fillBedtimePlan(int endHour, int endMinute) {
        // Title, Monday, 21:00 start and the given end are filled in the order a user would enter
        // them.
        View add = top(PolicyPlanFragment.class).getView();
        RecyclerView hosts = rows(add, 1);
        ((EditText) add.findViewById(R.id.etPolicyTitle)).setText("Bedtime");
        add.findViewById(R.id.btnMondayCP).performClick();
        pickTime(add.findViewById(R.id.tvStartTime), "StartDateTimePicker", 21, 0);
        pickTime(add.findViewById(R.id.tvEndTime), "EndtDateTimePicker", endHour, endMinute);
        // Ticks the first host row after waiting for the host list to lay out.
        hosts.getChildAt(0).findViewById(R.id.card_view).performClick();
        return add;
    }

    /** Opens the screen's time picker and sets a time in it, as the user does. */
    private void pickTime(View field, String tag, int hour, int minute) {
        // The tap opens the picker, which the test finds under its fragment tag.
        field.performClick();
        settle();
        TimePickerDialog picker = (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Calls the picker's listener directly with the time and 0 seconds, as a user choosing it
        // would.
        picker.getOnTimeSetListener().onTimeSet(picker, hour, minute, 0);
        // Dismissing removes the picker so the next pickTime finds its own.
        picker.dismiss();
        settle();
    }
}
