/*
 * Shows a fixed list of protocols from three parallel arrays: name, value and image resource, each
 * indexed by row position. The user picks rows for a policy. Picks are stored in the static
 * selectedProtocolsIndices map, keyed and valued by position, which other code reads directly.
 * PolicyProtocolsFragment.isAllProtocolsSelectedd holds the select-all state, and while it is true
 * it overrides the map. listProtocolKeys sets the row count, so the other two arrays must be at
 * least as long. Every bind reattaches the fragment's select-all button listener, which flips the
 * flag, swaps the button image and rebinds all rows.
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

import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.fragment.Policy.AccessControl.PolicyProtocolsFragment;

import java.util.HashMap;

public class ProtocolsAdapter extends RecyclerView.Adapter<ProtocolsAdapter.ViewHolder> {

    /**
     * Static and reset to an empty map by each constructor call, so creating another adapter
     * discards earlier picks.
     */
    public static HashMap<Integer, Integer> selectedProtocolsIndices;
    private final boolean isSelectedAll = false;
    final Context context;
    /**
     * Parallel to listProtocolVALUES and protocolImages. All three are indexed by the same
     * position.
     */
    final String[] listProtocolKeys;
    final String[] listProtocolVALUES;
    final Integer[] protocolImages;
    private final int selectedPos = 0;
    private boolean issingleProtocolSelected = false;

    public ProtocolsAdapter(Context context, String[] listProtocolKeys, String[] listProtocolVALUES,
                            Integer[] protocolImages) {
        this.context = context;
        this.listProtocolKeys = listProtocolKeys;
        this.listProtocolVALUES = listProtocolVALUES;
        this.protocolImages = protocolImages;
        selectedProtocolsIndices = new HashMap<Integer, Integer>();
    }

    @Override
    public ProtocolsAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.policy_protocol_item, parent, false);
        return new ProtocolsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.protocolName.setText(listProtocolKeys[position]);
        holder.protocolValue.setText(listProtocolVALUES[position]);
        holder.imgProtocol.setImageResource(protocolImages[position]);
        holder.checkBox.setTag(position);

        // While select-all is on, every row shows Selected and is checked. Otherwise the label
        // and the checkbox follow the map.
        if (PolicyProtocolsFragment.isAllProtocolsSelectedd == true) {
            holder.btnAcces.setText("Selected");
            holder.checkBox.setChecked(true);
        } else {
            if (selectedProtocolsIndices.containsValue(position)) {
                holder.btnAcces.setText("Selected");
                holder.checkBox.setChecked(true);
            } else {
                holder.btnAcces.setText("Select");
                holder.checkBox.setChecked(false);
            }

        }

        // Set again on every bind, and each call replaces the previous listener, so the button
        // always has exactly one handler.
        PolicyProtocolsFragment.btnselectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PolicyProtocolsFragment.isAllProtocolsSelectedd == false) {
                    PolicyProtocolsFragment.isAllProtocolsSelectedd = true;
                    PolicyProtocolsFragment.btnselectAll.setImageResource(R.drawable.select_all);
                    notifyDataSetChanged();
                } else {
                    PolicyProtocolsFragment.isAllProtocolsSelectedd = false;
                    PolicyProtocolsFragment.btnselectAll.setImageResource(R.drawable.select_all_white);
                    notifyDataSetChanged();
                }
            }
        });
        // A checkbox tap leaves select-all mode, the other rows staying selected, and selects or
        // drops its own row in the map as its button does.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving select-all first fills the map with every position, so only the tapped
                // row can change. Example: with 4 protocols in select-all mode, unchecking row 2
                // fills the map with 0 to 3 and then removes 2, leaving 0, 1 and 3.
                if (PolicyProtocolsFragment.isAllProtocolsSelectedd) {
                    PolicyProtocolsFragment.isAllProtocolsSelectedd = false;
                    PolicyProtocolsFragment.btnselectAll.setImageResource(R.drawable.select_all_white);
                    for (int i = 0; i < listProtocolKeys.length; i++) selectedProtocolsIndices.put(i, i);
                }
                // The checkbox has already toggled when the click listener runs, so isChecked
                // gives the new state.
                if (holder.checkBox.isChecked()) selectedProtocolsIndices.put(position, position);
                else selectedProtocolsIndices.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.btnAcces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The branch is chosen by the button's current label, which the last bind set from
                // the flag or the map.
                if (holder.btnAcces.getText().toString().equalsIgnoreCase("SELECTED")) {

                    // Leaving select-all keeps the other rows selected.
                    if (PolicyProtocolsFragment.isAllProtocolsSelectedd)
                        for (int i = 0; i < listProtocolKeys.length; i++) selectedProtocolsIndices.put(i, i);
                    PolicyProtocolsFragment.btnselectAll.setImageResource(R.drawable.select_all_white);
                    holder.btnAcces.setText("Select");
                    holder.checkBox.setChecked(false);
                    PolicyProtocolsFragment.isAllProtocolsSelectedd = false;
                    ProtocolsAdapter.this.issingleProtocolSelected = false;
                    holder.checkBox.setChecked(false);

                    try {
                        // HashMap.remove with an absent key simply returns null, so removing a row
                        // that was not picked changes nothing.
                        selectedProtocolsIndices.remove(position);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    holder.btnAcces.setText("Selected");
                    ProtocolsAdapter.this.issingleProtocolSelected = true;

                    holder.checkBox.setChecked(true);
                    // Putting a position that is already picked leaves the map unchanged, because
                    // the value is the same as the key.
                    ProtocolsAdapter.selectedProtocolsIndices.put(position, position);
                    notifyDataSetChanged();

                }
            }
        });
    }



    public void changeSignleItemState() {

    }

    @Override
    public int getItemCount() {
        return listProtocolKeys.length;
    }

    private void getSelectedProtocols(ViewHolder holder) {

    }

    @Override
    public long getItemId(int position) {        //Returns the stable ID for the item at position

        return position;
    }

    @Override
    public int getItemViewType(int position) {  // Returns the view type of the item at position for the purposes of view recycling.
        // Each position gets its own view type, so the view only rebinds a holder to the position
        // it was created for and never hands it to another row.
        return position;
    }

    /**
     * Every row starts with the Select label. The row itself is set not clickable, so taps reach
     * only the button and the checkbox.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView protocolName;
        public final TextView protocolValue;
        public final ImageView imgProtocol;
        public final Button btnAcces;
        public final CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);

            this.protocolName = itemView.findViewById(R.id.tvProtocolName);
            this.protocolValue = itemView.findViewById(R.id.tvProtocolValue);
            this.imgProtocol = itemView.findViewById(R.id.imgProtocol);
            this.btnAcces = itemView.findViewById(R.id.btnAccess);
            this.btnAcces.setText("Select");
            this.checkBox = itemView.findViewById(R.id.cBox);

            itemView.setClickable(false);

        }
    }
}
