package com.pelrara.StatusSaver.forWhatsapp.images;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i;
import androidx.fragment.app.m;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelrara.StatusSaver.forWhatsapp.MainActivity;
import com.pelrara.StatusSaver.forWhatsapp.R;
import com.pelrara.StatusSaver.forWhatsapp.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The same two-tab pager as StatusTabsFragment, but backed by ImagesFragment2 and VideosFragment,
 * and storing tab values 1 and 2.
 */
public class StatusPagerFragment extends Fragment {
    TabHolder tabHolder;
    View rootView;
    Context context;
    /**
     * Static, so it always holds the adapter from the most recent view setup; each new instance
     * that builds its view replaces it.
     */
    public static TabAdapter tabAdapter;
    private void initViews()
    {
        tabHolder.viewPager = rootView.findViewById(R.id.viewpager);
        setupViewPager(tabHolder.viewPager);

        tabHolder.tabLayout = rootView.findViewById(R.id.tablayout);
        tabHolder.tabLayout.c(new TabLayout.d_2() {
            @Override
            public void c(TabLayout.g_2 tab) {
                // Any exception is swallowed, so a tab tap that cannot move the pager is ignored.
                try{
                    tabHolder.viewPager.N(tab.f(),true);
                }catch (Exception e){}
            }

            @Override
            public void a(TabLayout.g_2 tab) {

            }

            @Override
            public void b(TabLayout.g_2 tab) {

            }
        });
        tabHolder.viewPager.c(new ViewPager.j() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void c(int position) {
                try {
                    tabHolder.tabLayout.v(position).k();
                    // Changing page resets the shared selection count and sends "Msg" so listeners
                    // can drop their selection.
                    MainActivity.selectedCount = 0;
                    Intent intent = new Intent("Msg");
                    c.n.a.a.b(context).d(intent);
                    // Writes 1 for images and 2 for videos to the key StatusTabsFragment fills
                    // with 3 and 4. Other positions write nothing.
                    if (position == 0) {
                        ImagesFragment2.selectedItems.clear();
                        PrefsHelper.getInstance().writeInt(N().getString(R.string.delete_tabs_position_pref), 1, context);
                    } else if (position == 1) {
                        PrefsHelper.getInstance().writeInt(N().getString(R.string.delete_tabs_position_pref), 2, context);
                        VideosFragment.selectedVideos.clear();
                    }
                }catch (Exception e){}
            }

            @Override
            public void b(int state) {

            }
        });
    }
    private void setupViewPager(ViewPager mViewPager) {
        tabAdapter = new TabAdapter(z());
        tabAdapter.addFragment(new ImagesFragment2(), "Images");
        tabAdapter.addFragment(new VideosFragment(), "Videos");
        mViewPager.setAdapter(tabAdapter);
    }

    @Override
    public View s0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = s();
        // Inflated and wired once per instance, so tabAdapter is rebuilt only when this instance
        // first builds its view.
        if (rootView == null) {
            tabHolder = new TabHolder();
            rootView = LayoutInflater.from(context).inflate(R.layout.status_frag, container, false);

            initViews();
        }

        return rootView;
    }

    public static class TabAdapter extends m {
        /**
         * Unlike TabPagerAdapter, this adapter owns its lists, so every new adapter starts empty
         * and pages and titles stay matched through addFragment.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabAdapter(i fm) {
            super(fm);
        }

        @Override
        public int c() {
            return fragments.size();
        }

        @Override
        public CharSequence e(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment q(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

    }

    public class TabHolder {
        ViewPager viewPager;
        TabLayout tabLayout;
        List<Fragment> list = new ArrayList<>();
    }
}
