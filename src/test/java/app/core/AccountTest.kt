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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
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
class AccountTest {
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    private val controller: ActivityController<TalnolorApp>

    init {
        standin.StandIns.startAll()
        controller = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup()
        ShadowLooper.idleMainLooper()
    }

    private val app get() = controller.get()

    /** The session lives in static state that outlasts the test: the next test starts logged out. */
    @After
    fun endSession() = DimpCloudManager.getInstance(app).clearSession()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper until the condition holds; the app's requests run on other threads. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }

    private fun drawerEntries(): List<String> {
        val list = app.findViewById<RecyclerView>(R.id.drawer_list)!!
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
    }

    private fun tapDrawerEntry(title: String) {
        val list = app.findViewById<RecyclerView>(R.id.drawer_list)!!
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        (0 until list.childCount).map { list.getChildAt(it) }.first { title in texts(it) }.performClick()
        ShadowLooper.idleMainLooper()
        controller.newIntent(shadowOf(app).nextStartedActivity)
        ShadowLooper.idleMainLooper()
    }

    private fun type(layout: TextInputLayout, text: String) {
        layout.editText!!.setText(text)
        ShadowLooper.idleMainLooper()
    }

    /** Types the last code that the service sent to the address into the code dialog and confirms it. */
    private fun enterCode(address: String) {
        waitFor { AccountService.messagesTo(address).isNotEmpty() && (ShadowDialog.getLatestDialog() as? OtpDialog)?.loadingView?.visibility == View.GONE }
        val code = Regex("\\d{4}").find(AccountService.messagesTo(address).last())!!.value
        val dialog = ShadowDialog.getLatestDialog() as OtpDialog
        listOf(dialog.firstDigit, dialog.secondDigit, dialog.thirdDigit, dialog.fourthDigit).forEachIndexed { i, digit -> digit.setText(code.substring(i, i + 1)) }
        dialog.submitButton.performClick()
        waitFor { !dialog.isShowing }
    }

    private fun openRegistration(): DimpRegistrationFragment {
        tapDrawerEntry(app.getString(de.talnolor.spf.R.string.haf_nav_title_login))
        (app.navigator.screen as LoginFragment).requireView().findViewById<View>(de.talnolor.spf.R.id.dimp_button_register)!!.performClick()
        ShadowLooper.idleMainLooper()
        return app.navigator.screen as DimpRegistrationFragment
    }

    private fun register(username: String, password: String, email: String) {
        val form = openRegistration()
        type(form.usernameLayout, username)
        type(form.passwordLayout, password)
        type(form.emailLayout, email)
        type(form.firstNameLayout, "Amal")
        type(form.lastNameLayout, "Haddad")
        waitFor { form.viewModel.countryList.value != null }
        ShadowLooper.idleMainLooper()
        form.nationalitySpinner.onItemClickListener!!.onItemClick(null, null, 0, 0L)
        form.phoneInput.countryCodeListener.onSecondCountryCodeSelected("50")
        type(form.phoneInput.phoneNumberLayout, "1234567")
        form.agreeCheckBox.performClick()
        waitFor { form.viewModel.connection.value == UsernameAvailabilityState.UsernameState.AVAILABLE }
        form.submitButton.performClick()
        enterCode(email)
        val success = ShadowDialog.getLatestDialog() as AlertDialog
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun registersConfirmsTheMobileNumberAndLogsIn() {
        register("amal.haddad", "Secret#2024", "amal@example.org")
        val login = app.navigator.screen as LoginFragment
        assertEquals("amal.haddad", login.usernameInput.text.toString())

        // A wrong password is refused.
        login.passwordInput.setText("wrong#2024")
        login.requireView().findViewById<View>(de.talnolor.spf.R.id.button_login)!!.performClick()
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertFalse(LoginState.isLoggedIn())
        (ShadowDialog.getLatestDialog() as AlertDialog).dismiss()

        login.passwordInput.setText("Secret#2024")
        login.requireView().findViewById<View>(de.talnolor.spf.R.id.button_login)!!.performClick()
        // The first login confirms the mobile number with a code by SMS (the service keeps numbers without "+").
        enterCode("971501234567")
        assertTrue(LoginState.isLoggedIn())
        assertEquals(true, DimpCloudManager.getInstance(app).profile!!.mobileVerified)
        val home = app.navigator.screen as HomeFragment
        assertTrue(texts(home.requireView()).any { it.contains("Amal") })
        assertTrue(app.getString(de.talnolor.spf.R.string.haf_nav_title_logout) in drawerEntries())

        // Logout ends the session; the name is taken for a new registration.
        logOut()
        val form = openRegistration()
        type(form.usernameLayout, "amal.haddad")
        waitFor { form.viewModel.connection.value == UsernameAvailabilityState.UsernameState.NOT_AVAILABLE }
        assertEquals(app.getString(de.talnolor.spf.R.string.haf_dimp_username_taken), form.usernameLayout.error)
    }

    private fun logOut() {
        tapDrawerEntry(app.getString(de.talnolor.spf.R.string.haf_nav_title_logout))
        val progress = ShadowDialog.getLatestDialog()
        waitFor { !LoginState.isLoggedIn() && !progress.isShowing }
    }

    private fun logIn(username: String, password: String) {
        val login = app.navigator.screen as LoginFragment
        login.usernameInput.setText(username)
        login.passwordInput.setText(password)
        login.requireView().findViewById<View>(de.talnolor.spf.R.id.button_login)!!.performClick()
    }

    /** Fills the password form and asks for the code by the chosen button of the e-mail/SMS dialog. */
    private fun submitPasswordForm(first: String, newPassword: String, button: Int) {
        val form = app.navigator.screen as AccountDetailView
        val root = form.requireView()
        type(root.findViewById(R.id.input_layout_first)!!, first)
        type(root.findViewById(R.id.input_layout_new_password)!!, newPassword)
        type(root.findViewById(R.id.input_layout_repeat_password)!!, newPassword)
        root.findViewById<View>(R.id.button_submit)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    }

    @Test
    fun aForgottenPasswordIsResetAndAChangedOneLogsIn() {
        register("omar.saleh", "Secret#2024", "omar@example.org")
        (app.navigator.screen as LoginFragment).requireView().findViewById<View>(de.talnolor.spf.R.id.dimp_text_forgot_password)!!.performClick()
        ShadowLooper.idleMainLooper()
        submitPasswordForm("omar.saleh", "Better#2025", AlertDialog.BUTTON_POSITIVE)
        enterCode("omar@example.org")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        logIn("omar.saleh", "Better#2025")
        enterCode("971501234567")
        assertTrue(LoginState.isLoggedIn())

        // The profile page's password link opens the change; the code goes by SMS.
        tapDrawerEntry(app.getString(de.talnolor.spf.R.string.haf_dimp_nav_title_my_profile))
        val tabs = app.navigator.screen as MyProfileFragment
        val dataTab = tabs.getTabs()[0].screen as MyDataTab
        assertTrue(ScreenWebViewClient(dataTab, app, false, "", arrayOf()).shouldOverrideUrlLoading(null, MyDataTab.ACCOUNT_URI.toString()))
        ShadowLooper.idleMainLooper()
        submitPasswordForm("Better#2025", "Newest#2026", AlertDialog.BUTTON_NEUTRAL)
        enterCode("971501234567")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(app.navigator.screen is MyProfileFragment)
        logOut()
        tapDrawerEntry(app.getString(de.talnolor.spf.R.string.haf_nav_title_login))
        logIn("omar.saleh", "Newest#2026")
        waitFor { LoginState.isLoggedIn() }
    }

    /** The ID hub's page, as the login dialog's web view opens it, for the person signed in at the hub. */
    private fun signInAtTheIdHub(person: String) {
        standin.digitalid.DigitalIdService.signIn(person)
        (app.navigator.screen as LoginFragment).requireView().findViewById<View>(de.talnolor.spf.R.id.button_UAE_login)!!.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as UaePassLoginDialog
        val page = java.net.URL(shadowOf(dialog.webView).lastLoadedUrl).openConnection() as java.net.HttpURLConnection
        page.instanceFollowRedirects = false
        assertTrue(dialog.webView.webViewClient.shouldOverrideUrlLoading(dialog.webView, page.getHeaderField("Location")))
    }

    @Test
    fun theDigitalIdIsLinkedAtTheFirstLoginAndThenLogsIn() {
        register("sara.nasser", "Secret#2024", "sara@example.org")
        signInAtTheIdHub("784-1990-7654321-1")
        // Not linked yet: the user logs in to the account, which links it.
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.button_dimp_uae_login_rta) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_dimp_uae_login_rta)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("784-1990-7654321-1", (app.navigator.screen as LoginFragment).uaePassId)
        logIn("sara.nasser", "Secret#2024")
        enterCode("971501234567")
        logOut()
        tapDrawerEntry(app.getString(de.talnolor.spf.R.string.haf_nav_title_login))
        signInAtTheIdHub("784-1990-7654321-1")
        waitFor { LoginState.isLoggedIn() }
        assertEquals("sara.nasser", DimpCloudManager.getInstance(app).profile!!.userId)
    }

    @Test
    fun anIncompleteFormShowsItsErrorsAndSendsNoCode() {
        val form = openRegistration()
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
        assertFalse(ShadowDialog.getLatestDialog() is OtpDialog)
    }
}
