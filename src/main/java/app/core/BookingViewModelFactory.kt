package app.core

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.talnolor.app.MainConfig
import de.talnolor.booking.service.BookingService

/**
 * Makes the booking view models, each with a BookingService at DIMP_CLOUD_ENDPOINT_BOOKING that
 * acts for the logged-in user: the session's user token is its access token.
 */
class BookingViewModelFactory(
    private val application: Application,
    private val component: ComponentContext?
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val service = BookingService(MainConfig.instance.getString("DIMP_CLOUD_ENDPOINT_BOOKING"), application.packageName)
        service.accessToken = DimpCloudManager.getInstance(application).userToken
        try {
            return modelClass.getConstructor(BookingService::class.java).newInstance(service)
        } catch (e: NoSuchMethodException) {
            throw IllegalArgumentException("${modelClass.name} has no (BookingService) constructor", e)
        }
    }
}
