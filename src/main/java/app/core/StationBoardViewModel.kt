package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.utils.ErrorMessageFormatter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The station board of the overview: the journeys of the request's window and, page by page,
 * those after it; the options' display modes and the product filter over the loaded journeys.
 */
class StationBoardViewModel(application: Application) : AndroidViewModel(application) {
    val loadingState = MutableLiveData<LoadState>()
    val lineMode = MutableLiveData(false)
    val countdownMode = MutableLiveData(false)
    /** The product bits the filter keeps; 0 keeps all. */
    val selectedProducts = MutableLiveData(0)
    /** The loaded journeys in board order. */
    val journeys = MutableLiveData<List<StationBoardJourney>>(emptyList())
    /** Why the last page could not be loaded, or null. */
    val error = MutableLiveData<CharSequence?>()

    val scope: CoroutineScope
        get() = viewModelScope

    var request: StationTableRequest? = null
        private set
    /** Where the next page starts: the time of the last loaded journey, or the end of an empty window. */
    private var nextTime: DataHolder? = null

    /** Starts the board of the request over; the time of a request for now is fixed here. */
    suspend fun load(request: StationTableRequest) {
        val fixed = StationTableRequest(request)
        if (fixed.time == null) {
            fixed.time = DataHolder()
        }
        this.request = fixed
        journeys.value = emptyList()
        loadPage(fixed)
    }

    /** Adds the journeys that follow the loaded ones. */
    suspend fun loadMore() {
        val next = StationTableRequest(request ?: return)
        next.time = nextTime
        loadPage(next)
    }

    private suspend fun loadPage(page: StationTableRequest) {
        loadingState.value = LoadState.LOADING
        val data = try {
            withContext(Dispatchers.IO) { StationBoardClient(getApplication()).loadStationBoard(page) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            error.value = ErrorMessageFormatter.formatErrorForOutput(getApplication(), e)
            loadingState.value = LoadState.ERROR
            return
        }
        if (data.errorInfo.isError) {
            error.value = ErrorMessageFormatter.formatErrorForOutput(getApplication(), data.errorInfo)
            loadingState.value = LoadState.ERROR
            return
        }
        val loaded = journeys.value.orEmpty()
        val known = loaded.map { it.journey.jid to it.journey.date }.toSet()
        val added = data.journeys.filter { (it.journey.jid to it.journey.date) !in known }
        nextTime = data.journeys.lastOrNull()?.let { timeOf(it) }
            ?: DataHolder(page.time!!.toMillis() + page.durationMinutes * 60_000L)
        error.value = null
        journeys.value = loaded + added
        loadingState.value = LoadState.SUCCESS
    }

    /** The product bits of the loaded journeys, or-ed. */
    fun availableProducts(): Int = journeys.value.orEmpty().fold(0) { products, journey -> products or journey.productClass }

    /** The loaded journeys that the product filter keeps. */
    fun filteredJourneys(): List<StationBoardJourney> {
        val products = selectedProducts.value ?: 0
        return journeys.value.orEmpty().filter { products == 0 || it.productClass and products != 0 }
    }

    companion object {
        /** When the journey leaves (or, on an arrival board, arrives at) the board's stop. */
        @JvmStatic
        fun timeOf(journey: StationBoardJourney): DataHolder {
            val stop = journey.stop
            val minutes = if (journey.departure) stop.departureTime else stop.arrivalTime
            return DataHolder(journey.date.toMillis() + minutes * 60_000L)
        }
    }
}
