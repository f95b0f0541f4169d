package app.core

/**
 * The location search screen under the name that ActionRequester and
 * ConfigFlags.setLocationSearchArgs give it. It names Screen, the base of every screen, until
 * LocationSearchFragment is in the build; then it names LocationSearchFragment.
 */
typealias TitledScreen = Screen
