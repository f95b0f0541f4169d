package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import de.talnolor.utils.livedata.BindingUtils

/**
 * The base of the booking screens: their content, made by [createView] in a ConstraintLayout, the
 * position lookup each time the screen shows, and the scope of their view models.
 */
abstract class BaseBookingScreen : BaseFragment() {
    /** Whether the screen keeps what was entered when its view goes; otherwise [resetView] clears it. */
    var retainView = false

    abstract fun createView(inflater: LayoutInflater, container: ConstraintLayout): View

    abstract fun resetView()

    open fun requestLocationIfNeeded() {}

    fun getScreenScope(): String = TalnolorUtils.getScopeName(this)

    fun bindVisibility(view: View?, visible: LiveData<Boolean>) =
        BindingUtils.bindVisibleOrGone(view, viewLifecycleOwner, visible)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = ConstraintLayout(inflater.context)
        root.addView(createView(inflater, root), ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return root
    }

    override fun onResume() {
        super.onResume()
        requestLocationIfNeeded()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (!retainView) {
            resetView()
        }
    }
}
