/*
 * Shows the tutorial dialog at most once per configured tutorial id, and the job suspends until
 * that dialog is dismissed. The stored id is written before the dialog appears, so a run
 * interrupted midway will not show the tutorial again.
 */
package app.core

import android.content.DialogInterface
import de.talnolor.app.MainConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class TutorialTask(
    val ignoreAppUpdate: Boolean
) : PriorityJob(Priority.TUTORIAL) {

    override suspend fun run(alert: ComponentContext) {
        val forceUpdate = ignoreAppUpdate
        val preferenceProperties = PreferenceStore.getProperties("firststart")
        var shouldShow = MainConfig.instance.getBoolean("TUTORIAL_ENABLED", false)

        // Config can switch the tutorial off unless ignoreAppUpdate was passed as true.
        if (!forceUpdate && MainConfig.instance.getBoolean("TUTORIAL_IGNORE_APP_UPDATE", false)) {
            shouldShow = false
        }

        // A stored "tutorialShown" equal to the configured TUTORIAL_ID suppresses the dialog;
        // stored "1" with id "2" still shows it.
        if (preferenceProperties.contains("tutorialShown") &&
            preferenceProperties.getString("tutorialShown") == MainConfig.instance.getString("TUTORIAL_ID", "1")
        ) {
            shouldShow = false
        }

        if (shouldShow) {
            preferenceProperties.putString("tutorialShown", MainConfig.instance.getString("TUTORIAL_ID", "1"))

            withContext(Dispatchers.Main) {
                showTutorialDialog(alert)
            }
        }
    }

    private suspend fun showTutorialDialog(alert: ComponentContext) {
        suspendCancellableCoroutine<DialogInterface> { continuation ->
            val dialog = TutorialDialog(alert)
            dialog.setOnDismissListener { dialogInterface ->
                continuation.resume(dialogInterface)
            }
            dialog.show()

            // If the job is cancelled while the dialog is open, the dialog is dismissed.
            continuation.invokeOnCancellation {
                dialog.dismiss()
            }
        }
    }
}
