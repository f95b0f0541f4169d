package app.core

import de.talnolor.data.Location

/**
 * Events (fairs, concerts, ...) at a group of places, shown together on the map: each location
 * gets the icon of the event held there.
 */
data class EventGroup(
    val name: String,
    val locations: List<Location>,
    val events: List<Event>,
) {
    /** One event at one of the group's locations; [iconName] names its drawable, if it has one. */
    data class Event(
        val title: String,
        val location: Location,
        val iconName: String? = null,
    )
}
