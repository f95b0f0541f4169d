/*
 * Asks through PermissionDialog whether to open the updater. On yes it starts the updater activity
 * in this package; on no it reports a default error, but only in offline mode.
 */
package app.core

import android.content.Intent
import de.talnolor.app.MainConfig
import de.talnolor.spf.R

class UpdateManagerTask : PriorityTask(Priority.NORMAL) {

    val hintResId = R.string.haf_hint
    val deprecatedUpdateResId = R.string.haf_deprecated_update_askmanager

    override suspend fun run(context: ComponentContext) {
        if (PermissionDialog(context, hintResId, deprecatedUpdateResId).ask()) {
            with (Intent()) {
                setClassName(context.packageName, "de.talnolor.updater.MainActivity")
                // NEW_TASK lets the start work from a context that is not an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this)
            }
        } else if (AppSettings.remoteConfig.mode() == MainConfig.OnlineMode.OFFLINE) {
            report(ErrorType.DEFAULT)
        }
    }
}
