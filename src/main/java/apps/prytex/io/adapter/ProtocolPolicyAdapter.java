/*
 * Lists protocols as tappable cards for building a blocking policy, one card per
 * ProtocolsListModal. Each card shows the protocol name and a check mark when the protocol is in
 * the policy. Its icon is found by reverse-looking-up the name in the protocol dictionary and
 * resolving the key found as a drawable resource name. Tapping a card flips its in-policy flag and
 * keeps the static name list in ProtocolPolicyControlFragment in step, with at most five names.
 * The row count comes from listSize, so with the first constructor a count larger than the list
 * makes binding throw IndexOutOfBoundsException.
 */
package apps.prytex.io.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.fragment.BandwidthFrags.BandwidthChartFrags.ProtocolChartFragment;
import apps.prytex.io.fragment.BandwidthFrags.BandwidthHostDetailsFragment;
import apps.prytex.io.fragment.Policy.ProtocolsPolicy.ProtocolPolicyControlFragment;
import apps.prytex.io.model.ProtocolsListModal;
import apps.prytex.io.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ProtocolPolicyAdapter extends RecyclerView.Adapter<ProtocolPolicyAdapter.ViewHolder> {

    private final ArrayList<ProtocolsListModal> HostProtolsList;
    ArrayList<Integer> alImage;
    private final Context context;
    private final OnAlertSelectedListener listenerBandwidth;
    /**
     * Maps keys to protocol names and is read backwards, from name to key. The key is then used as
     * the drawable name for the row icon.
     */
    private final HashMap<String, String> protocolsDict;
    /**
     * The row count comes from this value, not from the list size. The first constructor takes it
     * as given; the second sets it to the list size.
     */
    private int listSize = 0;


    public ProtocolPolicyAdapter(Context context,
                                 ArrayList<ProtocolsListModal> HostProtolsList, int listSize,
                                 HashMap<String, String> ProtocolDictionary, OnAlertSelectedListener listenerBandwidth) {
        this.context = context;
        this.listenerBandwidth = listenerBandwidth;
        this.HostProtolsList = HostProtolsList;
        this.listSize = listSize;
        this.protocolsDict = ProtocolDictionary;

    }

    /**
     * The row count is fixed to the list length here, at construction, so items added to the list
     * later are not counted.
     */
    public ProtocolPolicyAdapter(Context context,
                                 ArrayList<ProtocolsListModal> HostProtolsList, HashMap<String, String> protocolsValuesListDictionar,
                                 HashMap<String, String> ProtocolDictionary, OnAlertSelectedListener listenerBandwidth) {
        this.context = context;
        this.listenerBandwidth = listenerBandwidth;
        this.HostProtolsList = HostProtolsList;
        this.listSize = HostProtolsList.size();
        this.protocolsDict = ProtocolDictionary;

    }

    @Override
    public ProtocolPolicyAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.policy_host_item, parent, false);

        return new ProtocolPolicyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProtocolPolicyAdapter.ViewHolder holder, final int position) {

        holder.tvHostName.setText(HostProtolsList.get(position).getProtocolName());

        if (this.HostProtolsList.get(position).isInPolicy()) {

            holder.imgCheckMark.setVisibility(View.VISIBLE);
        } else {
            holder.imgCheckMark.setVisibility(View.GONE);
        }
        String protocolName = HostProtolsList.get(position).getProtocolName();
        // Only names held as dictionary values reach the reverse lookup. containsValue compares
        // case-sensitively, while getKeyForValueFromMap ignores case.
        if (protocolsDict.containsValue(protocolName) == true) {

            String key = getKeyForValueFromMap(protocolName);
            // getIdentifier returns 0 when no drawable has that name, and the generic protocol
            // icon is used instead.
            int imgId = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
            holder.imgProtocolIcon.setVisibility(View.VISIBLE);
            if (imgId != 0) {
                Drawable img = context.getResources().getDrawable(imgId);
                holder.imgProtocolIcon.setImageDrawable(img);
            } else {
                holder.imgProtocolIcon.setImageResource(R.drawable.protocol);


            }

        } else {

            holder.imgProtocolIcon.setImageResource(R.drawable.protocol);

        }
        // The handler uses the position captured at bind time, not the holder's current position.
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (HostProtolsList.get(position).isInPolicy()) {

                    HostProtolsList.get(position).setInPolicy(false);

                    // Matching entries in the shared selection list are removed, with names
                    // compared ignoring case.
                    for (int i = 0; i < ProtocolPolicyControlFragment.listOfSelectedProtocolsForBlocking.size(); i++)
                    {
                        if (ProtocolPolicyControlFragment.listOfSelectedProtocolsForBlocking.get(i).equalsIgnoreCase(HostProtolsList.get(position).getProtocolName())) {
                            ProtocolPolicyControlFragment.listOfSelectedProtocolsForBlocking.remove(i);
                        }
                    }
                } else {
                    // Selection is capped at five names. With 0 to 4 names already chosen, the
                    // protocol is flagged and added. At 5, the flag stays off and a toast states
                    // the limit.
                    if (ProtocolPolicyControlFragment.listOfSelectedProtocolsForBlocking.size() < 5) {
                        HostProtolsList.get(position).setInPolicy(true);
                        ProtocolPolicyControlFragment.listOfSelectedProtocolsForBlocking.add(HostProtolsList.get(position).getProtocolName());
                    } else {
                        MyToast.showMessage(context, "You can select only 5 protocols.");
                    }
                }
                // Asks the view to rebind rows starting at the tapped one, so its check mark
                // follows the new flag.
                notifyItemRangeChanged(position, HostProtolsList.size());

            }


        });

    }


    @Override
    public int getItemCount() {
        return this.listSize;
    }

    /**
     * Casts the context to AppCompatActivity, so this works only if the adapter was built with
     * one. It puts a new BandwidthHostDetailsFragment in fragment_container and adds the change to
     * the back stack, so Back returns to the previous screen. The position argument is not read.
     */
    public void showData(int position) {
        AppCompatActivity activity = (AppCompatActivity) this.context;
        BandwidthHostDetailsFragment frgment = new BandwidthHostDetailsFragment();
        activity.getSupportFragmentManager().beginTransaction().remove(new ProtocolChartFragment()).replace(R.id.fragment_container, frgment).addToBackStack(null).commit();

    }

    /**
     * Type of the listener passed to both constructors. It declares no callbacks.
     */
    public interface OnAlertSelectedListener {
    }

    /**
     * Looks up the row views once per holder. The llClientInfoDetail block is hidden on every row
     * of this adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView imgProtocolIcon;
        final TextView tvHostName;
        final ImageView imgCheckMark;
        final CardView cardView;
        final LinearLayout llInfo;

        ViewHolder(View itemView) {
            super(itemView);

            this.tvHostName = itemView.findViewById(R.id.tvHostName);
            this.imgCheckMark = itemView.findViewById(R.id.imgCheckMark);
            this.cardView = itemView.findViewById(R.id.card_view);
            this.llInfo = itemView.findViewById(R.id.llClientInfoDetail);

            imgProtocolIcon = itemView.findViewById(R.id.imgProtocolIcon);
            llInfo.setVisibility(View.GONE);

        }
    }

    /**
     * Scans every entry and compares each value to the argument, ignoring case. If several entries
     * match, the one reached last in the map's iteration order wins. It returns null for a null
     * argument or when nothing matches. Example: with entries a→HTTP and b→http, asking for "Http"
     * gives a or b, whichever is iterated later.
     */
    private String getKeyForValueFromMap(String value) {
        String keyfromMap = null;

        if (value != null) {

            Set<Map.Entry<String, String>> set = protocolsDict.entrySet();

            if (set != null && set.size() > 0) {

                for (Map.Entry<String, String> entry : set) {

                    if (entry != null && value.equalsIgnoreCase(entry.getValue())) {
                        keyfromMap = entry.getKey();
                    }
                }
            }
        }
        return keyfromMap;
    }
}
