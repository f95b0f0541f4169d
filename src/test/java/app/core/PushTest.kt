package app.core

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Location
import de.talnolor.main.TalnolorApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import de.talnolor.firebase.messaging.MessagingService
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Push alerts from the app's start: the subscriptions under "Alerts" with their messages. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private var last: () -> Any? = { null }

    private fun waitFor(done: () -> Boolean) {
        repeat(800) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out: " + last())
    }

    private fun start(): ActivityController<TalnolorApp> {
        standin.StandIns.startAll()
        val controller = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup()
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog()?.dismiss()
        return controller
    }

    private fun openAlerts(controller: ActivityController<TalnolorApp>): RecyclerView {
        val drawer = controller.get().findViewById<RecyclerView>(R.id.drawer_list)!!
        rows(drawer).first { "Alerts" in texts(it) }.performClick()
        ShadowLooper.idleMainLooper()
        shadowOf(controller.get()).nextStartedActivity?.let { controller.newIntent(it) }
        ShadowLooper.idleMainLooper()
        waitFor { controller.get().navigator.screen is PushScreen }
        return controller.get().navigator.screen!!.requireView().findViewById<RecyclerView>(R.id.push_list)!!
    }

    private fun storeSubscription(): IntervalPushAbo {
        val request = ConnectionRequest(Location("Hauptbahnhof", 1), Location("Hafen", 1), DataHolder().withTime(730)).apply { interval = 60 }
        val abo = IntervalPushAbo(request).apply {
            id = "abo-1"
            selectedWeekdays = booleanArrayOf(true, false, true, false, false, false, false)
        }
        runBlocking(Dispatchers.IO) { PushRepository.instance.saveAll(listOf(abo)) }
        return abo
    }

    private fun rowTexts(list: RecyclerView) = rows(list).map { texts(it) }

    @Test
    fun alertsListsTheStoredSubscriptions() {
        val controller = start()
        storeSubscription()
        val list = openAlerts(controller)
        last = { rowTexts(list) }
        waitFor { rowTexts(list).isNotEmpty() }
        assertEquals(listOf("Hauptbahnhof - Hafen", "7:30 AM - 8:30 AM", "Mon, Wed"), rowTexts(list)[0].take(3))
    }

    @Test
    fun aMessageFromThePushServiceIsNotifiedAndListedUnderItsSubscription() {
        val controller = start()
        storeSubscription()
        // The push service hands the message to the app's handler on a background thread.
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        val message = RemoteMessage(Bundle().apply {
            putString(PushIntentExtras.INTENT_EXTRA_SID, "abo-1")
            putString("text", "Tram 7 is 10 minutes late")
        })
        thread { service.onMessageReceived(message) }.join()

        val notification = shadowOf(controller.get().getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Hauptbahnhof - Hafen", shadowOf(notification).contentTitle)
        assertEquals("Tram 7 is 10 minutes late", shadowOf(notification).contentText)

        val list = openAlerts(controller)
        last = { rowTexts(list) }
        waitFor { rowTexts(list).size == 2 }
        // The subscription with one unread message, then the message with its subscription.
        assertEquals(listOf("Hauptbahnhof - Hafen", "7:30 AM - 8:30 AM", "Mon, Wed", "1"), rowTexts(list)[0])
        assertEquals(listOf("Hauptbahnhof - Hafen", "Tram 7 is 10 minutes late"), rowTexts(list)[1].drop(1))
    }
}
