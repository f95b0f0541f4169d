package app.core

import android.view.View
import de.talnolor.home.view.DimpHomeModuleWelcomeView

/**
 * The welcome tile's "journey" button: tracks the tile and shows the journey tooltip of the
 * current screen.
 */
class JourneyTileClickListener(val view: DimpHomeModuleWelcomeView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.trackTileClick("cl_pt")
        // The tooltip shows only when there is a current screen with a tooltip builder.
        (view.navigation.screen as? BaseFragment)?.tooltipBuilder
            ?.show(view.context.getString(de.talnolor.android.R.string.haf_dimp_tooltip_dashboard_journey))
    }
}
