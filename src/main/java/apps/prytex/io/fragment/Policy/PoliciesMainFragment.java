/*
 * Fetches the access-control plans with Api.getPolicies when the view is built and lists them once
 * the reply arrives. It reads the plans from PolicyPlansParser.listOfPolicyPlans, not from the
 * TaskResult. The request carries the logged-in user's namespace, post key and token, plus the app
 * id that login stored in MyPref. Tapping a plan copies its fields into a new PolicyPlanFragment.
 * Both that path and the add button open the plan screen with the bottom tabs hidden. The
 * protocol-policy and custom-policy buttons open their screens with the tabs left as they are.
 */
package apps.prytex.io.fragment.Policy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.adapter.PoliciesControlAdapter;
import apps.prytex.io.fragment.BaseFragment;
import apps.prytex.io.fragment.Policy.AccessControl.PoliciesFragment;
import apps.prytex.io.fragment.Policy.AccessControl.PolicyPlanFragment;
import apps.prytex.io.fragment.Policy.ProtocolsPolicy.ProtocolPoliciesFragment;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.parser.PolicyPlansParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Landing screen of the Policy tab: the access-control plans fetched from the server, an entry to
 * add one, and the entries to the protocol policies and to the custom policies.
 */
public class PoliciesMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set by PolicyPlanFragment when it returns here after a save or delete. The plan screen was
     * opened without the bottom tabs, so they are shown again.
     */
    public boolean isBackFromPlan = false;

    private RecyclerView mRecyclerView;
    private TextView tvNoPolicy;
    /**
     * Created on the first show and reused afterwards, so show and hide act on the same dialog.
     */
    private ProgressDialog dialog;
    /**
     * Read only for the app id that LoginFragment saves under app_id.
     */
    private SharedPreferences pref;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_policies_main;
    }

    @Override
    public String getTitle() {
        return "Policy";
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Must be set before the request below, because getRequestparams reads app_id from it.
        pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        if (isBackFromPlan) {
            DashBoardActivity.llBottomTabs.setVisibility(View.VISIBLE);
        }
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        tvNoPolicy = view.findViewById(R.id.tvNoPolicyText);
        view.findViewById(R.id.btnAddAccessPolicy).setOnClickListener(this);
        view.findViewById(R.id.btnProtocolPolicies).setOnClickListener(this);
        view.findViewById(R.id.btnCustomPolicies).setOnClickListener(this);

        // The dialog stays up until the listener runs, whatever the result.
        showProgressDialog(true);
        Api.getPolicies(getActivity(), getRequestparams(), listener);
    }

    private final AsyncTaskListener listener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            showProgressDialog(false);
            // The dialog is dismissed before this check, so it closes even when the reply comes
            // after the screen was removed.
            if (!isAdded()) return;
            // Codes 200 and 2 both count as success. The plans come from the parser's static list
            // rather than from result. The empty-state text shows when that list has no plans.
            if (result.code == 200 || result.code == 2) {
                tvNoPolicy.setVisibility(PolicyPlansParser.listOfPolicyPlans.isEmpty() ? View.VISIBLE : View.GONE);
                mRecyclerView.setAdapter(new PoliciesControlAdapter(getContext(), PolicyPlansParser.listOfPolicyPlans, planSelectedListener));
            } else {
                // An empty message falls back to the generic error string.
                DashBoardActivity.showAlertMsgDialog(getContext(), result.message.equalsIgnoreCase("")
                        ? getResources().getString(R.string.error_message_generic) : result.message);
            }
        }
    };

    /**
     * Opens an existing plan with its values in PolicyPlanFragment's public fields.
     */
    private final PoliciesControlAdapter.OnAlertSelectedListener planSelectedListener = (plan, pos) -> {
        PolicyPlanFragment planFragment = new PolicyPlanFragment();
        // Marks the plan as not new. A plain PolicyPlanFragment, as opened by the add button,
        // keeps its own defaults for all of these fields.
        planFragment.isCreateNewPolicy = false;
        planFragment.isPreDefPolicy = plan.getPreDefPolicy();
        planFragment.policeyKey = plan.getPolicyId();
        planFragment.policyTitle = plan.getPolicyTitle();
        planFragment.policyStartTime = plan.getStartTime();
        planFragment.policyEndTime = plan.getEndTime();
        planFragment.policyStartTimeGMT = plan.getStartTimeGMT();
        planFragment.policyEndTimeGMT = plan.getEndTimeGMT();
        planFragment.policyDaysWeight = plan.getPolicyDays();
        planFragment.policyStatus = plan.getPolicyStatus();
        // The plan's host list is passed by reference, not copied.
        planFragment.jsonArrSelectedHosts = plan.policyHostsLists;
        openPlan(planFragment);
    };

    private void openPlan(PolicyPlanFragment planFragment) {
        // Both the add path and the edit path come through here, so the plan screen is always
        // added with the bottom tabs hidden.
        DashBoardActivity.llBottomTabs.setVisibility(View.GONE);
        getHelper().addFragmentwitoutTabbar(planFragment, false, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddAccessPolicy) {
            openPlan(new PolicyPlanFragment());
        } else if (v.getId() == R.id.btnProtocolPolicies) {
            // Protocol policies and custom policies are added without changing the tab bar.
            getHelper().addFragment(new ProtocolPoliciesFragment(), false, true);
        } else if (v.getId() == R.id.btnCustomPolicies) {
            getHelper().addFragment(new PoliciesFragment(), false, true);
        }
    }

    private JSONObject getRequestparams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // HostSelectionFragment and ProtocolPolicyControlFragment send the same five top-level
            // fields. app_id is empty if login has not stored it in MyPref.
            jsonObject.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            jsonObject.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            jsonObject.put("request_id", Aegis.getNewRequestId());
            jsonObject.put("app_id", pref.getString("app_id", ""));
            jsonObject.put("token", UserManager.getInstance().getLoggedInUser().token);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return jsonObject;
    }

    private void showProgressDialog(boolean isShow) {
        if (isShow) {
            if (dialog == null) {
                dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
                dialog.setCancelable(false);
            }
            dialog.show();
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }
}
