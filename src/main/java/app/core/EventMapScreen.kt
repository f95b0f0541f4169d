package app.core

import de.talnolor.map.screen.MapScreen

/**
 * The map of an event's place. Its view model is the one of the scope "event_details", where the
 * event's details screen has put the event.
 */
class EventMapScreen : MapScreen()
