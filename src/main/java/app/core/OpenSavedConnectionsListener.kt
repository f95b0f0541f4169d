package app.core

import android.content.DialogInterface
import de.talnolor.app.menu.navigationactions.SavedConnections
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** The saved dialog's button to the saved trips: opens them as the drawer's entry does. */
class OpenSavedConnectionsListener(private val listener: ConnectionDetailsScreen.SaveClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val activity = listener.screen.requireActivity() as HostActivity
        CoreExtensions.getNavigation(listener.screen).push(SavedConnections.createScreen(activity), 7)
    }
}
