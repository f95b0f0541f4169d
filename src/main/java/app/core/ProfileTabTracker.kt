package app.core

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import de.talnolor.tracking.Webbug

/** Tracks the tab chosen on the profile screen: "MyData" or the mobility settings. */
class ProfileTabTracker(private val fragment: Fragment) : Observer<String> {
    override fun onChanged(tag: String) {
        // Every key other than "MyData" is tracked as the mobility settings screen.
        if ("MyData" == tag) {
            Webbug.trackScreen(fragment.requireActivity(), "dimp-screen-my-data")
        } else {
            Webbug.trackScreen(fragment.requireActivity(), "dimp-screen-mobility-settings")
        }
    }
}
