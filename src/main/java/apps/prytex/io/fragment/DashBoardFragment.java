/*
 * Android dashboard screen for a network security device: it shows the device's online state,
 * counts of blocked and observed alerts, and a horizontal list of connected hosts. Opening the
 * view starts a chain of server requests, and each reply's listener sends the next one: the
 * connected-devices dashboard, then alerts dashboard, contacted hosts, blocked alerts, pre-muted
 * alerts, and contacted hosts again. The listeners read results from static lists filled by the
 * parser classes and from the shared DMoatAlert.isDmoatOnline flag, and they redraw the cards. A
 * modal progress dialog is shown when the chain starts and is dismissed when the hosts arrive or
 * when the alerts request fails. Separately, a PubNub message on the user's netconfig channel can
 * replace the dashboard with a network configuration screen.
 */
package apps.prytex.io.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.AlertsMainActivity;
import apps.prytex.io.activity.ConnectedDeviceActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.adapter.ConnectedHostsSimplifiedAdapter;
import apps.prytex.io.model.ConnectedDeviceList;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.parser.AlertsDashboardParser;
import apps.prytex.io.parser.BandwidthDashboardParser;
import apps.prytex.io.parser.BlockedAlertParser;
import apps.prytex.io.parser.ConnectedDevicesParser;
import apps.prytex.io.parser.Pre_MutedAlertsParser;
import apps.prytex.io.pubnub.PubNubResult;
import apps.prytex.io.util.DeviceUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much of its state is public and static, so counters and flags outlive any one instance and are
 * shared with other screens until clearDashboardData resets them.
 */
public class DashBoardFragment extends PubNubBaseFragment {

    public static final String TAG = DashBoardFragment.class.getSimpleName();

    /**
     * Key for a mode value; MODE_P_AND_P and MODE_ADVANCE index the labels in modes, so 0 gives
     * "Plug & Play" and 1 gives "Advanced".
     */
    public static final String MODE = "mode";
    public static final int MODE_P_AND_P = 0;
    public static final int MODE_ADVANCE = 1;

    public static final String[] modes = {"Plug & Play", "Advanced"};

    public static boolean isPmodeOK = false, isAdvanceModeOK= false;

    private static DashBoardFragment mInstance;
    public static boolean isChartFromDashBoard = false;
    /**
     * Dashboard counters and readings kept across instances; clearDashboardData puts every one
     * back to zero.
     */
    public static int InfoAlertsCount=0;
    public static int BlockedAlertsCount=0;
    public static int FlowAlertsCount=0;
    public static int TemperatureValue=0;
    public static int HumidityValue=0;
    public static int AirQualityValue=0;
    public static int ConnectedDevicesCount=0;
    public static int AndroidDevicesCount=0;
    public static int MacDevicesCount=0;
    public static int WindowDevicesCount=0;
    public static int OtherDevicesCount=0;
    /**
     * Call-progress flags; in this class runMultipleAsyncTaskA sets isConnectedDevicesCall and the
     * pre-muted listener sets isAlertsCall, and clearDashboardData clears all four.
     */
    public static boolean isAlertsCall=false;
    public static boolean isConnectedDevicesCall=false;
    public static boolean isBandwidthCall=false;
    public static boolean isSensorsCall=false;

    /**
     * Besides zeroing the static fields, it empties the two lists owned by the bandwidth and
     * alerts parsers, so the next dashboard load starts from empty lists rather than appending to
     * old ones.
     */
    public static void clearDashboardData(){
        InfoAlertsCount=0;
        BlockedAlertsCount=0;
        FlowAlertsCount=0;
        TemperatureValue=0;
        HumidityValue=0;
        AirQualityValue=0;
        ConnectedDevicesCount=0;
        AndroidDevicesCount=0;
        MacDevicesCount=0;
        WindowDevicesCount=0;
        OtherDevicesCount=0;
        isAlertsCall = false;
        isConnectedDevicesCall = false;
        isBandwidthCall = false;
        isSensorsCall = false;
        BandwidthDashboardParser.listOfBandwidthForDashboard.clear();
        AlertsDashboardParser.listOfAllViewAlertsForDashboard.clear();
    }

    @Override
    public ArrayList<String> getChannels() {
        ArrayList<String> channels = new ArrayList<>();
        channels.add("netconfig_f"+ UserManager.getInstance().getLoggedInUser().nameSpace);
        return channels;
    }

    @Override
    public void onMessageReceived(String channel, PubNubResult pubNubResult) {

        // Messages that arrive while the fragment is detached have no activity to add a screen to,
        // so they are dropped.
        if(!isAdded())
            return;

        if(channel.equals("netconfig_f"+UserManager.getInstance().getLoggedInUser().nameSpace)){
            // Only a message on the netconfig channel whose alert carries request id -1 opens the
            // config screen; any other id on that channel is ignored.
            if(-1 == pubNubResult.mAlert.realmGet$request_id()){
                NetConfigFragment fragment = new NetConfigFragment();
                fragment.setData(pubNubResult.mAlert);
                // The bottom tabs are hidden before the config fragment is added without a tab
                // bar, so that screen takes the whole area.
                DashBoardActivity.llBottomTabs.setVisibility(View.GONE);
                getHelper().addFragmentwitoutTabbar(fragment, false, true);
            }
        }
    }

    /**
     * View references filled in initViews; the request listeners write to them, so they must be
     * bound before any reply arrives.
     */
    ImageView imgIcon,imgObservedEventAlerts,imgBlokedAlerts;
    Toolbar toolbar;
    TextView tvBlockedEvents,tvObservedEvents,tvDetailed,tvSimplified,tvConnectedDevice,tv_dmoat_online,tvDmoatStatusText2,tvNoNetworkEventData,tvNoConnectedDevice,tvNoBlockedEvent,tvBlockedEventsViewDetails,tvObservedEventsViewDetails,temperature,humidity,air_quality;
    LinearLayout llThreatBlocked,llObservedEvents;
    View view1;
    RelativeLayout rlBlockedAlerts,rlObservedEvents,rldmoatOnlineOffline,rlNewsFeed;
    Context mContext;
    /**
     * Created lazily by showProgressDialog and reused for every later show and dismiss.
     */
    private ProgressDialog dialog;
    SimpleDateFormat sdf;
    Calendar calendar;
    RecyclerView mRecyclerView;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static final String savedPauseTime="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Runs on each creation: it marks the dashboard as current, logs the screen to analytics,
         // enables FCM auto init, and clears the online flag.
         DashBoardActivity.isOnDashboardScreen=true;

         // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen((Activity) getContext(), "Dashboard", null /* class override */);

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // Resetting the flag makes the first draw in initViews take the offline branch; the alerts
        // listener redraws the status once the dashboard reply sets the flag.
        DMoatAlert.isDmoatOnline = false;
        pref = getContext().getSharedPreferences("AegisPref", Context.MODE_PRIVATE);
        DashBoardActivity.setBottomNavTextColors(getContext(), true, false, false, false);
        // appId is read once here and later passed to each device adapter.
        appId = pref.getString("app_id", "");
        // Stored in a static field so the host adapters and ConnectedDeviceActivity can compare
        // hosts against this phone's address.
        ConnectedDeviceActivity.DEVICE_IP = DeviceUtils.getIPAddress(true);
         }

    private final int last_mode_request_id = -1;
    private final String PARENTAL_CONTROL_TYPE_SELECTED = "";
    private final boolean isParentalControlEnabledFromServer = false;
    /*
     * Initialize all variables
     */
    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        // The first two requests of the chain receive this application context; later links pass
        // getActivity() and run only after an isAdded check.
        mContext=getActivity().getApplicationContext();
        DashBoardActivity.isOnDashboardScreen = true;
        pref = getContext().getSharedPreferences("AegisPref", Context.MODE_PRIVATE);
        isChartFromDashBoard = false;

        tv_dmoat_online = view.findViewById(R.id.tvDmoatStatus);
        imgIcon = view.findViewById(R.id.imgIcon);
        imgBlokedAlerts = view.findViewById(R.id.imgIcon2);
        imgObservedEventAlerts = view.findViewById(R.id.imgIcon3);
        tvBlockedEvents = view.findViewById(R.id.tvBlockedEvents);
        tvObservedEvents = view.findViewById(R.id.tvObservedEvents);
        tvDetailed = view.findViewById(R.id.tvDetailed);
        tvSimplified=view.findViewById(R.id.tvSimplified);

        tvConnectedDevice=view.findViewById(R.id.tvConnectedDevice);
        tvDmoatStatusText2=view.findViewById(R.id.tvDmoatStatusText2);
        tvNoNetworkEventData=view.findViewById(R.id.tvNoNetworkEventData);
        tvNoBlockedEvent=view.findViewById(R.id.tvNoBlockedEvent);

        tvNoConnectedDevice=view.findViewById(R.id.tvNoConnectedDevice);

        tvBlockedEventsViewDetails=view.findViewById(R.id.tvBlockedEventsViewDetails);
        tvObservedEventsViewDetails=view.findViewById(R.id.tvObservedEventsViewDetails);

        llThreatBlocked=view.findViewById(R.id.llThreatBlocked);
        llObservedEvents=view.findViewById(R.id.llObservedEvents);

        rlBlockedAlerts=view.findViewById(R.id.rlBlockedAlerts);
        rlObservedEvents=view.findViewById(R.id.rlObservedEvents);
        rldmoatOnlineOffline=view.findViewById(R.id.rldmoatOnlineOffline);

        rlNewsFeed=view.findViewById(R.id.rlNewsFeed);

        mRecyclerView = view.findViewById(R.id.rvConectedHost);
        view1 = view.findViewById(R.id.view1);
        toolbar = view.findViewById(R.id.toolbar_theme_one);

        DashBoardActivity.setBottomNavTextColors(getContext(), true, false, false, false);
        ((DashBoardActivity)getActivity()).setSupportActionBar(toolbar);
        DashBoardActivity.mTitle.setVisibility(View.VISIBLE);
        DashBoardActivity.imgTopLogo.setVisibility(View.GONE);

        // The toolbar title is set only when a user is logged in; otherwise it keeps whatever the
        // layout supplies.
        if(UserManager.getInstance().isUserLoggedIn())
            toolbar.setTitle(UserManager.getInstance().getLoggedInUser().name + "'s Prytex");

        // An exception thrown while starting the chain is logged, not rethrown, so the rest of
        // initViews still binds the status and the touch listeners.
        try {
            DashBoardActivity.setBottomNavTextColors(getContext(), true, false, false, false);
            runMultipleAsyncTaskA();

        }catch (Exception e){
            Log.e("DashboardApiException", e.toString());
        }

        // The home button reruns the whole request chain in place; the dialog reuse in
        // showProgressDialog keeps repeated taps from stacking dialogs.
        DashBoardActivity.btnHomeDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DashBoardActivity.setBottomNavTextColors(getContext(), true, false, false, false);
                    runMultipleAsyncTaskA();
                }catch (Exception e){
                    Log.e("DashboardApiException", e.toString());
                }
            }
        });
        // Initial status drawn from the shared flag before any reply; offline also hides the
        // second status line.
        if(DMoatAlert.isDmoatOnline){
            imgIcon.setImageResource(R.drawable.dmoat_simplfied);
        }else {
            imgIcon.setImageResource(R.drawable.dmoat_simplfied_offline);
            tvDmoatStatusText2.setVisibility(View.GONE);
            tv_dmoat_online.setText("Prytex is offline");
        }

        // Every touch listener returns true so the card keeps the gesture from ACTION_DOWN onward;
        // without consuming the down event it would never receive the ACTION_UP that liftedOn
        // checks.
        rlBlockedAlerts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both alert cards lead to the same alerts screen, and this screen's activity is
                // finished on the way.
                if (liftedOn(v, event)) AddActivityandRemoveIntentTransition(AlertsMainActivity.class);
                return true;
            }
        });

        rlObservedEvents.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (liftedOn(v, event)) AddActivityandRemoveIntentTransition(AlertsMainActivity.class);
                return true;
            }
        });

        rldmoatOnlineOffline.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the status card opens the connected-devices screen.
                if (liftedOn(v, event)) AddActivityandRemoveIntentTransition(ConnectedDeviceActivity.class);
                return true;
            }
        });
        rlNewsFeed.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The intent is limited to the Chrome package, so only that app can handle the
                // view request.
                if (!liftedOn(view, event)) return true;
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("https://www.schneier.com/"));
                sendIntent.setPackage("com.android.chrome");
                startActivity(sendIntent);
                return true;
            }
        });
    }

    /**
     * Whether the touch is a finger lifted over the card it went down on, as a tap. A scroll of the
     * dashboard takes the gesture over and sends the card a cancel instead.
     */
    private static boolean liftedOn(View v, MotionEvent event) {
        // Coordinates are relative to the view, so a lift counts only inside 0..width and
        // 0..height; with a 300 px wide card, an up at x 310 is outside and does nothing.
        return event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getY() >= 0
                && event.getX() < v.getWidth() && event.getY() < v.getHeight();
    }

    @Override
    public int getLayoutId() {
        // Picks the layout from the full display height in pixels: 1280 is under 1794 and gets the
        // small-screen layout, while 1920 gets the regular one.
        if(Resources.getSystem().getDisplayMetrics().heightPixels < 1794)
            return R.layout.dashboard_fragment_small_screen;
        else
            return R.layout.dashboard_fragment;
    }




    @Override
    public String getTitle() {
        // Same text as the toolbar title in initViews.
        return UserManager.getInstance().getLoggedInUser().name + "'s Prytex";
    }

    /*
     * show progress dialog
     */
    public void showProgressDialog(boolean show) {
        // Creating the dialog through ProgressDialog.show already displays it, and the extra
        // show() that follows is what redisplays an existing, dismissed dialog on later calls.
        if (show) {
            if (dialog == null) {
                dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
                // Not cancelable, so the user can't close it; only a listener or onDestroyView
                // dismisses it.
                dialog.setCancelable(false);
            }
            dialog.show();
        } else {
            // Dismiss keeps the instance, so the next show(true) reuses the same dialog.
            if (dialog != null)
                dialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // A reply that comes after this finds the fragment detached and leaves the dialog alone.
        showProgressDialog(false);
        super.onDestroyView();
    }

    /*
     * Starts the chain of dashboard requests
     */
    private void runMultipleAsyncTaskA(){
        // Entry point of the chain: the dialog goes up and the first request is sent; every later
        // link is started from the previous link's listener.
        isConnectedDevicesCall = true;
        showProgressDialog(true);
        Api.getConnectedDevicesDashboard(mContext, getParams(), connectedDeviceDashboardListner);
    }

    /*
     * async task listener
     */
    private final AsyncTaskListener connectedDeviceDashboardListner = new AsyncTaskListener() {
        @Override
        public void onComplete(final TaskResult result) {
            // Requests the alerts dashboard before the result code is read, so the chain goes on
            // whether or not this request succeeded.
            Log.d("AsyncTaskResponse", "response");
            Api.getAlertsDashboard(mContext, getParams(), alertListner);
            // Codes 200 and 2 are both handled as success here and in most of the following
            // listeners.
            if(result.code == 200 || result.code == 2){
                Log.d("AsyncTask", "success");
                // While the device is offline, both alert cards are replaced by the reconnect
                // message; any exception in drawing is logged and swallowed.
                try{if (!DMoatAlert.isDmoatOnline) {
                        tvNoBlockedEvent.setVisibility(View.VISIBLE);
                        llThreatBlocked.setVisibility(View.GONE);
                        tvNoBlockedEvent.setText("Reconnect Prytex to secure your network");
                        llObservedEvents.setVisibility(View.GONE);
                        view1.setVisibility(View.VISIBLE);
                        tvNoNetworkEventData.setVisibility(View.VISIBLE);
                        tvNoNetworkEventData.setText("Reconnect Prytex to secure your network");
                        }
                    }catch (Exception e){
                    Log.d("AsyncException", String.valueOf(e)); } }
            }
        };

    /*
     * async task listener
     */
    private final AsyncTaskListener conctedListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            // A reply that comes after the dashboard was left ends the chain: no host to draw on.
            if (!isAdded()) return;
            // Dismisses the dialog as soon as the hosts reply arrives, although blocked and
            // pre-muted alerts are still loading behind the drawn screen.
            showProgressDialog(false);
            if (result.code == 200 || result.code == 2) {
                // The blocked-alerts link starts only on success, so a failed hosts request ends
                // the chain here.
                Api.getBlockedAlerts(getActivity(), getParams(), blockedAlertsListener);
                // If the parser reports no list received, nothing about devices is drawn, and the
                // previous content stays as it was.
                if (ConnectedDevicesParser.isDevicesListReceived) {
                    if (ConnectedDevicesParser.listOfConnetcedDevice.size() > 0) {
                        tvNoConnectedDevice.setVisibility(View.GONE);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                        mRecyclerView.setLayoutManager(linearLayoutManager);
                        // Each reply builds a new adapter over the parser's shared list, with an
                        // empty second list and this phone's address.
                        ConnectedHostsSimplifiedAdapter mDeviceListAdapter = new ConnectedHostsSimplifiedAdapter(getActivity(), ConnectedDevicesParser.listOfConnetcedDevice, new ArrayList<>(), mAlertSelectedListener, appId, ConnectedDeviceActivity.DEVICE_IP);
                        mRecyclerView.setAdapter(mDeviceListAdapter);
                        // The count is padded to two digits: 7 hosts shows "07", 12 shows "12".
                        if (ConnectedDevicesParser.listOfConnetcedDevice.size() > 9)
                            tvConnectedDevice.setText(String.valueOf(ConnectedDevicesParser.listOfConnetcedDevice.size()));
                        else tvConnectedDevice.setText("0" + ConnectedDevicesParser.listOfConnetcedDevice.size());
                    } else {
                        tvNoConnectedDevice.setVisibility(View.VISIBLE);
                        DashBoardActivity.showAlertMsgDialog(getActivity(), getResources().getString(R.string.no_connected_devices));
                    }
                }
            } else if (result.code == 503) {
                DashBoardActivity.showAlertMsgDialog(getActivity(), result.message);
            } else if (result.code == 409) {
                DashBoardActivity.showAlertMsgDialog(getActivity(), result.message);
            } else {
                tvNoConnectedDevice.setVisibility(View.VISIBLE);
                DashBoardActivity.showAlertMsgDialog(getActivity(), getResources().getString(R.string.no_connected_devices));
            }
        }
    };

    /**
     * on device selected
     */
    private final ConnectedHostsSimplifiedAdapter.OnAlertSelectedListener mAlertSelectedListener = new ConnectedHostsSimplifiedAdapter.OnAlertSelectedListener() {
        @Override
        public void onAlertSelected(ConnectedDeviceList hosts, int position, boolean isProtectedMode, boolean isPauseInternetEnabled) {
            // Any device tap leaves the dashboard for the device list; the host, position and mode
            // arguments are not used.
            AddActivityandRemoveIntentTransition(ConnectedDeviceActivity.class);
        }
    };

    /**
     * opens the given activity without animation and finishes the current one
     *
     * @param toActivity activity class to open
     */
    private void AddActivityandRemoveIntentTransition(Class toActivity) {
        // Opens the target with request code 0 and no animation, then finishes the hosting
        // activity, so back navigation does not return to this dashboard.
        Intent i = new Intent(getActivity(), toActivity);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(i, 0);
        // Called right after the start so that the transition between the two activities has no
        // animation.
        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
    }

    /*
     * async task listener
     */
    private final AsyncTaskListener conctedListener2 = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            // Last link of the chain: it draws the hosts like conctedListener but requests nothing
            // further.
            if (!isAdded()) return;
            showProgressDialog(false);
            if (result.code == 200 || result.code == 2) {
                // Unlike conctedListener, a reply whose list was not received also shows the
                // no-devices message.
                if (ConnectedDevicesParser.isDevicesListReceived) {
                    if (ConnectedDevicesParser.listOfConnetcedDevice.size() > 0) {
                        tvNoConnectedDevice.setVisibility(View.GONE);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                        mRecyclerView.setLayoutManager(linearLayoutManager);
                        ConnectedHostsSimplifiedAdapter mDeviceListAdapter = new ConnectedHostsSimplifiedAdapter(getActivity(), ConnectedDevicesParser.listOfConnetcedDevice, new ArrayList<>(), mAlertSelectedListener, appId, ConnectedDeviceActivity.DEVICE_IP);
                        mRecyclerView.setAdapter(mDeviceListAdapter);
                        if (ConnectedDevicesParser.listOfConnetcedDevice.size() > 9)
                            tvConnectedDevice.setText(String.valueOf(ConnectedDevicesParser.listOfConnetcedDevice.size()));
                        else tvConnectedDevice.setText("0" + ConnectedDevicesParser.listOfConnetcedDevice.size());
                    } else {
                        tvNoConnectedDevice.setVisibility(View.VISIBLE);
                        DashBoardActivity.showAlertMsgDialog(getActivity(), getResources().getString(R.string.no_connected_devices));
                    }
                } else {
                    tvNoConnectedDevice.setVisibility(View.VISIBLE);
                    DashBoardActivity.showAlertMsgDialog(getActivity(), getResources().getString(R.string.no_connected_devices));
                }
            } else if (result.code == 503) {
                DashBoardActivity.showAlertMsgDialog(getActivity(), result.message);
            } else if (result.code == 409) {
                DashBoardActivity.showAlertMsgDialog(getActivity(), result.message);
            }
        }
    };

    /*
     * async task listener
     */
    private final AsyncTaskListener listenerPREMUTED  = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            if (!isAdded()) return;
            // Only code 200 continues; code 2 or any failure stops the chain and leaves the
            // observed-events card as it was.
            if (result.code == 200) {
                // Marks the alerts part of the load as done and starts the final hosts request.
                DashBoardFragment.isAlertsCall = true;
                Api.getContactedHosts(getActivity(), getParams(), conctedListener2);
                // The separator is hidden here and shown again only in the offline branch below.
                view1.setVisibility(View.GONE);
                rlObservedEvents.setBackgroundColor(getResources().getColor(R.color.background_nested_card_color));
                if (Pre_MutedAlertsParser.listOfPreMutedAlerts.size() > 0) {
                    // Shows the unpadded count, so 3 pre-muted alerts shows "3", unlike the
                    // two-digit device count.
                    tvObservedEvents.setText(String.valueOf(Pre_MutedAlertsParser.listOfPreMutedAlerts.size()));
                    llObservedEvents.setVisibility(View.VISIBLE);
                    tvNoNetworkEventData.setVisibility(View.GONE);
                }else{
                    llObservedEvents.setVisibility(View.GONE);
                    tvNoNetworkEventData.setVisibility(View.VISIBLE);
                }if(!DMoatAlert.isDmoatOnline){
                    rlObservedEvents.setBackgroundColor(getResources().getColor(R.color.background_color));
                    llObservedEvents.setVisibility(View.GONE);
                    view1.setVisibility(View.VISIBLE);
                    tvNoNetworkEventData.setVisibility(View.VISIBLE);
                    tvNoNetworkEventData.setText("Reconnect Prytex to secure your network");
                }
            } // end if code 200

        } // end onComplete
    };

    /*
    * async task listener
    */
    private final AsyncTaskListener blockedAlertsListener  = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            if (!isAdded()) return;
            if (result.code == 200 || result.code == 2) {
                // The pre-muted request is sent before drawing, so the next link runs even if
                // drawing this card fails.
                Api.getPreMutedAlerts(getActivity(), getParams(), listenerPREMUTED);

                rlBlockedAlerts.setBackgroundColor(getResources().getColor(R.color.background_nested_card_color));
                // Blocked count comes from the parser's muted-blocked list; an empty list shows
                // the no-blocked-events text in place of the count.
                if (BlockedAlertParser.listOfMutedBlockedAlerts.size() > 0) {
                    tvBlockedEvents.setText(String.valueOf(BlockedAlertParser.listOfMutedBlockedAlerts.size()));
                    tvNoBlockedEvent.setVisibility(View.GONE);
                    llThreatBlocked.setVisibility(View.VISIBLE);
                } else {
                    tvNoBlockedEvent.setVisibility(View.VISIBLE);
                    llThreatBlocked.setVisibility(View.GONE);
                }
                // As with observed events, offline overrides whatever the count branch drew.
                if(!DMoatAlert.isDmoatOnline){
                    rlBlockedAlerts.setBackgroundColor(getResources().getColor(R.color.background_color));
                    tvNoBlockedEvent.setVisibility(View.VISIBLE);
                    llThreatBlocked.setVisibility(View.GONE);
                    tvNoBlockedEvent.setText("Reconnect Prytex to secure your network");
                }
            }

        } // end onComplete
    };

    /*
     * async task listener
     */
    private final AsyncTaskListener alertListner = new AsyncTaskListener() {

        @Override
        public void onComplete(TaskResult result) {
            Log.d("AsyncTaskResponse", "response");
            // The detach check comes after the log, so a late reply is still logged but changes
            // nothing.
            if (!isAdded()) return;
            if(result.code == 200 || result.code == 2){
                Log.d("AsyncTask", "success");
                // On success the chain moves to contacted hosts, whose listener dismisses the
                // dialog.
                Api.getContactedHosts(getActivity(), getParams(), conctedListener);
                // The status card is redrawn from the flag that the dashboard reply set; online
                // restores the colored icons on all three cards.
                try{if (DMoatAlert.isDmoatOnline) {
                    imgIcon.setImageResource(R.drawable.dmoat_simplfied);
                    imgObservedEventAlerts.setImageResource(R.drawable.networkevent);
                    imgBlokedAlerts.setImageResource(R.drawable.blocked_alerts);
                    tvDmoatStatusText2.setVisibility(View.VISIBLE);
                    tv_dmoat_online.setText("Prytex");
                }else{
                    imgIcon.setImageResource(R.drawable.dmoat_simplfied_offline);
                    tvDmoatStatusText2.setVisibility(View.GONE);
                    tv_dmoat_online.setText("Prytex is offline");
                }
                }catch (Exception e){
                    Log.d("AsyncException", String.valueOf(e)); } }
            // Any other code ends the chain here, so the dialog is dismissed.
            else showProgressDialog(false);
        }
    };

    /*
     * add request params
     */
    private JSONObject getParams() {
        // Builds a new body on each call, so each request in the chain gets its own id from
        // Aegis.getNewRequestId.
        JSONObject params = new JSONObject();
        try {
            params.put("app_id", pref.getString("app_id", ""));
            params.put("request_id", Aegis.getNewRequestId());
            params.put("token", UserManager.getInstance().getLoggedInUser().token);
            params.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            params.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /*
     * request params for pausing internet or parental control
     */
    private JSONObject getPauseInternetParams(String type, Boolean isParentalControl) {
        // Epoch seconds, obtained by integer division of milliseconds; for example, 5,250 ms
        // becomes 5. Calendar millis are counted from the epoch whatever the zone.
        long eveSec = Calendar.getInstance(TimeZone.getTimeZone("utc")).getTimeInMillis() / 1000L;
        JSONObject params = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            params.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            params.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            params.put("request_id", Aegis.getNewRequestId());
            params.put("app_id", pref.getString("app_id", ""));
            params.put("token", UserManager.getInstance().getLoggedInUser().token);
            // Parental control sends id "parental_control" with an empty type and no time; the
            // pause case sends the given type and the current seconds as a string.
            if (isParentalControl) {
                data.put("id", "parental_control");
                data.put("type", "");
            } else {
                data.put("id", "pause");
                data.put("type", type);
                data.put("eve_sec", String.valueOf(eveSec));
            }
            params.put("data", data);
            Log.d("pauseInternetParams", String.valueOf(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Filled from preferences in onCreate and handed to each ConnectedHostsSimplifiedAdapter built
     * by the host listeners.
     */
    private String appId = "";
}
