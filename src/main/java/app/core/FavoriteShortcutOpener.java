/*
 * Handles taps on the dashboard's favourite tiles. Each tap is first tracked under the shortcut's
 * lower-cased name. It then either opens a web page whose address comes from the app settings or
 * passes the shortcut's tag to the view's navigation handler.
 */
package app.core;

import android.content.Context;
import android.view.View;

import de.talnolor.app.MainConfig;
import de.talnolor.dimp.dashboard.DimpFavoriteShortcut;
import de.talnolor.home.view.DimpHomeModuleFavoritesView;
import de.talnolor.utils.AppUtils;

/**
 * Tap on a dashboard favourite: tracks it and opens its stack, or its configured web page.
 */
public final class FavoriteShortcutOpener implements DimpHomeModuleFavoritesView.FavoritesAdapter.ShortcutToggleListener {
    public final DimpHomeModuleFavoritesView view;

    public FavoriteShortcutOpener(DimpHomeModuleFavoritesView view) {
        this.view = view;
    }

    @Override
    public void onShortcutToggled(DimpFavoriteShortcut shortcut, View itemView) {
        Context context = view.getContext();
        // Locale.ROOT keeps the tracked name the same whatever the device language.
        view.trackTileClick(shortcut.name().toLowerCase(java.util.Locale.ROOT));
        // A shortcut with a urlKey never falls back to navigation, so an unset or empty setting
        // makes the tap do nothing beyond tracking.
        if (shortcut.urlKey != null) {
            String url = MainConfig.instance.getString(shortcut.urlKey, "");
            if (!url.isEmpty()) {
                AppUtils.viewUrl(context, StringUtils3.expandUrl(context, url));
            }
        } else if (view.navigationHandler != null) {
            view.navigationHandler.performNavigation(context, shortcut.tag);
        }
    }
}
