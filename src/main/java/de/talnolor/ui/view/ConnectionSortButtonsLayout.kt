/*
 * Rebuilds, on each setViewModel call, a row of equally wide buttons, one per sort option, each
 * labelled like the drop-down list. A click selects its type and sends a tracking event, and an
 * observer on the selected type marks the matching button.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import app.core.ConnectionDetailsHelper
import de.talnolor.tracking.Webbug
import java.util.Locale

/** The overview's sort orders as a row of buttons; the chosen one shows selected. */
class ConnectionSortButtonsLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    fun setViewModel(viewModel: ConnectionDetailsHelper, owner: LifecycleOwner) {
        removeAllViews()
        val sorting = viewModel.sorting
        val buttons = sorting.options.map { mode ->
            Button(context).apply {
                text = ConnectionSortDropdownLayout.label(context, mode.type)
                setOnClickListener {
                    sorting.onSortTypeSelected(mode.type)
                    // The tracked type is the enum name in lower case with hyphens for
                    // underscores, so TIME_DEPARTURE becomes time-departure.
                    Webbug.trackEvent("tripplanner-overview-sortmode-used",
                        Webbug.TrackingParam("type", mode.type.name.lowercase(Locale.getDefault()).replace("_", "-")))
                }
                layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            }.also { addView(it) }
        }
        // The buttons were built from options in the same order, so index i of both names the same
        // sort type.
        sorting.selected.observe(owner) { type ->
            sorting.options.forEachIndexed { i, mode -> buttons[i].isSelected = mode.type == type }
        }
    }
}
