/*
 * Lists the devices on the network and opens a per-device risk profile when one is picked.
 * BaseActivity.onCreate runs setContentView and then initViews, so views are bound and the first
 * host request is sent before this class's own onCreate body runs. The shared AsyncTaskListener
 * handles both the first load and swipe-to-refresh; it reads its results from static
 * ConnectedDevicesParser fields and not from the TaskResult. Only a successful, non-empty result
 * creates the adapter, which the search box then filters. Picking a host parses its JSON into two
 * lists, passes them through static fragment fields and then swaps in the risk profile fragment.
 */
package apps.prytex.io.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.adapter.ConnectedHostsAdapter;
import apps.prytex.io.fragment.CnctdDevicesTabBars.DefaultPwdsFragment;
import apps.prytex.io.fragment.CnctdDevicesTabBars.OpenPortsFragment;
import apps.prytex.io.fragment.CnctdDevicesTabBars.RiskProfileMainFragment;
import apps.prytex.io.model.ActivePortsModel;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.parser.ConnectedDevicesParser;
import apps.prytex.io.util.DeviceUtils;
import apps.prytex.io.util.GeneralUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* Shows the connected devices */
public class ConnectedDeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public and static, so it is shared by every instance; it is set again on each initViews and
     * passed to each new adapter.
     */
    public static String DEVICE_IP = null;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    ConnectedHostsAdapter mAdapter;
    SearchView searchViewConnectedDevice;
    ImageView backimage;
    private SharedPreferences pref;
    /**
     * Read once in initViews and handed to the adapter; getRequestparams reads the preference
     * again on each call.
     */
    private String appId = "";
    ImageView imgInfoBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The whole view setup happens inside this call, through BaseActivity's initViews hook, so
        // the analytics lines below run after the first request has been sent.
        super.onCreate(savedInstanceState);
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "connected_devices", null /* class override */);

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        pref = this.getSharedPreferences("MyPref", MODE_PRIVATE);
        appId = pref.getString("app_id", "");
        // Shared dashboard state is changed through static members: every bottom-nav label is set
        // to its unselected color and the dashboard flag is cleared while this screen is showing.
        DashBoardActivity.setBottomNavTextColors(this,false,false,false,false);
        DashBoardActivity.isOnDashboardScreen = false;
        DEVICE_IP = DeviceUtils.getIPAddress(true);
        mSwipeRefreshLayout = findViewById(R.id.cnctdhosts_swipe_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        searchViewConnectedDevice = findViewById(R.id.searchView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DashBoardActivity.imgInfoBtn.setVisibility(View.VISIBLE);
        // The list stays hidden until the listener gets a successful, non-empty result, so stale
        // or empty rows are never shown.
        mRecyclerView.setVisibility(View.GONE);
        // The progress dialog is shown only when a request is actually sent; when offline, only
        // the alert appears and no request goes out.
        if (GeneralUtils.isConnected(ConnectedDeviceActivity.this)) {
            showProgressDialog(true);
            Api.getContactedHosts(this, getRequestparams(), listener);
        } else {
            DashBoardActivity.showAlertMsgDialog(ConnectedDeviceActivity.this, ConnectedDeviceActivity.this.getResources().getString(R.string.internet_connection));
        }
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRecyclerView.setVisibility(View.GONE);
                // The list stays hidden until the same listener used for the first load shows it
                // again.
                refreshContent();
            }
        });

        backimage = findViewById(R.id.img_back);
        // The back image is hidden and disabled, so in practice the back key reaches onBackPressed
        // instead.
        backimage.setVisibility(View.GONE);
        backimage.setEnabled(false);
        backimage.setOnClickListener(this);
        imgInfoBtn = findViewById(R.id.img_info);
        imgInfoBtn.setOnClickListener(this);
        searchViewConnectedDevices();
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Wires the search view so that a submit clears focus, losing focus clicks the close button,
     * and the close button collapses the view; a submit therefore also collapses the search.
     */
    private void searchViewConnectedDevices() {
        final View closeButton = searchViewConnectedDevice.findViewById(R.id.search_close_btn);
        EditText searchEditText = searchViewConnectedDevice.findViewById(R.id.search_src_text);
        searchEditText.setHint("Search...");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchViewConnectedDevice.onActionViewCollapsed();
            }
        });
        searchViewConnectedDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchViewConnectedDevice.onActionViewExpanded();
            }
        });
        searchViewConnectedDevice.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeButton.performClick();
                }
            }
        });
        searchViewConnectedDevice.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchViewConnectedDevice.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter only exists once the device list has loaded
                if (mAdapter != null) {
                    // Filtering runs on every keystroke; returning false lets the SearchView keep
                    // its default handling.
                    mAdapter.getFilter().filter(newText);
                }
                return false;
            }
        });
    }


    /**
     * Builds the body shared by the first load and each refresh, with a new request id every time.
     * A missing app_id is sent as an empty string. If a put throws, the error is logged and the
     * partly filled object is still returned.
     */
    private JSONObject getRequestparams(){
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            requestObj.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            requestObj.put("request_id", Aegis.getNewRequestId());
            requestObj.put("app_id", pref.getString("app_id", ""));
            requestObj.put("token",UserManager.getInstance().getLoggedInUser().token);

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObj;
    }

    private void refreshContent() {
        Api.getContactedHosts(this, getRequestparams(),listener);
        // The spinner is turned off right after the request is sent, not when it finishes, and no
        // progress dialog is shown during a refresh.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Runs when a host row is picked. Every entry of the two JSON arrays is parsed in its own try
     * block, so an entry missing a key is skipped without dropping the rest. For example, three
     * password entries where the second has no "productname" give a list of two.
     */
    private final ConnectedHostsAdapter.OnAlertSelectedListener mAlertSelectedListener = (host, position, isDialog, isViewTimeLine) -> {


            JSONArray jsonArrayDefaultPasswords = host.jsonArrayDefaultPasswords;
            ArrayList<ActivePortsModel> listOfDefaultPasswords = new ArrayList<>();
            for (int j = 0; j < jsonArrayDefaultPasswords.length(); j++) {
                try {
                    JSONObject jsonObject = jsonArrayDefaultPasswords.getJSONObject(j);
                    String username = jsonObject.getString("username");
                    String password = jsonObject.getString("password");
                    String modelname = jsonObject.getString("productname");
                    ActivePortsModel activePortsModel = new ActivePortsModel();
                    activePortsModel.setUserName(username);
                    activePortsModel.setModelName(modelname);
                    activePortsModel.setDefaultPwd(password);
                    listOfDefaultPasswords.add(activePortsModel);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            JSONArray jsonArrayPorts = host.jsonArrayPorts;
            ArrayList<ActivePortsModel> listOfPorts = new ArrayList<>();
            for(int k = 0 ; k < jsonArrayPorts.length() ; k++){
                try {
                    JSONObject jsonObject = jsonArrayPorts.getJSONObject(k);
                    String port = jsonObject.getString("port");
                    String portName = jsonObject.getString("service_name");
                    ActivePortsModel activePortsModel = new ActivePortsModel();
                    activePortsModel.setPortNumber(port);
                    activePortsModel.setPortName(portName);
                    listOfPorts.add(activePortsModel);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The lists and the row position go into static fields before the transaction, so the
            // tab fragments can read them once they are created.
            RiskProfileMainFragment fragment = new RiskProfileMainFragment();
            DefaultPwdsFragment.listOfDefaultDevices = listOfDefaultPasswords;
            DefaultPwdsFragment.HostSelectedPosition = position;
            OpenPortsFragment.listOfActivePorts = listOfPorts;
            OpenPortsFragment.HostSelectedPosition = position;
            // Puts the fragment in R.id.fragment_container, adds the change to the back stack and
            // pushes the fragment onto BaseActivity's stack, so back returns to the list.
            replaceFragment(fragment, false,true);

    };


    private final AsyncTaskListener listener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult taskResult) {
            // The dialog is dismissed first, so it closes on every result code. After a refresh no
            // dialog is showing, and this call has no effect.
            showProgressDialog(false);
            // A code of 200 or 2 counts as success. Even then, the list is shown only when the
            // parser's flag is set and its list has at least one device; otherwise the no-devices
            // alert appears.
            if (taskResult.code == 200 || taskResult.code == 2) {
                if (ConnectedDevicesParser.isDevicesListReceived) {
                    if (ConnectedDevicesParser.listOfConnetcedDevice.size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is built on every success, so any search text typed before
                        // a refresh no longer filters the new list.
                        mAdapter = new ConnectedHostsAdapter(ConnectedDeviceActivity.this, ConnectedDevicesParser.listOfConnetcedDevice, new ArrayList<DMoatAlert>(), mAlertSelectedListener, appId, DEVICE_IP);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        DashBoardActivity.showAlertMsgDialog(ConnectedDeviceActivity.this, ConnectedDeviceActivity.this.getResources().getString(R.string.no_connected_devices));
                    }
                } else {
                    DashBoardActivity.showAlertMsgDialog(ConnectedDeviceActivity.this, ConnectedDeviceActivity.this.getResources().getString(R.string.no_connected_devices));
                }
            } else if (taskResult.code == 503) {
                DashBoardActivity.showAlertMsgDialog(ConnectedDeviceActivity.this, taskResult.message);

            } else if (taskResult.code == 409) {
                DashBoardActivity.showAlertMsgDialog(ConnectedDeviceActivity.this, taskResult.message);

            } else {
                DashBoardActivity.showAlertMsgDialog(ConnectedDeviceActivity.this, ConnectedDeviceActivity.this.getResources().getString(R.string.no_connected_devices));

            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == backimage.getId()) {
            onBackPressed();
        } else if (view.getId() == imgInfoBtn.getId()) {
            // The info text depends on which fragment is now in the container: the risk profile
            // gets the default-password help and anything else gets the connected-devices help.
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (currentFragment instanceof RiskProfileMainFragment) {
                screenInfoDialog(getResources().getString(R.string.default_passwords_screen_txt));
            } else {
                screenInfoDialog(ConnectedDeviceActivity.this.getResources().getString(R.string.connectedDevices_screen_txt));

            }
        }

    }

    @Override
    public void onBackPressed() {
        // Through BaseActivity, this pops the whole fragment back stack when it has entries; with
        // none, it starts the dashboard and finishes this screen.
        backButoonPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.connected_fragment;
    }
}
