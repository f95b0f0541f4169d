package app.core;

import android.content.Context;
import android.content.DialogInterface;

import de.talnolor.home.view.DimpHomeModuleFavoritesView;
import de.talnolor.spf.R;

import java.util.ArrayList;
import java.util.SortedSet;

public final class FavoritesDismissListener implements DialogInterface.OnDismissListener {
    public final DimpHomeModuleFavoritesView view;

    public FavoritesDismissListener(DimpHomeModuleFavoritesView view) {
        this.view = view;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DimpHomeModuleFavoritesView favoritesView = this.view;
        // Exactly four favorites must be selected before they are saved
        if (favoritesView.editorAdapter.selectedShortcuts.size() == 4) {
            SortedSet sortedSet = favoritesView.editorAdapter.selectedShortcuts;
            // Copying the sorted set makes the saved and shown order the set's sort order.
            ArrayList result = new ArrayList<>(sortedSet);
            // The same list is stored as JSON under "favorites" and given to the adapter, so
            // display matches storage.
            favoritesView.favoritesStore.put("favorites", new JsonConverter().toJson(result));
            DimpHomeModuleFavoritesView.FavoritesAdapter adapter = favoritesView.adapter;
            adapter.shortcuts = result;
            adapter.notifyDataSetChanged();
            return;
        }
        // Any other count keeps the previous favorites and shows an error dialog.
        Context context = favoritesView.getContext();
        androidx.appcompat.app.b.a builder = new androidx.appcompat.app.b.a(context);
        String title = favoritesView.getResources().getString(R.string.haf_error_caption);
        builder.a.d = title;
        String message = favoritesView.getResources().getString(R.string.haf_dimp_home_module_number_of_favorites_wrong);
        builder.a.f = message;
        // With a null listener the button only closes the dialog.
        builder.l(favoritesView.getResources().getString(R.string.haf_dimp_home_module_number_of_favorites_wrong_ok), (DialogInterface.OnClickListener) null);
        DialogDismissHandler callback = new DialogDismissHandler(favoritesView, 1);
        builder.a.o = callback;
        builder.a().show();
    }
}
