/*
 * Drives the app from registration through the details screen's alert button and then checks the
 * screens, the Room store reached through PushRepository, and the push backend reached through
 * PushSubscriptionService. Both tests must register, log in and enter the code before opening the
 * first connection's details, because the alert button is reached from there. The helper shown
 * waits on the shared navigator for a screen of the wanted type and returns it. The first test
 * builds an interval on the interval and repeat screens. The second test switches on the new
 * activation, subscribes with one tap, edits the lead time on the subscription screen and then
 * deletes the alert.
 */
package app.core

import android.Manifest
import android.app.TimePickerDialog
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * An interval alert from the app's start: the details' alert button opens the interval screen for
 * the tapped connection; with Saturday added on the repeat screen it is saved and listed under
 * Alerts. With the new activation, the alert button of an alerted trip opens its subscription
 * screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class PushIntervalTest : AccountSteps() {
    /**
     * Waits until the navigator holds a screen of type T whose view exists. It then idles the main
     * looper so that posted work, such as list binding, has run before the caller reads the view.
     */
    private inline fun <reified T : Screen> shown(): T {
        waitFor { (app.navigator.screen as? T)?.view != null }
        ShadowLooper.idleMainLooper()
        return app.navigator.screen as T
    }

    @Test
    fun theDetailsAlertButtonSubscribesAnIntervalWithItsRepeatDaysListedUnderAlerts() {
        register("omar.saeed", "Secret#2024", "omar@example.org")
        logIn("omar.saeed", "Secret#2024")
        enterCode("971501234567")
        // The double bang makes the test fail at once if the details screen has no quick actions.
        openFirstConnectionDetails().quickActions!!.notificationsView.performClick()

        val interval = shown<PushIntervalFragment>()
        // The header must consist of exactly one text; single throws if it has more or none.
        assertEquals("From Marina Walk to Old Town", texts(interval.requireView().findViewById(R.id.push_interval_header)!!).single())
        // Begin 9:30, then End 7:00: the span crosses midnight, so begin moves to 120 minutes before end.
        for ((button, hour, minute) in listOf(Triple(R.id.push_interval_begin, 9, 30), Triple(R.id.push_interval_end, 7, 0))) {
            // Each button opens a time picker; updateTime sets the chosen hour and minute and the
            // positive button confirms them. The loop order, begin and then end, is what makes the
            // end change the one that moves begin.
            interval.requireView().findViewById<View>(button)!!.performClick()
            dialog<TimePickerDialog>()!!.apply { updateTime(hour, minute) }.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick()
        }
        // Opens the repeat screen. The list it shows reads Mon to Fri before the tap, so tapping
        // Saturday adds that day rather than removing it, as the assertion below confirms.
        interval.requireView().findViewById<View>(R.id.push_interval_repeat)!!.performClick()
        val repeat = shown<PushRepeatFragment>().requireView()
        val boxes = rows(repeat.findViewById(R.id.checkboxes_container)!!).map { it.findViewById<CheckBox>(R.id.check_my_checkbox)!! }
        boxes.single { it.text == "Saturday" }.performClick()
        repeat.findViewById<View>(R.id.accept_button)!!.performClick()

        // The notification permission is granted before save is pressed, so the save runs with it
        // already held.
        shadowOf(app.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(listOf("Repeat", "Mon, Tue, Wed, Thu, Fri, Sat"), texts(shown<PushIntervalFragment>().requireView().findViewById(R.id.push_interval_repeat)!!))
        shown<PushIntervalFragment>().requireView().findViewById<View>(R.id.push_interval_save)!!.performClick()
        waitFor { app.navigator.screen is ConnectionDetailsScreen }

        tapDrawerEntry("Alerts")
        val alerts = shown<PushScreen>().requireView().findViewById<RecyclerView>(R.id.push_list)!!
        waitFor { rows(alerts).size == 1 }
        val row = texts(rows(alerts).single())
        // Worked: the end is 7:00 and begin was moved 120 minutes earlier, giving 5:00 AM - 7:00
        // AM. take(3) ignores any further texts in the row.
        assertEquals(listOf("Marina Walk - Old Town", "5:00 AM - 7:00 AM", "Mon, Tue, Wed, Thu, Fri, Sat"), row.take(3))
        // The push backend holds it for this user.
        val onBackend = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
            PushSubscriptionService.loadSubscriptions(app, de.talnolor.notification.registration.PushRegistrationHandler.getInstance().getUserId(app), null).pushAbos
        }
        // stored() must hold exactly one alert, and the backend must list exactly that id and no
        // other.
        assertEquals(listOf(stored().single().id), onBackend.map { it!!.id })
    }

    /**
     * Blocks on the IO dispatcher while the dao reads every stored alert, so that callers can use
     * it inside waitFor.
     */
    private fun stored() = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { PushRepository.instance.dao.getAllAbos() }

    @Test
    fun theDetailsAlertOfAnAlertedTripOpensTheSubscriptionScreenWhereItsLeadTimeIsChangedAndItIsDeleted() {
        // Set before the details open, so that the alert button takes the new activation path.
        de.talnolor.app.MainConfig.instance.properties.setProperty("DETAILS_NEW_PUSH_ACTIVATION", "true")
        register("lina.haddad", "Secret#2024", "lina@example.org")
        logIn("lina.haddad", "Secret#2024")
        enterCode("971501234567")
        shadowOf(app.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val details = openFirstConnectionDetails()
        // With the new activation the first tap subscribes directly without opening a screen. The
        // wait for one stored alert makes the second tap find the trip already alerted, so that
        // tap opens the subscription screen.
        details.quickActions!!.notificationsView.performClick()
        waitFor { stored().size == 1 }
        details.quickActions!!.notificationsView.performClick()

        val screen = shown<PushSubscribeScreen>().requireView()
        // substringBefore(",") keeps only the route part of the description.
        assertEquals("Marina Walk - Old Town", texts(screen.findViewById(R.id.push_subscribe_sub_description)!!).single().substringBefore(","))
        assertEquals("15 min", texts(screen.findViewById(R.id.push_subscribe_leadtime)!!).first())
        assertEquals(listOf("Repeat", "Tue"), texts(screen.findViewById(R.id.push_subscribe_repeat)!!))
        screen.findViewById<View>(R.id.push_subscribe_leadtime)!!.performClick()
        // Picks list position 3, the fourth entry of the lead-time dialog, which the next
        // assertion expects to read 30 min.
        dialog<androidx.appcompat.app.AlertDialog>()!!.listView.let { it.performItemClick(null, 3, it.adapter.getItemId(3)) }
        assertEquals("30 min", texts(screen.findViewById(R.id.push_subscribe_leadtime)!!).first())
        screen.findViewById<View>(R.id.push_interval_save)!!.performClick()
        // Passes only once the app is back on the details screen and the single stored alert holds
        // the new lead time.
        waitFor { app.navigator.screen is ConnectionDetailsScreen && stored().singleOrNull()?.notifyLeadTime == 30 }

        details.quickActions!!.notificationsView.performClick()
        shown<PushSubscribeScreen>().requireView().findViewById<View>(R.id.push_interval_delete)!!.performClick()
        waitFor { app.navigator.screen is ConnectionDetailsScreen && stored().isEmpty() }
    }
}
