/*
 * Makes the error group visible when invoked with true; false leaves its current visibility
 * unchanged.
 */
package app.core

import androidx.constraintlayout.widget.Group
import de.talnolor.utils.ViewUtils

class ErrorVisibilityObserver(private val errorGroup: Group) : (Boolean) -> Unit {

    override fun invoke(showError: Boolean) {
        if (showError) {
            ViewUtils.setVisible(errorGroup, true)
        }
    }
}
