/*
 * Gives a view pager its two chart pages. Position 0 is the current-hour chart and position 1 the
 * other usage chart, and the page count is whatever tab count the constructor receives. Any
 * position other than 0 or 1 returns null, so the tab count must not exceed two.
 */
package apps.prytex.io.fragment.BandwidthFrags.BandwidthChartFrags;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {
    final int mNumOfTabs;
    private final Context mContext;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public TabsPagerAdapter(FragmentManager fragmentManager, int tabCount, Context context) {
        super(fragmentManager);
        mNumOfTabs = tabCount;
        mContext =  context;
    }

    @Override
    public Fragment getItem(int position) {

        // Each call builds a new fragment instance; the state adapter it extends keeps and
        // restores page state across recreation.
        switch (position) {
            case 0:
                return new ProtocolCurrentChartFragment();
            case 1:
                return new ProtocolChartFragment();
            default:
                return null;
        }
    }


    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
