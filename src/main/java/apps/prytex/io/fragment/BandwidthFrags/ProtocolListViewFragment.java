/*
 * Shows the 24-hour protocol bandwidth list in a vertical RecyclerView, reading lists that
 * BandwidthParser already holds in static fields. initViews rebuilds a static union of
 * current-hour and 24-hour entries, then binds a BandwidthAdapter over the 24-hour list. A row tap
 * stores its position in BandwidthAdapter's static posClicked and replaces this screen with
 * BandwidthHostDetailsFragment. The result listener either rebinds that same list or shows an
 * alert, and it shares one lazily created progress dialog with showProgressDialog.
 */
package apps.prytex.io.fragment.BandwidthFrags;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.Aegis;
import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.adapter.BandwidthAdapter;
import apps.prytex.io.fragment.BaseFragment;
import apps.prytex.io.model.BandWidth;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.parser.BandwidthParser;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolListViewFragment extends BaseFragment {
    /**
     * A static field that all instances share; it is separate from the field of the same name in
     * ProtocolListCurrentDataFragment. The entries are ordered current-hour first, then 24-hour,
     * with no deduplication. For example, 2 plus 4 entries gives a list of 6.
     */
    public static final ArrayList<BandWidth> listOfAllBandwidthDevicesUnion = new ArrayList<>();
    private ProgressDialog dialog;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // Casting to Activity requires an Activity host. The screen name tags this as the 24-hour
        // tab.
        mFirebaseAnalytics.setCurrentScreen((Activity) getContext(), "network_usage_24hour_list", null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_protocol_list_view;
    }

    @Override
    public String getTitle() {
        return "Network Usage";
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        // The stored preferences are read later for app_id in getBandwidthParams.
        pref = getContext().getSharedPreferences("AegisPref", Context.MODE_PRIVATE);
        DashBoardActivity.isOnDashboardScreen = false;
        DashBoardActivity.imgInfoBtn.setVisibility(View.VISIBLE);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Clearing before adding keeps repeated initViews calls from doubling the entries.
        listOfAllBandwidthDevicesUnion.clear();
        listOfAllBandwidthDevicesUnion.addAll(BandwidthParser.listOfProtocolDevicesCurrentHour);
        listOfAllBandwidthDevicesUnion.addAll(BandwidthParser.listOfProtocolDevices);
        // specify an adapter
        mAdapter = new BandwidthAdapter(getContext(), BandwidthParser.listOfProtocolDevices, mSelectedListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Fills the request JSON with app_id, using "" if it is unset, a new request id, and the
     * logged-in user's credentials. On JSONException the error is printed and the keys added so
     * far are returned.
     */
    private JSONObject getBandwidthParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_id", pref.getString("app_id", ""));
            jsonObject.put("request_id", Aegis.getNewRequestId());
            jsonObject.put("token", UserManager.getInstance().getLoggedInUser().token);
            jsonObject.put("postkey", UserManager.getInstance().getLoggedInUser().postKey);
            jsonObject.put("namespace", UserManager.getInstance().getLoggedInUser().nameSpace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    final BandwidthAdapter.OnAlertSelectedListener mSelectedListener = new BandwidthAdapter.OnAlertSelectedListener() {
        @Override
        public void onAlertSelected(BandWidth bandwidth, int position) {
            // No argument is passed to the details fragment, so the selected index travels only
            // through this static field.
            BandwidthAdapter.posClicked = position;
            BandwidthHostDetailsFragment fragment =  new BandwidthHostDetailsFragment();
            getHelper().replaceFragment(fragment, false, true);
        }
    };

    AsyncTaskListener listener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult taskResult) {
            // Skip when the fragment is no longer attached, resources are unavailable then
            if(!isAdded()){
                return;
            }
            showProgressDialog(false);
            // Code 200 rebinds to the same 24-hour list when it has entries. When it has none, the
            // no_bandwidth string is shown.
            if (taskResult.code == 200) {
                if (BandwidthParser.listOfProtocolDevices.size() > 0) {
                    mAdapter = new BandwidthAdapter(getContext(), BandwidthParser.listOfProtocolDevices, mSelectedListener);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    DashBoardActivity.showAlertMsgDialog(getContext(), getResources().getString(R.string.no_bandwidth));
                }
            } else if (taskResult.code == 503) {
                DashBoardActivity.showAlertMsgDialog(getContext(), taskResult.message);
            } else if (taskResult.code == 409) {
                DashBoardActivity.showAlertMsgDialog(getContext(), taskResult.message);
            } else {
                // For every other code, an empty message is replaced by the generic error string.
                // A null message would throw here.
                if (taskResult.message.equalsIgnoreCase("")) {
                    DashBoardActivity.showAlertMsgDialog(getContext(), getResources().getString(R.string.error_message_generic));
                } else {
                    DashBoardActivity.showAlertMsgDialog(getContext(), taskResult.message);
                }
            }
        }
    };



    /**
     * One non-cancellable dialog is built on the first show and reused afterwards. Passing false
     * dismisses it but keeps the instance, and does nothing if no dialog exists yet.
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

    private void refreshContent() {
    }

}
