package apps.prytex.io;

import android.app.Application;

import apps.prytex.io.config.ZendeskAccountKey;
import apps.prytex.io.db.DBClient;
import apps.prytex.io.model.DmoatPolicy;
import apps.prytex.io.model.UserManager;

import com.google.firebase.FirebaseApp;
import com.zopim.android.sdk.api.ZopimChat;

import io.realm.Realm;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The application: sets up the user store, the local database, the chat SDK and Firebase before
 * any screen runs, and hands out request and policy ids.
 */
public class Aegis extends Application {

    /**
     * The app's id (ANDROID_ID), kept under "appId" in AegisPref by SplashActivity.
     */
    public static String APP_ID;

    // Seeded from the clock in seconds, so ids differ between runs and stay well inside int.
    private static final AtomicInteger requestId = new AtomicInteger((int) (System.currentTimeMillis() / 1000L % 1000000000L));

    @Override
    public void onCreate() {
        super.onCreate();
        UserManager.initUserManager(this);
        Realm.init(this);
        ZopimChat.init(ZendeskAccountKey.ACCOUNT_KEY);
        // The project values are the placeholders in strings.xml (google_app_id, ...).
        FirebaseApp.initializeApp(this);
        APP_ID = getSharedPreferences("AegisPref", MODE_PRIVATE).getString("appId", null);
    }

    /**
     * A fresh positive id on every call, as a decimal string that fits in an int.
     */
    public static String getNewRequestId() {
        return String.valueOf(requestId.incrementAndGet());
    }

    /**
     * One more than the largest stored policy id, so never 0 and never taken.
     */
    public static int getUniquePolicyId() {
        int max = 0;
        for (DmoatPolicy policy : DBClient.getInstance().getAllPolicies()) {
            max = Math.max(max, policy.getId());
        }
        return max + 1;
    }
}
