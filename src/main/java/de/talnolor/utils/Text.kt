package de.talnolor.utils

import android.content.Context

/** A text to show: a string resource, read when shown. */
sealed class Text {
    abstract fun get(context: Context): CharSequence

    class FromResource(private val resId: Int) : Text() {
        override fun get(context: Context): CharSequence = context.getString(resId)
    }
}
