/*
 * Lists every protocol display name from DmoatUtils.PROTOCOLS_VALUE in ProtocolPolicyAdapter,
 * which records the picked names in listOfSelectedProtocolsForBlocking. Save checks that there is
 * a title and at least one pick. It then maps each picked name back to its key through
 * protocolsValuesDisctionarForBlocking and sends the create request. On success the tabs come back
 * and ProtocolPoliciesFragment replaces this screen. Both static collections outlive this screen,
 * so initViews fills the map and clears the picks each time the screen is built. When isForDevice
 * is true, the target label and the device fields of the request come from selectedHost.
 */
package apps.prytex.io.fragment.Policy.ProtocolsPolicy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.adapter.ProtocolPolicyAdapter;
import apps.prytex.io.fragment.BaseFragment;
import apps.prytex.io.fragment.Policy.AccessControl.PolicyPlanFragment;
import apps.prytex.io.model.ConnectedDeviceList;
import apps.prytex.io.model.ProtocolsListModal;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.util.DmoatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a protocol policy for the whole network or, when isForDevice, for selectedHost: a title
 * and up to five protocols to block, sent with procedure "create".
 */
public class ProtocolPolicyControlFragment extends BaseFragment {

    /**
     * Protocol id (as the server stores it in a policy) to display name.
     */
    public static final HashMap<String, String> protocolsValuesDisctionarForBlocking = new HashMap<>();
    /**
     * Display names chosen on this screen; ProtocolPolicyAdapter keeps it at five at most.
     */
    public static final ArrayList<String> listOfSelectedProtocolsForBlocking = new ArrayList<>();

    /**
     * Defaults to true, so a caller opening the network form must set it to false. When it is
     * true, selectedHost must be set before initViews reads its host name.
     */
    public boolean isForDevice = true;
    public ConnectedDeviceList selectedHost;

    private EditText etTitle;
    private ProgressDialog dialog;
    private SharedPreferences pref;

    /**
     * Fills the dictionary from DmoatUtils' paired arrays; calling it again changes nothing.
     */
    public static void prepareProtoclValuesForBlocking() {
        // Relies on PROTOCOLS_KEYS and PROTOCOLS_VALUE lining up by index: index i of each array
        // gives one key and its display name.
        for (int i = 0; i < DmoatUtils.PROTOCOLS_KEYS.length; i++) {
            protocolsValuesDisctionarForBlocking.put(DmoatUtils.PROTOCOLS_KEYS[i], DmoatUtils.PROTOCOLS_VALUE[i]);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_protocol_policy_control;
    }

    @Override
    public String getTitle() {
        return "Protocol Policy";
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prepareProtoclValuesForBlocking();
        // The list is static, so without this clear, picks from an earlier visit would be sent
        // with this policy.
        listOfSelectedProtocolsForBlocking.clear();

        TextView tvTarget = view.findViewById(R.id.tvProtocolPolicyTarget);
        tvTarget.setText(isForDevice ? selectedHost.getHostName_cd() : "Network");
        etTitle = view.findViewById(R.id.etProtocolPolicyTitle);

        ArrayList<ProtocolsListModal> protocols = new ArrayList<>();
        for (String name : DmoatUtils.PROTOCOLS_VALUE) {
            protocols.add(new ProtocolsListModal(name));
        }
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The count passed is the full list size, so every protocol row is shown.
        recyclerView.setAdapter(new ProtocolPolicyAdapter(getContext(), protocols, protocols.size(),
                protocolsValuesDisctionarForBlocking, null));

        view.findViewById(R.id.btnSaveProtocolPolicy).setOnClickListener(v -> savePolicy());
    }

    private void savePolicy() {
        // An exact empty test, so a title made only of spaces is accepted.
        if (etTitle.getText().toString().equalsIgnoreCase("")) {
            DashBoardActivity.showAlertMsgDialog(getContext(), "Policy Title was missing.");
        } else if (listOfSelectedProtocolsForBlocking.isEmpty()) {
            DashBoardActivity.showAlertMsgDialog(getContext(), "No protocol was selected.");
        } else {
            showProgressDialog(true);
            Api.createProtocolPolicy(getActivity(), getCreateRequestparams(), listener);
        }
    }

    private final AsyncTaskListener listener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            // Returns before touching the dialog or any view once the screen is detached.
            if (!isAdded()) return;
            showProgressDialog(false);
            if (result.code == 200 || result.code == 2) {
                // Brings back the tabs hidden when this screen was added, before the policies list
                // replaces it.
                DashBoardActivity.llBottomTabs.setVisibility(View.VISIBLE);
                getHelper().replaceFragment(new ProtocolPoliciesFragment(), true, true);
            } else {
                DashBoardActivity.showAlertMsgDialog(getContext(), result.message.equalsIgnoreCase("")
                        ? getResources().getString(R.string.error_message_generic) : result.message);
            }
        }
    };

    /**
     * Same shape as ProtocolPoliciesFragment.getDeleteRequestparams, with procedure "create".
     */
    private JSONObject getCreateRequestparams() {
        JSONObject params = new JSONObject();
        try {
            JSONArray protocols = new JSONArray();
            // Each picked display name is turned back into its key by scanning the map for the
            // first value that matches, ignoring case. A name with no match adds nothing. For
            // example, with keys k1 and k2 mapped to names A and B, the picks [B] give the array
            // [{"protocols":"k2"}].
            for (String name : listOfSelectedProtocolsForBlocking) {
                for (Map.Entry<String, String> entry : protocolsValuesDisctionarForBlocking.entrySet()) {
                    if (entry.getValue().equalsIgnoreCase(name)) {
                        protocols.put(new JSONObject().put("protocols", entry.getKey()));
                        // Stops at the first matching key, so one name produces one entry even if
                        // two keys share that name.
                        break;
                    }
                }
            }
            JSONObject data = new JSONObject();
            data.put("type", isForDevice ? "device" : "network");
            data.put("procedure", "create");
            data.put("title", etTitle.getText().toString());
            // Each save gets a new id from PolicyPlanFragment's key generator.
            data.put("id", PolicyPlanFragment.gernerateRandomKey());
            data.put("protocols", protocols);
            // Only device policies carry hostname, hostid and ip. A network policy sends just
            // type, procedure, title, id and protocols.
            if (isForDevice) {
                data.put("hostname", selectedHost.getHostName_cd());
                data.put("hostid", selectedHost.getHostId_cd());
                data.put("ip", selectedHost.getIp_cd());
            }
            // These top-level fields match the requests of the other Policy screens, with app_id
            // taken from MyPref.
            params.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            params.put("request_id", Aegis.getNewRequestId());
            params.put("app_id", pref.getString("app_id", ""));
            params.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            params.put("token", UserManager.getInstance().getLoggedInUser().token);
            params.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private void showProgressDialog(boolean isShow) {
        if (isShow) {
            // Created on the first show and reused afterwards, so show and hide act on the same
            // dialog.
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
