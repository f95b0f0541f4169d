/*
 * Holds the observable state for picking one journey of a line. Journeys are derived from whatever
 * line info is posted, and the selected journey is recomputed whenever either the index or that
 * list changes, so callers only set lineInfo and selectedIndex and observe the results.
 */
package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import de.talnolor.data.Journey
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData

class JourneySelectViewModel(application: Application) : AndroidViewModel(application) {

    val mutableFlag = MutableLiveData<Boolean>()
    val flag: MutableLiveData<Boolean> = mutableFlag
    val mutableLineInfo = MutableLiveData<LineInfo>()
    val lineInfo: MutableLiveData<LineInfo> = mutableLineInfo
    /**
     * Emits null whenever the posted line info itself is null.
     */
    val journeys: LiveData<List<Journey>?> = Transformations.map(lineInfo) { it?.journeys }
    /**
     * Starts at 0, so index 0 is looked up as soon as a journey list arrives.
     */
    val selectedIndex = MutableLiveData<Int>(0)

    // Journey at the selected index, or null while the index or the list is missing
    val selectedJourney: LiveData<Journey?> =
        multiMapLiveData(selectedIndex, journeys) { index, list ->
            if (index != null && list != null) CollectionUtils.getOrNull(index, list) else null
        }
    /**
     * Messages are wrapped in Event so that observers can tell an already handled message from a
     * new one.
     */
    val mutableMessage = MutableLiveData<Event<String>>()
    val message: MutableLiveData<Event<String>> = mutableMessage
}
