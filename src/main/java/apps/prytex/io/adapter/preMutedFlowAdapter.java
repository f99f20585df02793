package apps.prytex.io.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.model.PreMutedAlertsModel;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Observed device (flow) events: one row per summary built by PreMutedAlertFragment, showing its
 * descriptions and the weekday and one-hour slot of its eve_sec, e.g. "Monday between 3-4 PM".
 */
public class preMutedFlowAdapter extends RecyclerView.Adapter<preMutedFlowAdapter.ViewHolder> {

    private final ArrayList<PreMutedAlertsModel> listOfFlowAlerts;

    public preMutedFlowAdapter(Context context, ArrayList<PreMutedAlertsModel> listOfFlowAlerts) {
        this.listOfFlowAlerts = listOfFlowAlerts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pre_muted_flow_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PreMutedAlertsModel item = listOfFlowAlerts.get(position);
        holder.description.setText(item.getDescription().trim());
        int eveSec = item.getEve_sec();
        // Same slot text as PreMutedAlertAdapter's flow groups: the "h" hour is 1 to 12, so the end
        // hour wraps 12 to 1.
        try {
            int fromHour = Integer.parseInt(PreMutedAlertAdapter.getConvertedHour(eveSec));
            String amPm = PreMutedAlertAdapter.getConvertedFormat(eveSec).toUpperCase().contains("PM") ? "PM" : "AM";
            holder.slot.setText(PreMutedAlertAdapter.getConvertedDay(eveSec) + " between " + fromHour + "-" + (fromHour % 12 + 1) + " " + amPm);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listOfFlowAlerts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView description, slot;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.tvFlowDescription);
            slot = itemView.findViewById(R.id.tvFlowSlot);
        }
    }
}
