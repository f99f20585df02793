/*
 * Runs at launch to set up the app id and then, step by step, check the environment and app
 * version before sending the user on. The environment call must come first: whatever it returns,
 * its listener starts the version check, and the update alert reads the parsed environment. A
 * failed version status shows a forced update prompt. Otherwise, after SPLASH_TIME the user goes
 * to the dashboard if logged in, or to authentication if not.
 */
package apps.prytex.io.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.multidex.MultiDex;

import apps.prytex.io.Aegis;
import apps.prytex.io.FCM.MyFCMListenerService;
import apps.prytex.io.R;
import apps.prytex.io.VersionCheckApi.CheckEnvirenmentParser;
import apps.prytex.io.VersionCheckApi.VersionCheck;
import apps.prytex.io.VersionCheckApi.VersionCheckParser;
import apps.prytex.io.db.PubNubDBReceiver;
import apps.prytex.io.fragment.DashBoardFragment;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.pubnub.PubNubBackgroundService;
import apps.prytex.io.pubnub.PubNubDataHandler;

/* Splash screen that checks the environment and app version before routing the user */

public class SplashActivity extends BaseActivity {

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    String package_name;
    private static final int SPLASH_TIME = 2000;
    /**
     * Static and public; onCreate overwrites it with the device's secure ANDROID_ID.
     */
    public static String androidId = "qwert";
    private String playStoreAppVersion = "";
    private SharedPreferences prefs;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this.getApplicationContext());
        pref = getApplicationContext().getSharedPreferences("AegisPref", MODE_PRIVATE);
        editor = pref.edit();
        prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
        package_name = this.getPackageName();
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        playStoreAppVersion = "1.6.41";
        String AppVersion = null;
        try {
            AppVersion = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.d("AppVersion==", AppVersion);
        // The app id is taken from ANDROID_ID and saved under "appId" only when it is null or
        // empty, so a value that is already set is kept.
        if (Aegis.APP_ID == null || Aegis.APP_ID.equalsIgnoreCase("")) {
            Aegis.APP_ID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            editor.putString("appId", Aegis.APP_ID);
            editor.apply();
        }
        // The dialog stays up across both chained calls and is dismissed only in the version-check
        // listener.
        showProgressDialog(true);
        VersionCheck.getEnvironMent(this, environmentCheckListner);
    }

    final AsyncTaskListener environmentCheckListner = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult taskResult) {
            // The environment result is ignored; any completion moves on to the version check.
            VersionCheck.getVersionCheck(SplashActivity.this, versionCheckListner);
        }
    };

    private void showVersionCheckAlert() {
        // The store URL is chosen by comparing the parsed environment with "testflight", ignoring
        // case; any other value gets the public listing.
        if (CheckEnvirenmentParser.environemntObj.getData().getEnvironment().equalsIgnoreCase("testflight")) {
            url = "https://play.google.com/apps/internaltest/YOUR_INTERNAL_TEST_ID";
        } else {
            url = "https://play.google.com/store/apps/details?id=apps.prytex.io";
        }
        // The dialog cannot be cancelled, so the only way out is OK, which opens the URL and
        // finishes the splash screen.
        new AlertDialog.Builder(this)
                .setTitle("d.moat")
                .setMessage("App update available")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    finish();
                    dialog.dismiss();

                })
                .show();

    }

    private void showUpdatedAlert() {

        new AlertDialog.Builder(this)
                .setTitle("prytex")
                .setMessage(getResources().getString(R.string.updated_app_login))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Logout steps run in order: dashboard data, notifications, the logged-in
                        // user, "app_prefs", then PubNub messaging and its service. Only after
                        // that does the splash screen close and open authentication.
                        DashBoardFragment.clearDashboardData();
                        MyFCMListenerService.removeNotificaitonFromStatusBar(getApplicationContext(), 0);
                        UserManager.getInstance().logout();
                        prefs.edit().clear().apply();
                        PubNubDataHandler.getInstance(SplashActivity.this.getApplicationContext()).stop();
                        PubNubDataHandler.unsubPushNotificaations();
                        PubNubDBReceiver.removeNotificaitonFromStatusBar(getApplicationContext(), PubNubDBReceiver.GROUP_NOTIFICATION_ID);
                        stopPubNubService();
                        finish();
                        startActivity(new Intent(getApplicationContext(), AuthenticationActivity.class));
                        dialog.dismiss();
                    }
                })
                .show();


    }



    final AsyncTaskListener versionCheckListner = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult taskResult) {
            showProgressDialog(false);
            // A false status means the installed version is not accepted, and routing stops at the
            // update prompt.
            if (!VersionCheckParser.versionCheckObj.isStatus()) {
                showVersionCheckAlert();
            } else {

                // Waits SPLASH_TIME milliseconds (2000) before checking login, so the splash stays
                // visible for at least that long after both checks finish.
                new Handler().postDelayed(() -> {
                    if (UserManager.getInstance().isUserLoggedIn()) {
                        AddActivityandRemoveIntentTransition(DashBoardActivity.class);
                        finish();
                    } else {
                        AddActivityandRemoveIntentTransition(AuthenticationActivity.class);
                        finish();
                    }

                }, SPLASH_TIME);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void stopPubNubService() {
        Intent stopIntent = new Intent(this, PubNubBackgroundService.class);
        stopService(stopIntent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }
}
