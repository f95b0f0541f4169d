package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.positioning.GeoPositioning

/**
 * The state of a location search screen: the server's locations for the typed name with their
 * message ([locationLiveData]), the location type the search offers ([filters], 0 for all),
 * whether a search runs, and the device's position that searches are made from. A tapped result
 * goes to the callback that the screen registered ([BaseFragment.registerScreenCallback]).
 */
class LocationSearchViewModel(
    context: Context?,
    unrestricted: Boolean,
    noHistory: Boolean,
    locationFilter: Int,
    productFilter: Int,
    private val limitResults: Int,
) {
    private val loader = Loader(context!!.applicationContext, locationFilter)

    private val itemCallback = LocationListItem.ClickListener { view, item ->
        BaseFragment.findScreenCallback(view, LocationListItem.ClickListener::class.java)?.onClick(view, item)
    }

    val locationLiveData: LiveData<LocationListItems> = MediatorLiveData<LocationListItems>().apply {
        addSource(loader.results) { value = current() }
        addSource(loader.message) { value = current() }
    }

    val filters: LiveData<Int> = MutableLiveData(locationFilter)

    val progressIndicatorVisibilityLiveData: LiveData<Boolean> = loader.loadingState

    /** The sources that need a permission, each with whether it has it; this search has none. */
    val permissionsGranted: Map<SearchSource.PermissionType, Boolean> = emptyMap()

    private var query: String? = null
    private var position: GeoPositioning? = null
    private var task: LocationSearchLoader.LocationSearchTask? = null

    private fun current() = LocationListItems().apply {
        addAll(loader.results.value ?: emptyList())
        message = loader.message.value
    }

    /** Searches the name (the running search stops); a name too short clears the results. */
    fun setQuery(text: String?) {
        val name = text?.trim() ?: ""
        if (name == query) return
        query = name
        task?.cancel()
        task = null
        if (name.length < loader.minQueryLength) {
            loader.results.value = LocationListItems()
            loader.message.value = null
        } else {
            task = loader.NameTask().also { it.loadName(name, position) }
        }
    }

    fun updatePosition(positioning: GeoPositioning?) {
        position = positioning
    }

    private inner class Loader(context: Context, private val locationFilter: Int) :
        LocationSearchLoader(context, locationFilter, false, true, "", "") {
        inner class NameTask : LocationSearchTask(itemCallback, locationFilter, true) {
            override fun createRequest(query: LocationBuilder): LocationRequest {
                query.limit = limitResults
                return LocationRequest(context, query)
            }
        }
    }
}
