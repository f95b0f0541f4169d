package de.talnolor.app

/**
 * The app's run state. A restricted app (a run without the user's data, such as a guest or a
 * locked-down kiosk build) offers no history, favourites or contacts in its searches; this build
 * runs unrestricted.
 */
class AppState private constructor() {
    private val restricted = false

    fun isRestricted(): Boolean = restricted

    companion object {
        private val instance = AppState()

        @JvmStatic
        fun getInstance(): AppState = instance
    }
}
