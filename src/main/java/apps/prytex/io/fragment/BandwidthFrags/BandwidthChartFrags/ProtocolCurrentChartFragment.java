/*
 * Shows the current hour's network usage per host as a bar chart. It follows the same flow as the
 * other chart fragment but reads BandwidthParser.listOfProtocolDevicesCurrentHour. It also keeps a
 * progress dialog up during the first load and shows an alert for failed replies. initViews loads
 * pref, configures the chart, shows the dialog and sends the request. The shared listener then
 * dismisses the dialog and either builds the chart through decorateChartView or reports the error.
 * Swipe-refresh sends the same request through the same listener without showing the dialog.
 */
package apps.prytex.io.fragment.BandwidthFrags.BandwidthChartFrags;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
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

public class ProtocolCurrentChartFragment extends BaseFragment {

    RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    protected BarChart mChart;
    private float barWidth;
    private float barSpace;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private ProgressDialog dialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    RelativeLayout llDetails;
    TextView tvNoDatDetected;
    /**
     * Public static flags are shared by every instance and by other classes; initViews resets both
     * to false each time the views are set up.
     */
    public static boolean isChartVisible = false;
    public static boolean isRecyclerViewVisible = false;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // The cast requires the hosting context to be an Activity, or this throws
        // ClassCastException.
        mFirebaseAnalytics.setCurrentScreen((Activity) getContext(), "network_usage_current_chart", null);

    }

    @Override
    public void initViews(final View view, final Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        // This must run before the request below, because getBandwidthParams reads app_id from
        // pref.
        pref = getContext().getSharedPreferences("AegisPref", Context.MODE_PRIVATE);


        DashBoardActivity.isOnDashboardScreen = false;
        // This static button belongs to DashBoardActivity, so it must already exist when this
        // fragment's views are set up.
        DashBoardActivity.imgInfoBtn.setVisibility(View.VISIBLE);


        isChartVisible = false;
        isRecyclerViewVisible = false;

        llDetails = view.findViewById(R.id.rlDetails);

        mSwipeRefreshLayout = view.findViewById(R.id.bandwidth_swipe_refresh_layout);
        tvNoDatDetected = view.findViewById(R.id.tv_no_bandwidth_data);
        mChart = view.findViewById(R.id.chart);
        mChart.setNoDataText("");
        barWidth=0.5f;
        barSpace=0.2f;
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

        mChart.getRendererXAxis().getPaintAxisLabels().setTextAlign(Paint.Align.RIGHT);

        mChart.getDescription().setEnabled(false);
        mChart.setDescription(null);
        mChart.getLegend().setEnabled(false);

        // Only the first load shows the dialog, and the listener dismisses it; refreshContent
        // sends requests without it.
        showProgressDialog(true);
        Api.getBandwidthDetails(getActivity(), getBandwidthParams(), listener);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
       }


    final AsyncTaskListener listener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {

            // Returns before the dismiss below, so a detached fragment touches neither views nor
            // getContext(); onDestroy closes the dialog in that case.
            if (!isAdded()) {
                return;
            }
            // Dismissing before the code check means every reply to an attached fragment clears
            // the dialog, whether the request succeeded or failed.
            showProgressDialog(false);
            if (result.code == 200) {
                if (BandwidthParser.listOfProtocolDevicesCurrentHour.size() > 0) {
                    tvNoDatDetected.setVisibility(View.GONE);
                    llDetails.setVisibility(View.VISIBLE);
                    decorateChartView();
                    mChart.invalidate();
                } else {
                    llDetails.setVisibility(View.GONE);
                }
            }else if(result.code==503){
                llDetails.setVisibility(View.GONE);
                DashBoardActivity.showAlertMsgDialog(getContext(), result.message);


            }else if(result.code==409){
                llDetails.setVisibility(View.GONE);
                DashBoardActivity.showAlertMsgDialog(getContext(), result.message);

            }else{
                llDetails.setVisibility(View.GONE);

                if(result.message.equalsIgnoreCase("")){
                    DashBoardActivity.showAlertMsgDialog(getContext(), getResources().getString(R.string.error_message_generic));
                }else{
                    DashBoardActivity.showAlertMsgDialog(getContext(), result.message);
                }
            }
        }
    };


    /**
     * Rebuilds the data set from the current-hour list on each call, so a refresh replaces the
     * previous bars.
     */
    private void decorateChartView() {
        ArrayList<BarEntry> values = new ArrayList<>();
        ArrayList<String> hostLabels = new ArrayList<>();

        // Bars are placed at x = 0, 1, 2 and so on, one per host, in list order (x = label index).
        for (int i = 0; i < BandwidthParser.listOfProtocolDevicesCurrentHour.size(); i++) {

            String hostLabel= BandwidthParser.listOfProtocolDevicesCurrentHour.get(i).getHostName();
            // Names over six characters keep their first seven, so "Kitchenpc" becomes "Kitchen";
            // the length check keeps substring(0,7) in range.
            if(hostLabel.length()>6){
                hostLabel =hostLabel.substring(0,7);
            }
            hostLabels.add(hostLabel);


            float usage = BandwidthParser.listOfProtocolDevicesCurrentHour.get(i).getTotalUsage();
            values.add(new BarEntry(i, usage));

        }

        BarDataSet set1 = new BarDataSet(values, "");
        // Colour ids are resolved through the context, and the bars cycle through these three by
        // index.
        set1.setColors(new int[]{ R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimay }, getContext());
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setBarWidth(barWidth);
        // Values above the bars are abbreviated, so a usage of 2500000 shows as "2.5m".
        data.setValueFormatter(new MyValueFormatter());
        mChart.setData(data);

        // Puts the viewport's left edge seven units before the entry count; with 12 hosts it
        // starts at x = 5.
        mChart.moveViewTo((float)data.getEntryCount()-7 ,50f,YAxis.AxisDependency.LEFT);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Starting the axis half a unit before the first bar at x = 0 shows that bar whole.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        // Each label stays under the bar at its x value, not half a unit to its right.
        xAxis.setCenterAxisLabels(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(8f);
        // With granularity 1 and one label per host, 5 hosts give 5 labels at x = 0 to 4, each
        // matching one bar.
        xAxis.setLabelCount(hostLabels.size());

        mChart.getAxisRight().setEnabled(false);

        YAxis axisLeft = mChart.getAxisLeft();
        // The formatter maps each whole x value to the entry at that index in hostLabels.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(hostLabels));
        // The usage axis starts at zero, so bar heights are in proportion to usage.
        axisLeft.setAxisMinimum(0f);

    }


    @Override
    public void onDestroy() {
        // A reply that comes after this no longer dismisses the dialog (the listener drops it).
        showProgressDialog(false);
        super.onDestroy();
    }

    /**
     * Parameters come from the stored app_id (empty if none is saved), a new request id, and the
     * logged-in user's token, postkey and namespace; a JSONException is only printed, and the
     * partly filled object is returned.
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
     * The dialog is created once, reused for later calls and cannot be cancelled by the user;
     * calling with false before any dialog exists does nothing.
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
     * The swipe spinner stops right after the request is sent; the reply still goes through the
     * shared listener.
     */
    private void refreshContent() {
        Api.getBandwidthDetails(getActivity(), getBandwidthParams(), listener);
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_protocol_chart;
    }

    @Override
    public String getTitle() {
        return "Network Usage";
    }
}
