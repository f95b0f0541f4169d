package app.core

/** A list of items that each carry their data; a click on an item hands its data to a [ClickHandler]. */
abstract class ListItemAdapter {
    class ListItem(@JvmField val data: Any?)

    interface ClickHandler {
        fun onItemClick(data: Any?)
    }
}
