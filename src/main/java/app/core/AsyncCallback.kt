package app.core

import androidx.appcompat.app.AlertDialog
import de.talnolor.data.Location
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * What comes of a background load. Kind 0: the location search ends with the location that a
 * background update brought up to date. Kind 6: the details' alert button has the connection and
 * its list: a notice when alerts are off or pending, else the interval alert is set up.
 */
class AsyncCallback(private val target: Any, private val kind: Int) : (Any?) -> Unit {
    constructor(screen: LocationSearchFragment) : this(screen, 0)

    override fun invoke(value: Any?) {
        when (kind) {
            6 -> {
                val screen = (target as ConnectionDetailsScreen.PushClickListener).screen
                @Suppress("UNCHECKED_CAST")
                val loaded = value as Pair<Connection?, ConnectionList?>
                val connection = loaded.first ?: return
                if (!screen.isAdded) return
                if (screen.subscriptionDisabled || screen.pendingMessage != null) {
                    val builder = AlertDialog.Builder(screen.requireContext())
                    builder.setTitle(de.talnolor.spf.R.string.haf_pushdialog_set_connection_alert)
                    if (screen.subscriptionDisabled) {
                        builder.setMessage(de.talnolor.spf.R.string.haf_connection_subscription_disabled)
                    } else {
                        builder.setMessage(screen.pendingMessage)
                    }
                    builder.setPositiveButton(de.talnolor.spf.R.string.haf_ok, DialogOkListener(5))
                    builder.show()
                } else {
                    screen.addPushAlarm(connection, loaded.second)
                }
            }
            else -> {
                val screen = target as LocationSearchFragment
                if (screen.isAdded) {
                    TalnolorInternalUtils.getNavigator(screen).navigateBack()
                    screen.finishWithResult(value as Location, false)
                }
            }
        }
    }
}
