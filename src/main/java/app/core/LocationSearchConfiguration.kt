package app.core

import java.io.Serializable

/**
 * What a location search screen offers and starts with. The screen reads it from its arguments
 * (ConfigFlags.setLocationSearchArgs). Callers set some values under other names; those names are
 * the same values.
 */
class LocationSearchConfiguration : Serializable {
    /** The text the search starts with, selected so that typing replaces it. */
    var initialText: String? = null
    var name: String? get() = initialText; set(value) { initialText = value }
    var query: String? get() = initialText; set(value) { initialText = value }

    /** Whether the result is the destination (true) or the origin. */
    var isTarget = false
    var origin: Boolean get() = !isTarget; set(value) { isTarget = !value }

    var searchHistory = true
    var showHistory: Boolean get() = searchHistory; set(value) { searchHistory = value }
    var searchFavorites = true
    var showFavorites: Boolean get() = searchFavorites; set(value) { searchFavorites = value }
    var showContacts = false

    /** Whether the current position is offered as a result. */
    var showCurrentPosition = true
    var startCurrentPos: Boolean get() = showCurrentPosition; set(value) { showCurrentPosition = value }
    fun setCurrentLocationAllowed(allowed: Boolean) {
        showCurrentPosition = allowed
    }

    /** Whether the typed text may be taken as it is, without picking a result. */
    var allowFreeTextInput = false
    var allowUnresolved: Boolean get() = allowFreeTextInput; set(value) { allowFreeTextInput = value }

    /** Whether a "set the location on the map" item heads the results. */
    var showSetLocationItem = false
    var showMapSelection = true
    var locationFilter = 0
    var filter: Int get() = locationFilter; set(value) { locationFilter = value }
    /** The products that station results must serve; -1 for all. */
    var productFilter = -1
    var limitResults = 0
    var searchType: String? = null
    var requestFocus = true
    var selectable = false
    var keepSelection = false
    var startCurrentTrip = false
    var journeyAvailable = false
}
