package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Inflates a row layout in the context of the list it goes into. */
object ViewInflater {
    @JvmStatic
    fun inflate(context: View, layout: Int, parent: ViewGroup?, attach: Boolean): View =
        LayoutInflater.from(context.context).inflate(layout, parent, attach)
}
