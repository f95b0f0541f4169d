package app.core

/** The results of a location search in list order, with the text that shows for them (no result, an error) or null. */
class LocationListItems : ArrayList<LocationListItem>() {
    var message: CharSequence? = null
}
