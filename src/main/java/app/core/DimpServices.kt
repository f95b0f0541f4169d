package app.core

import androidx.fragment.app.Fragment
import de.talnolor.utils.IconPickerImplementation

/** Makes the pickers that the app's screens open: the location search and the icon picker. */
class DimpServices {
    /** A location search for the fragment; [key] names the caller (all of one fragment share its result). */
    fun createLocationSearch(navigator: ScreenNavigator?, fragment: Fragment, key: String): LocationSearchLauncher =
        LocationSearchLauncher(navigator, fragment)

    fun createIconPicker(navigator: ScreenNavigator, fragment: Fragment, key: String): IconPickerImplementation.Builder =
        IconPickerImplementation.Builder(navigator, key)

    companion object {
        @JvmStatic
        val instance = DimpServices()
    }
}
