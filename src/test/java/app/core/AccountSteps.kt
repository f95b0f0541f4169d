/*
 * Drives the app as a user does, for the account tests built on this class. Its init starts the
 * account and ID services, clears the saved session, and starts the launcher activity, so every
 * instance begins logged out. The step methods follow what a user does: they tap drawer entries,
 * fill forms, type codes and answer dialogs. Between taps they run the main looper or wait for a
 * condition, because the app's work runs as posted tasks and network calls. The `controller` field
 * holds the activity and `app` reads it, so every step acts on the same screen.
 */
package app.core

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import standin.account.AccountService

/** The app started as its launcher starts it, and the user's steps in the account (register, log in and out) against the stand-ins. */
open class AccountSteps {
    /**
     * The same action and category that a home screen uses, so the app starts through its launcher
     * path.
     */
    val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    val controller: ActivityController<TalnolorApp>

    init {
        // Started before the session is cleared and the activity is built, so the app's first
        // calls find the services running.
        standin.StandIns.startAll()
        // The session store outlives a test in the test runner's JVM: a test begins logged out, as on a new install.
        DimpCloudManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).clearSession()
        // `setup()` takes the activity through create, start and resume, so its views and first
        // screen exist when the init ends.
        controller = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup()
        // Runs the tasks that the start posted, such as the first fragment transaction.
        ShadowLooper.idleMainLooper()
    }


    val app get() = controller.get()

    /**
     * Walks the view tree depth first and collects the text of each TextView, buttons and edit
     * fields included. A group adds its children's texts in child order, and any other view adds
     * nothing.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper, its clock moving on, until the condition holds (the order flow waits between its calls). */
    fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    fun drawerEntries(): List<String> {
        val list = app.findViewById<RecyclerView>(R.id.drawer_list)!!
        // Passing 0 gives UNSPECIFIED measure specs. Nothing draws under the test runner, so the
        // list would have no child rows until it is measured and laid out here.
        list.measure(0, 0)
        // The large bounds let all entries be bound as rows. Only rows inside these bounds count
        // in `childCount`.
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
    }

    fun tapDrawerEntry(title: String) = tapDrawerEntry(controller, title)

    fun type(layout: TextInputLayout, text: String) {
        // Throws if the layout has no edit field. Running the looper afterwards lets text watchers
        // and validation react before the next step.
        layout.editText!!.setText(text)
        ShadowLooper.idleMainLooper()
    }

    /** Types the last code that the service sent to the address into the code dialog and confirms it. */
    fun enterCode(address: String) {
        // Waits until a message has reached the address and the dialog has stopped loading, so the
        // digit fields are ready to take input.
        waitFor { AccountService.messagesTo(address).isNotEmpty() && dialog<OtpDialog>()?.loadingView?.visibility == View.GONE }
        // Takes the first run of four digits in the newest message: in "code 4821 sent" it finds
        // "4821". If no message has four digits, `!!` fails the test.
        val code = Regex("\\d{4}").find(AccountService.messagesTo(address).last())!!.value
        val dialog = dialog<OtpDialog>()!!
        // Digit i gets character i of the code, so "4821" puts 4, 8, 2 and 1 into the four fields
        // in order.
        listOf(dialog.firstDigit, dialog.secondDigit, dialog.thirdDigit, dialog.fourthDigit).forEachIndexed { i, digit -> digit.setText(code.substring(i, i + 1)) }
        dialog.submitButton.performClick()
        // `dialog` was read before the click, so this waits on that dialog and not on one shown
        // later.
        waitFor { !dialog.isShowing }
    }

    fun openRegistration(): DimpRegistrationFragment {
        tapDrawerEntry(app.getString(de.talnolor.spf.R.string.haf_nav_title_login))
        (app.navigator.screen as LoginFragment).requireView().findViewById<View>(de.talnolor.spf.R.id.dimp_button_register)!!.performClick()
        ShadowLooper.idleMainLooper()
        return app.navigator.screen as DimpRegistrationFragment
    }

    fun register(username: String, password: String, email: String) {
        val form = openRegistration()
        type(form.usernameLayout, username)
        type(form.passwordLayout, password)
        type(form.emailLayout, email)
        type(form.firstNameLayout, "Amal")
        type(form.lastNameLayout, "Haddad")
        // The nationality list is filled from the loaded country list, so picking position 0
        // before it loads would find nothing.
        waitFor { form.viewModel.countryList.value != null }
        ShadowLooper.idleMainLooper()
        // Picks the first nationality through the list's click listener, with no parent view or
        // row.
        form.nationalitySpinner.onItemClickListener!!.onItemClick(null, null, 0, 0L)
        form.phoneInput.countryCodeListener.onSecondCountryCodeSelected("50")
        type(form.phoneInput.phoneNumberLayout, "1234567")
        form.agreeCheckBox.performClick()
        // Submits only once the username check reports the name as free. Otherwise the form would
        // be sent with the check still running.
        waitFor { form.viewModel.connection.value == UsernameAvailabilityState.UsernameState.AVAILABLE }
        form.submitButton.performClick()
        // The registration code goes to the e-mail address.
        enterCode(email)
        // After the code is accepted, a confirmation alert appears, and its positive button leads
        // back to the login screen.
        val success = dialog<AlertDialog>()!!
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    fun logOut() {
        tapDrawerEntry(app.getString(de.talnolor.spf.R.string.haf_nav_title_logout))
        // Taken right after the tap, as the last progress dialog shown. The wait then needs both
        // the session ended and that dialog closed.
        val progress = ShadowDialog.getShownDialogs().filterIsInstance<LogoutProgressDialog>().last()
        waitFor { !LoginState.isLoggedIn() && !progress.isShowing }
    }

    fun logIn(username: String, password: String) {
        // Only fills and submits the form. Callers then enter a code or wait for the login.
        val login = app.navigator.screen as LoginFragment
        login.usernameInput.setText(username)
        login.passwordInput.setText(password)
        login.requireView().findViewById<View>(de.talnolor.spf.R.id.button_login)!!.performClick()
    }

    /** Searches [from] → [to] (Marina Walk → Old Town) on 15 January of the year (2030) at 08:00 from the Journey planner: the overview's list of connections. */
    fun searchConnections(year: Int = 2030, from: de.talnolor.data.Location = de.talnolor.data.Location("Marina Walk", 1), to: de.talnolor.data.Location = de.talnolor.data.Location("Old Town", 1)): RecyclerView {
        val time = java.util.Calendar.getInstance().apply { set(year, java.util.Calendar.JANUARY, 15, 8, 0, 0) }
        // The request screen takes the pending request from the shared holder. The `finally`
        // clears it even when a step fails, so no later search starts with it.
        RequestHolders.shared.set(ConnectionRequest(from, to, DataHolder(time.timeInMillis)))
        try {
            tapDrawerEntry("Journey planner")
            // Clicks only once the request screen has its view, because the button is looked up in
            // it.
            waitFor { (app.navigator.screen as? de.talnolor.ui.planner.screen.ConnectionRequestScreen)?.view != null }
            app.navigator.screen!!.requireView().findViewById<View>(de.talnolor.spf.R.id.button_request_search)!!.performClick()
            waitFor { app.navigator.screen is ConnectionOverviewFragment }
        } finally {
            RequestHolders.shared.set(null)
        }
        val list = (app.navigator.screen as ConnectionOverviewFragment).requireView().findViewById<RecyclerView>(de.talnolor.spf.R.id.list_connection)!!
        // Waits until at least one row holds a connection view, so the caller's rows contain a
        // connection.
        waitFor { rows(list).any { it.findViewById<View>(R.id.haf_connection_view) != null } }
        return list
    }

    /**
     * Taps the first connection of [searchConnections]: its details open. The details bind the navigation
     * service; the test's Android hands them the service's binder, as a device's does.
     */
    fun openFirstConnectionDetails(year: Int = 2030, from: de.talnolor.data.Location = de.talnolor.data.Location("Marina Walk", 1), to: de.talnolor.data.Location = de.talnolor.data.Location("Old Town", 1)): de.talnolor.ui.planner.screen.ConnectionDetailsScreen {
        // The service is created and its binder registered before the search, so binding from the
        // details screen finds them.
        val service = Robolectric.setupService(de.talnolor.navigation.NavigationService::class.java)
        shadowOf(app.application).setComponentNameAndServiceForBindService(
            android.content.ComponentName(app, de.talnolor.navigation.NavigationService::class.java), service.onBind(Intent()))
        val list = searchConnections(year, from, to)
        // `firstNotNullOf` skips rows without a connection view and throws if no row has one.
        rows(list).firstNotNullOf { it.findViewById<de.talnolor.ui.view.ConnectionView>(R.id.haf_connection_view) }.performClick()
        // Waits for both the details view and its connection, so the caller receives a fully bound
        // screen.
        waitFor { (app.navigator.screen as? de.talnolor.ui.planner.screen.ConnectionDetailsScreen)?.view != null && (app.navigator.screen as de.talnolor.ui.planner.screen.ConnectionDetailsScreen).connection != null }
        ShadowLooper.idleMainLooper()
        return app.navigator.screen as de.talnolor.ui.planner.screen.ConnectionDetailsScreen
    }
}
