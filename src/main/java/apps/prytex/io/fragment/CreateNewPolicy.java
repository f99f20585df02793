/*
 * Builds an access-control policy from a form (title, start and end time, week days, target URLs,
 * hosts, protocols), sends it as a create or update request, and on success stores it locally and
 * shows the policy list. When the arguments name a stored policy, setPolicyData fills every field
 * from it before the user edits anything. Selected days are kept in mSelectedWeekDays, which the
 * days dialog and a loaded policy write directly. The seven day buttons only set per-day flags,
 * which validation merges into that array before the request encodes it as a bit weight. Protocols
 * are read from the static listOfSelectedProtocols when the policy is built, and the protocols
 * field opens PolicyProtocolsFragment in place of this screen. Hosts default to all; picking
 * specific ones needs the contacted-hosts reply that initViews requests.
 */
package apps.prytex.io.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.db.DBClient;
import apps.prytex.io.fragment.Policy.AccessControl.PoliciesFragment;
import apps.prytex.io.fragment.Policy.AccessControl.PolicyProtocolsFragment;
import apps.prytex.io.model.ConnectedDeviceList;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.DmoatHost;
import apps.prytex.io.model.DmoatPolicy;
import apps.prytex.io.model.Protocol;
import apps.prytex.io.model.SelectedHosts;
import apps.prytex.io.model.SelectedProtocols;
import apps.prytex.io.model.TargetUrl;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.parser.ConnectedDevicesParser;
import apps.prytex.io.pubnub.PubNubResult;
import apps.prytex.io.util.DmoatUtils;
import apps.prytex.io.util.GeneralUtils;
import apps.prytex.io.util.MyToast;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateNewPolicy extends PubNubBaseFragment implements View.OnClickListener
{

    // Bit weight of each week day, Monday first
    public final static int[] WEEK_DAYS_WEIGHTS = {64,32,16,8,4,2,1};
    /**
     * Position 0 means every host and position 1 means a chosen list; selectedHostTypeIndex and
     * the hostsList text both use these positions.
     */
    public final static String[] HOSTS_OPTIONS = {"All", "Choose from connected hosts"};
    /**
     * Uses the same Monday-first order as WEEK_DAYS_WEIGHTS and mSelectedWeekDays, so one index
     * names the same day in all three.
     */
    public final static String[] WEEK_DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    private View view;

    private EditText title;
    private EditText startTime;
    private EditText endTime;
    private EditText days;
    private EditText hostsList;
    private EditText protocolsList;
    private Button btnMon,btnTue,btnWed,btnThu,btnFri,btnSat,btnSun;
    /**
     * Only the day buttons set these flags. They reach mSelectedWeekDays only when
     * getSelectedDaysNew runs during validation.
     */
    private boolean isMonday = false;
    private boolean isTuesday = false;
    private boolean isWedneday = false;
    private boolean isThursday = false;
    private boolean isFriday = false;
    private boolean isSaturday = false;
    private boolean isSunday = false;
    public static SelectedHosts selectedHost;
    public static SelectedProtocols selectedProtocols;
    /**
     * Toggle state for each day button: 1 means the next tap selects the day and 2 means it
     * deselects it. setSelectedDays sets 2 for days loaded from a stored policy.
     */
    int mondayClicks = 1;
    int tuesdayClicks = 1;
    int wednesdayClicks = 1;
    int thursdayClicks = 1;
    int fridayClicks = 1;
    int saturdayClicks = 1;
    int sundayClicks = 1;

    /**
     * The last picked times, used only as the starting values of the time pickers; the text fields
     * hold what is actually sent.
     */
    private int startHours;
    private int startMins;
    private int startSeconds;
    private int endHours;
    private int endMins;
    private int endSeconds;

    private LinearLayout targetUrlsContainer;
    private View addTargetUrlBtn;
    private View savePolicy;

    /**
     * Starts at 0 to match the "All" text set in initViews. Becomes 1 once specific hosts are
     * loaded or the user picks the second option with hosts available.
     */
    public int selectedHostTypeIndex = 0;

    /**
     * Created on first use by showProgressDialog and reused after that.
     */
    private ProgressDialog dialog;

    /**
     * The stored policy being edited, or null for a new one; its id becomes the request id.
     */
    private DmoatPolicy policyUpdate;
    /**
     * Picks the request type "update" or "create" and is read from the arguments separately from
     * policyUpdate, so the two are not tied together.
     */
    private boolean ispolicyUpdate = false;
    private SharedPreferences pref;
    private int last_policy_request_id = -1;
    /**
     * Hosts sent with the policy. hostsSelectedListener replaces this list object with the one the
     * dialog returns, and choosing "All" empties it.
     */
    public ArrayList<DMoatAlert> selectedHosts = new ArrayList<>();
    /**
     * Filled by connectedHostsListener. While it is empty, picking "Choose from connected hosts"
     * changes nothing.
     */
    private final ArrayList<DMoatAlert> connectedHosts = new ArrayList<>();
    ArrayList<CheckBox> selectedcheckBox = new ArrayList<>();
    /**
     * Static, so every instance of this fragment shares it and it outlives each one;
     * getSelectedProtocols builds the request's protocols from it.
     */
    public static final ArrayList<SelectedProtocols> listOfSelectedProtocols = new ArrayList<>();
    public static final ArrayList<SelectedHosts> listOfSelectedHosts = new ArrayList<>();

    /**
     * The policy sent by the latest request; createPolicyListener saves this object to the local
     * database on success.
     */
    private DmoatPolicy policyCreated = null ;
    private DmoatPolicy backupPolicy ;

    private View titleLayout;

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_create_new_policy;
    }

    @Override
    public String getTitle()
    {
        return "Create Policy";
    }


    @Override
    public ArrayList<String> getChannels()
    {
        // An empty list: this screen names no PubNub channels of its own.
        return new ArrayList<>();
    }

    @Override
    public void onMessageReceived(String channel, PubNubResult message)
    {
        // Returns early when the fragment is detached; otherwise there is nothing to handle.
        if (!isAdded()) return;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(getLayoutId(), container, false);
        Bundle args = getArguments();
        if (args != null)
        {
            // A missing "policy" key reads as id 0. Whatever getPolicyById returns, including
            // null, goes into policyUpdate, and setPolicyData fills nothing when it is null.
            int policyId = args.getInt("policy");
            ispolicyUpdate = args.getBoolean("policy_update", false);
            policyUpdate = DBClient.getInstance().getPolicyById(policyId);
        }
        return view;
    }


    @Override
    public void initViews(View view, Bundle savedInstanceState)
    {
        super.initViews(view, savedInstanceState);
        // The "AegisPref" store supplies app_id to both request builders, makePolicyRequest and
        // getRequestparams.
        pref = getContext().getSharedPreferences("AegisPref", Context.MODE_PRIVATE);
        title = view.findViewById(R.id.policy_title);
        startTime = view.findViewById(R.id.policy_start_time);
        endTime = view.findViewById(R.id.policy_end_time);
        days = view.findViewById(R.id.days_of_policy);
        hostsList = view.findViewById(R.id.hosts_list);
        protocolsList = view.findViewById(R.id.protocols_list);
        btnMon = view.findViewById(R.id.btnMondayCP);
        btnTue = view.findViewById(R.id.btnTuesdayCP);
        btnWed = view.findViewById(R.id.btnWednesdayCP);
        btnThu = view.findViewById(R.id.btnThursdayCP);
        btnFri = view.findViewById(R.id.btnFridayCP);
        btnSat = view.findViewById(R.id.btnSaturdayCP);
        btnSun = view.findViewById(R.id.btnSundayCP);
        btnMon.setOnClickListener(this);
        btnTue.setOnClickListener(this);
        btnWed.setOnClickListener(this);
        btnThu.setOnClickListener(this);
        btnFri.setOnClickListener(this);
        btnSat.setOnClickListener(this);
        btnSun.setOnClickListener(this);
        // The default text matches selectedHostTypeIndex 0, so an untouched form sends no host
        // list.
        hostsList.setText(HOSTS_OPTIONS[0]);
        addTargetUrlBtn = view.findViewById(R.id.add_target_url);
        savePolicy = view.findViewById(R.id.save_new_policy);
        targetUrlsContainer = view.findViewById(R.id.target_urls_container);

        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        addTargetUrlBtn.setOnClickListener(this);
        hostsList.setOnClickListener(this);
        protocolsList.setOnClickListener(this);
        days.setOnClickListener(this);
        savePolicy.setOnClickListener(this);

        // Seeds the pickers from the current clock: at 14:30:10 the start picker opens at 14:30
        // and the end picker at 15:30. The time fields stay empty until a time is picked, and
        // validation requires both.
        Calendar calendar = Calendar.getInstance();

        startHours = calendar.get(Calendar.HOUR_OF_DAY);
        startMins = calendar.get(Calendar.MINUTE);
        startSeconds = calendar.get(Calendar.SECOND);

        endHours = calendar.get(Calendar.HOUR_OF_DAY) + 1;
        endMins = calendar.get(Calendar.MINUTE);
        endSeconds = calendar.get(Calendar.SECOND);

        // A static flag on PoliciesFragment decides whether the form starts with one empty URL
        // row; setPolicyData adds one more row per stored URL.
        if (PoliciesFragment.isCreatePolicy)
        {
            addFieldForTargetURL();
        }

        // Fetches connected hosts right away so the host chooser has data by the time it is
        // opened; the reply arrives through connectedHostsListener.
        Api.getContactedHosts(getActivity(), getRequestparams(), connectedHostsListener);

        // Must run last, after every view is bound, because it writes into the fields and paints
        // the day buttons.
        setPolicyData();
    }

    private void setPolicyData()
    {
        if (policyUpdate == null) return;
        title.setText(policyUpdate.getTitle());
        startTime.setText(policyUpdate.getStartTime());
        endTime.setText(policyUpdate.getEndTime());
        // getDays returns one entry per day in Monday-first order, with 1 for a selected day.
        // Those days are marked in mSelectedWeekDays, which both the days dialog and the request
        // read.
        int[] days = DmoatUtils.getDays(policyUpdate.realmGet$days());
        for (int i = 0; i < days.length; i++)
        {
            if (days[i] == 1)
                mSelectedWeekDays[i] = true;
        }
        this.days.setText(DmoatUtils.getSelectedWeekDays(days));
        // Paints the buttons and sets their counters to 2 without setting the isMonday-style
        // flags. The days are already in mSelectedWeekDays, so validation still sees them.
        setSelectedDays(days);
        // Each stored protocol adds one to the count whether or not its name matches a key.
        // Matching ignores case, and mSelectedProtocols must be at least as long as
        // PROTOCOLS_KEYS.
        selectedProtocolsCount = 0;
        for (int j = 0; j < policyUpdate.getProtocols().size(); j++) {
            for (int i = 0; i<DmoatUtils.PROTOCOLS_KEYS.length;i++){
                if (policyUpdate.getProtocols().get(j).realmGet$name().equalsIgnoreCase(DmoatUtils.PROTOCOLS_KEYS[i])){
                    mSelectedProtocols[i] = true;
                }
            }
            selectedProtocolsCount++;
        }
        protocolsList.setText(DmoatUtils.getProtocols(policyUpdate));
        // Adds one empty row per stored URL. setTargetUrls then fills row i from urls.get(i), so
        // there must be no more rows than URLs.
        for (TargetUrl url : policyUpdate.getTargetUrls())
        {
            addFieldForTargetURL();
        }
        setTargetUrls(policyUpdate.getTargetUrls());
        selectedHosts.clear();
        // Stored hosts become DMoatAlert objects carrying only id and name, the form that the
        // hosts dialog and the request use.
        for (DmoatHost host : policyUpdate.realmGet$hosts()) {
            DMoatAlert hostAlert = new DMoatAlert();
            hostAlert.realmSet$hostId(host.realmGet$hostId());
            hostAlert.realmSet$hostname(host.realmGet$hostName());
            selectedHosts.add(hostAlert);
        }
        // With stored hosts, the field lists their ids and the type switches to the second option,
        // so reopening the chooser preselects position 1.
        if (!selectedHosts.isEmpty()) {
            setHostText();
            selectedHostTypeIndex = 1;
        }
    }

    /**
     * A new policy is sent with id 0, and an update reuses the stored id. Times are sent as the
     * time fields show them; the pickers write "hours:minutes" with no zero padding, so 09:05 is "9:5".
     */
    private void createNewPolicy()
    {
        DmoatPolicy.DMoatPolicyBuilder policyBuilder = new DmoatPolicy.DMoatPolicyBuilder()
                .setTitle(title.getText().toString());
        policyBuilder
                .setPolicyId(policyUpdate != null ? policyUpdate.realmGet$id() : 0)
                .setStartTime(startTime.getText().toString())
                .setEndTime(endTime.getText().toString())
                .addTargetUrls(getTargetUrls())
                .addWeekDays(getDaysWeighty())
                .addHosts(geSelectedtHosts())
                .addProtocols(getSelectedProtocols());

        DmoatPolicy policy = policyBuilder.getPolicy();

        makePolicyRequest(policy);

        if (policy == null)
        {
            MyToast.showMessage(getActivity(), "Error! Please try again");
            return;
        }
    }
    /**
     * Returns the live list, not a copy, so the builder sees the current selection.
     */
    private ArrayList<DMoatAlert> geSelectedtHosts() {
        return selectedHosts;
    }

    private void makePolicyRequest(DmoatPolicy policy)
    {
        // Kept so createPolicyListener can store exactly what was sent.
        policyCreated = policy;
        JSONObject mainObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try
        {
            // The same five credential fields as getRequestparams. A JSONException from any put
            // skips everything after it, including the send.
            mainObject.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            mainObject.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            mainObject.put("request_id", Aegis.getNewRequestId());
            mainObject.put("app_id", pref.getString("app_id", ""));
            mainObject.put("token", UserManager.getInstance().getLoggedInUser().token);

            // For example, a new policy for Monday and Friday is sent with type "create", id 0 and
            // days 64 + 4 = 68.
            dataObject.put("type", ispolicyUpdate ? "update" : "create");
            dataObject.put("id", policy.getId());
            dataObject.put("title", policy.getTitle());
            dataObject.put("s_time", policy.getStartTime());
            dataObject.put("e_time", policy.getEndTime());
            // Recomputed from mSelectedWeekDays rather than read from policy. It matches the built
            // policy because nothing changes the array between building and sending.
            dataObject.put("days", getDaysWeighty());
            dataObject.put("protocols", getRequestProtocls(policy));
            dataObject.put("targets", getTargetUrls(policy));
            dataObject.put("hosts_list", getConnectedHosts(policy));

            mainObject.put("data", dataObject);
            // Sends only while the device is marked online. The save button stays disabled until
            // createPolicyListener reports a failure, so repeated taps cannot send duplicates.
            if (DMoatAlert.isDmoatOnline) {
                Api.createPolicy(getActivity(), mainObject, createPolicyListener);
                savePolicy.setEnabled(false);
            }
            else {
                // When offline, nothing is sent, the spinner opened by the save tap is closed and
                // the save button stays enabled.
                showProgressDialog(false);
                MyToast.showMessage(getContext(),getResources().getString(R.string.dmoat_offline));
            }
            // Recorded even when the request was not sent.
            last_policy_request_id = mainObject.optInt("request_id");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private JSONArray getTargetUrls(DmoatPolicy policy)
    {
        // Collects the policy's URL strings in order as a JSON array.
        JSONArray targets = new JSONArray();
        for (int i = 0; i < policy.getTargetUrls().size(); i++)
        {
            targets.put(policy.getTargetUrls().get(i).getUrl());
        }
        return targets;
    }

    private JSONArray getRequestProtocls(DmoatPolicy policy)
    {
        // Collects the policy's protocol names in order as a JSON array.
        JSONArray protocols = new JSONArray();
        for (int i = 0; i < policy.getProtocols().size(); i++)
        {
            protocols.put(policy.getProtocols().get(i).getName());
        }
        return protocols;
    }

    private JSONArray getConnectedHosts(DmoatPolicy policy)
    {
        // Sends host ids only, in the order selectedHosts held them; an empty array when the host
        // type is "All".
        JSONArray hostIds = new JSONArray();
        for (int i = 0; i < policy.getHosts().size(); i++)
        {
            hostIds.put(policy.getHosts().get(i).getHostId());
        }
        return hostIds;
    }

    private ArrayList<Integer> getWeekDays()
    {
        ArrayList<Integer> weekDays = new ArrayList<>();
        for (int i = 0; i < mSelectedWeekDays.length; i++)
        {
            if (mSelectedWeekDays[i]) weekDays.add(i);
        }
        return weekDays;
    }

    private ArrayList<Protocol> getSelectedProtocols()
    {
        // Built from the shared static list, not from mSelectedProtocols; each entry becomes a
        // Protocol named by its key.
        ArrayList<Protocol> protocols = new ArrayList<>();
        for (int i=0;i<listOfSelectedProtocols.size();i++) {
            Protocol protocol = new Protocol();
            protocol.setName(listOfSelectedProtocols.get(i).getProtocolKey());
            protocols.add(protocol);
        }
        return protocols;
    }

    private int getDaysWeighty()
    {
        // Adds the weight of each selected day: Monday, Wednesday and Sunday give 64 + 16 + 1 =
        // 81, all seven give 127 and none gives 0. Button taps count only after getSelectedDaysNew
        // has run, which validateFields does before createNewPolicy.
        int weight = 0;
        for (int i = 0; i < mSelectedWeekDays.length; i++)
        {
            if (mSelectedWeekDays[i]) weight += WEEK_DAYS_WEIGHTS[i];
        }
        return weight;
    }

    private ArrayList<String> setTargetUrls(RealmList<TargetUrl> urls)
    {
        ArrayList<String> targetUrls = new ArrayList<>();
        // Fills row i of the container with urls.get(i), walking the rows rather than the URLs.
        for (int i = 0; i < targetUrlsContainer.getChildCount(); i++)
        {
            View v = targetUrlsContainer.getChildAt(i);
            EditText targetUrl = v.findViewById(R.id.target_url);
            targetUrl.setText(urls.get(i).getUrl());
        }
        return targetUrls;
    }

    private ArrayList<String> getTargetUrls()
    {
        // Reads every row. Rows without a target_url field or with empty text are skipped, so a
        // blank row adds nothing.
        ArrayList<String> targetUrls = new ArrayList<>();
        for (int i = 0; i < targetUrlsContainer.getChildCount(); i++)
        {
            View v = targetUrlsContainer.getChildAt(i);
            EditText targetUrl = v.findViewById(R.id.target_url);
            if (targetUrl != null && targetUrl.getText().toString().length() > 0)
                targetUrls.add(targetUrl.getText().toString());
        }
        return targetUrls;
    }

    @Override
    public void onClick(View view)
    {
        // One listener serves every clickable view on the form, including each row's delete icon;
        // the branch is picked by view id.
        if (view.getId() == R.id.policy_start_time)
        {
            // The final true turns on 24-hour mode, so hourOfDay runs from 0 to 23. The picker
            // opens at the last chosen start time.
            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int seconds) {
                            startHours = hourOfDay;
                            startMins = minute;
                            startSeconds = seconds;
                            // Only hours and minutes reach the text that is sent; the seconds are
                            // kept just to reopen the picker.
                            startTime.setText(startHours + ":" + startMins);
                        }
                    },
                    startHours,
                    startMins,
                    startSeconds,
                    true
            );
            tpd.show(getActivity().getSupportFragmentManager(), "StartDateTimePicker");
        }
        else if (view.getId() == R.id.policy_end_time)
        {
            // Works the same way as the start picker, but for the end fields.
            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int seconds) {
                            endHours = hourOfDay;
                            endMins = minute;
                            endSeconds = seconds;
                            endTime.setText(endHours + ":" + endMins);
                        }
                    },
                    endHours,
                    endMins,
                    endSeconds,
                    true
            );
            tpd.show(getActivity().getSupportFragmentManager(), "EndtDateTimePicker");
        }
        else if (view.getId() == R.id.days_of_policy)
        {
            showWeekDaysPicker();
        }
        else if (view.getId() == R.id.add_target_url)
        {
            addFieldForTargetURL();
        }
        else if(view.getId() == R.id.hosts_list)
        {
            showHostsTypeSelectionDialog();
        }
        else if (view.getId() == R.id.protocols_list)
        {
            showNewProtocolsDialog();
        }
        else if (view.getId() == R.id.icon_delete_target_url)
        {
            // addFieldForTargetURL tags each delete icon with its own row, so this removes just
            // that row.
            View v = (View) view.getTag();
            targetUrlsContainer.removeView(v);
        }
        else if (view.getId() == R.id.save_new_policy)
        {
            // Shown on every tap, before validation.
            MyToast.showMessage(getContext(),"create policy");
            if (validateFields())
            {
                // Opened before the policy is built. It is closed by createPolicyListener or by
                // the offline branch of makePolicyRequest.
                showProgressDialog(true);
                createNewPolicy();
            }
        }else if (view.getId() == R.id.btnMondayCP){
            // Turning a day on only sets isMonday; the array entry is set later by
            // getSelectedDaysNew. Turning it off clears both, so this also drops a Monday that was
            // ticked in the dialog or loaded from storage.
            if (mondayClicks == 1)
            {
                btnMon.setBackground(getContext().getResources().getDrawable(R.drawable.day_selected));
                isMonday =true;
                mondayClicks++;
            }
            else
            {
                btnMon.setBackground(getContext().getResources().getDrawable(R.drawable.policy_days_border));
                isMonday = false;
                mSelectedWeekDays[0] = false;
                mondayClicks = 1;
            }
        }
        else if (view.getId() == R.id.btnTuesdayCP){
            // Works like the Monday branch, for array index 1.
            if (tuesdayClicks == 1)
            {
                btnTue.setBackground(getContext().getResources().getDrawable(R.drawable.day_selected));
                isTuesday =true;
                tuesdayClicks++;
            }
            else
            {
                btnTue.setBackground(getContext().getResources().getDrawable(R.drawable.policy_days_border));
                isTuesday = false;
                mSelectedWeekDays[1] = false;
                tuesdayClicks = 1;
            }
        }
        else if (view.getId() == R.id.btnWednesdayCP){
            // Works like the Monday branch, for array index 2.
            if (wednesdayClicks == 1)
            {
                btnWed.setBackground(getContext().getResources().getDrawable(R.drawable.day_selected));
                isWedneday =true;
                wednesdayClicks++;
            }
            else
            {
                btnWed.setBackground(getContext().getResources().getDrawable(R.drawable.policy_days_border));
                isWedneday = false;
                mSelectedWeekDays[2] = false;
                wednesdayClicks = 1;
            }
        }
        else if (view.getId() == R.id.btnThursdayCP){
            // Works like the Monday branch, for array index 3.
            if (thursdayClicks == 1)
            {
                btnThu.setBackground(getContext().getResources().getDrawable(R.drawable.day_selected));
                isThursday =true;
                thursdayClicks++;
            }
            else
            {
                btnThu.setBackground(getContext().getResources().getDrawable(R.drawable.policy_days_border));
                isThursday = false;
                mSelectedWeekDays[3] = false;
                thursdayClicks = 1;
            }
        }
        else if (view.getId() == R.id.btnFridayCP){
            // Works like the Monday branch, for array index 4.
            if (fridayClicks == 1)
            {
                btnFri.setBackground(getContext().getResources().getDrawable(R.drawable.day_selected));
                isFriday =true;
                fridayClicks++;
            }
            else
            {
                btnFri.setBackground(getContext().getResources().getDrawable(R.drawable.policy_days_border));
                isFriday = false;
                mSelectedWeekDays[4] = false;
                fridayClicks = 1;
            }
        }
        else if (view.getId() == R.id.btnSaturdayCP){
            // Works like the Monday branch, for array index 5.
            if (saturdayClicks == 1)
            {
                btnSat.setBackground(getContext().getResources().getDrawable(R.drawable.day_selected));
                isSaturday =true;
                saturdayClicks++;
            }
            else
            {
                btnSat.setBackground(getContext().getResources().getDrawable(R.drawable.policy_days_border));
                isSaturday = false;
                mSelectedWeekDays[5] = false;
                saturdayClicks = 1;
            }
        }
        else if (view.getId() == R.id.btnSundayCP){
            // Works like the Monday branch, for array index 6.
            if (sundayClicks == 1)
            {
                btnSun.setBackground(getContext().getResources().getDrawable(R.drawable.day_selected));
                isSunday =true;
                sundayClicks++;
            }
            else
            {
                btnSun.setBackground(getContext().getResources().getDrawable(R.drawable.policy_days_border));
                isSunday = false;
                mSelectedWeekDays[6] = false;
                sundayClicks = 1;
            }
        }
    }



    private boolean validateFields()
    {
        // Stops at the first missing title, time or day and marks only that field; each field that
        // passes has its old error cleared.
        String policyTitle = title.getText().toString();
        String startTimeHere = startTime.getText().toString();
        String endTimeHere = endTime.getText().toString();
        if (policyTitle.length() == 0)
        {
            title.setError("Title is required");
            return false;
        }
        title.setError(null);
        if (startTimeHere.length() == 0)
        {
            startTime.setError("Start time is required");
            return false;
        }
        startTime.setError(null);
        if (endTimeHere.length() == 0)
        {
            endTime.setError("End time is required");
            return false;
        }
        endTime.setError(null);
        // This call also merges the day-button flags into mSelectedWeekDays, which the request
        // depends on.
        if (!areWeekDaysSelected())
        {
            days.setError("Please select week days");
            return false;
        }
        days.setError(null);

        if (selectedHostTypeIndex == -1){
            MyToast.showMessage(getActivity(),"Please select some host");
        }

        // A false result from GeneralUtils.dateComparison empties the end time, so it must be
        // picked again.
        if (!GeneralUtils.dateComparison(startTimeHere, endTimeHere)){
            endTime.setError("Error");
            endTime.setText("");
            MyToast.showMessage(getActivity(),"End time should come after start time");
            return false;
        }
        endTime.setError(null);

        // Unlike the checks above, every row is tested so each bad URL gets its own error before
        // false is returned. With no rows, URL validation passes.
        if (targetUrlsContainer.getChildCount() > 0)
        {
            boolean isError = false;
            for (int i = 0; i < targetUrlsContainer.getChildCount(); i++)
            {
                View v = targetUrlsContainer.getChildAt(i);
                EditText targetUrl = v.findViewById(R.id.target_url);
                if (!Patterns.WEB_URL.matcher(targetUrl.getText().toString()).matches())
                {
                    targetUrl.setError("Incorrect target url");
                    isError = true;
                }
            }
            return !isError;
        }
        return true;
    }

    private boolean areWeekDaysSelected()
    {
        // Merges first so that days chosen only with the buttons count.
        getSelectedDaysNew();
        for (int i = 0; i < mSelectedWeekDays.length; i++)
        {
            if (mSelectedWeekDays[i]) return true;
        }
        return false;
    }
    /**
     * Copies the day button flags into mSelectedWeekDays. It only ever sets entries to true, so
     * days that were checked in the dialog or loaded from a stored policy stay set; turning a day
     * button off clears its entry in onClick.
     */
    private void getSelectedDaysNew() {
        if (isMonday)
        {
            mSelectedWeekDays[0] = true;
        }
        if (isTuesday)
        {
            mSelectedWeekDays[1] = true;
        }
        if (isWedneday)
        {
            mSelectedWeekDays[2] = true;
        }
        if (isThursday)
        {
            mSelectedWeekDays[3] = true;
        }
        if (isFriday)
        {
            mSelectedWeekDays[4] = true;
        }
        if (isSaturday)
        {
            mSelectedWeekDays[5] = true;
        }
        if (isSunday)
        {
            mSelectedWeekDays[6] = true;
        }
    }

    /**
     * Holds the selected days, Monday first. The week-days dialog uses it as its checked-state
     * array and edits it in place.
     */
    public final boolean[] mSelectedWeekDays = {false, false, false, false, false, false, false};
    /**
     * Matched by index to DmoatUtils.PROTOCOLS_KEYS; setPolicyData marks the stored protocols
     * here.
     */
    public final boolean[] mSelectedProtocols = { false, false, false, false,false, false,
            false, false, false,false, false, false,false, false,false, false, false,false, false, false,false, false, false,
            false, false,false, false, false,false, false, false,false, false, false,false, false, false,
            false, false,false, false, false,false, false, false,false, false, false,false, false, false,
            false, false,false, false, false,false, false, false,false, false, false,false, false, false,
            false, false,false, false, false,false, false, false,false, false, false,false, false, false,
            false, false};

    /**
     * Counts the protocols of a loaded policy.
     */
    int selectedProtocolsCount = 0;

    private void showProtocolsListDialog()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose Protocol");
        builder.setCustomTitle(titleLayout);
        builder.setMultiChoiceItems(DmoatUtils.PROTOCOLS_VALUE, mSelectedProtocols, new DialogInterface.OnMultiChoiceClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int which, boolean isChecked)
            {
                if (isChecked)
                {
                    selectedProtocolsCount++;
                    mSelectedProtocols[which] = true;
                }
                else
                {
                    selectedProtocolsCount--;
                    mSelectedProtocols[which] = false;
                }
            }
        }).setPositiveButton("Select", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                String protocolNames = "";
                int index = 0;
                for (int j = 0; j < mSelectedProtocols.length; j++)
                {
                    if(mSelectedProtocols[j]) {
                        if (index < selectedProtocolsCount - 2) {
                            protocolNames = protocolNames + DmoatUtils.PROTOCOLS.get(DmoatUtils.PROTOCOLS_KEYS[j]) + ", ";
                            index++;
                        } else if (index < selectedProtocolsCount - 1) {
                            protocolNames = protocolNames + DmoatUtils.PROTOCOLS.get(DmoatUtils.PROTOCOLS_KEYS[j]) + " and ";
                            index++;
                        } else {
                            protocolNames = protocolNames + DmoatUtils.PROTOCOLS.get(DmoatUtils.PROTOCOLS_KEYS[j]);
                            index++;
                        }
                    }
                }
                protocolsList.setText(protocolNames);
            }
        }).setNeutralButton("Clear All", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                for (int j = 0; j < mSelectedProtocols.length; j++)
                {
                    for (int w = 0; w <mSelectedProtocols.length; w++)
                    mSelectedProtocols[w] = false;
                    protocolsList.setText("");
                    selectedProtocolsCount = 0;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showNewProtocolsDialog() {
        // Replaces this screen in fragment_container and adds the change to the back stack, so
        // going back returns here.
        PolicyProtocolsFragment policyProtocolsFragment = new PolicyProtocolsFragment();
        FragmentManager fragmentManager =getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, policyProtocolsFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void showWeekDaysPicker()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose week days");
        // Passing mSelectedWeekDays opens the dialog with the current days ticked. The listener
        // writes each tick at once, so ticks stay even if the dialog is closed without Select.
        builder.setMultiChoiceItems(WEEK_DAYS, mSelectedWeekDays, new DialogInterface.OnMultiChoiceClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int which, boolean isChecked)
            {
                if (isChecked)
                {
                    mSelectedWeekDays[which] = true;
                }
                else
                {
                    mSelectedWeekDays[which] = false;
                }
            }
        }).setPositiveButton("Select", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // Joins the names: with three days ticked, the first gets ", ", the second " and "
                // and the last nothing, giving "Monday, Wednesday and Friday". A single day is
                // written alone.
                String selectedDays = "";
                int counter = 0;
                for (int day = 0; day < mSelectedWeekDays.length; day++)
                {
                    if (mSelectedWeekDays[day])
                    {
                        if (counter < getSelectedDaysCount(mSelectedWeekDays) - 2)
                        {
                            selectedDays = selectedDays + WEEK_DAYS[day] + ", ";
                            counter++;
                        }
                        else if (counter < getSelectedDaysCount(mSelectedWeekDays) - 1)
                        {
                            selectedDays = selectedDays + WEEK_DAYS[day] + " and ";
                            counter++;
                        }
                        else
                        {
                            selectedDays = selectedDays + WEEK_DAYS[day];
                            counter++;
                        }
                    }
                }
                days.setText(selectedDays);
            }
        }).setNegativeButton("Clear All", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // Clears every day and the text. Day-button flags and colours are left as they
                // are, so the next getSelectedDaysNew sets those days again.
                for (int j = 0; j < mSelectedWeekDays.length; j++)
                {
                    mSelectedWeekDays[j] = false;
                    days.setText("");
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private int getSelectedDaysCount(boolean[] days)
    {
        // Counts the true entries; used by the join logic to place ", " and " and ".
        int counter = 0;
        for (boolean b : days)
        {
            if (b) counter++;
        }
        return counter;
    }

    private void addFieldForTargetURL()
    {
        // Each row is inflated on its own and then added. Its delete icon is tagged with the row
        // so onClick can find the row from the icon.
        View container = View.inflate(getActivity(), R.layout.target_url_item, null);
        View deleteButton = container.findViewById(R.id.icon_delete_target_url);
        deleteButton.setTag(container);
        deleteButton.setOnClickListener(this);
        targetUrlsContainer.addView(container);
    }

    private void showHostsTypeSelectionDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // With a null item listener, the choice is read from the list only when OK is pressed.
        builder.setTitle("Select host:")
                .setSingleChoiceItems(HOSTS_OPTIONS, selectedHostTypeIndex, null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        // Choosing "All" clears the chosen hosts, so the request sends an empty
                        // hosts_list.
                        if (selectedPosition == 0) {
                            selectedHostTypeIndex = selectedPosition;
                            if (!selectedHosts.isEmpty()) {
                                selectedHosts.clear();
                            }
                        } else {
                            // Before connectedHostsListener has filled the list, OK leaves the
                            // index and text unchanged.
                            if (connectedHosts.size() == 0) return;
                            selectedHostTypeIndex = selectedPosition;
                            showConnectedHostsListDialog();
                        }
                        // For position 1, this text is replaced by the ids from setHostText once
                        // the dialog returns hosts.
                        hostsList.setText(HOSTS_OPTIONS[selectedPosition]);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    final AsyncTaskListener createPolicyListener = new AsyncTaskListener()
    {
        @Override
        public void onComplete(TaskResult result)
        {
            // After a rotation the reply finds this fragment detached; onDestroyView closed the dialog.
            if (!isAdded()) return;
            showProgressDialog(false);
            // Codes 200 and 2 both count as success, as in connectedHostsListener.
            if (result.code == 200 || result.code == 2) {
                // Saves policyCreated, the object that was sent, then shows the policy list.
                DBClient.getInstance().createNewPolicy(policyCreated);
                getHelper().replaceFragment(new PoliciesFragment(), false, true);
            }else {
                // Re-enables the button that makePolicyRequest disabled, so the user can retry.
                savePolicy.setEnabled(true);
                MyToast.showMessage(getActivity(), "Failed. Please try later!");
            }
        }
    };

    final AsyncTaskListener connectedHostsListener = new AsyncTaskListener()
    {
        @Override
        public void onComplete(TaskResult result)
        {
            // Any other code keeps the list from the previous successful reply.
            if (result.code != 200 && result.code != 2) return;
            // The dialog shows each host's name, ip, OS and MAC; the policy keeps its id and name.
            connectedHosts.clear();
            // Reads the static list held by ConnectedDevicesParser rather than anything in result.
            for (ConnectedDeviceList device : ConnectedDevicesParser.listOfConnetcedDevice) {
                DMoatAlert host = new DMoatAlert();
                host.realmSet$hostId(device.getHostId_cd());
                host.realmSet$hostname(device.getHostName_cd());
                host.realmSet$ip(device.getIp_cd());
                host.realmSet$OS(device.getOs_cd());
                host.realmSet$macAddress(device.getMacAddress_cd());
                connectedHosts.add(host);
            }
        }
    };


    @Override
    public void onDestroyView()
    {
        // Closes the spinner so it does not outlive the view.
        showProgressDialog(false);
        super.onDestroyView();
    }

    public void showProgressDialog(boolean progress)
    {
        // One dialog is created on first use and reused. It cannot be cancelled, so it stays until
        // showProgressDialog(false); hiding before it exists does nothing.
        if (progress)
        {
            if (dialog == null)
            {
                dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
                dialog.setCancelable(false);
            }
            dialog.show();
        }
        else if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    private void showConnectedHostsListDialog()
    {
        // Shown through the activity's fragment manager.
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        ConnectHostsCheckboxesDialogFragment dialogFragment = new ConnectHostsCheckboxesDialogFragment();
        dialogFragment.setHostsSelectedListener(hostsSelectedListener);
        // Hands over the live lists, including the current selection.
        dialogFragment.setHostsData(connectedHosts);
        dialogFragment.setSelectedHosts(selectedHosts);
        dialogFragment.show(fm, "connected_hosts");
    }

    public interface OnHostsSelectedListener
    {
        void onHostsSelected(ArrayList<DMoatAlert> hosts);

        void onCancel();
    }

    final OnHostsSelectedListener hostsSelectedListener = new OnHostsSelectedListener()
    {
        @Override
        public void onHostsSelected(ArrayList<DMoatAlert> hosts)
        {
            // Takes the returned list as it is; onCancel leaves the previous selection and text
            // untouched.
            selectedHosts = hosts;
            setHostText();
        }

        @Override
        public void onCancel()
        {
        }
    };

    private void setHostText() {
        String finalResult = "";
        // Lists host ids, not names, separated by ", ": ids 3 and 7 give "3, 7", and an empty list
        // gives empty text.
        for (int i=0;i<selectedHosts.size();i++) {
            if (i == selectedHosts.size() - 1) {
                finalResult+=selectedHosts.get(i).realmGet$hostId();
            }else {
                finalResult+=selectedHosts.get(i).realmGet$hostId()+ ", ";
            }
        }
        hostsList.setText(finalResult);
    }

    private JSONObject getRequestparams()
    {
        // Holds only credentials and a fresh request id. A JSONException stops the filling and
        // returns the partly filled object.
        JSONObject mainObject = new JSONObject();
        try
        {
            mainObject.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            mainObject.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            mainObject.put("request_id", Aegis.getNewRequestId());
            mainObject.put("app_id", pref.getString("app_id", ""));
            mainObject.put("token", UserManager.getInstance().getLoggedInUser().token);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return mainObject;
    }

    /**
     * Only paints the selected days and counts them as tapped on, so the next tap turns them off.
     * Buttons for unselected days keep whatever background they already had.
     */
    private void setSelectedDays(int[] days){
        // Index order matches getDays: 0 is Monday and 6 is Sunday.
        if(days[0]==1){
            btnMon.setBackground(getContext().getResources().getDrawable(R.drawable.day_selected));
            mondayClicks = 2;
        }
        if(days[1]==1){
            btnTue.setBackground(getContext().getResources().getDrawable(R.drawable.day_selected));
            tuesdayClicks = 2;
        }
        if(days[2]==1){
            btnWed.setBackground(getContext().getResources().getDrawable(R.drawable.day_selected));
            wednesdayClicks = 2;
        }
        if(days[3]==1){
            btnThu.setBackground(getContext().getResources().getDrawable(R.drawable.day_selected));
            thursdayClicks = 2;
        }
        if(days[4]==1){
            btnFri.setBackground(getContext().getResources().getDrawable(R.drawable.day_selected));
            fridayClicks = 2;
        }
        if(days[5]==1){
            btnSat.setBackground(getContext().getResources().getDrawable(R.drawable.day_selected));
            saturdayClicks = 2;
        }
        if(days[6]==1){
            btnSun.setBackground(getContext().getResources().getDrawable(R.drawable.day_selected));
            sundayClicks = 2;
        }
    }


}
