/*
 * Shows a list of muted or blocked alerts and lets the user send an action for one of them. Rows
 * come only from listAlerts, and onBindViewHolder shows one of four sub-views in a shared row
 * layout, chosen by each alert's input_src: cnctdhost, ids, flow or blockips. Tapping a row, when
 * UserManager.checkPauseInternetTimeStatus returns true, opens a dialog. Its buttons fill one
 * AlertAction, build a request with createResponsePayload and send it through Api.muteAlert, and
 * the listener from mListener removes the row on success. A second list, mDataSet of DMoatAlert,
 * is held and changed by getDataSet, addItem, addList and clearAdapter but never drives what is
 * shown.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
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

/**
 * Displays Muted Alerts
 */
public class MutedAlertsAdapter extends RecyclerView.Adapter<MutedAlertsAdapter.MyViewHolder> {
    /**
     * Only the data-set helpers read or change this list, and the caller's reference is kept
     * rather than copied.
     */
    final ArrayList<DMoatAlert> mDataSet;
    private final Context mContext;
    /**
     * Scratch field that each binding case overwrites with the row's own layout params before
     * changing them, so it holds nothing between bindings.
     */
    RecyclerView.LayoutParams lp;
    private String MutedOrBlocked;
    /**
     * This instance's rows: the five-argument constructor takes the caller's list, the two-argument
     * one leaves it empty. Row count, binding, click handling and removal all read this list, not
     * mDataSet.
     */
    public ArrayList<MutedBlockedAlertsModel> listAlerts = new ArrayList<>();
    /**
     * Sent as app_id in every request payload; stays null when the two-argument constructor is
     * used.
     */
    private String appID;


    /**
     * Leaves listAlerts empty, so no rows are shown.
     */
    public MutedAlertsAdapter(Context context, ArrayList<DMoatAlert> dataSet) {
        this.mContext = context;
        this.mDataSet = dataSet;
    }

    /**
     * Keeps the caller's alerts list by reference, so rows removed by mListener also disappear
     * from that list.
     */
    public MutedAlertsAdapter(Context context,
                              ArrayList<MutedBlockedAlertsModel> alerts,
                              ArrayList<DMoatAlert> dataSet,
                              String Muted_or_Blocked_alerts, String appID) {
        this.mContext = context;
        listAlerts = alerts;
        this.mDataSet = dataSet;
        this.MutedOrBlocked = Muted_or_Blocked_alerts;
        this.appID = appID;
    }

    /**
     * One inflated row holds the views for every alert source; binding switches the
     * source-specific LinearLayouts between VISIBLE and GONE rather than using separate view
     * types.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView alertSrcPort, portText_ids, alertDesPort, textmessage_ids, srcPortLabel_ids;
        private TextView alertMacAddress, timestamp_muteBlocked;
        private RelativeLayout desLayout;
        private ImageView imgUnmuteUnblock;
        private final LinearLayout llMain;
        private final LinearLayout llConnectedHostView;
        private final LinearLayout llFlowAlertView;
        private final LinearLayout llIdsAlertView;
        private final LinearLayout llMutedBlockedView;
        public final View mainView;
        private final TextView description_muteBloked;
        private final LinearLayout ipLayout;
        private final LinearLayout portLayout;
        private final TextView laptopLabel;
        private final TextView alertDesIp;
        private final TextView smartTvLabel;
        private final TextView alertSrcIP;
        private final RelativeLayout descLayout;
        private final TextView portNumber;
        private final TextView description_flow;
        private final TextView ip_blockIps;
        private final TextView ipLabelHeading;
        private final TextView timestamp_flow;
        private final LinearLayout llBlockIpsLabel;
        private final TextView description_ids;
        private final TextView srcIp_ids;
        private final TextView srcPort_ids;
        private final TextView destIp_ids;
        private final TextView portDest_ids;
        private final TextView timestamp_ids;
        private final TextView description_cnctdHost;
        private final TextView hostName_cnctdHost;
        private final TextView ip_cnctdHost;
        private final TextView os_cnctdHost;
        private final TextView macAddress_cnctdHost;
        private final TextView timestamp_cnctdHost;


        public MyViewHolder(View view) {
            super(view);
            mainView = view;
            llMain = mainView.findViewById(R.id.llMain);
            llConnectedHostView = mainView.findViewById(R.id.llCnctdHostView);
            llFlowAlertView = mainView.findViewById(R.id.llFlowView);
            llIdsAlertView = mainView.findViewById(R.id.llIdsView);
            llMutedBlockedView = mainView.findViewById(R.id.llMutedBlockedView);

            description_muteBloked = mainView.findViewById(R.id.activity_detected);

            ipLayout = mainView.findViewById(R.id.ip_layout);
            portLayout = mainView.findViewById(R.id.port_layout);

            laptopLabel = mainView.findViewById(R.id.txt_laptop);
            alertDesIp = mainView.findViewById(R.id.txt_laptop_ip);
            smartTvLabel = mainView.findViewById(R.id.txt_smart_tv);
            alertSrcIP = mainView.findViewById(R.id.txt_smalltv_ip);

            descLayout = mainView.findViewById(R.id.desc_layout);
            portNumber = mainView.findViewById(R.id.port_number);

            description_flow = mainView.findViewById(R.id.txt_description_flow);
            ip_blockIps = mainView.findViewById(R.id.txt_ip_blockIps);
            ipLabelHeading = mainView.findViewById(R.id.tvIpLabelHeading);
            timestamp_flow = mainView.findViewById(R.id.eve_sec_timestamp_flow);
            llBlockIpsLabel = mainView.findViewById(R.id.llBlockIpFlow);

            description_ids = mainView.findViewById(R.id.txt_description_ids);
            srcIp_ids = mainView.findViewById(R.id.txt_src_ip_ids);
            srcPort_ids = mainView.findViewById(R.id.src_port_ids);
            destIp_ids = mainView.findViewById(R.id.txt_dest_ip_ids);
            portDest_ids = mainView.findViewById(R.id.dest_port_ids);
            timestamp_ids = mainView.findViewById(R.id.eve_sec_timestamp_ids);


            description_cnctdHost = mainView.findViewById(R.id.txt_description_cnctdhost);
            hostName_cnctdHost = mainView.findViewById(R.id.txt_hostname_cnctdhost);
            ip_cnctdHost = mainView.findViewById(R.id.txt_ip_cnctdhost);
            os_cnctdHost = mainView.findViewById(R.id.txt_os_cnctdhost);
            macAddress_cnctdHost = mainView.findViewById(R.id.txt_mac_cnctdhost);
            timestamp_cnctdHost = mainView.findViewById(R.id.eve_sec_timestamp_cnctdhost);
        }
    }

    /**
     * Every viewType gets the same blocked_muted_alert_item layout; attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    @NonNull
    @Override
    public MutedAlertsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blocked_muted_alert_item, parent, false);
        return new MutedAlertsAdapter.MyViewHolder(itemView);
    }

    /**
     * Fills one row from listAlerts at position and sets its click handler; the sub-view
     * visibility set here must be reset for each case because holders are reused across sources.
     */
    @Override
    public void onBindViewHolder(@NonNull MutedAlertsAdapter.MyViewHolder holder, final int position) {
        // The "00:00:00" defaults remain whenever a time conversion below throws, since every
        // conversion is wrapped in a catch.
        String timeStamp = "00:00:00";
        String hoursDay = timeStamp;
        String dayStamp = timeStamp;
        // input_src must not be null, because a switch on a null String throws
        // NullPointerException; a value that matches no case changes only llMutedBlockedView and
        // leaves the rest of the row as last bound.
        String inputSrc = listAlerts.get(position).getInput_src();
        holder.llMutedBlockedView.setVisibility(View.GONE);
        int eveSec = listAlerts.get(position).getEve_sec();
        try {
            timeStamp = ConnectedHostsAdapter.getrTimeStamp(eveSec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (inputSrc) {
            case "cnctdhost":
                // Changes the row's existing RecyclerView.LayoutParams object in place, so each
                // case sets its height to WRAP_CONTENT.
                lp = (RecyclerView.LayoutParams) holder.llMain.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.llMutedBlockedView.setVisibility(View.GONE);
                holder.llIdsAlertView.setVisibility(View.GONE);
                holder.llFlowAlertView.setVisibility(View.GONE);
                holder.llConnectedHostView.setVisibility(View.VISIBLE);
                holder.description_cnctdHost.setText(listAlerts.get(position).getDescription());
                holder.hostName_cnctdHost.setText(listAlerts.get(position).getHostName());
                holder.ip_cnctdHost.setText(listAlerts.get(position).getIp());
                holder.macAddress_cnctdHost.setText(listAlerts.get(position).getMacaddress());
                holder.os_cnctdHost.setText(listAlerts.get(position).getOS());
                holder.timestamp_cnctdHost.setText(timeStamp);
                break;
            case "ids":
                lp = (RecyclerView.LayoutParams) holder.llMain.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.llMutedBlockedView.setVisibility(View.GONE);
                holder.llConnectedHostView.setVisibility(View.GONE);
                holder.llFlowAlertView.setVisibility(View.GONE);
                holder.llIdsAlertView.setVisibility(View.VISIBLE);
                holder.description_ids.setText(listAlerts.get(position).getDescription());
                holder.srcIp_ids.setText(listAlerts.get(position).getSrcHostName());
                holder.srcPort_ids.setText(listAlerts.get(position).getSrc_port());
                holder.destIp_ids.setText(listAlerts.get(position).getDesc_ip());
                holder.portDest_ids.setText(listAlerts.get(position).getDest_port());
                holder.timestamp_ids.setText(timeStamp);
                break;
            case "flow":
                lp = (RecyclerView.LayoutParams) holder.llMain.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.llMutedBlockedView.setVisibility(View.GONE);
                holder.llConnectedHostView.setVisibility(View.GONE);
                holder.llIdsAlertView.setVisibility(View.GONE);
                holder.llFlowAlertView.setVisibility(View.VISIBLE);
                // Joins the description of each JSON object in flowAlertJsonArr, each followed by
                // ".\n"; an entry without a description is skipped by the JSONException catch, and
                // an empty array leaves des as "".
                int size = listAlerts.get(position).flowAlertJsonArr.length();
                int slotId;
                int hour, day = 0;
                String amPmStamp = "00:00:00", hourFromSlot, dayFromSlot, des = "";
                for (int j = 0; j < size; j++) {
                    try {
                        des += listAlerts.get(position).flowAlertJsonArr.getJSONObject(j)
                                .getString("description");
                        des += ".\n";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A slot counts hours from the start of a week-like grid: slotId 50 gives hour 50
                // % 24 = 2 and day 50 / 24 = 2.
                slotId = listAlerts.get(position).getSlotId();
                hour = slotId % 24;
                day = slotId / 24;
                Log.d("slotIDday-hour== ", "onBindViewHolder: ");
                // dayFromSlot and hourFromSlot reach only the log; the text shown comes from the
                // eve_sec stamps below.
                dayFromSlot = DmoatUtils.getDayFromSlot(day);
                hourFromSlot = DmoatUtils.gethourFromSlot(hour);
                try {
                    // Each of the three stamps comes from the same eve_sec with a different flag
                    // set; if any call throws, that stamp and the ones after it keep their
                    // defaults.
                    timeStamp = ConnectedHostsAdapter.getrTimeStamp(listAlerts.get(position).getEve_sec());
                    hoursDay = ViewAlertsAdapter.getHourDayStamp(listAlerts.get(position).getEve_sec(), true, false, false);
                    dayStamp = ViewAlertsAdapter.getHourDayStamp(listAlerts.get(position).getEve_sec(), false, true, false);
                    amPmStamp = ViewAlertsAdapter.getHourDayStamp(listAlerts.get(position).getEve_sec(), false, false, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("slotIDday-hour== ", dayFromSlot + "" + hourFromSlot);
                Log.d("slotIDday-hour== ", timeStamp + "/" + dayStamp + "/" + amPmStamp);
                String amPm = "PM";
                String startHour;
                // Any amPmStamp without "PM", including the "00:00:00" default, gives "AM".
                if (!amPmStamp.contains("PM"))
                    amPm = "AM";
                // hoursDay is a plain integer string such as "5"; the "00:00:00" fallback does not
                // parse and counts as 1. The range ends at hoursDay and starts one hour earlier,
                // so "5" with PM reads "between 4-5PM".
                int endH = (hoursDay.matches("\\d+") ? Integer.parseInt(hoursDay) : 1) - 1;

                // endH 0 becomes "12" and endH 13 becomes "1": hoursDay "1" reads "between 12-1",
                // hoursDay "14" reads "between 1-14", and hoursDay "5" keeps "4".
                if (endH == 0)
                    startHour = "12";
                else if (endH == 13)
                    startHour = "1";
                else
                    startHour = "" + endH;
                holder.timestamp_flow.setText(dayStamp + " between " + startHour + "-" + hoursDay + amPm);
                holder.description_flow.setText(des);
                holder.description_flow.setVisibility(View.VISIBLE);
                holder.timestamp_flow.setVisibility(View.VISIBLE);
                holder.ipLayout.setVisibility(View.GONE);
                holder.portLayout.setVisibility(View.GONE);
                break;
            // Blocked-IP alerts reuse the flow sub-view, adding its IP label row and showing the
            // description, IP and eve_sec time instead of the hour range.
            case "blockips":
                lp = (RecyclerView.LayoutParams) holder.llMain.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.llMutedBlockedView.setVisibility(View.GONE);

                holder.llConnectedHostView.setVisibility(View.GONE);
                holder.llIdsAlertView.setVisibility(View.GONE);
                holder.llFlowAlertView.setVisibility(View.VISIBLE);
                holder.llBlockIpsLabel.setVisibility(View.VISIBLE);
                holder.description_flow.setText(listAlerts.get(position).getDescription());
                holder.ip_blockIps.setText(listAlerts.get(position).getIp());
                holder.timestamp_flow.setText(timeStamp);
                holder.ipLayout.setVisibility(View.GONE);
                holder.portLayout.setVisibility(View.GONE);
                break;
        }

        // Captures the bound position; the dialog it opens acts on the alert at that position.
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Actions are offered only when UserManager.checkPauseInternetTimeStatus returns
                // true; otherwise the paused-internet message is shown and no dialog opens.
                if (UserManager.checkPauseInternetTimeStatus()) {
                    String methodName = "unmute";
                    unMuteActions(position, methodName);
                } else {
                    MyToast.showMessage(mContext, mContext.getResources().getString(R.string.paused_internet_msg));
                }
            }
        });

    }

    /**
     * Counts listAlerts only, so mDataSet never affects how many rows appear.
     */
    @Override
    public int getItemCount() {
        return listAlerts.size();
    }


    /**
     * Returns the whole dataset
     *
     * @return Arraylist of Alerts
     */
    public ArrayList<DMoatAlert> getDataSet() {
        return mDataSet;
    }

    /**
     * Add input alert in dataSet
     *
     * @param alert Input Alert
     */
    public void addItem(DMoatAlert alert) {
        // notifyDataSetChanged rebinds every row, but the rows still come from listAlerts, so the
        // added alert is not shown.
        mDataSet.add(alert);
        notifyDataSetChanged();
    }

    /**
     * Reference the whole ArrayList of Alert
     *
     * @param alertsList List of Alerts
     */
    public void addList(ArrayList<DMoatAlert> alertsList) {
        // A null alertsList makes addAll throw NullPointerException before the notify.
        mDataSet.addAll(alertsList);
        notifyDataSetChanged();
    }

    /**
     * Clear the dataset
     */
    public void clearAdapter() {
        // Empties mDataSet only; listAlerts and the visible rows keep their contents.
        mDataSet.clear();
        notifyDataSetChanged();
    }


    /**
     * The listener of one request about alert. Codes 200 and 2 both count as success and drop that
     * alert's row, wherever it now is. Any other code leaves the list unchanged and shows the
     * reply's message.
     */
    AsyncTaskListener mListener(final MutedBlockedAlertsModel alert) {
        return new AsyncTaskListener() {
            @Override
            public void onComplete(TaskResult taskResult) {
                switch (taskResult.code) {
                    case 200:
                    case 2:
                        // remove matches by equals; if the alert is no longer in the list, nothing
                        // is removed, but the adapter is still notified.
                        listAlerts.remove(alert);
                        notifyDataSetChanged();
                        break;
                    default:
                        MyToast.showMessage(mContext, taskResult.message);
                }
            }
        };
    }


    /**
     * Returns Payload request in JSON format
     *
     * @param context    {@link Context} object
     * @param action     AlertAction object
     * @param methodName Method i.e. unmute
     * @return JSON Payload
     */
    public JSONObject createResponsePayload(Context context, int pos, AlertAction action, String methodName) {
        // Builds the request in two layers: data describes the alert and the chosen action, and
        // the outer object adds the logged-in user's postkey, namespace and token, a new request
        // id and appID.
        JSONObject payload = new JSONObject();
        JSONObject data = null;
        try {
            // The source test ignores case, unlike the exact-match switch in onBindViewHolder. If
            // input_src is null or is none of the four sources, data stays null and putOpt throws
            // NullPointerException, which the JSONException catch does not handle.
            if (listAlerts.get(pos).getInput_src() != null && listAlerts.get(pos).getInput_src().equalsIgnoreCase("flow")) {
                data = responseFlowtoJSON(pos);
            } else if (listAlerts.get(pos).getInput_src() != null && listAlerts.get(pos).getInput_src().equalsIgnoreCase("ids")) {
                data = toJSON(pos);
            } else if (listAlerts.get(pos).getInput_src() != null && listAlerts.get(pos).getInput_src().equalsIgnoreCase("cnctdhost")) {
                data = cntdHoststoJSON(pos);
            } else if (listAlerts.get(pos).getInput_src() != null && listAlerts.get(pos).getInput_src().equalsIgnoreCase("blockips")) {
                data = blockIpstoJSON(pos);
            }
            // The action goes inside data under "response", next to the alert's identifiers.
            data.putOpt("response", action.toJSON());
            payload.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            payload.put("request_id", Aegis.getNewRequestId());
            payload.put("app_id", appID);
            payload.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            payload.put("token", UserManager.getInstance().getLoggedInUser().token);
            // A JSONException in any put before this returns the payload with only the keys set so
            // far.
            payload.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Returns Alert in JSON format
     *
     * @param position position of Alert in Alert Array List
     * @return JSON alert object
     */
    public JSONObject toJSON(int position) {
        // Describes an ids alert for the request; dest_ip is taken from getDesc_ip, and
        // getRecord_id supplies both alert_id and record_id. Any exception leaves the keys added
        // so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("input_src", listAlerts.get(position).getInput_src());
            jsonObject.put("eve_sec", listAlerts.get(position).getEve_sec());
            jsonObject.put("description", listAlerts.get(position).getDescription());
            jsonObject.put("src_ip", listAlerts.get(position).getSrc_ip());
            jsonObject.put("src_port", listAlerts.get(position).getSrc_port());
            jsonObject.put("dest_ip", listAlerts.get(position).getDesc_ip());
            jsonObject.put("dest_port", listAlerts.get(position).getDest_port());
            jsonObject.put("alert_id", listAlerts.get(position).getRecord_id());
            jsonObject.put("record_id", listAlerts.get(position).getRecord_id());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject responseFlowtoJSON(int position) {
        // A flow row can stand for several records, so the whole flowRecordIdsList is sent in
        // place of a single record_id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("record_ids_list", listAlerts.get(position).flowRecordIdsList);
            jsonObject.put("input_src", listAlerts.get(position).getInput_src());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject blockIpstoJSON(int position) {
        // Blocked-IP alerts are identified to the server by record_id alone.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("record_id", listAlerts.get(position).getRecord_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private JSONObject cntdHoststoJSON(int position) {
        // Connected-host alerts are identified by record_id alone, the same shape as
        // blockIpstoJSON.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("record_id", listAlerts.get(position).getRecord_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Show UnMute actions menu
     *
     * @param position Position of Alert in the list
     * @param type     Method Type i.e. unmute or unblcok
     */
    private void unMuteActions(int position, String type) {
        // Opens a cancelable, untitled dialog with a transparent background, whose buttons each
        // send one action for the alert at position.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.unmute_actions_fragment);
        TextView tvAllow = dialog.findViewById(R.id.tvAllow);
        TextView tvUnMute = dialog.findViewById(R.id.tvUnMute);
        TextView tvBlockForever = dialog.findViewById(R.id.tvBlockForever);
        TextView tvAllowForever = dialog.findViewById(R.id.tvAllowForever);
        // The model is captured when the dialog opens, so a successful reply removes this object
        // even if rows have shifted since.
        final MutedBlockedAlertsModel alert = listAlerts.get(position);
        Log.d("InputSrc==", listAlerts.get(position).getInput_src());
        // input_src must be non-null here. Flow alerts hide every button except Unmute; for other
        // sources the buttons keep their layout visibility.
        if (listAlerts.get(position).getInput_src().equalsIgnoreCase("flow")) {
            tvAllow.setText("Allow for one hour");
            tvAllow.setVisibility(View.GONE);
            tvAllowForever.setVisibility(View.GONE);
            tvBlockForever.setVisibility(View.GONE);
            tvUnMute.setVisibility(View.VISIBLE);
        }

        // The four buttons share one AlertAction, and each click overwrites type, mode and
        // interval before sending it.
        final AlertAction action = new AlertAction();

        // Allow
        tvAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allow does not set colour, so it sends whatever colour the AlertAction already
                // holds.
                action.mode = "";
                action.interval = "";
                action.type = "Allow";
                dialog.dismiss();
                // The payload is read from listAlerts at position when the button is clicked,
                // while the listener removes the alert captured when the dialog opened.
                JSONObject payload = createResponsePayload(mContext, position, action, type);
                Api.muteAlert(mContext, payload, mListener(alert));
            }
        });

        // Unmute
        tvUnMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmute sends type "Unmute" with empty mode and interval, and the same colour as
                // the two Forever actions.
                action.colour = Color.rgb(0, 117, 160);
                action.mode = "";
                action.interval = "";
                action.type = "Unmute";
                dialog.dismiss();
                JSONObject payload = createResponsePayload(mContext, position, action, type);
                Api.muteAlert(mContext, payload, mListener(alert));
            }
        });
        // Block forever
        tvBlockForever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.colour = Color.rgb(0, 117, 160);
                // Block Forever sends type "Block" with mode "Forever"; the interval stays empty.
                action.type = "Block";
                action.mode = "Forever";
                action.interval = "";
                dialog.dismiss();
                JSONObject payload = createResponsePayload(mContext, position, action, type);
                Api.muteAlert(mContext, payload, mListener(alert));
            }
        });
        // Allow forever
        tvAllowForever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.colour = Color.rgb(0, 117, 160);
                // Allow Forever differs from Allow only in mode "Forever" and the colour set here.
                action.type = "Allow";
                action.mode = "Forever";
                action.interval = "";
                dialog.dismiss();
                JSONObject payload = createResponsePayload(mContext, position, action, type);
                Api.muteAlert(mContext, payload, mListener(alert));
            }
        });

        // The dialog is shown after all listeners are attached; each button dismisses it before
        // sending its request.
        dialog.show();
    }
}
