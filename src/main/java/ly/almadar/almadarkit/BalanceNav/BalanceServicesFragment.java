/*
 * Inflates the balance services layout and ties its pager to a tab strip. The adapter gets the
 * child fragment manager, the tab titles from resources and a page count of three, and the tabs
 * take their labels and selection from the pager.
 */
package ly.almadar.almadarkit.BalanceNav;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ly.almadar.almadarkit.R;

/**
 * The balance services screen: three tabs, Statistics, Balance transfer and Other services.
 */
public class BalanceServicesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_balance_services, container, false);
        ViewPager viewPager = rootView.findViewById(R.id.pager);
        // The pages are child fragments, so they need the child fragment manager rather than the
        // activity's.
        viewPager.setAdapter(new ViewPagerAdapterBalanceServices(getChildFragmentManager(),
                getResources().getTextArray(R.array.balance_services_tabs), 3));
        TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }
}
