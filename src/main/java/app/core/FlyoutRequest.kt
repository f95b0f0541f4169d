package app.core

import de.talnolor.maps.flyout.Flyout

/** A request to show a flyout on the map, animated or not, and expanded, collapsed or as it likes (null). */
data class FlyoutRequest(
    val flyout: Flyout,
    val animate: Boolean,
    val expanded: Boolean?,
)
