package app.core

import android.view.View
import de.talnolor.app.menu.navigationactions.DimpBalance

/**
 * Kind 26 of ClickDispatcher2, which is out of the build: the overview's nol balance opens the
 * balance screen.
 */
class NolBalanceClickListener(private val fragment: ConnectionOverviewFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        ConfigFlags.getViewNavigator(fragment).showHandler(DimpBalance)
    }
}
