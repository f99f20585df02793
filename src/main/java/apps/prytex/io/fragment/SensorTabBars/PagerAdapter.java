/*
 * Supplies the pages of the sensor tab pager: position 0 gets a SensorCurrentDataFragment and
 * position 1 a SensorDayDataFragment. The page count comes from the constructor rather than from
 * those cases.
 */
package apps.prytex.io.fragment.SensorTabBars;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class PagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Returned by getCount; getItem builds pages only for positions 0 and 1 and returns null for
     * any other.
     */
    final int mNumOfTabs;
    private SharedPreferences pref;
    private final Context mContext;
    private SharedPreferences.Editor editor;

    public PagerAdapter(FragmentManager fm, int numOfTabs, Context context) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
        this.mContext=context;
    }

    @Override
    public Fragment getItem(int position) {

        // A new fragment is created on each call; FragmentStatePagerAdapter calls this whenever a
        // page has to be instantiated.
        switch (position) {
            case 0:
                return new SensorCurrentDataFragment();
            case 1:
                return new SensorDayDataFragment();

            default:
                return null;
        }
    }
    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
