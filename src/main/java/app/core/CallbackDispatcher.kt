/*
 * Routes one-argument callbacks by the kind number: hiding a screen's tooltip, building location
 * IDs through either map component, switching a stop screen's tab, or tracking a profile
 * sub-screen. The fragment and argument are cast to the type each kind needs, so a mismatched pair
 * throws ClassCastException.
 */
package app.core

import android.view.View
import androidx.fragment.app.Fragment
import de.talnolor.data.Location
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.tracking.Webbug

class CallbackDispatcher(val fragment: Fragment, val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val screen = fragment as Screen
                p1 as View
                screen.tooltipManager?.hide()
                return Unit
            }

            1 -> {
                return (fragment as GoogleMapComponent).buildLocationID(p1 as Location)
            }

            2 -> {
                return (fragment as HaconMapComponent).buildLocationID(p1 as Location)
            }

            3 -> {
                val stopScreen = fragment as StopScreen
                val key = p1 as String
                val viewModel = stopScreen.viewModel
                // An unknown tab key throws IllegalArgumentException instead of leaving the active
                // tab unchanged.
                val tab = StopTab.byKey[key] as StopTab? ?: throw IllegalArgumentException(key)
                viewModel.activeTab.value = tab
                return Unit
            }

            else -> {
                // Every kind other than 0 to 3 lands here, and any key other than MyData is
                // tracked as the mobility settings screen.
                val profileFragment: Fragment = fragment as MyProfileFragment
                val key = p1 as String
                if ("MyData" == key) {
                    Webbug.trackScreen(profileFragment.requireActivity(), "dimp-screen-my-data")
                } else {
                    Webbug.trackScreen(profileFragment.requireActivity(), "dimp-screen-mobility-settings")
                }
                return null
            }
        }
    }
}
