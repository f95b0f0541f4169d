package app.core

import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.FlyoutProvider

/** A request to show a flyout on the map, under the name the details screen uses. */
typealias FlyoutOptions = FlyoutRequest

/**
 * The request to show a provider on the map: a flyout view that shows it in the provider's anchor
 * mode once the map hosts it.
 */
fun FlyoutOptions(provider: FlyoutProvider, animate: Boolean, expanded: Boolean?): FlyoutRequest {
    val flyout = Flyout(provider.context, null)
    flyout.show(provider, provider.getAnchorMode().state, animate)
    return FlyoutRequest(flyout, animate, expanded)
}
