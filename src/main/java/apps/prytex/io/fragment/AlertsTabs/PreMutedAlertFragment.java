/*
 * Shows muted alerts in two lists that the user switches between: network alerts grouped by
 * description in an expandable list, and device flow alerts in a recycler view. The data comes
 * from the static lists of Pre_MutedAlertsParser. These are reused when already loaded, or fetched
 * through Api.getPreMutedAlerts, whose result arrives in listenerPREMUTED. prepareListData turns
 * those lists into the shared header lists, the child maps and listOfFlowAlerts, and the adapters,
 * headings and third tab label are then filled from these. Swipe-to-refresh repeats the request
 * with the same listener, and one-shot layout listeners size the expandable list from measured
 * view heights.
 */
package apps.prytex.io.fragment.AlertsTabs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.AlertsMainActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.adapter.PreMutedAlertAdapter;
import apps.prytex.io.adapter.preMutedFlowAdapter;
import apps.prytex.io.fragment.BaseFragment;
import apps.prytex.io.model.PreMutedAlertsModel;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.parser.Pre_MutedAlertsParser;
import apps.prytex.io.util.GeneralUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreMutedAlertFragment extends BaseFragment implements View.OnClickListener {


    ExpandableListView listViewExpandable;
    PreMutedAlertAdapter preMutedAlertAdapter;
    /**
     * Static and rebuilt by each prepareListData call; the three lists stay parallel, so index i
     * of each describes the same network alert group.
     */
    public static List<String> listDataHeader, listDataHeaderInputSrc;
    public static List<Integer> listDataHeaderTimeStamp;
    /**
     * Keyed by header description; the source and destination IP lists for a key are filled in the
     * same order, so position k in both belongs to one alert.
     */
    HashMap<String, List<String>> listDataChild, listDataChildDest;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerViewswip;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    ProgressDialog dialog;

    RelativeLayout rlSnortView, rlSuperView, rlFlowView;
    RecyclerView recyclerViewFlow;
    preMutedFlowAdapter flowAdapter;
    /**
     * Final so that an adapter can keep a reference to it; prepareListData only appends, so every
     * rebuild must clear it first.
     */
    final ArrayList<PreMutedAlertsModel> listOfFlowAlerts = new ArrayList<>();

    TextView tvSnortHeading, tvFlowheading, error_label;
    /**
     * superViewHeight is written by the first layout listener and read by the second; if the
     * second runs first it reads 0.
     */
    int superViewHeight = 0, childViewHeight = 0;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_pre_muted_alert;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        pref = getContext().getSharedPreferences("AegisPref", Context.MODE_PRIVATE);
        DashBoardActivity.imgInfoBtn.setVisibility(View.VISIBLE);

        rlSuperView = rootView.findViewById(R.id.rlSuperViewFlowSnort);
        rlSnortView = rootView.findViewById(R.id.rlSnortView);
        error_label = rootView.findViewById(R.id.error_label);
        listViewExpandable = rootView.findViewById(R.id.lvExp);


        rlFlowView = rootView.findViewById(R.id.rlFlowView);
        recyclerViewFlow = rootView.findViewById(R.id.recycler_view);
        recyclerViewFlow.setLayoutManager(new LinearLayoutManager(getActivity()));

        tvSnortHeading = rootView.findViewById(R.id.tvSnortHeading);
        tvFlowheading = rootView.findViewById(R.id.tvFlowHeading);

        // Runs once, on the first layout pass, to record the container's measured height for the
        // listener below.
        rlSuperView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //Remove it here unless you want to get this callback for EVERY layout pass
                rlSuperView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int width = rlSuperView.getMeasuredWidth();
                superViewHeight = rlSuperView.getMeasuredHeight();

                Log.d("rlSuperViewHght== ", String.valueOf(superViewHeight));

                // This value is only logged; the height actually applied is computed in the next
                // listener.
                int remainingHeight = superViewHeight - 300;
                Log.d("remainingHeight== ", String.valueOf(remainingHeight));

            }
        });

        // Runs once and gives the expandable list the container height minus twice the heading
        // height, e.g. 1200 - 2*150 = 900 pixels.
        rlSnortView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //Remove it here unless you want to get this callback for EVERY layout pass
                rlSnortView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int width = rlSnortView.getMeasuredWidth();
                childViewHeight = rlSnortView.getMeasuredHeight();

                Log.d("rlSuperViewHght== ", String.valueOf(superViewHeight));
                int remainingHeight = superViewHeight - childViewHeight*2;
                Log.d("remainingHeight== ", String.valueOf(remainingHeight));

                listViewExpandable.getLayoutParams().height = remainingHeight;
            }
        });

        rlSnortView.setOnClickListener(this);
        rlFlowView.setOnClickListener(this);

        // When offline, only a message dialog is shown and no list is filled.
        if (GeneralUtils.isConnected(getContext())) {
            // Cached data is reused only if the activity flag marks this as not the first call and
            // both lists already hold rows; otherwise a fetch starts behind the progress dialog.
            if ((AlertsMainActivity.isFirstCallPreMutedAlerts == false) && Pre_MutedAlertsParser.listOfPreMutedAlerts.size() >= 1 && listOfFlowAlerts.size() >= 1) {
                if (Pre_MutedAlertsParser.listOfPreMutedAlerts.size() > 0) {
                    getParentView().findViewById(R.id.error_label).setVisibility(View.INVISIBLE);

                    // prepareListData appends the flow rows again, so the held ones go first.
                    listOfFlowAlerts.clear();
                    prepareListData();
                    tvSnortHeading.setText("Network (" + listDataHeader.size() + " )");
                    // The tab at index 2 shows headers plus flow rows, e.g. 3 network groups and 2
                    // flow rows give "Observed Events (5)".
                    AlertsMainActivity.tabLayout.getTabAt(2).setText("Observed Events (" + (listDataHeader.size() + listOfFlowAlerts.size()) + ")");
                    preMutedAlertAdapter = new PreMutedAlertAdapter(getContext(), listDataHeader, listDataChild, listDataChildDest, Pre_MutedAlertsParser.listOfPreMutedAlerts, listDataHeaderInputSrc, listDataHeaderTimeStamp);
                    listViewExpandable.setAdapter(preMutedAlertAdapter);
                }

                // The test uses the parser's flow list, but the heading counts listOfFlowAlerts;
                // prepareListData adds one row per parser item, so the two counts match.
                if (Pre_MutedAlertsParser.listOfPreMutedFlowAlerts.size() > 0) {
                    getParentView().findViewById(R.id.error_label).setVisibility(View.INVISIBLE);

                    tvFlowheading.setText("Devices (" + listOfFlowAlerts.size() + " )");
                    flowAdapter = new preMutedFlowAdapter(getContext(), listOfFlowAlerts);
                    recyclerViewFlow.setAdapter(flowAdapter);
                }

            } else {
                showProgressDialog(true);
                Api.getPreMutedAlerts(getActivity(), getRequestParams(), listenerPREMUTED);
            }
        } else {
            DashBoardActivity.showAlertMsgDialog(getContext(), getResources().getString(R.string.internet_connection));
        }

        mRecyclerViewswip = rootView.findViewById(R.id.recycler_viewswip);
        mSwipeRefreshLayout = rootView.findViewById(R.id.cnctdhosts_swipe_refresh_layout);
        mRecyclerViewswip.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewswip.setVisibility(View.GONE);
        // A pull hides the extra recycler and the error label; new data only shows once
        // listenerPREMUTED runs.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRecyclerViewswip.setVisibility(View.GONE);
                refreshContent();
                error_label.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public String getTitle() {
        return "Muted Alerts";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casting the context to Activity requires the fragment to be attached to an Activity at
        // this point.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen((Activity)getContext(), "pre_muted_alerts", null);
    }


    /*Parse method****************************************************************************************************************/

    private void prepareListData() {
        // New instances are made rather than cleared, so the static fields point to fresh lists
        // and adapters built earlier keep their old lists.
        listDataHeader = new ArrayList<String>();
        listDataHeaderInputSrc = new ArrayList<String>();
        listDataHeaderTimeStamp = new ArrayList<Integer>();

        listDataChild = new HashMap<String, List<String>>();
        listDataChildDest = new HashMap<String, List<String>>();

        // First pass: only "ids" alerts count, and each description becomes one header; the first
        // occurrence supplies the timestamp. E.g. descriptions A, B, A give headers [A, B].
        for (int i = 0; i < Pre_MutedAlertsParser.listOfPreMutedAlerts.size(); i++) {
            String description = Pre_MutedAlertsParser.listOfPreMutedAlerts.get(i).getDescription();
            String input_src = Pre_MutedAlertsParser.listOfPreMutedAlerts.get(i).getInput_src();
            int eve_sec = Pre_MutedAlertsParser.listOfPreMutedAlerts.get(i).getEve_sec();
            if (input_src.equalsIgnoreCase("ids")) {
                if (listDataHeader.contains(description)) {
                } else {
                    listDataHeader.add(description);
                    listDataHeaderInputSrc.add("ids");
                    listDataHeaderTimeStamp.add(eve_sec);
                }
            }
        }

        // Second pass: for each header, collect the source and destination IPs of every "ids"
        // alert with an equal description, in parser order; with A at positions 0 and 2, A's
        // sources are [ip0, ip2].
        for (int i = 0; i < listDataHeader.size(); i++) {
            List<String> listSrc = new ArrayList<String>();
            List<String> listDest = new ArrayList<String>();
            for (int j = 0; j < Pre_MutedAlertsParser.listOfPreMutedAlerts.size(); j++) {
                String input_src = Pre_MutedAlertsParser.listOfPreMutedAlerts.get(j).getInput_src();
                if (input_src.equalsIgnoreCase("ids")) {
                    if (Pre_MutedAlertsParser.listOfPreMutedAlerts.get(j).getDescription().equals(listDataHeader.get(i))) {
                        listSrc.add(Pre_MutedAlertsParser.listOfPreMutedAlerts.get(j).getSrc_ip());
                        listDest.add(Pre_MutedAlertsParser.listOfPreMutedAlerts.get(j).getDest_ip());
                    }
                    // Repeated for every "ids" alert, but it always stores the same list objects
                    // for this header, so the map ends with one entry per header.
                    listDataChild.put(listDataHeader.get(i), listSrc); // Header, Child data
                    listDataChildDest.put(listDataHeader.get(i), listDest);

                }
            }
        }

        // Third pass: each flow alert becomes one row whose text joins the "description" of each
        // JSON item, each followed by a newline, e.g. items "x" and "y" give "x\ny\n". Items that
        // fail to parse are left out.
        for (int i = 0; i < Pre_MutedAlertsParser.listOfPreMutedFlowAlerts.size(); i++) {
            int eve_sec = Pre_MutedAlertsParser.listOfPreMutedFlowAlerts.get(i).getEve_sec();
            JSONArray itemsArr = Pre_MutedAlertsParser.listOfPreMutedFlowAlerts.get(i).flowAlertJsonArr;
            String row = "";
            for (int j = 0; j < itemsArr.length(); j++) {
                try {
                    JSONObject jsonObject = itemsArr.getJSONObject(j);

                    String itemDescription = "";
                    try {
                        // Reads the same element as jsonObject, going through the parser list
                        // again.
                        itemDescription = Pre_MutedAlertsParser.listOfPreMutedFlowAlerts.get(i).flowAlertJsonArr.getJSONObject(j).getString("description");
                        row = row + itemDescription + "\n";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            PreMutedAlertsModel item = new PreMutedAlertsModel();
            item.setDescription(row);
            item.setEve_sec(eve_sec);
            listOfFlowAlerts.add(item);
        }

    }


    /**
     * Builds the request body from the logged-in user's credentials and a new request id; a
     * JSONException is only printed, so the object is returned with whatever fields were put
     * before it.
     */
    private JSONObject getRequestParams() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            jsonObj.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            jsonObj.put("request_id", Aegis.getNewRequestId());
            jsonObj.put("app_id", pref.getString("app_id", ""));

            jsonObj.put("token", UserManager.getInstance().getLoggedInUser().token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }


    /**
     * The dialog is created once and reused; it cannot be cancelled by the user, and hiding only
     * dismisses it, keeping the instance for the next show.
     */
    public void showProgressDialog(boolean show) {
        if (show) {
            if (dialog == null) {
                dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
                dialog.setCancelable(false);
            }
            dialog.show();
        } else {
            if (dialog != null)
                dialog.dismiss();
        }
    }

    final AsyncTaskListener listenerPREMUTED = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult taskResult) {
            // Once the fragment is detached, its context and parent view may no longer be usable,
            // so the response is dropped.
            if (!isAdded()) {
                return;
            }
            // prepareListData appends to listOfFlowAlerts, so the list is cleared first. Otherwise
            // each response would add its flow rows again. The shown flow list is told, as it
            // holds the same list.
            listOfFlowAlerts.clear();
            if (flowAdapter != null) flowAdapter.notifyDataSetChanged();
            showProgressDialog(false);
            // The tab count is reset before the outcome is checked, so every non-200 result leaves
            // it at zero.
            AlertsMainActivity.tabLayout.getTabAt(2).setText("Observed Events (0)");

            if (taskResult.code == 200) {

                // A 200 response with this message means the server holds no muted alerts, so only
                // the error label is shown.
                if (taskResult.message.equalsIgnoreCase("No data detected")) {
                    getParentView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);
                } else {
                    // The label is shown first and is hidden again below only when network headers
                    // exist.
                    getParentView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);

                    prepareListData();
                    // Here the tab counts network headers only, unlike the cached path, which also
                    // adds flow rows.
                    AlertsMainActivity.tabLayout.getTabAt(2).setText("Observed Events (" + listDataHeader.size() + ")");

                    if (listOfFlowAlerts.size() > 0) {
                        tvFlowheading.setText("Devices (" + listOfFlowAlerts.size() + " )");
                        flowAdapter = new preMutedFlowAdapter(getContext(), listOfFlowAlerts);
                        recyclerViewFlow.setAdapter(flowAdapter);
                    }

                    if (listDataHeader.size() > 0) {

                        tvSnortHeading.setText("Network (" + listDataHeader.size() + " )");
                        getParentView().findViewById(R.id.error_label).setVisibility(View.GONE);
                        preMutedAlertAdapter = new PreMutedAlertAdapter(getContext(), listDataHeader, listDataChild, listDataChildDest, Pre_MutedAlertsParser.listOfPreMutedAlerts, listDataHeaderInputSrc, listDataHeaderTimeStamp);
                        listViewExpandable.setAdapter(preMutedAlertAdapter);
                    } else {
                        // With no network headers, and the flow list already on screen, the
                        // expandable list and the label are hidden so only flow rows show.
                        if (recyclerViewFlow.getVisibility() == View.VISIBLE) {
                            // flow view is visible
                            listViewExpandable.setVisibility(View.GONE);
                            recyclerViewFlow.setVisibility(View.VISIBLE);
                            error_label.setVisibility(View.GONE);
                        }
                    }
                }

            } else if (taskResult.code == 503) {
                // 503 and 409 both show the label and the server's message in a dialog; any other
                // code shows only the label.
                getParentView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);

                DashBoardActivity.showAlertMsgDialog(getContext(), taskResult.message);
            } else if (taskResult.code == 409) {
                getParentView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);

                DashBoardActivity.showAlertMsgDialog(getContext(), taskResult.message);
            } else {
                getParentView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);

            }
        }
    };

    @Override
    public void onClick(View view) {
        // Each heading toggles between the two lists, so after any click exactly one of them is
        // visible; the two branches differ only in which visibility they test.
        if (view.getId() == R.id.rlSnortView) {
            if (listViewExpandable.getVisibility() == View.VISIBLE) {
                listViewExpandable.setVisibility(View.GONE);
                recyclerViewFlow.setVisibility(View.VISIBLE);
            } else {
                listViewExpandable.setVisibility(View.VISIBLE);
                recyclerViewFlow.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.rlFlowView) {
            if (recyclerViewFlow.getVisibility() == View.VISIBLE) {
                listViewExpandable.setVisibility(View.VISIBLE);
                recyclerViewFlow.setVisibility(View.GONE);
            } else {
                listViewExpandable.setVisibility(View.GONE);
                recyclerViewFlow.setVisibility(View.VISIBLE);
            }

        }
    }

    private void refreshContent() {
        // No progress dialog is used here, and the spinner is stopped at once rather than when the
        // response arrives.
        Api.getPreMutedAlerts(getActivity(), getRequestParams(), listenerPREMUTED);
        mSwipeRefreshLayout.setRefreshing(false);
    }

}
