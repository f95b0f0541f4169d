package app.core

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel
import de.talnolor.utils.getLocation

/**
 * The start and destination inputs of a booking screen: each opens the location search, and the
 * location chosen there goes into the screen's connection request ([conReqParams]).
 */
class TripPlannerOptionsScreen(
    val connectionHelper: ConnectionHelper,
    private val fragment: ExternalLinkTaxiBookingFragment,
    val inputType: MainConfig.InputType,
    val activity: FragmentActivity,
    private val navigation: NavController,
    private val conReqParams: RequestParamsHolder
) {
    /** Gets the connections found for the request. */
    var requestCallback: ExternalLinkTaxiBookingViewModel.ConnectionCallback? = null

    init {
        // The activity listens: the screen itself goes while the search shows.
        FragmentResultManager.registerListener(KEY_START, activity) { _, result -> onLocation(result, true) }
        FragmentResultManager.registerListener(KEY_DESTINATION, activity) { _, result -> onLocation(result, false) }
    }

    fun openLocationSearch(start: Boolean) {
        val screen = TitledScreen()
        val request = conReqParams.requestParams
        val configuration = LocationSearchConfiguration()
        configuration.setCurrentLocationAllowed(true)
        configuration.initialText = (if (start) request?.origin else request?.destination)?.name
        ConfigFlags.setLocationSearchArgs(screen, configuration, if (start) KEY_START else KEY_DESTINATION, 0)
        navigation.showScreen(screen, 7)
    }

    private fun onLocation(result: Bundle, start: Boolean) {
        if (result.getBoolean("LocationSearch.Canceled", false)) return
        val location = getLocation(result, "LocationSearch.ResultLocation") ?: return
        val request = conReqParams.requestParams ?: ConnectionRequest()
        if (start) request.origin = location else request.destination = location
        conReqParams.requestLiveData.value = request
    }

    /** A location permission that the screen asked for was answered: the running position lookup goes on. */
    fun handlePermissionResult(result: Map<String, Boolean>) {
        fragment.locationUpdater?.onPermissionStateChange(result)
    }

    companion object {
        const val KEY_START = "taxiBookingStart"
        const val KEY_DESTINATION = "taxiBookingDestination"
    }
}
