/*
 * The signed-in home screen. initViews binds the shared static views, then sends anyone not logged
 * in to the login screen. Otherwise it wires the clicks, adds DashBoardFragment as the root and
 * starts PubNubBackgroundService. Tabs and menu items push fragments through BaseActivity, except
 * Help, which opens the chat activity. Every pop goes through popUpFragment or onBack, which call
 * restoreTabs so that the bar and the selected tab match the fragment now on top.
 * onFragmentBackStackChanged keeps the top title in step.
 */
package apps.prytex.io.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import apps.prytex.io.AgentChatActivity.UsersChatActivity;
import apps.prytex.io.R;
import apps.prytex.io.fragment.BandwidthFrags.ProtocolsChartViewMainFragment;
import apps.prytex.io.fragment.BaseFragment;
import apps.prytex.io.fragment.DashBoardFragment;
import apps.prytex.io.fragment.Policy.PoliciesMainFragment;
import apps.prytex.io.fragment.ProfileFragment;
import apps.prytex.io.fragment.SensorTabBars.SensorMainFragment;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.pubnub.PubNubBackgroundService;

/**
 * The main hub: a top bar, the dashboard as root fragment, and the bottom tabs Home, Policy,
 * Account and Help. Its static views are shared with the screens it hosts. Nobody logged in means
 * the login screen instead.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener {

    public static final String BASE_URL = "https://api.vendor.example";
    /**
     * Set by the hosted fragments; BandwidthHostDetailsFragment clears it when it opens.
     */
    public static boolean isOnDashboardScreen;
    /**
     * Hosted fragments show or hide it. A click shows an info text chosen by the fragment on top.
     */
    public static ImageView imgInfoBtn;
    public static ImageView imgTopLogo;
    public static TextView mTitle;
    /**
     * DashBoardFragment sets the click listener of this view (it reruns its requests); the Home
     * tab clicks it once the dashboard is on top.
     */
    public static View btnHomeDashboard;
    public static LinearLayout llBottomTabs;
    /**
     * Static so setBottomNavTextColors works without an instance. They are null until initViews
     * has run, which that method checks.
     */
    private static TextView tabHome, tabPolicy, tabAccount, tabHelp;

    /**
     * Item ids of the overflow menu built in onCreateOptionsMenu and matched in
     * onOptionsItemSelected.
     */
    private static final int MENU_SENSOR_DATA = 1;
    private static final int MENU_NETWORK_USAGE = 2;

    /**
     * Kept so that the Home tab can make it current again after the back stack is cleared.
     */
    private DashBoardFragment dashBoardFragment;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Bound before the login check, so the statics are set even when this screen goes straight
        // on to login.
        imgInfoBtn = findViewById(R.id.img_info);
        imgTopLogo = findViewById(R.id.imgTopLogo);
        mTitle = findViewById(R.id.tvTopTitle);
        llBottomTabs = findViewById(R.id.llBottomTabs);
        tabHome = findViewById(R.id.btnHomeDashbaord);
        tabPolicy = findViewById(R.id.btnPolicyDashboard);
        tabAccount = findViewById(R.id.btnAccountDashboard);
        tabHelp = findViewById(R.id.btnHelpDashboard);
        // A bare view outside the layout; performClick runs whatever listener DashBoardFragment
        // set on it, and does nothing if none is set.
        btnHomeDashboard = new View(this);

        // The login screen replaces this one, and return skips the listeners, the root fragment
        // and the service.
        if (!UserManager.getInstance().isUserLoggedIn()) {
            startActivity(AuthenticationActivity.startNewIntent(this));
            finish();
            return;
        }

        imgInfoBtn.setOnClickListener(this);
        tabHome.setOnClickListener(this);
        tabPolicy.setOnClickListener(this);
        tabAccount.setOnClickListener(this);
        tabHelp.setOnClickListener(this);

        dashBoardFragment = new DashBoardFragment();
        addFragment(dashBoardFragment, false, true);
        // Started only for a logged-in user, after the root fragment is in place.
        startService(new Intent(this, PubNubBackgroundService.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dashboard;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_info) {
            // With the charts screen on top the bandwidth text is shown; for any other screen, the
            // connected-devices text.
            if (getCurrentFragment() instanceof ProtocolsChartViewMainFragment) {
                screenInfoDialog(getResources().getString(R.string.bandwidth_screen_txt));
            } else {
                screenInfoDialog(getResources().getString(R.string.connectedDevices_screen_txt));
            }
        } else if (view.getId() == R.id.btnHomeDashbaord) {
            // With screens above the dashboard, Home clears the stack, makes the dashboard
            // current, then refreshes title and tabs; the refreshes come last because they read
            // the current fragment. With only the dashboard showing, Home reruns its requests
            // through the placeholder view.
            if (getFragmentsCount() > 1) {
                clearFragmentBackStack();
                setCurrentFragment(dashBoardFragment);
                onFragmentBackStackChanged();
                restoreTabs();
            } else {
                btnHomeDashboard.performClick();
            }
        } else if (view.getId() == R.id.btnPolicyDashboard) {
            // The Policy tab opens only when checkPauseInternetTimeStatus returns true; otherwise
            // nothing changes, not even the tab colours.
            if (UserManager.checkPauseInternetTimeStatus()) {
                setBottomNavTextColors(this, false, true, false, false);
                replaceFragment(new PoliciesMainFragment(), true, true);
            }
        } else if (view.getId() == R.id.btnAccountDashboard) {
            setBottomNavTextColors(this, false, false, true, false);
            addFragment(new ProfileFragment(), true, true);
        } else if (view.getId() == R.id.btnHelpDashboard) {
            setBottomNavTextColors(this, false, false, false, true);
            // The Help colour stays until another tab or a pop recolours the tabs.
            startActivity(new Intent(this, UsersChatActivity.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SENSOR_DATA, Menu.NONE, "Sensor data");
        menu.add(Menu.NONE, MENU_NETWORK_USAGE, Menu.NONE, "Network usage");
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SENSOR_DATA) {
            // Pushed like the tab screens, so back returns to the screen below.
            addFragment(new SensorMainFragment(), true, true);
            return true;
        } else if (item.getItemId() == MENU_NETWORK_USAGE) {
            addFragment(new ProtocolsChartViewMainFragment(), true, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentBackStackChanged() {
        // Null when nothing is on the stack; the title is then left unchanged.
        if (getCurrentFragment() != null) {
            mTitle.setText(getCurrentFragment().getTitle());
        }
    }

    @Override
    public void onBack() {
        // Both back routes end in restoreTabs.
        super.onBack();
        restoreTabs();
    }

    @Override
    public void popUpFragment() {
        super.popUpFragment();
        restoreTabs();
    }

    @Override
    public void onBackPressed() {
        // System back pops a fragment instead of leaving the activity directly; what happens on
        // the last fragment is up to BaseActivity.popUpFragment.
        popUpFragment();
    }

    /**
     * After a pop: the tab bar shows again (full-screen pushes hide it) with the tab of the screen
     * now on top selected.
     */
    private void restoreTabs() {
        llBottomTabs.setVisibility(View.VISIBLE);
        BaseFragment current = getCurrentFragment();
        // Other screens leave the colours as they were; e.g. popping from sensor data down to
        // ProfileFragment selects Account.
        if (current instanceof DashBoardFragment) {
            setBottomNavTextColors(this, true, false, false, false);
        } else if (current instanceof PoliciesMainFragment) {
            setBottomNavTextColors(this, false, true, false, false);
        } else if (current instanceof ProfileFragment) {
            setBottomNavTextColors(this, false, false, true, false);
        }
    }

    /**
     * Colours the bottom tab labels, the selected ones in the brand colour. context is used only
     * for resources (it may be the application context); does nothing before the tabs exist.
     */
    public static void setBottomNavTextColors(Context context, boolean home, boolean policy, boolean account, boolean help) {
        // tabHome stands for all four tabs, which initViews binds together.
        if (tabHome == null) return;
        // E.g. (ctx, false, true, false, false) colours only Policy with colorPrimary and the
        // other three black.
        int selected = context.getResources().getColor(R.color.colorPrimary);
        int normal = context.getResources().getColor(R.color.black);
        tabHome.setTextColor(home ? selected : normal);
        tabPolicy.setTextColor(policy ? selected : normal);
        tabAccount.setTextColor(account ? selected : normal);
        tabHelp.setTextColor(help ? selected : normal);
    }

    /**
     * A plain message with an Ok button; nothing when there is no context or its activity is
     * closing (replies can arrive after the user has left).
     */
    public static void showAlertMsgDialog(Context context, String msg) {
        // The null listener on Ok only dismisses the dialog.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) return;
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.app_name))
                .setMessage(msg)
                .setPositiveButton("Ok", null)
                .show();
    }
}
