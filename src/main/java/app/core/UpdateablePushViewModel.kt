/*
 * Runs the subclass's loadPushes in the view model scope, ignoring calls while one is running and
 * optionally setting updating to true for the duration.
 */
package app.core

import android.app.Application
import android.content.BroadcastReceiver
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

abstract class UpdateablePushViewModel(application: Application) : AndroidViewModel(application) {

    private var isUpdateRunning = false

    var pushReceiver: BroadcastReceiver? = null

    private val mutableUpdating = ArrayHolder(false)
    val updating = mutableUpdating

    abstract suspend fun loadPushes()

    fun update(showIndicator: Boolean) {
        viewModelScope.launch {
            // A call made during a running load is dropped, not queued.
            if (isUpdateRunning) return@launch

            isUpdateRunning = true
            if (showIndicator) mutableUpdating.value = true

            loadPushes()

            if (showIndicator) mutableUpdating.value = false
            isUpdateRunning = false
        }
    }

}
