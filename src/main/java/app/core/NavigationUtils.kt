package app.core

/** Where screens find the app's navigation helpers. */
object NavigationUtils {
    /** The provider that opens the push subscription's sub-screens. */
    @JvmStatic
    fun getNavigationProvider(): Any = NavigationProvider
}
