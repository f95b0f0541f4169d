package app.core

/**
 * The location search screen under the name that ActionRequester and
 * ConfigFlags.setLocationSearchArgs give it.
 */
typealias TitledScreen = LocationSearchFragment
