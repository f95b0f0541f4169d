/*
 * Base for menu providers. Entry additions and removals are queued as pending changes in
 * navigationMenuUpdater, and a selected tag is sent as a local broadcast. Each provider's receiver
 * listens for that broadcast while its view is attached and passes the tag to updateSelectedItem.
 * This way a selection in one menu reaches the others.
 */
package de.talnolor.app.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.PendingEntryChange;

import app.core.LocalBroadcaster;
import app.core.NavigationMenuUpdater;

public abstract class TalnolorMenuProvider implements NavigationMenuProvider {

    public static final String ACTION_TAG_CHANGED = "BROADCAST_DRAWER_ENTRY_CHANGED";
    public static final String EXTRA_CHANGED_TAG = "BROADCAST_DRAWER_ENTRY_NEW_TAG";
    
    /**
     * Tag of the currently selected item; null until one is chosen.
     */
    public String activeTag = null;
    public final NavigationMenuUpdater navigationMenuUpdater = new NavigationMenuUpdater();
    public MainNavigationHandler navigationDelegate;
    
    public void addEntry(NavigationMenuEntry entry) {
        // Only queued here. The menu changes when a subclass applies the pending changes.
        navigationMenuUpdater.pendingChanges.add(new PendingEntryChange(entry, 1));
    }
    
    public abstract View getContentView();
    public abstract void prepareMenu(Context context);
    public abstract void updateSelectedItem(String tag);

    @Override
    public final void onItemSelected(Context context, String tag) {
        Intent intent = new Intent(ACTION_TAG_CHANGED);
        intent.putExtra(EXTRA_CHANGED_TAG, tag);
        LocalBroadcaster.getInstance(context).sendBroadcast(intent);
    }
    
    public void removeEntry(NavigationMenuEntry entry) {
        navigationMenuUpdater.pendingChanges.add(new PendingEntryChange(entry, 2));
    }
    
    /**
     * An inner class, so it can call the enclosing provider's getContentView and
     * updateSelectedItem.
     */
    public class NavigationMenuBroadcastReceiver extends BroadcastReceiver implements View.OnAttachStateChangeListener {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra(EXTRA_CHANGED_TAG);
            
            // A provider with no view, or a broadcast without a tag, is ignored.
            if (getContentView() != null && tag != null) {
                updateSelectedItem(tag);
            }
        }
    
        @Override
        public void onViewAttachedToWindow(View v) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_TAG_CHANGED);
        
            // Registration follows attach and detach, so the receiver is registered only while the
            // view is in a window.
            LocalBroadcaster.getInstance(v.getContext()).registerReceiver(this, filter);
        }
    
        @Override
        public void onViewDetachedFromWindow(View v) {
            LocalBroadcaster.getInstance(v.getContext()).unregisterReceiver(this);
        }
    }
    
}
