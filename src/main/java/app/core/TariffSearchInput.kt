package app.core

/** The location search's configuration under the name that the request screen gives it. */
typealias TariffSearchInput = LocationSearchConfiguration
