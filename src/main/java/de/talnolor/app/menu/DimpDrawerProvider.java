/*
 * Drawer menu that shows or hides entries by login state and asks for confirmation before a drawer
 * entry leaves the "dimp.chat" screen. prepareMenu fills two sets of entries from index arrays in
 * the resources. It then calls onDimpUserChange, which removes the set for the current state,
 * re-adds the other set and applies the changes. Both sets keep their entries for the lifetime of
 * the provider.
 */
package de.talnolor.app.menu;

import android.content.Context;

import de.talnolor.app.menu.adapter.DrawerEntryHolder;
import de.talnolor.app.menu.entries.ClickableMenuEntry;
import de.talnolor.app.menu.entries.DimpGreetingHeaderEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.spf.R;

import app.core.ConfirmationListener;
import app.core.DimpCloudManager;
import app.core.LoginState;
import app.core.PermissionDialog;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class DimpDrawerProvider extends TalnolorDrawerProvider {
    /**
     * Entries hidden while logged in. The other set holds those hidden while logged out, including
     * the greeting header.
     */
    private Collection<NavigationMenuEntry> loggedInHiddenEntries = new HashSet<>();
    private Collection<NavigationMenuEntry> loggedOutHiddenEntries = new HashSet<>();
    
    private void leaveChatConfirmDialog(Context context, ClickableMenuEntry entry) {
        new PermissionDialog(context, R.string.haf_hint, R.string.haf_dimp_question_leave_chat)
                .show(new ConfirmationListener() {
                    @Override
                    public void onResult(boolean confirmed) {
                        if (confirmed) {
                            // leaving the chat was confirmed, needs to navigate.
                            DimpDrawerProvider.super.onEntryClicked(context, entry);
                        }
                    }
                    
                    @Override
                    public void onCancel() {
                    }
                });
    }
    
    @Override
    public void onDimpUserChange(Context context) {
        // getInstance runs before LoginState is read; getClass() only discards its result.
        DimpCloudManager.getInstance(context).getClass();
        boolean isLoggedIn = LoginState.isLoggedIn();

        Collection<NavigationMenuEntry> revertedEntries;
        Collection<NavigationMenuEntry> removedEntries;

        if (isLoggedIn) {
            revertedEntries = loggedOutHiddenEntries;
            removedEntries = loggedInHiddenEntries;
        } else {
            revertedEntries = loggedInHiddenEntries;
            removedEntries = loggedOutHiddenEntries;
        }

        // Example: when logged in, an entry in loggedInHiddenEntries is removed and an entry from
        // loggedOutHiddenEntries comes back.
        for (NavigationMenuEntry entry : removedEntries) {
            removeEntry(entry);
        }

        for (NavigationMenuEntry entry : revertedEntries) {
            // Checking the drawer's current entries keeps an entry that is already shown from
            // being added twice.
            if (!DrawerEntryHolder.getInstance().getEntries().contains(entry)) {
                addEntry(entry);
            }
        }
        
        applyPendingChanges();
    }
    
    @Override
    public void onEntryClicked(Context context, ClickableMenuEntry entry) {
        if (activeTag.equals("dimp.chat")) {
            leaveChatConfirmDialog(context, entry);
        }
        else {
            super.onEntryClicked(context, entry);
        }
    }
    
    @Override
    public void prepareMenu(Context context) {
        // Read before super.prepareMenu, so it tells whether config entries existed before the
        // parent prepared the menu. Only in that case are the hidden sets filled.
        boolean configEntriesIsEmpty = !DrawerEntryHolder.getInstance().hasConfigEntries();
        super.prepareMenu(context);
        if (configEntriesIsEmpty) {
            List<NavigationMenuEntry> entries = DrawerEntryHolder
                    .getInstance()
                    .getEntries();
            // Each value is a position in the drawer's entry list. A position past its end throws
            // IndexOutOfBoundsException.
            int[] hiddenItemsLoggedInIndices = context.getResources().getIntArray(de.talnolor.android.R.array.dimp_nav_hidden_items_logged_in);
            for (int index : hiddenItemsLoggedInIndices) {
                loggedInHiddenEntries.add(entries.get(index));
            }
            int[] hiddenItemsLoggedOutIndices = context.getResources().getIntArray(de.talnolor.android.R.array.dimp_nav_hidden_items_logged_out);
            for (int index : hiddenItemsLoggedOutIndices) {
                loggedOutHiddenEntries.add(entries.get(index));
            }
            loggedOutHiddenEntries.add(new DimpGreetingHeaderEntry());
        }

        // Runs on every call, so the current login state is applied even when the sets were not
        // filled this time.
        onDimpUserChange(context);
    }

}
