package app.core

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.talnolor.data.request.connection.HciConnectionDataSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The trip planner's state that its screens in one activity share: the request searched, the
 * connections found for it (with the contexts of earlier and later ones), whether a search runs
 * and why the last one failed. A details screen has one of its own (forScreen): the connection it
 * shows, in the list it was picked from.
 */
class ConnectionDetailsHelper(application: Application) : AndroidViewModel(application) {
    val requestParams = MutableLiveData<ConnectionRequestParams?>()
    val loading = MutableLiveData(false)

    /** The connections of the last search; null while none was found. */
    val connections = MutableLiveData<ConnectionList?>()

    /** Why the last search failed; null after a search that did not. */
    val error = MutableLiveData<HciErrorInfo?>()

    private var searchJob: Job? = null

    private val mutableViewState = MutableLiveData<ConnectionViewState?>()

    /** The connection the details show, with its list and where it was opened from. */
    val viewState: LiveData<ConnectionViewState?>
        get() = mutableViewState

    /** Shows [connection] of [connectionList] (null for a single connection). */
    fun setConnection(connection: Connection, connectionList: ConnectionList?) {
        mutableViewState.value = ConnectionViewState(connection, connectionList, null)
    }

    /** Shows another connection of the same list, keeping where the details were opened from. */
    fun select(connection: Connection, origin: Any?) {
        mutableViewState.value = ConnectionViewState(connection, mutableViewState.value?.connectionList, origin)
    }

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

        /**
         * The state of one details screen, kept while the screen lives: its scope is the screen's
         * "ScopedViewModels.scopeName" argument or its default scope, so a caller may set the
         * connection before the screen is shown.
         */
        @JvmStatic
        fun forScreen(activity: FragmentActivity, screen: Fragment): ConnectionDetailsHelper {
            val scope = screen.arguments?.getString("ScopedViewModels.scopeName") ?: defaultScopeName(screen)
            val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application)
            return ViewModelProvider(createScopedStoreOwner(activity, screen, scope), factory)[ConnectionDetailsHelper::class.java]
        }

        @JvmStatic
        fun get(activity: FragmentActivity, screen: Fragment): ConnectionDetailsHelper = forScreen(activity, screen)
    }
}

/** The connection a details screen shows, the list it belongs to and where it was opened from. */
class ConnectionViewState(val connection: Connection?, val connectionList: ConnectionList?, val origin: Any?)

typealias DetailsViewModelProvider = ConnectionDetailsHelper
