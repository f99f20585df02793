/*
 * Shows a list of muted or blocked alerts and lets the user change the action on one of them. Each
 * row is bound from listAlerts into one layout section chosen by its input_src value: "cnctdhost",
 * "ids", "flow" or "blockips". Tapping a row opens a choice dialog. The chosen action goes to
 * createResponsePayload, which turns that row into a JSON request carrying the logged-in user's
 * postkey, namespace and token, and Api.muteAlert or Api.blockAlert sends it. The listener from
 * mListener drops the row once the server reports success. MutedOrBlocked picks which dialog
 * opens, and mDataSet is a separate DMoatAlert list held alongside but not drawn.
 */
package apps.prytex.io.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.model.AlertAction;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.MutedBlockedAlertsModel;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.util.DmoatUtils;
import apps.prytex.io.util.MyToast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockedAndMutedAdapter extends RecyclerView.Adapter<BlockedAndMutedAdapter.MyViewHolder> {
    /**
     * Kept apart from listAlerts: addItem, addList, clearAdapter and getDataSet work on this list,
     * while binding and payload building read only listAlerts.
     */
    final ArrayList<DMoatAlert> mDataSet;
    /**
     * This instance's rows: the five-argument constructor takes the caller's list, so removing a
     * row here removes it from that list too.
     */
    public ArrayList<MutedBlockedAlertsModel> listAlerts = new ArrayList<>();
    private final Context mContext;
    /**
     * Compared case-insensitively with "muted_fragment" on each row tap; that value opens the
     * unmute dialog, any other value opens the unblock dialog.
     */
    private String MutedOrBlocked;
    /**
     * Sent as app_id in every request payload built by createResponsePayload.
     */
    private String appID;

    /**
     * This constructor sets only the context and mDataSet. listAlerts stays empty, so no rows are
     * shown, while MutedOrBlocked and appID stay null.
     */
    public BlockedAndMutedAdapter(Context context, ArrayList<DMoatAlert> myDataSet) {
        this.mContext = context;
        this.mDataSet = myDataSet;

    }

    /**
     * Also keeps alerts as mDataSet without copying, so addItem, addList and clearAdapter change
     * the caller's alerts list as well.
     */
    public BlockedAndMutedAdapter(Context context, ArrayList<MutedBlockedAlertsModel> myDataSet, ArrayList<DMoatAlert> alerts, String MutedOrBlocked, String appId) {
        this.mContext = context;
        listAlerts = myDataSet;
        this.mDataSet = alerts;
        this.MutedOrBlocked = MutedOrBlocked;
        this.appID= appId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself; every row
        // uses this one layout whatever its type, and onBindViewHolder picks which section shows.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blocked_muted_alert_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Scratch field shared by all bindings: each case fetches llMain's own params object and sets
     * its height in place, so nothing has to be assigned back to the view.
     */
    RecyclerView.LayoutParams lp;

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Fallback text shown if the conversion below throws.
        String timestamp = "00:00:00";
        String type = listAlerts.get(position).getInput_src();

        // Hidden for every row before the type switch, and no case shows it again.
        holder.llMutedBlockedView.setVisibility(View.GONE);


        int eveSec = listAlerts.get(position).getEve_sec();
        try {
            timestamp = ConnectedHostsAdapter.getrTimeStamp(eveSec);
        } catch (Exception e) {
            // A failed conversion is only printed, and the row keeps the fallback text.
            e.printStackTrace();
        }

        // Matching here is case-sensitive, and a null input_src throws NullPointerException, as
        // any switch on a String does. A value outside the four cases binds nothing, so a recycled
        // holder keeps the sections and text of the row it showed last.
        switch (type) {
            case "cnctdhost":
                //ConnectedHosts alert type
                lp = (RecyclerView.LayoutParams) holder.llMain.getLayoutParams();
                lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;


                holder.llMutedBlockedView.setVisibility(View.GONE);
                holder.llIdsAlertView.setVisibility(View.GONE);
                holder.llFlowAlertView.setVisibility(View.GONE);
                // The name, IP and OS rows are hidden, yet their TextViews are still filled below.
                holder.llHostNameCnctdHost.setVisibility(View.GONE);
                holder.llIpCnctdHost.setVisibility(View.GONE);
                holder.llOsCnctdHost.setVisibility(View.GONE);

                holder.llConnectedHostView.setVisibility(View.VISIBLE);

                holder.description_cnctdHost.setText(listAlerts.get(position).getDescription());
                holder.hostName_cnctdHost.setText(listAlerts.get(position).getHostName());
                holder.ip_cnctdHost.setText(listAlerts.get(position).getIp());
                holder.macAddress_cnctdHost.setText(listAlerts.get(position).getMacaddress());
                holder.os_cnctdHost.setText(listAlerts.get(position).getOS());
                holder.timestamp_cnctdHost.setText(timestamp);
                break;

            case "ids":
                //IDS alert type
                lp = (RecyclerView.LayoutParams) holder.llMain.getLayoutParams();
                lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;

                holder.llMutedBlockedView.setVisibility(View.GONE);
                holder.llConnectedHostView.setVisibility(View.GONE);
                holder.llFlowAlertView.setVisibility(View.GONE);

                holder.llIdsAlertView.setVisibility(View.VISIBLE);
                holder.description_ids.setText(listAlerts.get(position).getDescription());
                // The source field shows getSrcHostName, while toJSON sends getSrc_ip under
                // src_ip.
                holder.srcIp_ids.setText(listAlerts.get(position).getSrcHostName());
                holder.srcPort_ids.setText(listAlerts.get(position).getSrc_port());
                holder.destIp_ids.setText(listAlerts.get(position).getDesc_ip());
                holder.portDest_ids.setText(listAlerts.get(position).getDest_port());
                holder.timestamp_ids.setText(timestamp);
                break;

            case "flow":
                //Flow alert type
                lp = (RecyclerView.LayoutParams) holder.llMain.getLayoutParams();
                lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                holder.llMutedBlockedView.setVisibility(View.GONE);
                holder.llConnectedHostView.setVisibility(View.GONE);
                holder.llIdsAlertView.setVisibility(View.GONE);
                holder.llFlowAlertView.setVisibility(View.VISIBLE);

                // Joins each element's description into one block, each followed by a period and a
                // newline; two elements "A" and "B" give "A.\nB.\n". An element without a
                // description string is skipped through the catch, and an empty array leaves the
                // text empty.
                int size = listAlerts.get(position).flowAlertJsonArr.length();
                String message = "";
                for (int i = 0; i < size; i++) {
                    try {
                        message = message + listAlerts.get(position).flowAlertJsonArr.getJSONObject(i).getString("description") + ".\n";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                int slotId = listAlerts.get(position).getSlotId();

                // Splits slotId into a day index and an hour of that day; slotId 50 gives day 2
                // and hour 2. The strings built from them reach only the log line below, not the
                // row.
                int remainingHours = slotId % 24;
                int remainingDays = slotId / 24;
                Log.d("slotIDday-hour== ", "onBindViewHolder: ");
                String slotDay = DmoatUtils.getDayFromSlot(remainingDays);
                String slotHour = DmoatUtils.gethourFromSlot(remainingHours);

                // Defaults kept when the first call below throws: "00:00:00" is no plain integer,
                // so the window start becomes 12 and the row reads "00:00:00 between
                // 12-00:00:00AM".
                String hourOfClock = "00:00:00";
                String dayName = "00:00:00";
                String slotAmPm = "00:00:00";


                try {
                    // This first result is overwritten on the next line and stays only if that
                    // call throws. The three getHourDayStamp calls each set one of their boolean
                    // flags, filling hourOfClock, dayName and slotAmPm in turn, and a throw skips
                    // the later ones.
                    hourOfClock = ConnectedHostsAdapter.getrTimeStamp(listAlerts.get(position).getEve_sec());
                    hourOfClock = ViewAlertsAdapter.getHourDayStamp(listAlerts.get(position).getEve_sec(), true, false, false);
                    dayName = ViewAlertsAdapter.getHourDayStamp(listAlerts.get(position).getEve_sec(), false, true, false);
                    slotAmPm = ViewAlertsAdapter.getHourDayStamp(listAlerts.get(position).getEve_sec(), false, false, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("slotIDday-hour== ", slotDay + "" + slotHour);
                Log.d("slotIDday-hour== ", timestamp + "/" + dayName + "/" + slotAmPm);

                // Any slotAmPm containing "PM" gives a PM suffix; everything else, including the
                // fallback, gives AM.
                String amOrPm = "AM";
                if (slotAmPm.contains("PM"))
                    amOrPm = "PM";
                // start of the one-hour window ending at hourOfClock, kept on a 12-hour clock
                int startHour = (hourOfClock.matches("\\d+") ? Integer.parseInt(hourOfClock) : 1) - 1;
                // hourOfClock minus one, wrapped onto a 12-hour clock. A value of "1" gives 0,
                // which is shown as 12, so the text reads "12-1". A value of "14" gives 13, which
                // is shown as 1. A hourOfClock that is no plain integer string (a failed
                // conversion) counts as 1.
                startHour = startHour == 0 ? 12 : startHour == 13 ? 1 : startHour;
                // The suffix is joined to hourOfClock with no space, so dayName "Mon", hourOfClock
                // "3" and PM give "Mon between 2-3PM".
                holder.timestamp_flow.setText(dayName + " between " + startHour + "-" + hourOfClock + amOrPm);


                holder.description_flow.setText(message);
                // Set visible again because the same holder may have hidden it for an earlier row;
                // ipLayout and portLayout are hidden for flow and blockips rows alike.
                holder.timestamp_flow.setVisibility(View.VISIBLE);
                holder.ipLayout.setVisibility(View.GONE);
                holder.portLayout.setVisibility(View.GONE);


                break;
            case "blockips":
                //Block IP alert type
                lp = (RecyclerView.LayoutParams) holder.llMain.getLayoutParams();
                lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;

                holder.llMutedBlockedView.setVisibility(View.GONE);
                holder.llConnectedHostView.setVisibility(View.GONE);
                holder.llIdsAlertView.setVisibility(View.GONE);

                // A blockips row reuses the flow section: its description and timestamp go into
                // the flow TextViews and its IP into ip_blockIps.
                holder.llFlowAlertView.setVisibility(View.VISIBLE);
                holder.description_flow.setText(listAlerts.get(position).getDescription());
                holder.ip_blockIps.setText(listAlerts.get(position).getIp());

                holder.timestamp_flow.setText(timestamp);
                holder.ipLayout.setVisibility(View.GONE);
                holder.portLayout.setVisibility(View.GONE);

                break;
        }



        // Each bind replaces the listener and captures this bind's position. When
        // checkPauseInternetTimeStatus returns false, a paused-internet toast shows instead. When
        // DMoatAlert.isDmoatOnline is false, an offline dialog shows; only then does the mode
        // string choose a dialog.
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.checkPauseInternetTimeStatus()) {
                    if (DMoatAlert.isDmoatOnline) {
                        // Needs MutedOrBlocked set, which only the five-argument constructor does,
                        // because equalsIgnoreCase is called on it.
                        if (MutedOrBlocked.equalsIgnoreCase("muted_fragment")) {


                            unMuteActions(position, "unmute");
                        } else {
                            unBlockActions(position, "unblock");
                        }
                    } else {
                        DashBoardActivity.showAlertMsgDialog(mContext, mContext.getResources().getString(R.string.dmoat_offline));
                    }
                } else {
                    MyToast.showMessage(mContext, mContext.getResources().getString(R.string.paused_internet_msg));
                }
            }
        });

    }

    // The listener of one request about alert.
    AsyncTaskListener mListener(final MutedBlockedAlertsModel alert) {
        // Returns a raw AsyncTaskListener whose onComplete is typed for TaskResult; each dialog
        // button creates a fresh one for its own request.
        return new AsyncTaskListener<TaskResult>() {
            @Override
            public void onComplete(TaskResult result) {

                // Success is code 200 or 2: that alert's row is dropped, wherever it now is. Any
                // other code shows the server message and leaves the list unchanged.
                if (result.code == 200 || result.code == 2) {
                    // List.remove(Object) drops the first element equal to alert and leaves the
                    // list unchanged if none matches. notifyDataSetChanged then rebinds the rows,
                    // which also gives their click listeners fresh positions.
                    listAlerts.remove(alert);
                    notifyDataSetChanged();
                } else {
                    MyToast.showMessage(mContext, result.message);
                }


            }
        };
    }

    @Override
    public int getItemCount() {
        // The row count follows listAlerts, not mDataSet. addItem, addList and
        // clearAdapter change mDataSet only, so they never change how many rows are shown.
        return listAlerts.size();
    }

    /**
     * Holds the views of one blocked_muted_alert_item row, looked up once in the constructor so
     * that binding reuses them. The row has one section per input_src plus llMutedBlockedView, and
     * onBindViewHolder makes one of them visible.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView alertDesPort;
        private TextView alertMacAddress;
        private TextView alertSrcPort;
        private RelativeLayout desLayout;
        private LinearLayout llCategoryCnctdHost;
        private TextView portText_ids;
        private TextView srcPortLabel_ids;
        private TextView textmessage_ids;
        private TextView timestamp_muteBlocked;
        public final View mainView;
        private final LinearLayout llMain;
        private final LinearLayout llIdsAlertView, llFlowAlertView, llConnectedHostView, llMutedBlockedView;
        private final LinearLayout portLayout;
        private final TextView ipLabelHeading, laptopLabel, smartTvLabel, alertDesIp, alertSrcIP;
        private final RelativeLayout descLayout;
        private final TextView portNumber;
        //connected host
        private final TextView description_cnctdHost, hostName_cnctdHost, ip_cnctdHost, macAddress_cnctdHost, os_cnctdHost;
        private final TextView timestamp_cnctdHost;
        private final LinearLayout ipLayout;
        private final TextView ip_blockIps;
        //ids
        private final TextView description_ids, srcIp_ids, srcPort_ids, destIp_ids, portDest_ids;
        private final TextView timestamp_ids;
        private final TextView description_flow;
        private final TextView timestamp_flow;
        private final TextView description_muteBloked;
        //Host Name
        private final LinearLayout llHostNameCnctdHost, llIpCnctdHost, llOsCnctdHost;

        /**
         * Each lookup returns null if its id is absent from the inflated layout, so the bind code
         * relies on all these ids being present in blocked_muted_alert_item.
         */
        public MyViewHolder(View v) {
            super(v);
            mainView = v;
            llMain = mainView.findViewById(R.id.llMain);
            llConnectedHostView = mainView.findViewById(R.id.llCnctdHostView);
            llFlowAlertView = mainView.findViewById(R.id.llFlowView);
            llIdsAlertView = mainView.findViewById(R.id.llIdsView);
            llMutedBlockedView = mainView.findViewById(R.id.llMutedBlockedView);
            description_muteBloked = mainView.findViewById(R.id.activity_detected);

            ipLayout = v.findViewById(R.id.ip_layout);

            portLayout = v.findViewById(R.id.port_layout);
            laptopLabel = v.findViewById(R.id.txt_laptop);
            alertDesIp = v.findViewById(R.id.txt_laptop_ip);
            smartTvLabel = v.findViewById(R.id.txt_smart_tv);
            alertSrcIP = v.findViewById(R.id.txt_smalltv_ip);
            descLayout = v.findViewById(R.id.desc_layout);
            portNumber = v.findViewById(R.id.port_number);


            description_flow = v.findViewById(R.id.txt_description_flow);
            ipLabelHeading = v.findViewById(R.id.tvIpLabelHeading);
            ip_blockIps = v.findViewById(R.id.txt_ip_blockIps);
            timestamp_flow = v.findViewById(R.id.eve_sec_timestamp_flow);

            description_ids = v.findViewById(R.id.txt_description_ids);
            srcIp_ids = v.findViewById(R.id.txt_src_ip_ids);
            srcPort_ids = v.findViewById(R.id.src_port_ids);
            destIp_ids = v.findViewById(R.id.txt_dest_ip_ids);
            portDest_ids = v.findViewById(R.id.dest_port_ids);
            timestamp_ids = v.findViewById(R.id.eve_sec_timestamp_ids);


            description_cnctdHost = v.findViewById(R.id.txt_description_cnctdhost);
            hostName_cnctdHost = v.findViewById(R.id.txt_hostname_cnctdhost);
            llHostNameCnctdHost = v.findViewById(R.id.llCnctdHostName);
            llIpCnctdHost = v.findViewById(R.id.llCnctdHostIP);
            llOsCnctdHost = v.findViewById(R.id.llCnctdHostOS);

            ip_cnctdHost = v.findViewById(R.id.txt_ip_cnctdhost);
            os_cnctdHost = v.findViewById(R.id.txt_os_cnctdhost);
            macAddress_cnctdHost = v.findViewById(R.id.txt_mac_cnctdhost);
            timestamp_cnctdHost = v.findViewById(R.id.eve_sec_timestamp_cnctdhost);


        }

    }

    /**
     * Adds to the end of mDataSet, which is the list object given to the constructor, so the
     * caller sees the new item too.
     */
    public void addItem(DMoatAlert item) {
        mDataSet.add(item);
        notifyDataSetChanged();
    }

    /**
     * Appends all items in the given list's order; ArrayList.addAll throws NullPointerException
     * for a null list.
     */
    public void addList(ArrayList<DMoatAlert> list) {
        mDataSet.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties mDataSet in place, so the list passed to the constructor is emptied as well.
     */
    public void clearAdapter() {
        mDataSet.clear();
        notifyDataSetChanged();
    }


    /**
     * Returns the held list itself, not a copy, so changes the caller makes reach this adapter's
     * mDataSet.
     */
    public ArrayList<DMoatAlert> getDataSet() {
        return mDataSet;
    }


    /**
     * Builds the request body for the row at position. The serializer for its type fills data, and
     * the chosen action is added to data under response. An outer object then adds postkey,
     * request_id, app_id, namespace and token, with data nested last. Matching on input_src here
     * ignores case, unlike the switch in onBindViewHolder. A JSONException stops the remaining
     * puts, and the partly filled object is still returned.
     */
    public JSONObject createResponsePayload(Context context, int position, AlertAction action, String muted) {

        JSONObject data = null;
        JSONObject json = new JSONObject();
        try {

            if (listAlerts.get(position).getInput_src() != null && listAlerts.get(position).getInput_src().equalsIgnoreCase("flow")) {
                data = responseFlowtoJSON(position);
            } else if (listAlerts.get(position).getInput_src() != null && listAlerts.get(position).getInput_src().equalsIgnoreCase("ids")) {
                data = toJSON(position);
            } else if (listAlerts.get(position).getInput_src() != null && listAlerts.get(position).getInput_src().equalsIgnoreCase("cnctdhost")) {
                data = cntdHoststoJSON(position);
            } else if (listAlerts.get(position).getInput_src() != null && listAlerts.get(position).getInput_src().equalsIgnoreCase("blockips")) {
                data = blockIpstoJSON(position);
            }

            data.putOpt("response", action.toJSON());

            // postkey, namespace and token each come from a separate getLoggedInUser call, so a
            // logged-in user must exist when the payload is built.
            json.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            json.put("request_id", Aegis.getNewRequestId());
            json.put("app_id", appID);
            json.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            json.put("token", UserManager.getInstance().getLoggedInUser().token);

            json.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;

    }

    /**
     * Serializes an ids row: alert_id and record_id both carry getRecord_id, and dest_ip comes
     * from getDesc_ip. Any exception stops the later puts, and only the keys set before it are
     * returned.
     */
    public JSONObject toJSON(int position) {

        JSONObject json = new JSONObject();

        try {
            json.put("input_src", listAlerts.get(position).getInput_src());

            json.put("eve_sec", listAlerts.get(position).getEve_sec());
            json.put("description", listAlerts.get(position).getDescription());
            json.put("src_ip", listAlerts.get(position).getSrc_ip());
            json.put("src_port", listAlerts.get(position).getSrc_port());


            json.put("dest_ip", listAlerts.get(position).getDesc_ip());
            json.put("dest_port", listAlerts.get(position).getDest_port());
            json.put("alert_id", listAlerts.get(position).getRecord_id());
            json.put("record_id", listAlerts.get(position).getRecord_id());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return json;
    }

    public JSONObject responseFlowtoJSON(int position) {

        // A flow row sends its whole flowAlertJsonArr under alerts, with no eve_sec, description
        // or record_id of its own, unlike the other serializers.
        JSONObject json = new JSONObject();

        try {
            json.put("alerts", listAlerts.get(position).flowAlertJsonArr);
            json.put("input_src", listAlerts.get(position).getInput_src());


        } catch (Exception e) {
            e.printStackTrace();

        }

        return json;
    }


    //////////////////////// Block IP Alerts

    public JSONObject blockIpstoJSON(int position) {

        // Serializes a blockips row with description, ip, input_src, eve_sec and record_id; as in
        // toJSON, a thrown exception leaves only the keys put before it.
        JSONObject json = new JSONObject();

        try {
            json.put("description", listAlerts.get(position).getDescription());
            json.put("ip", listAlerts.get(position).getIp());
            json.put("input_src", listAlerts.get(position).getInput_src());
            json.put("eve_sec", listAlerts.get(position).getEve_sec());
            json.put("record_id", listAlerts.get(position).getRecord_id());


        } catch (Exception e) {
            e.printStackTrace();

        }

        return json;

    }

    private JSONObject cntdHoststoJSON(int position) {

        // Serializes a cnctdhost row; the HOSTID and OS keys are upper-case while the rest are
        // lower-case, and all are sent exactly as written.
        JSONObject json = new JSONObject();

        try {
            json.put("description", listAlerts.get(position).getDescription());
            json.put("input_src", listAlerts.get(position).getInput_src());
            json.put("ip", listAlerts.get(position).getIp());
            json.put("HOSTID", listAlerts.get(position).getHostId());
            json.put("hostname", listAlerts.get(position).getHostName());
            json.put("eve_sec", listAlerts.get(position).getEve_sec());
            json.put("macaddress", listAlerts.get(position).getMacaddress());
            json.put("OS", listAlerts.get(position).getOS());
            json.put("record_id", listAlerts.get(position).getRecord_id());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return json;
    }


    //////////////////////////////////////////////////////////////////////////

    private void unMuteActions(final int pos, final String muted) {

        // Builds a fresh dialog on each tap. requestWindowFeature must come before setContentView,
        // since Android rejects window features requested after content is added.
        // setCancelable(true) lets the back button close the dialog without sending anything.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.unmute_actions_fragment);
        // set the custom dialog components

        TextView allow = dialog.findViewById(R.id.tvAllow);
        TextView unMute = dialog.findViewById(R.id.tvUnMute);
        TextView blockForever = dialog.findViewById(R.id.tvBlockForever);
        TextView allowForever = dialog.findViewById(R.id.tvAllowForever);
        TextView cancel = dialog.findViewById(R.id.tvCancel);


        // The model object is taken when the dialog opens and handed to each request's listener,
        // while createResponsePayload reads listAlerts at pos only when a button is pressed.
        final MutedBlockedAlertsModel alert = listAlerts.get(pos);
        Log.d("InputSrc==", listAlerts.get(pos).getInput_src());

        // A flow alert offers only Unmute; the other types offer every choice but Unmute.
        if (listAlerts.get(pos).getInput_src().equalsIgnoreCase("flow")) {
            blockForever.setVisibility(View.GONE);
            allowForever.setVisibility(View.GONE);
            allow.setVisibility(View.GONE);
            unMute.setVisibility(View.VISIBLE);

        } else
            unMute.setVisibility(View.GONE);


        // One AlertAction is shared by all buttons: each click overwrites type, mode and interval,
        // and Allow leaves colour as it is.
        final AlertAction action = new AlertAction();

        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.mode = "";
                action.interval = "";
                action.type = "Allow";


                // The dialog closes before the request is sent, whatever its result; a failure is
                // reported only through the listener's toast.
                dialog.dismiss();
                JSONObject json = createResponsePayload(mContext, pos, action, muted);
                Api.muteAlert(mContext, json, mListener(alert));

            }
        });

        unMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmute, Block Forever and Allow Forever set the same colour; only Block Forever
                // and Allow Forever set mode to Forever, and every choice here goes through
                // Api.muteAlert.
                action.colour = Color.rgb(0, 117, 160);
                action.mode = "";
                action.interval = "";
                action.type = "Unmute";

                dialog.dismiss();
                JSONObject json = createResponsePayload(mContext, pos, action, muted);
                Api.muteAlert(mContext, json, mListener(alert));

            }
        });

        blockForever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.colour = Color.rgb(0, 117, 160);
                action.type = "Block";
                action.mode = "Forever";
                action.interval = "";

                dialog.dismiss();
                JSONObject json = createResponsePayload(mContext, pos, action, muted);
                Api.muteAlert(mContext, json, mListener(alert));

            }
        });

        allowForever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.colour = Color.rgb(0, 117, 160);
                action.type = "Allow";
                action.mode = "Forever";
                action.interval = "";

                dialog.dismiss();
                JSONObject json = createResponsePayload(mContext, pos, action, muted);
                Api.muteAlert(mContext, json, mListener(alert));

            }
        });

        // Cancel only closes the dialog; no request is sent and the row stays.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * Shows the unblock choices for the row at pos, reusing the unmute layout with tvUnMute
     * relabelled Unblock. Both branches of the flow test hide the same two choices, so every type
     * offers Allow, Unblock and Cancel. Each choice goes out through Api.blockAlert with a
     * listener from mListener.
     */
    private void unBlockActions(final int pos, final String block) {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.unmute_actions_fragment);
        // set the custom dialog components

        TextView allow = dialog.findViewById(R.id.tvAllow);
        final TextView unBlock = dialog.findViewById(R.id.tvUnMute);
        unBlock.setText("Unblock");
        TextView blockForever = dialog.findViewById(R.id.tvBlockForever);
        TextView allowForever = dialog.findViewById(R.id.tvAllowForever);
        blockForever.setVisibility(View.GONE);
        TextView cancel = dialog.findViewById(R.id.tvCancel);
        View viewAllow = dialog.findViewById(R.id.view2);
        viewAllow.setVisibility(View.GONE);

        final MutedBlockedAlertsModel alert = listAlerts.get(pos);
        Log.d("InputSrc==", listAlerts.get(pos).getInput_src());
        if (listAlerts.get(pos).getInput_src().equalsIgnoreCase("flow")) {
            blockForever.setVisibility(View.GONE);
            allowForever.setVisibility(View.GONE);

        } else {
            blockForever.setVisibility(View.GONE);
            allowForever.setVisibility(View.GONE);
        }

        final AlertAction action = new AlertAction();

        // As in the unmute dialog, Allow sets no colour; both choices share one AlertAction and
        // dismiss the dialog before the request is sent.
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.mode = "";
                action.interval = "";
                action.type = "Allow";

                dialog.dismiss();
                JSONObject json = createResponsePayload(mContext, pos, action, block);
                Api.blockAlert(mContext, json, mListener(alert));
            }
        });

        unBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.mode = "";
                action.interval = "";
                // Unblock sends type Unblock with empty mode and interval, using the same payload
                // builder as Allow.
                action.type = "Unblock";

                dialog.dismiss();
                JSONObject json = createResponsePayload(mContext, pos, action, block);
                Api.blockAlert(mContext, json, mListener(alert));
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }


}
