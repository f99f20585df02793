/*
 * Lists DMoatAlert hosts, each with a checkbox, and keeps the checked items in selectedItems,
 * keyed by the item itself. The second constructor pre-checks items whose hostId matches an entry
 * in selectedList. Binding sets each checkbox from the map, and a checkbox click adds or removes
 * the item at that row's adapter position. getSelectedItems returns the checked items in HashMap
 * iteration order, not list order.
 */
package apps.prytex.io.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.model.DMoatAlert;

import java.util.ArrayList;
import java.util.HashMap;

public class ConnectedHostsWithCheckboxAdapter extends RecyclerView.Adapter<ConnectedHostsWithCheckboxAdapter.ConnectedHostViewHolder> {

    private final Context mContext;
    final ArrayList<DMoatAlert> mDataSet;
    /**
     * Used as a set, since each key maps to itself. Membership depends on DMoatAlert's equals and
     * hashCode.
     */
    final HashMap<DMoatAlert,DMoatAlert> selectedItems = new HashMap<>();
    ArrayList<DMoatAlert> selectedList;

    public ConnectedHostsWithCheckboxAdapter(Context context, ArrayList<DMoatAlert> set) {
        mContext = context;
        mDataSet = set;
    }

    /**
     * Items whose hostId matches an entry in selectedList start out selected, whether or not their
     * row is ever shown. realmGet$hostId must not be null.
     */
    public ConnectedHostsWithCheckboxAdapter(Context context, ArrayList<DMoatAlert> set, ArrayList<DMoatAlert> selectedList) {
        mContext = context;
        mDataSet = set;
        this.selectedList = selectedList;
        // Compares every listed item with every selected entry and stops at the first match. A
        // null or empty selectedList leaves nothing checked.
        if (selectedList!=null&&!selectedList.isEmpty()){
            for (DMoatAlert currentItem : mDataSet) {
                for (int i = 0; i < selectedList.size(); i++) {
                    if (currentItem.realmGet$hostId().equals(selectedList.get(i).realmGet$hostId())){
                        selectedItems.put(currentItem,currentItem);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public ConnectedHostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.connected_host_with_checkbox_item,
                parent, false);
        return new ConnectedHostViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ConnectedHostViewHolder holder, final int position) {
        final DMoatAlert currentItem = mDataSet.get(position);

        holder.name.setText(currentItem.realmGet$hostname());
        holder.ip.setText(currentItem.realmGet$ip());
        holder.os.setText(currentItem.realmGet$OS());
        holder.macAddress.setText(currentItem.realmGet$macAddress());

        // A recycled row shows this item's own selection, not the last item's.
        holder.checkBox.setChecked(selectedItems.containsKey(currentItem));
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }


    public ArrayList<DMoatAlert> getDataSet() {
        return mDataSet;
    }

    /**
     * Builds a new list on each call, so callers can change it without touching the selection.
     */
    public ArrayList<DMoatAlert> getSelectedItems(){
        ArrayList<DMoatAlert> list = new ArrayList<>();
        for (DMoatAlert alert : selectedItems.keySet()){
            list.add(alert);
        }
        return list;
    }

    public void addItem(DMoatAlert alert) {
        mDataSet.add(alert);
        notifyDataSetChanged();
    }

    public void addList(ArrayList<DMoatAlert> list) {
        mDataSet.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * selectedItems is not cleared, so items checked before clearing are still returned by
     * getSelectedItems.
     */
    public void clearAdapter() {
        mDataSet.clear();
        notifyDataSetChanged();
    }

    /**
     * An inner, non-static class, so the click handler can reach the adapter's selectedItems and
     * mDataSet.
     */
    public class ConnectedHostViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView ip;
        public final TextView os;
        public final TextView macAddress;
        public final CheckBox checkBox;
        public final View mainView;

        public ConnectedHostViewHolder(View v) {
            super(v);
            mainView = v;
            name = mainView.findViewById(R.id.device_name);
            ip = mainView.findViewById(R.id.device_ip);
            os = mainView.findViewById(R.id.operating_system);
            macAddress = mainView.findViewById(R.id.mac_address);
            checkBox = mainView.findViewById(R.id.checkbox);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time onClick runs, the CheckBox has already toggled, so isChecked is
                    // the new state.
                    if (checkBox.isChecked()){
                        selectedItems.put(mDataSet.get(getAdapterPosition()),mDataSet.get(getAdapterPosition()));
                    }else {
                        selectedItems.remove(mDataSet.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

}
