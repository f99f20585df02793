/*
 * Shows server-fetched alerts in a RecyclerView, narrows them by alert source through a spinner,
 * and opens an action sheet for a tapped alert; the chosen action is posted back through the
 * adapter. initViews either reuses the static list in ViewAlersParser or, on a first visit or when
 * that list is empty, shows a blocking progress dialog and calls Api.getViewAlerts. The reply
 * reaches listener, which rebuilds the adapter and sets the first tab's count. Filtering,
 * reloading and swipe refresh all read that same static list, so each shows whatever it holds at
 * that moment. Static flags here and on AlertsMainActivity and DashBoardActivity carry screen
 * state between components.
 */
package apps.prytex.io.fragment.AlertsTabs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.AlertsMainActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.adapter.ViewAlertsAdapter;
import apps.prytex.io.db.PubNubDBReceiver;
import apps.prytex.io.fragment.AlertActionsFragment;
import apps.prytex.io.fragment.ChooseFilterFragment;
import apps.prytex.io.fragment.PubNubBaseFragment;
import apps.prytex.io.model.AlertAction;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.MutedBlockedAlertsModel;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.parser.ViewAlersParser;
import apps.prytex.io.pubnub.PubNubResult;
import apps.prytex.io.util.GeneralUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscribes, through the PubNub base class, to the channel named by getChannels and renders
 * alerts of type MutedBlockedAlertsModel taken from the parser's shared list.
 */
public class ViewAlertsAdvancedFragment extends PubNubBaseFragment {
    RecyclerView mRecyclerView;
    List<DMoatAlert> mData = null;
    ArrayList<DMoatAlert> sortedList = null;
    ViewAlertsAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    private ChooseFilterFragment.FilterType mFilter;
    TextView selectedFilterTitle;
    LinearLayout llViewAlert;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ChooseFilterFragment.FilterType typeFilter;
    private Context context;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private MaterialSpinner spinner;
    String appID="";
    ProgressDialog dialog;
    /**
     * True from onCreate until onDestroy, so code outside this fragment can tell whether the
     * alerts screen is live.
     */
    public static boolean isViewingAlerts;
    public static boolean isSuccesAlertResponse;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerViewswip;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view exists, so the flag covers the fragment's whole lifetime and not
        // just the time its views are shown.
        isViewingAlerts = true;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // The cast requires the fragment's context to be an Activity, which holds once the
        // fragment is attached to its host activity.
        mFirebaseAnalytics.setCurrentScreen((Activity) getContext(), "view_alerts", null /* class override */);
    }

    // Initialization of all UI components
    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        pref = getContext().getSharedPreferences("AegisPref", Context.MODE_PRIVATE);
        // Read once here and handed to every adapter this fragment builds; the action callback
        // reads the preference again at tap time.
        appID = pref.getString("app_id", "");
        context = getContext();
        AlertsMainActivity.alertfilterItems.add("All");
        AlertsMainActivity.alertfilterItems.add("Muted");
        AlertsMainActivity.alertfilterItems.add("Devices");
        selectedFilterTitle = view.findViewById(R.id.selected_type);
        llViewAlert = view.findViewById(R.id.llViewAlerts);
        spinner = view.findViewById(R.id.spinner);
        // Initialization of UI components
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        view.findViewById(R.id.alert_type_dropdown).setVisibility(View.GONE);
        // Marks the dashboard as no longer current and clears the grouped status bar notification,
        // since the user is now looking at the alerts.
        DashBoardActivity.imgInfoBtn.setVisibility(View.VISIBLE);
        DashBoardActivity.isOnDashboardScreen = false;
        PubNubDBReceiver.removeNotificaitonFromStatusBar(getActivity().getApplicationContext(), PubNubDBReceiver.GROUP_NOTIFICATION_ID);

        mRecyclerView.setOnTouchListener(new RecyclerView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Uses the cached list only after the first visit and only when it holds at least one
        // alert; an empty cache falls through to a fresh request.
        if(!AlertsMainActivity.isFirstCallViewAlerts && ViewAlersParser.listOfAllViewAlerts.size() >= 1) {
            if(ViewAlersParser.listOfAllViewAlerts.size() > 0) {
                loadDataInAdapter(ViewAlersParser.listOfAllViewAlerts);
            } else {
                getParentView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);
            }
        } else {
            // The dialog is raised before the request so the listener's dismiss always has a
            // dialog to close.
            showProgressDialog(true);
            Api.getViewAlerts(getActivity(), getRequestParams(), listener);
            // Cleared right after the request goes out, so later visits reuse the cached list
            // instead of fetching again.
            AlertsMainActivity.isFirstCallViewAlerts = false;
        }

        // Each pick rebuilds the adapter from the shared list through updateAlertsFilter; the
        // labels here must match those checked in that method.
        spinner.setItems("All Alerts", "New Host", "Prytex Info");
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                updateAlertsFilter(item);
            }
        });
        mRecyclerViewswip = view.findViewById(R.id.recycler_viewswip);
        mSwipeRefreshLayout = view.findViewById(R.id.cnctdhosts_swipe_refresh_layout);
        mRecyclerViewswip.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The second list stays hidden at start and is hidden again on every swipe refresh.
        mRecyclerViewswip.setVisibility(View.GONE);
        // When offline only a message dialog is added; the cached list or the pending request set
        // up above are left as they are.
        if (GeneralUtils.isConnected(getActivity())) {
            spinner.setSelectedIndex(0);
        } else {
            DashBoardActivity.showAlertMsgDialog(getActivity(), getResources().getString(R.string.internet_connection));
        }
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh hides the second list, issues a new request, then moves the spinner back
                // to its first item, "All Alerts".
                mRecyclerViewswip.setVisibility(View.GONE);
                refreshContent();
                spinner.setSelectedIndex(0);
            }
        });
    }

    @Override
    public void onDestroy() {
        isViewingAlerts = false;
        // A reply that comes after this no longer dismisses the dialog (the listener drops it).
        showProgressDialog(false);
        super.onDestroy();
    }

    /**
     * Creates the dialog lazily on first use and reuses the same instance afterwards; it cannot be
     * cancelled by the user, so only a later call with false dismisses it.
     */
    public void showProgressDialog(boolean shouldShow) {
        if (shouldShow) {
            if (dialog == null) {
                dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
                dialog.setCancelable(false);
            }
            dialog.show();
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
    /**
     * Handles every reply from Api.getViewAlerts, both the first load and swipe refreshes; the
     * isAdded check stops it from touching views or resources once the fragment is detached.
     */
    final AsyncTaskListener listener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            if (!isAdded()) {
                return;
            }
            showProgressDialog(false);
            // Resets the tab to zero first, so every error path leaves "New Alerts (0)" showing.
            AlertsMainActivity.tabLayout.getTabAt(0).setText("New Alerts (" + "0" +")");
            if (result.code == 200) {
                // A 200 reply can still mean no alerts; this message shows the empty label and
                // leaves the count at zero.
                if (result.message.equalsIgnoreCase("No data detected")) {
                    getParentView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);
                } else {
                    // The count comes from the parser's list, so with three parsed alerts the tab
                    // reads "New Alerts (3)".
                    AlertsMainActivity.tabLayout.getTabAt(0).setText("New Alerts (" + ViewAlersParser.listOfAllViewAlerts.size() +")");
                    if(ViewAlersParser.listOfAllViewAlerts.size() > 0) {
                        getParentView().findViewById(R.id.error_label).setVisibility(View.GONE);
                        loadDataInAdapter(ViewAlersParser.listOfAllViewAlerts);
                    } else {
                        getParentView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);
                    }
                }
            } else if (result.code == 503){
                getParentView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);
                DashBoardActivity.showAlertMsgDialog(getContext(),result.message);
            } else if (result.code == 409) {
                getParentView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);
                DashBoardActivity.showAlertMsgDialog(getContext(),result.message);
            }else {
                getParentView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public ArrayList<String> getChannels() {
        ArrayList<String> channels = new ArrayList<>();
        // One channel per user, for example namespace "abc" yields "info_fabc".
        channels.add("info_f" + UserManager.getInstance().getLoggedInUser().nameSpace);
        return channels;
    }

    // As soon a data comes on the listening channel, this method is called
    @Override
    public void onMessageReceived(final String channel, final PubNubResult result) {
        // Only delegates to the base class; incoming messages do not change the list shown here.
        super.onMessageReceived(channel, result);
    }


    /**
     * Builds the body for the alerts request from the logged-in user's namespace, postkey and
     * token, a fresh request id and the stored app id. A JSONException is only printed, so the
     * caller can receive an object with some fields missing.
     */
    private JSONObject getRequestParams() {
        JSONObject requestParams = new JSONObject();
        try {
            final String nameSpace = UserManager.getInstance().getLoggedInUser().nameSpace;
            final String postKey = UserManager.getInstance().getLoggedInUser().postKey;
            requestParams.put("namespace",nameSpace);
            requestParams.put("postkey",postKey);
            requestParams.put("request_id",Aegis.getNewRequestId());
            requestParams.put("app_id",pref.getString("app_id", ""));
            requestParams.put("token", UserManager.getInstance().getLoggedInUser().token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestParams;
    }

   /**
    * Rebuilds the adapter from a subset of the shared list. Each label is tied to one input_src
    * value, compared case-insensitively: "New Host" to cnctdhost, "Prytex Info" to info, "Blocked
    * IP Adresses" to blockips, "Network Alert" to ids, "Devices Alerts" to flow; "All Alerts"
    * keeps every entry. A label with no branch produces an empty list.
    */
   private void updateAlertsFilter(String selectedFilter) {
        ArrayList<MutedBlockedAlertsModel> filterList = new ArrayList<>(); // get alerts based on selectedFilter field
        for(int i = 0 ; i< ViewAlersParser.listOfAllViewAlerts.size(); i++) {
            if(selectedFilter == "New Host") {
                if(ViewAlersParser.listOfAllViewAlerts.get(i).getInput_src().equalsIgnoreCase("cnctdhost")) {
                filterList.add(ViewAlersParser.listOfAllViewAlerts.get(i));
            }} else if (selectedFilter == "Prytex Info") {
                if(ViewAlersParser.listOfAllViewAlerts.get(i).getInput_src().equalsIgnoreCase("info")){
                filterList.add(ViewAlersParser.listOfAllViewAlerts.get(i));
            }} else if (selectedFilter == "Blocked IP Adresses") {
                if(ViewAlersParser.listOfAllViewAlerts.get(i).getInput_src().equalsIgnoreCase("blockips")){
                filterList.add(ViewAlersParser.listOfAllViewAlerts.get(i));
            }} else if (selectedFilter == "Network Alert") {
                if(ViewAlersParser.listOfAllViewAlerts.get(i).getInput_src().equalsIgnoreCase("ids")){
                    filterList.add(ViewAlersParser.listOfAllViewAlerts.get(i));
                }} else if (selectedFilter == "Devices Alerts") {
                if(ViewAlersParser.listOfAllViewAlerts.get(i).getInput_src().equalsIgnoreCase("flow")){
                    filterList.add(ViewAlersParser.listOfAllViewAlerts.get(i));
                }} else if (selectedFilter == "All Alerts") {
                    filterList.add(ViewAlersParser.listOfAllViewAlerts.get(i));
            }
        }
       // The activity reads this count; with two cnctdhost entries among five alerts and "New
       // Host" picked, it becomes 2.
       AlertsMainActivity.filterCountAlerts = filterList.size();
       mAdapter = new ViewAlertsAdapter(getContext(), mRecyclerView, filterList, mAlertSelectedListener, appID);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Always binds the full shared list held by the parser, so the list shown is the same
     * whichever list the caller passes.
     */
    public void loadDataInAdapter(ArrayList<MutedBlockedAlertsModel> mData) {
        mAdapter = new ViewAlertsAdapter(getContext(), mRecyclerView, ViewAlersParser.listOfAllViewAlerts, mAlertSelectedListener, appID);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Chooses the action set by the alert's input_src and opens AlertActionsFragment with it; the
     * user's pick is turned into a payload and posted through the current adapter.
     */
    final ViewAlertsAdapter.OnAlertSelectedListener mAlertSelectedListener = new ViewAlertsAdapter.OnAlertSelectedListener() {
        @Override
        public void onAlertSelected(MutedBlockedAlertsModel alert) {
            ArrayList<AlertAction> actionItems = null;
            // A connected-host alert for a device in the Router category gets an explanatory
            // dialog instead of actions.
            if("cnctdhost".equals(alert.getInput_src()) && alert.getDeviceCategory().equalsIgnoreCase("Router")) {
                DashBoardActivity.showAlertMsgDialog(context, context.getResources().getString(R.string.router_no_response));
            } else {
            if (alert.getInput_src().equals("flow")) {
                actionItems = DMoatAlert.getFlowAllAction();
            } else if (alert.getInput_src().equals("ids") && alert.getIdsBlockType().equals("pre")) {
                actionItems = DMoatAlert.getIDSPreActions();
            } else if (alert.getInput_src().equals("ids") && alert.getIdsBlockType().equals("post")) {
                actionItems = DMoatAlert.getIDSPostActions();
            } else if (alert.getInput_src().equals("cnctdhost")) {
                actionItems = DMoatAlert.getIDSPostActions();
            } else if (alert.getInput_src().equalsIgnoreCase("blockips")) {
                actionItems = DMoatAlert.getBlockIpsAction();
            }

            // An input_src outside the branches above leaves actionItems null, so tapping such an
            // alert opens nothing.
            if (actionItems != null) {
                final AlertActionsFragment fragment = new AlertActionsFragment();
                fragment.setActionItems(actionItems);
                fragment.setAlert(alert);
                fragment.setAlertActionListener(new AlertActionsFragment.OnAlertActionSelectionListener() {
                    @Override
                    public void onAlertActionSelected(AlertAction action, MutedBlockedAlertsModel alert) {
                        final String appID = pref.getString("app_id", "");
                        // The payload is built before the checks below, so it is logged even when
                        // the request is never sent.
                        JSONObject jsonObject = DMoatAlert.createResponsePayload(getActivity(), alert, action, appID);
                        Log.d("JSON==>",jsonObject.toString());
                        final String postAction = DMoatAlert.getResponseUrl(alert);
                        // The request goes out only when the alert has a response URL, the device
                        // is flagged online and the paused-internet check passes; the last two
                        // failures each show a short toast.
                        if (postAction != null) {
                            //call api
                            if(DMoatAlert.isDmoatOnline) {
                                if(UserManager.checkPauseInternetTimeStatus()) {
                                    // AlertsMainActivity is started before the adapter issues the
                                    // call, so the response is sent while that activity is coming
                                    // up.
                                    final Intent intent = new Intent(getActivity(), AlertsMainActivity.class);
                                    startActivity(intent);
                                    mAdapter.alertResponseCall(alert, postAction, jsonObject);
                                } else {
                                    Toast.makeText(getContext(), getResources().getString(R.string.paused_internet_msg), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getContext(), getResources().getString(R.string.dmoat_offline), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                // Shows the action sheet through the fragment helper; the listener set above runs
                // when the user picks an action.
                getHelper().addFragment(fragment, true, true);
            }
        }
        }
    };


    /**
     * The refresh spinner is stopped as soon as the request is issued, not when it completes; the
     * reply is handled later by listener, which reloads the list.
     */
    private void refreshContent() {
        Api.getViewAlerts(getActivity(), getRequestParams(), listener);
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_view_alerts_advanced;
    }

    @Override
    public String getTitle() {
        return "View Alerts";
    }

    /**
     * Sets the same three labels and selection handler that initViews sets on the spinner, so
     * calling it resets the filter choices to that set.
     */
    private void SpinnerItems() {
        spinner.setItems("All Alerts", "New Host", "Prytex Info");
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                updateAlertsFilter(item);
            }
        });
    }

}
