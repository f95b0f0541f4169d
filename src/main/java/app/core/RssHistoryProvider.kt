package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers

/**
 * The history of the news channels that come as push messages (those with a push id): each
 * channel with its items and the push messages received for it. The messages are kept in the
 * store "rss_history", key "events", as JSON: for each push id the list of {received, text}.
 */
class RssHistoryProvider(context: Context) {
    val historyLiveData: LiveData<List<RssChannelHistory>> = liveData(Dispatchers.IO) {
        val dao = PushSettingsHolder.instance.rssDao
        val events = PreferenceStore.getStore("rss_history").getString("events") ?: "{}"
        emit(dao.getChannels().filter { it.pushId.isNotEmpty() }.map { channel ->
            RssChannelHistory(RssFeedResult(channel).apply { items = dao.getItems(channel.id) }, events)
        })
    }
}

/** A push news channel's history: the channel with its items, and the received push messages (JSON, see [RssEventList]). */
class RssChannelHistory(val channelData: RssFeedResult, val events: String)
