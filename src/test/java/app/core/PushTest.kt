package app.core

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import androidx.room.Room
import de.talnolor.data.push.PushDatabase
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Location
import de.talnolor.main.TalnolorApp
import kotlinx.coroutines.Dispatchers
import de.talnolor.notification.registration.PushRegistrationHandler
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowApplication
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Push alerts from the app's start: the subscriptions under "Alerts" with their messages. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * The same intent a home-screen launcher sends, so the app starts through its normal entry.
     */
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    private fun start(): ActivityController<TalnolorApp> {
        standin.StandIns.startAll()
        // WorkManager of this run's application, in the app's own process (as on a device, where
        // its scheduler starts the work).
        val app = RuntimeEnvironment.getApplication()
        // Gives the shadow application the app's own process name, in line with the comment above.
        ShadowApplication.setProcessName(app.applicationInfo.processName)
        val configuration = (app as Configuration.Provider).workManagerConfiguration
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
        val controller = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup()
        ShadowLooper.idleMainLooper()
        // Dismisses any dialog shown at startup, so that later taps reach the screen beneath it.
        ShadowDialog.getLatestDialog()?.dismiss()
        return controller
    }

    /**
     * Opens Alerts from the drawer, waits for the PushScreen and returns its list.
     */
    private fun openAlerts(controller: ActivityController<TalnolorApp>): RecyclerView {
        tapDrawerEntry(controller, "Alerts")
        waitFor { controller.get().navigator.screen is PushScreen }
        return controller.get().navigator.screen!!.requireView().findViewById<RecyclerView>(R.id.push_list)!!
    }

    /** Subscribes an interval on Mondays and Wednesdays as the connection details do. */
    private fun subscribe(controller: ActivityController<TalnolorApp>): IntervalPushAbo {
        // withTime(7 * 60 + 30) gives 450 minutes, which is 7:30, and an interval of 60 makes the
        // span 7:30 to 8:30. The Alerts row later shows this as 7:30 AM - 8:30 AM.
        val request = ConnectionRequest(Location("Hauptbahnhof", 1), Location("Hafen", 1), DataHolder().withTime(7 * 60 + 30)).apply { interval = 60 }
        // The array runs from Monday: indices 0 and 2 are set, so the row reads Mon, Wed.
        val abo = IntervalPushAbo(request).apply { selectedWeekdays = booleanArrayOf(true, false, true, false, false, false, false) }
        // Each error callback throws. Because the latch is then never counted down, the ten-second
        // await below also fails whichever thread the callback runs on.
        val done = CountDownLatch(1)
        PushHandler(controller.get(), null).register(abo, object : PushCallback {
            override fun onSuccess() = done.countDown()
            override fun onError(errorMessage: CharSequence?) = throw AssertionError(errorMessage)
            override fun onNoNetwork() = throw AssertionError("no network")
        })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return abo
    }

    /**
     * True only when the store holds exactly this one id and nothing else.
     */
    private fun onlyStored(id: String) = runBlocking(Dispatchers.IO) { PushRepository.instance.dao.getAboIds() } == listOf(id)

    private fun stored(id: String) = runBlocking(Dispatchers.IO) { PushRepository.instance.dao.getAbo(id) }

    /**
     * Loads the backend's list for the user id that PushRegistrationHandler keeps. Its entries are
     * nullable, which is why callers use the double bang.
     */
    private fun onBackend(controller: ActivityController<TalnolorApp>) = runBlocking(Dispatchers.IO) {
        PushSubscriptionService.loadSubscriptions(controller.get(), PushRegistrationHandler.getInstance().getUserId(controller.get()), null).pushAbos
    }

    /**
     * The message's sid names the subscription or channel it belongs to, and text carries the
     * body.
     */
    private fun receive(controller: ActivityController<TalnolorApp>, sid: String, text: String) {
        // The push service hands the message to the app's handler on a background thread.
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        val message = RemoteMessage(Bundle().apply {
            putString(PushIntentExtras.INTENT_EXTRA_SID, sid)
            putString("text", text)
        })
        // join makes sure onMessageReceived has finished before the caller reads the
        // notifications.
        thread { service.onMessageReceived(message) }.join()
    }

    private fun rowTexts(list: RecyclerView) = rows(list).map { texts(it) }

    @Test
    fun aMessageFromThePushServiceIsNotifiedAndListedUnderItsSubscription() {
        val controller = start()
        val abo = subscribe(controller)
        receive(controller, abo.id, "Tram 7 is 10 minutes late")

        // last() takes the notification that was posted most recently.
        val notification = shadowOf(controller.get().getSystemService(NotificationManager::class.java)).allNotifications.last()
        assertEquals("Hauptbahnhof - Hafen", shadowOf(notification).contentTitle)
        assertEquals("Tram 7 is 10 minutes late", shadowOf(notification).contentText)

        val list = openAlerts(controller)
        // Waits for both the store and the list to settle, because the list fills asynchronously.
        waitFor { onlyStored(abo.id) && rowTexts(list).size == 2 }
        // The subscription with one unread message, then the message with its subscription.
        assertEquals(listOf("Hauptbahnhof - Hafen", "7:30 AM - 8:30 AM", "Mon, Wed", "1", "Delete"), rowTexts(list)[0])
        // drop(1) skips the first text of the message row before comparing the rest.
        assertEquals(listOf("Hauptbahnhof - Hafen", "Tram 7 is 10 minutes late"), rowTexts(list)[1].drop(1))
    }

    @Test
    fun aNewsChannelsMessageIsNotifiedAndListedUnderAlerts() {
        val config = de.talnolor.app.MainConfig.instance.properties
        // The channel properties are set before start(), so that the app reads them while it
        // starts up.
        config.setProperty("RSS_CHANNELS", "service")
        config.setProperty("RSS_CHANNEL_service_NAME", "Service news")
        config.setProperty("RSS_CHANNEL_service_PUSH_ID", "P-service")
        config.setProperty("RSS_IN_PUSH_HISTORY", "true")
        try {
            val controller = start()
            // Waits until startup has written the service channel into the news database.
            waitFor { runBlocking(Dispatchers.IO) { PushSettingsHolder.instance.rssDao.getChannel("service") } != null }
            // P-service equals the channel's PUSH_ID, so the message is taken as that channel's,
            // and its notification title is the channel name.
            receive(controller, "P-service", "Line 4 runs every 20 minutes")
            val notification = shadowOf(controller.get().getSystemService(NotificationManager::class.java)).allNotifications.last()
            assertEquals("Service news", shadowOf(notification).contentTitle)
            val list = openAlerts(controller)
            waitFor { rowTexts(list).any { "Line 4 runs every 20 minutes" in it } }
            // its text stands where a push message's does
            val row = rows(list).single { "Line 4 runs every 20 minutes" in texts(it) }
            assertEquals("Line 4 runs every 20 minutes", row.findViewById<android.widget.TextView>(R.id.push_message_text)!!.text.toString())
        } finally {
            // The settings and the news database are the process's: the next tests get the shipped ones.
            config.remove("RSS_IN_PUSH_HISTORY")
            de.talnolor.app.MainConfig.instance.refresh()
            // Removes the channel row with SQL directly through the dao's database.
            PushSettingsHolder.instance.rssDao.database.openHelper.writableDatabase.execSQL("DELETE FROM rss_channel WHERE id = 'service'")
        }
    }

    @Test
    fun theNotificationsPauseActionPausesTheSubscriptionForToday() {
        val controller = start()
        val abo = subscribe(controller)
        receive(controller, abo.id, "Bus 3 is cancelled")
        val notification = shadowOf(controller.get().getSystemService(NotificationManager::class.java)).allNotifications.last()
        assertEquals("Pause today", notification.actions[0].title.toString())
        // send() fires the action's pending intent just as a tap on the action would.
        notification.actions[0].actionIntent.send()
        waitFor { stored(abo.id)!!.isPaused }
        // The pause must reach both places: the flag on the device store and the PAUSED status on
        // the backend.
        assertEquals(AboReference.Status.PAUSED, onBackend(controller).single { it!!.id == abo.id }!!.status)
    }

    @Test
    fun deleteRemovesTheSubscriptionFromTheBackendAndTheList() {
        val controller = start()
        val abo = subscribe(controller)
        val list = openAlerts(controller)
        // Opening Alerts leaves only what the backend holds for this installation.
        waitFor { onlyStored(abo.id) && rowTexts(list).size == 1 }
        // Uses the delete button inside the row itself rather than any menu.
        rows(list).single().findViewById<View>(R.id.push_abo_delete)!!.performClick()
        waitFor { stored(abo.id) == null && rowTexts(list).isEmpty() }
        assertTrue(onBackend(controller).none { it!!.id == abo.id })
    }

    @Test
    fun anEditedSubscriptionReplacesTheStoredOneOnTheBackendAndTheDevice() {
        val controller = start()
        val abo = subscribe(controller)
        // A fresh view model on the application; loadAbo fills abo asynchronously, hence the wait
        // that follows.
        val editor = PushViewModel(controller.get().application)
        editor.loadAbo(abo.id)
        waitFor { editor.abo.value != null }
        // isNew is false because the editor was loaded from an existing subscription.
        assertEquals(false, editor.isNew)
        editor.setLeadTime(30)
        // Only index 1 is set, so the subtitle becomes Tue.
        editor.weekdays.value = booleanArrayOf(false, true, false, false, false, false, false)
        val done = CountDownLatch(1)
        PushHandler(controller.get(), null).subscribe(editor.currentSubscription()!!, object : PushCallback {
            override fun onSuccess() = done.countDown()
            override fun onError(errorMessage: CharSequence?) = throw AssertionError(errorMessage)
            override fun onNoNetwork() = throw AssertionError("no network")
        })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        val id = editor.abo.value!!.id
        // The edit yields a new id: the new subscription replaces the old one rather than updating
        // it, and the old one leaves the store.
        assertTrue(onlyStored(id) && id != abo.id)
        assertEquals(30, stored(id)!!.notifyLeadTime)
        assertEquals("Tue", CheckboxBinder.getSubtitle(controller.get(), stored(id)!!))
        // The filter keeps only the old and new ids, so other subscriptions on the backend do not
        // matter; only the new id may remain.
        assertEquals(listOf(id), onBackend(controller).map { it!!.id }.filter { it == id || it == abo.id })
    }

    @Test
    fun aPushDatabaseOfTheFirstVersionIsTakenOverAtTheStart() {
        val app = RuntimeEnvironment.getApplication()
        val abo = IntervalPushAbo(ConnectionRequest()).apply { id = "S-old" }
        // Creates push.db through Room with one alert and closes it again, so that nothing holds
        // the file open.
        Room.databaseBuilder(app, PushDatabase::class.java, "push.db").build().apply {
            runBlocking(Dispatchers.IO) { pushDao().insertIntervalAbo(abo) }
            close()
        }
        SQLiteDatabase.openDatabase(app.getDatabasePath("push.db").path, null, SQLiteDatabase.OPEN_READWRITE).apply {
            // Rewrites the stored schema version to 1, so that the app's opening at start sees a
            // first-version database. The old row must still be there afterwards.
            version = 1
            close()
        }
        start()
        assertEquals("S-old", stored("S-old")!!.id)
    }

    @Test
    fun subscriptionsThatTheBackendNoLongerHoldsAreRemovedWhenAlertsOpens() {
        val controller = start()
        val abo = IntervalPushAbo(ConnectionRequest()).apply { id = "S-unknown" }
        // Writes an alert straight into the device store without registering it, so the backend
        // never knows its id.
        runBlocking(Dispatchers.IO) { PushRepository.instance.saveAll(listOf(abo)) }
        openAlerts(controller)
        waitFor { stored("S-unknown") == null }
    }

    /** A connection of the HCI stand-in in 2030, as the trip search finds it. */
    private fun foundConnection(controller: ActivityController<TalnolorApp>): Pair<ConnectionRequest, Connection> = runBlocking {
        // A fixed calendar time, 8:00:00, given to the search as its start time.
        val time = java.util.Calendar.getInstance().apply { set(2030, java.util.Calendar.JANUARY, 15, 8, 0, 0) }
        val search = ConnectionRequest(Location("Marina Walk", 1), Location("Old Town", 1), DataHolder(time.timeInMillis))
        // runBlocking lets the test call the data source's search; the connection at index 1 of
        // the result is used.
        search to de.talnolor.data.request.connection.HciConnectionDataSource(controller.get()).search(search).data!!.getConnection(1)
    }

    private fun boot(controller: ActivityController<TalnolorApp>) {
        // Waits, with no timeout, until HistoryStorageThread has stored the history and called
        // back, and only then sends the boot broadcast.
        CountDownLatch(1).also { latch -> de.talnolor.data.history.HistoryStorageThread.storeHistory { latch.countDown() } }.await()
        controller.get().application.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Idling lets the boot receivers run before the test checks their effects.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aBootRestoresThePushRegistrationAndTheRemindersAlarm() {
        val controller = start()
        val app = controller.get().application
        val (search, connection) = foundConnection(controller)
        // What the run before the reboot left: this installation's user with the device's registration, and a reminder.
        app.getSharedPreferences("push_registration", Activity.MODE_PRIVATE).edit().putString("userId", "boot-user").commit()
        PreferenceStore.getStore("PushSettings").apply { putString("registration.user", "boot-user"); putString("registration.id", "device-1") }
        val reminder = ReminderBuilder(connection, search, ReminderBuilder.Type.CONNECTION_REMINDER)
        ReminderManager.get(app).schedule(reminder, false, true)
        // A reboot clears the alarms.
        org.robolectric.shadows.ShadowAlarmManager.reset()
        boot(controller)
        // After the boot the registry maps the user to the device registration kept in
        // PushSettings.
        assertEquals("device-1", PushRegistry.find("boot-user")!!.id)
        val alarms = shadowOf(app.getSystemService(android.app.AlarmManager::class.java)).scheduledAlarms
        // Exactly one alarm must be back, at the reminder's own time.
        assertEquals(listOf(reminder.time), alarms.map { it.triggerAtMs })
    }

    @Test
    fun aBootInNavigationModeTwoFollowsTheActiveConnectionAgain() {
        val config = de.talnolor.app.MainConfig.instance.properties
        // Mode 2 is set before start(), so the app starts in that mode.
        config.setProperty("NAVIGATION_MODE", "2")
        try {
            val controller = start()
            val (_, connection) = foundConnection(controller)
            // Stores the found connection as the active one, which the boot is expected to follow.
            de.talnolor.data.history.History.getActiveConnectionRepository().put(connection)
            boot(controller)
            // The boot must have started NavigationService; the test then runs that service with
            // the same intent.
            val started = shadowOf(controller.get().application).nextStartedService
            assertEquals(de.talnolor.navigation.NavigationService::class.java.name, started.component!!.className)
            val service = Robolectric.buildService(de.talnolor.navigation.NavigationService::class.java, started).create().startCommand(0, 1).get()
            // The foreground notification text must end with the trip's destination, Old Town.
            waitFor { shadowOf(shadowOf(service).lastForegroundNotification).contentText?.toString()?.endsWith("towards Old Town") == true }
            assertEquals("Navigation", shadowOf(shadowOf(service).lastForegroundNotification).contentTitle.toString())
        } finally {
            config.remove("NAVIGATION_MODE")
            de.talnolor.data.history.History.getActiveConnectionRepository().clear()
        }
    }
}
