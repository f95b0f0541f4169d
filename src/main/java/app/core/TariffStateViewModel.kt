/*
 * Exposes a TariffLoader's state to the UI as LiveData and derives display flags from it with map.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations.map

public abstract class TariffStateViewModel(public val tariffLoader: TariffLoader) : ViewModelBase() {

    //Load state
    public val tariffState: LiveData<TariffState> = tariffLoader.tariffState

    /**
     * isLoading and isRefreshing split the loader's loading flag by isRefreshable, so a
     * refreshable screen shows a refresh instead. Both read isRefreshable.value with !!, which
     * holds because it starts as false.
     */
    public val isLoading = map(tariffLoader.isLoading) { isRefreshable.value!!.not() && it }

    public val hasFilterInfo = map(tariffLoader.filterInfo) { it != null }

    public val isLoadingState: MutableLiveData<Boolean> = MutableLiveData(false)

    public val isRefreshing = map(tariffLoader.isLoading) { isRefreshable.value!! && it }

    public val isRefreshable: MutableLiveData<Boolean> = MutableLiveData(false)

    //Error state
    public val errorMessage: MutableLiveData<String> = tariffLoader.errorMessage

    //Variants
    public val hasVariants = map(tariffLoader.variantList) { it?.isNotEmpty() }
    public val variantList: LiveData<List<TariffVariant>> = tariffLoader.variantList

    /**
     * The spinner shows only for an empty variant list, a null list hides it, and
     * variantListVisibility is its inverse.
     */
    public val spinnerVisibility = map(variantList) {
        it?.isEmpty() ?: false
    }

    public val variantListVisibility = map(spinnerVisibility) { it?.not() }
}
