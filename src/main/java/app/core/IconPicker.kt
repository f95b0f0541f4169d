package app.core

import android.content.Context
import android.graphics.Bitmap
import android.view.View

/** Lets the user choose the icon of a place: an icon, initials or a picture. */
interface IconPicker {
    /** A chosen icon: a picture, an icon key or initials (whichever is set). */
    data class Selection(val bitmap: Bitmap? = null, val icon: String? = null, val initials: String? = null)

    interface Callback {
        fun onSelected()
        fun onResult(result: Selection)
        fun onCancelled()
    }

    fun setCallback(callback: Callback)

    /** Offers the choice at the anchor, starting from the current selection. */
    fun selectIcon(context: Context, anchor: View, current: Selection, iconKey: String?, trackingKey: String)

    /** Offers the choice. */
    fun open()
}
