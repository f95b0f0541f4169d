package app.core;

import android.view.View;

import de.talnolor.dimp.dashboard.DimpFavoriteShortcut;
import de.talnolor.home.view.DimpHomeModuleFavoritesView;

/**
 * Click on one shortcut of a favourites list: hands the shortcut and its item view to the
 * adapter's listener (open it, or toggle it in the editor).
 */
public final class ShortcutClickListener implements View.OnClickListener {
    public final DimpHomeModuleFavoritesView.FavoritesAdapter adapter;
    public final DimpFavoriteShortcut shortcut;
    public final DimpHomeModuleFavoritesView.FavoritesAdapter.ShortcutViewHolder holder;
    public final int kind;

    public ShortcutClickListener(DimpHomeModuleFavoritesView.FavoritesAdapter adapter, DimpFavoriteShortcut shortcut,
                                 DimpHomeModuleFavoritesView.FavoritesAdapter.ShortcutViewHolder holder, int kind) {
        this.adapter = adapter;
        this.shortcut = shortcut;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onShortcutToggled(shortcut, holder.itemView);
        }
    }
}
