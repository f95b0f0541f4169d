/*
 * Runs one action on a target object, chosen by the integer id given at construction. Each branch
 * casts the target to the one type its id expects and then calls into it. The actions include
 * settling a sheet, persisting a string list, switching screens, redrawing maps and showing
 * dialogs. Ids 0 through 28 each pick a fixed branch, and any other id treats the target as a
 * HistoryScreen. The creator must pair each id with a matching target, because nothing checks the
 * pairing before the cast.
 */
package app.core

import android.os.Bundle
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.adapter.DrawerEntryHolder
import de.talnolor.data.TalnolorDataTypes.MapHintType
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.runBlockingCatchingInterruption
import java.util.concurrent.ExecutorService

/**
 * The target is untyped, so a wrong id and target pair only fails at run time, with a
 * ClassCastException inside run().
 */
class DispatchRunnable6(
    val target: Any, val id: Int,
) : Runnable {
    override fun run() {
        val i = this.id
        val obj = this.target
        when (i) {
            0 -> DeferredAction.execute(obj as DeferredAction)
            1 -> (obj as DeferredStateApplier).applyState(obj.config.state)
            2 -> {
                val task = obj as SheetBehavior.SettleHelper.SettleTask
                if (task.cancelled) {
                    return
                }
                // Only reached when the task was not cancelled before it ran. It then expands or
                // collapses the sheet depending on isExpanding(), passing true to either call.
                DebugChecks.check(null, task.helper.behavior.state == 6)
                if (task.helper.isExpanding()) {
                    task.helper.behavior.expand(true)
                } else {
                    task.helper.behavior.collapse(true)
                }
            }
            // Drops the request from the shared RequestRegistry.activeRequests collection, so
            // later lookups there no longer find it.
            3 -> RequestRegistry.activeRequests.remove((obj as RegisteredRequest))
            // The item is passed to its own update method as the argument.
            4 -> (obj as SelfUpdatingItem).update(obj)
            5 -> (obj as ExecutorService).shutdown()
            6 -> (obj as androidx.camera.core.t).A()
            7 -> (obj as CancellableTask).cancel(true)
            8 -> {
                val implementation = obj as androidx.camera.view.d
                // The stored listener is notified once and then cleared, so running this branch
                // again finds null and does nothing.
                val listener = implementation.g
                if (listener != null) {
                    (listener as SurfaceNotInUseListener).notifySurfaceNotInUse()
                    implementation.g = null
                    return
                }
                return
            }
            9 -> (obj as androidx.emoji2.text.g.b).c()
            10 -> {
                obj as PlaceholderTask
                throw NullPointerException()
            }
            11 -> {
                val store = obj as PreferenceStringList
                // Locks on the list so that no other code holding the same lock can change it
                // while it is joined. Every item is followed by the separator, including the last:
                // items a and b with separator "," give "a,b,". commit() writes synchronously on
                // the calling thread.
                synchronized(store.items) {
                    val builder = StringBuilder()
                    for (next in store.items) {
                        builder.append(next)
                        builder.append(store.separator)
                    }
                    store.preferences.edit().putString(store.key, builder.toString()).commit()
                }
            }
            // observeForever registers the observer without a lifecycle owner, so it stays
            // attached until it is removed explicitly.
            12 -> (obj as DrawerEntryHolder).entryData.observeForever(DispatchObserver(obj, 2))
            13 -> (obj as NoArgFunction).invoke()
            14 -> {
                val screen = obj as RegistrationScreen
                screen.scrollView.requestChildFocus(
                        screen.inputLayout, screen.inputLayout
                    )
            }
            15 -> {
                // Returns from details to the list. It hides the detail container (8 is View.GONE)
                // and runs a child-fragment transaction on the detail fragment if there is one. It
                // then shows the list container (0 is View.VISIBLE), clears showingDetails, calls
                // onListShown and records the "events-main-list" screen.
                val screen = obj as EventsScreen
                val view = screen.detailContainer
                if (view != null) {
                    view.setVisibility(8)
                }
                val nestedFragment = screen.detailFragment
                if (nestedFragment != null) {
                    val transaction = screen.childFragmentManager.beginTransaction()
                    transaction.n(nestedFragment)
                    transaction.g()
                }
                val listContainer = screen.listContainer
                if (listContainer != null) {
                    listContainer.setVisibility(0)
                }
                screen.showingDetails = false
                screen.onListShown()
                Webbug.trackScreen(screen.requireActivity(), "events-main-list")
            }
            16 -> {
                val tooltip = (obj as BaseFragment).tooltip
                if (tooltip != null) {
                    // dismiss runs before release, and both are skipped when no tooltip is set.
                    tooltip.dismiss()
                    tooltip.release()
                }
            }
            17 -> GoogleMapComponent.updateMap(obj as GoogleMapComponent)
            18 -> HaconMapComponent.updateMap(obj as HaconMapHolder)
            19 -> (obj as OverlayController).dismissTimer.cancel()
            20 -> {
                val enabler = obj as OverlayController.ViewEnabler
                // The view is held weakly. If it has already been collected, get() returns null
                // and nothing is enabled.
                val view2 = enabler.viewReference.get()
                if (view2 != null) {
                    view2.setEnabled(true)
                    return
                }
                return
            }
            21 -> {
                val screen = obj as ShortcutRequestScreen
                val requestState = screen.requestState
                // The editor opens only when both requestState and requestParams exist. The params
                // are encoded with toParamString(0) and stored in the bundle under the editor's
                // EXTRA_REQ_PARAMS key.
                if (requestState != null) {
                    val requestParams = requestState.requestParams
                    if (requestParams != null) {
                        val shortcutEditor = screen.shortcutEditor
                        val editorScreen = ShortcutEditorScreen()
                        val bundle = Bundle()
                        bundle.putString(
                                "de.talnolor.ui.screen.ShortcutEditorScreen.EXTRA_REQ_PARAMS",
                            requestParams.toParamString(0)
                        )
                        editorScreen.arguments = bundle
                        shortcutEditor.navigation.showScreen(editorScreen, 7)
                        return
                    }
                    return
                }
                return
            }
            22 -> {
                val screen = obj as DetailScreen
                val view = screen.contentView
                if (view != null) {
                    // Posts branch 15 of TaskDispatchRunnable to the view's message queue, so it
                    // runs later rather than inside this call. Nothing is posted when there is no
                    // content view.
                    view.post(TaskDispatchRunnable(screen, 15))
                }
            }
            23 -> {
                val handler = obj as JourneyMapHandler
                // The overlay is always redrawn first. Single-journey mode uses showFullJourney,
                // and other modes pass overlayOptions along with the journey.
                if (handler.singleJourneyMode) {
                    handler.journeyOverlay.showFullJourney(handler.journeyProvider.getJourney())
                } else {
                    handler.journeyOverlay.showJourney(handler.journeyProvider.getJourney(), handler.overlayOptions)
                }
                // A route load starts at most once. It needs no journey yet, no earlier request,
                // and a live map with autoShowRoute set. routeRequested is set afterwards, so
                // later runs skip this block and go on to the map calls below.
                if (handler.journey == null && !handler.routeRequested) {
                    val liveMap = handler.liveMap
                    if (liveMap != null && liveMap.autoShowRoute) {
                        val routeLoader = RouteLoader(handler.context)
                        handler.routeLoader = routeLoader
                        routeLoader.load(handler, handler.journeyProvider.getJourney(), handler.RouteCallback())
                        handler.routeRequested = true
                        return
                    }
                }
                val liveMap = handler.liveMap
                // Without a live map, or with autoShowRoute off, the journey is shown with focus
                // and not zoomed. Otherwise both mapViewModel and journey must be non-null, and
                // the journey is then shown and zoomed to.
                if (liveMap == null || !liveMap.autoShowRoute) {
                    handler.mapViewModel.showJourney(handler.journey, FocusOptions(true))
                    return
                }
                val mapViewModel = handler.mapViewModel
                if (mapViewModel != null) {
                    val journey = handler.journey
                    if (journey != null) {
                        mapViewModel.showJourney(journey, FocusOptions(true))
                        handler.mapViewModel.zoomToJourney(handler.journey, FocusOptions(true))
                        return
                    }
                    return
                }
                return
            }

            24 -> LocationServiceDialogs.showLocationServiceErrorDialog((obj as LocationUpdater.ErrorCallback).owner.activity)
            25 -> {
                val hintController = obj as MapHintController
                if (hintController.hintView != null) {
                    val hintType = hintController.hintType
                    // The hint is suppressed only when all of these hold: its type is
                    // BACKGROUND_TASK or LOADING_INDICATOR, the MAP_OFFLINE_INDICATOR setting is
                    // true (the default when unset), and the device is offline.
                    if ((hintType == MapHintType.BACKGROUND_TASK || hintType == MapHintType.LOADING_INDICATOR)
                        && MainConfig.current.getBoolean("MAP_OFFLINE_INDICATOR", true)
                        && !AppUtils.isDeviceOnline(hintController.context)) {
                        return
                    }
                    ConfigFlags.runOnUi(hintController.mapViewModel.showMapHint, true)
                }
            }
            26 -> {
                val reloader = obj as ConnectionReloader
                try {
                    // Blocks the calling thread until the reload task finishes. Any exception,
                    // including a failed result rethrown by getOrThrow, is reported as
                    // onResult(null).
                    val connection = runBlockingCatchingInterruption(
                        ConnectionReloadTask(reloader.context, reloader.connection, null)
                    ).getOrThrow()
                    reloader.onResult(connection)
                } catch (exception: Exception) {
                    reloader.onResult(null)
                }
            }

            27 -> ConfigFlags.navigationOf(obj as AccountScreen).showScreen(AccountEditScreen(), 7)
            28 -> {
               (obj as RequestInputValidator).errorHandler.onError(RequestInputError.INPUT_INCOMPLETE_START)
            }
            else -> {
                // Any id outside 0..28 lands here. It asks for confirmation before deleting
                // history, and the dialog's callback is DispatchCallback with id 27 on the same
                // fragment.
                val fragment = obj as HistoryScreen
                val deleteCallback = DispatchCallback(fragment, 27)
                ConfirmationDialog(fragment.requireContext(), R.string.haf_delete_history_confirm).show(deleteCallback)
            }
        }
    }
}
