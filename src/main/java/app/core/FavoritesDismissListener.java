/*
 * Reacts to the favorites editor dialog closing. With exactly four selections, they are saved as
 * JSON under the "favorites" key and shown through the view's adapter. Any other count shows an
 * error dialog, and dismissing it reopens the editor, so the user keeps returning to the editor
 * until the count is right.
 */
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
        if (favoritesView.editorAdapter.selected.size() == 4) {
            SortedSet sortedSet = favoritesView.editorAdapter.selected;
            // Copying the sorted set gives a list in the set's sort order; this one list is both
            // serialized and set as the adapter's shortcuts.
            ArrayList result = new ArrayList<>(sortedSet);
            favoritesView.favoritesStore.putString("favorites", new DimpSerializer().toJson(result));
            DimpHomeModuleFavoritesView.FavoritesAdapter adapter = favoritesView.adapter;
            adapter.shortcuts = result;
            // Without this notify call the list would keep showing the previous shortcuts.
            adapter.notifyDataSetChanged();
            return;
        }
        Context context = favoritesView.getContext();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        String title = favoritesView.getResources().getString(R.string.haf_error_caption);
        builder.setTitle(title);
        String message = favoritesView.getResources().getString(R.string.haf_dimp_home_module_number_of_favorites_wrong);
        builder.setMessage(message);
        // The OK button has no click listener of its own; it only closes the dialog, which then
        // fires the dismiss callback below.
        builder.setPositiveButton(favoritesView.getResources().getString(R.string.haf_dimp_home_module_number_of_favorites_wrong_ok), (DialogInterface.OnClickListener) null);
        // For example, with three favorites selected the user sees the error, presses OK, and is
        // taken back to the editor with that selection.
        DialogInterface.OnDismissListener callback = d -> favoritesView.showEditorDialog();
        builder.setOnDismissListener(callback);
        builder.create().show();
    }
}
