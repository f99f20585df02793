package apps.prytex.io.fragment.CnctdDevicesTabBars;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apps.prytex.io.R;
import apps.prytex.io.fragment.BaseFragment;

import com.google.android.material.tabs.TabLayout;

/**
 * Risk profile of the device picked in ConnectedDeviceActivity, in two tabs: its default
 * passwords and its open ports. Both tabs read the static lists the activity fills before opening
 * this screen.
 */
public class RiskProfileMainFragment extends BaseFragment {

    private static final String[] TAB_TITLES = {"Default Passwords", "Open Ports"};

    @Override
    public int getLayoutId() {
        return R.layout.fragment_risk_profile_main;
    }

    @Override
    public String getTitle() {
        return "Risk Profile";
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        ViewPager viewPager = view.findViewById(R.id.pager);
        // The pages are children of this fragment, so they go when it is popped.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new DefaultPwdsFragment() : new OpenPortsFragment();
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);
    }
}
