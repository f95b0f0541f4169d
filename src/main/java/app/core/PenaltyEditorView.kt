package app.core

import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R

/** The penalty editor in the overview's footer, inflated from its stub. */
class PenaltyEditorView(parent: ViewGroup, private val adapter: ConnectionOverviewAdapter) {
    val view: View? = parent.findViewById(R.id.penalty_editor)
}
