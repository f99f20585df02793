/*
 * Lists the user's protocol policies and is the starting point for creating new ones. initViews
 * sends an authenticated request, and the listener fills the RecyclerView from the static
 * PotocolPoliciesParser.listOfProtocolPolicies when the response code is 200. If that list is
 * empty, it shows the no-policy text instead. The create button opens a dialog that leads to
 * either device-level or network-level policy screens. The static getDeleteRequestparams builds a
 * request body from an entry of that same shared list, so the index its callers pass must match
 * the list's current order.
 */
package apps.prytex.io.fragment.Policy.ProtocolsPolicy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.adapter.ProtocolPolicyListAdapter;
import apps.prytex.io.fragment.BaseFragment;
import apps.prytex.io.fragment.DashBoardFragment;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.parser.PotocolPoliciesParser;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolPoliciesFragment extends BaseFragment implements View.OnClickListener{
    private TextView tvNoPOilicy;
    private RecyclerView mRecyclerView;
    private ProgressDialog dialog;
    private SharedPreferences pref;
    List<String> listOfSelectedProtocolsInPolicy= new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_protocol_policies;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is cast to Activity because the analytics screen call needs one;
        // "protocol_policies" is the screen name reported.
        FirebaseAnalytics.getInstance(getContext()).setCurrentScreen(((Activity) getContext()), "protocol_policies", null);

    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // This must run before the request below, because getParams reads app_id from these
        // preferences.
        pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        tvNoPOilicy = view.findViewById(R.id.tvNoPolicyText);
        Button button = view.findViewById(R.id.btnProtocolPolicy);
        button.setOnClickListener(this);
        // Issued once per view creation; the result arrives asynchronously in listener.
        Api.getAllProtocolPolicies(getActivity(),getParams(), listener);

    }


    @Override
    public String getTitle() {
        return ("Policy");
    }


    private final AsyncTaskListener listener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult taskResult) {
            // The response can come back after the fragment is detached, when getContext() is null
            // and the views are no longer shown, so the result is dropped.
            if(!isAdded()){
                return;
            }
            // Any code other than 200 leaves the screen as laid out, with no list and no message
            // change.
            if(taskResult.code==200){
                if(PotocolPoliciesParser.listOfProtocolPolicies.size()>0){
                    tvNoPOilicy.setVisibility(View.GONE);
                            // The adapter is built directly over the parser's static list, and row
                            // selections are routed to mSelectedListener.
                            ProtocolPolicyListAdapter adapter = new ProtocolPolicyListAdapter(getContext(), PotocolPoliciesParser.listOfProtocolPolicies,mSelectedListener);
                            mRecyclerView.setAdapter(adapter);

                }else{
                    tvNoPOilicy.setVisibility(View.VISIBLE);
                    // An empty server message keeps the layout's default no-policy text rather
                    // than blanking it.
                    if(!taskResult.message.equalsIgnoreCase("")){
                        tvNoPOilicy.setText(taskResult.message);
                    }
                }
            }
        }
    };


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnProtocolPolicy) {
            showCreatePolicyPrompt(getContext(),getResources().getString(R.string.protocol_policy_type));
        }

    }

    /**
     * Collects the app id from preferences, where it defaults to "" if it was never stored, plus
     * the logged-in user's token, post key and namespace. A JSONException is only printed, so the
     * object may come back partly filled.
     */
    private JSONObject getParams() {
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

    /**
     * There are three choices: the positive "devices" button, neutral Cancel and the negative
     * "Network" button. Both navigation paths hide the dashboard's bottom tabs before adding a
     * fragment without the tab bar.
     */
    private void showCreatePolicyPrompt(Context context, String msg) {
         new AlertDialog.Builder(context)
                .setTitle("Prytex")
                .setMessage(msg)
                .setPositiveButton("devices", (dialogInterface, i) -> {
                    // Device policies need a host to pick from, so the host picker opens only when
                    // the dashboard has counted at least one connected device; otherwise an alert
                    // explains why.
                    if (DashBoardFragment.ConnectedDevicesCount>0){
                        HostSelectionFragment fragment = new HostSelectionFragment();
                        DashBoardActivity.llBottomTabs.setVisibility(View.GONE);
                        getHelper().addFragmentwitoutTabbar(fragment, false, true);
                    }else {
                        dialogInterface.dismiss();
                        DashBoardActivity.showAlertMsgDialog(getActivity(), getResources().getString(R.string.no_connected_devices));
                    }


                })
                .setNeutralButton("Cancel", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .setNegativeButton("Network", (dialogInterface, i) -> {
                    ProtocolPolicyControlFragment networkPolicyControlFragment = new ProtocolPolicyControlFragment();
                    // The false value marks the control screen as network-wide rather than bound
                    // to one device.
                    networkPolicyControlFragment.isForDevice=false;
                    DashBoardActivity.llBottomTabs.setVisibility(View.GONE);
                        getHelper().addFragmentwitoutTabbar(networkPolicyControlFragment, false, true);
                }).show();
    }


    /**
     * Builds a request for the policy at index in the shared parser list, with procedure supplied
     * by the caller. The data object always carries type, procedure, title, id and protocols. Only
     * a type equal to "device", ignoring case, adds hostname, hostid and ip. An index outside the
     * list throws IndexOutOfBoundsException, which the JSONException catch does not handle.
     */
    public static JSONObject getDeleteRequestparams(String appId, String procedure,int index) {
        JSONObject params = new JSONObject();
        try {
            JSONObject jsonObjectForData = new JSONObject();
            jsonObjectForData.put("type", PotocolPoliciesParser.listOfProtocolPolicies.get(index).getType());
            jsonObjectForData.put("procedure", procedure);
            jsonObjectForData.put("title", PotocolPoliciesParser.listOfProtocolPolicies.get(index).getPolicyTitle());
            jsonObjectForData.put("id", PotocolPoliciesParser.listOfProtocolPolicies.get(index).getPolicyId());
            jsonObjectForData.put("protocols", PotocolPoliciesParser.listOfProtocolPolicies.get(index).policyProtocolsLists);
            if(PotocolPoliciesParser.listOfProtocolPolicies.get(index).getType().equalsIgnoreCase("device")){
                jsonObjectForData.put("hostname", PotocolPoliciesParser.listOfProtocolPolicies.get(index).getHostName());
                jsonObjectForData.put("hostid", PotocolPoliciesParser.listOfProtocolPolicies.get(index).getHostId());
                jsonObjectForData.put("ip", PotocolPoliciesParser.listOfProtocolPolicies.get(index).getHostIpAdress());
            }
            params.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            params.put("request_id", Aegis.getNewRequestId());
            params.put("app_id", appId);
            params.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            params.put("token", UserManager.getInstance().getLoggedInUser().token);
            params.put("data",jsonObjectForData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the policy data is logged; token and post key stay out of the log
        Log.d("PolicPlanCreateParam", String.valueOf(params.optJSONObject("data")));
        return params;
    }

    /**
     * Selecting a row only logs its index.
     */
    private final ProtocolPolicyListAdapter.OnAlertSelectedListener mSelectedListener = (item, index) ->  {
        Log.d("PolicyPlanIndex", String.valueOf(index));
    };
}
