/*
 * Builds the screen that creates, edits or deletes a weekly access-control policy: a title, a set
 * of weekdays, a local start and end time and a list of network hosts, sent as one JSON request.
 * The caller sets the public fields before the view is built. initViews then either fetches
 * connected devices from the server or rebuilds the host list from jsonArrSelectedHosts and
 * restores the stored days and times. The day buttons keep per-day flags in step, which
 * getWeekDaysWeight folds into a 7-bit mask, and each time picker also stores a UTC copy of its
 * time. Save and delete gather the selected hosts from the adapter and post through
 * Api.createPolicy, and a success reply leads back to PoliciesMainFragment.
 */
package apps.prytex.io.fragment.Policy.AccessControl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.adapter.PolicyHostsAdapter;
import apps.prytex.io.fragment.BaseFragment;
import apps.prytex.io.fragment.Policy.PoliciesMainFragment;
import apps.prytex.io.model.ConnectedDeviceList;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.parser.ConnectedDevicesParser;
import apps.prytex.io.util.GeneralUtils;
import apps.prytex.io.util.MyToast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyPlanFragment extends BaseFragment implements View.OnClickListener {
    private static final String SCREEN_NAME = "access_control_create";


    /**
     * Mode switches read once in initViews: true means a brand-new policy; false with
     * isPreDefPolicy true means a predefined template saved as a new policy; both false means
     * editing an existing policy, which enables delete and sends "update".
     */
    public boolean isCreateNewPolicy = true;
    public boolean isPreDefPolicy = false;
    /**
     * Local "HH:mm" times shown to the user; in edit mode the caller supplies them, and
     * checkMissingFields treats an empty value as no time chosen.
     */
    public String policyStartTime = "";
    public String policyEndTime = "";

    /**
     * UTC "HH:mm" copies of the start and end times, filled by the time pickers; in edit or
     * predefined mode they keep whatever the caller set unless the user picks a new time.
     */
    public String policyStartTimeGMT = "";
    public String policyEndTimeGMT = "";
    /**
     * Policy id sent as "id"; replaced by a fresh random key for new and predefined policies, kept
     * as given when editing.
     */
    public String policeyKey = "";
    /**
     * Day bitmask with Monday 64 down to Sunday 1; read by calculateDaysFromWeight when editing
     * and overwritten by getWeekDaysWeight before save or delete.
     */
    public int policyDaysWeight = 0;
    /**
     * Sent as "status"; set to 1 for new and predefined policies, otherwise left as the caller set
     * it.
     */
    public int policyStatus;
    public String policyTitle;

    /**
     * Last time picked in this fragment instance; each picker opens at these values, which start
     * at 00:00:00.
     */
    private int startHours, startMins, startSeconds;
    private int endHours, endMins, endSeconds;
    private SharedPreferences pref;
    private EditText etPolicyTitle;
    private Button btnEveryDaySelection, btnSat, btnSun, btnMon, btnTue, btnWed, btnThu, btnFri;
    private TextView tvStartTime, tvEndTime;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private String policyType = "";
    /**
     * Weights decoded from policyDaysWeight; entries are appended and the list is never cleared
     * here.
     */
    private final ArrayList<Integer> selectedDaysArr = new ArrayList<>();
    /**
     * Hosts marked in-policy at the moment of save or delete; getHOstsJson serialises exactly this
     * list.
     */
    private final ArrayList<ConnectedDeviceList> selectedHostsList = new ArrayList<>();
    /**
     * Hosts shown in the list: server devices minus routers, or the stored hosts when editing.
     * Entries are only appended, and mAdapter is set in every path that fills this list.
     */
    private final ArrayList<ConnectedDeviceList> currentHostsReceived = new ArrayList<>();

    /**
     * Per-day flags that drive getWeekDaysWeight; each click handler flips a flag together with
     * its button so the two stay in step.
     */
    private boolean isMonday = false, isTuesday = false, isWednesday = false,
            isThursday = false, isFriday = false, isSaturday = false, isSunday = false;
    private ProgressDialog dialog;
    private final ArrayList<ConnectedDeviceList> selectedHosts = new ArrayList<>();

    /**
     * Stored hosts of the policy being edited, each an object with "hostname", "ip" and
     * "macaddress"; must be non-null in edit mode because initViews calls length() on it.
     */
    public JSONArray jsonArrSelectedHosts;

    public static Button btnAddAllDevices;

    /**
     * Handles the connected-devices reply. Codes 200 and 2 count as success, 503 and 409 show the
     * server message, and any other code only hides the progress dialog.
     */
    private final AsyncTaskListener listener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            // A reply that arrives after the fragment is detached is ignored, since getContext()
            // and getResources() would then fail.
            if (!isAdded()) return;
            PolicyPlanFragment.this.showProgressDialog(false);
            if (result.code == 200 || result.code == 2) {
                // The parsed device list lives in static fields of ConnectedDevicesParser, so the
                // flag tells whether the last parse produced a list at all.
                if (ConnectedDevicesParser.isDevicesListReceived) {

                    if (ConnectedDevicesParser.listOfConnetcedDevice.size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);

                        for (int i = 0; i < ConnectedDevicesParser.listOfConnetcedDevice.size(); i++) {
                            // routers are never offered as policy hosts
                            if (!ConnectedDevicesParser.listOfConnetcedDevice.get(i).getdeviceCategory().contains("Router")) {
                                currentHostsReceived.add(ConnectedDevicesParser.listOfConnetcedDevice.get(i));
                            }
                        }

                        // The third argument is true here and false in edit mode, so the adapter
                        // is told whether the rows come from a live device fetch.
                        mAdapter = new PolicyHostsAdapter(getContext(), currentHostsReceived, true);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        MyToast.showMessage(getContext(), getResources().getString(R.string.no_connected_devices));
                    }
                } else {
                    MyToast.showMessage(getContext(), getResources().getString(R.string.no_connected_devices));
                }
            } else if (result.code == 503) {
                DashBoardActivity.showAlertMsgDialog(getContext(), result.message);
            } else if (result.code == 409) {
                DashBoardActivity.showAlertMsgDialog(getContext(), result.message);
            }
        }
    };

    private final AsyncTaskListener listenerPostPolicy = result -> {
        // Same as the hosts listener: a reply after the fragment is detached (e.g. after a
        // rotation) is dropped; onDestroyView has closed the dialog.
        if (!isAdded()) return;
        // An empty server message is replaced before it can reach any dialog, so every failure
        // branch below always has some text to show.
        if (result.message.equalsIgnoreCase("")) {
            result.message = getContext().getResources().getString(R.string.error_message_generic);
        }

        showProgressDialog(false);

        if (result.code == 200 || result.code == 2) {
            // policyType is set before the request is sent, so the success text can tell a delete
            // from a create or update.
            showPolicySuccessDialog(getContext(), policyType.equals("delete") ? "Your policy has been deleted."
                    : getContext().getResources().getString(R.string.policy_created_text));
        } else if (result.code == 503) {
            DashBoardActivity.showAlertMsgDialog(getContext(), result.message);
        } else if (result.code == 409) {
            DashBoardActivity.showAlertMsgDialog(getContext(), result.message);
        } else {
            DashBoardActivity.showAlertMsgDialog(getContext(), result.message);
        }
    };

    /**
     * Wires the views and then loads the data for the current mode. pref must be set here before
     * either getRequestparams overload runs, because both read app_id from it.
     */
    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        pref = getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        etPolicyTitle = view.findViewById(R.id.etPolicyTitle);
        TextView tvPolicyIntro = view.findViewById(R.id.tvPolicyIntro);
        btnEveryDaySelection = view.findViewById(R.id.btnEveryDaySelection);
        btnSat = view.findViewById(R.id.btnSaturdayCP);
        btnSun = view.findViewById(R.id.btnSundayCP);
        btnMon = view.findViewById(R.id.btnMondayCP);
        btnTue = view.findViewById(R.id.btnTuesdayCP);
        btnWed = view.findViewById(R.id.btnWednesdayCP);
        btnThu = view.findViewById(R.id.btnThursdayCP);
        btnFri = view.findViewById(R.id.btnFridayCP);
        tvStartTime = view.findViewById(R.id.tvStartTime);
        tvEndTime = view.findViewById(R.id.tvEndTime);

        btnAddAllDevices = view.findViewById(R.id.btnAddAllDevices);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        TextView tvDeletePolicy = view.findViewById(R.id.tvDeletePolicy);
        Button btnSavePolicy = view.findViewById(R.id.btnSavePolicy);

        btnEveryDaySelection.setOnClickListener(this);
        btnSat.setOnClickListener(this);
        btnSun.setOnClickListener(this);
        btnMon.setOnClickListener(this);
        btnTue.setOnClickListener(this);
        btnWed.setOnClickListener(this);
        btnThu.setOnClickListener(this);
        btnFri.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        btnAddAllDevices.setOnClickListener(this);
        tvDeletePolicy.setOnClickListener(this);
        btnSavePolicy.setOnClickListener(this);

        // New policy: every day starts unselected, no time is set and the hosts are fetched from
        // the server; the days and times are not restored.
        if (isCreateNewPolicy) {
            policyStatus = 1;
            policeyKey = gernerateRandomKey();
            tvDeletePolicy.setVisibility(View.GONE);
            Log.d("ppolicyPlanKey", policeyKey);

            showProgressDialog(true);
            Api.getContactedHosts(getActivity(), getRequestparams(), listener);
        } else {
            // A predefined template gets a new key and status like a new policy, but still has its
            // stored days, title and times restored below.
            if (isPreDefPolicy) {
                policyStatus = 1;
                policeyKey = gernerateRandomKey();
                tvDeletePolicy.setVisibility(View.GONE);
                showProgressDialog(true);
                Api.getContactedHosts(getActivity(), getRequestparams(), listener);
            } else {
                tvDeletePolicy.setVisibility(View.VISIBLE);

                // Rebuilds the stored hosts as list rows already marked in-policy; an entry
                // missing any of the three keys throws JSONException and is skipped, leaving the
                // others.
                for (int i = 0; i < jsonArrSelectedHosts.length(); i++) {
                    try {

                        JSONObject jsonObject = jsonArrSelectedHosts.getJSONObject(i);

                        String hostName = jsonObject.getString("hostname");
                        String ip = jsonObject.getString("ip");
                        String macAddress = jsonObject.getString("macaddress");

                        ConnectedDeviceList connectedDeviceList = new ConnectedDeviceList();
                        connectedDeviceList.setHostName_cd(hostName);
                        connectedDeviceList.setIp_cd(ip);
                        connectedDeviceList.setMacAddress_cd(macAddress);
                        connectedDeviceList.setdeviceCategory("unknown");
                        connectedDeviceList.setInPolicy(true);

                        currentHostsReceived.add(connectedDeviceList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                mAdapter = new PolicyHostsAdapter(getContext(), currentHostsReceived, false);
                mRecyclerView.setAdapter(mAdapter);

            }

            // From here on the code runs for both predefined and edited policies and restores the
            // caller's days, title and times into the views.
            btnAddAllDevices.setBackground(getContext().getResources().getDrawable(R.drawable.cnctd_devices_round_btn_bg));
            // With isCreateNewPolicy false on this path, the days are first cleared and then only
            // the stored ones are set.
            calculateDaysFromWeight(policyDaysWeight);
            etPolicyTitle.setText(policyTitle);
            tvStartTime.setText(policyStartTime);
            tvEndTime.setText(policyEndTime);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // The cast needs the fragment's context to be an Activity; the screen name is reported to
        // Firebase Analytics each time the fragment is created.
        firebaseAnalytics.setCurrentScreen((Activity) getContext(), SCREEN_NAME, null);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Toggles one day button's selected state and drawable. Turning any day off also clears the
     * every-day button, while turning a day on never sets it, so the every-day highlight only
     * appears through its own click.
     */
    private void setPolicyDaySelection(Button btnView) {
        if (btnView.isSelected()) {
            btnView.setSelected(false);
            btnView.setBackground(getContext().getResources().getDrawable(R.drawable.policy_days_border));
            btnEveryDaySelection.setSelected(false);
            btnEveryDaySelection.setBackground(getContext().getResources().getDrawable(R.drawable.policy_days_border));

        } else {
            btnView.setSelected(true);
            btnView.setBackground(getContext().getResources().getDrawable(R.drawable.day_selected));

        }
    }

    // Bit weights: Monday 64 down to Sunday 1
    private void calculateDaysFromWeight(int daysWeight) {
        int policyDay;
        int policyWeight[] = {64, 32, 16, 8, 4, 2, 1};

        for (int i = 0; i < policyWeight.length; i++) {
            policyDay = daysWeight;

            if ((policyDay & policyWeight[i]) != 0) {
                selectedDaysArr.add(policyWeight[i]);
                daysWeight -= policyWeight[i];
                Log.d("PolicyDayAdded", String.valueOf(i));
            } else {
                Log.d("PolicyDayRemoved", String.valueOf(i));

            }
            Log.d("policyDay", String.valueOf(policyWeight[i]));
        }

        if (isCreateNewPolicy) {
            btnSat.setSelected(true);
            btnSun.setSelected(true);
            btnMon.setSelected(true);
            btnTue.setSelected(true);
            btnWed.setSelected(true);
            btnThu.setSelected(true);
            btnFri.setSelected(true);

        } else {
            btnSat.setSelected(false);
            btnSun.setSelected(false);
            btnMon.setSelected(false);
            btnTue.setSelected(false);
            btnWed.setSelected(false);
            btnThu.setSelected(false);
            btnFri.setSelected(false);

        }

        // Each matched day is first forced to unselected so that the toggle in
        // setPolicyDaySelection always ends selected and highlighted, and its flag is set so a
        // later save keeps the day.
        for (int i = 0; i < selectedDaysArr.size(); i++) {
            if (selectedDaysArr.get(i) == 64) {
                btnMon.setSelected(false);
                isMonday = true;
                setPolicyDaySelection(btnMon);
            } else if (selectedDaysArr.get(i) == 32) {
                btnTue.setSelected(false);
                isTuesday = true;
                setPolicyDaySelection(btnTue);
            } else if (selectedDaysArr.get(i) == 16) {
                btnWed.setSelected(false);
                isWednesday = true;
                setPolicyDaySelection(btnWed);
            } else if (selectedDaysArr.get(i) == 8) {
                btnThu.setSelected(false);
                isThursday = true;
                setPolicyDaySelection(btnThu);
            } else if (selectedDaysArr.get(i) == 4) {
                btnFri.setSelected(false);
                isFriday = true;
                setPolicyDaySelection(btnFri);
            } else if (selectedDaysArr.get(i) == 2) {
                btnSat.setSelected(false);
                isSaturday = true;
                setPolicyDaySelection(btnSat);
            } else if (selectedDaysArr.get(i) == 1) {
                btnSun.setSelected(false);
                isSunday = true;
                setPolicyDaySelection(btnSun);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Forcing all seven to unselected before toggling makes the toggle select every one, even
        // if some were already on, so a repeat click still selects everything rather than clearing
        // it.
        if (v.getId() == R.id.btnEveryDaySelection) {
            btnSat.setSelected(false);
            btnSun.setSelected(false);
            btnMon.setSelected(false);
            btnTue.setSelected(false);
            btnWed.setSelected(false);
            btnThu.setSelected(false);
            btnFri.setSelected(false);

            Button[] policyBtn = new Button[]{btnSat, btnSun, btnMon, btnTue, btnWed, btnThu, btnFri};

            for (int i = 0; i < policyBtn.length; i++) {
                setPolicyDaySelection(policyBtn[i]);

                // Setting all flags inside the loop is repeated seven times, and the result equals
                // a weight of 127.
                isMonday = true;
                isTuesday = true;
                isWednesday = true;
                isThursday = true;
                isFriday = true;
                isSaturday = true;
                isSunday = true;
            }
            btnEveryDaySelection.setBackground(getContext().getResources().getDrawable(R.drawable.selected_day_policy));
        } else if (v.getId() == R.id.btnSaturdayCP) {
            // Saturday to Tuesday toggle the button first and Wednesday to Friday flip the flag
            // first; either order gives the same result because the two steps are independent.
            setPolicyDaySelection(btnSat);
            isSaturday = !isSaturday;
        } else if (v.getId() == R.id.btnSundayCP) {
            setPolicyDaySelection(btnSun);
            isSunday = !isSunday;
        } else if (v.getId() == R.id.btnMondayCP) {
            setPolicyDaySelection(btnMon);
            isMonday = !isMonday;
        } else if (v.getId() == R.id.btnTuesdayCP) {
            setPolicyDaySelection(btnTue);
            isTuesday = !isTuesday;
        } else if (v.getId() == R.id.btnWednesdayCP) {
            isWednesday = !isWednesday;
            setPolicyDaySelection(btnWed);
        } else if (v.getId() == R.id.btnThursdayCP) {
            isThursday = !isThursday;
            setPolicyDaySelection(btnThu);
        } else if (v.getId() == R.id.btnFridayCP) {
            isFriday = !isFriday;
            setPolicyDaySelection(btnFri);
        } else if (v.getId() == R.id.tvStartTime) {
            // The final false argument opens the picker in 12-hour mode, but the callback still
            // receives hour in the 0–23 range, which HourMinuteFormatting writes as "HH:mm".
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance((view, hour, minute, second) -> {
                startHours = hour;
                startMins = minute;
                startSeconds = second;

                policyStartTime = HourMinuteFormatting(startHours, startMins);
                tvStartTime.setText(policyStartTime);

                try {
                    // The time is placed on today's date, so the offset applied is the one the
                    // default zone has today (summer time included). For example, 09:30 at +05:00
                    // becomes 04:30, and 01:00 at +05:00 becomes 20:00, with the day change dropped.
                    @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    format.setTimeZone(TimeZone.getDefault());
                    Date date = format.parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + policyStartTime);

                    @SuppressLint("SimpleDateFormat") DateFormat formatUTC = new SimpleDateFormat("HH:mm");
                    formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));

                    policyStartTimeGMT = formatUTC.format(date);
                    Log.d("PolicyPlanTimeZone", policyStartTimeGMT);

                } catch (Exception e) {
                    Log.d("PolicyPlanS_TimeExcep", String.valueOf(e));

                }

            }, startHours, startMins, startSeconds, false);
            timePickerDialog.show(getActivity().getSupportFragmentManager(), "StartDateTimePicker");
        } else if (v.getId() == R.id.tvEndTime) {
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance((view, hour, minute, second) -> {
                endHours = hour;
                endMins = minute;
                endSeconds = second;

                policyEndTime = HourMinuteFormatting(endHours, endMins);
                tvEndTime.setText(policyEndTime);

                try {
                    // Same conversion as for the start time: today's date in the default zone,
                    // printed in UTC; the start and end conversions run independently of each
                    // other.
                    @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    format.setTimeZone(TimeZone.getDefault());
                    Date date = format.parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + policyEndTime);

                    @SuppressLint("SimpleDateFormat") DateFormat formatUTC = new SimpleDateFormat("HH:mm");
                    formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
                    policyEndTimeGMT = formatUTC.format(date);

                    Log.d("PolicyPlanTimeZone", policyEndTimeGMT);

                } catch (Exception e) {
                    Log.d("PolicyPlanE_TimeExcep", String.valueOf(e));

                }

            }, endHours, endMins, endSeconds, false);
            timePickerDialog.show(getActivity().getSupportFragmentManager(), "EndtDateTimePicker");
        } else if (v.getId() == R.id.btnAddAllDevices) {
            addAllDevicesInPolicy();
        } else if (v.getId() == R.id.tvDeletePolicy) {
            // The hosts and day weight are captured before the confirmation dialog, so the delete
            // request carries the state at the moment of the click, and no field check runs for
            // delete.
            getSelectedHosts();
            policyType = "delete";
            policyDaysWeight = getWeekDaysWeight();
            showDeletePolicyDialog();
        } else if (v.getId() == R.id.btnSavePolicy) {
            // Both values must be refreshed before checkMissingFields, which reads
            // selectedHostsList and policyDaysWeight rather than the buttons.
            getSelectedHosts();
            policyDaysWeight = getWeekDaysWeight();
            if (checkMissingFields()) {

                // A predefined template is sent as "create" with its new random key; only an
                // edited policy is sent as "update" with the caller's key.
                if (isCreateNewPolicy) {
                    policyType = "create";
                } else {
                    if (isPreDefPolicy) {
                        policyType = "create";
                    } else {
                        policyType = "update";
                    }
                }

                showProgressDialog(true);
                Api.createPolicy(getActivity(), getRequestparams(policyType), listenerPostPolicy);
            }
        }
    }

    /**
     * The builder is non-cancelable, but setCancelable(true) on the shown dialog overrides it, so
     * the back key can dismiss it without sending anything.
     */
    private void showDeletePolicyDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
        adb.setTitle("Prytex");
        adb.setMessage("Do you really want to delete policy?").setCancelable(false)
                .setPositiveButton("Delete", (dialogInterface, i) -> {
                    showProgressDialog(true);
                    // Reuses the "delete" request built from policyType, which the tvDeletePolicy
                    // click set just before opening this dialog.
                    Api.createPolicy(getActivity(), getRequestparams(policyType), listenerPostPolicy);
                })
                .setNegativeButton("Cancel", (dialogInterface, i) -> {
                    dialogInterface.cancel();
                });

        AlertDialog ad = adb.create();
        ad.show();
        ad.setCancelable(true);
    }

    /**
     * Selection is read from the static PolicyHostsAdapter.HostsList, so the isInPolicy flags held
     * there decide the hosts sent. If nothing was ever received the result stays empty and
     * validation reports that no device was selected.
     */
    private void getSelectedHosts() {
        selectedHostsList.clear();
        if (currentHostsReceived.size() != 0) {
            for (int i = 0; i < PolicyHostsAdapter.HostsList.size(); i++) {
                if (PolicyHostsAdapter.HostsList.get(i).isInPolicy()) {
                    selectedHostsList.add(PolicyHostsAdapter.HostsList.get(i));
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one message: title, days,
     * times, time order and then hosts. Only the time-order failure uses a toast instead of an
     * alert.
     */
    private boolean checkMissingFields() {
        String startTime = tvStartTime.getText().toString();
        String endTime = tvEndTime.getText().toString();

        if (etPolicyTitle.getText().toString().equalsIgnoreCase("")) {
            DashBoardActivity.showAlertMsgDialog(getContext(), "Policy Title was missing.");
            return false;
        } else if (policyDaysWeight == 0) {
            DashBoardActivity.showAlertMsgDialog(getContext(), "No day was selected.");
            return false;
        } else if (policyStartTime.equalsIgnoreCase("") || policyEndTime.equalsIgnoreCase("")) {
            DashBoardActivity.showAlertMsgDialog(getContext(), "No time was selected.");
            return false;
        } else if (!GeneralUtils.dateComparison(startTime, endTime)) {
            MyToast.showMessage(getActivity(), "Policy end time should greater than start time.");

            return false;
        } else if (selectedHostsList.size() == 0) {
            DashBoardActivity.showAlertMsgDialog(getContext(), "No Device was selected.");
            return false;
        } else
            return true;
    }


    @Override
    public void onDestroyView() {
        // Closing the dialog before the view goes away keeps it from outliving its window, and the
        // listeners' isAdded checks then drop any late replies.
        showProgressDialog(false);
        super.onDestroyView();
    }

    /**
     * One ProgressDialog is created on first use, bound to the activity of that moment, and
     * reused; hiding only dismisses it, so a later show reuses the same instance.
     */
    private void showProgressDialog(boolean isShow) {
        if (isShow) {
            if (dialog == null) {
                dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
                dialog.setCancelable(false);
            }
            dialog.show();
        } else {
            if (dialog != null)
                dialog.dismiss();
        }

    }


    /**
     * Auth fields only, used for the connected-devices fetch; app_id falls back to an empty string
     * when the preference is missing.
     */
    private JSONObject getRequestparams() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            jsonObject.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            jsonObject.put("request_id", Aegis.getNewRequestId());
            jsonObject.put("app_id", pref.getString("app_id", ""));
            jsonObject.put("token", UserManager.getInstance().getLoggedInUser().token);

        } catch (JSONException je) {
            je.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Wraps the policy under "data" beside the same auth fields as the fetch request. A
     * JSONException is only printed, so a partly filled object is still returned and sent.
     */
    private JSONObject getRequestparams(String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A Date is an instant, so the GMT calendar does not affect the result; the "Z"
            // formatter uses the device default zone, giving offsets such as "-0330", which the
            // next step turns into "-03:30".
            TimeZone timezone = TimeZone.getTimeZone("GMT");
            /*local time zone*/
            Date now = Calendar.getInstance(timezone, Locale.getDefault()).getTime();

            @SuppressLint("SimpleDateFormat") SimpleDateFormat gmtDateFormat = new SimpleDateFormat("Z");
            String gmtOffset = gmtDateFormat.format(now);

            Log.d("TimezoneLocal", gmtOffset);
            // "+0500" becomes "+05:00"
            String timeZoneOffset = new StringBuffer(gmtOffset).insert(gmtOffset.length() - 2, ":").toString();

            Log.d("TimezoneLocalFormat", timeZoneOffset);

            JSONObject data = new JSONObject();
            data.put("type", type);
            data.put("id", policeyKey);
            data.put("status", policyStatus);
            data.put("title", etPolicyTitle.getText().toString());
            // The local times are taken from the text views and the UTC times from the fields, so
            // both pairs are sent side by side with the device offset.
            data.put("s_time", tvStartTime.getText().toString());
            data.put("e_time", tvEndTime.getText().toString());
            data.put("days", policyDaysWeight);
            data.put("hosts_list", getHOstsJson());
            data.put("s_time_gmt", policyStartTimeGMT);
            data.put("e_time_gmt", policyEndTimeGMT);
            data.put("time_zone", timeZoneOffset);

            /* Common Params*/
            jsonObject.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            jsonObject.put("request_id", Aegis.getNewRequestId());
            jsonObject.put("app_id", pref.getString("app_id", ""));
            jsonObject.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            jsonObject.put("token", UserManager.getInstance().getLoggedInUser().token);
            jsonObject.put("data", data);

        } catch (JSONException je) {
            je.printStackTrace();
        }
        Log.d("PolicPlanCreateParam", jsonObject.toString());
        return jsonObject;

    }


    /**
     * Writes each selected host with the same three keys that initViews reads from
     * jsonArrSelectedHosts, so a saved policy can be loaded back for editing.
     */
    private JSONArray getHOstsJson() {
        JSONArray jsonArray = new JSONArray();
        JSONObject hostJson = null;
        for (int i = 0; i < selectedHostsList.size(); i++) {
            hostJson = new JSONObject();
            try {

                hostJson.put("hostname", selectedHostsList.get(i).getHostName_cd());
                hostJson.put("ip", selectedHostsList.get(i).getIp_cd());
                hostJson.put("macaddress", selectedHostsList.get(i).getMacAddress_cd());

                jsonArray.put(hostJson);
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Zero-pads both parts to two digits, for example (7, 5) gives "07:05" and (13, 30) gives
     * "13:30", which matches the "HH:mm" pattern the pickers parse.
     */
    private String HourMinuteFormatting(int hour, int minute) {

        String hourStr;
        String minStr;

        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = String.valueOf(hour);
        }
        if (minute < 10) {
            minStr = "0" + minute;

        } else {
            minStr = String.valueOf(minute);
        }


        return (hourStr + ":" + minStr);
    }

    /**
     * Builds an 8-character key; nextFloat is in [0, 1), so the scaled and truncated index always
     * falls between 0 and CHAR_LIST.length() - 1.
     */
    public static String gernerateRandomKey() {
        String CHAR_LIST = "abcdefghijklmnopqrstuvwxyz!@#$%^&*()ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        int RANDOM_STRING_LENGTH = 8;


        StringBuilder randStr = new StringBuilder();
        Random random = new Random();

        while (randStr.length() < RANDOM_STRING_LENGTH) { // length of the random string.
            int index = (int) (random.nextFloat() * CHAR_LIST.length());
            randStr.append(CHAR_LIST.charAt(index));
        }
        return randStr.toString();
    }

    /**
     * Reverse of calculateDaysFromWeight: for example Monday, Wednesday and Sunday give 64 + 16 +
     * 1 = 81, every day gives 127 and no day gives 0, which checkMissingFields rejects.
     */
    private int getWeekDaysWeight() {
        int daysWeight = 0;

        if (isMonday) {
            daysWeight += 64;
        }
        if (isTuesday) {
            daysWeight += 32;
        }
        if (isWednesday) {
            daysWeight += 16;
        }
        if (isThursday) {
            daysWeight += 8;
        }
        if (isFriday) {
            daysWeight += 4;
        }
        if (isSaturday) {
            daysWeight += 2;
        }
        if (isSunday) {
            daysWeight += 1;
        }
        return daysWeight;
    }

    /**
     * Does nothing when no hosts were received; otherwise marks every adapter entry in-policy and
     * refreshes the list, which keeps mAdapter non-null at this point.
     */
    private void addAllDevicesInPolicy() {
        if (currentHostsReceived.size() != 0) {
            btnAddAllDevices.setBackground(getContext().getResources().getDrawable(R.drawable.selected_day_policy));

            for (int i = 0; i < PolicyHostsAdapter.HostsList.size(); i++) {
                PolicyHostsAdapter.HostsList.get(i).setInPolicy(true);

            }
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Pressing OK opens a new PoliciesMainFragment flagged isBackFromPlan through the helper's
     * replaceFragment, and the same path follows create, update and delete.
     */
    private void showPolicySuccessDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle("Prytex")
                .setMessage(message)
                .setPositiveButton("Ok", (dialog, which) -> {
                    PoliciesMainFragment policiesMainFragment = new PoliciesMainFragment();
                    policiesMainFragment.isBackFromPlan = true;
                    getHelper().replaceFragment(policiesMainFragment, true, false);
                })
                .show();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_policy_plan;
    }

    @Override
    public String getTitle() {
        return "Access Control";
    }


}
