/*
 * Runs one of eight deferred jobs, chosen by type. Each job reads owner, secondArg and thirdArg
 * cast to the types it expects. The jobs are: activating a camera use case; dispatching an intent
 * and completing a task; reporting a payment result to page script; logging in; showing an error
 * toast; working out whether a connection can be subscribed; confirming a push subscription; and
 * creating one. Because of the casts, argument order is part of each type's contract, and a wrong
 * pairing throws ClassCastException when run.
 */
package app.core

import android.app.ProgressDialog
import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.tasks.TaskCompletionSource
import de.talnolor.cloud.model.DimpRtaLoginRequestData
import de.talnolor.cloud.model.DimpRtaLoginResultData
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.history.History
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.DimpNavigationUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.livedata.postEvent

class TaskRunnable3(val owner: Any?, val secondArg: Any?, val thirdArg: Any?, val type: Int) : Runnable {

    /**
     * Payment constructor: it stores the result as owner, the info as secondArg and the bridge as
     * thirdArg, in the order that type 2 reads them.
     */
    constructor(result: Any?, bridge: PaymentWebBridge, paymentInfo: String) : this(result, paymentInfo, bridge, 2)

    override fun run() {
        when (type) {
            0 -> {
                // Gets or creates the registry state for this name, marks it active, registers the
                // use case and lets the camera recompute its state. A repeated name reuses the
                // existing state.
                val camera = owner as CameraImpl
                val useCaseName = secondArg as String
                val useCase = thirdArg as UseCase
                
                camera.log("Use case $useCaseName ACTIVE")
                
                val registry = camera.useCaseRegistry
                var state = registry.states[useCaseName] as UseCaseRegistry.UseCaseState?
                if (state == null) {
                    state = UseCaseRegistry.UseCaseState(useCase)
                    registry.states[useCaseName] = state
                }
                state.active = true
                
                camera.useCaseRegistry.register(useCaseName, useCase)
                camera.updateState()
                return
            }
            1 -> {
                val dispatcher = owner as IntentDispatcher
                val intent = secondArg as Intent
                val completionSource = thirdArg as TaskCompletionSource<Any?>
                
                // The finally block completes the task with null even if dispatch throws, so
                // anything waiting on it is released. The exception still leaves run.
                try {
                    dispatcher.dispatch(intent)
                } finally {
                    completionSource.setResult(null)
                }
                return
            }
            2 -> {
                val result = owner
                val paymentInfo = secondArg as String
                val bridge = thirdArg as PaymentWebBridge
                
                // owner is either the raw result or a TaskResult.Failure. exceptionOrNull returns
                // the Failure's exception, so null means success, and the value must then be a
                // String.
                val error = TaskResult.exceptionOrNull(result)
                if (error == null) {
                    val jsonResult = result as String
                    // Both branches put the quoted payment info first, for example
                    // onPaymentProcessed(<info>,<json>).
                    val message = "javascript:onPaymentProcessed(" + ConfigFlags.quote(paymentInfo) + "," + ConfigFlags.quote(jsonResult) + ")"
                    bridge.scriptExecutor.execute(message)
                } else {
                    val errorMsg = error.message
                    val message = "javascript:onPaymentError(" + ConfigFlags.quote(paymentInfo) + "," + ConfigFlags.quote(errorMsg) + ")"
                    bridge.scriptExecutor.execute(message)
                }
                return
            }
            3 -> {
                val loginFragment = owner as LoginFragment
                val username = secondArg as String
                val password = thirdArg as String
                
                // Stays null when either credential is empty or the post throws
                // ResponseException2; both cases become status 501 below.
                var loginResult: DimpRtaLoginResultData? = null
                
                loginFragment.requireContext()
                val cloudManager = DimpCloudManager.getInstance(loginFragment.requireContext())
                
                loginFragment.requireContext()
                val listener = loginFragment.placeholderListener
                
                val dimpRtaClient = DimpRtaClient()
                synchronized(dimpRtaClient) {
                    if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                        try {
                            val requestData = DimpRtaLoginRequestData.Builder()
                                   .setUser(username)
                                   .setPasswd(password)
                                   .setLoginType("rtaid")
                                   .setApplicationId(dimpRtaClient.appId)
                                   .create()
                            val endpoint = "login"
                            val clazz = DimpRtaLoginResultData::class.java
                            val result = dimpRtaClient.post(requestData, null, endpoint, clazz) as DimpRtaLoginResultData?
                            loginResult = result
                        } catch (e: DimpRtaClient.ResponseException2) {
                            // A failed request leaves the result empty
                        }
                    }
                }
                
                // Status 0 saves the returned user and token and reloads connection preferences.
                // Any other server status goes to the listener on the UI thread, if one is set. A
                // missing result becomes 501 and skips the listener.
                val result = loginResult
                val statusCode: Int
                if (result != null) {
                    statusCode = result.getStatusCode()
                    if (statusCode == 0) {
                        cloudManager.saveProfile(
                            result.getUser(),
                            result.getUserToken()
                        )
                        cloudManager.loadConnectionPreferences()
                    } else if (listener != null) {
                        AppUtils.runOnUiThread(
                            LoginResultRunnable(statusCode, listener, result)
                        )
                    }
                } else {
                    statusCode = 501
                }
                
                val progressDialog = loginFragment.progressDialog
                if (progressDialog != null) {
                    progressDialog.dismiss()
                }
                
                // Status 0 runs the success runnable. Status 615 ends here. Any other code, 501
                // included, runs DispatchRunnable4, posts to HomeFragment.refreshEvents and
                // updates the menu for the user change.
                if (statusCode == 0) {
                    AppUtils.runOnUiThread(DispatchRunnable5(loginFragment, 24))
                } else if (statusCode != 615) {
                    // A screen left while the request ran (its activity rebuilt) gets no alert.
                    val docContext = loginFragment.context ?: return
                    AppUtils.runOnUiThread(DispatchRunnable4(docContext, 7))
                    postEvent(HomeFragment.refreshEvents)
                    DimpNavigationUtils.updateMenuOnUserChange(docContext)
                }
                return
            }
            4 -> {
                // Dismisses the dialog, then toasts errorText with the context of the helper's
                // view.
                val helper = owner as ProgressHelper
                val dialog = secondArg as ProgressDialog
                val errorText = thirdArg as CharSequence
                dialog.dismiss()
                UiUtils.showToast(helper.view.context, errorText)
                return
            }
            5 -> {
                val subscriber = owner as ConnectionDetailsScreen
                val screen = secondArg as ConnectionsSubscriber
                val conn = thirdArg as Connection
                
                val reqParams = subscriber.requestParams
                History.getActiveConnectionRepository()
                
                // enabled needs all of the following: remote flag 1 on, a state other than NO,
                // request params present, no existing abo, and at least one section that is not
                // ConSectionWalk. For example, sections walk, train, walk give false, true, true,
                // so the result is true.
                var enabled = false
                if (AppSettings.remoteConfig.isEnabled(1) && conn.subscriptionState != TalnolorDataTypes.SubscriptionState.NO && reqParams != null) {
                    if (!PushRepository.getInstance().hasConnectionAbo(conn)) {
                        // Enabled as soon as one section is not a ConSectionWalk
                        for (i in 0 until conn.sectionCount) {
                            val section = conn.getSection(i)
                            if (!enabled && section is ConSectionWalk) {
                                enabled = false
                            } else {
                                enabled = true
                            }
                        }
                    }
                }
                
                AppUtils.runOnUiThread(SubscriptionStateRunnable(subscriber, enabled, conn, screen))
                return
            }
            6 -> {
                val screen = owner as ConnectionDetailsScreen
                val mainConfig = secondArg as ConnectionList
                val conn = thirdArg as Connection
                
                // A disabled subscription shows an alert with only OK. A pending message is shown
                // with OK, which runs SubscriptionConfirmListener, and Cancel. Otherwise the push
                // alarm is added at once with no dialog.
                if (screen.subscriptionDisabled) {
                    val builder = AlertDialog.Builder(screen.requireContext())
                    builder.setTitle(R.string.haf_pushdialog_set_connection_alert)
                    builder.setMessage(R.string.haf_connection_subscription_disabled)
                    builder.setPositiveButton(R.string.haf_ok, DialogOkListener(5))
                    builder.show()
                } else if (screen.pendingMessage != null) {
                    val builder = AlertDialog.Builder(screen.requireContext())
                    builder.setTitle(R.string.haf_pushdialog_set_connection_alert)
                    val ctx = screen.requireContext()
                    val m2 = screen.pendingMessage
                    val msgStr = StringUtils.getConSubscriptionMessage(ctx, m2)
                    builder.setMessage(msgStr)
                    builder.setPositiveButton(R.string.haf_ok, SubscriptionConfirmListener(screen, mainConfig, conn))
                    builder.setNegativeButton(R.string.haf_cancel, DialogDismissListener(2))
                    builder.show()
                } else {
                    screen.addPushAlarm(conn, mainConfig)
                }
                return
            }
            else -> {
                val screen = owner as ConnectionDetailsScreen
                val connection = secondArg as Connection
                val dialog = thirdArg as ProgressDialog
                
                // When an abo is created, the cancel listener is set on the dialog before
                // subscribing, so a cancel during subscribe reaches AboDialogHelper.
                val abo: ConnectionPushAbo? = PushRepository.getInstance().createConnectionAbo(connection)
                if (abo != null) {
                    val helper = AboDialogHelper(screen.requireContext(), screen)
                    dialog.setOnCancelListener(AboDialogCancelListener(helper, 1))
                    helper.subscribe(abo.id, AboSubscribeListener(screen, dialog, abo))
                }
                return
            }
        }
    }
}
