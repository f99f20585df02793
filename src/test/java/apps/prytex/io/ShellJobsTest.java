/*
 * Runs the shell's screens under Robolectric against a LocalApi server that setUp starts and
 * tearDown closes for each test. Each test registers replies per request path, builds an activity,
 * types into its fields and clicks its views. It then checks the recorded request bodies, toasts,
 * dialogs, stored preferences and the next started activity. Background work is awaited with
 * LocalApi.waitUntil, or with a short sleep followed by settle, which runs whatever the main
 * looper has queued. The dashboard and accountTab helpers store the user from USER before building
 * DashBoardActivity, so tests needing a signed-in screen go through them.
 */
package apps.prytex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import apps.prytex.io.activity.AlertsMainActivity;
import apps.prytex.io.activity.AuthenticationActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.fragment.AboutFragment;
import apps.prytex.io.fragment.ProfileFragment;
import apps.prytex.io.fragment.TermsPolicyAgreementFragment;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.User;
import apps.prytex.io.model.UserManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/**
 * The shell's jobs through its own screens: J2 login, J3 forgot username, J4 logout, J5 change
 * password, J6 dashboard, J16 network settings, J17 invite, J18 about, J19 temperature scale.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * Login reply and stored user used throughout; later tests expect its postkey "pk", token
     * "tk", namespace "ns", name "Demo" and username "demo". Its only "[]" is the subscriber
     * array, which j17 relies on when it replaces that text.
     */
    private static final String USER = "{\"namespace\":\"ns\",\"postkey\":\"pk\",\"token\":\"tk\",\"email\":\"demo@example.com\","
            + "\"name\":\"Demo\",\"username\":\"demo\",\"subscriber\":[],\"message\":\"Login successful\"}";
    /**
     * A device list holding exactly one host, answered for both connected devices and contacted
     * hosts; j6 expects that single host to show as "01".
     */
    private static final String HOSTS = "{\"message\":[{\"hostname\":\"pc1\",\"ip\":\"192.168.1.5\",\"OS\":\"Linux\","
            + "\"macaddress\":\"aa:bb\",\"device_category\":\"Laptop\",\"eve_sec\":1700000000,\"hostid\":\"h1\","
            + "\"parameters\":\"\",\"record_id\":\"r1\",\"username\":\"Unknown\",\"ports\":[],\"default_passwords\":[]}]}";

    /**
     * Checked in J16 to show that only the accepted settings reach the save step: it must be
     * absent after the refused attempts and present after the valid one.
     */
    private static final String ADVANCED_MODE = "Dmoat is in Advance mode,Please make sure Your local router DHCP server is disabled";

    /**
     * Holds the registered replies and the recorded request bodies; setUp replaces it before every
     * test.
     */
    private LocalApi api;
    /**
     * Application context, used to read the shared preferences that the screens write.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        app = RuntimeEnvironment.getApplication();
        // Login and change-password requests are expected to carry this value as app_id, and J2
        // checks that it is copied into both AegisPref and MyPref.
        Aegis.APP_ID = "app-1";
    }

    @After
    public void tearDown() {
        // Runs after every test, failing ones included, and releases the server started in setUp.
        api.close();
    }

    // J2: login

    @Test
    public void j2_loginReachesDashboardAndStoresAppId() throws Exception {
        // A 200 reply carrying USER. The test waits for the login screen to finish, then checks
        // the sent fields, the started dashboard and the stored user and app id.
        api.reply("/login", 200, USER);
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        type(auth, R.id.etUsername, "demo");
        type(auth, R.id.etPassword, "Secret1!");
        auth.findViewById(R.id.btnLogin).performClick();
        LocalApi.waitUntil(auth::isFinishing);

        JSONObject sent = api.lastBody("/login");
        assertEquals("app-1", sent.getString("app_id"));
        assertEquals("demo", sent.getJSONObject("data").getString("username"));
        // The password must travel as Base64 with NO_WRAP of its UTF-8 bytes, not as plain text.
        assertEquals(Base64.encodeToString("Secret1!".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                sent.getJSONObject("data").getString("password"));
        assertEquals(DashBoardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(UserManager.getInstance().isUserLoggedIn());
        assertEquals("pk", UserManager.getInstance().getLoggedInUser().postKey);
        // Both preference files must hold the app id, so dropping either write fails the test.
        assertEquals("app-1", app.getSharedPreferences("AegisPref", 0).getString("app_id", ""));
        assertEquals("app-1", app.getSharedPreferences("MyPref", 0).getString("app_id", ""));
    }

    @Test
    public void j2_wrongPasswordShowsServerMessage() throws Exception {
        // A 401 whose message must appear as the dialog text, with the login screen left open and
        // no user stored.
        api.reply("/login", 401, "{\"message\":\"Invalid username or password\"}");
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        type(auth, R.id.etUsername, "demo");
        type(auth, R.id.etPassword, "wrong");
        auth.findViewById(R.id.btnLogin).performClick();
        // Waits for an appcompat AlertDialog in particular, since the latest dialog may be absent
        // or of another kind until the error arrives.
        LocalApi.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        assertEquals("Invalid username or password", dialogMessage());
        assertFalse(auth.isFinishing());
        assertFalse(UserManager.getInstance().isUserLoggedIn());
    }

    @Test
    public void j2_emptyFieldSendsNothing() throws Exception {
        // Only the username is filled; the password stays empty.
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        type(auth, R.id.etUsername, "demo");
        auth.findViewById(R.id.btnLogin).performClick();
        // The sleep gives a request, had one been sent, time to be recorded, and idling runs
        // anything posted back. An empty body list below therefore means nothing was sent at all.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertTrue(api.bodies("/login").isEmpty());
        // Validation marks the empty password field with an error instead of sending a request.
        assertNotNull(((EditText) auth.findViewById(R.id.etPassword)).getError());
    }

    // J3: forgot username, reached from the login screen

    @Test
    public void j3_forgotUsername() throws Exception {
        // The first reply is a 404, so the first submit must show the server's message as a toast
        // and keep the screen open. A 200 is registered before the second submit.
        api.reply("/forgot/username", 404, "{\"message\":\"No Prytex with this product id\"}");
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        auth.findViewById(R.id.tvForgotUsername).performClick();
        // Runs the fragment change from login to forgot-username so that its fields exist before
        // typing.
        settle();

        // an unknown id shows the server's message and stays on the screen
        type(auth, R.id.macaddress_edit, "ABCD0000");
        auth.findViewById(R.id.submit).performClick();
        LocalApi.waitUntil(() -> "No Prytex with this product id".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auth.isFinishing());

        // The test relies on this registration replacing the 404 for the next request.
        api.reply("/forgot/username", 200, "{\"message\":\"sent\"}");
        type(auth, R.id.macaddress_edit, "ABCD1234");
        auth.findViewById(R.id.submit).performClick();
        LocalApi.waitUntil(auth::isFinishing);

        // prod_id carries the second id typed, so the body reflects the latest input.
        assertEquals("ABCD1234", api.lastBody("/forgot/username").getJSONObject("data").getString("prod_id"));
        assertEquals(auth.getString(R.string.forgotUsernamePwdSuccess), ShadowToast.getTextOfLatestToast());
        // After success, AuthenticationActivity is started again.
        assertEquals(AuthenticationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void j3_backToLoginBeforeTheReply() throws Exception {
        // The reply is a success, so a success toast would appear if the screen the user had left
        // still handled it.
        api.reply("/forgot/username", 200, "{\"message\":\"sent\"}");
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        auth.findViewById(R.id.tvForgotUsername).performClick();
        settle();
        type(auth, R.id.macaddress_edit, "ABCD1234");
        auth.findViewById(R.id.submit).performClick();
        // Back is pressed right after submit, before the reply can be delivered.
        auth.findViewById(R.id.imgBack).performClick();
        // the login screen replaces it now, before the looper can run the reply
        auth.getSupportFragmentManager().executePendingTransactions();
        // Waits until the server has recorded exactly one request, then sleeps and settles so the
        // reply has been posted and run before the toast is checked.
        LocalApi.waitUntil(() -> api.bodies("/forgot/username").size() == 1);
        Thread.sleep(300);
        settle();

        // the reply reaches the screen that was left, which drops it
        assertFalse(auth.getString(R.string.forgotUsernamePwdSuccess).equals(ShadowToast.getTextOfLatestToast()));
    }

    // J4: logout from the Account tab

    @Test
    public void j4_logout() throws Exception {
        // Logout must clear both the in-memory user and the "user" key in USER_PREFS, finish the
        // dashboard and open the login screen.
        DashBoardActivity dash = accountTab();
        dash.findViewById(R.id.tvProfileLogout).performClick();
        settle();

        assertFalse(UserManager.getInstance().isUserLoggedIn());
        assertFalse(app.getSharedPreferences(UserManager.USER_PREFS, 0).contains("user"));
        assertTrue(dash.isFinishing());
        assertEquals(AuthenticationActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the dashboard opened afterwards (e.g. from a notification) goes to the login screen
        DashBoardActivity again = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // With no stored user, the new dashboard finishes during setup and opens the login screen
        // in its place.
        assertTrue(again.isFinishing());
        assertEquals(AuthenticationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // J5: change password from the Account tab

    @Test
    public void j5_changePassword() throws Exception {
        // Three attempts on one form: mismatched new passwords, a new password equal to the old
        // one, then a valid change. Only the last may send a request, which the count of one below
        // checks.
        api.reply("/modify/password", 200, "{\"message\":\"done\"}");
        DashBoardActivity dash = accountTab();
        dash.findViewById(R.id.tvProfileChangePassword).performClick();
        settle();

        // new and repeat differ: both are cleared and nothing is sent
        type(dash, R.id.et_old_password, "Oldpass1!");
        type(dash, R.id.input_new_password_txt, "Newpass1!");
        type(dash, R.id.input_repeat_password_txt, "Newpass2!");
        dash.findViewById(R.id.save_my_password).performClick();
        // A mismatch clears both new-password fields and puts the error on the first of them.
        assertEquals("", text(dash, R.id.input_new_password_txt));
        assertEquals("", text(dash, R.id.input_repeat_password_txt));
        assertEquals("Passwords do not match. Please try again.",
                String.valueOf(((EditText) dash.findViewById(R.id.input_new_password_txt)).getError()));

        // the old password again is refused too
        type(dash, R.id.input_new_password_txt, "Oldpass1!");
        type(dash, R.id.input_repeat_password_txt, "Oldpass1!");
        dash.findViewById(R.id.save_my_password).performClick();
        // Both fields are refilled with the old password, which must be refused with its own
        // error.
        assertEquals("New Password should not same as old password.",
                String.valueOf(((EditText) dash.findViewById(R.id.input_new_password_txt)).getError()));

        // The old password goes in again with a matching pair of new ones, which passes both
        // checks.
        type(dash, R.id.et_old_password, "Oldpass1!");
        type(dash, R.id.input_new_password_txt, "Newpass1!");
        type(dash, R.id.input_repeat_password_txt, "Newpass1!");
        dash.findViewById(R.id.save_my_password).performClick();
        LocalApi.waitUntil(dash::isFinishing);

        // One body only: neither refused attempt reached the server.
        assertEquals(1, api.bodies("/modify/password").size());
        JSONObject sent = api.lastBody("/modify/password");
        assertEquals("app-1", sent.getString("app_id"));
        // The token comes from the stored user, "tk" in USER.
        assertEquals("tk", sent.getString("token"));
        assertEquals(Base64.encodeToString("Newpass1!".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                sent.getJSONObject("data").getString("new_password"));
        assertEquals("Password changed!", ShadowToast.getTextOfLatestToast());
        // After a successful change the dashboard finishes and the login screen starts.
        assertEquals(AuthenticationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void j5_turnedBeforeTheReply() throws Exception {
        // The dashboard is built by hand instead of through accountTab, so the ActivityController
        // that recreate needs is kept.
        api.reply("/modify/password", 200, "{\"message\":\"done\"}");
        UserManager.getInstance().writeUserToPreferences(new User(new JSONObject(USER)));
        ActivityController<DashBoardActivity> screen = Robolectric.buildActivity(DashBoardActivity.class).setup();
        DashBoardActivity dash = screen.get();
        settle();
        dash.findViewById(R.id.btnAccountDashboard).performClick();
        settle();
        dash.findViewById(R.id.tvProfileChangePassword).performClick();
        settle();
        type(dash, R.id.et_old_password, "Oldpass1!");
        type(dash, R.id.input_new_password_txt, "Newpass1!");
        type(dash, R.id.input_repeat_password_txt, "Newpass1!");
        dash.findViewById(R.id.save_my_password).performClick();
        // Recreating right after the click simulates turning the phone while the request is in
        // flight.
        screen.recreate();
        LocalApi.waitUntil(() -> api.bodies("/modify/password").size() == 1);
        // Once the server holds the request, the sleep lets its reply be posted before settle runs
        // it on the replaced screen.
        Thread.sleep(300);
        settle();

        // the reply reaches the screen left behind by the turn, which drops it
        assertFalse("Password changed!".equals(ShadowToast.getTextOfLatestToast()));
    }

    // J6: the dashboard's counts and online state

    @Test
    public void j6_dashboardCountsAndOnline() throws Exception {
        // Five dashboard endpoints are answered: one host, two blocked alerts and one pre-muted
        // alert. The assertions below expect these as "01", "2" and "1".
        api.reply("/get/connected/devices/dashboard", 200, HOSTS);
        api.reply("/get/alerts/dashboard", 200, "{\"message\":{\"alerts\":[],\"info\":0,\"flow\":0,\"blocked\":0}}");
        api.reply("/get/contacted/hosts", 200, HOSTS);
        api.reply("/get/blocked/alerts", 200, "{\"message\":{\"alerts\":["
                + "{\"input_src\":\"blockips\",\"eve_sec\":1700000000,\"description\":\"a\",\"record_id\":\"b1\",\"ip\":\"1.2.3.4\"},"
                + "{\"input_src\":\"blockips\",\"eve_sec\":1700000001,\"description\":\"b\",\"record_id\":\"b2\",\"ip\":\"1.2.3.5\"}]}}");
        api.reply("/get/premuted/alerts", 200, "{\"message\":{\"alerts\":[{\"input_src\":\"ids\",\"description\":\"d\","
                + "\"eve_sec\":1700000000,\"src_ip\":\"10.0.0.2\",\"dest_ip\":\"8.8.8.8\"}]}}");
        DashBoardActivity dash = dashboard();
        // The dashboard asks for contacted hosts twice; waiting for the second keeps the checks
        // from running before every load has been issued.
        LocalApi.waitUntil(() -> api.bodies("/get/contacted/hosts").size() == 2);
        Thread.sleep(300);
        settle();

        // The status shows "Prytex" once the device replies succeed.
        assertEquals("Prytex", text(dash, R.id.tvDmoatStatus));
        assertEquals("01", text(dash, R.id.tvConnectedDevice));
        assertEquals("2", text(dash, R.id.tvBlockedEvents));
        assertEquals("1", text(dash, R.id.tvObservedEvents));
        // Blocked alerts are requested with the stored user's namespace.
        assertEquals("ns", api.lastBody("/get/blocked/alerts").getString("namespace"));
        // mTitle is a static field, so it is read from the class; the title is built from the
        // stored name "Demo".
        assertEquals("Demo's Prytex", DashBoardActivity.mTitle.getText().toString());
    }

    @Test
    public void j6_cardOpensOnlyWhenTapped() throws Exception {
        // No replies are registered; this test only checks which touch sequences start an
        // activity.
        DashBoardActivity dash = dashboard();
        View card = dash.findViewById(R.id.rlBlockedAlerts);
        // a finger put down on the card begins a scroll of the dashboard, which then takes it over
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_MOVE, 10, 200, 0));
        // ACTION_CANCEL ends the first gesture, as a parent does when it takes over a scroll.
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 30, android.view.MotionEvent.ACTION_CANCEL, 10, 200, 0));
        // a drag that leaves the card before the finger lifts (when there is nothing to scroll)
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 32, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // An up event far outside the card's bounds must not count as a click.
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 34, android.view.MotionEvent.ACTION_UP, 10, -300, 0));
        // nextStarted gives null when no activity was started.
        assertEquals(null, nextStarted());
        assertFalse(dash.isFinishing());

        // a tap opens the alerts, once
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 40, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(AlertsMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A second null shows that the tap started exactly one activity, because each nextStarted
        // call removes the intent it returns.
        assertEquals(null, nextStarted());
    }

    @Test
    public void j6_offlineDashboardReleasesItsDialog() throws Exception {
        // Both dashboard loads fail with 409 and the inactive message.
        api.reply("/get/connected/devices/dashboard", 409, "{\"message\":\"Prytex is inactive.\"}");
        api.reply("/get/alerts/dashboard", 409, "{\"message\":\"Prytex is inactive.\"}");
        dashboard();
        LocalApi.waitUntil(() -> api.bodies("/get/alerts/dashboard").size() == 1);
        Thread.sleep(300);
        settle();

        // isDmoatOnline is a static flag on DMoatAlert that the failed loads must leave false.
        assertFalse(DMoatAlert.isDmoatOnline);
        // The latest dialog must no longer be showing once both requests have failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j6_dashboardTurnedWhileLoading() throws Exception {
        api.reply("/get/connected/devices/dashboard", 200, HOSTS);
        api.reply("/get/alerts/dashboard", 200, "{\"message\":{\"alerts\":[],\"info\":0,\"flow\":0,\"blocked\":0}}");
        api.reply("/get/contacted/hosts", 200, HOSTS);
        api.reply("/get/blocked/alerts", 200, "{\"message\":{\"alerts\":[]}}");
        api.reply("/get/premuted/alerts", 200, "{\"message\":{\"alerts\":[]}}");
        UserManager.getInstance().writeUserToPreferences(new User(new JSONObject(USER)));
        org.robolectric.android.controller.ActivityController<DashBoardActivity> dash =
                Robolectric.buildActivity(DashBoardActivity.class).create().start().resume();
        // Runs pending fragment transactions so that the first instance's fragment has begun its
        // loads before the rebuild.
        dash.get().getSupportFragmentManager().executePendingTransactions();
        // the phone is turned while the dashboard loads: the screen is built again, and the replies
        // to the first one's requests come after
        dash.recreate();
        // dash.get() is read again inside the condition because recreate swaps in a new activity;
        // the new one must reach "01".
        LocalApi.waitUntil(() -> "01".equals(text(dash.get(), R.id.tvConnectedDevice))
                && api.bodies("/get/premuted/alerts").size() >= 1);
        Thread.sleep(300);
        settle();

        assertEquals("01", text(dash.get(), R.id.tvConnectedDevice));
    }

    // J16: network settings from the Account tab

    @Test
    public void j16_netSettings() throws Exception {
        // Answers the config fetch and the mode change. The mode change is expected exactly once,
        // after three refused attempts.
        api.reply("/get/net/config", 200, "{\"message\":{\"net_config\":{\"ip\":\"192.168.1.10\",\"netmask\":\"255.255.255.0\","
                + "\"subnet\":\"192.168.1.0\",\"start_ip_range\":\"192.168.1.100\",\"end_ip_range\":\"192.168.1.200\","
                + "\"router_ip\":\"192.168.1.1\",\"default_lease_time\":\"600\",\"max_lease_time\":\"7200\",\"broadcast\":\"192.168.1.255\"}}}");
        api.reply("/change/mode", 200, "{\"message\":\"done\"}");
        DashBoardActivity dash = accountTab();
        dash.findViewById(R.id.tvProfileNetConfig).performClick();
        // The form fills only after the /get/net/config reply; the range fields show just the last
        // octet, here "100".
        LocalApi.waitUntil(() -> "100".equals(text(dash, R.id.start_ip_range_b)));

        // refused without a request: a public address, an end below the start, an end equal to it
        type(dash, R.id.ip, "8.8.8.");
        // A prefix outside the allowed range is refused with a toast.
        dash.findViewById(R.id.save_net_config).performClick();
        assertTrue(ShadowToast.showedToast("Please enter IP addresses within the allowed range."));
        type(dash, R.id.ip, "192.168.1.");
        // With the prefix restored, an end octet of 90, below the start of 100, sets an error on
        // the end field.
        type(dash, R.id.end_ip_range_b, "90");
        dash.findViewById(R.id.save_net_config).performClick();
        assertEquals("Start IP must be smaller than End IP",
                String.valueOf(((EditText) dash.findViewById(R.id.end_ip_range_b)).getError()));
        // An end equal to the start, 100 and 100, is refused with a toast instead.
        type(dash, R.id.end_ip_range_b, "100");
        dash.findViewById(R.id.save_net_config).performClick();
        assertTrue(ShadowToast.showedToast("Start IP and end IP should not be same."));

        assertFalse(ShadowToast.showedToast(ADVANCED_MODE));

        // 150 lies above the start of 100, so this save passes and shows the mode warning.
        type(dash, R.id.end_ip_range_b, "150");
        dash.findViewById(R.id.save_net_config).performClick();
        assertTrue(ShadowToast.showedToast(ADVANCED_MODE));
        // Waits until the account tab is back and the form's ip field is gone, which means the
        // settings screen was left.
        LocalApi.waitUntil(() -> dash.getCurrentFragment() instanceof ProfileFragment && dash.findViewById(R.id.ip) == null);

        assertEquals(1, api.bodies("/change/mode").size());
        JSONObject config = api.lastBody("/change/mode").getJSONObject("data").getJSONObject("net_config");
        // The saved ip is the fetched one, while the end of the range joins the typed prefix with
        // 150.
        assertEquals("192.168.1.10", config.getString("ip"));
        assertEquals("192.168.1.150", config.getString("end_ip_range"));
        // The account tab's mode label reflects the change.
        assertEquals("Mode: Advanced", text(dash, R.id.tvProfileMode));
    }

    // J17: invite a subscriber from the Account tab

    @Test
    public void j17_invite() throws Exception {
        // The user with two subscribers is stored after the account tab opens, so the invite
        // screen must read the stored user when it opens.
        DashBoardActivity dash = accountTab();
        // USER holds a single "[]", the subscriber array, so the replace fills only that list.
        UserManager.getInstance().writeUserToPreferences(new User(new JSONObject(
                USER.replace("[]", "[\"a@example.com\",\"b@example.com\"]"))));
        dash.findViewById(R.id.tvProfileInvite).performClick();
        settle();

        // the stored user's subscribers are listed
        android.view.ViewGroup people = dash.findViewById(R.id.people_container);
        assertEquals(2, people.getChildCount());
        assertEquals("a@example.com", ((TextView) people.getChildAt(0).findViewById(R.id.email)).getText().toString());
        assertEquals("b@example.com", ((TextView) people.getChildAt(1).findViewById(R.id.email)).getText().toString());

        // a refused add shows the server's message
        api.reply("/add/subscriber", 400, "{\"message\":\"You can add max 3 subscribers!\"}");
        // invite opens the add dialog, types the address and presses its positive button.
        invite(dash, "third@example.com");
        LocalApi.waitUntil(() -> "You can add max 3 subscribers!".equals(ShadowToast.getTextOfLatestToast()));
        // The refused add was still sent once; the limit in this message comes from the server
        // reply.
        assertEquals(1, api.bodies("/add/subscriber").size());

        api.reply("/add/subscriber", 200, "{\"message\":\"ok\"}");
        invite(dash, "friend@example.com");
        LocalApi.waitUntil(() -> "Subscriber added successfull.".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject data = api.lastBody("/add/subscriber").getJSONObject("data");
        assertEquals("friend@example.com", data.getString("subscriber_id"));
        assertEquals("demo", data.getString("username"));
        // The added address joins the list: two plus one makes three rows.
        assertEquals(3, people.getChildCount());

        // a fourth is refused on the phone
        dash.findViewById(R.id.invite_new).performClick();
        // With three rows, the phone itself refuses and shows the limit message.
        assertEquals("You can add max 3 subscribers!", ShadowToast.getTextOfLatestToast());

        // removing one sends it
        api.reply("/remove/subscriber", 200, "{\"message\":\"ok\"}");
        // Deleting the first row removes the first stored subscriber.
        people.getChildAt(0).findViewById(R.id.delete_invite).performClick();
        LocalApi.waitUntil(() -> "Waiting for device to make changes".equals(ShadowToast.getTextOfLatestToast()));
        data = api.lastBody("/remove/subscriber").getJSONObject("data");
        assertEquals("a@example.com", data.getString("subscriber_id"));
        assertEquals("demo", data.getString("username"));
        // The row is removed from the list, leaving two.
        assertEquals(2, people.getChildCount());

        // the stored user keeps the list
        User stored = new User(new JSONObject(app.getSharedPreferences(UserManager.USER_PREFS, 0).getString("user", "")));
        // The remaining list keeps its order: the second original subscriber, then the one just
        // added.
        assertEquals("b@example.com", stored.subscribers.get(0).email);
        assertEquals("friend@example.com", stored.subscribers.get(1).email);
    }

    // J18: About, its versions and a legal text

    @Test
    public void j18_about() throws Exception {
        // AboutFragment is started as an activity from the account tab. Its intent is captured and
        // built to check the version line and the privacy link.
        api.reply("/get/ota/version", 200, "{\"message\":{\"installed_version\":\"1.2.3\",\"current_version\":\"1.2.4\"}}");
        DashBoardActivity dash = accountTab();
        dash.findViewById(R.id.tvProfileAbout).performClick();
        Intent aboutIntent = nextStarted();
        assertEquals(AboutFragment.class.getName(), aboutIntent.getComponent().getClassName());

        AboutFragment about = Robolectric.buildActivity(AboutFragment.class, aboutIntent).setup().get();
        // The version line fills from the /get/ota/version reply; waiting for the latest version
        // keeps the check from reading it early.
        LocalApi.waitUntil(() -> text(about, R.id.product_ota_name).contains("1.2.4"));
        assertEquals("Installed: 1.2.3 / Latest : 1.2.4", text(about, R.id.product_ota_name));

        // The privacy link starts TermsPolicyAgreementFragment, which is built from the captured
        // intent.
        about.findViewById(R.id.tvPPAbout).performClick();
        Intent termsIntent = nextStarted();
        TermsPolicyAgreementFragment terms = Robolectric.buildActivity(TermsPolicyAgreementFragment.class, termsIntent).setup().get();
        assertEquals("Privacy Policy", text(terms, R.id.tvTermsTitle));
        // Back must finish the legal screen.
        terms.onBackPressed();
        assertTrue(terms.isFinishing());
    }

    // J19: temperature scale

    @Test
    public void j19_temperatureScale() throws Exception {
        // Choosing Fahrenheit writes its index into a per-user key, temperature_scale_ followed by
        // the username, and into app_id_prefs.
        DashBoardActivity dash = accountTab();
        dash.findViewById(R.id.rbFahrenheit).performClick();

        int scale = app.getSharedPreferences("app_settings_prefs", 0).getInt("temperature_scale_demo", 0);
        assertEquals("Fahrenheit", ProfileFragment.temperatureScales[scale]);
        // With a default of 0, this fails unless a 1 was actually written.
        assertEquals(1, app.getSharedPreferences("app_id_prefs", 0).getInt("temperature_scale", 0));

        // a temperature alert in the alerts list now reads in Fahrenheit
        api.reply("/get/view/alerts", 200, "{\"message\":{\"alerts\":[{\"input_src\":\"sensor\",\"category\":\"temperature\","
                + "\"reading\":25,\"eve_sec\":1700000000,\"description\":\"Hot\",\"record_id\":\"s1\"}]}}");
        // A reading of 25 must show as 77.0°F: 25 × 9 / 5 + 32 = 77, so the list converts the
        // reading from Celsius.
        AlertsMainActivity alerts = Robolectric.buildActivity(AlertsMainActivity.class).setup().get();
        // The reading view exists only after the alerts reply has been bound to a row.
        LocalApi.waitUntil(() -> alerts.findViewById(R.id.txt_reading) != null);
        assertEquals("77.0\u00B0F", text(alerts, R.id.txt_reading));

        dash.findViewById(R.id.rbCelsius).performClick();
        // Defaults of 1 make both checks fail unless the Celsius index 0 was written back to both
        // keys.
        assertEquals(0, app.getSharedPreferences("app_settings_prefs", 0).getInt("temperature_scale_demo", 1));
        assertEquals(0, app.getSharedPreferences("app_id_prefs", 0).getInt("temperature_scale", 1));
    }

    // Helpers

    private DashBoardActivity dashboard() throws Exception {
        // Stores USER and the app id before building, because a dashboard without a stored user
        // finishes and opens login, as J4 shows.
        UserManager.getInstance().writeUserToPreferences(new User(new JSONObject(USER)));
        app.getSharedPreferences("AegisPref", 0).edit().putString("app_id", "app-1").apply();
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Lets the dashboard's first fragment and posted work run before returning.
        settle();
        return dash;
    }

    /**
     * Opens the Account tab on a fresh dashboard and fails at once if the shown fragment is not
     * ProfileFragment, so the tests calling it begin on the account screen.
     */
    private DashBoardActivity accountTab() throws Exception {
        DashBoardActivity dash = dashboard();
        dash.findViewById(R.id.btnAccountDashboard).performClick();
        settle();
        assertTrue(dash.getCurrentFragment() instanceof ProfileFragment);
        return dash;
    }

    /**
     * Opens the add-subscriber dialog, fills the first EditText found in its views and presses the
     * positive button; awaiting the result is left to the caller.
     */
    private static void invite(DashBoardActivity dash, String email) {
        dash.findViewById(R.id.invite_new).performClick();
        // Settling shows the dialog, so getLatestDialog returns it.
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Runs everything queued on the main looper, such as posted replies and fragment changes. Work
     * on other threads is not awaited, which is why tests sleep first.
     */
    private static void settle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text directly, which runs the field's text watchers but sends no key events; the
     * cast fails if the view is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Gives null instead of throwing when the view is absent, so wait conditions can call it
     * before the view exists.
     */
    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Reads the latest dialog's message through the framework's android.R.id.message view; callers
     * wait for an AlertDialog first.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns and gives null when none is left, so
     * successive calls step through the starts in order.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first search in child order: returns the view itself if it is an EditText, otherwise
     * the first EditText among its descendants, or null when there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
