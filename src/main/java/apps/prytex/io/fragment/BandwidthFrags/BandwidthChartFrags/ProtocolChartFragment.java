/*
 * Shows network usage per host as a bar chart. initViews sets up the chart and sends one bandwidth
 * request, and each swipe-refresh sends another, with both using the same listener. On a 200 reply
 * with a non-empty BandwidthParser.listOfProtocolDevices, decorateChartView builds one bar per
 * entry from that shared static list. Bar values are labelled by MyValueFormatter and the x-axis
 * by shortened host names. pref has to be loaded before getBandwidthParams runs, because the
 * parameters read the stored app_id.
 */
package apps.prytex.io.fragment.BandwidthFrags.BandwidthChartFrags;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.fragment.BaseFragment;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.parser.BandwidthParser;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolChartFragment extends BaseFragment {

    RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    protected BarChart mChart;
    /**
     * Width in x-axis units; bars sit one unit apart, so 0.5 leaves a half-unit gap between
     * neighbouring bars.
     */
    private float barWidth;
    private float barSpace;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private ProgressDialog dialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    RelativeLayout llDetails;
    TextView tvNoDatDetected;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the hosting context to be an Activity; any other context throws
        // ClassCastException here.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen((Activity) getContext(), "network_usage_24hour_chart", null);

    }

    @Override
    public void initViews(final View view, final Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        // This must come before the request below, because getBandwidthParams reads app_id from
        // pref.
        pref = getContext().getSharedPreferences("AegisPref", Context.MODE_PRIVATE);


        // These static members of DashBoardActivity are shared with the host screen; they mark
        // that the dashboard is no longer showing and display its info button.
        DashBoardActivity.isOnDashboardScreen = false;
        DashBoardActivity.imgInfoBtn.setVisibility(View.VISIBLE);

        llDetails = view.findViewById(R.id.rlDetails);

        mSwipeRefreshLayout = view.findViewById(R.id.bandwidth_swipe_refresh_layout);
        tvNoDatDetected = view.findViewById(R.id.tv_no_bandwidth_data);
        mChart = view.findViewById(R.id.chart);
        // An empty text keeps the chart blank, with no placeholder message, until data arrives.
        mChart.setNoDataText("");
        barWidth=0.5f;
        barSpace=0.5f;
        mChart.setFitBars(true);
        mChart.setDrawGridBackground(false);

        // set the pinch zoom availability
        mChart.setTouchEnabled(true);
        mChart.setScaleXEnabled(true);
        mChart.setScaleYEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);
        mChart.getAxisLeft().setDrawGridLines(false);
        mChart.getXAxis().setDrawGridLines(false);

        // Draws each x label with its right edge at the tick rather than centred on it.
        mChart.getRendererXAxis().getPaintAxisLabels().setTextAlign(Paint.Align.RIGHT);

        mChart.getDescription().setEnabled(false);
        mChart.setDescription(null);
        mChart.getLegend().setEnabled(false);

        Log.d("BackState", "NotBackfromProtocolDetailList");
        // The details area stays hidden until a 200 reply arrives with at least one host.
        llDetails.setVisibility(View.GONE);
        Api.getBandwidthDetails(getActivity(), getBandwidthParams(), listener);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

    }


    /**
     * One listener serves both the first load and every refresh, so both take the same path into
     * decorateChartView.
     */
    final AsyncTaskListener listener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {

            // A reply that arrives after the fragment is detached is dropped, so no views or
            // context are touched without a host.
            if (!isAdded()) {
                return;
            }

            // Only code 200 is handled, and any other code leaves the views as they were. On an
            // empty list only the details area is hidden, and tvNoDatDetected keeps its current
            // visibility.
            if (result.code == 200) {
                if (BandwidthParser.listOfProtocolDevices.size() > 0) {
                    tvNoDatDetected.setVisibility(View.GONE);
                    llDetails.setVisibility(View.VISIBLE);
                    decorateChartView();
                    mChart.invalidate();
                } else {
                    llDetails.setVisibility(View.GONE);
                }
            }
        }
    };


    /**
     * Builds a fresh data set from the shared list on each call, so a refresh replaces the old
     * bars instead of adding to them.
     */
    private void decorateChartView() {
        ArrayList<BarEntry> values = new ArrayList<>();
        ArrayList<String> hostLabels = new ArrayList<>();

        // Bars are placed at x = 0, 1, 2 and so on, one per host, in list order (x = label index).
        for (int i = 0; i < BandwidthParser.listOfProtocolDevices.size(); i++) {

            String hostLabel= BandwidthParser.listOfProtocolDevices.get(i).getHostName();
            // Names longer than six characters are cut to their first seven, so "Livingroom"
            // becomes "Livingr". The length check guarantees at least seven characters, so
            // substring(0,7) cannot go out of range.
            if(hostLabel.length()>6){
                hostLabel =hostLabel.substring(0,7);
            }
            hostLabels.add(hostLabel);


            float usage = BandwidthParser.listOfProtocolDevices.get(i).getTotalUsage();
            values.add(new BarEntry(i, usage));
        }

        BarDataSet set1 = new BarDataSet(values, "");
        // The colour ids are resolved through the context; with these three entries the bars cycle
        // through them by index.
        set1.setColors(new int[]{ R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimay }, getContext());
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setBarWidth(barWidth);
        // Value labels above the bars are abbreviated, so a usage of 1500 shows as "1.5k".
        data.setValueFormatter(new MyValueFormatter());
        mChart.setScaleEnabled(true);
        mChart.setData(data);

        // Moves the viewport's left edge to seven units before the entry count; with 10 hosts it
        // goes to x = 3, leaving the last bars in view when zoomed in.
        mChart.moveViewTo((float)data.getEntryCount()-7 ,50f,YAxis.AxisDependency.LEFT);

        final XAxis xAxis = mChart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(hostLabels));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        mChart.getAxisRight().setEnabled(false);

        YAxis axisLeft = mChart.getAxisLeft();

        // The left axis starts at 0.1 rather than 0.
        axisLeft.setAxisMinimum(.1f);


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Parameters come from the stored app_id (empty if none is saved), a new request id, and the
     * logged-in user's token, postkey and namespace. On a JSONException the trace is printed and
     * the partly filled object is still returned.
     */
    private JSONObject getBandwidthParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("app_id", pref.getString("app_id", ""));
            params.put("request_id", Aegis.getNewRequestId());
            params.put("token", UserManager.getInstance().getLoggedInUser().token);
            params.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            params.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return params;
    }


    /**
     * A single dialog is created on first use and reused after that; it can't be cancelled by the
     * user and is only closed by a call with false.
     */
    public void showProgressDialog(boolean show) {
        if (show) {
            if (dialog == null) {
                dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
                dialog.setCancelable(false);
            }
            dialog.show();
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The spinner is stopped as soon as the request is sent, not when the reply arrives.
     */
    private void refreshContent() {
        Api.getBandwidthDetails(getActivity(), getBandwidthParams(), listener);
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public int getLayoutId() {
        // Uses the same layout as the current-hour chart fragment, so both look up the same view
        // ids.
        return R.layout.fragment_protocol_chart;
    }

    @Override
    public String getTitle() {
        return "Network Usage";
    }
}
