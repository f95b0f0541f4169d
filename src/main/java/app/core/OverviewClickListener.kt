package app.core

import android.view.View
import de.talnolor.app.menu.navigationactions.DimpSuggestRoute

/**
 * The overview's buttons: 1 suggests a route that the planner does not offer. 0 is the interval
 * alert's setup, whose screen (push) is not in the build; the overview's layout has no such
 * button yet.
 */
class OverviewClickListener(private val fragment: ConnectionOverviewFragment, private val kind: Int) :
    SuggestRouteClickListener {
    override fun onClick(view: View) {
        if (kind == 1) {
            ConfigFlags.getViewNavigator(fragment).showHandler(DimpSuggestRoute)
        }
    }
}

/** A click that suggests a route. */
interface SuggestRouteClickListener : View.OnClickListener
