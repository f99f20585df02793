/*
 * Shows the last 24 hours of sensor readings as three line charts (temperature, humidity and air
 * CO2 ppm), with min, max and average figures and the last and next sync times. initViews binds
 * the views and, when the device is online, sends the sensor request built by getSensorDataParams.
 * The listener's onComplete reads the readings from the static SensorDataParser.listOfSensorData
 * and, when it is non-empty, fills the sync times and calls decoreateChartView. decoreateChartView
 * builds the time labels and axes, calls setData to fill or update the chart data and the
 * averages, and then reads each chart's Y range for the min and max labels.
 */
package apps.prytex.io.fragment.SensorTabBars;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.adapter.ConnectedHostsAdapter;
import apps.prytex.io.chart_config.XaxisTempTimeScale;
import apps.prytex.io.fragment.BaseFragment;
import apps.prytex.io.fragment.ProfileFragment;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.parser.SensorDataParser;
import apps.prytex.io.util.GeneralUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorDayDataFragment extends BaseFragment implements IAxisValueFormatter {

    TextView title;
    private TextView tvNextSync;
    private SharedPreferences pref;
    LineChart mChart_humi;
    LineChart mChart_air;
    TextView value;
    ImageView icon;
    private TextView tvLastSync;
    /**
     * Running sum of CO2 ppm, not an average; setData resets it to zero and divides it only into a
     * local value.
     */
    int valAvgAir;
    /**
     * Running sum of humidity, reset to zero at the start of each setData call before the readings
     * are added in.
     */
    float valAvgHumidity;
    /**
     * Running sum of temperature, reset to zero at the start of each setData call; the average
     * itself is a local in setData.
     */
    float valAvgTemp;
    private LinearLayout llSyncDateTime;
    /**
     * Unit suffix written as a side effect of checkTempUnit: "°F" or "°C" once that method has
     * run.
     */
    private String tempScale = "C";
    private LinearLayout llMainChartView;
    /**
     * Created lazily by showProgressDialog and then reused, so there is at most one dialog per
     * fragment instance.
     */
    private ProgressDialog dialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sensor;
    }

    @Override
    public String getTitle() {
        return "Sensor Data";
    }

    TextView avgTempValue;
    TextView avgHumidityValue;
    TextView avgAirValue;
    TextView tvMaxTemp;
    TextView tvMinTemp;
    TextView tvMaxHumi;
    TextView tvMinHumi;
    TextView tvMaxAir;
    TextView tvMinAir;
    TextView tvAirQualityHeading;

    LineChart mChart;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    NumberFormat f = new DecimalFormat("00");
    ArrayList<Entry> entries = new ArrayList<>();

    @Override
    public void initViews(View v, Bundle state) {
        super.initViews(v, state);
        // pref must be set before the request below, because getSensorDataParams reads app_id from
        // it.
        pref = getContext().getSharedPreferences("AegisPref", Context.MODE_PRIVATE);
        llMainChartView = v.findViewById(R.id.llMainChartsView);
        mChart = v.findViewById(R.id.chart);
        mChart_humi = v.findViewById(R.id.humidity_chart);
        mChart_air = v.findViewById(R.id.air_chart);
        mChart.setNoDataText("No temperature values detected.");
        mChart_air.setNoDataText("No air quality values detected.");
        mChart_humi.setNoDataText("No humidity values detected.");
        llSyncDateTime = v.findViewById(R.id.llSyncDateTime);
        tvLastSync = v.findViewById(R.id.tvLastSyncd);
        tvNextSync = v.findViewById(R.id.tvNextSync);
        avgTempValue = v.findViewById(R.id.value);
        avgHumidityValue = v.findViewById(R.id.humidity_value);
        avgAirValue = v.findViewById(R.id.air_value);
        tvMaxHumi = v.findViewById(R.id.tvMaxHumi);
        tvMinHumi = v.findViewById(R.id.tvMinHumi);
        tvMaxTemp = v.findViewById(R.id.tvMaxTemp);
        tvMinTemp = v.findViewById(R.id.tvMinTemp);
        tvMaxAir = v.findViewById(R.id.tvMaxAir);
        tvMinAir = v.findViewById(R.id.tvMinAir);
        tvAirQualityHeading = v.findViewById(R.id.air_title);
        // Clears the shared static dashboard flag while this screen is built.
        DashBoardActivity.isOnDashboardScreen = false;
        // Offline, no request is sent, so the listener never runs and the chart area keeps its
        // layout visibility.
        if (GeneralUtils.isConnected(getContext())) {
            Api.getSensorData(getActivity(), getSensorDataParams(), listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext() is cast to Activity for setCurrentScreen, so this assumes the fragment is
        // attached to an Activity by onCreate.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(
                ((Activity)getContext()), "sensor_data_24hour", null );
    }

    /**
     * Builds the request body from the saved app_id and the logged-in user's postkey, token and
     * namespace. A missing app_id becomes "". If put throws, the error is only printed and the
     * partly filled object is still returned.
     */
    private JSONObject getSensorDataParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("request_id", Aegis.getNewRequestId());
            params.put("app_id", pref.getString("app_id", ""));
            params.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            params.put("token", UserManager.getInstance().getLoggedInUser().token);
            params.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Callback for the sensor request. Nothing is drawn unless the code is 200 and the shared list
     * holds at least one reading, so decoreateChartView and setData are only reached from here
     * with a non-empty list.
     */
    final AsyncTaskListener listener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            // A reply that comes after the screen was left is dropped: there is no context then.
            if (!isAdded()) return;
            showProgressDialog(false);
            if (result.code == 200) {
                if (SensorDataParser.listOfSensorData.size() > 0) {
                    llSyncDateTime.setVisibility(View.VISIBLE);
                    // The reading at index 0 supplies the last sync time; its eve_sec value is
                    // turned into a string by ConnectedHostsAdapter.getrTimeStamp.
                    int time = SensorDataParser.listOfSensorData.get(0).getEve_sec();
                    String timeStamp = null;
                    try {
                        timeStamp = ConnectedHostsAdapter.getrTimeStamp(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                        timeStamp="00:00";
                    }
                    tvLastSync.setText(timeStamp);
                    // Parsing succeeds only when the timestamp string matches "MMM-dd-yyyy h:mm
                    // a". The same formatter then writes the next sync time, so both labels share
                    // one pattern.
                    SimpleDateFormat logTimeWithDate = new SimpleDateFormat("MMM-dd-yyyy h:mm a");
                    Date logDateTime = null;
                    try {
                        logDateTime = logTimeWithDate.parse(timeStamp);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The "00:00" fallback does not parse; the next sync then stays unshown.
                    if (logDateTime != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(logDateTime);
                        // The next sync is shown as 15 minutes after the last one, for example
                        // 9:50 PM becomes 10:05 PM, with the date moving forward when the time
                        // passes midnight.
                        calendar.add(Calendar.MINUTE, 15);
                        String finalDate = logTimeWithDate.format(calendar.getTime());
                        tvNextSync.setText(finalDate);
                    }
                    llMainChartView.setVisibility(View.VISIBLE);
                    decoreateChartView(mChart, mChart_humi, mChart_air);
                }
            }
        }
    };

    /**
     * Sets up all three charts the same way: labels, axes, data, legend and hidden labels, then a
     * redraw. The steps run in order, because the min and max labels read each chart's Y range,
     * and that range only reflects the new readings after setData has run.
     */
    public void decoreateChartView(LineChart mChart, LineChart mChart_humi, LineChart mChart_air) {
        mChart.getDescription().setEnabled(false);
        mChart_humi.getDescription().setEnabled(false);
        mChart_air.getDescription().setEnabled(false);
        mChart.setDescription(null);
        ArrayList<String> timeLabels = new ArrayList<>();
        for (int i = 0; i < SensorDataParser.listOfSensorData.size(); i++) {
            // eve_sec is in seconds; it is cast to long and multiplied by 1000 to give epoch
            // milliseconds for Date.
            long time = (long) Float.parseFloat(String.valueOf(SensorDataParser.listOfSensorData.get(i).getEve_sec())) * 1000;
            Date date = new Date(time);
            // Formatting and then parsing with the same UTC pattern gives the same instant back at
            // whole-second precision.
            SimpleDateFormat logTimeWithDate = new SimpleDateFormat("MMM-dd-yyyy HH:mm:ss");
            logTimeWithDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            String timeFromTimeStamp = logTimeWithDate.format(date);
            Date logDateTime = null;
            try {
                logDateTime = logTimeWithDate.parse(timeFromTimeStamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Each label is the hour and minute in the device's own time zone. For example,
            // eve_sec 3600 is 01:00 UTC and shows as "03:00" on a device at UTC+2.
            SimpleDateFormat logTime = new SimpleDateFormat("HH:mm");
            logTime.setTimeZone(Calendar.getInstance().getTimeZone());
            String logStringTime = logTime.format(logDateTime);
            timeLabels.add(logStringTime);
        }
        XaxisTempTimeScale tempTimeScale = new XaxisTempTimeScale();
        XAxis xl = mChart.getXAxis();
        XAxis xl_humi = mChart_humi.getXAxis();
        XAxis xl_air = mChart_air.getXAxis();
        xl.setAvoidFirstLastClipping(true);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        // IndexAxisValueFormatter maps x value i to timeLabels[i]. setData places reading i at x =
        // i, so each label lines up with its reading. X labels are switched off again further
        // down.
        xl.setValueFormatter(new IndexAxisValueFormatter(timeLabels));
        xl.setDrawGridLines(false);
        xl_humi.setAvoidFirstLastClipping(true);
        xl_humi.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl_humi.setValueFormatter(new IndexAxisValueFormatter(timeLabels));
        xl_humi.setDrawGridLines(false);
        xl_air.setAvoidFirstLastClipping(true);
        xl_air.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl_air.setValueFormatter(new IndexAxisValueFormatter(timeLabels));
        xl_air.setDrawGridLines(false);
        mChart.getAxisLeft().setDrawGridLines(true);
        mChart.getAxisRight().setEnabled(false);
        mChart_humi.getAxisLeft().setDrawGridLines(true);
        mChart_humi.getAxisRight().setEnabled(false);
        mChart_air.getAxisLeft().setDrawGridLines(true);
        mChart_air.getAxisRight().setEnabled(false);
        // Adds or replaces the chart data; it must come before the YMin and YMax reads below.
        setData();
        Legend l = mChart.getLegend();
        Legend l_humi = mChart_humi.getLegend();
        Legend l_air = mChart_air.getLegend();
        l.setForm(Legend.LegendForm.NONE);
        l_humi.setForm(Legend.LegendForm.NONE);
        l_air.setForm(Legend.LegendForm.NONE);
        Log.d("MinMAx==", "Ymin==" + mChart.getYMin() + "Ymax==" + mChart.getYMax() + "Xmax==" + mChart.getYMax() + "Xmax==" + mChart.getYMax());
        // getYMin and getYMax come from the chart's current data, so these show the lowest and
        // highest reading in the list as raw floats, such as "23.5".
        tvMaxHumi.setText(mChart_humi.getYMax() + "");
        tvMinHumi.setText(mChart_humi.getYMin() + "");
        tvMaxTemp.setText(mChart.getYMax() + "");
        tvMinTemp.setText(mChart.getYMin() + "");
        // The locale NumberFormat groups digits and trims the decimals, so an air max of 1234.0
        // shows as "1,234" in a US locale.
        NumberFormat nf = NumberFormat.getInstance();
        tvMaxAir.setText(nf.format(mChart_air.getYMax()) + "");
        tvMinAir.setText(nf.format(mChart_air.getYMin()) + "");
        mChart.getAxisLeft().setDrawLabels(false);
        mChart.getAxisRight().setDrawLabels(false);
        mChart.getXAxis().setDrawLabels(false);
        mChart_humi.getAxisLeft().setDrawLabels(false);
        mChart_humi.getAxisRight().setDrawLabels(false);
        mChart_humi.getXAxis().setDrawLabels(false);
        mChart_air.getAxisLeft().setDrawLabels(false);
        mChart_air.getAxisRight().setDrawLabels(false);
        mChart_air.getXAxis().setDrawLabels(false);
        mChart.getLegend().setEnabled(false);
        mChart_humi.getLegend().setEnabled(false);
        mChart_air.getLegend().setEnabled(false);
        mChart.invalidate();
        mChart_humi.invalidate();
        mChart_air.invalidate();
    }

    /**
     * Builds one Entry per reading at x = index and shows the averages. The sums accumulate in the
     * fields valAvgTemp, valAvgHumidity and valAvgAir, which start from zero on each load.
     */
    private void setData() {
        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<Entry> humi_yvalues = new ArrayList<Entry>();
        ArrayList<Entry> air_yvalues = new ArrayList<Entry>();
        valAvgTemp = 0;
        valAvgHumidity = 0;
        valAvgAir = 0;
        for (int i = 0; i < SensorDataParser.listOfSensorData.size(); i++) {
            // The alert drawable is attached to every entry. Icons are turned off on each data set
            // in the branch that creates them.
            yVals1.add(new Entry(i, SensorDataParser.listOfSensorData.get(i).getTemperature(), getResources().getDrawable(R.drawable.alert)));
            humi_yvalues.add(new Entry(i, SensorDataParser.listOfSensorData.get(i).getHumidity(), getResources().getDrawable(R.drawable.alert)));
            air_yvalues.add(new Entry(i, SensorDataParser.listOfSensorData.get(i).getCoppm(), getResources().getDrawable(R.drawable.alert)));
            valAvgTemp = valAvgTemp + SensorDataParser.listOfSensorData.get(i).getTemperature();
            valAvgHumidity = valAvgHumidity + SensorDataParser.listOfSensorData.get(i).getHumidity();
            valAvgAir = valAvgAir + SensorDataParser.listOfSensorData.get(i).getCoppm();
        }
        // The divisions assume the list is non-empty, which the listener checks before it calls
        // decoreateChartView. Temperature and humidity are averaged in float.
        float avgTemp = valAvgTemp / SensorDataParser.listOfSensorData.size();
        float avgHumidity = valAvgHumidity / SensorDataParser.listOfSensorData.size();
        // Integer division truncates the result, so readings of 400, 450 and 451 (sum 1301) give
        // 433.
        int avgAir = valAvgAir / SensorDataParser.listOfSensorData.size();
        String tempCelsius = String.format("%.1f", avgTemp);
        // Converts the average from °C to °F. For example, 22.0 gives 22×9/5+32 = 71.6, and the
        // label reads "22.0°C" and "71.6°F" on two lines.
        String tempFhrenheit = String.format("%.1f", ((avgTemp * 9) / 5) + 32);
        avgTempValue.setText(tempCelsius + "\u00B0" + "C" + '\n' + tempFhrenheit + "\u00B0" + "F");
        String tempHumi = String.format("%.1f", avgHumidity);
        avgHumidityValue.setText(tempHumi + "" + "%");
        avgAirValue.setText(avgAir + "\n" + "CO2PPM");
        // Maps the truncated average to a rating: 1000 or more is hazardous, 600–999 bad, 450–599
        // fair and below 450 good. For example, 520 gives fair.
        if (avgAir >= 1000) {
            tvAirQualityHeading.setText(getResources().getString(R.string.hazardous));
        } else if (avgAir >= 600 && avgAir <= 999) {
            tvAirQualityHeading.setText(getResources().getString(R.string.bad));
        } else if (avgAir >= 450 && avgAir <= 599) {
            tvAirQualityHeading.setText(getResources().getString(R.string.fair));
        } else if (avgAir < 450) {
            tvAirQualityHeading.setText(getResources().getString(R.string.good));
        } else {
            tvAirQualityHeading.setText("");
        }
        // Each && pair binds before the ||, so this branch runs when any one chart already has at
        // least one data set. On a reload it then replaces the values in data set 0 of all three
        // charts and notifies each chart, instead of building new LineData.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0 || mChart_humi.getData() != null &&
                mChart_humi.getData().getDataSetCount() > 0 || mChart_air.getData() != null &&
                mChart_air.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            LineDataSet set_humi = (LineDataSet) mChart_humi.getData().getDataSetByIndex(0);
            set_humi.setValues(humi_yvalues);
            mChart_humi.getData().notifyDataChanged();
            mChart_humi.notifyDataSetChanged();
            LineDataSet set_air = (LineDataSet) mChart_air.getData().getDataSetByIndex(0);
            set_air.setValues(air_yvalues);
            mChart_air.getData().notifyDataChanged();
            mChart_air.notifyDataSetChanged();
        } else {
            // First load: builds one data set per chart with the same style, a black line and a
            // filled area in the torrent color, with circle radius, line width, value text size
            // and form size all set to zero. Only the temperature set also turns highlighting off.
            LineDataSet set_temp = new LineDataSet(yVals1, "");
            set_temp.enableDashedHighlightLine(10f, 5f, 0f);
            set_temp.setColor(Color.BLACK);
            set_temp.setLineWidth(0f);
            set_temp.setCircleRadius(0f);
            set_temp.setDrawCircleHole(false);
            set_temp.setValueTextSize(0f);
            set_temp.setDrawFilled(true);
            set_temp.setFormLineWidth(1f);
            set_temp.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set_temp.setFormSize(0.f);
            set_temp.setFillColor(getResources().getColor(R.color.torrent));
            set_temp.isHighlightEnabled();
            set_temp.setHighlightEnabled(false);
            LineDataSet set_humi1 = new LineDataSet(humi_yvalues, "");
            LineDataSet set_air1 = new LineDataSet(air_yvalues, "");
            set_temp.setDrawIcons(false);
            set_temp.setDrawCircles(false);
            set_humi1.setDrawIcons(false);
            set_humi1.setDrawCircles(false);
            set_humi1.enableDashedHighlightLine(10f, 5f, 0f);
            set_humi1.setColor(Color.BLACK);
            set_humi1.setLineWidth(0f);
            set_humi1.setCircleRadius(0f);
            set_humi1.setDrawCircleHole(false);
            set_humi1.setValueTextSize(0f);
            set_humi1.setDrawFilled(true);
            set_humi1.setFormLineWidth(1f);
            set_humi1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set_humi1.setFormSize(0.f);
            set_humi1.setFillColor(getResources().getColor(R.color.torrent));
            set_air1.setDrawIcons(false);
            set_air1.setDrawCircles(false);
            set_air1.enableDashedHighlightLine(10f, 5f, 0f);
            set_air1.setColor(Color.BLACK);
            set_air1.setLineWidth(0f);
            set_air1.setCircleRadius(0f);
            set_air1.setDrawCircleHole(false);
            set_air1.setValueTextSize(0f);
            set_air1.setDrawFilled(true);
            set_air1.setFormLineWidth(1f);
            set_air1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set_air1.setFormSize(0.f);
            set_air1.setFillColor(getResources().getColor(R.color.torrent));
            Utils.getSDKInt();
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set_temp); // add the data sets
            ArrayList<ILineDataSet> dataSets_humi = new ArrayList<>();
            dataSets_humi.add(set_humi1); // add the data sets
            ArrayList<ILineDataSet> dataSets_air = new ArrayList<>();
            dataSets_air.add(set_air1); // add the data sets
            // create a data object with the data sets
            LineData data = new LineData(dataSets);
            LineData data_humi = new LineData(dataSets_humi);
            LineData data_air = new LineData(dataSets_air);
            // Handing each chart its new LineData is what makes getData() non-null, so the next
            // load takes the update branch above.
            mChart.setData(data);
            mChart_humi.setData(data_humi);
            mChart_air.setData(data_air);
        }

    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return null;
    }

    /**
     * true creates the non-cancelable dialog on first use and shows it; false dismisses it if it
     * exists and does nothing otherwise.
     */
    public void showProgressDialog(boolean show) {
        if (show) {
            if (dialog == null) {
                dialog = ProgressDialog.show(getActivity(), "",
                        "Please wait...", true);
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
     * Reads the user's saved scale index (default 0), looks up its name in
     * ProfileFragment.temperatureScales and converts the value from °C to °F when the name is
     * "Fahrenheit". For example, 30 becomes 86. It also updates tempScale as it goes.
     */
    private float checkTempUnit(float temperature) {
        int position = getUserSettingsSharedPreferences().getInt(appendUser("temperature_scale"), 0);
        Log.d("tempScale==", ProfileFragment.temperatureScales[position]);
        if (ProfileFragment.temperatureScales[position].equalsIgnoreCase("Fahrenheit")) {
            tempScale = "\u00B0F";
            temperature = ((temperature * 9) / 5) + 32;
        } else {
            tempScale = "\u00B0C";
        }
        return temperature;
    }

    /**
     * Scopes a preference key to the logged-in user, for example "temperature_scale" becomes
     * "temperature_scale_" followed by the user name.
     */
    private String appendUser(String key) {
        return key + "_" + UserManager.getInstance().getLoggedInUser().userName;
    }

    private void refreshContent() {
        // Only stops the swipe-refresh spinner; no new request is sent here.
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
