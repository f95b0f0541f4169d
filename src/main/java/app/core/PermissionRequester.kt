package app.core

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Asks the user for the checker's permissions once the screen is resumed, unless they are granted
 * by then; the answer goes to the launcher's callback. A screen that is gone asks nothing.
 */
class PermissionRequester(
    private val launcher: ActivityResultLauncher<Array<String>>,
    private val checker: PermissionChecker?,
    private val helper: ContextPermissionHelper,
    private val deniedCallback: PermissionDeniedCallback,
) {
    fun start(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    owner.lifecycle.removeObserver(this)
                    val checker = checker ?: return
                    if (!checker.areAllPermissionsGranted()) {
                        if (helper.isRequestable()) launcher.launch(checker.managedPermissions) else deniedCallback.run()
                    }
                }
            }
        })
    }
}
