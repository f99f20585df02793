/*
 * Shows a caller-owned list of ActivePortsModel in open_ports_row rows, with the port number on
 * one line and the service name on another. Rows are bound by position straight from the list, so
 * changes to it show after the caller notifies the adapter.
 */
package apps.prytex.io.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.model.ActivePortsModel;

import java.util.ArrayList;

/**
 * Lists a device's open ports with one row per ActivePortsModel, showing its port number and
 * service name as plain text.
 */
public class OpenPortsAdapter extends RecyclerView.Adapter<OpenPortsAdapter.OpenPortsViewHolder> {

    /**
     * Held by reference, not copied, so the adapter shows the caller's current list.
     */
    final ArrayList<ActivePortsModel> activePortsList;

    public OpenPortsAdapter(Context context, ArrayList<ActivePortsModel> activePortsList) {
        this.activePortsList = activePortsList;
    }

    public static class OpenPortsViewHolder extends RecyclerView.ViewHolder {
        public final TextView portNumber, portName;

        public OpenPortsViewHolder(@NonNull View itemView) {
            super(itemView);
            portNumber = itemView.findViewById(R.id.tvPortNumber);
            portName = itemView.findViewById(R.id.tvPortName);
        }
    }

    @NonNull
    @Override
    public OpenPortsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_ports_row, parent, false);
        return new OpenPortsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull OpenPortsViewHolder holder, int position) {
        // Each value is set as the model returns it, with no formatting.
        holder.portNumber.setText(activePortsList.get(position).getPortNumber());
        holder.portName.setText(activePortsList.get(position).getPortName());
    }

    @Override
    public int getItemCount() {
        // Follows the list size at each query, so an empty list shows no rows.
        return activePortsList.size();
    }
}
