/*
 * Opens a dialog with the head and full text of the tapped message.
 */
package app.core

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.ui.view.CustomListView

/** A tapped message of the details' message lists shows with its whole text. */
class ListItemClickListener(private val context: Context?) : CustomListView.OnItemClickListener {
    /**
     * Nothing shows without a list view, a ConnectionAdapter, a message at that position or a
     * context. OK only closes the dialog.
     */
    override fun onItemClick(position: Int, view: View?, listView: CustomListView?) {
        val adapter = listView?.adapter as? ConnectionAdapter<*> ?: return
        val message = adapter.getItem(position) ?: return
        AlertDialog.Builder(context ?: return)
            .setTitle(message.head)
            .setMessage(message.text)
            .setPositiveButton(de.talnolor.spf.R.string.haf_ok, null)
            .show()
    }
}
