/*
 * Lists connected devices for a policy, showing each host name and IP, with a check mark when the
 * device is in the policy. Tapping a card flips that device's in-policy flag and rebinds rows from
 * there on. The tap also resets the look of the add-all-devices button that PolicyPlanFragment
 * holds in a static field. The device list sits in a public static field, so other code reading
 * that field sees the same list, and each new adapter replaces it.
 */
package apps.prytex.io.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.fragment.Policy.AccessControl.PolicyPlanFragment;
import apps.prytex.io.model.ConnectedDeviceList;

import java.util.ArrayList;

public class PolicyHostsAdapter extends RecyclerView.Adapter<PolicyHostsAdapter.ViewHolder> {
    final Context context;
    final boolean isCreateNewPolicy;
    /**
     * Public and static: changes made through it here are seen by any code reading the field, and
     * constructing a new adapter overwrites it.
     */
    public static ArrayList<ConnectedDeviceList> HostsList;


    public PolicyHostsAdapter(Context context, ArrayList<ConnectedDeviceList> HostsList, boolean isCreateNewPolicy) {
        this.context = context;
        PolicyHostsAdapter.HostsList = HostsList;
        this.isCreateNewPolicy=isCreateNewPolicy;
    }


    @NonNull
    @Override
    public PolicyHostsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.policy_host_item, parent, false);
        return new PolicyHostsAdapter.ViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull PolicyHostsAdapter.ViewHolder holder, final int position) {

        holder.tvHostName.setText(HostsList.get(position).getHostName_cd());
        holder.tvHostIp.setText(HostsList.get(position).getIp_cd());

        // The check mark follows the model flag on every bind, so a recycled row never keeps
        // another device's mark.
        if(HostsList.get(position).isInPolicy()){
            holder.imgCheckMark.setVisibility(View.VISIBLE);
        }else{
            holder.imgCheckMark.setVisibility(View.GONE);
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any single toggle sets the fragment's add-all button back to the
                // policy_days_border drawable.
                PolicyPlanFragment.btnAddAllDevices.setBackground(context.getResources().getDrawable(R.drawable.policy_days_border));

                if(HostsList.get(position).isInPolicy()){
                    HostsList.get(position).setInPolicy(false);
                }else{
                    HostsList.get(position).setInPolicy(true);
                }

                // Rebinds from the tapped row onward so that its check mark is redrawn from the
                // flipped flag.
                notifyItemRangeChanged(position, HostsList.size());
            }
        });


    }

    @Override
    public int getItemCount() {
        return HostsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvHostName;
        public final TextView tvHostIp;
        public final ImageView imgCheckMark;
        public final CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);

            //initializing views
            tvHostName =itemView.findViewById(R.id.tvHostName);
            tvHostIp =itemView.findViewById(R.id.tvHostIp);
            imgCheckMark =itemView.findViewById(R.id.imgCheckMark);
            cardView =itemView.findViewById(R.id.card_view);

        }
    }

}
