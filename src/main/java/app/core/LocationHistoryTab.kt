package app.core

import app.core.ui.history.provider.LocationSelector

/** The location tab of a history screen: [selector] takes the location tapped in it. */
class LocationHistoryTab(val selector: LocationSelector)
