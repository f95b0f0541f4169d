/*
 * Runs one action chosen by the index fixed at construction, casting the stored context and data
 * to the types that branch expects. Indices 0 to 28 each have their own branch, and any other
 * index falls to the final branch, which shares detail content from a fragment. Because the casts
 * happen only inside run, an index that does not match its context and data surfaces as a
 * ClassCastException on whichever thread runs this object. Several branches hand follow-up work to
 * the UI thread through AppUtils.runOnUiThread or a main-looper Handler, so their visible effects
 * happen after run returns.
 */
package app.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import androidx.camera.view.PreviewView
import androidx.lifecycle.LiveData

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging

import de.talnolor.android.ConnectionLauncher
import de.talnolor.android.LaunchHandler
import de.talnolor.app.menu.navigationactions.OnTime
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.data.history.LineHistoryStore
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.home.view.HomeModuleActiveConnectionView
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.NetworkMapService
import de.talnolor.reviews.view.SmartReviewView
import de.talnolor.spf.R
import de.talnolor.ui.bottomnavigation.BottomNavigationBar
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import de.talnolor.utils.toRequestError

import org.json.JSONObject

import java.nio.charset.StandardCharsets

/**
 * index selects the branch, context is the object that branch acts on and data is its argument;
 * null is accepted only where a branch allows it, as branch 17 does for a missing Connection.
 */
class DispatchRunnable3(val index: Int, val context: Any?, val data: Any?) : Runnable {

    override fun run() {
        when (index) {
            0 -> (context as UpdateDispatcher).dispatch(data as UpdateEvent)
            1 -> {
                // The caller must already hold writer.writeLock, because the finally block
                // releases it on every exit, including when writeAll throws.
                val writer = context as BatchWriter
                val items = data as List<*>
                try {
                    writer.writeAll(items)
                } finally {
                    writer.writeLock.unlock()
                }
            }
            2 -> {
                // Reports the camera id as unavailable to this single entry's callback.
                val entry = context as CameraAvailabilityRegistry.CallbackEntry
                val cameraId = data as String
                entry.callback.onCameraUnavailable(cameraId)
            }
            3 -> {
                val surface = context as TrackedSurface
                val stackTrace = data as String
                // get() blocks this thread until the termination future completes; only a normal
                // completion decrements usedCount, logs the counts and returns.
                try {
                    surface.terminationFuture.get()
                    TrackedSurface.usedCount.decrementAndGet()
                    TrackedSurface.totalCount.get()
                    surface.logCounts()
                    return
                } catch (e: Exception) {
                    // A failed termination is logged together with the stack trace captured by the
                    // poster before the exception is rethrown.
                    CameraLog.log("DeferrableSurface",
                            "Unexpected surface termination for " + surface + "\nStack Trace:\n" + stackTrace)
                    // closed and useCount are read while holding surface.lock so the message shows
                    // one consistent snapshot, and the original exception is kept as the cause.
                    synchronized(surface.lock) {
                        throw IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                surface, surface.closed, surface.useCount), e)
                    }
                }
            }
            4 -> {
                val entry = context as ObservableValue.ObserverEntry
                val result = data as ObservableValue.Result
                val idle = PreviewView.f.IDLE
                // Results that arrive for an entry no longer marked active are dropped entirely.
                if (entry.active.get()) {
                    val error = result.error
                    if (error == null) {
                        val observer = entry.observer
                        // a result holding an error has no value
                        if (error != null) {
                            throw IllegalStateException("Result contains an error. Does not contain a value.")
                        }
                        val value = result.value
                        val streamObserver = observer as androidx.camera.view.a
                        val state = value as CameraUnit.State
                        // Closing, closed, releasing and released states go to the else branch,
                        // while opening, open and pending-open may start the stream chain; any
                        // other state changes nothing.
                        if (state != CameraUnit.State.CLOSING && state != CameraUnit.State.CLOSED
                                && state != CameraUnit.State.RELEASING && state != CameraUnit.State.RELEASED) {
                            // The chain is built only while f is false, and f is set to true
                            // afterwards, so two OPEN results in a row create one chain and the
                            // second is ignored until a closing state resets f.
                            if ((state == CameraUnit.State.OPENING || state == CameraUnit.State.OPEN
                                            || state == CameraUnit.State.PENDING_OPEN) && !streamObserver.f) {
                                val cameraInfo = streamObserver.a
                                streamObserver.a(idle)
                                val callbacks = ArrayList<Any?>()
                                // The steps run as StreamReadyResolver, then StreamFlowStep, then
                                // StreamFlowResult, all on the direct executor, so each step runs
                                // on the thread that completed the one before it; the callback
                                // gets the same callbacks list and the cameraInfo that was read
                                // before a(idle).
                                streamObserver.e = FutureUtils.transform(
                                        FutureChain.from(CompleterFutures.getFuture(StreamReadyResolver(streamObserver, cameraInfo, callbacks)))
                                                .transformAsync(StreamFlowStep(streamObserver, 1), ExecutorUtils.directExecutor()),
                                        StreamFlowResult(streamObserver, 1), ExecutorUtils.directExecutor())
                                FutureUtils.addCallback(streamObserver.e, StreamFlowCallback(streamObserver, callbacks, cameraInfo),
                                        ExecutorUtils.directExecutor())
                                streamObserver.f = true
                            }
                        } else {
                            // Any closing-type state passes IDLE to a(...); the future stored in e
                            // is cancelled without interruption and cleared only when f was true.
                            streamObserver.a(idle)
                            if (streamObserver.f) {
                                streamObserver.f = false
                                val future = streamObserver.e
                                if (future != null) {
                                    future.cancel(false)
                                    streamObserver.e = null
                                }
                            }
                        }
                    } else {
                        // A result carrying an error cancels any stored future first and then
                        // passes IDLE to a(...), whatever the value of f.
                        val streamObserver = entry.observer as androidx.camera.view.a
                        val future = streamObserver.e
                        if (future != null) {
                            future.cancel(false)
                            streamObserver.e = null
                        }
                        streamObserver.a(idle)
                    }
                }
            }
            5 -> {
                val implementation = context as androidx.camera.view.e
                val request = data as androidx.camera.core.q
                val current = implementation.h
                // The comparison is by identity, so h and g are cleared only when the finished
                // request is the exact instance still stored in h, and the completion of an older
                // request leaves a newer one in place.
                if (current != null && current === request) {
                    implementation.h = null
                    implementation.g = null
                }
                // l is nulled right after it is called, so each assigned listener fires at most
                // once here.
                val listener = implementation.l
                if (listener != null) {
                    listener.a()
                    implementation.l = null
                }
            }
            6 -> {
                val set = context as LazyValueSet
                val provider = data as ValueProvider
                // The null check and the add run under the set's monitor, so they are atomic with
                // respect to other code that synchronizes on the same set. Before values exists,
                // providers are queued without being evaluated; after that, provider.get() is
                // evaluated at once.
                synchronized(set) {
                    if (set.values == null) {
                        set.pendingProviders.add(provider)
                    } else {
                        set.values.add(provider.get())
                    }
                }
            }
            // Only the entry's key is used; its value and data are ignored.
            7 -> ((context as Map.Entry<*, *>).key as PendingTask).execute()
            8 -> {
                val messaging = context as FirebaseMessaging
                val completion = data as TaskCompletionSource<String>
                // Any exception from the call goes into the task through setException, so the
                // waiting Task fails instead of this runnable throwing.
                try {
                    completion.setResult(messaging.a())
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            9 -> LaunchHandler.handleExtras(context as LaunchHandler, data as HashMap<*, *>)
            10 -> {
                val launcher = context as ConnectionLauncher
                val params = data as RequestParams
                val connection: Connection
                // Any Throwable during resolution dismisses the progress dialog and posts runnable
                // 6 for the launcher. On success, the connection and params are posted as runnable
                // 3 instead, and the dialog is not dismissed here.
                try {
                    connection = ConnectionResolver.resolve(launcher.activity, params)
                } catch (e: Throwable) {
                    launcher.progressDialog.dismiss()
                    AppUtils.runOnUiThread(TargetRunnable(launcher, 6))
                    return
                }
                AppUtils.runOnUiThread(TripleRunnable(launcher, connection, params, 3))
            }
            11 -> {
                val launcher = context as ConnectionLauncher
                val exception = data as Exception
                // The exception is converted to a request error and formatted against the
                // launcher's activity before it is shown as a toast.
                val error = exception.toRequestError()
                val activity = launcher.activity
                UiUtils.showToast(activity, ErrorMessageFormatter.formatErrorForOutput(activity, error), 1)
            }
            12 -> {
                val activity = context as AppMainActivity
                val title = data as String
                // The screen's URL is resolved from the INFO_URL config entry; the on-time string
                // and the posted title are passed as its next two arguments.
                val screen = WebContentScreen.newInstance(
                        UrlResolver.resolve(activity, AppConfig.instance.getString("INFO_URL", "")),
                        activity.getString(R.string.haf_livemap_ontime), title)
                activity.navigator.show(screen, OnTime.INSTANCE, 12)
            }
            13 -> {
                val callback = context as AppMainActivity.SetupCallback
                val trigger = data as SmartReviewTrigger
                val mainActivity = callback.activity
                // initialized is set before onInitialized runs, so code called from onInitialized
                // already sees the activity as initialized.
                mainActivity.initialized = true
                mainActivity.onInitialized()
                if (callback.activity.isFirstLaunch()) {
                    callback.activity.firstLaunchPending = true
                }
                val navigator = callback.activity.navigator
                // The start screen and the root screen are each created only when missing, so
                // screens that already exist are kept.
                if (navigator.startScreen == null) {
                    navigator.startScreen = AppMainActivity.createStartScreen()
                }
                val rootNavigator = callback.activity.navigator
                if (rootNavigator.rootScreen == null) {
                    rootNavigator.setRootScreen(AppMainActivity.createStartScreen())
                }
                callback.activity.window.decorView.setBackgroundResource(R.drawable.haf_background_window)
                // reviewDue stays true only when the trigger's store is available, its database is
                // non-null and its condition is met on that database; a missing database counts as
                // not due.
                var reviewDue = true
                if (!ReviewStores.instance.isStoreAvailable(trigger.storeName)) {
                    reviewDue = false
                } else {
                    val database = trigger.database
                    if (database == null || !trigger.condition.isMet(database)) {
                        reviewDue = false
                    }
                }
                // The dialog appears only when a review is due and SMARTREVIEW_AS_DIALOG is
                // enabled, which defaults to false; otherwise this branch shows nothing.
                if (reviewDue && AppConfig.instance.getBoolean("SMARTREVIEW_AS_DIALOG", false)) {
                    val dialogActivity = callback.activity
                    val reviewAction = ReviewDialogAction(trigger, 11)
                    val reviewView = LayoutInflater.from(dialogActivity)
                            .inflate(de.talnolor.android.R.layout.haf_view_smart_review_dialog, null) as SmartReviewView
                    val builder = androidx.appcompat.app.b.a(dialogActivity)
                    builder.n(reviewView)
                    // The dismiss listener is set on the builder before the dialog is created,
                    // while the state listener needs the finished dialog and so is attached after
                    // it is built.
                    val dismissListener = ReviewDismissListener(reviewAction)
                    builder.a.o = dismissListener
                    val dialog = builder.a()
                    reviewView.setStateChangedListener(ReviewStateListener(dialog))
                    dialog.show()
                }
            }
            14 -> {
                val store = context as LineHistoryStore
                val key = data as String
                // The key is removed from all three stores so that none of them keeps an entry for
                // it.
                store.cacheMap.remove(key)
                store.indexMap.remove(key)
                store.itemMap.remove(key)
            }
            15 -> GoogleMapComponent.applyMapAction(context as GoogleMapComponent, data as MapAction)
            16 -> {
                val callback = context as FavoriteJourneysModule.JourneyCallback
                val result = data as JourneyResult
                // The journey's first connection, at index 0, is shown, and the update flag is
                // true when the journey has an update or carries update info; the module refresh
                // is then posted to the UI thread.
                callback.module.connectionView.setConnection(result.journey(), result.connectionAt(0), -1,
                        result.journey().hasUpdate || result.journey().updateInfo != null, false, null,
                        "HomeFavoriteJourneysJourneyInfo", null)
                val module = callback.module
                AppUtils.runOnUiThread(ModuleUpdateRunnable(module, true, ""))
            }
            17 -> {
                val view = context as HomeModuleActiveConnectionView
                val connection = data as Connection?
                val loadingView = view.loadingView
                // The loading view is hidden on both paths, and every child view is null-checked
                // because each field may be null.
                if (loadingView != null) {
                    loadingView.visibility = View.GONE
                }
                if (connection != null) {
                    val placeholderView = view.placeholderView
                    if (placeholderView != null) {
                        placeholderView.visibility = View.GONE
                    }
                    val connectionView = view.connectionView
                    if (connectionView != null) {
                        connectionView.setConnection(HomeModuleActiveConnectionView.journeyOf(connection), connection, -1,
                                false, false, null, "HomeFavoriteJourneysJourneyInfo", null)
                        // The connection view is shown with walk info hidden and travel infos
                        // fixed at two lines; the footer is not touched on this path.
                        connectionView.visibility = View.VISIBLE
                        connectionView.setWalkInfoVisible(false)
                        connectionView.setTravelInfosFixLinesCount(2)
                    }
                } else {
                    val placeholderView = view.placeholderView
                    if (placeholderView != null) {
                        placeholderView.visibility = View.VISIBLE
                    }
                    val placeholderHint = view.placeholderHint
                    if (placeholderHint != null) {
                        placeholderHint.visibility = View.VISIBLE
                    }
                    val connectionView = view.connectionView
                    if (connectionView != null) {
                        connectionView.visibility = View.GONE
                    }
                    val footerView = view.footerView
                    if (footerView != null) {
                        footerView.visibility = View.GONE
                    }
                }
                // Requests a redraw after the visibility changes.
                view.invalidate()
            }
            18 -> {
                val handler = context as MapViewModel.TargetHandler
                val targetLocation = data as Location
                handler.moveTo(targetLocation)
            }
            19 -> {
                val service = context as NetworkMapService
                val code = data as RequestError
                // Every listener receives the error before busy is cleared.
                for (listener in service.listeners) {
                    listener.onError(code)
                }
                NetworkMapService.setBusy(service, false)
            }
            20 -> {
                val controller = context as ServiceAreaController
                val areaId = data as String
                // The observer is detached from the previous request before the new one replaces
                // it, so only the latest load reaches areaObserver.
                val previous = controller.areaRequest
                if (previous != null) {
                    previous.removeObserver(controller.areaObserver)
                    controller.areaRequest = null
                }
                val request = ServiceAreaRepository.load(controller.context, controller.mapDefinition.name, areaId,
                        controller.areaSettings.serviceAreaQuery)
                controller.areaRequest = request
                request.observe(controller.areaObserver)
            }
            21 -> {
                val loader = context as MapStyleLoader
                val path = data as String
                try {
                    // Any failure while downloading, parsing or applying the config is logged and
                    // ends the loading state.
                    val url = UrlResolver.resolve(loader.context, path)
                    val method = TalnolorDataTypes.HttpMethod.GET
                    val bytes = HttpRequests.download(url, method)
                    val json = JSONObject(String(bytes, StandardCharsets.UTF_8))
                    // optString with a null fallback leaves style or ld null when the key is
                    // absent.
                    loader.style = json.optString("style", null)
                    loader.ld = json.optString("ld", null)
                    loader.applyConfig(json)
                    // A complete loader posts runnable 17 to the main looper; otherwise a fresh
                    // Request replaces activeRequest, and the replaced request is passed to a
                    // PairRunnable with code 19.
                    if (loader.isComplete()) {
                        Handler(Looper.getMainLooper()).post(TargetRunnable(loader, 17))
                    } else {
                        val previous = loader.activeRequest
                        loader.activeRequest = loader.Request()
                        AppUtils.runOnUiThread(PairRunnable(19, loader, previous))
                    }
                    // On success loading is cleared here. On failure the catch below clears it.
                    loader.loading = false
                } catch (e: Exception) {
                    // a failed download ends the loading state so a later load can run
                    Log.w("MapStyleLoader", "Loading map style failed", e)
                    loader.loading = false
                }
            }
            22 -> {
                val handler = context as RequestController.ErrorCallback
                val error = data as RequestError
                val ctx = handler.controller.context
                // No toast is shown when the controller has no context.
                if (ctx != null) {
                    UiUtils.showToast(ctx, ErrorMessageFormatter.formatErrorForOutput(ctx, error))
                }
            }
            23 -> {
                val handler = context as LocationSelectionHandler
                val location = data as Location
                handler.onLocationSelected.invoke(location)
            }
            24 -> {
                val source = context as ValueSource
                val listener = data as RangeListener
                // The source must also be a RangeValueSource; its start and end are passed to the
                // listener in that order.
                val rangeSource = source as RangeValueSource
                listener.onRange(rangeSource.start, rangeSource.end)
            }
            25 -> {
                val webView = context as WebView
                val html = data as String
                // With a null base URL, relative links in the HTML have no base to resolve
                // against.
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
            }
            26 -> {
                val fragment = context as JourneyInputFragment
                val location = data as Location
                var startInput: TextView? = null
                val root = fragment.view
                // When the fragment has no view yet, or the start input is not found, the location
                // name is not written anywhere.
                if (root != null) {
                    startInput = root.findViewById(de.talnolor.android.R.id.text_input_start)
                }
                if (startInput != null) {
                    startInput.text = location.name
                }
            }
            27 -> {
                val bar = context as BottomNavigationBar
                val liveData = data as LiveData<*>
                // The observer is removed from the old LiveData only while the bar is attached,
                // and observeForever is used on the new one only while attached; when detached,
                // only the assignment happens.
                if (bar.isAttachedToWindow) {
                    val current = bar.itemsData
                    if (current != null) {
                        current.removeObserver(bar.itemsObserver)
                    }
                }
                bar.itemsData = liveData
                if (bar.isAttachedToWindow) {
                    bar.itemsData.observeForever(bar.itemsObserver)
                }
            }
            28 -> {
                val appContext = context as Context
                val params = data as RequestParams
                RequestHistory.getInstance(appContext).add(params)
            }
            else -> {
                val fragment = context as DetailsFragment
                val content = data as ShareContent
                // requireActivity throws IllegalStateException when the fragment is not attached
                // to an activity.
                ContentSharer(content, null).share(fragment.requireActivity(), FragmentUtils.scopeOf(fragment))
            }
        }
    }
}
