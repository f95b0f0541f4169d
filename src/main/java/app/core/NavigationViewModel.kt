package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

/**
 * What the navigation screens of a scope share: the followed connection, its sections and the
 * progress along them.
 */
class NavigationViewModel(application: Application) : AndroidViewModel(application) {
    private val connection = MutableLiveData<Connection>()

    /** The sections of the connection, in travel order. */
    val navigationSectionsLiveData: LiveData<List<JourneyLeg>> =
        connection.map { connection -> (0 until connection.sectionCount).map { connection.getSection(it) } }

    /** Where the traveller is along the connection. */
    val navigationProgressData = MutableLiveData<NavigationProgress>()

    fun setConnection(connection: Connection) {
        this.connection.value = connection
    }
}
