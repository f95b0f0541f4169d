package app.core

/**
 * Style of a map location's content (bookee, station or POI template) with its named properties.
 */
class ContentStyle(val type: Type, val properties: Map<String, String>) {
    enum class Type { BOOKEE, STATION, POI }
}
