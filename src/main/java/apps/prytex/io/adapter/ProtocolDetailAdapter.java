/*
 * Shows a scrolling list of host names, one row per entry of the BandWidth list given to the
 * constructor, each row inflated from protocol_detail_new with its text set to that entry's host
 * name. Both the row count and the row text come from that list. A separate DMoatAlert list can be
 * added to, cleared or read through its own methods, and each change asks the view to rebind every
 * row. A progress dialog is built on the first request to show it and reused for later requests.
 */
package apps.prytex.io.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.model.BandWidth;
import apps.prytex.io.model.DMoatAlert;

import java.util.ArrayList;

public class ProtocolDetailAdapter extends RecyclerView.Adapter<ProtocolDetailAdapter.ProtocolDetailViewHolder> {

    /**
     * Stored by reference, so the caller's later edits to this list change what is drawn, but only
     * once the view is told to rebind.
     */
    final ArrayList<BandWidth> listDetectedProtocolHosts;
    private final Context mContext;
    /**
     * Kept apart from the displayed rows: getItemCount and onBindViewHolder read
     * listDetectedProtocolHosts, never this list.
     */
    ArrayList<DMoatAlert> mDataSet = new ArrayList<>();
    ProgressDialog dialog;

    public ProtocolDetailAdapter(Context context,
                                 ArrayList<BandWidth> listDetectedProtocolHosts)
    {
        this.mContext = context;
        this.listDetectedProtocolHosts = listDetectedProtocolHosts;
    }

    @Override
    public ProtocolDetailAdapter.ProtocolDetailViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.protocol_detail_new,
                parent,
                false);
        return new ProtocolDetailAdapter.ProtocolDetailViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ProtocolDetailAdapter.ProtocolDetailViewHolder holder,
                                 final int position) {
        // position is always below the host list's size because getItemCount returns that size.
        holder.name.setText(listDetectedProtocolHosts.get(position).getHostName());

        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return listDetectedProtocolHosts.size();
    }


    public void addItem(DMoatAlert dMoatAlert) {
        mDataSet.add(dMoatAlert);
        // notifyDataSetChanged makes the view rebind every visible row, whichever list changed.
        notifyDataSetChanged();
    }

    public void addList(ArrayList<DMoatAlert> list) {
        mDataSet.addAll(list);
        notifyDataSetChanged();
    }

    public void clearAdapter() {
        mDataSet.clear();
        notifyDataSetChanged();
    }
    public ArrayList<DMoatAlert> getDataSet() {
        return mDataSet;
    }

    /**
     * The dialog is created once, on the first true call, as an indeterminate, non-cancelable
     * spinner with an empty title and a wait message. Later true calls show that same instance
     * again. A false call dismisses it only if it was ever built, and the reference is kept for
     * reuse.
     */
    public void showProgressDialog(boolean show){

        if(show){
            if(dialog == null){
                dialog = ProgressDialog.show(mContext, "", "Please wait...", true);
                dialog.setCancelable(false);

            }
            dialog.show();
        }else{
            if(dialog != null){
                dialog.dismiss();
            }

        }
    }
    /**
     * Finds the row views once, when the holder is created, so binding does not search the layout
     * again. mainView is the whole row and receives the click listener.
     */
    public static class ProtocolDetailViewHolder extends RecyclerView.ViewHolder {
        public final View mainView;
        public final TextView name;
        public TextView ip;

        public ProtocolDetailViewHolder(View itemView) {
            super(itemView);

            this.mainView = itemView;
            name = itemView.findViewById(R.id.tbHostProtocolName);
        }

    }

}
