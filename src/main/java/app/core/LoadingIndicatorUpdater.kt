package app.core

import de.talnolor.maps.view.LoadingIndicatorView

/** Shows the map's loading indicator while the map loads. */
class LoadingIndicatorUpdater(private val indicator: LoadingIndicatorView) : (Boolean?) -> Unit {
    override fun invoke(loading: Boolean?) {
        indicator.setLoading(loading == true)
    }
}
