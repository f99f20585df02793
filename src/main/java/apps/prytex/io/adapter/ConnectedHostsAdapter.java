/*
 * Shows connected network devices in a RecyclerView list and lets the user search, rename, block
 * or open the risk profile of each one. Rows are drawn from the static listCnctdDevices, which the
 * search filter swaps for a subset of searchAbledataList, the full copy taken at construction.
 * Tapping a row while DMoatAlert.isDmoatOnline is true records its position in pos and opens an
 * action sheet. Its choices lead to confirmation or input dialogs that post JSON requests through
 * Api. The two AsyncTaskListener fields then apply the server's answer to the row at pos, so pos
 * and the static isChangeOS and isChangeUserName flags must be set before a request is sent.
 */
package apps.prytex.io.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.model.ConnectedDeviceList;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.model.VulnerabilitiesListModal;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.util.MyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectedHostsAdapter extends RecyclerView.Adapter<ConnectedHostsAdapter.ConnectedHostViewHolder> implements Filterable {

    public static int vulnPosition;
    public static boolean isChangeOS, isChangeUserName;
    private final Context mContext;
    /**
     * Because this list is static, every instance of this adapter reads and replaces the same
     * shown list.
     */
    static ArrayList<ConnectedDeviceList> listCnctdDevices;
    ArrayList<VulnerabilitiesListModal> listCnctdVulnerabilities;

    /**
     * Alert list behind getDataSet and the add and clear methods; rows are counted and drawn from
     * listCnctdDevices, not from this list.
     */
    private ArrayList<DMoatAlert> mDataSet;
    private ProgressDialog dialog;
    /**
     * Last text entered in the rename dialog; listenerRename writes it into the row once the
     * server replies 200.
     */
    String inputName;

    private final String appID;
    /**
     * Position of the last-tapped row; both result listeners index listCnctdDevices with it, so it
     * must still point at the same device when a reply arrives.
     */
    private int pos;
    /**
     * IP of the device running the app; a row whose IP matches it, ignoring case, gets the
     * own-device block confirmation.
     */
    private final String DEVICE_IP;

    /**
     * Full, unfiltered device list that the search filter works from; the constructor fills it
     * with the same element objects as the caller's list.
     */
    private final ArrayList<ConnectedDeviceList> searchAbledataList = new ArrayList<>();

    /**
     * Looks up each view of a host_item row once, so binding a recycled row only sets values and
     * visibility.
     */
    public static class ConnectedHostViewHolder extends RecyclerView.ViewHolder {
        final View mainView;
        final TextView name, ip, os, device_category, timeStamp, macAddress, risk, defaultDevices, highCount, mediumCount, lowCount, userName, llVulnHeading;
        final Button btnBlockDevices, btnNameDevice, activePorts;
        final ImageView rightArraow;
        final LinearLayout llMAin, llVulnView, llNoVulnFound, llUserName, llHostName;
        final LinearLayout llOS, llIP, llDevciceCategory, llMacAddress, llRisk, llDefaultPwds;

        ConnectedHostViewHolder(View itemView) {
            super(itemView);
            this.mainView = itemView;
            this.name = mainView.findViewById(R.id.device_name);
            this.ip = mainView.findViewById(R.id.device_ip);
            this.os = mainView.findViewById(R.id.operating_system);
            this.device_category = mainView.findViewById(R.id.device_category);
            this.risk = mainView.findViewById(R.id.tv_risk);
            this.defaultDevices = mainView.findViewById(R.id.tv_DefaultPwds);
            this.timeStamp = mainView.findViewById(R.id.eve_sec_timestamp);
            this.macAddress = mainView.findViewById(R.id.mac_address);
            this.btnBlockDevices = mainView.findViewById(R.id.btn_block_Devices);
            this.highCount = mainView.findViewById(R.id.tvHighVulnerability);
            this.mediumCount = mainView.findViewById(R.id.tvMediumVulnerability);
            this.lowCount = mainView.findViewById(R.id.tvLowVulnerability);
            this.rightArraow = mainView.findViewById(R.id.tvLeftArrowColoured);
            this.userName = mainView.findViewById(R.id.device_username);
            this.btnNameDevice = mainView.findViewById(R.id.btn_rename_device);
            this.llMAin = mainView.findViewById(R.id.llMain);
            this.llVulnView = mainView.findViewById(R.id.llVulnView);
            this.llNoVulnFound = mainView.findViewById(R.id.llNo_VulnView);
            this.llVulnHeading = mainView.findViewById(R.id.tvPotentialVuln);
            this.activePorts = mainView.findViewById(R.id.tvActivePorts);
            this.llUserName = mainView.findViewById(R.id.llUsernamme);
            this.llHostName = mainView.findViewById(R.id.llHostname);
            this.llOS = mainView.findViewById(R.id.llOS);
            this.llIP = mainView.findViewById(R.id.llDeviceIp);
            this.llDevciceCategory = mainView.findViewById(R.id.llDeviceCategory);
            this.llMacAddress = mainView.findViewById(R.id.llMacaddress);
            this.llRisk = mainView.findViewById(R.id.llRisk);
            this.llDefaultPwds = mainView.findViewById(R.id.llDefaultPwds);

        }
    }

    RecyclerView.LayoutParams lp;
    private String eveSec;

    /**
     * Keeps the caller's list as the shown list and copies its elements into searchAbledataList,
     * so a later search can narrow the shown list and still restore every device.
     */
    public ConnectedHostsAdapter(Context context, ArrayList<ConnectedDeviceList> alertsList, ArrayList<DMoatAlert> mDataSet, ConnectedHostsAdapter.OnAlertSelectedListener listener, String appId, String deviceIP) {
        this.mContext = context;
        listCnctdDevices = alertsList;
        this.mDataSet = mDataSet;
        this.searchAbledataList.addAll(alertsList);
        this.listenerCnctdDevice = listener;
        this.appID = appId;
        this.DEVICE_IP = deviceIP;
    }

    @NonNull
    @Override
    public ConnectedHostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.host_item, parent, false);
        return new ConnectedHostsAdapter.ConnectedHostViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ConnectedHostsAdapter.ConnectedHostViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Reads the holder's current adapter position instead of the position argument; the click
        // lambda below captures this value, so a tap acts on the row that was bound.
        int pos = holder.getAdapterPosition();
        String mUserName = listCnctdDevices.get(pos).getUserName();
        String deviceHostname = listCnctdDevices.get(pos).getHostName_cd();
        String deviceIP = listCnctdDevices.get(pos).getIp_cd();
        String OS = listCnctdDevices.get(pos).getOs_cd();
        String deviceType = listCnctdDevices.get(pos).getdeviceCategory();
        String deviceMacAddress = listCnctdDevices.get(pos).getMacAddress_cd();

        // A field whose value is unknown in any letter case hides its whole row. For example, an
        // OS of UNKNOWN hides llOS while the IP row stays visible.
        if (mUserName.equalsIgnoreCase("unknown") || mUserName.equalsIgnoreCase("Unknown"))
            holder.llUserName.setVisibility(View.GONE);
        else holder.llUserName.setVisibility(View.VISIBLE);
        if (deviceIP.equalsIgnoreCase("unknown") || deviceIP.equalsIgnoreCase("Unknown"))
            holder.llIP.setVisibility(View.GONE);
        else holder.llIP.setVisibility(View.VISIBLE);
        if (OS.equalsIgnoreCase("unknown") || OS.equalsIgnoreCase("Unknown"))
            holder.llOS.setVisibility(View.GONE);
        else holder.llOS.setVisibility(View.VISIBLE);
        if (deviceType.equalsIgnoreCase("unknown") || deviceType.equalsIgnoreCase("Unknown"))
            holder.llDevciceCategory.setVisibility(View.GONE);
        else holder.llDevciceCategory.setVisibility(View.VISIBLE);
        if (deviceMacAddress.equalsIgnoreCase("unknown") || deviceMacAddress.equalsIgnoreCase("Unknown"))
            holder.llMacAddress.setVisibility(View.GONE);
        else holder.llMacAddress.setVisibility(View.VISIBLE);
        // Ports show the risk row here; the later ports-or-passwords check also shows it for a
        // device with default passwords and no ports.
        if (listCnctdDevices.get(pos).jsonArrayPorts.length() > 0) {
            holder.activePorts.setVisibility(View.VISIBLE);
            holder.llRisk.setVisibility(View.VISIBLE);
        } else {
            holder.activePorts.setVisibility(View.GONE);
            holder.llRisk.setVisibility(View.GONE);
        }
        // Routers cannot be blocked
        if (listCnctdDevices.get(pos).getdeviceCategory().equalsIgnoreCase("Router"))
            holder.btnBlockDevices.setVisibility(View.GONE);
        else
            holder.btnBlockDevices.setVisibility(View.VISIBLE);

        holder.name.setText(deviceHostname);
        holder.ip.setText(deviceIP);
        holder.os.setText(OS);
        holder.device_category.setText(deviceType);
        holder.macAddress.setText(deviceMacAddress);
        // The device's eve_sec value, in seconds, becomes a local-time label; if formatting
        // throws, the eveSec field is shown instead.
        String strEveSEcTimeStamp = getFormattedEveSecTimeStamp(listCnctdDevices.get(pos).getEveSec_cd());
        holder.timeStamp.setText(strEveSEcTimeStamp);

        if (listCnctdDevices.get(pos).getUserName().equalsIgnoreCase("unknown")) {
            holder.btnNameDevice.setText("Customize");
            holder.userName.setText(listCnctdDevices.get(pos).getUserName());
        } else {
            holder.btnNameDevice.setText("Customize");
            holder.userName.setText(listCnctdDevices.get(pos).getUserName());
        }

        listCnctdDevices.get(pos).jsonArrayDefaultPasswords.length();
        // The risk row only gets the risk_factor label text when it is shown.
        if (listCnctdDevices.get(pos).jsonArrayPorts.length() > 0 || listCnctdDevices.get(pos).jsonArrayDefaultPasswords.length() > 0) {
            holder.risk.setText(mContext.getResources().getString(R.string.risk_factor));
            holder.llRisk.setVisibility(View.VISIBLE);
        } else {
            holder.llRisk.setVisibility(View.GONE);
        }

        // Unless DMoatAlert.isDmoatOnline is true, a tap only shows an offline notice. Otherwise
        // pos is stored for the result listeners before the action sheet opens.
        holder.mainView.setOnClickListener(view -> {
            if (DMoatAlert.isDmoatOnline) {
                holder.mainView.setClickable(true);
                this.pos = pos;
                showActionSheet(pos);
            } else
                DashBoardActivity.showAlertMsgDialog(mContext, mContext.getResources().getString(R.string.dmoat_offline));
        });
    }


    /**
     * Case-insensitive substring search over hostname, IP and OS. The query must already be
     * lowercased, since only the device fields are lowered here. For example, mac matches an OS of
     * macOS and 10.0.0 matches any IP containing it. Matches keep the order of the source list.
     */
    private ArrayList<ConnectedDeviceList> getConnectedDevice(String query, ArrayList<ConnectedDeviceList> arrSearchCnctdDevice) throws JSONException {
        ArrayList<ConnectedDeviceList> filtered = new ArrayList<>();
        for (ConnectedDeviceList cnctdDvc : arrSearchCnctdDevice) {
            if (cnctdDvc.getHostName_cd().toLowerCase().contains(query) ||
                    cnctdDvc.getIp_cd().toLowerCase().contains(query) ||
                    cnctdDvc.getOs_cd().toLowerCase().contains(query))
                filtered.add(cnctdDvc);
        }
        return filtered;
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, which after a search holds only the matches.
        return listCnctdDevices.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. performFiltering runs off the UI thread and
        // publishResults runs on it, where the shown list is swapped and every row redrawn.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                ArrayList<ConnectedDeviceList> filteredList = null;
                try {
                    // An empty query restores the search list itself rather than a copy, so the
                    // shown list and searchAbledataList then share one object.
                    if (charSequence.toString().isEmpty()) {
                        filteredList = searchAbledataList;
                    } else {
                        filteredList = getConnectedDevice(charSequence.toString().toLowerCase(), searchAbledataList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                listCnctdDevices = (ArrayList<ConnectedDeviceList>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns the live alert list, not a copy, so changes a caller makes are seen here.
     */
    public ArrayList<DMoatAlert> getDataSet() {
        return mDataSet;
    }

    /**
     * Appends and redraws every row, since notifyDataSetChanged gives no item range.
     */
    public void addItem(DMoatAlert mAlert) {
        mDataSet.add(mAlert);
        notifyDataSetChanged();
    }

    public void addList(ArrayList<DMoatAlert> mList) {
        mDataSet.addAll(mList);
        notifyDataSetChanged();
    }


    /**
     * Empties the alert list and redraws; the device rows come from listCnctdDevices and are left
     * in place.
     */
    public void clearAdapter() {
        mDataSet.clear();
        notifyDataSetChanged();
    }

    /**
     * On 200 the row at the last-tapped position is removed from the shown list and the search
     * copy. Any other code shows the server's message.
     */
    final AsyncTaskListener listener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            showProgressDialog(false);
            if (result.code == 200) {
                // The row is taken out of the shown list by index, and the same object is then
                // removed from the search list so it does not come back when the query is cleared.
                searchAbledataList.remove(listCnctdDevices.remove(pos));
                Log.d("device blocked at", String.valueOf(pos));
                notifyDataSetChanged();
            } else {
                Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Rename reply handler. On 200 it writes inputName into the OS or the user name of the row at
     * pos, picked by the static flags set when the input dialog was opened; other codes show the
     * server's message.
     */
    final AsyncTaskListener listenerRename = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            showProgressDialog(false);
            if (result.code == 200) {
                if (isChangeOS) {

                    listCnctdDevices.get(pos).setOs_cd(inputName);
                    notifyDataSetChanged();
                } else if (isChangeUserName) {
                    listCnctdDevices.get(pos).setUserName(inputName);
                    notifyDataSetChanged();
                }
            } else {
                Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();

            }
        }
    };

    /**
     * Asks for confirmation before blocking. The online check runs again when Block is pressed,
     * since the state may change while the dialog is open. The request goes out with the block
     * listener, which removes the row on success.
     */
    final void blockDeviceCall(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.mContext);
        alertDialogBuilder.setTitle("d.moat");
        alertDialogBuilder
                .setMessage("Do you really want to block device?")
                .setCancelable(false)
                .setPositiveButton("Block", (dialog, id) -> {
                    if (DMoatAlert.isDmoatOnline) {
                        showProgressDialog(true);
                        Api.blockConnectedDevice(mContext, getRequestParams(position), listener);
                    } else
                        MyToast.showMessage(mContext, mContext.getResources().getString(R.string.dmoat_offline));
                })
                .setNegativeButton("Cancel", (dialog, id) -> {
                    dialog.cancel();
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Applied after show, this leaves the dialog cancelable with back, despite the builder's
        // setCancelable(false).
        alertDialog.setCancelable(true);
    }

    /**
     * Sends the same block request as blockDeviceCall, with a warning that the target is the
     * device running the app.
     */
    final void blockOwnDeviceCall(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.mContext);
        alertDialogBuilder.setTitle("d.moat");
        alertDialogBuilder
                .setMessage("You are going to block current device. Do you really want to block device?")
                .setCancelable(false)
                .setPositiveButton("Block", (dialog, id) -> {
                    if (DMoatAlert.isDmoatOnline) {
                        showProgressDialog(true);
                        Api.blockConnectedDevice(mContext, getRequestParams(position), listener);
                    } else
                        MyToast.showMessage(mContext, mContext.getResources().getString(R.string.dmoat_offline));

                })
                .setNegativeButton("Cancel", (dialog, id) -> {
                    dialog.cancel();
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.setCancelable(true);
    }

    /**
     * Lets the user choose which label to rename: positive selects the device name, negative the
     * OS. The static flags are set before the input dialog opens.
     */
    private void showEditAlert(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.mContext);
        alertDialogBuilder.setTitle("d.moat");
        alertDialogBuilder
                .setMessage("Rename the device name or operating system label.")
                .setCancelable(false)
                .setPositiveButton("Change device name", (dialog, id) -> {
                    isChangeUserName = true;
                    isChangeOS = false;
                    showDeviceNameInput(position, "Enter device name");
                })
                .setNegativeButton("Rename operating system", (dialog, id) -> {
                    isChangeOS = true;
                    isChangeUserName = false;
                    showDeviceNameInput(position, "Rename operating system label.");

                    dialog.cancel();
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.setCancelable(true);
    }

    /**
     * Input dialog whose title is the username argument. On Ok the request carries the new text
     * for the chosen field and the row's current value for the other, so only one label changes.
     * For example, renaming to Linux the OS of a row whose user name is kitchen-tv sends usersname
     * kitchen-tv and devicename Linux.
     */
    private void showDeviceNameInput(final int position, String username) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 20, 0);
        final EditText editText = new EditText(mContext);
        editText.setLayoutParams(params);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setMaxLines(1);
        alertDialog.setMessage("");
        alertDialog.setTitle(username);
        alertDialog.setView(editText);
        alertDialog.setPositiveButton("Ok", (dialog, which) -> {
            inputName = editText.getText().toString();
            // This rejects a name that is empty or only blanks.
            if (inputName.trim().isEmpty()) {
                DashBoardActivity.showAlertMsgDialog(mContext, "Please enter a valid name.");
            }else{
                // The flags are read when Ok is pressed, so whichever caller set them last decides
                // the field.
                if (isChangeOS)
                    Api.renameConnectedDevice(mContext, getRenameRequestParams(position, listCnctdDevices.get(position).getUserName(), inputName), listenerRename);
                else if (isChangeUserName)
                    Api.renameConnectedDevice(mContext, getRenameRequestParams(position, inputName, listCnctdDevices.get(position).getOs_cd()), listenerRename);
            }

        });
        alertDialog.setNegativeButton("Cancel", (dialog, which) -> {

        });
        alertDialog.show();
    }




    /**
     * One ProgressDialog is created lazily and reused; hiding before any show does nothing,
     * because dialog is still null.
     */
    final void showProgressDialog(boolean show) {
        if (show) {
            if (dialog == null) {
                // Indeterminate and not cancelable, so the user waits for the server's reply.
                this.dialog = ProgressDialog.show(this.mContext, "", "Please wait...", true);
                this.dialog.setCancelable(false);
            }
            this.dialog.show();
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds the block request. Device fields go under data, together with a response object of
     * type Block, mode Forever and an empty interval. The logged-in user's namespace, token and
     * postkey plus a new request id form the envelope. The host id is sent under both HOSTID and
     * host_id. A JSONException is only printed, so the object is returned with whatever keys were
     * set before it.
     */
    private JSONObject getRequestParams(int pos) {
        JSONObject postData = new JSONObject();
        JSONObject requestData = new JSONObject();
        JSONObject mResData = new JSONObject();
        try {
            requestData.put("macaddress", listCnctdDevices.get(pos).getMacAddress_cd());
            requestData.put("HOSTID", listCnctdDevices.get(pos).getHostId_cd());
            requestData.put("parameters", listCnctdDevices.get(pos).getParametrs_cd());
            requestData.put("eve_sec", listCnctdDevices.get(pos).getEveSec_cd());
            requestData.put("ip", listCnctdDevices.get(pos).getIp_cd());
            requestData.put("hostname", listCnctdDevices.get(pos).getHostName_cd());
            requestData.put("record_id", listCnctdDevices.get(pos).getRecord_id());
            requestData.put("host_id", listCnctdDevices.get(pos).getHostId_cd());
            requestData.put("OS", listCnctdDevices.get(pos).getOs_cd());
            mResData.put("interval", "");
            mResData.put("type", "Block");
            mResData.put("mode", "Forever");
            requestData.put("response", mResData);
            requestData.put("device_category", listCnctdDevices.get(pos).getdeviceCategory());
            postData.put("data", requestData);
            postData.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            postData.put("app_id", appID);
            postData.put("token", UserManager.getInstance().getLoggedInUser().token);
            postData.put("request_id", Aegis.getNewRequestId());
            postData.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postData;
    }

    /**
     * Builds the rename request with the same envelope as the block request. record_id picks the
     * device, devicename carries the OS label and usersname the user name.
     */
    private JSONObject getRenameRequestParams(int pos, String userName, String os) {
        JSONObject postData = new JSONObject();
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("record_id", listCnctdDevices.get(pos).getRecord_id());
            requestData.put("devicename", os);
            requestData.put("usersname", userName);

            postData.put("data", requestData);
            postData.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            postData.put("app_id", appID);
            postData.put("token", UserManager.getInstance().getLoggedInUser().token);
            postData.put("request_id", Aegis.getNewRequestId());
            postData.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postData;
    }

    /**
     * Wraps getrTimeStamp and falls back to the eveSec field when formatting throws.
     */
    private String getFormattedEveSecTimeStamp(int eveSidcond) {

        try {

            return getrTimeStamp(eveSidcond);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return eveSec;
    }

    /**
     * Formats a Unix time in seconds as local time. The int is widened to long before multiplying,
     * so large values do not overflow. Formatting in UTC and parsing the text back with the same
     * formatter gives the instant cut to whole minutes, which is then formatted in the device's
     * zone. For example, 90 becomes 90000 ms and Jan-01-1970 12:01 AM in UTC, which parses back to
     * 60000 ms and shows as 5:31 AM at UTC+5:30.
     */
    public static String getrTimeStamp(int rawTime) throws Exception {
        Date date = new Date(rawTime * 1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd-yyyy h:mm a"); // the format of your date
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // give a timezone reference for formatting
        Date utc = sdf.parse(sdf.format(date));
        SimpleDateFormat localFormat = new SimpleDateFormat("MMM-dd-yyyy h:mm a"); // the format of your date
        localFormat.setTimeZone(Calendar.getInstance().getTimeZone()); // format in the device's local timezone
        return localFormat.format(utc);
    }

    /**
     * Callback to the host screen when a device is picked; the action sheet's risk-profile choice
     * calls it with isDialog false and isViewTimeLine true.
     */
    public interface OnAlertSelectedListener {
        void onAlertSelected(ConnectedDeviceList connectedDeviceList, int position, boolean isDialog,boolean isViewTimeLine);
    }

    /**
     * Set from the constructor; receives the risk-profile selections from the action sheet.
     */
    final OnAlertSelectedListener listenerCnctdDevice;

    /**
     * Action sheet that reuses the unmute_actions_fragment layout, with its views relabelled as
     * device actions. It cannot be closed with back, only by one of its buttons.
     */
    private void showActionSheet(int pos) {

        Log.d("selectedPosition==", String.valueOf(pos));
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.unmute_actions_fragment);

        TextView customizeOS = dialog.findViewById(R.id.tvAllow);
        TextView customizeDeviceName = dialog
                .findViewById(R.id.tvUnMute);
        TextView blockDevices = dialog
                .findViewById(R.id.tvBlockForever);
        TextView viewRiskProfile = dialog.
                findViewById(R.id.tvAllowForever);
        TextView cancelButton = dialog
                .findViewById(R.id.tvButtonFive);
        TextView cancelView = dialog
                .findViewById(R.id.tvCancel);

        cancelButton.setVisibility(View.VISIBLE);
        customizeOS.setText("Customize Operating System");
        customizeDeviceName.setText("Customize Device Name");
        blockDevices.setText("Block Device");
        viewRiskProfile.setText("View Risk Profile");
        cancelButton.setText("Cancel");
        // Routers get no block option, matching the hidden block button on their row.
        if (listCnctdDevices.get(pos).getdeviceCategory().equalsIgnoreCase("Router"))
            blockDevices.setVisibility(View.GONE);

        // The risk profile option follows the same ports-or-default-passwords rule as the risk
        // row.
        if (listCnctdDevices.get(pos).jsonArrayPorts.length() > 0 || listCnctdDevices.get(pos).jsonArrayDefaultPasswords.length() > 0) {
            viewRiskProfile.setVisibility(View.VISIBLE);
        } else {
            viewRiskProfile.setVisibility(View.GONE);
        }


        // Both customize choices set the static flags before opening the input dialog, so
        // listenerRename later knows which field to update.
        customizeOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isChangeOS = true;
                isChangeUserName = false;
                showDeviceNameInput(pos, "Change operating system");
                dialog.dismiss();
            }
        });

        customizeDeviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isChangeOS = false;
                isChangeUserName = true;
                showDeviceNameInput(pos, "Enter device name");
                dialog.dismiss();
            }
        });

        // Blocking the device this app runs on asks for an extra confirmation
        blockDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The IP is compared with DEVICE_IP ignoring case; either branch closes the sheet
                // after opening its confirmation.
                if (listCnctdDevices.get(pos).getIp_cd().equalsIgnoreCase(DEVICE_IP)) {
                    blockOwnDeviceCall(pos);
                    dialog.dismiss();
                } else {
                    blockDeviceCall(pos);
                    dialog.dismiss();
                }

            }
        });

        viewRiskProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the host screen the device object itself, along with its position in the
                // shown list.
                ConnectedDeviceList selectedItem = listCnctdDevices.get(pos);
                listenerCnctdDevice.onAlertSelected(selectedItem, pos, false,true);
                dialog.dismiss();
            }
        });
        // Both cancel views only close the sheet.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
