/*
 * Drives the splash screen under Robolectric against a local HTTP stub and checks where it sends
 * the user. Each test sets the stub's reply to the version check, builds a SplashActivity, then
 * waits on a condition; launch() waits for both the version request and the next started activity.
 * A user stored through UserManager decides between the login and dashboard routes. An outdated
 * version must stop at a dialog instead of routing.
 */
package apps.prytex.io;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import apps.prytex.io.activity.AuthenticationActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.activity.SplashActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the splash checks the version, then routes to the login screen or, with a stored user, the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private LocalApi api;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The environment path gets a production reply in every test; each test then adds its own
        // reply for /check/version before building the splash.
        api = LocalApi.start().reply("/change/environment", 200, "{\"data\":{\"environment\":\"production\"}}");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        api.close();
    }

    /**
     * Builds and starts a fresh splash, then waits until the version check has been requested and
     * some activity has been started. The one-slot array lets the lambda hand out the started
     * intent, since a lambda can only capture effectively final locals.
     */
    private Intent launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        LocalApi.waitUntil(() -> api.bodies("/check/version").size() > 0
                && (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void routesToLoginOrToTheStoredUsersDashboard() throws Exception {
        api.reply("/check/version", 200, "{\"status\":true}");
        assertEquals(AuthenticationActivity.class.getName(), launch().getComponent().getClassName());
        // The version request carries the platform under data, so the body is read as
        // data.platform.
        assertEquals("android", api.lastBody("/check/version").getJSONObject("data").getString("platform"));

        // With a user now stored in preferences, the same version reply sends a second splash to
        // the dashboard instead of login.
        UserManager.getInstance().writeUserToPreferences(new User(new JSONObject(
                "{\"namespace\":\"ns1\",\"postkey\":\"pk\",\"token\":\"tk\",\"username\":\"demo\",\"subscriber\":[]}")));
        assertEquals(DashBoardActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void anOutdatedVersionStopsAtTheUpdateDialog() {
        api.reply("/check/version", 200, "{\"status\":false}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        LocalApi.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("App update available", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Running the main looper three seconds ahead shows that the dialog holds the route: no
        // activity is started while it is open.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());

        // OK opens the app's store page
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://play.google.com/store/apps/details?id=apps.prytex.io",
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
