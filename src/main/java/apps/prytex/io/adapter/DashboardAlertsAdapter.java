/*
 * Lists muted or blocked alerts on the dashboard, choosing a row kind from each alert's input
 * source string. getItemViewType maps the source to one of six type constants. onCreateViewHolder
 * inflates the same row layout for every type and wraps it in the matching holder class.
 * onBindViewHolder then casts back by that type and sets the description. The alert list is held
 * in a static field, so each new adapter replaces the list every instance reads, and clear and
 * remove change that shared list in place. Only connected-host rows pass taps to the listener. A
 * static helper formats epoch seconds as hour, weekday or clock labels.
 */
package apps.prytex.io.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.model.MutedBlockedAlertsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DashboardAlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The type values start at 1, which keeps them apart from 0, the value RecyclerView's default
     * getItemViewType returns when an alert has a null source.
     */
    private static final int CONNECTED_HOSTS = 1;
    private static final int IDS = 2;
    private static final int FLOW = 3;
    private static final int SENSOR = 4;
    private static final int INFO = 5;
    private static final int BLOCK_IPs = 6;
    /**
     * This field is static and assigned by the constructor, so creating a second adapter redirects
     * the first one to the new list as well.
     */
    public static ArrayList<MutedBlockedAlertsModel> mDataSet;
    public static int selectedAlertPos = -1;
    final Context context;
    final OnAlertSelectedListener listener;
    private final RecyclerView recyclerView;


    /**
     * The list is stored by reference, so the caller's list and this adapter's data are the same
     * object.
     */
    public DashboardAlertsAdapter(Context context, RecyclerView rv, ArrayList<MutedBlockedAlertsModel> iDataSet, OnAlertSelectedListener onAlertSelectedListener) {
        this.context = context;
        mDataSet = iDataSet;
        this.recyclerView = rv;
        this.listener = onAlertSelectedListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // create a new view
        if (viewType == CONNECTED_HOSTS) {


            // The row is inflated against the RecyclerView given to the constructor, not the
            // parent argument. Because attachToRoot is false, that view only supplies layout
            // params.
            View view = LayoutInflater.from(context).inflate(R.layout.dashboard_alert_item, recyclerView, false);
            return new ConnectedHostsViewHolder(view);

        } else if (viewType == IDS) {

            View view = LayoutInflater.from(context).inflate(R.layout.dashboard_alert_item, recyclerView, false);
            return new IDSViewHolder(view);

        } else if (viewType == FLOW) {

            View view = LayoutInflater.from(context).inflate(R.layout.dashboard_alert_item, recyclerView, false);
            return new FlowViewHolder(view);

        } else if (viewType == SENSOR) {

            View view = LayoutInflater.from(context).inflate(R.layout.dashboard_alert_item, recyclerView, false);
            return new SensorReadingViewHolder(view);

        } else if (viewType == INFO) {
            View view = LayoutInflater.from(context).inflate(R.layout.dashboard_alert_item, recyclerView, false);
            return new InfoViewHolder(view);
        } else if (viewType == BLOCK_IPs) {

            View view = LayoutInflater.from(context).inflate(R.layout.dashboard_alert_item, recyclerView, false);
            return new BlockIpsViewHolder(view);

        } else {
            // This branch catches type 0, which comes from an alert with a null source, and gives
            // it a flow holder.
            View view = LayoutInflater.from(context).inflate(R.layout.dashboard_alert_item, recyclerView, false);
            return new FlowViewHolder(view);
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding logs the source of every row, so scrolling writes one log line per bound item.
        Log.d("inputSrc=", String.valueOf(mDataSet.get(position).getInput_src()));

        // Each cast matches the holder built for the same type value in onCreateViewHolder. A
        // change to one of these branches must be mirrored there.
        if (holder.getItemViewType() == CONNECTED_HOSTS) {
            ((ConnectedHostsViewHolder) holder).bindData(mDataSet.get(position));
        } else if (holder.getItemViewType() == FLOW) {
            ((FlowViewHolder) holder).bindData(mDataSet.get(position));
        } else if (holder.getItemViewType() == IDS) {
            ((IDSViewHolder) holder).bindData(mDataSet.get(position));
        } else if (holder.getItemViewType() == SENSOR) {
            ((SensorReadingViewHolder) holder).bindData(mDataSet.get(position));
        } else if (holder.getItemViewType() == INFO) {
            ((InfoViewHolder) holder).bindData(mDataSet.get(position));
        } else if (holder.getItemViewType() == BLOCK_IPs) {
            ((BlockIpsViewHolder) holder).bindData(mDataSet.get(position));
        }


    }

    @Override
    public int getItemCount() {
        // RecyclerView calls getItemCount often, so this log line fires many times per layout
        // pass.
        Log.d("datasize==", String.valueOf(mDataSet.size()));
        return mDataSet.size();

    }


    @Override
    public int getItemViewType(int position) {
        // The source is matched case-insensitively. For example, "IDS" gives IDS (2), "CnctdHost"
        // gives CONNECTED_HOSTS (1), "dns" falls through to BLOCK_IPs (6), and null gives the
        // default 0.
        String src = mDataSet.get(position).getInput_src();

        if (src != null) {
            if (src.equalsIgnoreCase("cnctdhost")) {
                return CONNECTED_HOSTS;
            } else if (src.equalsIgnoreCase("flow")) {
                return FLOW;
            } else if (src.equalsIgnoreCase("sensor")) {
                return SENSOR;
            } else if (src.equalsIgnoreCase("info")) {
                return INFO;
            } else if (src.equalsIgnoreCase("ids")) {
                return IDS;
            } else if (src.equalsIgnoreCase("blockips")) {
                return BLOCK_IPs;
            } else {
                // Any source that matches none of the known strings is shown as a blocked-IP row.
                return BLOCK_IPs;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * This empties the shared static list, which is also the caller's list, and then redraws every
     * row.
     */
    public void clear() {
        mDataSet.clear();
        notifyDataSetChanged();
    }

    // remove a single alert from the list
    public void remove(MutedBlockedAlertsModel alert) {
        Log.d("AlertToRemove", String.valueOf(alert));
        if (alert != null) {
            // ArrayList.remove(Object) matches with equals and removes only the first equal entry.
            // A null alert is skipped, so nothing changes and no refresh happens.
            mDataSet.remove(alert);
            // A full refresh is used here rather than an item-removed notice, so no removal
            // animation plays.
            notifyDataSetChanged();
        }

    }

    /**
     * Turns epoch seconds into a label: "h" for hours, the weekday for days, otherwise "h:mm a",
     * formatted in the device zone. Example: rawDate 0 prints "5:30 AM" at UTC+5:30.
     */
    public static String getHourDayStamp(int rawDate, boolean isHours, boolean isDays, boolean isWeek) throws Exception {

        // The multiplication is done in long, because int overflows past about 2147483 seconds;
        // 1700000000 * 1000L gives 1700000000000 ms.
        long mills = rawDate * 1000L;
        Date dte = new Date(mills);
        SimpleDateFormat sdfo;

        // The flags are checked in order, so isHours wins when both isHours and isDays are true.
        // If neither is set, the clock format is used.
        if (isHours) {
            sdfo = new SimpleDateFormat("h");
        } else if (isDays) {
            sdfo = new SimpleDateFormat("EEEE");
        } else {
            sdfo = new SimpleDateFormat("h:mm a");
        }
        // The instant is formatted in the zone of a fresh Calendar, which is the device default
        // zone, so that date's own offset applies.
        Calendar calendar = Calendar.getInstance();
        TimeZone tz = calendar.getTimeZone();
        sdfo.setTimeZone(tz);
        return sdfo.format(dte);
    }

    /**
     * The callback carries no alert or position, so a receiver has to look up any selection state
     * itself.
     */
    public interface OnAlertSelectedListener {
        void onAlertSelected();
    }

    /**
     * Each holder below hides the timestamp view when it is built, so rows show only the
     * description text.
     */
    public class InfoViewHolder extends RecyclerView.ViewHolder {


        public final TextView txtDescription, timestamp;

        final View view;
        View visitedLine;

        public InfoViewHolder(View v) {
            super(v);
            view = v;
            txtDescription = view.findViewById(R.id.txt_description);
            timestamp = view.findViewById(R.id.eve_sec_timestamp);
            timestamp.setVisibility(View.GONE);
        }

        public void bindData(MutedBlockedAlertsModel alertsModel) {
            int eve_sec = alertsModel.getEve_sec();
            // Any exception from the timestamp call is caught and printed, so the description is
            // still set on the row.
            try {
                ConnectedHostsAdapter.getrTimeStamp(eve_sec);

            } catch (Exception e) {
                e.printStackTrace();
            }
            txtDescription.setText(alertsModel.getDescription());
        }
    }

    /**
     * Besides "flow" alerts, this holder also serves the fallback type 0.
     */
    public class FlowViewHolder extends RecyclerView.ViewHolder {


        public final TextView desc, eveSec;

        final View view;
        View visitedLine, actionsContainer;
        LinearLayout llClientDetails;
        public TextView detail_label, detail;

        public FlowViewHolder(View v) {
            super(v);
            view = v;
            desc = view.findViewById(R.id.txt_description);
            eveSec = view.findViewById(R.id.eve_sec_timestamp);
            eveSec.setVisibility(View.GONE);
        }

        public void bindData(MutedBlockedAlertsModel alertsModel) {
            int eve_sec = alertsModel.getEve_sec();
            try {
                ConnectedHostsAdapter.getrTimeStamp(eve_sec);

            } catch (Exception e) {
                e.printStackTrace();
            }
            desc.setText(alertsModel.getDescription());
        }
    }

    public class ConnectedHostsViewHolder extends RecyclerView.ViewHolder {

        final View view;
        public TextView mac, hostName, ip, os;
        public final TextView desc, eveSec;
        final View visitedLine, actionsContainer;

        public ConnectedHostsViewHolder(View view) {
            super(view);
            this.view = view;
            desc = view.findViewById(R.id.txt_description);
            eveSec = view.findViewById(R.id.eve_sec_timestamp);
            eveSec.setVisibility(View.GONE);
            visitedLine = view.findViewById(R.id.visited_line);
            actionsContainer = view.findViewById(R.id.actions_container);
            // The click listener is attached once per holder, so recycled holders keep it. It
            // fires the same argument-free callback whichever alert is shown.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAlertSelected();
                }
            });

        }

        public void bindData(MutedBlockedAlertsModel alertsModel) {
            int eve_sec = alertsModel.getEve_sec();
            try {
                ConnectedHostsAdapter.getrTimeStamp(eve_sec);

            } catch (Exception e) {
                e.printStackTrace();
            }
            desc.setText(alertsModel.getDescription());
        }
    }

    /**
     * Holds rows whose source is "ids". Binding sets only the description.
     */
    public class IDSViewHolder extends RecyclerView.ViewHolder {


        public final TextView desc, eveSec;

        final View view;
        View visitedLine, actionsContainer;
        public TextView srcIP, destIP, srcPort, destPort, msg;

        public IDSViewHolder(View v) {
            super(v);
            view = v;
            desc = view.findViewById(R.id.txt_description);
            eveSec = view.findViewById(R.id.eve_sec_timestamp);
            eveSec.setVisibility(View.GONE);

        }

        public void bindData(MutedBlockedAlertsModel alertsModel) {
            int eve_sec = alertsModel.getEve_sec();
            try {
                ConnectedHostsAdapter.getrTimeStamp(eve_sec);

            } catch (Exception e) {
                e.printStackTrace();
            }
            desc.setText(alertsModel.getDescription());
        }
    }

    /**
     * Holds "blockips" rows and every unrecognised non-null source. Binding sets only the
     * description.
     */
    public class BlockIpsViewHolder extends RecyclerView.ViewHolder {


        public final TextView desc, eveSec;

        final View view;
        View visitedLine, actionsContainer;
        public TextView detail_label, detail;

        public BlockIpsViewHolder(View v) {
            super(v);
            view = v;
            desc = view.findViewById(R.id.txt_description);
            eveSec = view.findViewById(R.id.eve_sec_timestamp);
            eveSec.setVisibility(View.GONE);
        }

        public void bindData(MutedBlockedAlertsModel alertsModel) {
            int eve_sec = alertsModel.getEve_sec();
            try {
                ConnectedHostsAdapter.getrTimeStamp(eve_sec);

            } catch (Exception e) {
                e.printStackTrace();
            }
            desc.setText(alertsModel.getDescription());
        }
    }

    /**
     * Holds rows whose source is "sensor". Binding sets only the description.
     */
    public class SensorReadingViewHolder extends RecyclerView.ViewHolder {


        public final TextView desc, eveSec;

        final View view;
        View visitedLine;
        public TextView category, sensorValuerange, reading;

        public SensorReadingViewHolder(View v) {
            super(v);
            view = v;
            desc = view.findViewById(R.id.txt_description);
            eveSec = view.findViewById(R.id.eve_sec_timestamp);
            eveSec.setVisibility(View.GONE);
        }

        public void bindData(MutedBlockedAlertsModel alertsModel) {
            int eve_sec = alertsModel.getEve_sec();
            try {
                ConnectedHostsAdapter.getrTimeStamp(eve_sec);

            } catch (Exception e) {
                e.printStackTrace();
            }
            desc.setText(alertsModel.getDescription());
        }
    }

}
