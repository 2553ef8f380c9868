/*
 * Shows a two-page ViewPager (ImagesFragment2, then VideosFragment) under a TabLayout, and keeps
 * the two in step in both directions. Each page change resets MainActivity.selectedCount, sends a
 * local "Msg" broadcast, clears the selection held by the newly shown page and stores 1 or 2 under
 * delete_tabs_position_pref. The view is inflated and wired only on the first onCreateView. The
 * adapter sits in a static field, so it is reachable without an instance.
 */
package com.pelrara.StatusSaver.forWhatsapp.images;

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

public class StatusPagerFragment extends Fragment {
    /**
     * Created in onCreateView just before initViews, which fills its view fields.
     */
    TabHolder tabHolder;
    View rootView;
    Context context;
    /**
     * Static and replaced on each setupViewPager call, so it points to the adapter of the most
     * recently built instance.
     */
    public static TabAdapter tabAdapter;
    private void initViews()
    {
        tabHolder.viewPager = rootView.findViewById(R.id.viewpager);
        // The adapter is attached before the tab listener, so tab selection always has pages to
        // move to.
        setupViewPager(tabHolder.viewPager);

        tabHolder.tabLayout = rootView.findViewById(R.id.tablayout);
        tabHolder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try{
                    // Moves to the tapped tab with a smooth scroll; any exception is swallowed.
                    tabHolder.viewPager.setCurrentItem(tab.getPosition(),true);
                }catch (Exception e){}
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabHolder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Selecting the matching tab fires onTabSelected, which sets the pager to the
                    // same position, so the two callbacks settle without looping.
                    tabHolder.tabLayout.getTabAt(position).select();
                    // Resets the shared selection count and broadcasts "Msg" so local receivers
                    // can refresh after the page change.
                    MainActivity.selectedCount = 0;
                    Intent intent = new Intent("Msg");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    // Position 0 is Images, stored as 1; position 1 is Videos, stored as 2. Only
                    // the arriving page's static selection is cleared.
                    if (position == 0) {
                        ImagesFragment2.selectedItems.clear();
                        PrefsHelper.getInstance().writeInt(getResources().getString(R.string.delete_tabs_position_pref), 1, context);
                    } else if (position == 1) {
                        PrefsHelper.getInstance().writeInt(getResources().getString(R.string.delete_tabs_position_pref), 2, context);
                        VideosFragment.selectedVideos.clear();
                    }
                }catch (Exception e){}
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A new-video notice opens MainActivity with is_image_intent false: start on the videos page.
        if (!getActivity().getIntent().getBooleanExtra(getResources().getString(R.string.is_image_intent), true))
            tabHolder.viewPager.setCurrentItem(1);
    }
    private void setupViewPager(ViewPager mViewPager) {
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        tabAdapter = new TabAdapter(getChildFragmentManager());
        tabAdapter.addFragment(new ImagesFragment2(), "Images");
        tabAdapter.addFragment(new VideosFragment(), "Videos");
        mViewPager.setAdapter(tabAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        // A retained rootView skips re-inflating and re-adding listeners on later onCreateView
        // calls.
        if (rootView == null) {
            tabHolder = new TabHolder();
            rootView = LayoutInflater.from(context).inflate(R.layout.status_frag, container, false);

            initViews();
        }

        return rootView;
    }

    /**
     * The order of addFragment calls sets page positions, and addFragment keeps fragments and
     * titles the same length, so index i names page i.
     */
    public static class TabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside the added pages throws IndexOutOfBoundsException.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

    }

    /**
     * Holds the pager and tab views that initViews fills and the listeners read.
     */
    public class TabHolder {
        ViewPager viewPager;
        TabLayout tabLayout;
        List<Fragment> list = new ArrayList<>();
    }
}
