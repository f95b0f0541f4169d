/*
 * Bottom tab bar menu, shown only when the USE_BOTTOM_NAVIGATION config flag is on.
 * getNavigationMenu inflates the bar once per activity, builds a MainNavigationHandler and fills
 * the entries. Tab presses then set activeTag, broadcast it and start the stack through that
 * handler. Entry edits are queued in the inherited updater and applied to a copy of the entry
 * list, which replaces the list in a static holder. Selection broadcasts reach the bar through a
 * receiver registered while the bar is attached.
 */
package de.talnolor.app.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.SimpleEntry;
import de.talnolor.ui.bottomnavigation.BottomNavigationBar;

import app.core.ArrayHolder;

import java.util.LinkedList;
import java.util.List;

public class TalnolorBottomNavigationProvider extends TalnolorMenuProvider implements BottomNavigationBar.TabSelectedListener {
    
    /**
     * Static, so every instance reads and writes the same entry list.
     */
    private static final ArrayHolder<List<NavigationMenuEntry>> bottomNavigationItems = new ArrayHolder<>();

    public BottomNavigationBar bottomNavigationBar;
    /**
     * When set, prepareMenu marks the bar as external and makes externalStack the active tag.
     */
    public boolean createdByEosCall = false;
    public String externalStack = null;

    public static Parcelable.Creator<TalnolorBottomNavigationProvider> CREATOR = new Parcelable.Creator<TalnolorBottomNavigationProvider>() {
        @Override
        public TalnolorBottomNavigationProvider createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public TalnolorBottomNavigationProvider[] newArray(int size) {
            return new TalnolorBottomNavigationProvider[0];
        }
    };

    private SimpleEntry findEntry(String tag) {
        List<NavigationMenuEntry> menuEntries = bottomNavigationItems.getValue();

        if (menuEntries != null) {
            for (NavigationMenuEntry entry : menuEntries) {
                // Only SimpleEntry items can be found, and the first one with a matching tag wins.
                if (entry instanceof SimpleEntry && tag.equals(entry.getTag())) {
                    return (SimpleEntry) entry;
                }
            }
        }

        return null;
    }

    @Override
    public void applyPendingChanges() {
        List<NavigationMenuEntry> entries = bottomNavigationItems.getValue();
        
        if (entries != null) {
            // The queued changes are applied to a fresh list, so the list currently held is not
            // edited in place.
            entries = new LinkedList<>(entries);
        } else {
            entries = new LinkedList<>();
        }
        
        navigationMenuUpdater.applyChanges(entries);
        
        bottomNavigationItems.postValue(entries);
    }
    
    public MainNavigationHandler createNavigationHandler(Activity activity) {
        return new MainNavigationHandler(activity);
    }

    @Override
    public View getContentView() {
        return bottomNavigationBar;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getNavigationMenu(Activity activity, MenuActionDelegate menuActions) {
        // The same activity gets the existing bar back. A different activity gets a new bar and a
        // new navigation handler.
        if (bottomNavigationBar != null && bottomNavigationBar.getContext() == activity) {
            return bottomNavigationBar;
        }

        navigationDelegate = createNavigationHandler(activity);

        bottomNavigationBar = (BottomNavigationBar) LayoutInflater.from(activity).inflate(R.layout.haf_app_bottombar, null);
        
        if (bottomNavigationBar != null) {
            boolean useBottomNavigation = MainConfig.instance.getBoolean("USE_BOTTOM_NAVIGATION", false);
            
            if (useBottomNavigation) {
                // prepareMenu needs bottomNavigationBar to be set, so it runs after the inflate.
                prepareMenu(activity);
                bottomNavigationBar.setTabSelectedListener(this);
                bottomNavigationBar.setVisibility(View.VISIBLE);
            } else {
                // With the flag off, the bar is hidden and dropped, so this method returns null
                // and registerForSelectedItemUpdates does nothing.
                bottomNavigationBar.setVisibility(View.GONE);
                bottomNavigationBar = null;
            }
        }
        
        registerForSelectedItemUpdates();
        
        return bottomNavigationBar;
    }

    @Override
    public int getDrawerWidth(Activity activity) {
        // A bottom bar takes no drawer width.
        return 0;
    }

    @Override
    public int getDrawerWidth(Context context) {
        return 0;
    }

    public void modifyEntry(Context context, String tag, String newTitle) {
        SimpleEntry foundEntry = findEntry(tag);

        if (foundEntry == null) {
            return;
        }

        // The entry is replaced rather than edited. A removal and a new SimpleEntry with the same
        // fields but the new title are queued, and they show only after applyPendingChanges.
        removeEntry(foundEntry);
        addEntry(new SimpleEntry(foundEntry.getTag(), foundEntry.getPriority(), foundEntry.getBackgroundRes(), newTitle, foundEntry.getTextColorRes(), foundEntry.getIcon(context)));
    }

    @Override
    public void onDimpUserChange(Context context) {
        // nothing to do
    }
    
    @Override
    public void onTabReselected(Context context, String tag) {
        // reselecting the ticket shop tab does nothing.
        if ("ticket_shop".equals(activeTag)) {
            return;
        }
        
        // Reselecting the active tab resets its stack. For example, active "home" with tag "home"
        // calls performNavigationReset("home").
        if (activeTag != null && activeTag.equals(tag)) {
            navigationDelegate.performNavigationReset(activeTag);
        }
    }
    
    @Override
    public void onTabUnselected(Context context, String tag) {

    }

    @Override
    public boolean onTabSelected(Context context, String tag) {
        // Pressing the active tab does nothing here but still returns true.
        if (activeTag == null || !activeTag.equals(tag)) {
            activeTag = tag;
            onItemSelected(context, activeTag);
            navigationDelegate.performNavigation(context, activeTag);
        }

        return true;
    }

    @Override
    public void prepareMenu(Context context) {
        if (bottomNavigationBar == null) {
            return;
        }

        // The builder's entries go into the shared holder first, and the bar is given the holder
        // rather than a list.
        bottomNavigationItems.postValue(BottomNavigationBuilder.getEntries(context));
        if (createdByEosCall) {
            bottomNavigationBar.setExternal(true, externalStack);
            activeTag = externalStack;
        }

        bottomNavigationBar.setEntries(bottomNavigationItems);
    }

    public void registerForSelectedItemUpdates() {
        if (bottomNavigationBar != null) {
            bottomNavigationBar.addOnAttachStateChangeListener(new NavigationMenuBroadcastReceiver());
        }
    }

    @Override
    public void updateSelectedItem(String tag) {
        boolean useBottomNavigation = MainConfig.instance.getBoolean("USE_BOTTOM_NAVIGATION", false);

        // Ignored unless bottom navigation is on. When it is on, activeTag follows the broadcast
        // tag even when the bar is missing.
        if (useBottomNavigation){
            activeTag = tag;
            if (bottomNavigationBar != null && tag != null) {
                bottomNavigationBar.selectTab(tag, false, true);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) { }
}
