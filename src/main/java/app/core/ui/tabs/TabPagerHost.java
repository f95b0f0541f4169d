package app.core.ui.tabs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.core.screen.TabContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a TabHost and a ViewPager in step: a tab selects its page, a swiped page selects its tab.
 * The pages are the tabs' contents; a tab change is passed on to onTabChangeListener.
 */
public class TabPagerHost extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
    public final TabHost tabHost;
    public final ViewPager viewPager;
    public final List<TabInfo> tabs = new ArrayList<>();
    public TabHost.OnTabChangeListener onTabChangeListener;

    public TabPagerHost(FragmentManager fragmentManager, TabHost tabHost, ViewPager viewPager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        tabHost.setOnTabChangedListener(this);
        if (viewPager != null) {
            // A new pager comes with a new view of the screen and a view id of its own: the pages
            // that an earlier pager added wait for a view that is gone, so they go.
            FragmentTransaction drop = fragmentManager.beginTransaction();
            for (Fragment page : fragmentManager.getFragments()) {
                if (page.getId() != viewPager.getId() && String.valueOf(page.getTag()).startsWith("android:switcher:")) {
                    drop.remove(page);
                }
            }
            drop.commitNowAllowingStateLoss();
            viewPager.setAdapter(this);
            viewPager.addOnPageChangeListener(this);
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabContent content = tabs.get(position).content;
        return content instanceof Fragment ? (Fragment) content : new Fragment();
    }

    @Override
    public void onTabChanged(String tabId) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tabHost.getCurrentTab());
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    @Override
    public void onPageSelected(int position) {
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Gives each tab an empty view: the pager shows the pages. */
    public static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context context;

        public DummyTabFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View view = new View(context);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }

    /** A tab's page: its tag, its class and arguments, and the page itself. */
    public static final class TabInfo {
        public final String tag;
        public final Class<?> clss;
        public final Bundle args;
        public TabContent content;

        public TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }
}
