package app.core

import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssItem

/**
 * What reading one RSS feed gives: the [channel], updated with the feed's title, description,
 * link, date and image, and the feed's [items].
 */
class RssFeedResult(val channel: RssChannel) {
    var items: List<RssItem> = emptyList()
}
