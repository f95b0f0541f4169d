/*
 * Each instance carries an integer kind and two untyped arguments; run switches on the kind, casts
 * payload and extra to the types that branch expects and calls into camera, window layout, line
 * history, map, web view, dialog and navigation code among others. The casts happen only inside
 * run, so a kind paired with the wrong arguments is accepted by the constructor and fails with
 * ClassCastException when the runnable executes. Kinds 0 through 28 have their own branches and
 * every other value reaches the item-details branch. No state is kept between runs beyond the
 * three constructor values.
 */
package app.core

import android.content.DialogInterface
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.TotalCaptureResult
import android.view.Surface
import android.view.View
import androidx.camera.view.PreviewView
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.common.R
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.data.JourneyHandle
import de.talnolor.data.Location
import de.talnolor.data.StyledProductIcon
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.LineHistoryStore
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.slidinguppanel.SlidingUpPanelLayout
import de.talnolor.ui.view.DisableableViewPager
import de.talnolor.utils.AppUtils
import java.util.Objects

/**
 * Runs one of several deferred actions, selected by [kind], on [payload] and [extra].
 */
class TaskRunnable2(val kind: Int, val payload: Any?, val extra: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // Asks the control for a session config update and gets back an id; the completer and
            // a future built by FutureAdapter from a SessionUpdateResolver for that control and id
            // are then handed to FutureUtils.propagate with the direct executor.
            0 -> {
                val control = payload as CameraControl
                val completer = extra as FutureAdapter.Completer<Void>
                val sessionUpdateId = control.updateSessionConfig()
                FutureUtils.propagate(
                    true,
                    FutureAdapter.getFuture(SessionUpdateResolver(control, sessionUpdateId)),
                    completer,
                    CameraExecutors.directExecutor()
                )
            }

            1 -> {
                val callback = payload as CameraControl.CaptureResultCallback
                val totalCaptureResult = extra as TotalCaptureResult
                // Listeners that return true are gathered first and removed after the loop,
                // because removing from resultListeners while iterating it could throw
                // ConcurrentModificationException; listeners returning false stay registered for
                // the next result.
                val completed = HashSet<CameraControl.CaptureResultListener>()
                for (listener in callback.resultListeners) {
                    if (listener.onCaptureResult(totalCaptureResult)) {
                        completed.add(listener)
                    }
                }
                if (!completed.isEmpty()) {
                    callback.resultListeners.removeAll(completed)
                }
            }

            2 -> (payload as CaptureProcessor.CompletionCallback).onError()

            3 -> {
                (payload as Surface).release()
                (extra as SurfaceTexture).release()
            }

            4 -> (payload as ItemEventSource).listener.onItemChanged(extra as ItemChange)

            5 -> SessionCallbacks.notify(
                (payload as SessionStateCallbacks.ExecutorCallback).callback,
                extra as CameraCaptureSession
            )

            6 -> (payload as DeviceStateCallbacks.ExecutorCallback).callback.onClosed(extra as CameraDevice)

            7 -> (payload as CameraAvailabilityCallbacks.ExecutorCallback).callback.onCameraAvailable(
                extra as String
            )

            8 -> (payload as CompleterTask).attach(extra as FutureAdapter.Completer<Void>)

            9 -> (payload as PreviewView.a).`this$0`.s.a(extra as androidx.camera.core.q)

            10 -> {
                val implementation = payload as androidx.camera.view.d
                val request = extra as androidx.camera.core.q
                val callback = implementation.f
                val previous = callback.b
                if (previous != null) {
                    Objects.toString(previous)
                    CameraLogger.log(3, "SurfaceViewImpl")
                    callback.b.f.b(SurfaceResult.Unavailable())
                }
                callback.b = request
                val size = request.b
                callback.a = size
                callback.d = false
                if (!callback.a()) {
                    CameraLogger.log(3, "SurfaceViewImpl")
                    callback.`this$0`.e.holder.setFixedSize(size.width, size.height)
                }
            }

            11 -> SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(
                payload as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper,
                extra as WindowLayoutInfo
            )

            // Persists a line history item: data that is already a JsonLine is stored as is,
            // otherwise it must be a LineInfo, which is converted here, and anything else fails
            // the cast with ClassCastException.
            12 -> {
                val historyItem = payload as HistoryItem<*>
                val lineHistoryStore = extra as LineHistoryStore
                val jsonLine = historyItem.data as? JsonLine ?: run {
                    val lineInfo = historyItem.data as LineInfo
                    val lineJson = JsonMap()
                    // Only id is written unconditionally; prod and journeys are added only when
                    // there is a product and at least one journey, so readers must treat both keys
                    // as optional.
                    JsonMapExtensions.putProperty(lineJson, "id", lineInfo.id)

                    val product = lineInfo.product
                    if (product != null) {
                        val converter = JsonConverters.getDefault()
                        val productJson = JsonMap()
                        JsonMapExtensions.putProperty(productJson, "name", product.name)
                        JsonMapExtensions.putProperty(productJson, "id", product.id)
                        JsonMapExtensions.putProperty(productJson, "nameS", product.shortName)
                        JsonMapExtensions.putProperty(productJson, "cat", product.category)
                        JsonMapExtensions.putProperty(productJson, "nr", product.journeyNumber)
                        JsonMapExtensions.putProperty(productJson, "lineId", product.lineId)
                        JsonMapExtensions.putProperty(productJson, "line", product.lineNumber)
                        // putNumber takes the value before the key, the reverse of putProperty's
                        // argument order.
                        productJson.putNumber(product.productClass, "cls")
                        // put is always called for style, while op and stats below are skipped
                        // entirely when their source is null.
                        productJson.put("style", converter.toTree(product.icon, StyledProductIcon::class.java))
                        JsonMapExtensions.putProperty(productJson, "admin", product.adminCode)
                        if (product.operator != null) {
                            productJson.put("op", converter.toTree(product.operator, OperatorInfo::class.java))
                        }
                        if (product.statistics != null) {
                            productJson.put("stats", converter.toTree(product.statistics, ProductStatistics::class.java))
                        }
                        lineJson.put("prod", productJson)
                    }
                    if (!lineInfo.journeys.isEmpty()) {
                        val journeysJson = JsonList()
                        // Each journey repeats the product keys and adds route, problem state and
                        // style data; handle, freq and allstops are left out when null.
                        for (journey in lineInfo.journeys) {
                            val converter = JsonConverters.getDefault()
                            val journeyJson = JsonMap()
                            JsonMapExtensions.putProperty(journeyJson, "name", journey.name)
                            JsonMapExtensions.putProperty(journeyJson, "id", journey.id)
                            JsonMapExtensions.putProperty(journeyJson, "nameS", journey.shortName)
                            JsonMapExtensions.putProperty(journeyJson, "cat", journey.category)
                            JsonMapExtensions.putProperty(journeyJson, "nr", journey.journeyNumber)
                            JsonMapExtensions.putProperty(journeyJson, "lineId", journey.lineId)
                            JsonMapExtensions.putProperty(journeyJson, "line", journey.lineNumber)
                            journeyJson.putNumber(journey.productClass, "cls")
                            journeyJson.put("style", converter.toTree(journey.icon, StyledProductIcon::class.java))
                            JsonMapExtensions.putProperty(journeyJson, "admin", journey.adminCode)
                            if (journey.operator != null) {
                                journeyJson.put("op", converter.toTree(journey.operator, OperatorInfo::class.java))
                            }
                            if (journey.statistics != null) {
                                journeyJson.put("stats", converter.toTree(journey.statistics, ProductStatistics::class.java))
                            }
                            JsonMapExtensions.putProperty(journeyJson, "lineRC", journey.lineNumberFromContext)
                            journeyJson.put("problemState", converter.toTree(journey.problemState, ProblemState::class.java))
                            JsonMapExtensions.putProperty(journeyJson, "org", journey.origin)
                            JsonMapExtensions.putProperty(journeyJson, "dest", journey.destination)
                            journeyJson.put("overviewStyle", converter.toTree(journey.overviewStyle, JourneyStyle::class.java))
                            journeyJson.put("detailStyle", converter.toTree(journey.detailStyle, JourneyStyle::class.java))
                            if (journey.handle != null) {
                                journeyJson.put("handle", converter.toTree(journey.handle, JourneyHandle::class.java))
                            }
                            if (journey.frequency != null) {
                                journeyJson.put("freq", converter.toTree(journey.frequency, JourneyFrequency::class.java))
                            }
                            if (journey.allStops != null) {
                                // Stops go through StopListJson rather than the converter, and its
                                // json is stored directly.
                                journeyJson.put("allstops", StopListJson(journey.allStops).json)
                            }
                            journeysJson.add(journeyJson)
                        }
                        lineJson.put("journeys", journeysJson)
                    }
                    JsonLine(lineJson)
                }

                // Three stores share historyItem.key: the JSON text, the most-recent-use timestamp
                // as a decimal string, and a favorite marker.
                lineHistoryStore.dataStore.put(historyItem.key, jsonLine.json.toString())
                lineHistoryStore.timestampStore.put(historyItem.key, historyItem.mruTimestamp.toString())
                val favoriteStore = lineHistoryStore.favoriteStore
                // Favorite status is kept as presence of the key with an empty value; a
                // non-favorite removes the key so an earlier favorite flag does not linger.
                if (historyItem.isFavorite) {
                    favoriteStore.put(historyItem.key, "")
                } else {
                    favoriteStore.remove(historyItem.key)
                }
            }

            13 -> {
                val hostActivity = payload as HostActivity
                val screenTrackingInfo = extra as ScreenTrackingInfo
                // Identity comparison: only the exact disabledPage instance hides the top and
                // bottom containers; any other page leaves their visibility unchanged, so nothing
                // here makes them visible again.
                if (screenTrackingInfo.page === Campaigns.disabledPage) {
                    hostActivity.findViewById<View>(R.id.trm_main_container_top).visibility = View.GONE
                    hostActivity.findViewById<View>(R.id.trm_main_container_bottom).visibility = View.GONE
                }
            }

            // The cast binds tighter than the plus, so extra is cast to String and appended to the
            // javascript: prefix, which makes the web view run it as script in the page.
            14 -> (payload as WebViewScreen).webView.loadUrl("javascript:" + extra as String)

            15 -> {
                // The optional runnable runs before ready is set, so code inside it still sees
                // ready as false; a null extra only sets the flag.
                val runnable = extra as Runnable?
                if (runnable != null) {
                    runnable.run()
                }
                (payload as GoogleMapComponent.MapReadyHandler).ready = true
            }

            16 -> {
                // A null or empty list still makes the content visible, and updateState gets true
                // as its second argument in exactly those cases.
                val list = extra as List<*>?
                val homeModuleNearbyPoiView = (payload as NearbyPoiObserver).view
                homeModuleNearbyPoiView.nearbyReceiver.update(list, homeModuleNearbyPoiView.poiListViewCallback)
                (payload as NearbyPoiObserver).view.setContentVisible(true)
                (payload as NearbyPoiObserver).view.updateState(false, list == null || list.isEmpty())
            }

            17 -> (payload as MapViewModel.LocationCallback).onLocation(extra as Location)

            18 -> {
                val flyout = payload as Flyout
                val provider = extra as FlyoutProvider
                val slidingUpPanelLayout = flyout.slidingPanel
                // Only the three FlyoutState values shown map to a panel state; any other value
                // throws IllegalArgumentException before the panel is touched.
                val panelState = when (provider.initialState) {
                    Flyout.FlyoutState.COLLAPSED -> SlidingUpPanelLayout.PanelState.COLLAPSED
                    Flyout.FlyoutState.ANCHORED -> SlidingUpPanelLayout.PanelState.ANCHORED
                    Flyout.FlyoutState.EXPANDED -> SlidingUpPanelLayout.PanelState.EXPANDED
                    else -> throw IllegalArgumentException("initial state must be one of COLLAPSED, ANCHORED, EXPANDED")
                }
                slidingUpPanelLayout.setPanelState(panelState)
            }

            19 -> {
                val progressLayer = extra as ReachabilityLayer.ProgressLayer?
                val reachabilityLayer = payload as ReachabilityLayer
                // The progress layer, when given, is removed whether or not the computation
                // failed.
                if (null != progressLayer) {
                    reachabilityLayer.layerHost.removeLayer(progressLayer)
                }
                if (!reachabilityLayer.failed) {
                    reachabilityLayer.layerHost.addLayer(reachabilityLayer.resultLayer)
                    // On success the result layer is shown and, if bounds exist, the camera is
                    // moved to them with a null zoom; the listener is notified only if listenerRef
                    // is set and get returns a listener.
                    if (reachabilityLayer.bounds != null) {
                        reachabilityLayer.mapComponent.moveCamera(
                            ZoomPositionBuilder()
                                .setZoomValue(null).setBoundsValue(reachabilityLayer.bounds)
                        )
                    }
                    reachabilityLayer.listenerRef?.get()?.onFinished(true)
                } else {
                    reachabilityLayer.listenerRef?.get()?.onFinished(false)
                }
            }

            20 -> {
                // The connection is stored before notifyChanged, so observers reading the store on
                // notification find it there.
                val connection = extra as Connection
                (payload as ConnectionSaveHelper.Callback).`this$0`.store.put(connection)
                (payload as ConnectionSaveHelper.Callback).`this$0`.store.notifyChanged(connection)
            }

            21 -> {
                val fragment = payload as MessageFragment
                val content = extra as MessageContent?
                val context = fragment.requireContext()
                // A null content passes null text to sendMessage alongside the fragment's
                // messageTitle.
                AppUtils.sendMessage(context, fragment.messageTitle, content?.text)
            }

            // The result is always reported with false as the first argument.
            22 -> (payload as RequestService.Callback).onResult(false, extra as RequestService.Result)

            23 -> {
                val connection = extra as Connection
                // A dialog is shown only when the push repository has an abo for this connection
                // and it is a navigation abo; EmptyAboCallback is passed as the callback.
                val abo = PushRepository.getInstance().getAbo(connection)
                if (null != abo && abo.isNavigationAbo) {
                    val aboDialogHelper = AboDialogHelper((payload as NavigationAboChecker).context)
                    aboDialogHelper.handleAbo(abo.id, EmptyAboCallback())
                }
            }

            24 -> (payload as TextUpdater).textObserver.post(extra as CharSequence)

            25 -> (payload as StateListener).onState(extra as ScreenState)

            26 -> (payload as PagerScreen).pageIndicator.setPage((extra as DisableableViewPager).n + 1)

            27 -> (payload as FilterableListAdapter).onFilterResult(extra as List<*>)

            28 -> {
                val cancelListener = extra as DialogInterface.OnCancelListener
                val screen = payload as LoadingScreen
                // Any loading dialog already stored on the screen is dismissed first, so the
                // previous one does not stay open behind the new one.
                screen.loadingDialog?.dismiss()
                val context = screen.requireContext()
                val builder = androidx.appcompat.app.b.a(context)
                val params = builder.a
                params.m = true
                params.n = cancelListener
                // The new dialog is saved to loadingDialog before its layout is set, so a later
                // run of this kind can dismiss it.
                builder.o().also { screen.loadingDialog = it }
                    .setContentView(de.talnolor.android.R.layout.haf_load_view)
            }

            else -> {
                // Every kind without its own branch, negative values included, ends here and
                // pushes a details screen built from the item.
                val screen = payload as ItemListScreen
                val item = extra as ListItemData
                val detailsScreen = ItemDetailsScreen.create(item)
                ScreenNavigation.of(screen).navigate(detailsScreen, Push, 7)
            }
        }
    }
}
