/*
 * Base for home modules built around a ViewPager2 with a TabLayout page indicator. Subclasses call
 * initPager to inflate their layout and find both views, then call setPagerAdapter once an adapter
 * exists. resetPagerPosition, setPagerAdapter and setPagerVisible all do nothing while the pager
 * is missing.
 */
package de.talnolor.home.view;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.core.PageChangeCallback;
import app.core.TabConfigStrategy;

public abstract class HomeModulePagerView extends HomeModuleView {
    public static final int DEFAULT_PAGE = 0;
    public ViewPager2 pager;
    public TabLayout tabLayout;

    public HomeModulePagerView(Context context) {
        super(context);
    }

    /**
     * Moves the pager back to the first page if {@code resetContent} is set.
     *
     * @param resetContent whether the pager should return to the first page
     */
    public final void resetPagerPosition(boolean resetContent) {
        if (pager != null && resetContent) {
            pager.setCurrentItem(DEFAULT_PAGE);
        }
    }

    public final void setPagerAdapter(RecyclerView.Adapter adapter) {
        // set adapter if pager already inflated
        if (pager != null) {
            pager.setAdapter(adapter);
            // The adapter is set before the mediator is built, and tabLayout is assumed to exist
            // whenever the pager does, since only the pager is null-checked.
            new TabLayoutMediator(tabLayout, pager, true, new TabConfigStrategy(7)).a();
        }
    }

    public final void setPagerVisible(boolean visible) {
        if (pager != null) {
            pager.setVisibility(visible ? VISIBLE : GONE);
            // Tabs become INVISIBLE rather than GONE, so they keep their space while the pager
            // itself collapses.
            tabLayout.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public final void initPager(int layoutResource, int pagerId, int tabId) {
        inflateLayout(layoutResource);
        pager = findViewById(pagerId);
        tabLayout = findViewById(tabId);
        if (pager != null) {
            // Skipped when the inflated layout has no view with pagerId.
            pager.c.a.add(new PageChangeCallback(this));
        }
    }

    /**
     * Ignores its int argument and passes a null attribute set and style 0 to the superclass.
     */
    public HomeModulePagerView(Context context, int unused) {
        super(context, null, 0);
    }
}
