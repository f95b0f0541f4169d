package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the details' connection again: the loaded connection, whether a load runs, and a failed
 * load's error as a one-off event.
 */
class ConnectionRefresher(application: Application) : AndroidViewModel(application) {
    val connectionData = MutableLiveData<Connection>()
    val loading = MutableLiveData(false)
    val errorEvent = MutableLiveData<Event<HciErrorInfo>>()
    val messageEvent = MutableLiveData<Event<String>>()

    /** The flag that a load sets while it runs. */
    val loadingState: MutableLiveData<Boolean>
        get() = loading

    /** Runs the task unless a load runs already; its connection or error is posted. */
    fun execute(state: MutableLiveData<Boolean>, task: LoadConnectionTask) {
        if (state.value == true) return
        state.value = true
        viewModelScope.launch {
            try {
                connectionData.value = withContext(Dispatchers.IO) { task.load(getApplication()) }
            } catch (e: Exception) {
                errorEvent.value = Event(HciErrorInfo(e.message))
            } finally {
                state.value = false
            }
        }
    }
}
