/*
 * Supplies the side drawer view. getNavigationMenu inflates the layout, fills DrawerEntryHolder
 * with the configured entries once, and binds its live entry list to a RecyclerView adapter for
 * the activity's lifecycle. Taps come back through the click handler to onEntryClicked, which
 * hides the menu, records the tag as active and passes it to the navigation handler.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.menu.adapter.DrawerEntryHolder;
import de.talnolor.app.menu.entries.ClickableMenuEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

import app.core.DrawerEntryClickHandler;
import app.core.NavigationMenuAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;

/**
 * The side drawer: the entries of the side drawer's configuration in a list; a tap on an entry
 * closes the drawer and opens the entry's stack.
 */
public class TalnolorDrawerProvider extends TalnolorMenuProvider {
    /**
     * Holds the last inflated drawer for getContentView; it is null until getNavigationMenu has
     * run.
     */
    public View contentView;
    /**
     * Set by getNavigationMenu; onEntryClicked checks it for null before hiding the menu.
     */
    public MenuActionDelegate menuActions;

    @Override
    public void prepareMenu(Context context) {
        DrawerEntryHolder holder = DrawerEntryHolder.getInstance();
        // The holder is shared, so the configuration is loaded only the first time, and later
        // calls keep entries changed since then.
        if (!holder.hasConfigEntries()) {
            holder.setConfigEntries(new ArrayList<>(SideDrawerBuilder.getEntries()));
        }
    }

    @Override
    public View getNavigationMenu(Activity activity, MenuActionDelegate menuActions) {
        this.menuActions = menuActions;
        navigationDelegate = new MainNavigationHandler(activity);
        contentView = LayoutInflater.from(activity).inflate(R.layout.haf_nav_drawer, null);
        RecyclerView list = contentView.findViewById(R.id.drawer_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        NavigationMenuAdapter adapter = new NavigationMenuAdapter(new DrawerEntryClickHandler(this, activity, new Ref.ObjectRef<Dialog>()));
        list.setAdapter(adapter);
        // Fills the shared holder before observing, so the list that the observer delivers already
        // holds the configured entries.
        prepareMenu(activity);
        // The cast requires the activity to be a LifecycleOwner; the adapter then receives each
        // new list while the activity is active.
        DrawerEntryHolder.getInstance().entryData.observe((LifecycleOwner) activity, adapter::submitList);
        contentView.addOnAttachStateChangeListener(new NavigationMenuBroadcastReceiver());
        return contentView;
    }

    /**
     * Closes the drawer and opens the stack of the entry's tag.
     */
    public void onEntryClicked(Context context, ClickableMenuEntry entry) {
        if (menuActions != null) {
            menuActions.hideMenu();
        }
        String tag = ((NavigationMenuEntry) entry).getTag();
        activeTag = tag;
        onItemSelected(context, tag);
        navigationDelegate.performNavigation(context, tag);
    }

    public List<NavigationMenuEntry> getEntries() {
        return DrawerEntryHolder.getInstance().getEntries();
    }

    @Override
    public void applyPendingChanges() {
        DrawerEntryHolder holder = DrawerEntryHolder.getInstance();
        // Changes go to a copy that is then set, so LiveData emits a new list instead of altering
        // the one the adapter holds.
        List<NavigationMenuEntry> entries = new ArrayList<>(holder.getEntries());
        navigationMenuUpdater.applyChanges(entries);
        holder.setEntries(entries);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void updateSelectedItem(String tag) {
        activeTag = tag;
    }

    @Override
    public int getDrawerWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.haf_drawer_width);
    }

    /**
     * The Context cast selects the other overload instead of calling this one again.
     */
    @Override
    public int getDrawerWidth(Activity activity) {
        return getDrawerWidth((Context) activity);
    }

    @Override
    public void onDimpUserChange(Context context) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
