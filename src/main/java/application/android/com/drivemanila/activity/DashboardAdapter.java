/*
 * Supplies the dashboard pager's pages, with RentCar at position 0 and Tours at position 1,
 * creating a new fragment on each getItem call as a state-saving pager adapter expects.
 */
package application.android.com.drivemanila.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class DashboardAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "TAG";

    int mNumOfTabs;

    public DashboardAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }
    @Override
    public Fragment getItem(int position) {
        if(position == 0) {
            RentCar tab1 = new RentCar();
            return tab1;
        }
        else if (position == 1)
        {
            Tours tab2 = new Tours();
            return tab2;
        }
        return null;
    }
    @Override
    public int getCount() {
        // The count is fixed at 2, so the pager asks getItem only for positions 0 and 1.
        return 2;
    }
    public CharSequence getPageTitle(int position) {
        if(position == 0) {
            return "RENT A CAR";
        }
        else if (position == 1)
        {
            return "RENT A CAR AND DRIVER";
        }
        return null;
    }
}
