/*
 * Carries a target object and an integer code; run() casts the target to the type that code
 * expects and performs one action on it. The pairing is not checked, so a target of another type
 * makes the cast throw, and every code outside 0 to 28 is handled as a connection request
 * submission. Most branches call a single method, while the station-list branch rebuilds adapter
 * contents and several others navigate through NavigationUtils or post follow-up work through
 * AppUtils.runOnUiThread.
 */
package app.core

import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessaging
import de.talnolor.android.ThemeActivity
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.maps.NetworkMapService
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.positioning.GeoPositioning
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.LocationUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Arrays
import java.util.Collections

// Runs one of several posted UI actions on the target object, selected by type.
class DispatchRunnable5(val target: Any?, val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> (target as ComponentActivity).invalidateOptionsMenu()
            1 -> (target as Toolbar).s()
            2 -> (target as androidx.camera.core.p).a()
            3 -> {
                val state = target as InvalidationState
                // Locks the state, then the tracker inside it; code that takes both locks
                // elsewhere must keep this order to avoid deadlock. The state is marked
                // uninitialized, every trigger flag is cleared and needsSync is set.
                synchronized(state) {
                    state.initialized = false
                    val triggerTracker = state.triggerTracker
                    synchronized(triggerTracker) {
                        Arrays.fill(triggerTracker.triggerStates, false)
                        triggerTracker.needsSync = true
                    }
                }
            }
            4 -> {
                target as DeferredAction
                throw NullPointerException()
            }
            5 -> (target as SyncTask).execute(false)
            6 -> {
                val firebaseMessaging = target as FirebaseMessaging
                if (firebaseMessaging.g.b()) {
                    firebaseMessaging.e()
                }
            }
            7 -> {
                val themeActivity = target as ThemeActivity
                val dialog = themeActivity.dialog
                if (dialog != null) {
                    dialog.dismiss()
                }
                // Cleared even when no dialog was open, so the activity holds no dialog reference
                // afterwards.
                themeActivity.dialog = null
            }
            8 -> {
                // Typed as BaseScreen, so setTitle resolves to BaseScreen's method; this
                // re-applies the screen's stored title.
                val webViewScreen: BaseScreen = target as WebViewScreen
                webViewScreen.setTitle(webViewScreen.screenTitle)
            }
            9 -> GoogleMapComponent.applyPendingUpdate(target as GoogleMapComponent)
            10 -> HaconMapComponent.applyPendingUpdate(target as HaconMapComponent)
            11 -> {
                val adapter = target as StationListAdapter
                // Rebuilds at most 15 items: from the adapter's locations when productFilter is
                // zero or more, otherwise from the favorite stations.
                adapter.items.clear()
                if (adapter.productFilter >= 0) {
                    var i = 0
                    while (i < adapter.locations.size) {
                        val location: Location = adapter.locations[i]
                        val filter = adapter.productFilter
                        // Filter 0 admits every location; a positive filter admits locations
                        // sharing a bit with it, e.g. filter 5 and mask 4 give 4 and are included,
                        // while mask 2 gives 0 and is excluded.
                        if (filter == 0 || filter > 0 && (location.productMask and adapter.productFilter) != 0) {
                            // Only matches with a cached item at the same index are shown; a match
                            // without one adds nothing and does not count toward the cap.
                            if (adapter.itemCache.size > i) {
                                val item = adapter.itemCache[i] as StationItem
                                val productFilter = adapter.productFilter
                                synchronized(item) {
                                    // Posts an update carrying the current product filter for this
                                    // item, with the item locked while it is handed over.
                                    AppUtils.runOnUiThread(StationItemUpdate(productFilter, 0, item))
                                }
                                // With reverseOrder each item goes to the front, so the list ends
                                // in reverse scan order.
                                if (adapter.reverseOrder) {
                                    adapter.items.add(0, item)
                                } else {
                                    adapter.items.add(item)
                                }
                            }
                            // Checked only after a match, so scanning stops as soon as 15 items
                            // are in the list.
                            if (adapter.items.size >= 15) {
                                break
                            }
                        }
                        i++
                    }
                } else {
                    val favoriteStations = LocationUtils.getFavoriteStations()
                    val position: GeoPositioning? = adapter.currentPosition
                    // Without a known position the favorites keep the order LocationUtils
                    // returned; with one they are sorted in place by distance to it.
                    if (position != null) {
                        Collections.sort(favoriteStations, LocationUtils.DistanceComparator(position))
                    }
                    // Example: 20 favorites give 15 items, 4 favorites give 4.
                    val min = Math.min(15, favoriteStations.size)
                    for (i in 0 until min) {
                        // Favorite items are created fresh rather than taken from itemCache, and
                        // their update uses filter 0.
                        val item = StationItem.Factory.create(favoriteStations[i], adapter.itemContext, adapter.itemOptions)
                        synchronized(item) {
                            AppUtils.runOnUiThread(StationItemUpdate(0, 0, item))
                        }
                        if (adapter.reverseOrder) {
                            adapter.items.add(0, item)
                        } else {
                            adapter.items.add(item)
                        }
                    }
                }
                // One full refresh, since the items were cleared and refilled rather than changed
                // one by one.
                adapter.notifyDataSetChanged()
            }
            12 -> {
                val homeFragment = target as HomeFragment
                NavigationUtils.getNavigation(homeFragment).showScreen(HomeScreenEditorFragment(), 7)
            }
            13 -> {
                val stopScreen = target as StopScreen
                // 0 and 8 are View.VISIBLE and View.GONE; any other visibility, such as INVISIBLE,
                // also becomes VISIBLE.
                if (stopScreen.expandableView.visibility == 0) {
                    stopScreen.expandableView.visibility = 8
                } else {
                    stopScreen.expandableView.visibility = 0
                }
            }
            14 -> {
                val fragment = target as CurrentLocationFragment
                // The list state is reset before the pending request is cancelled, and only then
                // is the follow-up task posted to the UI thread.
                val state = ListState(null, null, true)
                fragment.listState.update(state)
                val request = fragment.pendingRequest
                if (request != null) {
                    request.cancel()
                }
                AppUtils.runOnUiThread(DispatchTask(fragment, 19))
            }
            15 -> {
                val screen = target as ListScreen
                val view: RecyclerView? = screen.recyclerView
                // Nothing happens while recyclerView is null.
                if (view != null) {
                    view.f0(0)
                }
            }
            16 -> NetworkMapService.refresh(target as NetworkMapService, true)
            17 -> (target as RefreshableScreen).refresh()
            18 -> {
                val defaultMapContent = target as DefaultMapContent
                // 64 and 4 are the platform's accessibility-focus action and view-selected event,
                // so focus moves to the side drawer button and it is announced.
                defaultMapContent.sideDrawerButton.performAccessibilityAction(64, null)
                defaultMapContent.sideDrawerButton.sendAccessibilityEvent(4)
            }
            19 -> (target as NavigationManager).update(true)
            20 -> (target as NavigationEventListener).onEvent(NavigationEvent.NAVIGATION_PAUSED)
            21 -> {
                val tracker = (target as NavigationController).tracker
                // Pauses only a tracker that exists and is currently running.
                if (tracker != null && tracker.running) {
                    tracker.pause()
                }
            }
            22 -> (target as DataReloader).reload(true)
            23 -> (target as InputValidator).listener.onResult(ValidationResult.INPUT_INCOMPLETE_TARGET)
            24 -> {
                val screen = target as LoginScreen
                // The success message is shown before the post-login work starts.
                LoginScreen.showMessage(screen.requireActivity(), NavigationUtils.getNavigation(screen), R.string.haf_message_login_successful)
                val handler = PostLoginHandler(screen.requireActivity(), screen.requireActivity(), NavigationUtils.getNavigation(screen))
                // The result key is read now, so the coroutine handles the key held at dispatch
                // time.
                val key = screen.resultKey
                // The coroutine runs in the handler's own context, not in a scope of this screen.
                CoroutineScope(handler.coroutineContext).launch {
                    handler.handle(key)
                }
            }
            25 -> {
                val screen = target as OverviewScreen
                val detailScreen = DetailScreen()
                NavigationUtils.getNavigation(screen).showScreen(detailScreen, 7)
            }
            26 -> NavigationUtils.getNavigation(target as ClosableScreen).goBack()
            27 -> {
                val callback = target as SaveCallback
                // The progress dialog is dismissed in every case; the message needs an attached
                // fragment, since requireActivity throws when it is not added.
                callback.screen.progressDialog.dismiss()
                if (callback.screen.isAdded) {
                    MessageHelper.show(
                        callback.screen.requireActivity().findViewById<View>(de.talnolor.android.R.id.content_frame),
                        callback.screen.result.message
                    )
                }
                val screen = callback.screen
                // Navigating back and publishing the result happen whether or not the message was
                // shown.
                NavigationUtils.getNavigation(screen).goBack()
                val key = callback.screen.resultKey
                // An empty Bundle is published under the result key only when the screen has one.
                if (key != null) {
                    FragmentResultManager.instance.setResult(Bundle(), key)
                }
            }
            28 -> {
                val screen = target as ShortcutScreen
                val requestParams = screen.requestParams
                val editor = ShortcutEditorScreen()
                val bundle = Bundle()
                // The editor receives the request parameters serialized as a string argument.
                bundle.putString("de.talnolor.ui.screen.ShortcutEditorScreen.EXTRA_REQ_PARAMS", requestParams.serialize(0))
                editor.arguments = bundle
                val navigator = NavigationUtils.getNavigation(screen)
                navigator.showScreen(editor, 7)
            }
            else -> (target as ConnectionRequestScreen).requestController.submit()
        }
    }
}
