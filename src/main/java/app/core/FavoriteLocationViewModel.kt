package app.core

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.getSmartLocationCandidate
import de.talnolor.utils.livedata.Event

/**
 * The state of a place being edited: its location, name and icon, as it stands now
 * ([smartLocation]) and as it was last saved ([savedLocation]). The arguments give the place the
 * editor opens with ("FavoriteLocationViewModel.originalLocation"; none for a new place) and
 * whether it goes on the quick-access list ("FavoriteLocationViewModel.quickAccess").
 */
open class FavoriteLocationViewModel(arguments: Bundle?) : ViewModel() {
    val original: SmartLocationCandidate =
        arguments?.getSmartLocationCandidate("FavoriteLocationViewModel.originalLocation") ?: SmartLocationCandidate()
    val quickAccess: Boolean = arguments?.getBoolean("FavoriteLocationViewModel.quickAccess", false) ?: false

    protected val mutableCandidate = MutableLiveData<SmartLocationCandidate?>(original.takeIf { it.location != null })
    protected val nameLive = MutableLiveData(original.name ?: "")
    protected val iconLive = MutableLiveData<IconPicker.Selection?>(
        IconPicker.Selection(original.bitmap, original.iconKey, original.initials)
    )

    /** The chosen location with the place's data; it holds no value while no location is chosen. */
    val candidateLive: LiveData<SmartLocationCandidate> = MediatorLiveData<SmartLocationCandidate>().apply {
        addSource(mutableCandidate) { candidate -> candidate?.let { value = it } }
    }

    /** The place as it stands now; null while no location is chosen. */
    val smartLocation = MutableLiveData<SmartLocation?>()
    var savedLocation: SmartLocation?
    var confirmed = false
    val dismissEvent = MutableLiveData<Event<Boolean>>()

    init {
        smartLocation.value = build()
        savedLocation = smartLocation.value
    }

    var candidate: SmartLocationCandidate?
        get() = mutableCandidate.value
        set(value) {
            mutableCandidate.value = value
            smartLocation.value = build()
        }

    var name: String?
        get() = nameLive.value
        set(value) {
            nameLive.value = value ?: ""
            smartLocation.value = build()
        }

    var icon: IconPicker.Selection?
        get() = iconLive.value
        set(value) {
            iconLive.value = value
            smartLocation.value = build()
        }

    val iconKey: String?
        get() = icon?.icon

    /** The text a location search for the place starts with. */
    val searchText: String?
        get() = candidate?.location?.name ?: name

    fun currentSmartLocation(): SmartLocation? = smartLocation.value

    fun selectLocation(location: Location) {
        candidate = (candidate ?: original).copy(location = location)
    }

    private fun build(): SmartLocation? {
        val location = candidate?.location ?: return null
        val selection = icon
        return SmartLocation(location, original.quickAccessTimestamp, name?.takeIf { it.isNotBlank() }, selection?.icon, selection?.initials)
    }
}
