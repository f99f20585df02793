/*
 * Supplies the network usage pager's pages, returning a new ProtocolListCurrentDataFragment for
 * position 0 and a new ProtocolListViewFragment for position 1. The page count is whatever the
 * caller passes to the constructor.
 */
package apps.prytex.io.fragment.BandwidthFrags;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TabsPagerListAdapter extends FragmentStatePagerAdapter {
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Only positions 0 and 1 have a page, so this count is meant to stay at 2 or below; other
     * positions get null.
     */
    final int mNumOfTabs;
    private final Context mContext;

    public TabsPagerListAdapter(FragmentManager fm, int numOfTabs, Context context) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                // A new instance is created on each call, because FragmentStatePagerAdapter may
                // destroy pages and ask for them again.
                return new ProtocolListCurrentDataFragment();
            case 1:
                return new ProtocolListViewFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
