/*
 * Loads the connected devices with Api.getContactedHosts and keeps each device whose category does
 * not contain Router. The kept devices are shown in HostSelectionAdapter. Which device is chosen
 * is read back from each device's isInPolicy flag, which is cleared on every kept device when the
 * list arrives. Next finds the first marked device and hands it to ProtocolPolicyControlFragment
 * with isForDevice set. The request is built from the logged-in user's namespace, post key and
 * token, and the app id stored in MyPref.
 */
package apps.prytex.io.fragment.Policy.ProtocolsPolicy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.adapter.HostSelectionAdapter;
import apps.prytex.io.fragment.BaseFragment;
import apps.prytex.io.model.ConnectedDeviceList;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.parser.ConnectedDevicesParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of a per-device protocol policy: pick one connected device (routers are not
 * offered), then Next opens ProtocolPolicyControlFragment for it.
 */
public class HostSelectionFragment extends BaseFragment {

    /**
     * Filled only in the listener and read by openProtocolsForHost. It holds the parser's own
     * device objects, not copies.
     */
    private final ArrayList<ConnectedDeviceList> hosts = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ProgressDialog dialog;
    private SharedPreferences pref;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_host_selection;
    }

    @Override
    public String getTitle() {
        return "Select Device";
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Next can be pressed before the list arrives. In that case hosts is empty and the
        // no-selection alert shows.
        view.findViewById(R.id.btnNextHostSelection).setOnClickListener(v -> openProtocolsForHost());

        showProgressDialog(true);
        Api.getContactedHosts(getActivity(), getRequestparams(), listener);
    }

    private final AsyncTaskListener listener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            // Returns early once the screen is detached, because getContext() and getResources()
            // below need it attached.
            if (!isAdded()) return;
            showProgressDialog(false);
            if (result.code == 200 || result.code == 2) {
                // Cleared first so that a second reply does not add the devices twice.
                hosts.clear();
                // If the parser has not flagged a device list, hosts stays empty and the
                // no-devices alert shows.
                if (ConnectedDevicesParser.isDevicesListReceived) {
                    for (ConnectedDeviceList device : ConnectedDevicesParser.listOfConnetcedDevice) {
                        // A plain, case-sensitive substring test: any category text containing
                        // "Router" with a capital R is left out.
                        if (!device.getdeviceCategory().contains("Router")) {
                            // The same objects are marked by the access-control screens too.
                            device.setInPolicy(false);
                            hosts.add(device);
                        }
                    }
                }
                if (hosts.isEmpty()) {
                    DashBoardActivity.showAlertMsgDialog(getContext(), getResources().getString(R.string.no_connected_devices));
                }
                // The adapter is set even for an empty list, which replaces any rows shown before.
                mRecyclerView.setAdapter(new HostSelectionAdapter(getContext(), hosts));
            } else {
                DashBoardActivity.showAlertMsgDialog(getContext(), result.message.equalsIgnoreCase("")
                        ? getResources().getString(R.string.error_message_generic) : result.message);
            }
        }
    };

    private void openProtocolsForHost() {
        // Only the first marked device is used. Any other marked devices are ignored.
        for (ConnectedDeviceList host : hosts) {
            if (host.isInPolicy()) {
                ProtocolPolicyControlFragment fragment = new ProtocolPolicyControlFragment();
                fragment.isForDevice = true;
                // The host is passed by reference, so ProtocolPolicyControlFragment reads its
                // name, id and IP from this same object.
                fragment.selectedHost = host;
                getHelper().addFragmentwitoutTabbar(fragment, false, true);
                return;
            }
        }
        // Reached only when no device is marked, which includes an empty list.
        DashBoardActivity.showAlertMsgDialog(getContext(), "No Device was selected.");
    }

    private JSONObject getRequestparams() {
        JSONObject jsonObject = new JSONObject();
        try {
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
