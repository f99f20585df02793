/*
 * Adds two tabs, then a ViewPager whose page count is the tab count. Two listeners link them both
 * ways: a swipe selects the matching tab and a tap on a tab moves the pager. The pages live in
 * this fragment's child fragment manager. The list button starts a separate activity, leaving this
 * fragment in place below it.
 */
package apps.prytex.io.fragment.BandwidthFrags;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import apps.prytex.io.R;
import apps.prytex.io.activity.BandwidthListActivity;
import apps.prytex.io.fragment.BaseFragment;
import apps.prytex.io.fragment.BandwidthFrags.BandwidthChartFrags.TabsPagerAdapter;

import com.google.android.material.tabs.TabLayout;

/**
 * Network usage charts, current hour and 24 hours, in a ViewPager. The list button opens
 * BandwidthListActivity over this screen; its chart button finishes back here.
 */
public class ProtocolsChartViewMainFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_protocols_chart_view_main;
    }

    @Override
    public String getTitle() {
        return "Network Usage";
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        final TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        // Positions follow TabsPagerAdapter.getItem: 0 current hour, 1 24 hours.
        tabLayout.addTab(tabLayout.newTab().setText("Current Data"));
        tabLayout.addTab(tabLayout.newTab().setText("24 hour Data"));
        // The tabs share the bar's full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = rootView.findViewById(R.id.pager);
        // The child manager nests the pages in this fragment. The count comes from getTabCount, so
        // both tabs must be added before this call.
        viewPager.setAdapter(new TabsPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount(), getContext()));
        // This listener and the next one keep the selected tab and the visible page in step in
        // both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // Started from the host activity; on return this fragment is shown as it was left.
        rootView.findViewById(R.id.btnHostsList).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), BandwidthListActivity.class)));
    }
}
