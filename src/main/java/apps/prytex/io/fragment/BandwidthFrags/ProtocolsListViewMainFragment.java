/*
 * Hosts a two-tab ViewPager for the network usage lists, with "Current Data" at position 0 and "24
 * hour Data" at position 1. Page content comes from TabsPagerListAdapter. Two listeners keep the
 * tabs and the pager in step in both directions. initViews also sets a static flag to true, and
 * the chart button closes the host activity.
 */
package apps.prytex.io.fragment.BandwidthFrags;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.fragment.BaseFragment;

import com.google.android.material.tabs.TabLayout;

public class ProtocolsListViewMainFragment extends BaseFragment {

    private Button btnShowCahrt;
    /**
     * Static and public, so it is visible outside this class. It is set to true in initViews, and
     * nothing in this class clears it.
     */
    public static boolean isFromBandwidthListViewDetails;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_protocols_list_view_main;
    }

    @Override
    public String getTitle() {
        return "Network Usage";
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        TabLayout multiClientsTabLayout = rootView.findViewById(R.id.tab_layout);
        btnShowCahrt = rootView.findViewById(R.id.btnHostsChart);
        // The order in which tabs are added must match the adapter's positions, with 0 for the
        // current-hour page and 1 for the 24-hour page.
        multiClientsTabLayout.addTab(multiClientsTabLayout.newTab().setText("Current Data"));
        multiClientsTabLayout.addTab(multiClientsTabLayout.newTab().setText("24 hour Data"));

        multiClientsTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        DashBoardActivity.imgInfoBtn.setVisibility(View.VISIBLE);
        isFromBandwidthListViewDetails = true;
        final ViewPager viewPager = rootView.findViewById(R.id.pager);
        // The tab count, 2 here, becomes the pager's page count. The child fragment manager keeps
        // the page fragments nested under this fragment.
        final TabsPagerListAdapter adapter = new TabsPagerListAdapter(getChildFragmentManager(), multiClientsTabLayout.getTabCount(), getContext());
        viewPager.setAdapter(adapter);
        // Swiping pages moves the tab indicator, and the tab listener below does the reverse, so
        // both directions stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(multiClientsTabLayout));
        multiClientsTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if(tab.getPosition() == 0)
                    Log.d("Tab", "curent hour TAB selsected");
                else
                    Log.d("Tab", "24 hour TAB selsected");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        btnShowCahrt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This closes the whole host activity rather than popping back to an earlier
                // fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
