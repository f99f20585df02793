/*
 * Shows sensor readings in two tabs, current and 24-hour, and lets the user ask the server to
 * initialize the sensors. initViews builds the tabs, hands them to a PagerAdapter over the child
 * fragment manager, and keeps tab selection and the pager in step. The initialize button checks
 * UserManager's pause status, then asks for confirmation and checks connectivity, shows a blocking
 * progress dialog and sends the request built by getInitSensorParams. initSensorListener closes
 * the dialog and reports either success or a generic error.
 */
package apps.prytex.io.fragment.SensorTabBars;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.fragment.BaseFragment;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.Api;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.util.GeneralUtils;
import apps.prytex.io.util.MyToast;
import apps.prytex.io.util.SPManager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorMainFragment extends BaseFragment {

    private Button initSensors;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Kept in a field because getInitSensorParams reads app_id from these preferences each
        // time the button is pressed.
        pref = getContext().getSharedPreferences("AegisPref", Context.MODE_PRIVATE);
        DashBoardActivity.setBottomNavTextColors(getContext(), false, false, false, false);


        final TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        initSensors = view.findViewById(R.id.btnInitSensors);
        tabLayout.addTab(tabLayout.newTab().setText(("Current Data")));
        tabLayout.addTab(tabLayout.newTab().setText(("24 hour Data")));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        DashBoardActivity.imgInfoBtn.setVisibility(View.VISIBLE);

        final ViewPager viewPager = view.findViewById(R.id.pager);
        // The adapter is given the tab count, two here, so its pages line up one to one with the
        // tabs added above.
        final PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount(), getContext());
        viewPager.setAdapter(adapter);
        // Swipes move the tab indicator here, while the tab listener below moves the pager on
        // taps; both are needed to keep the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Position 0 is the Current Data tab and stores true through
                // SPManager.setTermsServicesStatus; any other position, here only the 24 hour tab,
                // stores false, so the stored flag follows the last chosen tab.
                if (tab.getPosition() == 0) {
                    SPManager.setTermsServicesStatus(getContext(), true);
                    Log.d("Tab", "15values TAB selsected");
                } else {
                    SPManager.setTermsServicesStatus(getContext(), false);
                    Log.d("Tab", "24 hour TAB selsected");

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        initSensors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request is only offered when checkPauseInternetTimeStatus returns true;
                // otherwise the paused-internet toast is shown and nothing is sent.
                if (UserManager.checkPauseInternetTimeStatus()){

                    new AlertDialog.Builder(getContext())
                            .setTitle("prytex")
                            .setMessage(getResources().getString(R.string.initialize_sensor))
                            .setPositiveButton("Initialize", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Connectivity is checked after the user confirms, so the
                                    // progress dialog only appears when a request is really sent.
                                    if (GeneralUtils.isConnected(getContext())) {
                                        showProgressDialog(true);
                                        // The reply arrives in initSensorListener, which is what
                                        // dismisses the dialog shown just before.
                                        Api.initSensorRequest(getContext(), getInitSensorParams(), initSensorListener);
                                    }else {
                                        DashBoardActivity.showAlertMsgDialog(getContext(), getResources().getString(R.string.internet_connection));
                                    }
                                }
                            }).setNegativeButton("cancel",null).show();
                }else {
                    MyToast.showMessage(getContext(),getResources().getString(R.string.paused_internet_msg));
                }
            }
        });
    }

    /**
     * Created lazily by showProgressDialog and reused on later requests.
     */
    private ProgressDialog dialog;

    private final AsyncTaskListener initSensorListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            // A reply that comes after the screen was left is dropped: there is no context then.
            if (!isAdded()) return;
            showProgressDialog(false);
            // Codes 2 and 200 both count as success; any other code, for example 500, shows the
            // generic error.
            if (result.code == 2 || result.code == 200) {
                DashBoardActivity.showAlertMsgDialog(getContext(), "Sensors Initialized.");

            } else {
                DashBoardActivity.showAlertMsgDialog(getContext(), getResources().getString(R.string.error_message_generic));
            }
        }
    };




    /**
     * Builds the request body: the logged-in user's namespace, postkey and token, a fresh request
     * id and the stored app_id at top level, plus a nested data object naming the
     * initialize_sensor resource with a get request.
     */
    private JSONObject getInitSensorParams() {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            json.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
            json.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            json.put("request_id", Aegis.getNewRequestId());
            json.put("app_id", pref.getString("app_id", ""));
            json.put("token", UserManager.getInstance().getLoggedInUser().token);

            data.put("resource", "initialize_sensor");
            data.put("request", "get");

            json.put("data", data);
            // Only the request part is logged, never the credentials.
            Log.d("initSensorParams", String.valueOf(data));
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned and sent.
            e.printStackTrace();
        }
        return json;
    }

    public void showProgressDialog(boolean show) {
        if (show) {
            // The dialog is built once and made non-cancelable so it stays up until the reply;
            // later calls only show it again. Passing false before any dialog exists does nothing.
            if (dialog == null) {
                dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
                dialog.setCancelable(false);
            }
            dialog.show();
        } else if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sensor_main;
    }

    @Override
    public String getTitle() {
        return "Sensor Data";
    }
}
