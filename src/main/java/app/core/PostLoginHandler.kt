package app.core

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import de.talnolor.cloud.model.DimpOTPCreationRequestData
import de.talnolor.cloud.model.DimpRtaLoginResultData
import de.talnolor.spf.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * The work after a login, in the lifecycle of [lifecycleOwner]. A mobile number that the account
 * service has not confirmed yet is confirmed with a one-time code first (OtpUpdateFlow comes back
 * here once it is); then the UAE PASS id that the login was made for, if any, is linked to the
 * account.
 */
class PostLoginHandler(val activity: Activity, @JvmField val lifecycleOwner: LifecycleOwner, val navigator: ScreenNavigator) : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = lifecycleOwner.lifecycleScope.coroutineContext

    suspend fun handle(uaePassId: String?) {
        val cloudManager = DimpCloudManager.getInstance(activity)
        val user = cloudManager.profile ?: return
        if (!user.mobileNumber.isNullOrEmpty() && user.mobileVerified != true) {
            val session = JsonObject()
            session.add("user", cloudManager.jsonMapper.toJsonTree(user))
            session.addProperty("userToken", cloudManager.userToken)
            val loginResult = cloudManager.jsonMapper.fromJson(session, DimpRtaLoginResultData::class.java)
            val flow = OtpUpdateFlow(activity as HostActivity, navigator, cloudManager, loginResult, uaePassId)
            OtpRequestTask(activity, flow, null, user.mobileNumber, DimpOTPCreationRequestData.Type.MOBILE, flow).execute()
            return
        }
        if (uaePassId != null) {
            try {
                withContext(Dispatchers.IO) {
                    cloudManager.linkUaePass(uaePassId)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // ServiceException carries the service's text, ResponseException2 the failed request
                AlertDialog.Builder(activity).setTitle(R.string.haf_dimp_uae_login_error_title)
                    .setMessage(e.message).setPositiveButton(R.string.haf_ok, null).show()
            }
        }
    }
}

/**
 * The post-login work of [handler] as the body of a coroutine, for callers that launch it from Java.
 */
class PostLoginTask(val handler: PostLoginHandler, val uaePassId: String?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        handler.handle(uaePassId)
    }
}
