package apps.prytex.io.fragment.CnctdDevicesTabBars;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.adapter.OpenPortsAdapter;
import apps.prytex.io.fragment.BaseFragment;
import apps.prytex.io.model.ActivePortsModel;

import java.util.ArrayList;

/**
 * Risk profile tab 1: the open ports (number and service) of the picked device.
 */
public class OpenPortsFragment extends BaseFragment {

    /** Set by ConnectedDeviceActivity before it opens RiskProfileMainFragment. */
    public static ArrayList<ActivePortsModel> listOfActivePorts = new ArrayList<>();
    /** Row of the picked device in the (possibly filtered) device list. */
    public static int HostSelectedPosition;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_risk_profile_list;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new OpenPortsAdapter(getContext(), listOfActivePorts));
    }
}
