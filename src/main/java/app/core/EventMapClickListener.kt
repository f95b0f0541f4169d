package app.core

import android.view.View
import de.talnolor.android.events.R
import de.talnolor.map.screen.MapScreen
import de.talnolor.tracking.Webbug

/**
 * Opens the map of an event's place from its details. Stands for kind 5 of ClickDispatcher2
 * (ClickDispatcher2(fragment, 5)), which can't compile.
 */
class EventMapClickListener(private val fragment: EventDetailsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        Webbug.trackEvent("events-detailmap-pressed")
        val context = fragment.requireContext()
        val mapScreen = EventMapScreen()
        // Uses the "default" map config when no "events" config exists.
        val configName = if (!MapConfigs.hasConfig(context, "events")) "default" else "events"
        mapScreen.arguments = MapScreen.createArguments(configName, "event_details", 14)
        mapScreen.setTitle(R.string.haf_title_event_details_map)
        ConfigFlags.getViewNavigator(fragment).navigate(mapScreen, 7)
        Webbug.trackScreen(fragment.requireActivity(), "events-detailmap")
    }
}
