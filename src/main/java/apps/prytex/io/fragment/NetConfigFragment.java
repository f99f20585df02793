/*
 * Loads, shows, checks and saves the network and DHCP settings used when the device is switched
 * into advanced mode. initViews shows the progress dialog and calls callAdvanceModeApi;
 * mGetNetConfigListener then fills the fields through netConfigdata, which uses splitAndSetIp to
 * put each address's prefix and last part in separate fields. The save click copies the field text
 * into the String members, runs the dataValidated chain of checks, and on success calls
 * submitAdvanceModeNetConfig, whose reply is handled by mChangeModeListener. The String members
 * are shared between the click handler and the validators, and a single progress dialog is shared
 * by both requests.
 */
package apps.prytex.io.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.NetConfig;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.parser.NetConfigParser;
import apps.prytex.io.util.DmoatUtils;
import apps.prytex.io.util.FieldValidator;
import apps.prytex.io.util.GeneralUtils;
import apps.prytex.io.util.MyToast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class NetConfigFragment extends BaseFragment {
    private static final String FIRST_IP_START = "192.168";
    private static final String SECOND_IP_START = "172.16.";
    private static final String THIRD_IP_START = "10.";

    public void setData(DMoatAlert alert) {
        this.alert = alert;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // getContext() is cast to Activity, so this needs the fragment attached to an Activity;
        // the screen is recorded under the name "advance_mode".
        mFirebaseAnalytics.setCurrentScreen(((Activity)getContext()), "advance_mode", null);

    }

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Address inputs come in pairs: ipTxt, startIpTxt and endIpTxt hold the prefix up to and
     * including the last dot, and the matching _b field holds the last part; the full address is
     * the two texts joined.
     */
    EditText startIpTxt;
    EditText endIpTxt;
    EditText defaultLeaseTimeTxt;
    EditText maxLeaseTimeTxt;
    EditText ipTxt;
    EditText ip_bTxt;
    EditText startIpTxt_b;
    EditText endIpTxt_b;
    TextView netMaskTxt;
    TextView subNetTxt;
    TextView routerIpTxt;
    TextView broadcastTxt;
    DMoatAlert alert;
    /**
     * Both netConfigdata and the save click write these strings; the validators read them, so the
     * click handler must fill them before dataValidated runs.
     */
    String ip;
    String startIp;
    String endIp;
    String netMask;
    String subNet;
    String routerIp;
    String broadcast;
    String defaultLeaseTime;
    String maxLeaseTime;
    private SharedPreferences pref;
    private ProgressDialog dialog;

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        // Both requests read app_id from these preferences and send an empty string if it is
        // absent.
        pref = getContext().getSharedPreferences("AegisPref", Context.MODE_PRIVATE);
        ipTxt = view.findViewById(R.id.ip);
        ip_bTxt = view.findViewById(R.id.ip_b);
        netMaskTxt = view.findViewById(R.id.netmask);
        subNetTxt = view.findViewById(R.id.subnet);
        startIpTxt = view.findViewById(R.id.start_ip_range);
        startIpTxt_b = view.findViewById(R.id.start_ip_range_b);
        endIpTxt = view.findViewById(R.id.end_ip_range);
        endIpTxt_b = view.findViewById(R.id.end_ip_range_b);
        routerIpTxt = view.findViewById(R.id.router_ip);
        defaultLeaseTimeTxt = view.findViewById(R.id.default_lease_time);
        maxLeaseTimeTxt = view.findViewById(R.id.max_lease_time);
        broadcastTxt = view.findViewById(R.id.broadcast);

        view.findViewById(R.id.save_net_config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ip = ipTxt.getText().toString() + ip_bTxt.getText().toString();
                startIp = startIpTxt.getText().toString() + startIpTxt_b.getText().toString();
                endIp = endIpTxt.getText().toString() + endIpTxt_b.getText().toString();
                netMask = netMaskTxt.getText().toString();
                subNet = subNetTxt.getText().toString();
                routerIp = routerIpTxt.getText().toString();
                defaultLeaseTime = defaultLeaseTimeTxt.getText().toString();
                maxLeaseTime = maxLeaseTimeTxt.getText().toString();
                broadcast = broadcastTxt.getText().toString();
                // Each failing check shows its own error or toast and returns false, so at most
                // one message appears per click and nothing is sent.
                if (dataValidated()) {
                    submitAdvanceModeNetConfig();
                }
            }
        });
        // The dialog stays up until mGetNetConfigListener or onDestroyView hides it.
        showProgressDialog(true);
        callAdvanceModeApi();

    }

    /**
     * Runs the checks in a fixed order and stops at the first failure: required address fields,
     * the FieldValidator lease check, private and same-group addresses, then text checks on the
     * lease times, start differing from end, and address ordering in compareIPs.
     */
    private boolean dataValidated() {
        // The joined text is checked, but the error is attached to the _b field, the part the user
        // types.
        if (!FieldValidator.isValidFieldData(ipTxt.getText().toString() + ip_bTxt.getText().toString(), ip_bTxt, getResources().getString(R.string.err_msg_all_fields_req))) {
            return false;
        }

        if (!FieldValidator.isValidFieldData(startIpTxt.getText().toString() + startIpTxt_b.getText().toString(), startIpTxt_b, getResources().getString(R.string.err_msg_all_fields_req))) {
            return false;
        }
        if (!FieldValidator.isValidFieldData(endIpTxt.getText().toString() + endIpTxt_b.getText().toString(), endIpTxt_b, getResources().getString(R.string.err_msg_all_fields_req))) {
            return false;
        }
        if (!FieldValidator.validLeaseTime(defaultLeaseTimeTxt, maxLeaseTimeTxt)) {
            return false;
        }

        if (!validateIPClass()) {

            MyToast.showMessage(getActivity(), "Please enter IP addresses within the allowed range.");
            return false;
        }
        // These lease checks compare text, not numbers: only an exact "0" counts as zero, and
        // "600" and "600" are rejected as equal.
        if (defaultLeaseTime.equalsIgnoreCase("") || maxLeaseTime.equalsIgnoreCase("")) {
            MyToast.showMessage(getActivity(), "Default lease time should less than Max lease time.");
            return false;
        } else if (defaultLeaseTime.equalsIgnoreCase("0") || maxLeaseTime.equalsIgnoreCase("0")) {
            MyToast.showMessage(getActivity(), "Lease time should not be zero.");
            return false;

        } else if (defaultLeaseTime.equalsIgnoreCase(maxLeaseTime) || maxLeaseTime.equalsIgnoreCase(defaultLeaseTime)) {
            MyToast.showMessage(getActivity(), "Default lease time and Max lease time should not same.");
            return false;

        } else {

            if (startIp.equalsIgnoreCase(endIp)) {
                MyToast.showMessage(getActivity(), "Start IP and end IP should not be same.");
                return false;
            }
            if (!compareIPs()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires each of the three address pairs to pass FieldValidator.isPrivateIP, then requires
     * every address to share the first two parts of the device IP.
     */
    private boolean validateIPClass() {
        boolean valid = true;
        if (!FieldValidator.isPrivateIP(ipTxt, ip_bTxt)) {
            return false;
        }
        if (!FieldValidator.isPrivateIP(startIpTxt, startIpTxt_b)) {
            return false;
        }
        if (!FieldValidator.isPrivateIP(endIpTxt, endIpTxt_b)) {
            return false;
        }

        if (!validateIPGroup()) {
            return false;
        }
        return valid;
    }

    private boolean validateIPGroup() {
        boolean valid = true;
        String ips[] = ip.split("\\.");
        String ipStart = "";
        if (ips.length > 0) {
            ipStart = ips[0] + "." + ips[1];
        }
        if (!subNet.startsWith(ipStart)) {
            valid = false;
        }
        if (!routerIp.startsWith(ipStart)) {
            valid = false;
        }
        if (!startIp.startsWith(ipStart)) {
            valid = false;
        }
        if (!endIp.startsWith(ipStart)) {
            valid = false;
        }
        if (!broadcast.startsWith(ipStart)) {
            valid = false;
        }
        return valid;
    }


    private boolean compareIPs() {
        if (!FieldValidator.ipComparsionValidity(ipTxt, ip_bTxt, startIpTxt, startIpTxt_b, "IP Address must be smaller that start IP Address")) {
            return false;
        }
        if (!FieldValidator.ipComparsionValidity(startIpTxt, startIpTxt_b, endIpTxt, endIpTxt_b, "Start IP must be smaller than End IP")) {
            return false;
        }
        try {
            // ipToLong turns each address into a number so the comparison is numeric rather than
            // textual.
            if (DmoatUtils.ipToLong(InetAddress.getByName(routerIp)) >= DmoatUtils.ipToLong(InetAddress.getByName(startIp)) && DmoatUtils.ipToLong(InetAddress.getByName(routerIp)) <= DmoatUtils.ipToLong(InetAddress.getByName(endIp))) {

                startIpTxt_b.setError("Router Ip must not lie between start and end Ip");
                return false;
            }


        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // Compared as text, ignoring case.
        if (ip.equalsIgnoreCase(routerIp)) {
            ip_bTxt.setError("Ip must not be equal to Router IP");
            return false;

        }
        return true;
    }

    /**
     * Reads the fields again instead of the String members and sends them as strings inside a
     * nested object: top level holds request_id, app_id, postkey, token, namespace and data; data
     * holds net_config, request "change_boot_mode" and the advanced mode value.
     */
    private void submitAdvanceModeNetConfig() {
        String ip = ipTxt.getText().toString() + ip_bTxt.getText().toString();
        String netMask = netMaskTxt.getText().toString();
        String subnet = subNetTxt.getText().toString();
        String start_ip_range = startIpTxt.getText().toString() + startIpTxt_b.getText().toString();
        String end_ip_range = endIpTxt.getText().toString() + endIpTxt_b.getText().toString();
        String router_ip = routerIpTxt.getText().toString();
        String default_lease_time = defaultLeaseTimeTxt.getText().toString();
        String max_lease_time = maxLeaseTimeTxt.getText().toString();
        String broadcast = broadcastTxt.getText().toString();

        JSONObject jsonObject = new JSONObject();
        last_request_id = jsonObject.optInt("request_id");
        JSONObject dataObj = new JSONObject();
        try {
            JSONObject netObj = new JSONObject();
            netObj.put("iface","eth0");
            netObj.put("ip", ip);
            netObj.put("netmask", netMask);
            netObj.put("subnet", subnet);
            netObj.put("start_ip_range", start_ip_range);
            netObj.put("end_ip_range", end_ip_range);
            netObj.put("router_ip", router_ip);
            netObj.put("default_lease_time", default_lease_time);
            netObj.put("max_lease_time", max_lease_time);
            netObj.put("broadcast", broadcast);

            dataObj.put("net_config", netObj);
            dataObj.put("request", "change_boot_mode");
            dataObj.put("mode", DashBoardFragment.MODE_ADVANCE);
            // Each submit gets a fresh id from Aegis.getNewRequestId.
            jsonObject.put("request_id", Aegis.getNewRequestId());
            jsonObject.put("app_id", pref.getString("app_id", ""));

            jsonObject.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            jsonObject.put("token", UserManager.getInstance().getLoggedInUser().token);
            jsonObject.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            jsonObject.put("data", dataObj);

            // To change the boot mode
             if(GeneralUtils.isConnected(getContext())) {
                 showProgressDialog(true);
                 Api.changeMode(getActivity(), jsonObject, mChangeModeListener);
                 Toast.makeText(getContext(),"Dmoat is in Advance mode,Please make sure Your local router DHCP server is disabled",Toast.LENGTH_LONG).show();
             }
             else
             {
                 DashBoardActivity.showAlertMsgDialog(getContext(),getResources().getString(R.string.internet_connection));
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_net_config;
    }

    @Override
    public String getTitle() {
        return "Advanced Mode";
    }

    int last_request_id = -1;

    // To change the mode
    final AsyncTaskListener mChangeModeListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            // After a rotation the reply finds this fragment detached; onDestroyView closed the dialog.
            if (!isAdded()) return;
            // The dialog was shown just before Api.changeMode and is hidden here whatever the
            // result code.
            showProgressDialog(false);

            // Codes 200 and 2 both count as success: the advanced mode is saved under "mode_" plus
            // the user name, then ProfileFragment replaces this screen.
            if (result.code == 200 || result.code == 2) {

                getUserSettingsSharedPreferences().edit().putInt("mode_" + UserManager.getInstance().getLoggedInUser().userName, DashBoardFragment.MODE_ADVANCE).apply();
                getHelper().replaceFragment(new ProfileFragment(), false, false);
                Log.d("MODE", "Mode changed successfully");
            }
            else if (result.code == 503) {
                DashBoardActivity.showAlertMsgDialog(getContext(), result.message);
            } else if (result.code == 409) {
                DashBoardActivity.showAlertMsgDialog(getContext(), result.message);
            } else {
                // An empty server message is replaced by the generic error text.
                if (result.message.equalsIgnoreCase("")) {
                    MyToast.showMessage(getActivity(), getResources().getString(R.string.error_message_generic));
                } else {
                    MyToast.showMessage(getActivity(), result.message);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Hiding the dialog here keeps it from outliving the view when the fragment is torn down
        // during a request.
        showProgressDialog(false);
        super.onDestroyView();
    }

    /**
     * One dialog is created lazily and reused. It is not cancelable, so only a listener or
     * onDestroyView hides it. Hiding does nothing if it was never created.
     */
    public void showProgressDialog(boolean status) {
        if (status) {
            if (dialog == null) {
                // ProgressDialog.show builds and shows the dialog on the first call; the
                // dialog.show() below re-shows the same instance on later calls.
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
     * Shows a non-cancelable alert with the advanced mode guide text; only its Ok button closes
     * it.
     */
    private void showGuideAlert() {

        new AlertDialog.Builder(getContext())
                .setTitle("prytex mode")
                .setMessage(getResources().getString(R.string.advance_done_guide))
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Holds the request id of the latest net config fetch, set in callAdvanceModeApi.
     */
    private int last_mode_request_id = -1;

    final AsyncTaskListener mGetNetConfigListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            // Same guard as mChangeModeListener: a reply after the fragment is detached is
            // ignored.
            if (!isAdded()) return;
            showProgressDialog(false);

            if (result.code == 200 || result.code == 2) {

                // The config is read from the static NetConfigParser.netConfigObj, not from
                // result; if it is null the user sees "No data found" and the fields stay empty.
                if (NetConfigParser.netConfigObj != null) {
                    netConfigdata(NetConfigParser.netConfigObj);
                } else {
                    Toast.makeText(getContext(), "No data found", Toast.LENGTH_LONG).show();
                }
                Log.d("NET_CONFIG", result.toString().trim());
            }
            else if (result.code == 400) {
                Toast.makeText(getContext(), getResources().getString(R.string.error_message_generic), Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.error_message_generic), Toast.LENGTH_LONG).show();


            }
        }
    };

    // Splits an IP after its last dot: the prefix goes to destination_a, the last part to destination_b
    private void splitAndSetIp(String ip, TextView destination_a, TextView destination_b, boolean isTextClear) {
        int index = -1;
        int lastIndex = ip.indexOf(".");
        while (lastIndex >= 0) {
            Log.d("lastIndex", String.valueOf(lastIndex));
            index = lastIndex;
            lastIndex = ip.indexOf(".", lastIndex + 1);
        }
        String destAtext = ip.substring(0, index + 1);
        String destBtext = ip.substring(index + 1).trim();
        destination_a.setText(destAtext);
        // When isTextClear is true only the prefix is filled and the last part is blanked for the
        // user to type.
        if (isTextClear) {
            destination_b.setText("");

        } else {
            destination_b.setText(destBtext);

        }
    }

    /**
     * Sends only the credentials, with no data object; the reply goes to mGetNetConfigListener,
     * which also hides the dialog shown in initViews.
     */
    private void callAdvanceModeApi() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("request_id", Aegis.getNewRequestId());
            jsonObject.put("app_id", pref.getString("app_id", ""));

            jsonObject.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            jsonObject.put("token", UserManager.getInstance().getLoggedInUser().token);
            jsonObject.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);

            // optInt reads back the id put on the first line of the try block.
            last_mode_request_id = jsonObject.optInt("request_id");
            Api.getNetConfig(getActivity(), jsonObject, mGetNetConfigListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the fetched config into the String members and the fields. The lease members get the
     * fixed values "1" and "2" while the lease fields show the server values; the save click
     * overwrites every member from the fields before validating.
     */
    private void netConfigdata(NetConfig netConfigObj) {
        subNet = netConfigObj.getSubnet();
        ip = netConfigObj.getIp();
        netMask = netConfigObj.getNetmask();
        startIp = netConfigObj.getStart_ip_range();
        endIp = netConfigObj.getEnd_ip_range();
        routerIp = netConfigObj.getRouter_ip();
        maxLeaseTime = "1";
        defaultLeaseTime = "2";
        broadcast = netConfigObj.getBroadcast();

        splitAndSetIp(netConfigObj.ip, ipTxt, ip_bTxt, false);
        // An empty start or end range is filled with the router IP's prefix and a blank last part.
        if (netConfigObj.start_ip_range.equalsIgnoreCase("")) {
            splitAndSetIp(netConfigObj.router_ip, startIpTxt, startIpTxt_b, true);
        } else {
            splitAndSetIp(netConfigObj.start_ip_range, startIpTxt, startIpTxt_b, false);
        }

        if (netConfigObj.end_ip_range.equalsIgnoreCase("")) {
            splitAndSetIp(netConfigObj.router_ip, endIpTxt, endIpTxt_b, true);
        } else {
            splitAndSetIp(netConfigObj.end_ip_range, endIpTxt, endIpTxt_b, false);
        }
        netMaskTxt.setText(netConfigObj.netmask);
        subNetTxt.setText(netConfigObj.subnet);
        routerIpTxt.setText(netConfigObj.router_ip);
        defaultLeaseTimeTxt.setText(String.valueOf(netConfigObj.default_lease_time));
        maxLeaseTimeTxt.setText(String.valueOf(netConfigObj.max_lease_time));
        broadcastTxt.setText(netConfigObj.broadcast);
        // Numeric input with decimals allowed lets these fields take digits and dots; the _b
        // fields are not changed here.
        ipTxt.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        netMaskTxt.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        subNetTxt.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        startIpTxt.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        endIpTxt.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        routerIpTxt.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        broadcastTxt.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

    }


}
