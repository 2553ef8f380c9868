/*
 * Shows a two-page ViewPager (ImagesFragment, then StatusVideosFragment) under a TabLayout, with
 * tab taps and swipes kept in step. Each page change resets MainActivity.selectedCount, sends a
 * local "Msg" broadcast, clears the arriving page's static selection and stores 3 or 4 under
 * delete_tabs_position_pref. The pages live in this fragment's own fragments and titles lists,
 * which the inner TabPagerAdapter reads and appends to. A receiver field sets the pager's top
 * padding from the margin preference.
 */
package com.pelrara.StatusSaver.forWhatsapp.images;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrara.StatusSaver.forWhatsapp.MainActivity;
import com.pelrara.StatusSaver.forWhatsapp.R;
import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class StatusTabsFragment extends Fragment {
    StatusTabsFragment.TabViews tabViews;
    View rootView;
    Context context;

    /**
     * The backing lists for TabPagerAdapter, so their order is the page order; the adapter's
     * addFragment appends to both at once.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    /**
     * Called only once, from onCreateView, after tabViews is created and rootView is inflated.
     */
    private void initViews() {

        tabViews.viewPager = rootView.findViewById(R.id.viewpager);
        setupViewPager(tabViews.viewPager);

        tabViews.tabLayout = rootView.findViewById(R.id.tablayout);

        tabViews.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Moves to the tapped tab with a smooth scroll; failures are ignored.
                    tabViews.viewPager.setCurrentItem(tab.getPosition(), true);
                } catch (Exception e) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tabViews.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Keeps the tab strip in sync on swipe; the resulting onTabSelected sets the
                    // pager to the position it already has.
                    tabViews.tabLayout.getTabAt(position).select();
                    // Clears the shared selection count and broadcasts "Msg" so listeners can
                    // reset their selection display.
                    MainActivity.selectedCount = 0;
                    Intent intent = new Intent("Msg");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    // Position 0 is Images, stored as 3; position 1 is Videos, stored as 4. These
                    // values differ from StatusPagerFragment's 1 and 2.
                    if (position == 0) {
                        ImagesFragment.selectedItems.clear();
                        PrefsHelper.getInstance().writeInt(getResources().getString(R.string.delete_tabs_position_pref), 3, context);
                    } else if (position == 1) {
                        PrefsHelper.getInstance().writeInt(getResources().getString(R.string.delete_tabs_position_pref), 4, context);
                        StatusVideosFragment.selectedItems.clear();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupViewPager(ViewPager mViewPager) {
        // The adapter is kept on tabViews, and because it is an inner class, its pages land in
        // this fragment's lists.
        tabViews.adapter = new StatusTabsFragment.TabPagerAdapter(getChildFragmentManager());
        tabViews.adapter.addFragment(new ImagesFragment(), "Images");
        tabViews.adapter. addFragment(new StatusVideosFragment(), "Videos");
        mViewPager.setAdapter(tabViews.adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        // The view and pager are built once per fragment instance; later calls return the same
        // rootView.
        if (rootView == null) {
            tabViews = new StatusTabsFragment.TabViews();
            rootView = LayoutInflater.from(context).inflate(R.layout.status_frag, container, false);

            // Initialize views
            initViews();
        }

        return rootView;
    }

    /**
     * An inner (non-static) class, so getCount, getItem and getPageTitle read the enclosing
     * fragment's fields directly.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem hands back the same stored instance for a position rather than creating a
            // new one.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * Holds the pager, its adapter and the tab strip that initViews fills in order: pager, then
     * adapter, then tabs.
     */
    public class TabViews {
        ViewPager viewPager;
        public StatusTabsFragment.TabPagerAdapter adapter;
        TabLayout tabLayout;
        List<Fragment> list = new ArrayList<>();
    }

    static List<Fragment> fragments2 = new ArrayList<>();
    /**
     * On each broadcast, reads the margin preference (default false) and sets the pager's top
     * padding to 50 dp when it is true or 0 when it is false. It uses tabViews, so it relies on
     * onCreateView having already run.
     */
    BroadcastReceiver cleanAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean cleaner_ad_pref = PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.margin), false, context);
            if (cleaner_ad_pref) {
                // Converts 50 dp to pixels and truncates; at a density of 3.0 this gives 150 px.
                tabViews.viewPager.setPadding(0, (int) (50 * context.getResources().getDisplayMetrics().density), 0, 0);
            } else {
                // Multiplying by zero always gives 0 px, which removes any earlier top padding.
                tabViews.viewPager.setPadding(0, (int) (0 * context.getResources().getDisplayMetrics().density), 0, 0);
            }
        }
    };
}
