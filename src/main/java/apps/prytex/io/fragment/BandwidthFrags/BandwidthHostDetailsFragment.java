package apps.prytex.io.fragment.BandwidthFrags;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.adapter.BandwidthAdapter;
import apps.prytex.io.adapter.ProtocolDetailAdapter;
import apps.prytex.io.fragment.BaseFragment;
import apps.prytex.io.model.BandWidth;
import apps.prytex.io.parser.BandwidthParser;

import java.util.ArrayList;

/**
 * Details of the host tapped in either network usage tab: name, IP, usage and its protocols.
 */
public class BandwidthHostDetailsFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bandwidth_host_details;
    }

    @Override
    public String getTitle() {
        return "Network Usage";
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        DashBoardActivity.isOnDashboardScreen = false;
        DashBoardActivity.imgInfoBtn.setVisibility(View.VISIBLE);

        // posClicked is the position within the tapped tab's own list.
        BandWidth host = (BandwidthAdapter.isCurrentClicked ? BandwidthParser.listOfProtocolDevicesCurrentHour
                : BandwidthParser.listOfProtocolDevices).get(BandwidthAdapter.posClicked);

        ((TextView) view.findViewById(R.id.tvDetailsHostName)).setText(host.getHostName());
        ((TextView) view.findViewById(R.id.tvDetailsHostIp)).setText(host.getHostIP());
        ((TextView) view.findViewById(R.id.tvDetailsHostUsage)).setText(host.getTotalUsage() + " MB");

        // "protocols" arrives as one string, a JSON array text or a comma-separated list; each
        // name becomes one row of ProtocolDetailAdapter, which shows getHostName().
        ArrayList<BandWidth> protocols = new ArrayList<>();
        for (String name : host.getProtocolsList().replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!name.trim().isEmpty()) {
                BandWidth row = new BandWidth();
                row.setHostName(name.trim());
                protocols.add(row);
            }
        }
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ProtocolDetailAdapter(getContext(), protocols));
    }
}
