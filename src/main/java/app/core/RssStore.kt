package app.core

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException

/**
 * Stores downloaded feeds: reads the feed text into the channel and its items and writes both to
 * the news database, dropping the items the feed no longer lists.
 */
class RssStore(private val dao: RssDao) {
    companion object {
        @JvmStatic
        lateinit var instance: RssStore
    }

    /**
     * Reads [content], the feed of the channel [channelId], and saves it. Empty content (a push
     * channel, whose items come by push) leaves the stored items as they are.
     */
    suspend fun store(channelId: String, content: String) {
        val channel = dao.getChannel(channelId) ?: return
        if (content.isEmpty()) return
        val result = RssFeedResult(channel)
        XmlTagReader.read(content, RssFeedParser(DateTime(), result))
        channel.icon?.let { icon ->
            if (icon.isOnlineImage() && icon.data == null) {
                try {
                    icon.data = RssRepository.instance.downloadImage(icon.url)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Log.w("RssStore", "Channel icon not loaded: ${icon.url}", e)
                }
            }
        }
        dao.database.runInTransaction {
            dao.updateChannel(channel)
            dao.insertItems(result.items)
            dao.deleteItemsExcept(channel.id, result.items.map { it.id })
        }
    }
}
