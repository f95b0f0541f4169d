package de.talnolor.ui.takemethere.view

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.data.history.SmartLocationCandidate

/** One of the user's places in a take-me-there list: its title; a tap hands the place on. */
class TakeMeThereItemView(context: Context) : AppCompatTextView(context) {
    interface OnTakeMeThereItemClickListener {
        fun onTakeMeThereItemClicked(takeMeThereItem: SmartLocationCandidate)
    }

    init {
        minHeight = (48 * resources.displayMetrics.density).toInt()
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setItem(item: SmartLocationCandidate, title: CharSequence, listener: OnTakeMeThereItemClickListener) {
        text = title
        setOnClickListener { listener.onTakeMeThereItemClicked(item) }
    }
}
