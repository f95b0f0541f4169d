package de.talnolor.data.request.events

/** The event groups of the online configuration (event_groups.json). */
class EventGroupConfiguration
