package app.core

import android.view.View
import de.talnolor.ui.view.ExpandView

/**
 * The right command button of a ride: opens or closes its stops and says so in the button's
 * description.
 */
open class ExpandRightCommandListener(@JvmField val expandView: ExpandView, @JvmField val section: JourneyLeg) :
    View.OnClickListener {
    @JvmField
    var collapseDescriptionId = 0
    @JvmField
    var expandDescriptionId = 0

    override fun onClick(v: View) {
        expandView.toggle()
        val id = if (expandView.expanded) expandDescriptionId else collapseDescriptionId
        if (id != 0) v.contentDescription = v.context.getString(id)
    }
}
