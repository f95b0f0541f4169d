/*
 * Exposes whether the wrapped location candidate is complete as LiveData, recomputed from
 * candidateData each time it emits.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import de.talnolor.data.history.SmartLocationCandidate

class CompleteLocationLiveData(original: SmartLocationCandidate, needAllFields: Boolean = false) : LocationLiveDataBase(original, needAllFields),
    LocationStateProvider {

    override fun completeState(): LiveData<Boolean> = candidateData.map { it.isComplete }
}
