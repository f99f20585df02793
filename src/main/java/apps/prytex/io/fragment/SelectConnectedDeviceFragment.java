/*
 * Lists connected devices for choosing them while creating a policy. initViews sets up a vertical
 * RecyclerView backed by a HostsAdapter built from the static
 * ConnectedDevicesParser.listOfConnetcedDevice list. The select-all and done buttons are stored in
 * public static fields so code outside this fragment can reach them.
 */
package apps.prytex.io.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;
import apps.prytex.io.adapter.HostsAdapter;
import apps.prytex.io.parser.ConnectedDevicesParser;

public class SelectConnectedDeviceFragment extends BaseFragment {

    /**
     * Static, so it holds the button from the latest initViews call and is reassigned each time
     * the view is built.
     */
    public static Button btnDoneSelectinHosts;
    private RecyclerView mRecyclerView;
    private HostsAdapter mAdapter;
    public static ImageView btnSelectAll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Adds nothing and defers entirely to BaseFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        btnSelectAll = view.findViewById(R.id.btnSelectAllHosts);
        btnDoneSelectinHosts = view.findViewById(R.id.btnDoneSelectingHosts);
        // The adapter gets the parser's static list as it is at this moment, so it shows whatever
        // devices were last parsed.
        mAdapter = new HostsAdapter(getContext(), ConnectedDevicesParser.listOfConnetcedDevice);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_connected_device;
    }

    @Override
    public String getTitle() {
        return "Create Policy";
    }


}
