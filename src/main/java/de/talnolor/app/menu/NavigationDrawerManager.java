/*
 * Drives a side drawer. At construction it takes the drawer layout from the activity, attaches the
 * provider's menu view at the start edge and hooks a drawer toggle into the action bar. Lock mode
 * and indicator follow three flags, and disableDrawer overrides both setDrawerEnabled and
 * setSwipeWhenDisabled. setActiveItem chooses the screen title and reports the tag to the menu
 * provider. Title text is stored even while the drawer is disabled, but it is not shown then.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;

import app.core.ActionBarHelper;
import app.core.ComponentContext;
import app.core.DrawerToggle;
import app.core.Screen;
import app.core.ScreenNavigator;

import java.util.Map;

public class NavigationDrawerManager implements MenuActionDelegate {

    /**
     * Title string ids by menu tag, taken from SideDrawerBuilder. A missing tag or a 0 id yields
     * an empty title.
     */
    public final Map<String, Integer> titles;
    public String activeItemTag;
    public ComponentContext activity;
    public ScreenNavigator contentHost;
    public DrawerLayout drawerLayout;
    public NavigationMenuProvider menuProvider;
    public View menuView;
    /**
     * Last title passed to setTitle. setActiveItem reuses it when the tag has no action.
     */
    public String title;
    /**
     * By default the drawer is usable and swipeable; updateDrawerLockMode shows how the three
     * flags combine.
     */
    public boolean swipeWhenDisabled = true;
    public boolean drawerDisabled = false;
    public boolean drawerEnabled = true;

    public final MyDrawerToggle drawerToggle;

    public NavigationDrawerManager(ComponentContext activity, ScreenNavigator contentHost, NavigationMenuProvider menuProvider) {
        this.activity = activity;
        this.contentHost = contentHost;
        this.menuProvider = menuProvider;
        titles = SideDrawerBuilder.getTitles();
        activeItemTag = null;
        drawerLayout = activity.findViewById(R.id.drawer_layout);
        LinearLayout mainContainer = activity.findViewById(de.talnolor.spf.R.id.main_container);
        drawerToggle = new MyDrawerToggle(this.activity, drawerLayout, de.talnolor.spf.R.string.haf_nav_descr_showdrawer, 0);
        // The toggle listens to the drawer so that its indicator follows opening and closing.
        drawerLayout.setDrawerListener(drawerToggle);
        menuView = menuProvider.getNavigationMenu(this.activity, this);
        // A view can have only one parent, and the bottom provider hands back its cached bar.
        // Detaching it first keeps addView from throwing.
        if (menuView.getParent() instanceof ViewGroup) {
            ((ViewGroup) menuView.getParent()).removeView(menuView);
        }

        // The provider decides the width; TalnolorBottomNavigationProvider returns 0.
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(menuProvider.getDrawerWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START;
        drawerLayout.addView(menuView, params);

        ActionBarHelper actionBar = this.activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUp(true);
            actionBar.setHomeButtonEnabled(true);
        }

        if (activeItemTag != null) {
            setTitle(getActiveTitle());
            setActiveItem(activeItemTag);
        }

        // Syncs the indicator with the drawer's current open state after everything is wired.
        drawerToggle.syncState();
    }

    public final String getActiveTitle() {
        Integer defaultTitleId = titles.get(activeItemTag);

        // Example: a tag absent from titles gives "", and so does an id of 0, so getString is
        // never called with 0.
        return (defaultTitleId == null || defaultTitleId == 0) ? "" : activity.getString(defaultTitleId);
    }

    public final void updateDrawerLockMode() {
        if (drawerLayout != null && drawerToggle != null) {
            // Once disableDrawer has run, this method no longer changes the lock mode or the
            // indicator.
            if (drawerDisabled) {
                return;
            }

            // The drawer is locked closed only when it is off and swiping is off. For example,
            // drawerEnabled false with swipeWhenDisabled true keeps it unlocked, so a swipe still
            // opens it while the indicator is hidden.
            if (!drawerEnabled && !swipeWhenDisabled) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            drawerToggle.setDrawerIndicatorEnabled(drawerEnabled);
        }
    }

    public void closeDrawer() {
        // Closes only when open. isDrawerOpen is false when there is no layout.
        if (isDrawerOpen()) {
            drawerLayout.closeDrawer(menuView);
        }
    }

    public void disableDrawer() {
        // No method of this class clears this flag again.
        drawerDisabled = true;
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
    }

    public void forceUpdate() {
        drawerToggle.syncState();
    }

    @Override
    public void hideMenu() {
        closeDrawer();
    }

    public boolean isDrawerDisabled() {
        return drawerDisabled;
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(menuView);
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(configuration);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle != null && drawerToggle.onOptionsItemSelected(item);
    }

    public void setActiveItem(String tag) {
        NavigationAction action = NavigationActionProvider.getAction(tag);
        String title = "";

        // The active tag changes only when the tag has an action. An unknown tag leaves
        // activeItemTag as it was, but it is still passed to the provider below.
        if (action != null) {
            activeItemTag = tag;
            title = activity.getString(action.getTitle());
        }

        Screen screen = contentHost.getScreen();
        // Title order: the action's title, then the stored title, then the app name. The title is
        // left alone while a dialog screen shows.
        if (screen == null || !screen.getShowsDialog()) {
            if (title.length() > 0) {
                setTitle(title);
            } else if (!TextUtils.isEmpty(this.title)) {
                setTitle(this.title);
            } else {
                setTitle(activity.getResources().getString(de.talnolor.spf.R.string.haf_app_name_action));
            }
        }

        // With the providers in this package, this broadcasts the tag so that other menus can
        // select it too.
        menuProvider.onItemSelected(activity, tag);
    }

    public void setDrawerEnabled(boolean drawerEnabled) {
        this.drawerEnabled = drawerEnabled;
        updateDrawerLockMode();
    }

    public void setSwipeWhenDisabled(boolean swipeWhenDisabled) {
        this.swipeWhenDisabled = swipeWhenDisabled;
        updateDrawerLockMode();
    }

    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            // An empty title falls back to the title mapped to the active tag, which may itself be
            // empty.
            title = getActiveTitle();
        }

        this.title = title;

        // The title is kept for later but not shown while the drawer is disabled.
        if (drawerDisabled) {
            return;
        }

        Activity activity = this.activity;
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    @Override
    public void showMenu() {
        drawerLayout.openDrawer(menuView);
    }

    /**
     * Toggle that also tracks each opening of the drawer and keeps the drawer drawn above the
     * content while it slides.
     */
    public static class MyDrawerToggle extends DrawerToggle {

        public DrawerLayout drawerLayout;

        public MyDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
            super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
            this.drawerLayout = drawerLayout;
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            Webbug.trackEvent("sidedrawer-displayed");
        }
        
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            super.onDrawerSlide(drawerView, slideOffset);
            // Bringing the drawer to the front and requesting a layout at each slide step keeps it
            // above the other children of the layout.
            drawerLayout.bringChildToFront(drawerView);
            drawerLayout.requestLayout();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            super.onDrawerStateChanged(newState);

            // The list is redrawn on each state change, if the layout contains one.
            View listView = this.drawerLayout.findViewById(R.id.drawer_list);

            if (listView != null) {
                listView.invalidate();
            }
        }
    }
}
