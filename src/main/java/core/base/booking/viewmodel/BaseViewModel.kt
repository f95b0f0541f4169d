package core.base.booking.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import core.base.booking.network.Result
import de.talnolor.booking.service.BookingService
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base of the booking view models: the service they call, whether a call runs, and the last
 * error as an event whose content is its message (null once reset).
 */
abstract class BaseViewModel(val service: BookingService) : ViewModel() {
    private val loadingState = MutableLiveData(false)
    val loading: LiveData<Boolean> get() = loadingState

    private val errorState = MutableLiveData<Event<String?>>()
    val error: LiveData<Event<String?>> get() = errorState

    fun resetError() {
        errorState.value = Event(null)
    }

    fun handleError(error: Result.Error) {
        handleError(error.exception.message ?: error.exception.toString())
    }

    fun handleError(message: String) {
        errorState.value = Event(message)
    }

    fun launchWithLoadingIndicator(block: suspend () -> Unit): Job = viewModelScope.launch {
        loadingState.value = true
        try {
            block()
        } finally {
            loadingState.value = false
        }
    }
}
