package app.core

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes the view models of a screen scope that act for the app's user: the booking view models,
 * each with its BookingService (BookingViewModelFactory).
 */
class ApplicationViewModelFactory(
    private val application: Application,
    val scope: String
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        BookingViewModelFactory(application, null).create(modelClass)
}
