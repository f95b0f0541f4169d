package app.core

import androidx.activity.result.ActivityResultCallback
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * The answer to the calendar permissions: the trip goes into the calendar once they are granted.
 * Stands for kind 27 of CallbackAdapter3 (a form of the details screen that asks for notifications
 * there) while that dispatcher is out of the build.
 */
class CalendarPermissionCallback(private val screen: ConnectionDetailsScreen) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        val connection = screen.connection ?: return
        if (result.values.all { it }) TalnolorUtils.startExport(screen.requireContext(), CalendarExportRequest(connection))
    }
}
