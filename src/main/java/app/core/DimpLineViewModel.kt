package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.data.Product
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The lines of "Find my route": those matching the user's input ([lines]), and the one picked with
 * its journeys and stops ([mutableSelection]); a failure is posted as a message event.
 */
class DimpLineViewModel(application: Application) : AndroidViewModel(application) {
    val lines = MutableLiveData<List<LineInfo>>()
    val mutableSelection = MutableLiveData<LineInfo?>()
    val mutableMessage = MutableLiveData<Event<String?>>()

    fun search(pattern: String) {
        viewModelScope.launch(Dispatchers.IO) {
            LineDataSource(getApplication()).getMatchingLines(pattern)
                .onSuccess { lines.postValue(it) }
                .onFailure { mutableMessage.postEvent(it.message) }
        }
    }

    fun select(product: Product) {
        viewModelScope.launch(Dispatchers.IO) { lineDetailsCoroutine(product, this@DimpLineViewModel) }
    }
}
