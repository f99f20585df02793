/*
 * Shows policy plans as RecyclerView cards, each with its title, a start–end interval, a device
 * count or description, and an on/off switch image. Tapping the card or the heading hands the item
 * to the caller's OnAlertSelectedListener. Tapping the switch image opens a confirmation dialog.
 * On confirm, a progress dialog appears and getRequestparams builds a request that
 * Api.createPolicy sends. The selectedIndex and policyStatus fields carry the row and the target
 * status from that click to listenerPostPolicy, which writes the status into the model and
 * refreshes the list only for a success code.
 */
package apps.prytex.io.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.model.PolicyPlanModel;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class PoliciesControlAdapter extends RecyclerView.Adapter<PoliciesControlAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<PolicyPlanModel> policiesList;
    boolean policyControl=false;
    /**
     * Progress dialog created on first use by showProgressDialog and reused for every later
     * request; it stays null until the first confirmed update.
     */
    private ProgressDialog dialog;
    private final String appId = "";

    private final OnAlertSelectedListener listenerPolicy;
    /**
     * Row of the pending update, written when the user confirms. It is -1 until then, and
     * listenerPostPolicy indexes the list with it, so a result only makes sense after a confirmed
     * update.
     */
    private int selectedIndex = -1;
    /**
     * Target status of the pending update (1 on, 0 off), written by the switch click and copied
     * into the model on success. One field serves all rows, so the most recent click decides the
     * value stored.
     */
    private int policyStatus=1;

    public PoliciesControlAdapter(Context context, ArrayList<PolicyPlanModel> policiesList,OnAlertSelectedListener listenerPolicy) {
        this.context = context;
        this.policiesList = policiesList;
        this.listenerPolicy=listenerPolicy;
    }

    @NonNull
    @Override
    public PoliciesControlAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.policy_plan_item, parent, false);
        return new PoliciesControlAdapter.ViewHolder(view);
    }

    @SuppressLint({"ResourceAsColor", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull PoliciesControlAdapter.ViewHolder holder, final int position) {
        holder.tvPolicyTitle.setText(policiesList.get(position).getPolicyTitle());

        // Start and end strings from the model are joined with " - " exactly as stored, with no
        // reformatting.
        holder.tvPolicyInterval.setText(policiesList.get(position).getStartTime()+" - "+policiesList.get(position).getEndTime());

        // Predefined policies show their description in the heading view and no count. Others
        // show the "Devices:" heading and how many hosts they contain in the count view.
        if(policiesList.get(position).getPreDefPolicy()){
            holder.tvDevicesCountHeading.setText(policiesList.get(position).getDescripton());
            holder.tvDevicesCount.setText("");
        }else {
            holder.tvDevicesCountHeading.setText("Devices:");
            // The count is the number of entries in the model's host list, e.g. a policy with
            // three hosts shows "3".
            holder.tvDevicesCount.setText(String.valueOf(policiesList.get(position).policyHostsLists.length()));
        }

        // The card and the heading both pass the row's model and position to the same listener, so
        // either area opens the same item.
        holder.llItemView.setOnClickListener(view -> {
            PolicyPlanModel policyItem =policiesList.get(position);
            listenerPolicy.onAlertSelected(policyItem,position);
        });
        holder.tvDevicesCountHeading.setOnClickListener(view -> {
            PolicyPlanModel policyItem =policiesList.get(position);
            listenerPolicy.onAlertSelected(policyItem,position);
        });

        //switch btn on/off
        if(policiesList.get(position).getPolicyStatus()==1){
            holder.policySwitchBtn.setSelected(true);
            holder.policySwitchBtn.setChecked(true);
            holder.imgSwitchBtn.setImageResource(R.drawable.switch_on);
        }else{
            holder.policySwitchBtn.setSelected(false);
            holder.policySwitchBtn.setChecked(false);
            holder.imgSwitchBtn.setImageResource(R.drawable.switch_off);
        }

        // The requested status is the opposite of the model's current one. The model is changed
        // only after the server accepts it, in listenerPostPolicy, so a cancelled or failed update
        // leaves the switch as it was.
        holder.imgSwitchBtn.setOnClickListener(view -> {
            PolicyPlanModel policyItem =policiesList.get(position);
            if(policyItem.getPolicyStatus()==1){
                Log.d("PolicySwitchBtn","was on");
                policyStatus =0;
                changePolicyStatusPrompt(policyStatus,position,true,holder, policyItem);
            }else{
                Log.d("PolicySwitchBtn","was off");
                policyStatus =1;
                changePolicyStatusPrompt(policyStatus,position,false,holder, policyItem);
            }

        });


    }

    /**
     * Asks the user to confirm before anything is sent. Update records the row, shows the progress
     * dialog and posts the request, with listenerPostPolicy as the result callback; Cancel only
     * closes the dialog.
     */
    private void changePolicyStatusPrompt(int status, int position,boolean oldStatus,ViewHolder holder, PolicyPlanModel PolicyPlanObj){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Prytex");
        final String msg = "Do you really want to update policy status?";
        alert.setMessage(msg).setCancelable(false);
        alert.setPositiveButton("Update", (dialogInterface, i) -> {
            showProgressDialog(true);
            // Set before the call so that listenerPostPolicy knows which row to update when the
            // result arrives.
            selectedIndex = position;

            Api.createPolicy(context,getRequestparams(status,PolicyPlanObj, position), listenerPostPolicy);
        }).setNegativeButton("Cancel", (dialog, which) -> {
            if (dialog != null) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
        // The built dialog is made cancelable after it is shown, which overrides the builder's
        // setCancelable(false).
        dialog.setCancelable(true);

    }

    // Post policy plan request listener
    private final AsyncTaskListener listenerPostPolicy = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult taskResult) {

            // An empty message is replaced by the generic error string so that any alert shown
            // below has text.
            if (taskResult.message.equalsIgnoreCase("")) {
                taskResult.message = context.getResources().getString(R.string.error_message_generic);
            }

            // The progress dialog is hidden on every outcome, before the result code is examined.
            showProgressDialog(false);

            // Both 200 and 2 count as success: the stored status goes into the model at
            // selectedIndex and the whole list rebinds, which redraws the switch image.
            if (taskResult.code == 200 || taskResult.code == 2) {
                policiesList.get(selectedIndex).setPolicyStatus(policyStatus);
                notifyDataSetChanged();
            }else if (taskResult.code == HttpURLConnection.HTTP_UNAVAILABLE) {
                DashBoardActivity.showAlertMsgDialog(context,taskResult.message);
            }else if (taskResult.code ==409) {
                DashBoardActivity.showAlertMsgDialog(context,taskResult.message);
            }else {
                // Any other code hands the row back to the caller's listener, the same call a card
                // tap makes.
                PolicyPlanModel policyItem =policiesList.get(selectedIndex);
                listenerPolicy.onAlertSelected(policyItem,selectedIndex);
            }

        }
    };

    @Override
    public int getItemCount() {
        return policiesList.size();
    }

    /**
     * Holds a row's views, looked up once per inflated layout so that onBindViewHolder can reuse
     * them on every rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvPolicyTitle;
        final TextView tvPolicyInterval;
        final TextView tvDevicesCount;
        final TextView tvDevicesCountHeading;
        final CardView cardView;
        final LinearLayout llItemView;
        final SwitchCompat policySwitchBtn;
        final ImageView imgSwitchBtn;



        ViewHolder(View itemView) {
            super(itemView);

            //initializing views
             tvPolicyTitle =itemView.findViewById(R.id.tvPolicyTitle);
             tvPolicyInterval =itemView.findViewById(R.id.tvPolicyInterval);
             tvDevicesCount =itemView.findViewById(R.id.tvDevicesCount);
             tvDevicesCountHeading =itemView.findViewById(R.id.tvDevicesCountHeading);
             cardView =itemView.findViewById(R.id.card_view);
             llItemView=itemView.findViewById(R.id.llItemDetails);
             policySwitchBtn =itemView.findViewById(R.id.swicth_policyStatus);
             imgSwitchBtn =itemView.findViewById(R.id.imgSwitchBtn);

        }
    }

    /**
     * Implemented by the hosting screen. It receives the model and its position for card taps,
     * heading taps and failed updates.
     */
    public interface OnAlertSelectedListener{
        void onAlertSelected(PolicyPlanModel policyItem,int pos);

    }

    /**
     * true shows the shared dialog, creating it the first time as indeterminate and not
     * cancelable; false dismisses it if it exists. Dismissing keeps the instance, so the next call
     * shows the same dialog again.
     */
    private void showProgressDialog(boolean flag){
        if(flag){
            if(dialog==null) {
                dialog = ProgressDialog.show(context, "", "Please wait...", true);
                dialog.setCancelable(false);
            }
            dialog.show();
        }else if(dialog!=null){
            dialog.dismiss();
        }
    }

    /**
     * Builds the update body: an outer object holding the logged-in user's postkey, namespace and
     * token, a new request id and the stored app id, wrapping a "data" object with the policy's
     * fields and the new status. A JSONException is only printed, so a partly filled object can be
     * returned.
     */
    private JSONObject getRequestparams(int status,PolicyPlanModel PolicyPlanObj,int position){
        SharedPreferences prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        JSONObject postData = new JSONObject();
        //Timezone
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentLocalTime = cal.getTime();


        // The "Z" pattern prints the device zone's offset as a sign and four digits, e.g. +0530.
        @SuppressLint("SimpleDateFormat") DateFormat timezoneOffset = new SimpleDateFormat("Z"); //get time zone offset
        @SuppressLint("SimpleDateFormat") DateFormat localZone = new SimpleDateFormat("z", Locale.getDefault());

        String localTime = timezoneOffset.format(currentLocalTime);
        localZone.format(currentLocalTime);
        Log.d("TimezoneLocal",localTime);

        // A colon goes before the last two characters, so +0530 becomes +05:30 and -0800 becomes
        // -08:00.
        StringBuffer offsetWithColon = new StringBuffer(localTime);
        offsetWithColon.insert(localTime.length() -2,":");
        String localTimeFormat=offsetWithColon.toString();

        Log.d("TimezoneLocalFormat",localTimeFormat);

        JSONObject policyData = new JSONObject();
        try {
            policyData.put("type","update" );
            policyData.put("id", PolicyPlanObj.getPolicyId());
            policyData.put("status",status);
            policyData.put("title",PolicyPlanObj.getPolicyTitle());
            policyData.put("s_time", PolicyPlanObj.getStartTime());
            policyData.put("e_time", PolicyPlanObj.getEndTime());
            policyData.put("s_time_gmt", PolicyPlanObj.getStartTimeGMT());
            policyData.put("e_time_gmt", PolicyPlanObj.getEndTimeGMT());
            policyData.put("days", PolicyPlanObj.getPolicyDays());
            policyData.put("time_zone", localTimeFormat);
            // The host list is sent as stored in the model, so the update keeps the policy's
            // devices unchanged.
            policyData.put("hosts_list", PolicyPlanObj.policyHostsLists);

            postData.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            postData.put("request_id", Aegis.getNewRequestId());
            // The app id is read from the "MyPref" preferences and is empty when the key is
            // absent.
            postData.put("app_id", prefs.getString("app_id", ""));
            postData.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            postData.put("token", UserManager.getInstance().getLoggedInUser().token);
            postData.put("data", policyData);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("PolicPlanCreateParam",postData.toString());
        return  postData;
    }
}
