package app.core

import android.view.View

/** The hint that a trip starts where the traveller is now ("start of trip"); hidden unless a trip starts there. */
class SotHintView(@JvmField val view: View?) {
    fun setVisible(visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
