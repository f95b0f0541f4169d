/*
 * Drives user registration through a one-time password. createOtp asks the cloud service to send a
 * code to the form's email. requestData sends the form together with that code and the transaction
 * reference to the user/create endpoint. showResult shows a success dialog that leads to login.
 * The form view model is read at each call, so its values must be filled in before these steps
 * run. requestData blocks its calling thread while a reCAPTCHA token is fetched on the user
 * store's coroutine scope.
 */
package app.core

import android.content.Context
import de.talnolor.app.menu.navigationactions.Login
import de.talnolor.cloud.model.DimpOTPCreationRequestData
import de.talnolor.cloud.model.DimpOTPCreationResultData
import de.talnolor.cloud.model.DimpOTPValidationRequestData
import de.talnolor.cloud.model.DimpRegistrationRequestData
import de.talnolor.cloud.model.DimpRegistrationResultData
import de.talnolor.cloud.model.DimpStatefulResultData
import de.talnolor.spf.R
import kotlinx.coroutines.launch
import java.util.concurrent.Semaphore
import kotlin.jvm.internal.Ref

/**
 * Core controller of the registration procedure. Handles display of dialogs, navigation, and backend communication.
 *
 * @param context context
 * @param navigator navigationController for navigation within the app
 * @param service the cloud manager for backend communication
 * @param form the initial form data state
 */
class RegistrationController(
    private val context: Context,
    navigator: NavController,
    private val service: DimpCloudManager,
    private val form: DimpRegistrationViewModel,
    private val key: String
) : OtpRequestTask.OtpService<DimpStatefulResultData> {
    private val navigator: ScreenNavigator = navigator

    companion object {
        @JvmStatic
        fun getLanguageId(context: Context): String {
            // Returns the Arabic language id when the configured language key is "ar", and the
            // English id for any other value.
            return if (context.getString(R.string.haf_config_language_key2) == "ar") {
                context.getString(R.string.haf_dimp_registration_language_arabic_id)
            } else {
                context.getString(R.string.haf_dimp_registration_language_english_id)
            }
        }
    }

    override fun showResult(context: Context, result: DimpStatefulResultData) {
        var result = result

        result = result as DimpRegistrationResultData

        // Display success message dialog
        val fh = AlertDialogBuilder(context)
        fh.setTitle(R.string.haf_dimp_registration_success_title)
        fh.setMessage(R.string.haf_dimp_registration_success_message)
        // Both the OK button and cancelling the dialog open the login screen, so the user reaches
        // login however the dialog is closed.
        fh.setPositiveButton(R.string.haf_ok) { _, _ ->
            openLogin()
        }
        fh.setOnCancelListener {
            // Show login page
            openLogin()
        }
        fh.show()
    }

    override fun createOtp(): DimpOTPCreationResultData {
        val data = form
        val email = data.email.value
        // Requests a create-user code addressed only by email; the other identifiers are passed as
        // null.
        return service.sendOtp(
            DimpOTPCreationRequestData.Method.CREATE_USER,
            null,
            null,
            getLanguageId(context),
            null,
            email
        )
    }

    override fun requestData(otp: String, transactionRef: String): DimpStatefulResultData {
        val form = form
        val data = DimpRegistrationRequestData.Builder()
            .setUserId(form.countryCodeFilter.value)
            .setPassword(form.phoneNumber.value)
            .setTitleId(form.passwordInput.value)
            .setFirstName(form.firstNameInput.value)
            .setLastName(form.lastNameInput.value)
            .setEmail(form.email.value)
            .setMobileNumber(form.phoneFormValidity.value as String?)
            .setNationalityId(form.nameHint.value)
            .setPreferredLanguage(getLanguageId(context))
            .create() as DimpRegistrationRequestData

        // Fetch the reCAPTCHA token asynchronously and wait for it
        val recaptcha = service.userStore
        // Starts with no permits, so acquire blocks until the launched token request releases one.
        val semaphore = Semaphore(0)
        val tokenRef = Ref.ObjectRef<String>()
        recaptcha.scope.launch(block = RecaptchaTokenRequest(tokenRef, recaptcha, semaphore))
        try {
            // If the wait is interrupted, the token is read as it stands and may still be null.
            semaphore.acquire()
        } catch (e: InterruptedException) {
        }
        val token = tokenRef.element

        val result: DimpRegistrationResultData
        // Without a token the server is never called. A local result with status 100 and the
        // reCAPTCHA error message is returned instead.
        if (token == null) {
            result = DimpRegistrationResultData()
            result.setStatusCode(100)
            result.setException(
                DimpStatefulResultData.ServerException(
                    "recaptcha",
                    service.context.getString(de.talnolor.common.R.string.haf_dimp_captcha_error)
                )
            )
        } else {
            val client = DimpRtaClient(token)
            // Posts the registration data with OTP validation data that uses the email as user id,
            // and parses the reply as a registration result.
            result = synchronized(client) {
                client.post(
                    data,
                    DimpOTPValidationRequestData.Builder()
                        .setUserId(data.email)
                        .setMethod(DimpOTPCreationRequestData.Method.CREATE_USER)
                        .setOtp(otp)
                        .setTransactionRef(transactionRef)
                        .create() as DimpOTPValidationRequestData,
                    "user/create",
                    DimpRegistrationResultData::class.java
                ) as DimpRegistrationResultData
            }
        }

        return result
    }

    fun openLogin() {
        // Passes the form's country code to the login screen when it is set, otherwise null.
        val phoneCode = if (form != null && form.countryCodeFilter.value != null) {
            form.countryCodeFilter.value
        } else null

        navigator.navigate(
            LoginFragment.newInstance(phoneCode, key),
            Login,
            12
        )
    }
}
