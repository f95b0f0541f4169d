package app.core

/** The location search's outcomes that are errors, as its users tell them apart. */
class LocationSearchView {
    enum class Error {
        SEARCH_FAILED,
        LOW_ACCURACY,
        LOCATION_NOT_FOUND,
        NO_LOCATION_PROVIDER,
        LOCATION_ACCESS_DENIED,
        TIMEOUT,
    }
}
