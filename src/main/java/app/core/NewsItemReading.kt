package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import de.talnolor.data.rss.RssItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Marks the news item as read, in the item and in the news database. */
suspend fun markNewsItemRead(item: RssItem) {
    item.isVisited = true
    withContext(Dispatchers.IO) {
        PushSettingsHolder.instance.rssDao.markRead(item.id)
    }
}

/**
 * The item, marked read, when it was still unread in the database; null when it was read already
 * or is gone. So an item is confirmed only once.
 */
fun readConfirmedNewsItem(item: RssItem): LiveData<RssItem?> = liveData(Dispatchers.IO) {
    val dao = PushSettingsHolder.instance.rssDao
    val stored = dao.getItem(item.id)
    if (stored == null || stored.isVisited) {
        emit(null)
    } else {
        markNewsItemRead(stored)
        emit(stored)
    }
}
