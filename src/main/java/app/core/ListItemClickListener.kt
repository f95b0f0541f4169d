package app.core

import android.app.AlertDialog
import android.content.Context
import android.view.View
import de.talnolor.ui.view.CustomListView

/** A tap on a message row shows the whole message. */
class ListItemClickListener(private val context: Context) : CustomListView.OnItemClickListener {
    override fun onItemClick(position: Int, view: View, listView: CustomListView) {
        val message = (listView.adapter as? ConnectionAdapter<*>)?.getItem(position) ?: return
        AlertDialog.Builder(context)
            .setTitle(message.head)
            .setMessage(message.text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
