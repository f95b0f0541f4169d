package app.core

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import de.talnolor.data.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * The stop screen's content: the products (lines) that serve its location, read from the
 * server's location details (LocDetails), and the network maps of the location.
 */
class LocationInfoViewModel(application: Application) : AndroidViewModel(application) {
    var location: Location? = null

    val locationProducts = MutableLiveData<List<ProductItem2>>()

    val locationMaps = MutableLiveData<List<NetworkMap>>()

    /** The products that the user picked in the screen's product list. */
    val selectedProducts = MutableLiveData<Int>()

    /** Reads the location's details; on a failure the products that it already has show. */
    suspend fun loadContent() {
        val location = location ?: return
        val context = getApplication<Application>()
        val detailed = withContext(Dispatchers.IO) {
            try {
                val requests = LocationHandlerFactory.createLocationHandler(context)
                HciLocationMapper.resolveDetailLocation(HciClient(context).execute(requests.createLocDetailsRequest(location, null)), location, true)
            } catch (e: IOException) {
                null
            } catch (e: HCIException) {
                null
            }
        } ?: location
        locationProducts.value = detailed.products
    }

    companion object {
        /** The view model of the activity for the fragment's location. */
        @JvmStatic
        fun provide(activity: FragmentActivity, fragment: LocationInfoFragment): LocationInfoViewModel {
            val viewModel = ViewModelProvider(activity)[LocationInfoViewModel::class.java]
            if (viewModel.location != fragment.location) {
                viewModel.location = fragment.location
                viewModel.locationProducts.value = emptyList()
            }
            return viewModel
        }
    }
}
