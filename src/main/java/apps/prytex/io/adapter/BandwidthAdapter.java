package apps.prytex.io.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.model.BandWidth;

import java.util.ArrayList;

/**
 * Network usage list: one row per host with its name, IP and usage in MB. A tap passes the row
 * and its position in this list to the listener.
 */
public class BandwidthAdapter extends RecyclerView.Adapter<BandwidthAdapter.ViewHolder> {

    /** Position of the tapped row in its tab's list; the list fragments set it. */
    public static int posClicked;
    /**
     * Whether the tapped row is a current-hour one, so BandwidthHostDetailsFragment knows which
     * tab's list posClicked indexes.
     */
    public static boolean isCurrentClicked;

    private final ArrayList<BandWidth> hostsList;
    private final OnAlertSelectedListener listener;

    public BandwidthAdapter(Context context, ArrayList<BandWidth> hostsList, OnAlertSelectedListener listener) {
        this.hostsList = hostsList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bandwidth_host_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final BandWidth host = hostsList.get(position);
        holder.name.setText(host.getHostName());
        holder.ip.setText(host.getHostIP());
        holder.usage.setText(host.getTotalUsage() + " MB");
        holder.itemView.setOnClickListener(v -> {
            isCurrentClicked = host.isCurrent();
            listener.onAlertSelected(host, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return hostsList.size();
    }

    public interface OnAlertSelectedListener {
        void onAlertSelected(BandWidth bandwidth, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name, ip, usage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvBandwidthHostName);
            ip = itemView.findViewById(R.id.tvBandwidthHostIp);
            usage = itemView.findViewById(R.id.tvBandwidthHostUsage);
        }
    }
}
