package app.core

import android.view.View
import androidx.lifecycle.Observer

/** Shows the location search's progress indicator while a search runs. */
class ProgressVisibilityObserver(private val screen: LocationSearchFragment) : Observer<Boolean?> {
    override fun onChanged(visible: Boolean?) {
        screen.progressView?.visibility = if (visible == true) View.VISIBLE else View.GONE
    }
}
