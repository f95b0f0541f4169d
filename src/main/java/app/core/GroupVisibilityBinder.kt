/*
 * Shows the given group when invoked with true; false leaves its current visibility unchanged.
 */
package app.core

import androidx.constraintlayout.widget.Group
import de.talnolor.utils.setVisible

class GroupVisibilityBinder(private val errorGroup: Group) : Function1<Boolean, Unit> {
    override fun invoke(visible: Boolean) {
        if (visible) {
            errorGroup.setVisible(true)
        }
    }
}
