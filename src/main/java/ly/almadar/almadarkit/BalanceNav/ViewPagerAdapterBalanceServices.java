package ly.almadar.almadarkit.BalanceNav;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ly.almadar.almadarkit.AppPreferences;

/**
 * Three tabs. In Arabic the order is mirrored, so Statistics sits at position 2 instead of 0.
 */
class ViewPagerAdapterBalanceServices extends FragmentStatePagerAdapter {

    // This Array will hold the tab Titles
    private final CharSequence[] Titles;

    // This will hold the Number of tabs.
    private final int NumbOfTabs;

    // This is the constructor of the adapter
    public ViewPagerAdapterBalanceServices(FragmentManager fm, CharSequence[] mTitles, int mNumbOfTabs) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
    }

    // This method return the fragment for the
    // selected tab's.
    @Override
    public Fragment getItem(int position) {
        // The reversed order must stay in step with getPageTitle's reversed title index.
        if (AppPreferences.isArabic()) {
            switch (position) {
                case 0:
                    return  new OtherServicesFragment();
                case 1:
                    return  new BalanceTransferFragment();
                case 2:
                    return  new StatisticsFragment();
            }
        } else {

            switch (position) {
                case 0:
                    return new StatisticsFragment();
                case 1:
                    return new BalanceTransferFragment();
                case 2:
                    return new OtherServicesFragment();
            }
        }
        // Any position outside 0 to 2 returns null, so NumbOfTabs must not exceed 3.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (AppPreferences.isArabic() && Titles != null && Titles.length > 0) {
            // Titles are read from the end to mirror getItem. With 3 titles, position 0 maps to
            // Titles[2]. This assumes Titles.length equals NumbOfTabs.
            return Titles[Titles.length - position -1];
        } else {
            // This path is also reached in Arabic when Titles is empty, and indexing an empty
            // array throws.
            assert Titles != null;
            return Titles[position];
        }
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
