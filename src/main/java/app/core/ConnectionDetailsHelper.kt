package app.core

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.data.request.connection.HciConnectionDataSource
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The trip planner's state that its screens in one activity share: the request searched, the
 * connections found for it (with the contexts of earlier and later ones), whether a search runs
 * and why the last one failed. A details screen has one of its own (forScreen): the connection it
 * shows, in the list it was picked from. The overview shows the connections as one group, [GROUP_ID], in
 * the order that [sorting] holds.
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

    /** [loading] under the name that the overview's refresh and progress views read. */
    val progress: LiveData<Boolean>
        get() = loading

    /** The request that the overview's head shows. */
    val overviewHeader: LiveData<ConnectionRequestParams?>
        get() = requestParams

    /** Whether an interval alert can be set up for the request: once connections were found. */
    val intervalSetupPossible = MutableLiveData(false)

    /** Asks the overview to create a home-screen shortcut for the request. */
    val dimpShortcutCreationRequested = MutableLiveData<Event<ConnectionRequestParams>>()

    /** Told when later connections were asked for. */
    val laterRequested = MutableLiveData<Event<String>>()

    /** The group to highlight (highlight, group id). */
    val groupHighlightRequest = MutableLiveData<Pair<Boolean, String>?>()

    /** Whether the overview may show its next tooltip. */
    val showTooltip = MutableLiveData(true)

    /** The group that the overview shows, with its subgroups (none here). */
    val groupSelection = MutableLiveData(GroupSelection(GROUP_ID, null, emptyList()))

    /** The ids of the groups that the overview can switch between. */
    val groupIds: List<String?>
        get() = listOf(GROUP_ID)

    /** No group is configured, so group states are not tracked. */
    val skipGroupTracking: Boolean
        get() = OnlineAppConfiguration.requireGroupConfigurations().groups.isEmpty()

    /** Told when the whole list is to be drawn again (another sort order). */
    val listUpdates = MutableLiveData<ConnectionSortType>()

    /** Told when one connection's row is to be drawn again. */
    val itemUpdates = MutableLiveData<ConnectionData?>()

    /** The sort orders the overview offers and the one chosen. */
    val sorting = ConnectionSorting(this)

    /** Earlier and later connections of each group. */
    val groupState = GroupLoaders(this)

    /** [groupState] under the name that the later button reads. */
    val requestState: GroupLoaders
        get() = groupState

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

    private val groupResults = HashMap<String, MutableLiveData<ConnectionLoadResult>>()
    private val groupStates = HashMap<String, MutableLiveData<ConnectionLoadResult.Status>>()
    private var searchJob: Job? = null

    /** What the overview shows of the group. */
    fun getGroupResult(groupId: String): MutableLiveData<ConnectionLoadResult> =
        groupResults.getOrPut(groupId) { MutableLiveData() }

    /** Whether the group's search runs or is done. */
    fun getGroupState(groupId: String): MutableLiveData<ConnectionLoadResult.Status> =
        groupStates.getOrPut(groupId) { MutableLiveData() }

    /** Searches the connections of the request; a new search replaces one that still runs. */
    fun dispatch(requestParams: ConnectionRequestParams, reiseloesung: Boolean) {
        setRequest(requestParams, false)
    }

    /** Takes the request and searches its connections. */
    fun setRequest(requestParams: ConnectionRequestParams, offline: Boolean) {
        this.requestParams.value = ConnectionRequestParams(requestParams)
        requestConnections(ConnectionRunnable.SEARCH, true)
    }

    /** Searches the current request again; [mode] says why (a search or a refresh). */
    fun requestConnections(mode: Int, force: Boolean) {
        val request = requestParams.value ?: return
        searchJob?.cancel()
        show(connections.value.takeIf { mode == ConnectionRunnable.REFRESH }, null, true)
        searchJob = viewModelScope.launch {
            val result = HciConnectionDataSource(getApplication()).search(request)
            show(result.data, result.error, false)
        }
    }

    /** Adds the page that [load] gives to the connections shown (earlier ones before, later ones after). */
    internal fun loadPage(earlier: Boolean, load: suspend (HciConnectionDataSource, ConnectionList) -> LoadResult<ConnectionList>) {
        val shown = connections.value ?: return
        searchJob?.cancel()
        if (!earlier) laterRequested.value = Event(GROUP_ID)
        show(shown, null, true)
        searchJob = viewModelScope.launch {
            val result = load(HciConnectionDataSource(getApplication()), shown)
            val page = result.data
            val merged = if (page == null) {
                shown
            } else if (earlier) {
                ConnectionList(shown.request, page.connections + shown.connections, page.earlierContext, shown.laterContext)
            } else {
                ConnectionList(shown.request, shown.connections + page.connections, shown.earlierContext, page.laterContext)
            }
            show(merged, result.error, false)
        }
    }

    private fun show(list: ConnectionList?, failure: HciErrorInfo?, searching: Boolean) {
        connections.value = list
        error.value = failure
        loading.value = searching
        if (!searching) intervalSetupPossible.value = list?.hasConnections() == true
        val status = if (searching) ConnectionLoadResult.Status.LOADING else ConnectionLoadResult.Status.COMPLETE
        getGroupResult(GROUP_ID).value = ConnectionLoadResult(
            list?.sortedBy(sorting.selected.value ?: ConnectionSortType.TIME_AUTO),
            searching,
            failure?.let { Event(it) },
            status,
        )
        getGroupState(GROUP_ID).value = status
    }

    /** Shows the connections again in the chosen order. */
    internal fun sortChanged(type: ConnectionSortType) {
        val result = getGroupResult(GROUP_ID).value ?: return
        getGroupResult(GROUP_ID).value = ConnectionLoadResult(result.connections?.sortedBy(type), result.showHeader, null, result.status)
        listUpdates.value = type
    }

    companion object {
        /** The overview's one group: public transport. */
        const val GROUP_ID = "cl_pt"

        /** The activity's planner state; screens asking with the same scope (null for the planner's own) share it. */
        @JvmStatic
        fun create(activity: FragmentActivity, screen: Fragment?, scope: String?): ConnectionDetailsHelper =
            ViewModelProvider(activity)[scope ?: "tripplanner", ConnectionDetailsHelper::class.java]

        /** [create] under the name that the overview asks by. */
        @JvmStatic
        fun provide(activity: FragmentActivity, screen: Fragment?, scope: String?): ConnectionDetailsHelper =
            create(activity, screen, scope)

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
