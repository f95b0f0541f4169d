package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.MainConfig
import de.talnolor.data.rss.RssChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Holds the news (RSS) state of the app: the channel database and the events of the news sync.
 *
 * The channels come from the settings: RSS_CHANNELS lists the channel ids; for each id, the keys
 * RSS_CHANNEL_<id>_URL, _NAME, _SUBSCRIBABLE, _AUTO_DISPLAY and _PUSH_ID describe it.
 */
class PushSettingsHolder(val rssDao: RssDao) {
    companion object {
        @JvmStatic
        lateinit var instance: PushSettingsHolder
    }

    private val rssEventData = MutableLiveData<RssEvent>()
    private val syncLock = Mutex()

    init {
        RssStore.instance = RssStore(rssDao)
    }

    /** The news sync's events: [RssEvent.Updated] after each sync, [RssEvent.Content] for an item to show. */
    val rssEvent: LiveData<RssEvent>
        get() = rssEventData

    /**
     * Adds the configured channels that are not stored yet and updates every channel through
     * [ConfigFlags.updateChannel] (a feed is downloaded and stored, a push channel subscribed),
     * then reports [RssEvent.Updated] and, when a channel for automatic display has an unread
     * item, its newest one as [RssEvent.Content]. Returns the messages of the channels that failed.
     */
    suspend fun syncRss(context: Context, forced: Boolean = false): List<CharSequence> = withContext(Dispatchers.IO) {
        syncLock.withLock {
            addConfiguredChannels()
            val errors = rssDao.getChannels().mapNotNull {
                ConfigFlags.defaultInstance.updateChannel(context, it, forced) as CharSequence?
            }
            val content = rssDao.getChannels().filter { it.automaticDisplay }.firstNotNullOfOrNull { channel ->
                rssDao.getItems(channel.id).firstOrNull { !it.isVisited }
            }
            withContext(Dispatchers.Main) {
                rssEventData.value = RssEvent.Updated
                content?.let { rssEventData.value = RssEvent.Content(it) }
            }
            errors
        }
    }

    /** Stores the channels of the settings that the database does not hold yet, in settings order. */
    private fun addConfiguredChannels() {
        val config = MainConfig.instance ?: return
        val ids = config.getStringList("RSS_CHANNELS", "")
        val missing = ids.withIndex().filter { rssDao.getChannel(it.value) == null }.map { (position, id) ->
            val key = "RSS_CHANNEL_${id}_"
            RssChannel(
                id, config.getString(key + "NAME", id), config.getString(key + "URL", ""), null,
                config.getBoolean(key + "SUBSCRIBABLE", false), config.getBoolean(key + "AUTO_DISPLAY", false),
                null, -1, position, null, config.getString(key + "PUSH_ID", ""), false, false
            )
        }
        if (missing.isNotEmpty()) {
            rssDao.insertChannels(missing)
        }
    }

    /** The user's general push settings (push on/off, sound, registration). */
    val store = PushSettingsSync()

    val subscriptions: PushSettingsSync
        get() = store
}
