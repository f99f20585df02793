/*
 * Builds the account screen from the logged-in user and that user's stored settings, then routes
 * taps. initViews fills name, email and the mode label, checks the saved temperature button and
 * only then attaches listeners. The radio listener passes the chosen index to
 * saveTemperatureScale, which writes it to two preference stores. onClick picks an action by view
 * id: push a fragment, start an activity, or run logout. logout clears local data, notifications,
 * the session, live updates and the background service, then ends the host activity and opens the
 * login screen.
 */
package apps.prytex.io.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import apps.prytex.io.FCM.MyFCMListenerService;
import apps.prytex.io.R;
import apps.prytex.io.activity.AuthenticationActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.db.PubNubDBReceiver;
import apps.prytex.io.model.User;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.pubnub.PubNubBackgroundService;
import apps.prytex.io.pubnub.PubNubDataHandler;

/**
 * The Account tab: who is logged in, the temperature scale, and the ways to the network settings,
 * password change, invites, About and logout.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Indexed by the stored scale: 0 Celsius, 1 Fahrenheit.
     */
    public static final String[] temperatureScales = {"Celsius", "Fahrenheit"};

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public String getTitle() {
        return "Account";
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        DashBoardActivity.setBottomNavTextColors(getContext(), false, false, true, false);
        // Every line below reads from this user, so a logged-in user must exist when the view is
        // built; a null here fails at the first field read.
        User user = UserManager.getInstance().getLoggedInUser();
        ((TextView) view.findViewById(R.id.tvProfileName)).setText(user.name);
        ((TextView) view.findViewById(R.id.tvProfileEmail)).setText(user.email);
        // NetConfigFragment stores the mode chosen there under "mode_" + userName.
        int mode = getUserSettingsSharedPreferences().getInt("mode_" + user.userName, DashBoardFragment.MODE_P_AND_P);
        ((TextView) view.findViewById(R.id.tvProfileMode)).setText("Mode: " + DashBoardFragment.modes[mode]);

        // The scale's index matches temperatureScales; with no stored value the default 0 selects
        // Celsius.
        RadioGroup scales = view.findViewById(R.id.rgTemperatureScale);
        int scale = getUserSettingsSharedPreferences().getInt("temperature_scale_" + user.userName, 0);
        // Any stored value other than 1 checks Celsius, e.g. 0 or 2. The check is made before the
        // listener is attached, so restoring the saved choice does not write it back.
        scales.check(scale == 1 ? R.id.rbFahrenheit : R.id.rbCelsius);
        scales.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the button to the same index: Fahrenheit gives 1, any other id gives 0.
                saveTemperatureScale(checkedId == R.id.rbFahrenheit ? 1 : 0);
            }
        });

        // All five rows share this fragment as their listener; onClick tells them apart by id.
        view.findViewById(R.id.tvProfileNetConfig).setOnClickListener(this);
        view.findViewById(R.id.tvProfileChangePassword).setOnClickListener(this);
        view.findViewById(R.id.tvProfileInvite).setOnClickListener(this);
        view.findViewById(R.id.tvProfileAbout).setOnClickListener(this);
        view.findViewById(R.id.tvProfileLogout).setOnClickListener(this);
    }

    /**
     * The sensor screens read the scale per user from the settings file; the alert list reads it
     * from "app_id_prefs".
     */
    private void saveTemperatureScale(int scale) {
        // The user is read again at save time rather than captured in initViews.
        String userName = UserManager.getInstance().getLoggedInUser().userName;
        getUserSettingsSharedPreferences().edit().putInt("temperature_scale_" + userName, scale).apply();
        // This copy has one key for the whole app, so the last scale saved by any user wins there,
        // while the per-user key keeps each user's own choice. apply() writes both in the
        // background.
        getContext().getSharedPreferences("app_id_prefs", Context.MODE_PRIVATE).edit().putInt("temperature_scale", scale).apply();
    }

    @Override
    public void onClick(View view) {
        // An id not in this chain is ignored.
        if (view.getId() == R.id.tvProfileNetConfig) {
            getHelper().addFragment(new NetConfigFragment(), false, true);
        } else if (view.getId() == R.id.tvProfileChangePassword) {
            // The flag is set before the fragment is added. Because it is static, it stays set for
            // any later instance until something clears it.
            ChangePasswordFragment.isFromProfile = true;
            getHelper().addFragment(new ChangePasswordFragment(), false, true);
        } else if (view.getId() == R.id.tvProfileInvite) {
            getHelper().addFragment(new InvitePeopleFragment(), false, true);
        } else if (view.getId() == R.id.tvProfileAbout) {
            // AboutFragment is started as an activity through an Intent, not added to the fragment
            // stack like the rows above.
            startActivity(new Intent(getActivity(), AboutFragment.class));
        } else if (view.getId() == R.id.tvProfileLogout) {
            logout();
        }
    }

    /**
     * The same steps as SplashActivity's logout, then the login screen.
     */
    private void logout() {
        // Both are taken up front; the activity itself is needed only to stop the service and to
        // finish.
        Activity activity = getActivity();
        Context appContext = activity.getApplicationContext();
        DashBoardFragment.clearDashboardData();
        MyFCMListenerService.removeNotificaitonFromStatusBar(appContext, 0);
        UserManager.getInstance().logout();
        // clear() empties every key of the store that getSharedPreferences() returns, not only the
        // session's keys.
        getSharedPreferences().edit().clear().apply();
        // Live updates stop before the push subscriptions are dropped and the grouped notification
        // is removed.
        PubNubDataHandler.getInstance(appContext).stop();
        PubNubDataHandler.unsubPushNotificaations();
        PubNubDBReceiver.removeNotificaitonFromStatusBar(appContext, PubNubDBReceiver.GROUP_NOTIFICATION_ID);
        activity.stopService(new Intent(activity, PubNubBackgroundService.class));
        // finish() only schedules the end of the activity, so the fragment is still attached when
        // the next line starts the login screen.
        activity.finish();
        startActivity(new Intent(appContext, AuthenticationActivity.class));
    }
}
