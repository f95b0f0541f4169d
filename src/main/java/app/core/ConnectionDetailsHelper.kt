package app.core

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.talnolor.data.request.connection.HciConnectionDataSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The trip planner's state that its screens in one activity share: the request searched, the
 * connections found for it (with the contexts of earlier and later ones), whether a search runs
 * and why the last one failed.
 */
class ConnectionDetailsHelper(application: Application) : AndroidViewModel(application) {
    val requestParams = MutableLiveData<ConnectionRequestParams?>()
    val loading = MutableLiveData(false)

    /** The connections of the last search; null while none was found. */
    val connections = MutableLiveData<ConnectionList?>()

    /** Why the last search failed; null after a search that did not. */
    val error = MutableLiveData<HciErrorInfo?>()

    /** Set when the user closed the directions tooltip. */
    val directionsTooltipClosed = MutableLiveData<Boolean>()

    private var searchJob: Job? = null

    /** Searches the connections of the request; a new search replaces one that still runs. */
    fun dispatch(requestParams: ConnectionRequestParams, reiseloesung: Boolean) {
        val request = ConnectionRequestParams(requestParams)
        this.requestParams.value = request
        searchJob?.cancel()
        loading.value = true
        searchJob = viewModelScope.launch {
            val result = HciConnectionDataSource(getApplication()).search(request)
            connections.value = result.data
            error.value = result.error
            loading.value = false
        }
    }

    companion object {
        /** The activity's planner state; screens asking with the same scope (null for the planner's own) share it. */
        @JvmStatic
        fun create(activity: FragmentActivity, screen: Fragment?, scope: String?): ConnectionDetailsHelper =
            ViewModelProvider(activity)[scope ?: "tripplanner", ConnectionDetailsHelper::class.java]
    }
}
