/*
 * Checks the account flows from a freshly started app, each test on a new `AccountSteps` instance
 * and so from a logged-out start. One test registers, refuses a wrong password, confirms the
 * mobile number on the first login, logs out and finds the name taken. Another resets a forgotten
 * password by e-mail code, then changes it by SMS code and logs in with the new one. A third links
 * a digital ID at the first login and then logs in with it alone. The last two check the
 * registration form's errors without a code being sent.
 */
package app.core

import android.app.Dialog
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.account.AccountService

/** The account from the app's start against the account stand-ins: registration, login, the mobile check. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AccountSteps() {
    @Test
    fun registersConfirmsTheMobileNumberAndLogsIn() {
        register("amal.haddad", "Secret#2024", "amal@example.org")
        // After registration the app returns to the login screen with the new username filled in.
        val login = app.navigator.screen as LoginFragment
        assertEquals("amal.haddad", login.usernameInput.text.toString())

        // A wrong password is refused.
        login.passwordInput.setText("wrong#2024")
        login.requireView().findViewById<View>(de.talnolor.spf.R.id.button_login)!!.performClick()
        // A refused login shows an alert, which is closed before the right password is tried.
        waitFor { dialog<AlertDialog>() != null }
        assertFalse(LoginState.isLoggedIn())
        dialog<AlertDialog>()!!.dismiss()

        login.passwordInput.setText("Secret#2024")
        login.requireView().findViewById<View>(de.talnolor.spf.R.id.button_login)!!.performClick()
        // The first login confirms the mobile number with a code by SMS (the service keeps numbers without "+").
        enterCode("971501234567")
        assertTrue(LoginState.isLoggedIn())
        assertEquals(true, DimpCloudManager.getInstance(app).profile!!.mobileVerified)
        val home = app.navigator.screen as HomeFragment
        assertTrue(texts(home.requireView()).any { it.contains("Amal") })
        assertEquals("Home", app.title.toString())
        assertTrue(app.getString(de.talnolor.spf.R.string.haf_nav_title_logout) in drawerEntries())

        // Logout ends the session and makes the activity again: only its new Home stands in the container.
        tapDrawerEntry("Departures")
        logOut()
        // Exactly one fragment holds the content container, and it is the navigator's screen. A
        // fragment left from the old activity would make this list longer.
        assertEquals(listOf(app.navigator.screen), app.supportFragmentManager.fragments.filter { it.id == R.id.content_field_view1 })
        assertTrue(app.navigator.screen is HomeFragment)
        // The name is taken for a new registration.
        val form = openRegistration()
        assertEquals("Registration", app.title.toString())
        type(form.usernameLayout, "amal.haddad")
        // The availability check runs on the typed name, so the test waits for its NOT_AVAILABLE
        // result before reading the error.
        waitFor { form.viewModel.connection.value == UsernameAvailabilityState.UsernameState.NOT_AVAILABLE }
        assertEquals(app.getString(de.talnolor.spf.R.string.haf_dimp_username_taken), form.usernameLayout.error)
    }

    /** Fills the password form and asks for the code by the chosen button of the e-mail/SMS dialog. */
    private fun submitPasswordForm(first: String, newPassword: String, button: Int) {
        val form = app.navigator.screen as AccountDetailView
        val root = form.requireView()
        type(root.findViewById(R.id.input_layout_first)!!, first)
        type(root.findViewById(R.id.input_layout_new_password)!!, newPassword)
        type(root.findViewById(R.id.input_layout_repeat_password)!!, newPassword)
        root.findViewById<View>(R.id.button_submit)!!.performClick()
        // The form's submit opens the e-mail/SMS alert, so one of its buttons is clicked right
        // away.
        dialog<AlertDialog>()!!.getButton(button).performClick()
    }

    @Test
    fun aForgottenPasswordIsResetAndAChangedOneLogsIn() {
        register("omar.saleh", "Secret#2024", "omar@example.org")
        (app.navigator.screen as LoginFragment).requireView().findViewById<View>(de.talnolor.spf.R.id.dimp_text_forgot_password)!!.performClick()
        ShadowLooper.idleMainLooper()
        submitPasswordForm("omar.saleh", "Better#2025", AlertDialog.BUTTON_POSITIVE)
        enterCode("omar@example.org")
        // Confirms the success alert and returns to the login screen.
        dialog<AlertDialog>()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        logIn("omar.saleh", "Better#2025")
        // The login after the reset asks again for the SMS code.
        enterCode("971501234567")
        assertTrue(LoginState.isLoggedIn())

        // The profile page's password link opens the change; the code goes by SMS.
        tapDrawerEntry(app.getString(de.talnolor.spf.R.string.haf_dimp_nav_title_my_profile))
        val tabs = app.navigator.screen as MyProfileFragment
        val dataTab = tabs.getTabs()[0].screen as MyDataTab
        // A true result means the client handles the account link itself instead of loading it in
        // the web view.
        assertTrue(ScreenWebViewClient(dataTab, app, false, "", arrayOf()).shouldOverrideUrlLoading(null, MyDataTab.ACCOUNT_URI.toString()))
        ShadowLooper.idleMainLooper()
        submitPasswordForm("Better#2025", "Newest#2026", AlertDialog.BUTTON_NEUTRAL)
        enterCode("971501234567")
        dialog<AlertDialog>()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // After the change is confirmed, the profile stays open.
        assertTrue(app.navigator.screen is MyProfileFragment)
        logOut()
        // `logIn` expects the login screen, so it is opened from the drawer first.
        tapDrawerEntry(app.getString(de.talnolor.spf.R.string.haf_nav_title_login))
        logIn("omar.saleh", "Newest#2026")
        waitFor { LoginState.isLoggedIn() }
    }

    /** The ID hub's page, as the login dialog's web view opens it, for the person signed in at the hub. */
    private fun signInAtTheIdHub(person: String) {
        // Sets the person that the ID service treats as signed in.
        standin.digitalid.DigitalIdService.signIn(person)
        (app.navigator.screen as LoginFragment).requireView().findViewById<View>(de.talnolor.spf.R.id.button_UAE_login)!!.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = dialog<UaePassLoginDialog>()!!
        val page = java.net.URL(shadowOf(dialog.webView).lastLoadedUrl).openConnection() as java.net.HttpURLConnection
        // Without following the redirect, its target stays readable in the Location header.
        page.instanceFollowRedirects = false
        // The redirect target goes to the dialog's web view client, which must take it over.
        assertTrue(dialog.webView.webViewClient.shouldOverrideUrlLoading(dialog.webView, page.getHeaderField("Location")))
    }

    @Test
    fun theDigitalIdIsLinkedAtTheFirstLoginAndThenLogsIn() {
        register("sara.nasser", "Secret#2024", "sara@example.org")
        signInAtTheIdHub("784-1990-7654321-1")
        // Not linked yet: the user logs in to the account, which links it.
        waitFor { dialog<Dialog>()?.findViewById<View>(R.id.button_dimp_uae_login_rta) != null }
        dialog<Dialog>()!!.findViewById<View>(R.id.button_dimp_uae_login_rta)!!.performClick()
        ShadowLooper.idleMainLooper()
        // The login screen keeps the ID, so the next account login links it.
        assertEquals("784-1990-7654321-1", (app.navigator.screen as LoginFragment).uaePassId)
        logIn("sara.nasser", "Secret#2024")
        enterCode("971501234567")
        logOut()
        tapDrawerEntry(app.getString(de.talnolor.spf.R.string.haf_nav_title_login))
        signInAtTheIdHub("784-1990-7654321-1")
        // Once linked, the hub sign-in alone logs in, with no password or code.
        waitFor { LoginState.isLoggedIn() }
        assertEquals("sara.nasser", DimpCloudManager.getInstance(app).profile!!.userId)
    }

    @Test
    fun anIncompleteFormShowsItsErrorsAndSendsNoCode() {
        val form = openRegistration()
        // The username and address are chosen to fail. First name and phone stay empty.
        type(form.usernameLayout, "7seven")
        type(form.emailLayout, "no-address")
        form.agreeCheckBox.performClick()
        form.submitButton.performClick()
        ShadowLooper.idleMainLooper()
        val invalid = app.getString(de.talnolor.spf.R.string.haf_dimp_registration_invalid_input)
        assertEquals(invalid, form.usernameLayout.error)
        assertEquals(invalid, form.emailLayout.error)
        assertEquals(invalid, form.firstNameLayout.error)
        assertEquals(invalid, form.phoneInput.phoneNumberLayout.error)
        // No code dialog appears, because an invalid form is never sent.
        assertTrue(dialog<OtpDialog>() == null)
    }

    @Test
    fun aUaeNumberNeedsItsAreaCode() {
        val form = openRegistration()
        type(form.phoneInput.phoneNumberLayout, "1234567")
        form.agreeCheckBox.performClick()
        form.submitButton.performClick()
        ShadowLooper.idleMainLooper()
        // A number typed without an area code counts as invalid.
        assertEquals(app.getString(de.talnolor.spf.R.string.haf_dimp_registration_invalid_input), form.phoneInput.phoneNumberLayout.error)
        form.phoneInput.countryCodeListener.onSecondCountryCodeSelected("50")
        ShadowLooper.idleMainLooper()
        // Choosing the area code clears the error without submitting again.
        assertEquals(null, form.phoneInput.phoneNumberLayout.error)
    }
}
