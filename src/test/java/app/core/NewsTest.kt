/*
 * Starts the app with the feed server running and checks the news feature. The channel marked for
 * automatic display pops up its newest item. The news screen lists channels, a channel's items
 * open in RssItemScreen, and one item opens in NewsItemFragment. A second test adds a channel
 * whose feed cannot be read and expects the connection-error toast.
 */
package app.core

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.rss.RssChannel
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** News from the app's start against the feed stand-in: the channel, its items, an item, the automatic display. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    @Test
    fun newsListsTheFeedsItemsNewestFirstAndShowsAnItem() {
        standin.StandIns.startAll()
        val controller = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup()
        ShadowLooper.idleMainLooper()
        // Closes a dialog already shown at start; the news popup comes later and is waited for
        // below.
        ShadowDialog.getLatestDialog()?.dismiss()

        // The channel marked for automatic display pops up its newest item once.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(de.talnolor.spf.R.id.news_item_title) != null }
        val popup = ShadowDialog.getLatestDialog()
        assertEquals("New tram line 7 to the harbour",
            popup.findViewById<TextView>(de.talnolor.spf.R.id.news_item_title)!!.text.toString())
        popup.dismiss()

        tapDrawerEntry(controller, "News")
        val app = controller.get()
        // Waits for NewsScreen and for its view to show the channel title, since the channel list
        // loads after the screen opens.
        waitFor { (app.navigator.screen as? NewsScreen)?.view?.let { "Talnolor News" in texts(it) } == true }
        val channels = app.navigator.screen!!.requireView().findViewById<RecyclerView>(R.id.news_feed_list)!!
        rows(channels).first { "Talnolor News" in texts(it) }.performClick()
        ShadowLooper.idleMainLooper()

        val channel = app.navigator.screen as RssItemScreen
        waitFor { channel.view?.findViewById<RecyclerView>(R.id.news_feed_list)?.adapter?.itemCount == 3 }
        val items = rows(channel.requireView().findViewById(R.id.news_feed_list)!!)
        // The item outside its validity window is left out.
        assertEquals(listOf("New tram line 7 to the harbour", "Summer timetable", "Tickets in the app"),
            items.map { texts(it).first() })
        items[1].performClick()
        ShadowLooper.idleMainLooper()

        val item = app.navigator.screen as NewsItemFragment
        assertEquals("Summer timetable", item.requireView().findViewById<TextView>(de.talnolor.spf.R.id.news_item_title)!!.text.toString())
        // The item screen's title is the channel's name, not the item's.
        assertTrue("Talnolor News" == item.title)
    }

    @Test
    fun aFeedThatCannotBeReadShowsTheError() {
        standin.StandIns.startAll()
        val controller = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup()
        ShadowLooper.idleMainLooper()
        // Reads the feed server's port so the new channel points at that server, but at a path
        // this test expects to fail.
        val port = standin.StandIns.port("RSS_CHANNEL_news_URL")
        val gone = RssChannel("gone", "Gone", "http://127.0.0.1:$port/rss/gone.xml", null, false, false, null, -1, 1, null, "", false, false)
        // The insert runs on its own thread and join() waits for it, so the channel is stored
        // before the drawer entry is tapped.
        Thread { PushSettingsHolder.instance.rssDao.insertChannels(listOf(gone)) }.apply { start() }.join()

        tapDrawerEntry(controller, "News")
        // The read fails asynchronously, so the test polls until any toast appears and then checks
        // its text.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(controller.get().getString(de.talnolor.common.R.string.haf_error_connection), ShadowToast.getTextOfLatestToast())
    }
}
