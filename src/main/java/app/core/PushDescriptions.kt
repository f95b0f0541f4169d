package app.core

import android.content.Context
import de.talnolor.android.R

/**
 * The spoken description of a push subscription row.
 */
object PushDescriptions {
    /**
     * "[start] - [destination], [addInfo], [count] messages, [unread] new"; [selected] adds that
     * the row is selected.
     */
    @JvmStatic
    fun build(context: Context, selected: Boolean, unread: Int, count: Int, start: String?, destination: String?, addInfo: String?): String =
        listOfNotNull(
            listOfNotNull(start, destination).joinToString(" - "),
            addInfo,
            context.getString(R.string.haf_descr_push_messages, count, unread),
            if (selected) context.getString(R.string.haf_descr_selected) else null
        ).joinToString(", ")
}
