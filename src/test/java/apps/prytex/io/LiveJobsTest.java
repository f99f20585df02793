/*
 * Robolectric tests that drive the app's live paths end to end against servers running inside this
 * JVM. LocalApi answers the REST calls and records their bodies, and LocalPubNub stands in for the
 * PubNub subscribe and push endpoints. setUp starts LocalApi, which points the prytex.api property
 * at it, and logs a user in under namespace NS; tearDown stops the server and clears the static
 * chat-open flag. result() and intent() build the live messages fed to the receiver or to a local
 * broadcast, and stored() reads alerts back from the local store. LocalApi.waitUntil runs the main
 * looper until each asynchronous effect shows or 10 s pass.
 */
package apps.prytex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import apps.prytex.io.AgentChatActivity.ChatApi.LiveSupport;
import apps.prytex.io.AgentChatActivity.UsersChatActivity;
import apps.prytex.io.FCM.MyFCMListenerService;
import apps.prytex.io.activity.AlertsMainActivity;
import apps.prytex.io.activity.AuthenticationActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.db.DBClient;
import apps.prytex.io.db.PubNubDBReceiver;
import apps.prytex.io.fragment.NetConfigFragment;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.DmoatPolicy;
import apps.prytex.io.model.NetConfig;
import apps.prytex.io.model.SensorData;
import apps.prytex.io.model.User;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.pubnub.PubNubDataHandler;
import apps.prytex.io.pubnub.PubNubHandler;
import apps.prytex.io.pubnub.PubNubResult;
import apps.prytex.io.util.SPManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/** Background jobs: J20 chat, J21 Zopim help, J22 live messages, J23 push, J24 local store. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    /**
     * Every channel name is a prefix followed by this namespace, e.g. "ids_f" + "ns1" gives
     * "ids_fns1", so messages only match the logged-in user's channels.
     */
    private static final String NS = "ns1";
    private LocalApi api;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started first so the prytex.api property already names the local server before any
        // screen or handler is built in the test.
        api = LocalApi.start();
        app = RuntimeEnvironment.getApplication();
        // Runs before every test because several tests log out through initWithUser(null) and the
        // user lives in the UserManager singleton.
        login();
    }

    @After
    public void tearDown() {
        api.close();
        // isChatOpen is static and set by the chat tests, so it is reset here to keep one test's
        // value from leaking into the next.
        UsersChatActivity.isChatOpen = false;
    }

    private static void login() throws Exception {
        // The namespace given here is what channel names and request bodies such as
        // creator_namespace are checked against.
        UserManager.getInstance().initWithUser(new User(new JSONObject("{\"namespace\":\"" + NS + "\",\"postkey\":\"pk\","
                + "\"token\":\"tk\",\"username\":\"ann\",\"name\":\"Ann\",\"email\":\"ann@example.com\"}")));
    }

    /** A live message as PubNubHandler builds it. */
    private static PubNubResult result(String channel, String json) throws Exception {
        // Fills the fields a live message carries: its channel, the alert parsed by Jackson with
        // the channel copied in, and a NetConfig parsed by Gson from the same JSON, so one helper
        // serves every channel.
        PubNubResult r = new PubNubResult();
        r.channel = channel;
        r.mAlert = new DMoatAlert(new ObjectMapper().readTree(json));
        r.mAlert.setChannel(channel);
        r.netConfig = new Gson().fromJson(json, NetConfig.class);
        return r;
    }

    private static Intent intent(PubNubResult r) {
        // The channel becomes the broadcast action and the result rides in the data extra; tests
        // hand this intent to a receiver directly or through LocalBroadcastManager.
        return new Intent(r.channel).putExtra("data", r);
    }

    private static DMoatAlert stored(String recordId) {
        // Linear scan of every stored alert; returns null when no alert has the record id, which
        // the tests use to assert that nothing was saved.
        for (DMoatAlert a : DBClient.getInstance().getAllAlerts()) {
            if (recordId.equals(a.getRecordId())) return a;
        }
        return null;
    }

    @Test
    public void j22_netConfigMessageOpensNetConfig() throws Exception {
        // The net config screen fills its fields from this reply, so it must be in place before
        // the dashboard opens.
        api.reply("/get/net/config", 200, "{\"message\":{\"net_config\":{\"ip\":\"192.168.1.10\",\"netmask\":\"255.255.255.0\","
                + "\"subnet\":\"192.168.1.0\",\"start_ip_range\":\"192.168.1.100\",\"end_ip_range\":\"192.168.1.200\","
                + "\"router_ip\":\"192.168.1.1\",\"default_lease_time\":\"600\",\"max_lease_time\":\"7200\",\"broadcast\":\"192.168.1.255\"}}}");
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        PubNubResult r = result("netconfig_f" + NS, "{\"request_id\":-1,\"ip\":\"192.168.1.10\",\"router_ip\":\"192.168.1.1\"}");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent(r));
        // The dashboard handles the broadcast asynchronously, so the looper is run until the shown
        // fragment switches.
        LocalApi.waitUntil(() -> dash.getCurrentFragment() instanceof NetConfigFragment);
        NetConfigFragment f = (NetConfigFragment) dash.getCurrentFragment();
        // The fragment's alert field is private, so reflection reads it to check that the very
        // object broadcast reached the fragment.
        Field alert = NetConfigFragment.class.getDeclaredField("alert");
        alert.setAccessible(true);
        assertSame(r.mAlert, alert.get(f));
        // While net config is shown, the dashboard's static bottom tab bar is hidden.
        assertEquals(View.GONE, DashBoardActivity.llBottomTabs.getVisibility());
        EditText ipB = f.getView().findViewById(R.id.ip_b);
        // The field fills only once the /get/net/config reply is handled; 10 is the last part of
        // 192.168.1.10.
        LocalApi.waitUntil(() -> ipB.getText().toString().equals("10"));
        assertEquals("192.168.1.1", ((TextView) f.getView().findViewById(R.id.router_ip)).getText().toString());
    }

    @Test
    public void j22_receiverStoresNotifiesAndFlipsOnline() throws Exception {
        PubNubDBReceiver receiver = new PubNubDBReceiver();
        // Emptying the store first lets the count of 3 below be exact.
        DBClient.getInstance().deleteAllAlerts();
        receiver.onReceive(app, intent(result("ids_f" + NS, "{\"record_id\":\"a1\",\"message\":\"Intrusion blocked\"}")));
        assertEquals("ids_f" + NS, stored("a1").getChannel());
        // The receiver posts under PubNubDBReceiver.GROUP_NOTIFICATION_ID, with the alert's
        // message as the notification text.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(PubNubDBReceiver.GROUP_NOTIFICATION_ID);
        assertEquals("Intrusion blocked", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // An offline then an online info message; both static flags are asserted each time because
        // they are two separate fields.
        receiver.onReceive(app, intent(result("info_f" + NS, "{\"type\":\"offline\",\"message\":\"Prytex is offline\"}")));
        assertFalse(DMoatAlert.isDmoatOnline);
        assertTrue(DMoatAlert.isDmoatOffline);
        receiver.onReceive(app, intent(result("info_f" + NS, "{\"type\":\"online\",\"message\":\"Prytex is online\"}")));
        assertTrue(DMoatAlert.isDmoatOnline);
        assertFalse(DMoatAlert.isDmoatOffline);
        // a1 plus the two info messages, so info messages are stored too.
        assertEquals(3, DBClient.getInstance().getAllAlerts().size());

        // With nobody logged in the receiver saves nothing, so a2 must stay absent.
        UserManager.getInstance().initWithUser(null);
        receiver.onReceive(app, intent(result("ids_f" + NS, "{\"record_id\":\"a2\",\"message\":\"Not for anyone\"}")));
        assertNull(stored("a2"));
    }

    @Test
    public void j22_liveMessageThroughPubNubClient() throws Exception {
        try (LocalPubNub pn = new LocalPubNub()) {
            // Overrides the prytex.api value LocalApi set, so the PubNub client talks to
            // LocalPubNub; tearDown's api.close clears the property afterwards.
            System.setProperty("prytex.api", pn.url());
            // Sets PubNubHandler's static instance field to null before the handler starts, now
            // that prytex.api names this fake server.
            Field instance = PubNubHandler.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            DBClient.getInstance().deleteAllAlerts();
            PubNubDataHandler handler = PubNubDataHandler.getInstance(app);
            handler.start();
            // A subscribe handshake answers with timetoken 1000 plus the number of messages
            // published so far, so anything published earlier would be skipped; waiting for a real
            // long-poll on all seven channels makes the publish below deliverable.
            LocalApi.waitUntil(() -> pn.polling("info_f" + NS, "netconfig_f" + NS, "sensoralert_f" + NS, "ids_f" + NS,
                    "flow_f" + NS, "cnctdhostalert_f" + NS, "blocked_f" + NS));
            pn.publish("ids_f" + NS, "{\"record_id\":\"pn1\",\"message\":\"Port scan from 10.0.0.9\"}");
            // Delivery runs on background threads, so the test polls the store until the alert
            // appears.
            LocalApi.waitUntil(() -> stored("pn1") != null);
            assertEquals("Port scan from 10.0.0.9", stored("pn1").getDescription());
            assertEquals("ids_f" + NS, stored("pn1").getChannel());

            UserManager.getInstance().initWithUser(null);
            // stop is called twice to check that a repeated stop does not throw.
            handler.stop();
            handler.stop();
            // unsubPushNotificaations uses the device token stored here; the test waits for a push
            // removal request whose path names it.
            SPManager.setDeviceToken(app, "tok-9");
            PubNubDataHandler.unsubPushNotificaations();
            LocalApi.waitUntil(() -> pn.seen("/devices/tok-9/remove"));
        }
    }

    @Test
    public void j23_push() throws Exception {
        MyFCMListenerService service = Robolectric.setupService(MyFCMListenerService.class);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // alertsList is static and the summary counts its entries, so it is emptied first; after
        // the two pushes below it holds 2.
        AuthenticationActivity.alertsList.clear();
        service.onMessageReceived(new RemoteMessage.Builder("box").addData("message", "Port scan blocked").build());
        service.onMessageReceived(new RemoteMessage.Builder("box").addData("message", "New device joined").build());
        // Both alert pushes use notification id 0, so the second replaces the first with an inbox
        // style listing both messages.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("[Port scan blocked, New device joined]",
                Arrays.toString(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
        assertEquals("You have 2 unseen alerts.", n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals(DashBoardActivity.class.getName(), target(n));

        RemoteMessage chat = new RemoteMessage.Builder("box").addData("notification_type", "chat_notification")
                .addData("title", "Support").addData("message", "Hi, how can we help?").build();
        // A chat push reuses id 0, replacing the alerts notification with one titled from the push
        // that opens UsersChatActivity.
        service.onMessageReceived(chat);
        n = shadowOf(nm).getNotification(0);
        assertEquals("Support", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(UsersChatActivity.class.getName(), target(n));
        // while the chat is open its pushes notify nothing, and never as an alert
        UsersChatActivity.isChatOpen = true;
        service.onMessageReceived(chat);
        UsersChatActivity.isChatOpen = false;
        // Id 0 still holds the chat notification from the earlier push, and alertsList still has
        // only the two alerts.
        assertEquals(UsersChatActivity.class.getName(), target(shadowOf(nm).getNotification(0)));
        assertEquals(2, AuthenticationActivity.alertsList.size());

        // The new token is saved to preferences, and startChat later sends it as
        // creator_device_token.
        service.onNewToken("tok-123");
        assertEquals("tok-123", SPManager.getDeviceToken(app));
        api.reply("/start/chat", 200, "{\"status\":true,\"data\":{\"firebase_id\":\"fb-1\"}}");
        // The callback and the two empty strings are not checked; only the request body matters
        // here.
        LiveSupport.startChat(app, "ann", "Ann", "ann@example.com", NS, "", "", result -> { });
        LocalApi.waitUntil(() -> api.bodies("/start/chat").size() == 1);
        assertEquals("tok-123", api.lastBody("/start/chat").getString("creator_device_token"));
    }

    private static String target(Notification n) {
        // Reads, through Robolectric's shadow, which activity class the notification's content
        // PendingIntent would start.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void j20_chat() throws Exception {
        // All four replies are set before the screen opens, because opening it starts the chat and
        // fetches messages right away.
        api.reply("/start/chat", 200, "{\"status\":true,\"message\":\"started\",\"data\":{\"firebase_id\":\"fb-1\"}}")
                .reply("/push/user/msg", 200, "{\"status\":true,\"message\":\"sent\"}")
                .reply("/save/chat", 200, "{\"status\":true,\"message\":\"saved\"}")
                .reply("/get/user/msgs", 200, "{\"status\":true,\"data\":["
                        + "{\"sender_id\":\"ann\",\"sender_name\":\"Ann\",\"sender_msg\":\"Hello\",\"send_by\":\"client\",\"msg_timestamp\":1},"
                        + "{\"sender_id\":\"a7\",\"sender_name\":\"Agent\",\"sender_msg\":\"How can I help?\",\"send_by\":\"agent\",\"msg_timestamp\":2}]}");
        ActivityController<UsersChatActivity> controller = Robolectric.buildActivity(UsersChatActivity.class).setup();
        UsersChatActivity chat = controller.get();
        assertTrue(UsersChatActivity.isChatOpen);
        // Waits for the first message fetch; the test then expects the /start/chat body to be
        // there as well.
        LocalApi.waitUntil(() -> api.bodies("/get/user/msgs").size() == 1);
        JSONObject start = api.lastBody("/start/chat");
        assertEquals("ann", start.getString("creator"));
        assertEquals("ann@example.com", start.getString("creator_email"));
        assertEquals(NS, start.getString("creator_namespace"));

        EditText input = chat.findViewById(R.id.et_chat_message);
        input.setText("Hello");
        chat.findViewById(R.id.btn_chat_send).performClick();
        LocalApi.waitUntil(() -> api.bodies("/push/user/msg").size() == 1);
        input.setText("Are you there?");
        chat.findViewById(R.id.btn_chat_send).performClick();
        // Each send is followed by a fetch, so two sends bring the fetch count to 3: one on open
        // plus one per send.
        LocalApi.waitUntil(() -> api.bodies("/push/user/msg").size() == 2 && api.bodies("/get/user/msgs").size() == 3);
        JSONObject sent = api.lastBody("/push/user/msg").getJSONObject("data");
        assertEquals("fb-1", sent.getString("firebase_id"));
        assertEquals("Are you there?", sent.getString("sender_msg"));
        assertEquals("ann", sent.getString("sender_id"));
        ListView list = chat.findViewById(R.id.lv_chat_messages);
        // The two rows come from the canned /get/user/msgs reply, each shown as sender name, colon
        // and message.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Agent: How can I help?", list.getAdapter().getItem(1));

        // Ending the chat finishes the screen and saves the chat under the firebase_id from the
        // start reply.
        chat.findViewById(R.id.btn_chat_end).performClick();
        LocalApi.waitUntil(chat::isFinishing);
        assertEquals("fb-1", api.lastBody("/save/chat").getString("firebase_id"));
        // Pausing the controller is what clears the static isChatOpen flag.
        controller.pause();
        assertFalse(UsersChatActivity.isChatOpen);

        // opened from a notification with nobody logged in
        UserManager.getInstance().initWithUser(null);
        Robolectric.buildActivity(UsersChatActivity.class).setup();
        LocalApi.waitUntil(() -> api.bodies("/start/chat").size() == 2);
        // With no user, creator is sent as an empty string rather than being left out.
        assertEquals("", api.lastBody("/start/chat").getString("creator"));
    }

    @Test
    public void j21_zopimHelp() throws Exception {
        AlertsMainActivity alerts = Robolectric.buildActivity(AlertsMainActivity.class).setup().get();
        alerts.findViewById(R.id.btnHelpDashboard).performClick();
        Intent next;
        // Other activities may be started first, so queued starts are drained until the help chat
        // one; next ends null if it never came, which the assert reports.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(ZopimChatActivity.class.getName()));
        assertNotNull("Help opened no chat", next);
        // Built with the captured intent so its extras reach the chat screen.
        Activity zopim = Robolectric.buildActivity(ZopimChatActivity.class, next).setup().get();
        List<String> texts = new ArrayList<>();
        collect(zopim.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Name: Ann"));
        assertTrue(texts.toString(), texts.contains("Email: ann@example.com"));
        assertTrue(texts.toString(), texts.contains("Department: Support"));
    }

    private static void collect(View v, List<String> texts) {
        // Depth-first walk that adds the text of every TextView, including those nested inside
        // view groups.
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    @Test
    public void j24_localStore() throws Exception {
        DBClient db = DBClient.getInstance();
        db.deleteAllAlerts();
        db.saveNewAlert(alert("r1", "Port scan"));
        db.saveNewAlert(alert("r2", "New device"));
        // A second save with record id r1 replaces the first, so the count stays 2 and r1 now has
        // the new description.
        db.saveNewAlert(alert("r1", "Port scan again"));
        assertEquals(2, db.getAllAlerts().size());
        assertEquals("Port scan again", stored("r1").getDescription());
        db.setVisitedStatus(stored("r1"), DMoatAlert.VISITED);
        assertTrue(stored("r1").isVistedByUser());
        assertFalse(stored("r2").isVistedByUser());
        db.deleteAlert(stored("r2"));
        assertNull(stored("r2"));
        assertEquals(1, db.getAllAlerts().size());
        db.deleteAllAlerts();
        assertEquals(0, db.getAllAlerts().size());

        // Sensor readings are not cleared, so the earlier count is kept and the new row is
        // expected at index before, the end of the list.
        int before = db.getAllSensorData().size();
        DMoatAlert reading = new DMoatAlert();
        reading.setTimestamp("1700000000");
        reading.setTempeature("21.5");
        reading.setHumidity("40");
        reading.setAirQuanlity("3");
        db.saveSensorData(reading);
        List<SensorData> sensors = db.getAllSensorData();
        assertEquals(before + 1, sensors.size());
        assertEquals("21.5", sensors.get(before).getTempeature());
        assertEquals("40", sensors.get(before).getHumidity());

        db.deleteAllPolicies();
        db.createNewPolicy(policy(5, "Homework"));
        db.createNewPolicy(policy(6, "Bedtime"));
        // Id 5 again replaces Homework, giving 2 policies, with 5 now titled Homework late.
        db.createNewPolicy(policy(5, "Homework late"));
        assertEquals(2, db.getAllPolicies().size());
        assertEquals("Homework late", db.getPolicyById(5).getTitle());
        db.deletePolicy(db.getPolicyById(5));
        assertNull(db.getPolicyById(5));
        // With the remaining list and 0, this empties the policy table, as the next assert checks.
        db.deletePolicyUpdated(db.getAllPolicies(), 0);
        assertEquals(0, db.getAllPolicies().size());
    }

    private static DMoatAlert alert(String recordId, String description) {
        DMoatAlert a = new DMoatAlert();
        a.setRecordId(recordId);
        a.setDescription(description);
        a.setChannel("ids_f" + NS);
        return a;
    }

    private static DmoatPolicy policy(int id, String title) {
        DmoatPolicy p = new DmoatPolicy();
        p.setId(id);
        p.setTitle(title);
        return p;
    }

    /**
     * PubNub's REST side for one client: a subscribe long-poll gets every message published after
     * its timetoken on its channels (else an empty reply after 1 s); other calls get a plain 200.
     */
    static final class LocalPubNub implements AutoCloseable {
        private final HttpServer server;
        /**
         * Published messages in order; the message at index i carries timetoken 1001 + i.
         */
        private final List<String[]> published = new CopyOnWriteArrayList<>();
        /**
         * Each request is kept as path?query so polling and seen can match on both parts.
         */
        private final List<String> requests = new CopyOnWriteArrayList<>();

        LocalPubNub() throws IOException {
            // Port 0 takes any free port; url() reports the one chosen.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // A cached pool lets a long-poll sleeping for up to 1 s run alongside other requests
            // instead of blocking them.
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                // With no query, String.valueOf gives the text null, which the tt pattern below
                // does not match, so tt becomes 0.
                String query = String.valueOf(exchange.getRequestURI().getQuery());
                requests.add(path + "?" + query);
                // Push registration calls get a PubNub-style array reply; every other path gets a
                // plain 200 object.
                String reply = path.startsWith("/v1/push/") ? "[1,\"Modified Channels\"]" : "{\"status\":200,\"message\":\"OK\"}";
                if (path.startsWith("/v2/subscribe/")) {
                    // Pulls the tt parameter's digits from anywhere in the query; with none, tt is
                    // 0 and the poll counts as a handshake.
                    long tt = query.matches("(.*&)?tt=\\d+(&.*)?") ? Long.parseLong(query.replaceAll("(.*&)?tt=(\\d+).*", "$2")) : 0;
                    // For /v2/subscribe/<key>/<channels>/..., splitting on / gives an empty first
                    // element, so index 4 is the comma-separated channel list.
                    List<String> channels = Arrays.asList(path.split("/")[4].split(","));
                    StringBuilder m = new StringBuilder();
                    // A handshake skips the loop and answers with this timetoken, past every
                    // message already published, so only later ones are delivered.
                    long t = 1000 + published.size();
                    // Waits at most 20 rounds of 50 ms, about 1 s; e.g. with two messages and tt
                    // 1001, index 0 (1001) is not newer but index 1 (1002) is, so t becomes 1002.
                    for (int wait = 0; tt > 0 && m.length() == 0 && wait < 20; wait++) {
                        t = Math.max(tt, 1000);
                        for (int i = 0; i < published.size(); i++) {
                            String[] msg = published.get(i);
                            // Only messages newer than the client's timetoken and on one of its
                            // channels are sent.
                            if (1001 + i > tt && channels.contains(msg[0])) {
                                m.append(m.length() > 0 ? "," : "").append("{\"a\":\"1\",\"f\":\"0\",\"i\":\"pub\",\"k\":\"sub\",")
                                        .append("\"p\":{\"t\":\"").append(1001 + i).append("\",\"r\":1},\"c\":\"").append(msg[0])
                                        .append("\",\"b\":\"").append(msg[0]).append("\",\"d\":").append(msg[1]).append("}");
                                t = 1001 + i;
                            }
                        }
                        // Sleeps only while nothing matched, so a poll with news returns at once.
                        if (m.length() == 0) sleep();
                    }
                    // Envelope of the next timetoken t plus the matched messages; an empty m after
                    // the wait is the empty reply.
                    reply = "{\"t\":{\"t\":\"" + t + "\",\"r\":1},\"m\":[" + m + "]}";
                }
                byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                try {
                    exchange.getResponseHeaders().add("Content-Type", "application/json");
                    exchange.sendResponseHeaders(200, out.length);
                    exchange.getResponseBody().write(out);
                } catch (IOException e) {
                    // the client gave up this poll
                }
                exchange.close();
            });
            server.start();
        }

        private static void sleep() {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort();
        }

        void publish(String channel, String json) {
            // Appending gives the message the next timetoken, 1001 plus its index.
            published.add(new String[]{channel, json});
        }

        /** A long-poll past the handshake has come for all these channels. */
        boolean polling(String... channels) {
            // Only subscribe requests with a non-zero tt count, so the handshake poll alone never
            // satisfies this check.
            for (String r : requests) {
                if (r.startsWith("/v2/subscribe/") && r.matches(".*[?&]tt=[1-9]\\d*(&.*)?$")
                        && Arrays.asList(r.split("/")[4].split(",")).containsAll(Arrays.asList(channels))) return true;
            }
            return false;
        }

        boolean seen(String part) {
            for (String r : requests) {
                // Substring match on path and query, e.g. the device-token removal path.
                if (r.contains(part)) return true;
            }
            return false;
        }

        @Override
        public void close() {
            // Delay 0 stops at once, without waiting for open long-polls.
            server.stop(0);
        }
    }
}
