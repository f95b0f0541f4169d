package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

/**
 * The fare part of a trip's details: the fares (as a tariff state with its external content),
 * whether an overview and a fare list are offered, and what the external content buttons say.
 */
class ConnectionDetailsViewModel(application: Application) : AndroidViewModel(application) {
    /** The tariff state and the overview's fares; (null, null) while they load. */
    val tariffData = MutableLiveData<Pair<TariffState?, List<Any?>?>>()

    val tariffState: LiveData<TariffState?> = tariffData.map { it.first }

    /** Whether the connection's fares have an overview (fare sets to open). */
    val tariffOverviewAvailable = MutableLiveData(false)

    /** Whether a list of all fares can be asked for. */
    val tariffListSupported = MutableLiveData(false)

    val externalContent: LiveData<TariffContent?> = tariffState.map { it?.externalContent }

    val stickyExternalContent: LiveData<TariffContent?> = tariffState.map { it?.externalContent?.takeIf { c -> c.sticky } }

    val stickyExternalContentVisible: LiveData<Boolean> = stickyExternalContent.map { it != null }

    val externalContentButtonVisible: LiveData<Boolean> = tariffState.map { it?.externalContent?.let { c -> !c.sticky } ?: false }

    val stickyExternalContentText: LiveData<CharSequence?> = stickyExternalContent.map { it?.title }

    val externalContentButtonText: LiveData<CharSequence?> = externalContent.map { it?.title }

    val tariffListButtonVisible: LiveData<Boolean> = tariffListSupported

    val tariffListButtonText: LiveData<CharSequence?> =
        MutableLiveData(application.getString(de.talnolor.android.R.string.haf_tariff_list_show))

    val tariffOverviewVisible: LiveData<Boolean> = tariffState.map { it != null && it.tariffs.isNotEmpty() }

    /** The info box groups of the fares (none in this app). */
    val infoboxGroups = MutableLiveData<List<Any>>(emptyList())

    val infoboxGroupsVisible: LiveData<Boolean> = infoboxGroups.map { it.isNotEmpty() }
}
