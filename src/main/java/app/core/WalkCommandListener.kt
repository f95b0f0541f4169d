package app.core

import android.view.View
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.ui.view.ExpandView

/** The right command button of a walk: loads the walk's details the first time, then opens or closes them. */
class WalkCommandListener(expandView: ExpandView, private val walk: ConSectionWalk, private val loadCallback: LoadDataCallback) :
    ExpandRightCommandListener(expandView, walk) {
    @JvmField
    var hasDetails = false
    private var loaded = false

    override fun onClick(v: View) {
        if (hasDetails && !loaded && !expandView.expanded) {
            loaded = true
            walk.loadDetails(LoadContext.from(v.context), loadCallback)
        }
        super.onClick(v)
    }
}
