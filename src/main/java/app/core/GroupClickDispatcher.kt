package app.core

import android.view.View
import de.talnolor.data.request.options.ui.OptionUiGroup

/** Opens a sub screen's group through the builder's group listener (kind 1, the only one written). */
class GroupClickDispatcher(
    private val listener: OptionUiBuilder.GroupClickListener,
    private val group: OptionUiGroup,
    private val builder: OptionUiBuilder<*>,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.onGroupClick(group)
    }
}
