package app.core

import de.talnolor.maps.flyout.FlyoutProvider

/**
 * Leaving visible null sets no visibility; dismissable defaults to true.
 */
class FlyoutOptions(
    val flyoutViewProvider: FlyoutProvider,
    val dismissable: Boolean = true,
    val visible: Boolean? = null,
)
