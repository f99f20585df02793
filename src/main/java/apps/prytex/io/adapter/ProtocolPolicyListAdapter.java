/*
 * Lists saved protocol policies. Each row shows the title, where the policy applies (the word
 * network or a host name) and a comma-joined list of its blocked protocol names, resolved through
 * ProtocolPolicyControlFragment's id-to-name dictionary. Tapping a row passes its PolicyPlanModel
 * and position to the OnAlertSelectedListener. Tapping the delete icon asks for confirmation, then
 * sends a delete request through Api.createProtocolPolicy. The AsyncTaskListener built in the
 * constructor handles the response. On success it removes the entry from PotocolPoliciesParser's
 * static list, while the rows here are counted from policiesList.
 */
package apps.prytex.io.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.fragment.Policy.ProtocolsPolicy.ProtocolPoliciesFragment;
import apps.prytex.io.fragment.Policy.ProtocolsPolicy.ProtocolPolicyControlFragment;
import apps.prytex.io.model.PolicyPlanModel;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.parser.PotocolPoliciesParser;
import apps.prytex.io.util.MyToast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolPolicyListAdapter extends RecyclerView.Adapter<ProtocolPolicyListAdapter.ViewHolder> {

    final ArrayList<PolicyPlanModel> policiesList;
    final OnAlertSelectedListener listenerPolicy;
    final Context context;
    final AsyncTaskListener listener;
    private final int policyStatus = 1;
    /**
     * The position confirmed in the delete dialog, read later by the response listener to pick the
     * entry to remove. It is -1 until a delete is confirmed.
     */
    private int selectedIndex = -1;
    private String appId = "";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public ProtocolPolicyListAdapter(Context context, ArrayList<PolicyPlanModel> policiesList, OnAlertSelectedListener listenerPolicy) {
        this.context = context;
        this.policiesList = policiesList;
        this.listenerPolicy = listenerPolicy;
        // Built once and shared by every delete request, so each response reads whatever
        // selectedIndex holds when it arrives.
        listener = new AsyncTaskListener() {

            @Override
            public void onComplete(TaskResult res) {
                // Responses with any code other than 200 are ignored. On 200, a non-empty parser
                // list loses the entry at selectedIndex and all rows rebind. An empty list instead
                // shows a toast: the server message, or the no_bandwidth string when the message
                // is empty.
                if (res.code == 200) {
                    if (PotocolPoliciesParser.listOfProtocolPolicies.size() > 0) {
                        PotocolPoliciesParser.listOfProtocolPolicies.remove(selectedIndex);
                        notifyDataSetChanged();
                    } else {
                        if (res.message.equalsIgnoreCase("")) {
                            MyToast.showMessage(ProtocolPolicyListAdapter.this.context, ProtocolPolicyListAdapter.this.context.getResources().getString(R.string.no_bandwidth));
                        } else {
                            MyToast.showMessage(ProtocolPolicyListAdapter.this.context, res.message);
                        }
                    }
                }
            }
        };
    }

    private ProgressDialog dialog;


    @Override
    public ProtocolPolicyListAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.policy_plan_item, parent, false);

        return new ProtocolPolicyListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProtocolPolicyListAdapter.ViewHolder holder, final int position) {

        holder.tvPolicyTitle.setText(this.policiesList.get(position).getPolicyTitle());

        // A type equal to network, ignoring case, shows that word and the network icon. Any other
        // type shows the host name and the device icon.
        if (this.policiesList.get(position).getType().equalsIgnoreCase("network")) {
            holder.tvPolicyInterval.setText(policiesList.get(position).getType());
            holder.imgPolicyType.setImageResource(R.drawable.network_policy);
        } else {
            holder.tvPolicyInterval.setText(policiesList.get(position).getHostName());
            holder.imgPolicyType.setImageResource(R.drawable.devices_policy);
        }

        // The action icon always shows the delete image, and tapping it opens the confirmation
        // dialog.
        holder.imgSwitchBtn.setImageResource(R.drawable.delete_policy);

        String selectedProtocolNames = getSelectedProtocolsInPolicy(policiesList, position);
        holder.tvDevicesCount.setText(selectedProtocolNames);
        holder.llItemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PolicyPlanModel policy = policiesList.get(position);
                // Passes the bind-time position along with the model.
                listenerPolicy.onAlertSelected(policy, position);
            }
        });

        holder.imgSwitchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                promptDeletePolicy(context, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return policiesList.size();
    }

    /**
     * Refreshes the shared id-to-name dictionary first, then walks the policy's JSON array. Each
     * element's protocols string is looked up as a dictionary key, and the names found are joined
     * with commas. Example: ids that map to HTTP and DNS give "HTTP,DNS". If the dictionary is
     * empty, the inner loop never runs and the result is the empty string.
     */
    public String getSelectedProtocolsInPolicy(ArrayList<PolicyPlanModel> policiesList, int position) {
        String finalNames = "";
        ProtocolPolicyControlFragment.prepareProtoclValuesForBlocking();
        for (int k = 0; k < policiesList.get(position).policyProtocolsLists.length(); k++) {
            try {
                JSONObject protocolEntry = policiesList.get(position).policyProtocolsLists.getJSONObject(k);
                Log.d("jonj", protocolEntry.toString());
                String protocol_id = protocolEntry.getString("protocols");

                // The loop index plays no part in the lookup. Each pass asks containsKey for the
                // same id, so a found id is appended on the first pass and the loop breaks. A
                // missing id appends nothing and logs once per dictionary entry.
                for (int i = 0; i < ProtocolPolicyControlFragment.protocolsValuesDisctionarForBlocking.size(); i++)
                {
                    if (ProtocolPolicyControlFragment.protocolsValuesDisctionarForBlocking.containsKey(protocol_id)) {
                        String name = ProtocolPolicyControlFragment.protocolsValuesDisctionarForBlocking.get(protocol_id);
                        // The last array element is appended without a trailing comma.
                        if ((k + 1) == policiesList.get(position).policyProtocolsLists.length()) {
                            finalNames = finalNames + name;
                        } else {
                            finalNames = finalNames + name + ",";
                        }
                        break;
                    } else {
                        Log.d("ProtocolControl", "not found in dictionary");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return finalNames;
    }

    public interface OnAlertSelectedListener {
        void onAlertSelected(PolicyPlanModel planModel, int position);
    }

    /**
     * Reuses the policy_plan_item layout for protocol policies. It relabels the two headings,
     * hides the status switch and actions label, and shows the type image and the delete icon.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvPolicyTitle, tvPolicyInterval, tvDevicesCount,
                tvIntervalHeading, tvDevicesCountHeading, tvActionsLabel;
        public final SwitchCompat policySwitchBtn;
        public final ImageView imgSwitchBtn, imgPolicyType;
        public final CardView cardView;
        public final LinearLayout llItemView;

        public ViewHolder(View itemView) {
            super(itemView);

            this.tvPolicyTitle = itemView.findViewById(R.id.tvPolicyTitle);
            this.tvPolicyInterval = itemView.findViewById(R.id.tvPolicyInterval);
            this.tvIntervalHeading = itemView.findViewById(R.id.tvIntervalHeading);
            this.tvDevicesCountHeading = itemView.findViewById(R.id.tvDevicesCountHeading);
            this.tvDevicesCount = itemView.findViewById(R.id.tvDevicesCount);
            this.cardView = itemView.findViewById(R.id.card_view);
            this.llItemView = itemView.findViewById(R.id.llItemDetails);
            this.policySwitchBtn = itemView.findViewById(R.id.swicth_policyStatus);
            this.imgSwitchBtn = itemView.findViewById(R.id.imgSwitchBtn);
            this.imgPolicyType = itemView.findViewById(R.id.imgPolicyType);
            this.tvActionsLabel = itemView.findViewById(R.id.tvActionsLabel);
            imgPolicyType.setVisibility(View.VISIBLE);
            tvActionsLabel.setVisibility(View.GONE);
            imgSwitchBtn.setVisibility(View.VISIBLE);
            policySwitchBtn.setVisibility(View.GONE);
            tvDevicesCountHeading.setText("Protocols:");
            tvIntervalHeading.setText("Applied on:");


        }
    }

    /**
     * Only Delete triggers a request. It stores position in selectedIndex before the call so the
     * response listener knows which entry to remove. It reads app_id from AegisPref, defaulting to
     * the empty string, and builds the request body for that position through
     * ProtocolPoliciesFragment.getDeleteRequestparams. Cancel only closes the dialog.
     */
    private void promptDeletePolicy(Context ctx, final int position)
    {
        new AlertDialog.Builder(ctx)
                .setTitle("prytex")
                .setMessage(ctx.getResources().getString(R.string.delete_protocol_policy))
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex = position;
                        pref = ctx.getSharedPreferences("AegisPref", Context.MODE_PRIVATE);
                        appId = pref.getString("app_id", "");
                        Api.createProtocolPolicy(context, ProtocolPoliciesFragment.getDeleteRequestparams(appId, "delete", position), listener);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
}
