/*
 * Builds a new page fragment each time the pager asks for a position. getCount returns the tab
 * count given by the caller, which must be at most 3.
 */
package apps.prytex.io.fragment.AlertsTabs;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pages of AlertsMainActivity, in the order of its tabs: 0 new alerts, 1 muted alerts, 2 observed
 * events.
 */
public class AlertsPagerAdapter extends FragmentStatePagerAdapter {
    final int mNumOfTabs;

    public AlertsPagerAdapter(FragmentManager fm, int numOfTabs, int behavior, Context context) {
        super(fm, behavior);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ViewAlertsAdvancedFragment();
            case 1:
                return new MutedAlertsFragment();
            case 2:
                return new PreMutedAlertFragment();
            // Any position past 2 yields null.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
