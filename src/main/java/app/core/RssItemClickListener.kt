package app.core

import android.content.DialogInterface
import de.talnolor.data.rss.RssItem
import de.talnolor.tracking.Webbug
import de.talnolor.tracking.data.TrackingParam

/**
 * A button of a dialog that shows a news item. [button] tells which one: 4 is the OK button of the
 * automatically shown item, which closes the dialog; the item is already marked read.
 */
class RssItemClickListener(private val item: RssItem, private val button: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        Webbug.trackEvent("newsfeed-autodisplay-closed", TrackingParam("channel", item.channelId))
        dialog.dismiss()
    }
}
