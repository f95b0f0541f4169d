/*
 * Runs a UAE Pass login for an activity. loginWithUaePass shows a progress dialog, runs the login
 * on the IO dispatcher, and then reports success, offers account linking, or shows an error
 * dialog. From the link dialog the user can go on to the login screen with the UAE Pass id, or
 * close it. Dialogs are created before and after the dispatcher switch, so the caller's coroutine
 * must run on the main thread.
 */
package app.core

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.menu.navigationactions.Login
import de.talnolor.spf.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Passes itself to UaePassLogin.login as the settings object.
 */
class UaePassLoginHelper(
    val activity: Activity,
    val lifecycleOwner: LifecycleOwner,
    val viewNavigation: ScreenNavigator
) : UaePassConfig.UaePassSettings {

    suspend fun loginWithUaePass(accessToken: String, state: String) {
        // The progress dialog has an empty title and is indeterminate.
        val loadingDialog = ProgressDialog.show(
            activity, "", activity.getString(R.string.haf_process_authenticate), true
        )

        try {
            // Only the login call runs on IO. The code after it resumes on the caller's
            // dispatcher, so the success and dialog handling run there.
            withContext(Dispatchers.IO) {
                UaePassLogin.login(this@UaePassLoginHelper, accessToken, state)
            }
            LoginFragment.onLoginSuccess(activity, viewNavigation, R.string.haf_dimp_uae_login_success_text)
        } catch (e: UaePassLinkRequiredException) {
            showLinkDialog(this@UaePassLoginHelper, e.uaePassId)
        } catch (e: ServiceException) {
            // Both error types show the same dialog with the exception message. Other exceptions
            // propagate after the finally block.
            showError(R.string.haf_dimp_uae_login_error_title, e.message)
        } catch (e: DimpRtaClient.ResponseException2) {
            showError(R.string.haf_dimp_uae_login_error_title, e.message)
        } finally {
            // Reached on every exit, including uncaught exceptions and cancellation.
            loadingDialog.dismiss()
        }
    }

    private fun showLinkDialog(helper: UaePassLoginHelper, uaePassId: String) {
        // The root is null because the inflated view is handed to the dialog through setView.
        val view = LayoutInflater.from(helper.activity).inflate(de.talnolor.android.R.layout.dimp_view_uae_link_dialog, null)
        val dialog = AlertDialog.Builder(helper.activity).setTitle(R.string.haf_dimp_uae_link_account_title).setView(view).create()

        // Each button dismisses the dialog before it acts, so the dialog does not stay open over
        // the next screen.
        view.findViewById<View>(de.talnolor.android.R.id.button_dimp_uae_login_rta)!!.setOnClickListener { dialog.dismiss(); helper.startUaePassLogin(uaePassId) }
        view.findViewById<View>(de.talnolor.android.R.id.button_dimp_uae_register_rta)!!.setOnClickListener { dialog.dismiss(); startUaePassRegistration(helper, uaePassId) }
        view.findViewById<View>(R.id.button_close)!!.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    fun startUaePassLogin(uaePassId: String) {
        // Navigate to login fragment with ID
        val screen = LoginFragment.newInstance(null, uaePassId)
        // Opens a LoginFragment carrying the UAE Pass id under the Login navigation action.
        viewNavigation.navigate(screen, Login, 12)
    }

    private fun startUaePassRegistration(helper: UaePassLoginHelper, uaePassId: String) {
        helper.showError(R.string.haf_dimp_uae_login_error_title, "Registration not implemented yet")
    }

    /**
     * A null message falls back to fixed text. The OK button only closes the dialog.
     */
    fun showError(title: Int, message: String?) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message ?: "Unknown error")
            .setPositiveButton(R.string.haf_ok) { _, _ -> }
            .create()
        dialog.show()
    }
}
