/*
 * Shows connected devices as rows with a host name, an IP address, a select button and a checkbox,
 * and tracks which rows are chosen. Selection lives in two pieces of adapter state, a select-all
 * flag and a set of row positions picked one at a time, and a row counts as selected when either
 * holds. Binding a row draws it from that state and attaches its listeners. It also rewires the
 * select-all and done buttons held in static fields of SelectConnectedDeviceFragment, so those
 * fields must be set before the first row is bound.
 */
package apps.prytex.io.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.fragment.SelectConnectedDeviceFragment;
import apps.prytex.io.model.ConnectedDeviceList;

import java.util.ArrayList;
import java.util.HashSet;

public class HostsAdapter extends RecyclerView.Adapter<HostsAdapter.ViewHolder> {

    /**
     * Used for the done button's toast.
     */
    final Context context;
    /**
     * Static, so each new adapter replaces the list seen by every instance, and row count and row
     * content both read from it.
     */
    public static ArrayList<ConnectedDeviceList> listCnctdDevices;
    /**
     * While true, every row draws as selected whatever selectedHosts holds; turning it off leaves
     * selectedHosts as it was.
     */
    boolean isAllHostsSelectedd = false;
    // Positions of the rows selected one by one; select-all selects every row over them.
    final HashSet<Integer> selectedHosts = new HashSet<>();

    public HostsAdapter(Context context, ArrayList<ConnectedDeviceList> alData) {
        this.context = context;
        listCnctdDevices = alData;
    }

    /* Inflates row layout and returns ViewHolder */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflate layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.policy_connected_host_item, parent, false);

        return new ViewHolder(view);
    }

    /* Bind the viewholder instance to the UI item view at each position */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Bind information to each rowitem
        holder.hostName.setText(listCnctdDevices.get(position).getHostName_cd());
        holder.hostIp.setText(listCnctdDevices.get(position).getIp_cd());

        // Reflect the select-all state, or the row's own selection, on every row
        if (isAllHostsSelectedd == true || selectedHosts.contains(position)) {
            // The button label doubles as the row's state: its click handler below chooses between
            // select and deselect by reading this text.
            holder.btnAcces.setText("Selected");
            holder.checkBox.setChecked(true);
        } else {
                holder.btnAcces.setText("Select");
            holder.checkBox.setChecked(false);
        }


        //toggle select-all for every row
        SelectConnectedDeviceFragment.btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind reattaches this listener, so the one from the last bound row is in
                // place; all of them act on this adapter, so which row set it makes no difference.
                // Turning select-all off only clears the flag, so rows in selectedHosts still draw
                // as selected after the redraw.
                if (isAllHostsSelectedd == true) {
                    isAllHostsSelectedd = false;
                    SelectConnectedDeviceFragment.btnSelectAll.setImageResource(R.drawable.select_all_white);
                    notifyDataSetChanged();
                } else {
                    isAllHostsSelectedd = true;
                    SelectConnectedDeviceFragment.btnSelectAll.setImageResource(R.drawable.select_all);
                    notifyDataSetChanged();
                }
            }
        });

        //clicking a single checkbox clears the select-all state
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving select-all keeps the other rows selected; this row follows its checkbox,
                // and its button text with it.
                if (isAllHostsSelectedd == true) {
                    SelectConnectedDeviceFragment.btnSelectAll.setImageResource(R.drawable.select_all_white);
                    isAllHostsSelectedd = false;
                    for (int i = 0; i < listCnctdDevices.size(); i++) selectedHosts.add(i);
                }
                // Example: with three rows under select-all, unchecking row 1 first fills the set
                // with 0, 1 and 2, then removes 1, leaving rows 0 and 2 selected.
                if (holder.checkBox.isChecked()) selectedHosts.add(position);
                else selectedHosts.remove(position);
                holder.btnAcces.setText(holder.checkBox.isChecked() ? "Selected" : "Select");
            }
        });


        holder.btnAcces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The case-insensitive match is against the labels set in onBindViewHolder and
                // below, so those labels and this check must stay in step.
                if (holder.btnAcces.getText().toString().equalsIgnoreCase("SELECTED")) {
                    // Leaving select-all keeps the other rows selected.
                    if (isAllHostsSelectedd == true)
                        for (int i = 0; i < listCnctdDevices.size(); i++) selectedHosts.add(i);
                    // The position is the one captured when this row was bound.
                    selectedHosts.remove(position);
                    SelectConnectedDeviceFragment.btnSelectAll.setImageResource(R.drawable.select_all_white);
                    holder.btnAcces.setText("Select");
                    holder.checkBox.setChecked(false);
                    // Any deselection ends select-all, matching the icon reset above.
                    isAllHostsSelectedd = false;
                    holder.checkBox.setChecked(false);
                } else {
                    selectedHosts.add(position);
                    holder.btnAcces.setText("Selected");
                    holder.checkBox.setChecked(true);
                }
            }
        });


        //code for done button
        SelectConnectedDeviceFragment.btnDoneSelectinHosts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only shows a toast; the chosen rows are not read here.
                Toast.makeText(context, "done pressed", Toast.LENGTH_SHORT).show();


            }
        });

    }
    /* Get item count */
    @Override
    public int getItemCount() {
        // Counts rows from the static list, so an adapter built later with another list changes
        // this count too.
        return listCnctdDevices.size();
    }

    /* ViewHolder for each item view.
     * This holds references of attributes of view for particular item */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView hostName;
        public final TextView hostIp;
        public final ImageView imgProtocol;
        public final Button btnAcces;
        public final CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            hostName = itemView.findViewById(R.id.tvHostNameP);
            hostIp = itemView.findViewById(R.id.tvHostIpP);
            imgProtocol = itemView.findViewById(R.id.imgProtocol);
            btnAcces = itemView.findViewById(R.id.btnAccess);
            // Default label until onBindViewHolder sets it from the selection state.
            btnAcces.setText("Select");
            checkBox = itemView.findViewById(R.id.cBox);
            // The row itself is marked not clickable, leaving the button and checkbox as the
            // controls that change selection.
            itemView.setClickable(false);

        }
    }
}
