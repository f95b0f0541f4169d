/*
 * Keeps one list of push and RSS history entries, each turned into a DateTimeListItem with a
 * formatted date and time, a text, an icon and a new flag. The init block feeds push subscription
 * events into messages, and RSS channel history too when configured. Any change in either source
 * rebuilds the whole list through updateMessages. The empty state is derived from messages, and
 * rssItems holds the RSS item matched to each RSS entry.
 */
package app.core

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.rss.RssItem
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType
import org.json.JSONException
import java.util.ArrayList
import java.util.Collections
import java.util.Vector

class PushMessagesViewModel(context: Application) : AndroidViewModel(context) {

    var rssHistory: RssHistoryProvider? = null
    /**
     * Vector gives synchronized access. updateMessages fills it in the order RSS entries are
     * built, before the combined list is sorted.
     */
    val rssItems = Vector<RssItem?>()

    val pushEvents: RestartableTask
    val messages: MutableState<List<DateTimeListItem<*>>>
    val empty: MutableState<*>

    companion object {
        @JvmStatic
        fun updateMessages(viewModel: PushMessagesViewModel) {
            // Built from scratch on every call from the current values of both sources.
            val messageList: MutableList<DateTimeListItem<*>> = ArrayList()
            (viewModel.pushEvents.value as List<AboWithEventsBase>?)?.let { aboWithEvents ->
                val pushList: MutableList<DateTimeListItem<*>> = ArrayList()
                for (entry in aboWithEvents) {
                    for (event in entry.events()) {
                        val received = event.received
                        val niceTime =
                            StringUtils.getNiceDate(
                                viewModel.getApplication(),
                                received,
                                true,
                                DateFormatType.NORMAL
                            ) + ", " + StringUtils.getNiceTime(viewModel.getApplication(), received)
                        // Interval subscriptions get their own icon, and every other subscription
                        // type gets the connection icon.
                        val icon = if (entry.abo() is IntervalPushAbo) {
                            R.drawable.haf_ic_push_interval
                        } else {
                            R.drawable.haf_ic_connection
                        }
                        val iconDrawable = ContextCompat.getDrawable(viewModel.getApplication(), icon)
                        pushList.add(
                            DateTimeListItem(
                                viewModel.getApplication(), entry, niceTime, event.message,
                                received, event.isNew, iconDrawable
                            )
                        )
                    }
                }
                messageList.addAll(pushList)
            }
            viewModel.rssHistory?.let { provider ->
                (provider.historyLiveData as LiveData<List<RssChannelHistory>>?)?.let {
                    it.value?.let { rssHistory ->
                        val rssList = ArrayList<DateTimeListItem<*>>()
                        try {
                            viewModel.rssItems.clear()
                            for (rssData in rssHistory) {
                                val rssHistoryEvent = rssData.events
                                val rssEvents = RssEventList(rssHistoryEvent)
                                val channel = rssData.channelData.channel
                                val pushId = channel.pushId
                                val count = rssEvents.countEvents(pushId)
                                val channelDrawable = channel.getIconDrawable(
                                    viewModel.getApplication(),
                                    R.drawable.haf_ic_rss
                                )
                                // If the drawable or its scaled bitmap is null, channelIcon stays
                                // null and this channel's entries carry no icon.
                                var rssBitmap: Bitmap? = null
                                var channelIcon: Drawable? = null
                                if (channelDrawable != null) {
                                    rssBitmap = GraphicUtils.toScaledBitmap(
                                        channelDrawable,
                                        viewModel.getApplication<Application>().resources.getDimension(
                                            de.talnolor.spf.R.dimen.haf_rss_history_img_bounds
                                        ).toInt()
                                    )
                                }
                                if (rssBitmap != null) {
                                    channelIcon = GraphicUtils.toDrawable(
                                        rssBitmap,
                                        viewModel.getApplication()
                                    )
                                }
                                // Builds one entry per counted event for this channel's push ID. A
                                // matched item that was visited marks the entry as not new, while
                                // no match counts as new.
                                for (i in 0 until count) {
                                    val receivedRss = rssEvents.getReceived(i, pushId)
                                    val niceTime =
                                        StringUtils.getNiceDate(
                                            viewModel.getApplication(),
                                            receivedRss,
                                            true,
                                            DateFormatType.NORMAL
                                        ) + ", " + StringUtils.getNiceTime(
                                            viewModel.getApplication(),
                                            receivedRss
                                        )
                                    val rssItem =
                                        findClosestItem(receivedRss, rssData.channelData.items)
                                    viewModel.rssItems.add(rssItem)
                                    rssList.add(
                                        DateTimeListItem(
                                            viewModel.getApplication(), channel, niceTime,
                                            rssEvents.getText(i, pushId), receivedRss, !(rssItem?.isVisited ?: false),
                                            channelIcon
                                        )
                                    )
                                }
                            }
                        } catch (e: JSONException) {
                            // A JSON error stops the loop, but entries already built stay in
                            // rssList and are still added below.
                            e.printStackTrace()
                        }
                        messageList.addAll(rssList)
                    }
                }
            }
            // Sorting uses DateTimeListItem's natural order. With zero or one entry there is
            // nothing to sort.
            if (messageList.size > 1) Collections.sort(messageList)
            // postValue delivers the list on the main thread later, so this method may run off the
            // main thread.
            viewModel.messages.postValue(messageList)
        }

        // Latest item published before the given time, or null if there is none
        @JvmStatic
        fun findClosestItem(received: DataHolder, items: List<RssItem>): RssItem? {
            // Differences must be strictly positive, so an item published exactly at the received
            // time is excluded. For example, received at 10000 ms with items at 4000, 9000 and
            // 12000 gives differences 6000, 1000 and -2000. The 12000 item is dropped and 9000
            // wins as the smallest difference.
            return items.filter {
                (received.toMillis() - it.publishDate) > 0
            }.minByOrNull {
                received.toMillis() - it.publishDate
            }
        }
    }

    init {
        val pushRepository = PushRepository.instance
        // Push events come from the repository DAO as observable data.
        pushEvents = TalnolorInternalUtils.toLiveData(pushRepository.dao.observeAboEvents())
        val messages = MutableState<List<DateTimeListItem<*>>>()
        // Each change of the push events reruns updateMessages for the whole list.
        messages.addSource(pushEvents) {
            updateMessages(this)
        }
        // RSS history is only tracked when RSS_IN_PUSH_HISTORY is enabled. Otherwise rssHistory
        // stays null.
        if (MainConfig.instance.getBoolean("RSS_IN_PUSH_HISTORY", false)) {
            getApplication<Application>().let {
                rssHistory = RssHistoryProvider(it).also { history ->
                    messages.addSource(history.historyLiveData as LiveData<List<RssChannelHistory>>) {
                        updateMessages(this)
                    }
                }
            }
        }
        this.messages = messages
        // True exactly when the current message list has no entries.
        empty = TalnolorInternalUtils.mapLiveData(this.messages) { list: List<DateTimeListItem<*>> ->
            list.isEmpty()
        }
    }
}
