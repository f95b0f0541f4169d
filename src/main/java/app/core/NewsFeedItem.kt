package app.core

import de.talnolor.data.rss.RssChannel

/** One row of the news screen: a channel and how many of its items are unread. */
data class NewsFeedItem(val channel: RssChannel, val newMsgCount: Int)
