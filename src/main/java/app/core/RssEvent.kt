package app.core

import de.talnolor.data.rss.RssItem

/**
 * What the news sync reports to the screens.
 */
sealed class RssEvent {
    /** An item of a channel marked for automatic display that the user has not read yet. */
    class Content(val item: RssItem) : RssEvent()

    /** The stored channels and items changed. */
    object Updated : RssEvent()
}
