/*
 * Drives the app under Robolectric from a list of text steps. launch() runs steps(), which starts
 * the launcher activity and then, for each step, finds a view by id, text or hint, acts on it and
 * calls show() to report the screen. pump() advances the main looper in 50 ms slices and starts
 * each activity or service the app asked for, appending activities to the shared activities list.
 * current() reads that list from the newest end and throws AppClosed once none is alive, which
 * launch() catches. shot and toastsShown carry numbering and toast counts from one show() to the
 * next.
 */
package apps.prytex.io;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: starts SplashActivity as the launcher would, runs the main looper in real time,
 * follows every activity and service the app starts, and after each step writes a screenshot of the screen under
 * target/screens/ and prints the texts it shows. Run on request only:
 * mvn -q test -Dtest=AppLauncher -Dprytex.api=http://127.0.0.1:8089 [-Dprytex.steps="type username demo; click Login"]
 * Steps, separated by ';': type ID-or-HINT TEXT (in a dialog with one text field, any name fills it),
 * click ID-or-TEXT, scroll ID-or-TEXT, menu TITLE, back, wait MS, restart.
 * A run ends, without a failure, when the app closes its last activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppLauncher {

    /**
     * Every activity controller started, oldest first; entries are never removed, so current() has
     * to skip those whose activity is finishing or destroyed.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Screenshot counter, pre-incremented in show(), so the first file is numbered 01.
     */
    private int shot;
    /**
     * Number of toasts the application had shown at the previous show(), so that only a newer
     * toast gets printed.
     */
    private int toastsShown;

    @Test
    public void launch() throws Exception {
        // AppClosed can come out of any step that calls current(), show() included; catching it
        // here ends the test normally.
        try {
            steps();
        } catch (AppClosed closed) {
            System.out.println(">> the app closed");
        }
    }

    private void steps() throws Exception {
        start(launcherIntent());
        show("start");
        // With no prytex.steps property, the split yields one empty string, which is skipped, so
        // only the start screen is shown.
        for (String step : System.getProperty("prytex.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            // The limit of 3 keeps the typed text whole: "type username demo user" gives w =
            // [type, username, demo user].
            String[] w = step.split(" ", 3);
            switch (w[0]) {
                // A type step with only a key sets the field to empty text.
                case "type": field(w[1]).setText(w.length > 2 ? w[2] : ""); break;
                // The prefix "click " is six characters, so the rest of the step, spaces included,
                // is the key; scroll (7) and menu (5) cut their own prefixes the same way.
                case "click": tap(find(step.substring(6))); break;
                case "scroll": scroll(find(step.substring(7))); break;
                case "menu": menu(step.substring(5)); break;
                // Acts on the newest live activity; if that finishes it, the following show()
                // moves on to the one beneath or ends the run.
                case "back": current().onBackPressed(); break;
                case "wait": pump(Long.parseLong(w[1])); break;
                // Starts a new launcher activity on top, leaving the earlier ones in the list.
                case "restart": start(launcherIntent()); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            // Every step, wait included, is followed by show(), which first pumps a further 1500
            // ms.
            show(step);
        }
    }

    private Intent launcherIntent() {
        // Resolves the launcher activity from the manifest as the home screen would, so the app's
        // declared entry point is used.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (intent == null) throw new AssertionError("no launcher activity in the manifest");
        return intent;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        // The class is loaded by the name in the intent's component; pump() passes only intents
        // that have one, and the launcher intent carries one.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println(">> starting " + cls.getSimpleName());
        // setup() takes the activity through create, start and resume and makes it visible before
        // it is recorded.
        activities.add(Robolectric.buildActivity(cls, intent).setup());
        // Three seconds of looper time let the new activity load, and anything it starts is
        // started in turn through pump().
        pump(3000);
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        System.out.println(">> starting service " + cls.getSimpleName());
        // Creates the service and delivers one start command with flags 0 and start id 1; the
        // controller is not kept.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    /** Runs the main looper for {@code ms} of real time, starting each activity and service the app asks for. */
    private void pump(long ms) throws Exception {
        // Each slice sleeps 50 ms of wall time so work on other threads can progress, then runs
        // the looper over the same 50 ms; ms = 120 gives three slices (t = 0, 50, 100).
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Only one started activity is taken per slice; further ones stay queued in the shadow
            // for later slices.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent with no component, such as an implicit one, names no class to build, so
            // only its action and data are printed.
            if (next != null && next.getComponent() != null) start(next);
            else if (next != null) System.out.println(">> opens " + next.getAction() + " " + next.getDataString());
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) startService(service);
        }
    }

    private Activity current() {
        // Scans from the newest controller down, so a finished top activity reveals the one
        // beneath it.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        throw new AppClosed();
    }

    /** The app finished its last activity itself, which ends the run. */
    private static class AppClosed extends RuntimeException {
    }

    private Dialog dialog() {
        // Only the most recent dialog counts, and only while it is showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private View find(String key) {
        Dialog d = dialog();
        // A showing dialog takes priority over the activity, as it is the window that would
        // receive touches.
        View root = d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
        // getIdentifier returns 0 when key is not an id name in the app package, which falls
        // through to the text search.
        int id = root.getResources().getIdentifier(key, "id", root.getContext().getPackageName());
        View v = id != 0 ? root.findViewById(id) : null;
        if (v == null) v = byText(root, key);
        // AlertDialog buttons are matched on their label, ignoring case; if several match, the
        // last of positive, negative, neutral wins.
        if (v == null && d != null && d instanceof AlertDialog) {
            for (int b : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                View button = ((AlertDialog) d).getButton(b);
                if (button instanceof TextView && ((TextView) button).getText().toString().equalsIgnoreCase(key)) v = button;
            }
        }
        if (v == null) throw new AssertionError("nothing called '" + key + "' on screen");
        return v;
    }

    /** The text field with id or hint {@code key}, else a dialog's one text field. */
    private EditText field(String key) {
        Dialog d = dialog();
        View root = d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
        List<EditText> fields = new ArrayList<>();
        fields(root, fields);
        int id = root.getResources().getIdentifier(key, "id", root.getContext().getPackageName());
        for (EditText f : fields) {
            // && binds tighter than ||, so a field matches by id when key names an id, or by hint
            // in any case.
            if (id != 0 && f.getId() == id || f.getHint() != null && f.getHint().toString().equalsIgnoreCase(key)) return f;
        }
        // The one-field fallback applies only inside a dialog; on an activity, an unknown key
        // always fails.
        if (d != null && fields.size() == 1) return fields.get(0);
        throw new AssertionError("no text field '" + key + "' on screen");
    }

    private void fields(View v, List<EditText> found) {
        if (v instanceof EditText) found.add((EditText) v);
        // The loop condition also checks the type, so a view that is not a group adds itself at
        // most and stops.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) fields(((ViewGroup) v).getChildAt(i), found);
    }

    /**
     * Swipes the screen as a finger would, a third of it at a time, until {@code v}'s middle is within the touch slop
     * of mid-screen or it stops moving. A shorter swipe would not scroll, and its view would take it as a tap.
     */
    private void scroll(View v) {
        View root = v.getRootView();
        int[] at = new int[2];
        // The touch slop is both the stopping tolerance and the distance a gesture must exceed to
        // count as a scroll.
        int slop = android.view.ViewConfiguration.get(root.getContext()).getScaledTouchSlop();
        // At most 30 swipes, so a target that never reaches mid-screen cannot loop forever.
        for (int i = 0; i < 30; i++) {
            v.getLocationInWindow(at);
            // dy is the view's centre minus the screen's centre; a positive value means the view
            // is below, so content must move up. For a 1920 px root, third is 640.
            float dy = at[1] + v.getHeight() / 2f - root.getHeight() / 2f, third = root.getHeight() / 3f;
            if (Math.abs(dy) <= slop) return;
            // The swipe is capped at a third of the screen either way and centred on mid-screen:
            // with height 1920 and dy 1000, move is 640, so the finger lands at y 1280 and ends at
            // 640.
            float move = Math.max(-third, Math.min(third, dy)), x = root.getWidth() / 2f, y = root.getHeight() / 2f + move / 2;
            long t = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Ten moves 20 ms apart spread the distance evenly.
            for (int s = 1; s <= 10; s++) {
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * s, MotionEvent.ACTION_MOVE, x, y - move * s / 10, 0));
            }
            // The finger rests before it lifts, so the swipe ends without a fling.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - move, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 520, MotionEvent.ACTION_UP, x, y - move, 0));
            // Lets the scroll and any layout it triggers settle before the position is read again.
            ShadowLooper.idleMainLooper();
            int before = at[1];
            v.getLocationInWindow(at);
            // A view that did not move means the content cannot scroll further that way, so more
            // swipes would change nothing.
            if (at[1] == before) return;
        }
    }

    /** A finger's tap on the middle of {@code v}, delivered through its window as a real one is. */
    private void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates match those of the root view, so the event lands on the view's
        // centre.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms later at the same point; because this goes through hit testing rather
        // than performClick, whatever view is on top at that point receives it.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private View byText(View v, String text) {
        // Hidden subtrees are skipped, so only text that is on screen can be matched.
        if (!v.isShown()) return null;
        // Match is exact after trimming, ignoring case; the search is depth first, and the first
        // match in child order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void menu(String title) {
        // The options menu the shadow recorded for the current activity; null when none was
        // created, which ends in the error below.
        Menu menu = shadowOf(current()).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equalsIgnoreCase(title)) {
                current().onOptionsItemSelected(item);
                return;
            }
        }
        throw new AssertionError("no menu item '" + title + "'");
    }

    /** Prints the current screen's texts and writes its screenshot. */
    private void show(String step) throws Exception {
        // Pumping first lets the step's responses and launches show up; it can start new
        // activities, so current() is read after it.
        pump(1500);
        Activity a = current();
        Dialog d = dialog();
        View root = d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
        System.out.println("== after '" + step + "': " + a.getClass().getSimpleName() + (d != null ? " + dialog" : ""));
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String t : texts) System.out.println("   | " + t);
        // Only the latest toast text is printed, even if several appeared since the previous
        // show().
        int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        if (toasts > toastsShown) System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        toastsShown = toasts;
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every posted notification is printed each time, not only new ones.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("   notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // The screenshot draws the activity window and overlays any dialog, while the texts above
        // came from the dialog alone when one shows.
        View screen = a.getWindow().getDecorView();
        File dir = new File("target/screens");
        dir.mkdirs();
        // With shot going from 2 to 3, the name is "03-" plus the activity's simple name, so files
        // sort in step order.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            snapshot(screen, d).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + file.getPath());
    }

    private Bitmap snapshot(View screen, Dialog d) {
        // Each side is at least 1, since createBitmap rejects a zero size, which a window not yet
        // laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            // Dims the activity under a translucent black wash, then centres the dialog: a 900 px
            // wide dialog on a 1080 px bitmap is shifted 90 px right.
            canvas.drawARGB(120, 0, 0, 0);
            canvas.translate((bitmap.getWidth() - dv.getWidth()) / 2f, (bitmap.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        return bitmap;
    }

    private void collect(View v, List<String> texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            // An empty field reports its hint instead, so the printout shows what the field asks
            // for.
            CharSequence t = v instanceof EditText && ((EditText) v).getText().length() == 0 ? ((EditText) v).getHint() : ((TextView) v).getText();
            // Newlines are flattened so each view prints as one line.
            if (t != null && t.toString().trim().length() > 0) texts.add(t.toString().trim().replace('\n', ' '));
            if (((TextView) v).getError() != null) texts.add("error: " + ((TextView) v).getError());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
