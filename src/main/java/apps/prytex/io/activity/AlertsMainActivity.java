/*
 * Hosts the alerts screen. Three tabs (new alerts, blocked events, observed events) drive an
 * AlertsPagerAdapter inside a ViewPager. A custom header recolors its heading texts and underline
 * views to match the selected tab, and a bottom bar leads to the dashboard, policies, profile and
 * support chat. Many fields are static, including the tab layout, header images, first-call flags
 * and filter counts, so other screens can read or change them directly. onCreate sets every
 * first-call flag to true, and selecting a tab clears only that tab's flag.
 */
package apps.prytex.io.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import apps.prytex.io.R;
import apps.prytex.io.fragment.AlertsTabs.AlertsPagerAdapter;
import apps.prytex.io.fragment.Policy.PoliciesMainFragment;
import apps.prytex.io.fragment.ProfileFragment;
import apps.prytex.io.model.UserManager;

import com.google.android.material.tabs.TabLayout;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.PreChatForm;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import java.util.ArrayList;
import java.util.List;

public class AlertsMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static and final: the list reference is fixed, but its contents are shared and can change
     * across every instance.
     */
    public static final List<String> alertfilterItems = new ArrayList<>();
    public static String usernameSpacePN = "";
    public static ImageView backimage, imgInfoBtn;
    /**
     * Each flag is set true in onCreate. The three tab flags are cleared when their tab is
     * selected; isFirstCallMutedAlerts has no tab here and is only ever set true in this class.
     */
    public static boolean isFirstCallViewAlerts, isFirstCallBlockedAlerts, isFirstCallMutedAlerts, isFirstCallPreMutedAlerts;
    /**
     * Starts true and is set false when the Help button opens the support chat.
     */
    public static boolean isOnDashboardScreen = true;
    public static int filterCountAlerts, filterCountBlocked, filterCountMuted;
    public static TabLayout tabLayout;
    private final int[] tabIcons = {
            R.drawable.alert,
            R.drawable.blocked_alerts_icon,
            R.drawable.muted_alert_icon
    };
    private ViewPager viewPager;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private TextView tvViewAlertHeading, tvBlockedHeading, tvPreMutedHeading;
    private TextView tvViewAlertCount, tvBlockedCount, tvPreMutedCount;
    private TextView vViewAlerts, vBlockedAlerts, vPreMutedAlerts;
    /**
     * Created on the first showProgressDialog(true) call and reused after that.
     */
    private ProgressDialog dialog;
    private Context mContext;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The base class setup runs first, so inherited state is ready before this screen binds
        // its views.
        super.initViews(savedInstanceState);

        mContext = this;

        // All four bottom-nav flags are false, so no bottom item is marked while this screen is
        // showing. The flag order is home, policies, account, help, as the button handlers below
        // show.
        DashBoardActivity.setBottomNavTextColors(this, false, false, false, false);

        // Empties the alert list shared through AuthenticationActivity before the tab fragments
        // are created.
        AuthenticationActivity.alertsList.clear();


        tabLayout = findViewById(R.id.tab_layout);
        backimage = findViewById(R.id.img_back);
        imgInfoBtn = findViewById(R.id.img_info);
        tvViewAlertHeading = findViewById(R.id.tvViewAlertsHeading);
        tvBlockedHeading = findViewById(R.id.tvBlockedheading);
        tvPreMutedHeading = findViewById(R.id.tvPreMutedHeading);
        tvViewAlertCount = findViewById(R.id.tvViewAlertsCount);
        tvBlockedCount = findViewById(R.id.tvBlockedCount);
        tvPreMutedCount = findViewById(R.id.tvPreMutedCount);
        vViewAlerts = findViewById(R.id.vAllAlerts);
        vBlockedAlerts = findViewById(R.id.vBlockedAlerts);
        vPreMutedAlerts = findViewById(R.id.vPreMutedAlerts);

        // The order in which tabs are added fixes positions 0, 1 and 2, which onTabSelected and
        // the pager adapter both rely on.
        tabLayout.addTab(tabLayout.newTab().setText("New Alerts"));
        tabLayout.addTab(tabLayout.newTab().setText("Blocked Events"));
        tabLayout.addTab(tabLayout.newTab().setText("Observed Events"));

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        viewPager = findViewById(R.id.pager);
        // The adapter gets the tab count, 3 here, so pages and tabs line up one-to-one by
        // position.
        AlertsPagerAdapter adapter = new AlertsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), 0, mContext);
        // A limit of 3 keeps up to three pages alive on each side of the current one, so with only
        // three pages none is destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);

        // Swipes move the tab indicator. The tab listener below handles the other direction, so
        // tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Position 0 highlights the first heading and 1 the blocked heading; any other
                // position, which here means 2, highlights the pre-muted heading. The muted branch
                // of changeTopNavBarSelection is never chosen from this listener. Each branch also
                // clears the first-call flag for the tab just visited.
                if (tab.getPosition() == 0) {
                    changeTopNavBarSelection(true, false, false, false);
                    isFirstCallViewAlerts = false;
                    Log.d("Tab", "view alerts TAB selsected");
                } else {
                    if (tab.getPosition() == 1) {
                        changeTopNavBarSelection(false, true, false, false);
                        isFirstCallBlockedAlerts = false;
                        Log.d("Tab", "blocked alerts TAB selsected");
                    } else {
                        changeTopNavBarSelection(false, false, false, true);
                        isFirstCallPreMutedAlerts = false;
                        Log.d("Tab", "pre-muted TAB selsected");

                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        backimage.setOnClickListener(this);
        imgInfoBtn.setOnClickListener(this);
        overFlowMenu();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Flags are reset on every creation, so a new instance treats each tab as not yet visited.
        isFirstCallViewAlerts = true;
        isFirstCallBlockedAlerts = true;
        isFirstCallMutedAlerts = true;
        isFirstCallPreMutedAlerts = true;

    }

    /**
     * Shows a non-cancelable, indeterminate dialog that is built once from mContext and then
     * reused. Hiding only dismisses it and keeps the instance for the next show; a hide before any
     * show does nothing.
     */
    @Override
    public void showProgressDialog(boolean isShow) {
        if (isShow) {
            if (dialog == null) {
                dialog = ProgressDialog.show(mContext, "", "Please wait...", true);
                dialog.setCancelable(false);
            }
            dialog.show();
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Only the first true flag counts, checked in the order all, blocked, muted, pre-muted. The
     * chosen heading and its underline turn white, and the others go light grey text on a
     * colorPrimary underline. The muted case greys every heading and leaves nothing highlighted;
     * all flags false leaves the colors as they were.
     */
    private void changeTopNavBarSelection(boolean allSelected, boolean blockSelected, boolean mutedSelected, boolean preMutedSelected) {

        if (allSelected) {
            tvViewAlertHeading.setTextColor(getResources().getColor(R.color.white));
            tvBlockedHeading.setTextColor(getResources().getColor(R.color.light_grey));
            tvPreMutedHeading.setTextColor(getResources().getColor(R.color.light_grey));
            vViewAlerts.setBackgroundColor(getResources().getColor(R.color.white));
            vBlockedAlerts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            vPreMutedAlerts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        } else if (blockSelected) {
            tvBlockedHeading.setTextColor(getResources().getColor(R.color.white));
            tvViewAlertHeading.setTextColor(getResources().getColor(R.color.light_grey));
            tvPreMutedHeading.setTextColor(getResources().getColor(R.color.light_grey));
            vViewAlerts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            vBlockedAlerts.setBackgroundColor(getResources().getColor(R.color.white));
            vPreMutedAlerts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else if (mutedSelected) {
            tvViewAlertHeading.setTextColor(getResources().getColor(R.color.light_grey));
            tvBlockedHeading.setTextColor(getResources().getColor(R.color.light_grey));
            tvPreMutedHeading.setTextColor(getResources().getColor(R.color.light_grey));
            vViewAlerts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            vBlockedAlerts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            vPreMutedAlerts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        } else if (preMutedSelected) {
            tvPreMutedHeading.setTextColor(getResources().getColor(R.color.white));
            tvViewAlertHeading.setTextColor(getResources().getColor(R.color.light_grey));
            tvBlockedHeading.setTextColor(getResources().getColor(R.color.light_grey));
            vViewAlerts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            vBlockedAlerts.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            vPreMutedAlerts.setBackgroundColor(getResources().getColor(R.color.white));

        }


    }

    /**
     * Wires the bottom navigation. Home and Policies act only when
     * UserManager.checkPauseInternetTimeStatus() returns true, while Account and Help always act.
     * Each handler sets the bottom-nav highlight before navigating.
     */
    private void overFlowMenu() {
        findViewById(R.id.btnHomeDashbaord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (UserManager.checkPauseInternetTimeStatus()) {
                    DashBoardActivity.setBottomNavTextColors(getApplicationContext(), true, false, false, false);
                    // Home leaves this activity for a new DashBoardActivity, while Policies and
                    // Account open as fragments inside this one.
                    Intent i = new Intent(AlertsMainActivity.this, DashBoardActivity.class);
                    startActivity(i);
                }
            }
        });

        findViewById(R.id.btnPolicyDashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (UserManager.checkPauseInternetTimeStatus()) {
                    DashBoardActivity.setBottomNavTextColors(getApplicationContext(), false, true, false, false);
                    // Policies replaces the current fragment, whereas Account below is added on
                    // top of it.
                    replaceFragment(new PoliciesMainFragment(), true, true);
                }
            }
        });

        findViewById(R.id.btnAccountDashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DashBoardActivity.setBottomNavTextColors(getApplicationContext(), false, false, true, false);
                addFragment(new ProfileFragment(), true, true);
            }
        });

        findViewById(R.id.btnHelpDashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashBoardActivity.setBottomNavTextColors(getApplicationContext(), false, false, false, true);
                // Cleared before the chat screen opens, so other code can tell the user left the
                // dashboard for support.
                isOnDashboardScreen = false;
                openSupportConversation();

            }
        });

    }

    /**
     * Starts a support chat in the "Support" department. If the logged-in user has no nameSpace,
     * the pre-chat form requires name, email, phone and department, and the message is optional.
     * Otherwise the visitor's name and email are preset from the user, no phone number is asked,
     * and the message becomes required.
     */
    private void openSupportConversation() {

        if (UserManager.getInstance().getLoggedInUser().nameSpace == null) {
            final PreChatForm preChatForm = new PreChatForm.Builder()
                    .name(PreChatForm.Field.REQUIRED_EDITABLE)
                    .email(PreChatForm.Field.REQUIRED_EDITABLE)
                    .phoneNumber(PreChatForm.Field.REQUIRED_EDITABLE)
                    .department(PreChatForm.Field.REQUIRED_EDITABLE)
                    .message(PreChatForm.Field.OPTIONAL_EDITABLE)
                    .build();
            final ZopimChat.SessionConfig session = new ZopimChat.SessionConfig()
                    .preChatForm(preChatForm)
                    .department("Support");

            ZopimChatActivity.startActivity(getApplicationContext(), session);
            ZopimChat.trackEvent("Started chat with pre-set visitor information");

        } else {

            // Prefills the chat visitor with the stored email and name; the form's name and email
            // fields stay editable, so the user can still correct them.
            ZopimChat.setVisitorInfo(new VisitorInfo.Builder()
                    .email(UserManager.getInstance().getLoggedInUser().email)
                    .name(UserManager.getInstance().getLoggedInUser().name)
                    .build());
            final PreChatForm preChatForm = new PreChatForm.Builder()
                    .name(PreChatForm.Field.REQUIRED_EDITABLE)
                    .email(PreChatForm.Field.REQUIRED_EDITABLE)
                    .phoneNumber(PreChatForm.Field.NOT_REQUIRED)
                    .department(PreChatForm.Field.REQUIRED_EDITABLE)
                    .message(PreChatForm.Field.REQUIRED_EDITABLE)
                    .build();
            final ZopimChat.SessionConfig session = new ZopimChat.SessionConfig()
                    .preChatForm(preChatForm)
                    .department("Support");

            ZopimChatActivity.startActivity(getApplicationContext(), session);
            ZopimChat.trackEvent("Started chat with pre-set visitor information");
        }

    }

    @Override
    public void onClick(View view) {

        // The back image goes through onBackPressed below, so both back paths share one behavior.
        if (view.getId() == R.id.img_back) {

            onBackPressed();

        } else if (view.getId() == R.id.img_info) {
            // The info icon opens a dialog with this screen's help text, taken from string
            // resources.
            screenInfoDialog(getResources().getString(R.string.viewAlerts_screen_txt));
        }
    }

    /**
     * Replaces the platform default, so every back action goes through BaseActivity's
     * backButoonPressed.
     */
    @Override
    public void onBackPressed() {
        backButoonPressed();
    }

    /**
     * Supplies this activity's layout, and every view id bound in initViews and overFlowMenu must
     * exist in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_alerts_main;
    }

}
