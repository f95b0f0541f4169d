/*
 * Implements many callback and listener interfaces on one object that forwards each call to
 * target, cast to the type that call expects. Methods with several uses (attach, onLocationPicked,
 * onResult, onComplete, getKey) read kind to pick both the branch and the cast type, and the other
 * methods ignore kind. A target whose type does not match its branch fails with a
 * ClassCastException when the callback fires, not at construction. The branches complete camera
 * futures, clamp push interval times, open screens after location picks, handle permission results
 * and produce keys.
 */
package app.core

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.hardware.camera2.CaptureRequest
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.o
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction
import de.talnolor.app.menu.actions.ShowStackMenuAction
import de.talnolor.common.R
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.floorchooser.FloorChooser
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.positioning.BearingProvider
import de.talnolor.shortcuts.ShortcutType
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.material.SnackbarUtils
import java.io.IOException
import java.util.Collections
import java.util.concurrent.ScheduledFuture

/**
 * Carries no state beyond target and kind, and neither can change after construction.
 */
class CallbackAdapter3(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : CompleterAdapter.Attacher,
    TaskChain.Step,
    Continuation<Bundle, String?>,
    ShowStackMenuAction.ViewNavigationProvider,
    ResultCallback,
    CameraUpdateListener,
    LocationPicker.Listener,
    FloorChooser.Listener,
    LocationResults.Callback,
    BearingProvider.BearingChangeListener,
    TimeDialog.Listener,
    ShowEmergencyMenuAction.ContextProvider,
    IdleTask,
    OnlineOfflineSearchButton.SearchListener,
    LocationSelector.Listener,
    LocationKeySource,
    AlertItemFactory,
    EntryLists.KeySource,
    ShortcutKeySource,
    OnCompleteListener<Any?> {

    /**
     * Hands a completer to a camera operation and returns a string naming that operation. Kinds 0
     * and 3 pass the completer to a task on the target's executor, kind 4 and any other kind store
     * it under a lock, and kind 1 submits a capture request.
     */
    override fun attach(completer: CompleterAdapter.Handle): String = when (kind) {
        0 -> (target as CameraSession).let { this0 ->
            this0.executor.execute(SessionTask(0, this0, completer))
            "updateSessionConfigAsync"
        }
        1 -> (target as CapturePipeline.PreCaptureTask).let { this0 ->
            val requestCallback = this0.cameraControl.focusControl
            // An inactive control fails the completer at once with a CameraInactiveException, and
            // no request is sent.
            if (!requestCallback.active) {
                completer.fail(CameraInactiveException("Camera is not active.", 0))
            } else {
                val builder = CaptureSpec.Builder()
                builder.templateType = requestCallback.template
                builder.repeatingSurface = true
                val options = MutableOptions.create()
                // Value 1 is the Camera2 precapture trigger start value, so this single request
                // asks auto-exposure to begin its precapture metering sequence.
                options.insert(CaptureOptions.keyFor(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER), 1)
                builder.addOptions(CaptureOptions(ImmutableOptions.from(options)))
                // The completer goes to the request's callback instead of being completed here.
                builder.addCallback(PrecaptureCallback(completer))
                requestCallback.owner.submitCaptureRequests(Collections.singletonList(builder.build()))
            }
            // This runs after both branches, so the flag is true even when the completer was
            // failed because the camera was inactive.
            this0.pipelineState.aePrecaptureTriggered = true
            "AePreCapture"
        }
        3 -> (target as CaptureOptionsControl).let { this0 ->
            this0.executor.execute(ControlTasks(4, this0, completer))
            "clearCaptureRequestOptions"
        }
        4 -> (target as ProcessorPipeline).let { this0 ->
            synchronized(this0.lock) {
                // Written under the pipeline lock so that code holding the same lock sees the
                // stored completer.
                this0.closeCompleter = completer
            }
            "CaptureProcessorPipeline-close"
        }
        else -> (target as o).let { this0 ->
            synchronized(this0.a) {
                this0.k = completer
            }
            "ProcessingImageReader-close"
        }
    }

    override fun onLocationSelected(location: Location) {
        (target as LocationSelector).let {
            it.listener?.onLocationSelected(location)
        }
    }

    /**
     * The only effect is flushing the queue, and the result is always null.
     */
    override fun execute(): Any? {
        (target as SyncJob).queue.flush()
        return null
    }

    /**
     * Starts the loader with a callback bound to the screen and returns false on every run.
     */
    override fun run(): Boolean {
        (target as DeferredContentScreen).let {
            (it.contentLoader.value as ContentLoader).load(LoadCallback(it))
            return false
        }
    }

    /**
     * Applies a picked end time. For interval subscriptions it first moves the begin time so that
     * the span stays between the configured minimum and maximum minutes.
     */
    override fun onTimeSet(end: CalendarTime, z: Boolean) {
        (target as PushSetupScreen).let {
            val viewModel = it.viewModel
            if (viewModel.abo.getValue() is IntervalPushAbo) {
                // Defaults of 5 and 120 minutes apply when the config has no value.
                val minInterval = AppConfig.instance.getInt("PUSH_MIN_INTERVALL_MINUTES", 5)
                val maxInterval = AppConfig.instance.getInt("PUSH_MAX_INTERVALL_MINUTES", 120)
                val value = viewModel.beginTime.getValue() as CalendarTime?
                val begin = CalendarTime(value ?: end)
                // A begin later than end means the span crosses midnight: with end 01:00 and begin
                // 23:00, begin moves to 23:00 of the previous day, a span of 120 minutes, so
                // nothing is adjusted.
                if (end.isBefore(begin, false)) {
                    begin.addHours(-24)
                }
                // Example with the defaults: begin 07:00 and end 10:00 give 180 minutes, which is
                // above 120, so begin is posted as 08:00.
                if (end.minutesSince(begin) > maxInterval.toLong()) {
                    val adjusted = CalendarTime(end)
                    adjusted.addMinutes(-maxInterval)
                    viewModel.beginTimeInput.postValue(adjusted)
                } else {
                    if (end.minutesSince(begin) < minInterval.toLong()) {
                        val adjusted = CalendarTime(end)
                        adjusted.addMinutes(-minInterval)
                        viewModel.beginTimeInput.postValue(adjusted)
                    }
                }
            }
            // The end time is posted in every case, also when the subscription is not
            // interval-based.
            viewModel.endTimeInput.postValue(end)
        }
    }

    /**
     * A null update skips the animation and runs the target's fallback directly.
     */
    override fun onCameraUpdate(update: CameraChange?) {
        (target as GoogleMapComponent.CameraAnimation).let {
            if (update != null) {
                val callback = it.request.getCallback()
                val map = it.map
                val completion = GoogleMapComponent.CameraAnimation.CompletionCallback(it, callback)
                try {
                    map.delegate.animateCamera(update.wrapped as WrappedObject, MapCallbackStub(completion))
                } catch (e: RemoteException) {
                    // A RemoteException from the map delegate is rethrown unchecked, so callers
                    // need no try block.
                    throw RemoteCallException(e)
                }
            } else {
                it.fallback.run()
            }
        }
    }

    /**
     * Turns a registration reply bundle into a token: registration_id wins, then unregistered, and
     * otherwise the error field becomes an IOException.
     */
    override fun then(task: Task<Bundle>): String? {
        var str: String?
        val stringExtra: String?
        val obj = task.getResult(IOException::class.java) as Bundle?
        if (obj == null) {
            // getResult rethrows a task failure of type IOException directly, and a null bundle is
            // reported as SERVICE_NOT_AVAILABLE.
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
        str = obj.getString("registration_id")
        if (str == null) {
            str = obj.getString("unregistered")
            if (str == null) {
                stringExtra = obj.getString("error")
                // RST is mapped to INSTANCE_ID_RESET, any other error text is thrown unchanged,
                // and a bundle with none of the three keys is logged and treated as
                // SERVICE_NOT_AVAILABLE.
                if ("RST" == stringExtra) {
                    throw IOException("INSTANCE_ID_RESET")
                } else if (stringExtra != null) {
                    throw IOException(stringExtra)
                } else {
                    Log.w("FirebaseMessaging", "Unexpected response: $obj", Throwable())
                    throw IOException("SERVICE_NOT_AVAILABLE")
                }
            }
        }
        return str
    }

    /**
     * Routes a picked location to a screen-specific action chosen by kind. The argument i tells
     * which field the pick was made for.
     */
    override fun onLocationPicked(
        location: Location?,
        i: Int,
    ) {
        when (kind) {
            0 -> (target as MapScreen).let {
                val params = SearchParamsProvider.instance.create() as RequestParams
                // 100 picks the start, anything else the destination
                var requestCode = 100
                // Picking the start also clears its detail and hint, and the overview then opens
                // with request code 200. A destination pick opens it with 100.
                if (i == 100) {
                    params.start = location
                    params.startDetail = null
                    params.startHint = null
                    requestCode = 200
                } else {
                    params.target = location
                }
                ScreenFactory.Provider.instance
                val viewNavigation = TalnolorUtils.provideTalnolorViewNavigation(it)
                val configuration = ScreenConfiguration(requestCode, 6)
                val builder = ConnectionOverviewScreen.Builder(configuration)
                builder.requestParams = params
                builder.show(viewNavigation, false)
            }
            1 -> (target as LocationMapScreen).let {
                // Request actions are reset first unless the view model reports the selection as
                // locked. A null lock value counts as unlocked.
                if (it.mapViewModel().selectionLocked.getValue() != true) {
                    it.requestActions.reset()
                }
                it.requestActions.applyLocation(location, i)
                // After the location is applied, the selection is cleared in both the view model
                // and the screen.
                it.mapViewModel().select(null)
                it.setSelectedLocation(null)
            }
            2 -> {
                var this1 = target as SharingMapScreen
                // A booking screen opens only for a non-null pick, and the picker is hidden in
                // either case.
                if (location != null) {
                    TalnolorUtils.provideTalnolorViewNavigation(this1).showScreen(
                        BookingScreen.Factory.create(this1.bookingConfig, "tier", null, null, 24),
                        7,
                    )
                }
                this1.viewModel().pickerVisible.setValue(false)
            }
            else -> (target as LocationInputScreen).let {
                // A null pick leaves the input unchanged.
                if (location != null) {
                    it.locationInput.setLocation(location)
                }
            }
        }
    }

    /**
     * Each item is built with the screen's context, and the argument must be a ConnectionAlert.
     */
    override fun createItem(o1: Any?): AlertListItem = (target as AlertListScreen).let {
        ConnectionAlertItem(it.requireContext(), o1 as ConnectionAlert)
    }

    override fun onIconLoaded(drawable: Drawable?) {
        (target as IconLoader).let {
            if (drawable != null) {
                it.viewModel.icon.postValue(drawable)
            }
        }
    }

    override fun getViewNavigation(): ViewNavigation = (target as StackMenuScreen).viewNavigation

    override fun getContext(): Context = (target as EmergencyMenuHost).requireContext()

    /**
     * Only the first value is used, and the second is ignored.
     */
    override fun onBearingChanged(
        bearing: Float,
        f: Float,
    ) {
        (target as BearingOverlay).let {
            it.bearing = bearing
        }
    }

    /**
     * An empty start name shows a long toast and stops. Otherwise any running search is flagged as
     * cancelled before a new one replaces it.
     */
    override fun onSearch(z: Boolean) {
        (target as ConnectionRequestScreen).let { this0 ->
            if (TextUtils.isEmpty(this0.request.startName())) {
                UiUtils.showToast(this0.requireContext(), this0.getString(de.talnolor.spf.R.string.haf_incomplete_input), 1)
                return
            } else {
                val running = this0.searchTask
                if (running != null) {
                    running.cancelled = true
                }
                this0.searchTask = SearchTask(this0.requireActivity(), this0, TalnolorUtils.provideTalnolorViewNavigation(this0), this0.getPermissionsRequest(), this0.request, ConnectionRequestScreen.ResultHandler(this0.requireContext(), TalnolorUtils.provideTalnolorViewNavigation(this0), z), TalnolorUtils.provideTalnolorViewNavigation(this0).screenStack)
                // The search runs on a newly created thread.
                Thread(this0.searchTask).start()
            }
        }
    }

    /**
     * Handles a result chosen by kind. Most branches expect a map from permission name to a
     * granted flag.
     */
    override fun onResult(result: Any?) {
        when (kind) {
            9 -> {
                (target as FileChooserRequest).let {
                    val map = result as Map<String, Boolean>
                    // A camera entry missing from the map counts as granted, because only an
                    // explicit false takes the denial path.
                    if (map["android.permission.CAMERA"] != false) {
                        (it.launcher as FileChooserLauncher).launch(it.params as WebChromeClient.FileChooserParams)
                    } else {
                        val callback = it.callback as ValueCallback<Any?>?
                        callback?.onReceiveValue(null)
                        val webView = it.view as WebView?
                        if (webView != null) {
                            val createSnackbar = SnackbarUtils.createSnackbar(webView, R.string.haf_permission_external_storage_images, -1)
                            if (createSnackbar != null) {
                                createSnackbar.setAction(R.string.haf_permission_external_storage_snackbar_action, ViewClickActions(1))
                                createSnackbar.show()
                            }
                        }
                    }
                }
            }
            12 -> (target as StringResultHandler).let {
                // A null string result is ignored. Otherwise the handling moves into a coroutine
                // in the owner's scope.
                var str = result as String?
                if (str != null) {
                    CoroutineBuilders.launchDefault(Scopes.scopeOf(it.owner), null, 0, StringResultTask(it, str, null), 3)
                    return
                } else {
                    return
                }
            }
            22 -> (target as NotificationSetupScreen).let {
                val map = result as Map<String, Boolean>
                if (PermissionUtils.hasNotificationPermission(map)) {
                    // The pending key is read now and passed to the coroutine task.
                    val key = it.pendingKey
                    CoroutineBuilders.launchDefault(Scopes.scopeOf(it), null, 0, NotificationSetupTask(it, key, null), 3)
                } else {
                    PermissionSnackbars.showDenied(it.getView())
                }
            }
            24 -> (target as AlarmSettingsScreen).let {
                var this1 = result as Map<String, Boolean>
                it.refresh()
                if (PermissionUtils.hasNotificationPermission(this1)) {
                    // Tracking and the second refresh happen only when notification permission is
                    // granted, while the first refresh runs regardless.
                    Webbug.trackEvent("dimp-alarms")
                    it.refresh()
                } else {
                    PermissionSnackbars.showDenied(it.getView())
                }
            }
            26 -> (target as ReminderSetupScreen).let {
                var this1 = it
                val map = result as Map<String, Boolean>
                if (PermissionUtils.hasNotificationPermission(map)) {
                    val pl = this1.viewModel
                    val a1 = ConnectionAlert.Type.CONNECTION_REMINDER
                    var boolean: Boolean? = null
                    // Saving needs canSave to be true and a current alert. Otherwise boolean stays
                    // null and no saved snackbar is shown, although navigation back still happens.
                    if (pl.canSave.getValue() == true) {
                        val qy = pl.alert.getValue()
                        if (qy != null) {
                            // An active-connection alert is converted into a reminder before
                            // saving, and other types keep their own type.
                            if (qy.type == ConnectionAlert.Type.ACTIVE_CONNECTION_ALERT) {
                                qy.type = a1
                            }
                            val manager = AlertManager.getInstance(pl.getApplication())
                            val application: Application = pl.getApplication()
                            StateLiveData(ArrayList<Any>())
                            ReminderStore.instance.repository.refresh()
                            TalnolorUtils.consume(ReminderStore.instance.repository.alerts())
                            val account = PushAccounts.find(PushRegistrationHandler.Companion.getInstance().getUserId(application))
                            // The last flag is true only when a push account exists for the user
                            // id and has not expired.
                            manager.save(qy, true, account != null && !account.isExpired())
                            // Event code 1 marks the first setup and 2 any later save. firstSetup
                            // is read before it is posted as false, so the snackbar can tell
                            // whether this was the first save.
                            TrackingUtils.trackReminderEvent(if (pl.firstSetup.getValue() == true) 1 else 2, a1)
                            boolean = pl.firstSetup.getValue()
                            pl.firstSetup.postValue(false)
                        }
                    }
                    if (boolean != null) {
                        PermissionSnackbars.showReminderSaved(this1.requireActivity().findViewById(de.talnolor.android.R.id.content_frame), boolean)
                    }
                    TalnolorUtils.provideTalnolorViewNavigation(this1).navigateBack()
                } else {
                    PermissionSnackbars.showDenied(this1.getView())
                }
            }
            27 -> (target as ConnectionDetailsScreen).let {
                val map = result as Map<String, Boolean>
                // No permission, or a permission grant without a connection, shows the denied
                // snackbar.
                if (it.connection() != null && PermissionUtils.hasNotificationPermission(map)) {
                    val connection = it.connection()
                    // With an existing subscription the user confirms first, and the positive
                    // button handler receives the connection. Otherwise the alert is set at once.
                    if (it.subscription != null) {
                        val confirmationDialog = AlertDialog.Builder(it.requireContext())
                        confirmationDialog.setTitle(de.talnolor.spf.R.string.haf_pushdialog_set_connection_alert)
                        confirmationDialog.setMessage(StringUtils.getConSubscriptionMessage(it.requireContext(), it.subscription))
                        confirmationDialog.setPositiveButton(de.talnolor.spf.R.string.haf_ok, DialogClickActions(3, it, connection))
                        confirmationDialog.setNegativeButton(de.talnolor.spf.R.string.haf_cancel, DialogDismissActions(4))
                        confirmationDialog.show()
                    } else {
                        it.setAlert(connection)
                    }
                } else {
                    PermissionSnackbars.showDenied(it.getView())
                }
            }
            else -> (target as ContactsPermissionDialog).let {
                val map = result as Map<String, Boolean>
                // Granted contacts access closes the dialog. A denial swaps the request group for
                // the denied group, skipping either group if it is absent.
                if (map["android.permission.READ_CONTACTS"] == true) {
                    it.dismiss()
                } else {
                    val group = it.requestGroup
                    if (group != null) {
                        ViewUtils.setVisible(group, false)
                    }
                    val group2 = it.deniedGroup
                    if (group2 != null) {
                        ViewUtils.setVisible(group2, true)
                    }
                }
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        // Kind 0 completes the wakeful intent when the task finishes, whatever its outcome. Other
        // kinds cancel the future without interrupting it if it is already running.
        when (kind) {
            0 -> {
                WakefulIntents.complete(target as Intent)
            }
            else -> (target as ScheduledFuture<*>).cancel(false)
        }
    }

    override fun onLocationResult(
        location: Location,
        i: Int,
    ) {
        (target as LocationSearchScreen).let {
            it.selectLocation(location)
        }
    }

    /**
     * Kind 18 returns the shortcut key of the candidate. Other kinds return the target's name, but
     * only when a start is also set, and null when params, start or target is missing.
     */
    override fun getKey(): String? {
        if (kind != 18) {
            val params = target as RequestParams?
            if (params != null) {
                val start = params.start
                return if (start != null)
                    params.target?.getName()
                else
                    null
            }
            return null
        }
        val smartLocationCandidate = target as SmartLocationCandidate
        val key = ShortcutType.keyOf(smartLocationCandidate)
        return key
    }
}
