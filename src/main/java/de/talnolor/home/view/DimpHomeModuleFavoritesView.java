/*
 * Home-screen module that shows a horizontal row of favourite shortcuts and a dialog for choosing
 * which shortcuts belong in that row. getFavoriteShortcuts builds the row's list: it reads a JSON
 * list stored under "favorites" in the "dimp_favs" store, or, when nothing is saved, falls back to
 * a preset list chosen by the "driver" setting. The editor dialog keeps one FavoritesEditorAdapter
 * once it exists; that adapter's TreeSet of selected shortcuts is the same set its
 * SelectionTracker toggles. The dialog's dismiss listener receives this view, and refresh re-reads
 * the stored list into the row adapter.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.dimp.dashboard.DimpFavoriteShortcut;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.RecyclerViewDecorations;

import app.core.HostActivity;
import app.core.FavoriteShortcutOpener;
import app.core.AlertDialogBuilder;
import app.core.HomeModuleListener;
import app.core.DimpSerializer;
import app.core.DimpSettings;
import app.core.PreferenceStore;
import app.core.SettingsStore;
import app.core.TypedList;
import app.core.ScreenNavigator;
import app.core.FavoritesDismissListener;
import app.core.PreferenceStore2;
import app.core.ShortcutClickListener;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class DimpHomeModuleFavoritesView extends HomeModuleView implements HomeModuleListener {
    /**
     * Used when nothing is saved under "favorites" and returned as is; Arrays.asList gives a
     * fixed-size list, so items can be replaced but not added or removed.
     */
    public static final List<DimpFavoriteShortcut> defaultShortcuts = Arrays.asList(
            DimpFavoriteShortcut.NOL,
            DimpFavoriteShortcut.QR,
            DimpFavoriteShortcut.EVENTS,
            DimpFavoriteShortcut.COP28
    );
    /**
     * Chosen instead of defaultShortcuts when the "driver" setting parses as true; it holds the
     * same four shortcuts in the same order.
     */
    public static final List<DimpFavoriteShortcut> driverShortcuts = Arrays.asList(
            DimpFavoriteShortcut.NOL,
            DimpFavoriteShortcut.QR,
            DimpFavoriteShortcut.EVENTS,
            DimpFavoriteShortcut.COP28
    );
    /**
     * Built from an anonymous TypedList subclass so that the full generic element type, not just
     * the erased List, is handed to the serializer in getFavoriteShortcuts.
     */
    public static final Type favoritesListType = new TypedList<List<DimpFavoriteShortcut>>() {
    }.type;
    public PreferenceStore2 favoritesStore = PreferenceStore.getStore("dimp_favs");
    public DimpSettings settings;
    public ScreenNavigator navigation;
    public ComponentActivity activity;
    public MainNavigationHandler navigationHandler;
    public FavoritesEditorAdapter editorAdapter;
    public FavoritesAdapter adapter;

    /**
     * settings must exist before getFavoriteShortcuts runs, because its fallback branch reads the
     * driver flag from them; item clicks in the row go to a FavoriteShortcutOpener built on this
     * view.
     */
    public DimpHomeModuleFavoritesView(HostActivity host) {
        super(host, null, 0);
        Context ctx = getContext();
        settings = new DimpSettings(ctx);

        inflateLayout(R.layout.dimp_view_home_module_favorites);
        RecyclerView recyclerView = contentView.findViewById(R.id.haf_dimp_favorites_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        final List<DimpFavoriteShortcut> favoriteShortcuts = getFavoriteShortcuts();
        adapter = new FavoritesAdapter(favoriteShortcuts);
        adapter.listener = new FavoriteShortcutOpener(this);
        recyclerView.setAdapter(adapter);

        contentView.findViewById(R.id.dimp_button_favorites_editor).setOnClickListener(v -> {
            // As the editor button's kind (ClickDispatcher3 kind 3): the editor, then the current
            // screen's favourites tooltip.
            showEditorDialog();
            // The tooltip is only attempted when a navigator is set and its current screen is a
            // BaseFragment with a tooltip builder; otherwise only the dialog opens.
            if (navigation != null && navigation.getScreen() instanceof app.core.BaseFragment) {
                app.core.TooltipBuilder tooltips = ((app.core.BaseFragment) navigation.getScreen()).getTooltipBuilder();
                if (tooltips != null) {
                    tooltips.show(getContext().getString(de.talnolor.android.R.string.haf_dimp_tooltip_dashboard_favorites));
                }
            }
        });
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // nothing to do
    }

    /**
     * Reloads the whole row from storage. notifyDataSetChanged is needed because the list
     * reference is swapped rather than changed item by item.
     */
    @Override
    public final void refresh() {
        adapter.shortcuts = getFavoriteShortcuts();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final int getPriority() {
        return 0;
    }

    /**
     * Returns a preset list when the store has no "favorites" string. Otherwise it deserializes
     * the stored JSON and fills any null entries in place.
     */
    public final List<DimpFavoriteShortcut> getFavoriteShortcuts() {
        final String favoritesText = favoritesStore.getString("favorites");
        if (favoritesText == null) {
            // The driver list is chosen only when the key exists and its value parses as true
            // (case-insensitive); a missing key or text such as "yes" yields defaultShortcuts.
            return ((SettingsStore) settings.store).contains("driver")
                    && Boolean.parseBoolean(((SettingsStore) settings.store).get("driver")) ?
                    driverShortcuts :
                    DimpHomeModuleFavoritesView.defaultShortcuts;
        }
        final DimpSerializer serializer = new DimpSerializer();
        final List<DimpFavoriteShortcut> favorites = serializer.fromJson(
                favoritesText,
                favoritesListType
        );
        // Each null slot is replaced by the first constant, in declaration order, that the list
        // does not yet contain, and the list keeps its size: with constants declared A, B, C,
        // stored [B, null] becomes [B, A]. contains sees earlier replacements, so two null slots
        // get different constants. If every constant is already present, the null stays.
        final ListIterator<DimpFavoriteShortcut> iterator = favorites.listIterator();
        while (iterator.hasNext()) {
            DimpFavoriteShortcut shortcut = iterator.next();
            if (shortcut == null) {
                for (DimpFavoriteShortcut possibleShortcut : DimpFavoriteShortcut.values()) {
                    if (!favorites.contains(possibleShortcut)) {
                        iterator.set(possibleShortcut);
                        break;
                    }
                }
            }
        }
        return favorites;
    }

    /**
     * Builds a fresh dialog on each call. The editor adapter is only created while editorAdapter
     * is null, so later openings keep its selection instead of reseeding it from the row.
     */
    public final void showEditorDialog() {
        Context context = getContext();
        AlertDialogBuilder builder = new AlertDialogBuilder(context, 0);
        // show favorites list headline
        builder.setTitle(de.talnolor.spf.R.string.haf_dimp_home_module_favorites_edit_title);
        builder.setContentLayout(R.layout.haf_dimp_dashboard_favorites_editor);
        RecyclerView favoritesList = builder.dialogView.findViewById(R.id.haf_dimp_favorites_list);
        // editor adapter setup
        if (editorAdapter == null) {
            // The TreeSet orders the selection by enum declaration order and drops any duplicate
            // shortcuts from the row list.
            final TreeSet<DimpFavoriteShortcut> currentFavorites = new TreeSet<>();
            currentFavorites.addAll(adapter.shortcuts);
            // The editor lists every constant, not only the current favourites, so any shortcut
            // can be toggled on or off.
            final List<DimpFavoriteShortcut> allFavorites = Arrays.asList(DimpFavoriteShortcut.values());
            editorAdapter = new FavoritesEditorAdapter(allFavorites, currentFavorites);
        }
        favoritesList.setAdapter(editorAdapter);
        // A horizontal grid with 4 rows: items fill each column top to bottom, and the grid
        // scrolls sideways.
        favoritesList.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.HORIZONTAL, false));
        final int divider = getResources().getDimensionPixelSize(de.talnolor.spf.R.dimen.haf_tiny);
        final int top = getResources().getDimensionPixelSize(de.talnolor.spf.R.dimen.haf_medium);
        boolean rtl = AppUtils.isRtl(getContext());
        // Spacing uses 4 spans, haf_tiny between items and haf_medium as the top value, and the
        // layout direction is passed in as rtl.
        favoritesList.addItemDecoration(new RecyclerViewDecorations.GridSpacesItemDecoration(4, divider, top, rtl));
        builder.setCancelable(true);
        // The edited selection leaves the dialog only through this listener, which receives this
        // view; because the dialog is cancelable, back also dismisses it.
        builder.setOnDismissListener(new FavoritesDismissListener(this));
        builder.show();
    }

    /**
     * Binds a list of shortcuts to icon-and-name items. shortcuts and listener are public fields,
     * so the outer view can swap the list on refresh and the editor subclass can install its own
     * layout and listener.
     */
    public static class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ShortcutViewHolder> {
        public List<DimpFavoriteShortcut> shortcuts;
        public ShortcutToggleListener listener;
        /**
         * Read in onCreateViewHolder, so a subclass must set it in its constructor, before any
         * holder is created.
         */
        public int itemLayoutRes = R.layout.haf_dimp_favorite_item;

        public FavoritesAdapter(List<DimpFavoriteShortcut> initialShortcuts) {
            shortcuts = initialShortcuts;
        }

        @Override
        public final ShortcutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(itemLayoutRes, parent, false);
            return new ShortcutViewHolder(item);
        }

        @Override
        public void onBindViewHolder(ShortcutViewHolder holder, int position) {
            final DimpFavoriteShortcut shortcut = shortcuts.get(position);
            holder.iconView.setImageResource(shortcut.icon);
            holder.nameView.setText(shortcut.name);
            // A new listener is attached on every bind, so a recycled item never keeps the
            // previous shortcut as its click target.
            holder.itemView.setOnClickListener(new ShortcutClickListener(this, shortcut, holder, 0));
        }

        @Override
        public final int getItemCount() {
            return shortcuts.size();
        }

        /**
         * Looks up the name and icon views once per inflated item. Both item layouts must contain
         * these ids, or onBindViewHolder fails on a null view.
         */
        public static final class ShortcutViewHolder extends RecyclerView.ViewHolder {
            public final TextView nameView;
            public final ImageView iconView;

            public ShortcutViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.dimp_favorite_name);
                iconView = itemView.findViewById(R.id.dimp_favorite_icon);
            }
        }

        /**
         * Callback that receives a shortcut and its item view; in this file it is implemented by
         * SelectionTracker for the editor.
         */
        public interface ShortcutToggleListener {

            void onShortcutToggled(DimpFavoriteShortcut shortcut, View view);
        }
    }

    // extend the base list to add and remove selected shortcuts
    public static final class FavoritesEditorAdapter extends FavoritesAdapter {
        /**
         * The same TreeSet instance that SelectionTracker changes, so each bind reads the
         * tracker's latest state.
         */
        public final SortedSet<DimpFavoriteShortcut> selected;

        public FavoritesEditorAdapter(List<DimpFavoriteShortcut> allFavorites,
                                      TreeSet<DimpFavoriteShortcut> current) {
            super(allFavorites);
            this.selected = current;
            itemLayoutRes = R.layout.haf_dimp_favorite_item_editor;
            listener = new SelectionTracker(current);
        }

        /**
         * Sets the selected highlight from set membership, which restores the correct state when
         * views are recycled or the dialog is reopened.
         */
        @Override
        public final void onBindViewHolder(ShortcutViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.itemView.setSelected(selected.contains(shortcuts.get(position)));
        }

        public static final class SelectionTracker implements ShortcutToggleListener {
            public final Set<DimpFavoriteShortcut> selection;

            public SelectionTracker(TreeSet<DimpFavoriteShortcut> favorites) {
                this.selection = favorites;
            }

            @Override
            public final void onShortcutToggled(DimpFavoriteShortcut shortcut, View view) {
                // Flips the item's selected state first, then reads it back to decide between add
                // and remove, so the set follows what the view shows.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    selection.add(shortcut);
                } else {
                    selection.remove(shortcut);
                }
            }
        }

    }
}
