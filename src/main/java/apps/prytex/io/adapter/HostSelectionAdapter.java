/*
 * Lists connected devices for choosing one host, reusing the policy card layout. Each holder hides
 * the policy-only widgets and relabels the headings when it is built. Binding shows the host name,
 * puts the IP in the count field, and shows a check mark when the device's inPolicy flag is set.
 * Tapping a card clears the flag on every device, sets it on the tapped one and redraws
 * everything, so at most one device stays marked.
 */
package apps.prytex.io.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.model.ConnectedDeviceList;

import java.util.ArrayList;

public class HostSelectionAdapter extends RecyclerView.Adapter<HostSelectionAdapter.ViewHolder> {


    final Context context;
    final ArrayList<ConnectedDeviceList> hostsList;


    private ProgressDialog dialog;
    ProtocolPolicyListAdapter.OnAlertSelectedListener listenerPolicy;
    private final int selectedIndex = -1;
    private final String appId = "";
    private final int policyStatus = 1;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;


    public HostSelectionAdapter(Context context, ArrayList<ConnectedDeviceList> hostsList) {

        this.context = context;
        // The adapter keeps the caller's list, so the inPolicy flags set on taps are visible to
        // the caller afterwards.
        this.hostsList = hostsList;
    }

    public interface OnAlertSelectedListener {
        void onAlertSelected(ConnectedDeviceList policy_result, int policyStatus);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout llItemView, llInterval, llDevices;
        public final TextView tvPolicyTitle, tvPolicyInterval, tvIntervalHeading, tvDevicesCount, tvDevicesCountHeading, tvActionsLabel;
        public final CardView cardView;
        public final ImageView imgPolicyType, imgSwitchBtn, imgCheckMark;
        public final SwitchCompat policySwitchBtn;

        public ViewHolder(View view) {

            super(view);
            tvPolicyTitle = view.findViewById(R.id.tvPolicyTitle);
            tvPolicyInterval = view.findViewById(R.id.tvPolicyInterval);
            tvIntervalHeading = view.findViewById(R.id.tvIntervalHeading);
            tvDevicesCountHeading = view.findViewById(R.id.tvDevicesCountHeading);
            tvDevicesCount = view.findViewById(R.id.tvDevicesCount);
            cardView = view.findViewById(R.id.card_view);
            llItemView = view.findViewById(R.id.llItemDetails);
            policySwitchBtn = view.findViewById(R.id.swicth_policyStatus);
            imgSwitchBtn = view.findViewById(R.id.imgSwitchBtn);
            imgPolicyType = view.findViewById(R.id.imgPolicyType);
            tvActionsLabel = view.findViewById(R.id.tvActionsLabel);
            llInterval = view.findViewById(R.id.llInterval);
            llDevices = view.findViewById(R.id.llDevices);
            imgCheckMark = view.findViewById(R.id.imgCheckMark);


            // These views are hidden once per holder, since every row is the same kind. Recycled
            // holders therefore never need to reset them during binding.
            llInterval.setVisibility(View.GONE);
            imgPolicyType.setVisibility(View.GONE);
            tvActionsLabel.setVisibility(View.GONE);
            imgSwitchBtn.setVisibility(View.GONE);
            policySwitchBtn.setVisibility(View.GONE);
            // The layout's device-count slot is relabelled to show the IP from the bound device.
            tvDevicesCountHeading.setText("IP:");
            tvIntervalHeading.setText("Applied on:");

        }
    }

    @NonNull
    @Override
    public HostSelectionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.policy_plan_item, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {


        holder.tvPolicyTitle.setText(hostsList.get(position).getHostName_cd());
        holder.tvDevicesCount.setText(hostsList.get(position).getIp_cd());

        // The check mark is set on both branches, so a recycled row never shows a stale mark.
        if (hostsList.get(position).isInPolicy()) {
            holder.imgCheckMark.setVisibility(View.VISIBLE);
        } else {
            holder.imgCheckMark.setVisibility(View.GONE);
        }


        // The handler uses the position captured at bind time, so it depends on the list not being
        // reordered before the next rebind.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < hostsList.size(); i++) {
                    hostsList.get(i).setInPolicy(false);
                }
                // The loop above has just cleared every flag, so this test always finds false and
                // marks the tapped device. Tapping the device that is already marked therefore
                // leaves it marked.
                if (hostsList.get(position).isInPolicy()) {
                    hostsList.get(position).setInPolicy(false);
                } else {
                    hostsList.get(position).setInPolicy(true);
                }
                // A full refresh is needed because the previously marked row, which may be
                // anywhere in the list, must hide its check mark.
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemCount() {
        return hostsList.size();

    }


}
