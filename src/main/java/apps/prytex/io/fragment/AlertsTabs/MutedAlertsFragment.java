/*
 * Shows the muted alerts tab and keeps the count in the title of tab 1 of AlertsMainActivity. On
 * the first visit it fetches muted alerts through Api.getMutedAlerts, using a request built from
 * the logged-in user and the stored app id; otherwise it reuses the list already held in
 * MutedAlertsParser.listOfMutedAlerts. The listener hides the progress dialog, then either binds a
 * new adapter to that shared list or shows the error label. The spinner filters the same shared
 * list by input source into a new list and rebinds the adapter. initViews must run before the
 * listener or the filter, since both use mRecyclerView and appId.
 */
package apps.prytex.io.fragment.AlertsTabs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.AlertsMainActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.adapter.MutedAlertsAdapter;
import apps.prytex.io.fragment.PubNubBaseFragment;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.MutedBlockedAlertsModel;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.parser.MutedAlertsParser;
import apps.prytex.io.util.GeneralUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab listing muted alerts, drawn from the shared static MutedAlertsParser.listOfMutedAlerts; it
 * also keeps the title of tab 1 in AlertsMainActivity showing the count.
 */
public class MutedAlertsFragment extends PubNubBaseFragment {

    /**
     * Its adapter is replaced, not updated, each time the data or the filter changes.
     */
    private RecyclerView mRecyclerView;
    private MutedAlertsAdapter mAdapter;
    private MaterialSpinner spinner;
    private FirebaseAnalytics mFirebaseAnalytics;
    public static String MutedOrPreMuted;
    /**
     * Stays empty until initViews reads it from preferences, and is passed to every adapter this
     * fragment builds.
     */
    private String appId = "";
    ProgressDialog dialog;
    LinearLayout container;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;



    /**
     * Handles the muted alerts response; the count it shows depends on
     * MutedAlertsParser.listOfMutedAlerts already holding the results by the time this runs.
     */
    final AsyncTaskListener listener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            // The response can arrive after the fragment is detached, when getContext and the
            // parent view are no longer usable, so it stops here.
            if (!isAdded())
                return;

            showProgressDialog(false);


            // The count is first reset to zero, so an error or empty result does not leave an
            // earlier count in the tab title.
            AlertsMainActivity.tabLayout.getTabAt(1).setText("Muted Alerts (" + 0 + ")");

            if (result.code == 200){
                // A 200 reply can still carry no data, signalled only by this message, and is
                // shown like an error.
                if(result.message.equalsIgnoreCase("No data detected")){
                    getParentView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);
                } else {
                    getParentView().findViewById(R.id.error_label).setVisibility(View.GONE);
                    // With four muted alerts, for example, both the filter count and the title
                    // become 4, giving "Muted Alerts (4)".
                    AlertsMainActivity.filterCountMuted = MutedAlertsParser.listOfMutedAlerts.size();
                    AlertsMainActivity.tabLayout.getTabAt(1).setText("Muted Alerts (" + MutedAlertsParser.listOfMutedAlerts.size() + ")");

                    mAdapter = new MutedAlertsAdapter(getContext(), MutedAlertsParser.listOfMutedAlerts, new ArrayList<DMoatAlert>(), "muted_fragment", appId);
                    mRecyclerView.setAdapter(mAdapter);
                }
            } else if (result.code == 503){
                // For 503 and 409 the server message is also shown in a dialog; any other code
                // only shows the error label.
                getParentView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);
                DashBoardActivity.showAlertMsgDialog(getContext(), result.message);
            } else if (result.code == 409){
                getParentView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);
                DashBoardActivity.showAlertMsgDialog(getContext(), result.message);
            } else {
                getParentView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.muted_alert_fragment;
    }

    @Override
    public String getTitle() {
        return "Muted Alerts";
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);

        // The same "AegisPref" file is read again by getRequestParams when building the request.
        pref = getContext().getSharedPreferences("AegisPref", Context.MODE_PRIVATE);

        appId = pref.getString("app_id", "");


        DashBoardActivity.isOnDashboardScreen = false;
        container = rootView.findViewById(R.id.alerts_container);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Tells the dashboard it is not on its own screen and shows the shared info button while
        // this tab is open.
        DashBoardActivity.imgInfoBtn.setVisibility(View.VISIBLE);

        // When offline, only a dialog appears: nothing is loaded and the error label stays as the
        // layout sets it.
        if (GeneralUtils.isConnected(getContext())){
            // Only the first-call flag triggers a network request; later visits rely on the list
            // kept from an earlier response.
            if (AlertsMainActivity.isFirstCallMutedAlerts){
                showProgressDialog(true);
                Api.getMutedAlerts(getActivity(), getRequestParams(), listener);
            } else {
                // An empty cached list shows the error label instead of an empty adapter.
                if (MutedAlertsParser.listOfMutedAlerts.size() > 0){

                    AlertsMainActivity.tabLayout.getTabAt(1).setText("Muted Alerts (" + MutedAlertsParser.listOfMutedAlerts.size() + ")");

                    mAdapter = new MutedAlertsAdapter(getContext(), MutedAlertsParser.listOfMutedAlerts, new ArrayList<DMoatAlert>(), "muted_fragment", appId);
                    mRecyclerView.setAdapter(mAdapter);
                }else{
                    getParentView().findViewById(R.id.error_label).setVisibility(View.VISIBLE);

                }
            }
        } else {
            DashBoardActivity.showAlertMsgDialog(getContext(), getResources().getString(R.string.internet_connection));
        }

        spinner = rootView.findViewById(R.id.spinner);
        // These labels must match the strings tested in updateAlertsFilter for a selection to add
        // any alerts.
        spinner.setItems("All Alerts", "New Host", "IDS Alert");
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                updateAlertsFilter(item);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // The cast assumes the fragment's context is its host Activity.
        mFirebaseAnalytics.setCurrentScreen((Activity) getContext(), "muted_alerts", null /* class override */);
    }



    /**
     * Keeps one dialog per fragment and reuses it; it cannot be cancelled by the user, so it stays
     * until the listener hides it. Hiding before any dialog exists does nothing.
     */
    public void showProgressDialog(boolean isVisible) {
        if (isVisible) {
            if (this.dialog == null) {
                this.dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
                this.dialog.setCancelable(false);
            }
            this.dialog.show();
            return;
        }

        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * Builds the body for the muted alerts call from the logged-in user's credentials plus a fresh
     * request id; a JSONException is only printed, so the request may be sent with fields missing.
     */
    private JSONObject getRequestParams(){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            jsonObject.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            jsonObject.put("request_id", Aegis.getNewRequestId());
            // Reads app_id from preferences again instead of using the appId field.
            jsonObject.put("app_id", pref.getString("app_id", ""));
            jsonObject.put("token", UserManager.getInstance().getLoggedInUser().token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Keeps the alerts whose input source matches the chosen label, comparing case-insensitively,
     * then shows them and stores their number in AlertsMainActivity.filterCountMuted. For example,
     * choosing "IDS Alert" keeps only alerts whose input_src is "ids".
     */
    private void updateAlertsFilter(String selectedItem){
        ArrayList<MutedBlockedAlertsModel> modelList = new ArrayList<>();
        for (int i = 0; i < MutedAlertsParser.listOfMutedAlerts.size(); i++){
            if (selectedItem == "New Host"){
                if (MutedAlertsParser.listOfMutedAlerts.get(i).getInput_src().equalsIgnoreCase("cnctdhost")){
                    modelList.add(MutedAlertsParser.listOfMutedAlerts.get(i));
                }
            } else if (selectedItem == "Sensor"){
                if (MutedAlertsParser.listOfMutedAlerts.get(i).getInput_src().equalsIgnoreCase("sensor")){
                    modelList.add(MutedAlertsParser.listOfMutedAlerts.get(i));
                }
            } else if (selectedItem == "Prytex Info"){
                if (MutedAlertsParser.listOfMutedAlerts.get(i).getInput_src().equalsIgnoreCase("info")){
                    modelList.add(MutedAlertsParser.listOfMutedAlerts.get(i));
                }
            } else if (selectedItem == "Blocked Ips"){
                if (MutedAlertsParser.listOfMutedAlerts.get(i).getInput_src().equalsIgnoreCase("blockips")){
                    modelList.add(MutedAlertsParser.listOfMutedAlerts.get(i));
                }
            } else if (selectedItem == "IDS Alert"){
                if (MutedAlertsParser.listOfMutedAlerts.get(i).getInput_src().equalsIgnoreCase("ids")){
                    modelList.add(MutedAlertsParser.listOfMutedAlerts.get(i));
                }
            } else if (selectedItem == "Flow Alerts"){
                if (MutedAlertsParser.listOfMutedAlerts.get(i).getInput_src().equalsIgnoreCase("flow")){
                    modelList.add(MutedAlertsParser.listOfMutedAlerts.get(i));
                }
            } else if(selectedItem == "All Alerts"){
                // "All Alerts" keeps every alert, so its count equals the size of the shared list.
                modelList.add(MutedAlertsParser.listOfMutedAlerts.get(i));
            }

            // Runs inside the loop, so the count and adapter are reset after each alert and the
            // last pass leaves the final result. With an empty shared list the loop body never
            // runs, so the previous adapter and count stay as they were.
            AlertsMainActivity.filterCountMuted = modelList.size();
            mAdapter = new MutedAlertsAdapter(getContext(), modelList, new ArrayList<DMoatAlert>(), "muted_fragment", appId);
            mRecyclerView.setAdapter(mAdapter);
        }
    }
}
