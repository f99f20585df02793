/*
 * Shows BandWidth hosts as legend rows that pair each host name with a colour swatch matching a
 * bar colour. The first five positions get fixed colours from resources in order. Every row's card
 * forwards taps to the argument-free listener. The two constructors store the same fields.
 */
package apps.prytex.io.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.model.BandWidth;

import java.util.ArrayList;

public class DashboardBandwidthAdapter extends RecyclerView.Adapter<DashboardBandwidthAdapter.ViewHolder> {


    final Context context;
    /**
     * This is the caller's list reference, so the row count and contents follow any change the
     * caller makes and then notifies.
     */
    final ArrayList<BandWidth> HostsList;

    final OnAlertSelectedListener listener;


    public DashboardBandwidthAdapter(Context context, ArrayList<BandWidth> mDataSet, ArrayList<Integer> colors, OnAlertSelectedListener onAlertSelectedListener) {
        this.context = context;
        this.HostsList = mDataSet;

        this.listener = onAlertSelectedListener;
    }

    public DashboardBandwidthAdapter(Context context, ArrayList<BandWidth> mDataSet, OnAlertSelectedListener onAlertSelectedListener) {
        this.context = context;
        this.HostsList = mDataSet;

        this.listener = onAlertSelectedListener;
    }


    @NonNull
    @Override
    public DashboardBandwidthAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_alert_item, parent, false);
        return new DashboardBandwidthAdapter.ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull DashboardBandwidthAdapter.ViewHolder holder, int position) {

        holder.tvhostName.setText(HostsList.get(position).getHostName());
        // Positions 0 to 4 map to BarColorA through BarColorE. From position 5 onward no colour is
        // set, so a swatch keeps whatever its recycled view last showed.
        if (position == 0) {
            holder.viewLegendClr.setBackgroundColor(context.getResources().getColor(R.color.BarColorA));
        } else if (position == 1) {
            holder.viewLegendClr.setBackgroundColor(context.getResources().getColor(R.color.BarColorB));
        } else if (position == 2) {
            holder.viewLegendClr.setBackgroundColor(context.getResources().getColor(R.color.BarColorC));
        } else if (position == 3) {
            holder.viewLegendClr.setBackgroundColor(context.getResources().getColor(R.color.BarColorD));
        } else if (position == 4) {
            holder.viewLegendClr.setBackgroundColor(context.getResources().getColor(R.color.BarColorE));
        }

        // A new listener replaces the old one on every bind. It does not capture the position, so
        // all rows report taps the same way.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAlertSelected();
            }
        });

    }

    @Override
    public int getItemCount() {
        return HostsList.size();
    }

    public interface OnAlertSelectedListener {
        void onAlertSelected();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View viewLegendClr;
        public final TextView tvhostName;
        public final CardView view;


        public ViewHolder(View view) {
            super(view);
            tvhostName = view.findViewById(R.id.txt_description);
            viewLegendClr = view.findViewById(R.id.viewLegendBar);
            // The click target is the CardView found inside the row, not the inflated root.
            this.view = view.findViewById(R.id.card_view);

        }
    }
}
