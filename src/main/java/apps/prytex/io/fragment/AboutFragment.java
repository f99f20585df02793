/*
 * Shows an About screen as an activity: the app's version name, the installed and latest OTA
 * versions fetched from the server, and links to the legal texts and open-source packages.
 * initViews opens the "AegisPref" preferences, binds the views and sends the OTA request through
 * Api.getOtaVersion, using the JSON from getOtaParams and mListener as the callback. The reply
 * handler only formats the static otaInstalledVersion and otaCurrentVersion strings, so whatever
 * sets them must do so before the callback runs. The three legal links store a "file_clicked" key
 * and set the static isFromAboutScreen flag before the shared terms screen starts.
 */
package apps.prytex.io.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.BaseActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.activity.VideoViewActivity;
import apps.prytex.io.config.Constants;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends BaseActivity implements View.OnClickListener {
    TextView tvTosAbout, tvPpAbout, tvEulaAbout, tvOtaVersions, tvDmoatVersion;
    /**
     * Starts as "---" and is shown that way if nothing replaces it before a successful reply;
     * being static, the value carries over between openings of this screen.
     */
    public static String otaInstalledVersion = "---";
    public static String otaCurrentVersion = "---";
    public static boolean isFromAboutScreen;
    Intent intent;
    private TextView tvOpenSrcPakgs;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onBackPressed() {
        backButoonPressed();
    }

    @Override
    public void initViews(Bundle state) {
        super.initViews(state);
        // These static dashboard members are shared with other screens; this screen marks the
        // dashboard as not current and hides its info button.
        DashBoardActivity.isOnDashboardScreen = false;
        Constants.activityContext = this;
        // Same preferences file that ChangePasswordFragment reads app_id from. It must be opened
        // before getOtaParams runs, because that method reads pref.
        pref = getSharedPreferences("AegisPref", MODE_PRIVATE);
        editor = pref.edit();
        tvTosAbout = findViewById(R.id.tvTOSAbout);
        tvPpAbout = findViewById(R.id.tvPPAbout);
        tvEulaAbout = findViewById(R.id.tvEULAAbout);
        tvOtaVersions = findViewById(R.id.product_ota_name);
        tvDmoatVersion = findViewById(R.id.tv_DmoatVersion);
        tvOpenSrcPakgs = findViewById(R.id.tvOpenSrcPkgs);
        DashBoardActivity.imgInfoBtn.setVisibility(View.GONE);
        try {
            // This is the versionName of the app's own package; a NameNotFoundException is only
            // logged, and the text view keeps its layout text.
            String dspVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvDmoatVersion.setText(dspVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Replaced in onClick before each startActivity, so this first target is held only until
        // the first tap.
        intent = new Intent(AboutFragment.this, VideoViewActivity.class);

        // mListener is a field initialised at construction, so it is already set when this request
        // is sent.
        Api.getOtaVersion(AboutFragment.this, getOtaParams(), mListener);
        tvTosAbout.setOnClickListener(this);
        tvPpAbout.setOnClickListener(this);
        tvEulaAbout.setOnClickListener(this);
        tvOpenSrcPakgs.setOnClickListener(this);
    }

    final AsyncTaskListener mListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            Log.d("OtaApiResponse", "response");
            // Both 200 and 2 count as success. Example: with the statics holding "1.0" and "1.2",
            // a code 2 reply shows "Installed: 1.0 / Latest : 1.2"; codes other than 200, 2 and
            // 503 are ignored.
            if (result.code == 200 || result.code == 2) {
                try {
                    Log.d("OtaApiResponse", "success");
                    tvOtaVersions.setText("Installed: " + otaInstalledVersion + " / Latest : " + otaCurrentVersion);


                } catch (Exception e) {
                    Log.d("OtaApiExcepti9on2", String.valueOf(e));
                }
            } else if (result.code == 503) {
                DashBoardActivity.showAlertMsgDialog(AboutFragment.this, result.message);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "about", null);
    }

    /**
     * Reads pref, so it must run after initViews has assigned it; a missing app_id is sent as an
     * empty string.
     */
    private JSONObject getOtaParams() {
        JSONObject object = new JSONObject();
        String id = Aegis.getNewRequestId();
        try {
            object.put("app_id", pref.getString("app_id", ""));

            object.put("request_id", id);
            object.put("token", UserManager.getInstance().getLoggedInUser().token);
            object.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            object.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvTOSAbout) {
            isFromAboutScreen = true;
            // apply() updates the in-memory preferences at once and writes to disk later, so the
            // key is readable when the next screen starts; the other two links use commit(), which
            // writes synchronously.
            editor.putString("file_clicked", "tos");
            editor.apply();
            intent = new Intent(AboutFragment.this, TermsPolicyAgreementFragment.class);
            startActivity(intent);

        } else if (view.getId() == R.id.tvPPAbout) {
            isFromAboutScreen = true;
            editor.putString("file_clicked", "pp");
            editor.commit();
            intent = new Intent(AboutFragment.this, TermsPolicyAgreementFragment.class);
            startActivity(intent);
        } else if (view.getId() == R.id.tvEULAAbout) {
            isFromAboutScreen = true;
            editor.putString("file_clicked", "eula");
            editor.commit();
            intent = new Intent(AboutFragment.this, TermsPolicyAgreementFragment.class);
            startActivity(intent);
        } else if (view.getId() == R.id.tvOpenSrcPkgs) {
            intent = new Intent(AboutFragment.this, OpenSrcPackagesFragment.class);
            startActivity(intent);
        }
    }
}
