/*
 * Fetches the logged-in user's sensor readings from the server when the screen opens. It then
 * shows the last and expected next sync times, three line charts (temperature, humidity and air
 * quality) and their averages. initViews sends Api.getSensorData with the JSON from
 * getSensorDataParams and hands the reply to listener. listener then calls decoreateChartView,
 * which builds the time labels and axis styles and calls setData to fill the charts. Every step
 * reads the static SensorDataParser.listOfSensorData by index rather than getting the readings
 * passed in, and pref must be set before getSensorDataParams runs, since it reads app_id from it.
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

public class SensorCurrentDataFragment extends BaseFragment implements IAxisValueFormatter {

    /**
     * The three charts are always handled together and in this order (temperature, humidity, air
     * quality), which is also the argument order of decoreateChartView.
     */
    LineChart mChart, mChart_air, mChart_humi;
    ImageView icon;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Running sum of air readings; being an int, the average made from it in setData uses integer
     * division.
     */
    int valAvgAir;
    /**
     * Running sums for the averages; setData resets them to zero before each fill so reloads don't
     * add up.
     */
    float valAvgHumidity;
    float valAvgTemp;
    TextView title, value;
    NumberFormat f = new DecimalFormat("00");
    ArrayList<Entry> entries = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    private LinearLayout llMainChartView;
    /**
     * Created on first show and kept, so later calls show and dismiss the same dialog.
     */
    private ProgressDialog dialog;
    /**
     * Overwritten by checkTempUnit with the unit symbol of the last conversion.
     */
    private String tempScale = "C";
    TextView tvMaxHumi, tvMinHumi, tvMaxTemp, tvMinTemp, tvMaxAir, tvMinAir;
    TextView avgTempValue, avgHumidityValue, avgAirValue, tvAirQualityHeading;
    private LinearLayout llSyncDateTime;
    private TextView tvLastSync, tvNextSync;
    /**
     * Holds the app_id sent with each request; assigned in initViews before the request is built.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    /**
     * Binds the views and sets each chart's empty text, then starts the single data request;
     * everything shown afterwards is filled in from listener.
     */
    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);

        // Must come before getSensorDataParams below, which reads app_id from it.
        pref = getContext().getSharedPreferences("AegisPref", Context.MODE_PRIVATE);

        llMainChartView = rootView.findViewById(R.id.llMainChartsView);

        //temperature chart
        mChart = rootView.findViewById(R.id.chart);
        //humidity chart
        mChart_humi = rootView.findViewById(R.id.humidity_chart);
        //air quality chart
        mChart_air = rootView.findViewById(R.id.air_chart);

        // Each chart shows this text until setData gives it a dataset.
        mChart.setNoDataText("No temperature values detected.");
        mChart_air.setNoDataText("No air quality values detected.");
        mChart_humi.setNoDataText("No humidity values detected.");

        llSyncDateTime = rootView.findViewById(R.id.llSyncDateTime);
        tvLastSync = rootView.findViewById(R.id.tvLastSyncd);
        tvNextSync = rootView.findViewById(R.id.tvNextSync);

        avgTempValue = rootView.findViewById(R.id.value);
        avgHumidityValue = rootView.findViewById(R.id.humidity_value);
        avgAirValue = rootView.findViewById(R.id.air_value);

        tvAirQualityHeading = rootView.findViewById(R.id.air_title);

        tvMaxHumi = rootView.findViewById(R.id.tvMaxHumi);
        tvMinHumi = rootView.findViewById(R.id.tvMinHumi);
        tvMaxTemp = rootView.findViewById(R.id.tvMaxTemp);
        tvMinTemp = rootView.findViewById(R.id.tvMinTemp);
        tvMaxAir = rootView.findViewById(R.id.tvMaxAir);
        tvMinAir = rootView.findViewById(R.id.tvMinAir);

        // The min/max labels start hidden, and no method here makes them visible again.
        tvMaxHumi.setVisibility(View.GONE);
        tvMinHumi.setVisibility(View.GONE);
        tvMaxTemp.setVisibility(View.GONE);
        tvMinTemp.setVisibility(View.GONE);
        tvMaxAir.setVisibility(View.GONE);
        tvMinAir.setVisibility(View.GONE);

        // Cleared so the dashboard activity's static flag reports that another screen is in front.
        DashBoardActivity.isOnDashboardScreen = false;
        // Without a connection no request is made and no dialog shown; an alert appears and the
        // charts keep their empty text.
        if (GeneralUtils.isConnected(getContext()))
        {
            // Shown before the call and dismissed in onComplete; since it cannot be cancelled, the
            // user waits for the reply.
            showProgressDialog(true);
            Api.getSensorData(getActivity(), getSensorDataParams(), listener);
        }
        else
        {
            DashBoardActivity.showAlertMsgDialog(getContext(), getResources().getString(R.string.internet_connection));
        }
    }

    //listener for getting sensor data
    final AsyncTaskListener listener = new AsyncTaskListener() {
        // Runs when the sensor request finishes; on success with readings it shows the sync times
        // and draws up to 15 readings, otherwise it shows an alert chosen by the result code.
        @Override
        public void onComplete(TaskResult result)
        {
            // A reply that comes after the screen was left is dropped: there is no context then.
            if (!isAdded()) return;
            // Dismissed before branching, so every result code closes the dialog.
            showProgressDialog(false);
            if (result.code == 200)
            {
                // The chart container and sync row are made visible only when at least one reading
                // exists; an empty list gets an alert instead.
                if (SensorDataParser.listOfSensorData.size() > 0)
                {
                    llMainChartView.setVisibility(View.VISIBLE);
                    llSyncDateTime.setVisibility(View.VISIBLE);

                    // The first reading's eve_sec supplies the last sync time shown.
                    int time = SensorDataParser.listOfSensorData.get(0).getEve_sec();
                    // Kept if getrTimeStamp throws, so the row still shows a value.
                    String lastSyncdTime = "00:00";
                    try {
                         lastSyncdTime = ConnectedHostsAdapter.getrTimeStamp(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tvLastSync.setText(lastSyncdTime);

                    // next sync is expected 15 minutes after the last one
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM-dd-yyyy h:mm a");
                    Date lastSyncDate = null;
                    try {
                        // Succeeds only if getrTimeStamp's text matches this pattern; otherwise
                        // the ParseException leaves lastSyncDate null.
                        lastSyncDate = simpleDateFormat.parse(lastSyncdTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Without a parsed time (the "00:00" fallback) the next sync stays unshown.
                    if (lastSyncDate != null) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(lastSyncDate);
                        // Calendar rolls the date over, so a last sync at 11:50 PM gives a next
                        // sync of 12:05 AM the following day.
                        c.add(Calendar.MINUTE, 15);
                        String nextTime = simpleDateFormat.format(c.getTime());
                        tvNextSync.setText(nextTime);
                    }

                    // At most 15 readings are drawn: with 20 readings, indexes 0 to 14 are used;
                    // with 8, all 8. Size is at least 1 here because of the check above.
                    if (SensorDataParser.listOfSensorData.size() > 14) {
                        decoreateChartView(mChart, mChart_humi, mChart_air, 15);
                    } else {
                        int size = SensorDataParser.listOfSensorData.size();
                        decoreateChartView(mChart, mChart_humi, mChart_air, size);
                    }
                }
                else {
                    DashBoardActivity.showAlertMsgDialog(getContext(),
                            getContext().getResources().getString(R.string.no_sensor_dataDetected));
                }
            } else if (result.code == 400 || result.code == 409 || result.code == 509) {
                DashBoardActivity.showAlertMsgDialog(getContext(), result.message);
            } else {
                DashBoardActivity.showAlertMsgDialog(getContext(),
                            getResources().getString(R.string.error_message_generic));
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sensor;
    }

    @Override
    public String getTitle() {
        return "Sensor Data";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen((Activity) getContext(), "sensor_data_current", null);
    }

    /**
     * Builds the request body from a new request id, the stored app_id and the logged-in user's
     * postKey, token and nameSpace; a JSONException is only printed, and the object built so far
     * is returned.
     */
    private JSONObject getSensorDataParams() {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("request_id", Aegis.getNewRequestId());
            // A missing app_id key sends the default given here instead of failing.
            mJsonObject.put("app_id", pref.getString("app_id", ""));
            // Requires a logged-in user, since each of these lines dereferences getLoggedInUser().
            mJsonObject.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            mJsonObject.put("token", UserManager.getInstance().getLoggedInUser().token);
            mJsonObject.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJsonObject;
    }

    /**
     * Prepares all three charts for the first size readings: it builds one time label per reading,
     * styles the axes, fills the data through setData, then hides labels and legends and redraws.
     * size must not exceed the list's length.
     */
    public void decoreateChartView(LineChart mChart, LineChart mChart_humi, LineChart mChart_air, int size) {

        mChart.getDescription().setEnabled(false);
        mChart_humi.getDescription().setEnabled(false);
        mChart_air.getDescription().setEnabled(false);
        mChart.setDescription(null);

        ArrayList<String> xValues = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String eve_sec = String.valueOf(SensorDataParser.listOfSensorData.get(i).getEve_sec());
            // eve_sec is in seconds and Date takes milliseconds; the cast to long comes before the
            // multiply, so 90 seconds becomes 90000 ms.
            long millis = (long) (Float.parseFloat(eve_sec)) * 1000L;
            Date date = new Date(millis);
            // Formatting in UTC and parsing back in UTC yields the same instant; the second format
            // below is what turns it into local time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM-dd-yyyy HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = simpleDateFormat.format(date);

            Date utcDate = null;
            try {
                utcDate = simpleDateFormat.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The label is hour:minute in the device's zone; for example, an instant shown as
            // 00:00 UTC becomes 05:30 on a device set to UTC+5:30.
            simpleDateFormat = new SimpleDateFormat("HH:mm");
            Calendar cal = Calendar.getInstance();
            TimeZone timeZone = cal.getTimeZone();
            //set local timezone in simpleDateFormat object
            simpleDateFormat.setTimeZone(timeZone);
            // format the date as local time
            String localTime = simpleDateFormat.format(utcDate);
            xValues.add(localTime);
        }

        XaxisTempTimeScale xaxisTimeScale = new XaxisTempTimeScale();
        XAxis xAxis = mChart.getXAxis();
        XAxis xAxis_humi = mChart_humi.getXAxis();
        XAxis xAxis_air = mChart_air.getXAxis();

        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // IndexAxisValueFormatter maps x value i to xValues[i], which fits because setData uses
        // the reading index i as each entry's x value.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xValues));
        xAxis.setDrawGridLines(false);

        xAxis_humi.setAvoidFirstLastClipping(true);
        xAxis_humi.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis_humi.setValueFormatter(new IndexAxisValueFormatter(xValues));
        xAxis_humi.setDrawGridLines(false);

        xAxis_air.setAvoidFirstLastClipping(true);
        xAxis_air.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis_air.setValueFormatter(new IndexAxisValueFormatter(xValues));
        xAxis_air.setDrawGridLines(false);

        // universal settings starts
        mChart.getAxisLeft().setDrawGridLines(true);
        // Only the left axis is kept on each chart, with horizontal grid lines.
        mChart.getAxisRight().setEnabled(false);

        mChart_humi.getAxisLeft().setDrawGridLines(true);
        mChart_humi.getAxisRight().setEnabled(false);

        mChart_air.getAxisLeft().setDrawGridLines(true);
        mChart_air.getAxisRight().setEnabled(false);
        // universal settings ends

        setData(size);

        // From here on, setData has already given each chart its data, and only display options
        // are changed.
        Legend l1 = mChart.getLegend();
        Legend l2 = mChart_humi.getLegend();
        Legend l3 = mChart_air.getLegend();

        l1.setForm(Legend.LegendForm.NONE);
        l2.setForm(Legend.LegendForm.NONE);
        l3.setForm(Legend.LegendForm.NONE);

        // Every axis label is switched off, so the time formatters set above do not show unless
        // labels are turned back on.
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

        // don't forget to refresh the drawing
        mChart.invalidate();
        // invalidate makes each chart redraw with its new data and settings.
        mChart_humi.invalidate();
        mChart_air.invalidate();
    }

    /**
     * Builds one entry per reading for each chart (x = reading index, y = value), computes and
     * shows the averages and the air quality heading, then either updates the existing datasets or
     * creates styled new ones. count must be at least 1.
     */
    private void setData(int count) {
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Entry> values_humi = new ArrayList<>();
        ArrayList<Entry> values_air = new ArrayList<>();

        // Every reading adds one point to each of the three series and to the three running sums
        // used for the averages below; the sums start again from zero on each load.
        valAvgTemp = 0;
        valAvgHumidity = 0;
        valAvgAir = 0;
        for (int i = 0; i < count; i++) {
            // Each entry carries an icon drawable, but the new datasets below turn icon drawing
            // off.
            values_humi.add(new Entry(i, SensorDataParser.listOfSensorData.get(i).getHumidity(), getResources().getDrawable(R.drawable.temperature)));
            values.add(new Entry(i, SensorDataParser.listOfSensorData.get(i).getTemperature(), getResources().getDrawable(R.drawable.temperature)));
            values_air.add(new Entry(i, SensorDataParser.listOfSensorData.get(i).getCoppm(), getResources().getDrawable(R.drawable.airquality)));

            //get sum from list for getting average
            valAvgTemp += SensorDataParser.listOfSensorData.get(i).getTemperature();
            valAvgHumidity += SensorDataParser.listOfSensorData.get(i).getHumidity();
            valAvgAir += SensorDataParser.listOfSensorData.get(i).getCoppm();
        }

        //calculate average of all the loaded data
        float avgTemp = valAvgTemp / count;
        float avgHumidity = valAvgHumidity / count;
        // Integer division truncates: readings summing to 2405 over 5 give 481.
        int avgAir = valAvgAir / count;

        // String.format uses the default locale, so the decimal separator follows the device
        // language.
        String formattedFlot = String.format("%.1f", avgTemp);

        // Celsius to Fahrenheit: 22.5 °C gives 9 × 22.5 / 5 + 32 = 72.5 °F; both units are shown
        // on two lines.
        float fValAvgTemp = (9 * (avgTemp) / 5) + 32;
        String fahrenAvgTemp = String.format("%.1f", fValAvgTemp);

        avgTempValue.setText(formattedFlot + "\u00B0C\n" + fahrenAvgTemp + "\u00B0F");

        String humidity = String.format("%.1f", avgHumidity);
        avgHumidityValue.setText(humidity + "%");
        avgAirValue.setText(avgAir + "\nCO2PPM");

        // Bands on the average: 1000 and above is hazardous, 600–999 bad, 450–599 fair, below 450
        // good. Because avgAir is an int the bands leave no gaps; for example, 481 is fair.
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

        // The else branch below gives all three charts data at the same time, so after the first
        // load each chart has one dataset and this branch replaces the values in place.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0 ||
                mChart_humi.getData() != null &&
                        mChart_humi.getData().getDataSetCount() > 0 ||
                mChart_air.getData() != null &&
                        mChart_air.getData().getDataSetCount() > 0) {

            //temp chart set values
            LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            // setValues swaps in the new entries while keeping the dataset's styling.
            set1.setValues(values);
            // The data object recomputes its min and max, then the chart recomputes its axes from
            // them.
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();

            //humidity chart set values
            LineDataSet set2 = (LineDataSet) mChart_humi.getData().getDataSetByIndex(0);
            set2.setValues(values_humi);
            mChart_humi.getData().notifyDataChanged();
            mChart_humi.notifyDataSetChanged();

            //air quality char set values
            LineDataSet set3 = (LineDataSet) mChart_air.getData().getDataSetByIndex(0);
            set3.setValues(values_air);
            mChart_air.getData().notifyDataChanged();
            mChart_air.notifyDataSetChanged();

        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, "");

            // Temperature style: thin black line with a filled area in the torrent colour and no
            // point circles; humidity and air below get the same style.
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(Color.BLACK);
            set1.setLineWidth(0f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(8f);
            set1.setDrawFilled(true);

            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(10f);
            set1.setFillColor(getResources().getColor(R.color.torrent));

            set1.isHighlightEnabled();
            // Touch highlighting is turned off for the temperature dataset only; the humidity and
            // air datasets keep the library default.
            set1.setHighlightEnabled(false);

            //humidity chart
            LineDataSet set_humi = new LineDataSet(values_humi, "");

            //air chart
            LineDataSet set_air = new LineDataSet(values_air, "");

            //set1 is chart 1 settings
            set1.setDrawIcons(false);
            set1.setDrawCircles(false);

            //set_humi is chart 2 humidity chart
            set_humi.setDrawIcons(false);
            set_humi.setDrawCircles(false);

            set_humi.enableDashedHighlightLine(10f, 5f, 0f);
            set_humi.setColor(Color.BLACK);
            set_humi.setLineWidth(0f);
            set_humi.setCircleRadius(3f);
            set_humi.setDrawCircleHole(false);
            set_humi.setValueTextSize(8f);
            set_humi.setDrawFilled(true);

            set_humi.setFormLineWidth(1f);
            set_humi.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set_humi.setFormSize(10f);
            set_humi.setFillColor(getResources().getColor(R.color.torrent));

            //set_air is chart 3 air quality chart
            set_air.setDrawIcons(false);
            set_air.setDrawCircles(false);

            set_air.enableDashedHighlightLine(10f, 5f, 0f);
            set_air.setColor(Color.BLACK);
            set_air.setLineWidth(0f);
            set_air.setCircleRadius(3f);
            set_air.setDrawCircleHole(false);
            set_air.setValueTextSize(8f);
            set_air.setDrawFilled(true);

            set_air.setFormLineWidth(1f);
            set_air.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set_air.setFormSize(10f);
            set_air.setFillColor(getResources().getColor(R.color.torrent));

            Utils.getSDKInt();

            //temp
            ArrayList<ILineDataSet> dataSets_temp = new ArrayList<>();
            dataSets_temp.add(set1); // add the data sets for temp
            //humi
            ArrayList<ILineDataSet> dataSets_humi = new ArrayList<>();
            dataSets_humi.add(set_humi); // add the data sets for humi
            //air
            ArrayList<ILineDataSet> dataSets_air = new ArrayList<>();
            dataSets_air.add(set_air); // add the data sets for air

            //create a data object with the data sets
            LineData data = new LineData(dataSets_temp);
            // Each chart gets its own LineData with a single dataset, which is the index 0 that
            // the update branch above reads back.
            LineData data_humi = new LineData(dataSets_humi);
            LineData data_air = new LineData(dataSets_air);

            // set data
            mChart.setData(data);
            // Calling setData replaces any data the chart had and ends its empty-text state.
            mChart_humi.setData(data_humi);
            mChart_air.setData(data_air);
        }
    }

    /**
     * Creates the dialog only once and reuses it; dismissing keeps the object, so a later show
     * reuses it.
     */
    public void showProgressDialog(boolean isShow) {
        if (isShow) {
            if (dialog == null) {
                // ProgressDialog.show already displays it, and the show call below repeats this
                // for the reused dialog.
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
     * Reads the user's saved scale index (default 0) from the per-user settings and looks it up in
     * ProfileFragment.temperatureScales. For "Fahrenheit" it converts the value and sets the °F
     * symbol (20 becomes 68); any other name keeps Celsius.
     */
    private float checkTempUnit(float temperature) {
        int position = getUserSettingsSharedPreferences().getInt(appendUser("temperature_scale"), 0);
        Log.d("tempScale==", ProfileFragment.temperatureScales[position]);
        if (ProfileFragment.temperatureScales[position].equalsIgnoreCase("Fahrenheit")) {
            tempScale = "°F";
            temperature = temperature * 9f / 5f + 32f;
        } else {
            tempScale = "°C";
        }
        return temperature;
    }

    /**
     * Makes settings keys per user, so "temperature_scale" becomes "temperature_scale_<userName>";
     * requires a logged-in user.
     */
    private String appendUser(String key) {
        return key + "_" + UserManager.getInstance().getLoggedInUser().userName;
    }

    /**
     * Only stops the swipe spinner; it loads no new data.
     */
    private void refreshContent() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Required by IAxisValueFormatter and returns null; the charts here get their axis text from
     * IndexAxisValueFormatter instead.
     */
    @Override
    public String getFormattedValue(float value, AxisBase axis)
    {
        return null;
    }
}
