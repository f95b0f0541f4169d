/*
 * Holds many small deferred actions in one Runnable. The action is picked by taskId, and target is
 * cast to the type that branch expects, so a wrong pairing of id and target throws
 * ClassCastException when run. Id 3 has no branch of its own, so it falls to the else branch
 * together with every id above 28, and target is then treated as a RouteListScreen. Several
 * branches hand work on in turn by building further ActionRunnable instances.
 */
package app.core

import android.app.ProgressDialog
import android.os.HandlerThread
import android.util.Log
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.PushLoadTask
import de.talnolor.app.menu.TalnolorDrawerProvider
import de.talnolor.app.menu.MainNavigationHandler
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.map.screen.MapScreen
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UiUtils

class TaskRunnable(val target: Any, val taskId: Int) : Runnable {

    override fun run() {
        when (taskId) {
            0 -> (target as LoadingPanel).setLoading(false)
            1 -> {
                // LinkedHashSet keeps insertion order, so owners are told about tasks in the order
                // they were added.
                for (task in (target as LinkedHashSet<ChangeTask<Any>>)) {
                    task.owner.onTaskChanged(task)
                }
            }
            // quitSafely lets messages that are already due finish before the looper stops.
            2 -> (target as HandlerThread).quitSafely()
            4 -> {
                // The session is deactivated only when its owner's state equals 2; in any other
                // state nothing happens.
                if ((target as CameraUseCaseManager.Session).`this$0`.state == 2) {
                    (target as CameraUseCaseManager.Session).`this$0`.setActive(false)
                }
            }
            5 -> {
                val holder = target as ServiceIntentHolder
                Log.w("FirebaseMessaging", "Service took too long to process intent: ${holder.intent.action} Releasing WakeLock.")
                // The holder's taskSource is resolved with null right after the warning is logged.
                holder.taskSource.trySetResult(null)
            }
            6 -> {
                val task = target as PushLoadTask
                // Falls back to the default state only when the navigation has no current state;
                // the failure toast is shown either way.
                if (task.navigation.currentState() == null) {
                    task.navigation.show(task.navigation.defaultState())
                }
                UiUtils.showToast(task.context, R.string.haf_push_load_failed)
            }
            7 -> {
                val preferences = target as MainStackPreferences
                // getInstance runs even when the user is not logged in; connection preferences are
                // loaded only for a logged-in user.
                DimpCloudManager.getInstance(preferences)
                if (LoginState.isLoggedIn()) {
                    DimpCloudManager.getInstance(preferences).loadConnectionPreferences()
                }
            }
            8 -> TalnolorDrawerProvider.f(target as TalnolorDrawerProvider)
            9 -> {
                val controller = target as NavController
                // Clears the updating flag, then rebuilds each content field's state from the
                // current stack plus the pending entries.
                controller.updating = false
                val transitioner = controller.transitioner
                val newState = LinkedHashMap<ContentNavigation.Field, ContentNavigation.State>()
                // Pending entries are appended after the current stack's items, so the walk from
                // the end sees them first and they win.
                val pending = controller.pendingStack.toList()
                val currentItems = controller.stacks[controller.currentKey]?.items
                // Walk the stack from the top and keep the newest state per content field
                // until every field has a state.
                (currentItems ?: emptyList()).plus(pending).takeLastWhile { item ->
                    for ((key, value) in item.contentStates) {
                        // Only the first value seen for a key is kept, and since the walk starts
                        // from the end, that value is the newest one.
                        if (!newState.containsKey(key)) {
                            newState[key] = value
                        }
                    }
                    // Once every field has a state the walk stops, and the item that completed the
                    // set still adds its states. For example, with two fields, if the topmost item
                    // carries both, only that item is read.
                    newState.size < controller.contentFields.size
                }
                val finishListener = NavFinishListener(controller)
                val transaction = transitioner.fragmentManager.beginTransaction()
                for ((key, value) in newState) {
                    // Fields with no registered handler, or whose state has not changed, are left
                    // out of the transaction.
                    val handler = transitioner.handlers[key]
                    if (handler != null) {
                        val previous = transitioner.states[key]
                        if (previous != value) {
                            if (value is ContentNavigation.State.Shown) {
                                // onShow fires only when the field was Hidden before; a field with
                                // no recorded state still gets onChange but no onShow.
                                if (previous == ContentNavigation.State.Hidden) {
                                    handler.onShow()
                                }
                                handler.onChange()
                                transaction.e(value.content, de.talnolor.android.R.id.content_field_view1)
                                // Skips the Hidden check, because a Shown value has already been
                                // handled.
                                continue
                            }
                            if (value is ContentNavigation.State.Hidden) {
                                // onHide fires for any previous state other than Hidden, including
                                // a field that had no recorded state.
                                if (previous != ContentNavigation.State.Hidden) {
                                    handler.onHide()
                                }
                                val fragmentManager = transitioner.fragmentManager
                                handler.onChange()
                                // The fragment to remove is looked up by the same container id
                                // that Shown content is placed into.
                                val fragment = fragmentManager.findFragmentById(de.talnolor.android.R.id.content_field_view1)
                                if (fragment != null) {
                                    transaction.n(fragment)
                                }
                            }
                        }
                    }
                }
                // The commit listener has to be registered before the transaction is handed off.
                transaction.runOnCommit(ActionRunnable(finishListener, 13))
                transaction.h()
                // Recorded states are replaced wholesale, so the next run compares against exactly
                // this map.
                transitioner.states.clear()
                transitioner.states.putAll(newState)
                // Back handling stays on when the current key differs from the previous key or the
                // current stack holds more than one item. With the same key and one item it is
                // off, and a missing stack counts as zero items.
                controller.backCallback.isEnabled = (controller.currentKey != controller.previousKey) || (controller.stacks[controller.currentKey]?.items?.size ?: 0) > 1
            }
            10 -> {
                val manager = target as DimpCloudManager
                for (listener in manager.listeners) {
                    listener.notifyChanged()
                }
            }
            11 -> (target as WebViewScreen).webView?.reload()
            12 -> GoogleMapComponent.update(target as de.talnolor.googlemap.component.GoogleMapComponent)
            13 -> {
                val fragment = target as HomeFragment
                MainNavigationHandler(fragment.requireActivity()).performNavigation(fragment.context, "push")
            }
            14 -> {
                val fragment = target as CurrentLocationFragment
                // The location view is refreshed and the task is stopped and its listener detached
                // before release; the follow-up action is then posted to the UI thread.
                fragment.locationView.refresh(null, 600)
                fragment.locationTask.stop()
                fragment.locationTask.setListener(null)
                val bb = fragment.locationTask
                if (bb != null) {
                    bb.release()
                }
                AppUtils.runOnUiThread(ActionRunnable(fragment, 19))
            }
            15 -> {
                val screen = target as ScrollableScreen
                // When the screen has no RecyclerView, nothing happens.
                val recyclerView = screen.recyclerView
                recyclerView?.c0(0)
            }
            16 -> {
                val screen = target as MapScreen
                val flyout = screen.flyout
                if (flyout != null) {
                    // The flyout is registered with the screen only if the screen has one.
                    flyout.registerHost(screen)
                }
            }
            17 -> {
                val layer = target as ReachabilityLayer
                val callback = layer.callback
                // The callback is told false only when both the holder and its referent are
                // present; the error dialog is shown in every case.
                callback?.get()?.onResult(false)
                AlertDialog.Builder(layer.context)
                    .setMessage(de.talnolor.android.map.R.string.haf_map_reachability_not_available_error)
                    .setPositiveButton(de.talnolor.android.map.R.string.haf_ok, null)
                    .show()
            }
            18 -> {
                val fragment = target as LineNetworkFragment
                val swipeRefreshLayout = fragment.refreshLayout
                // The refresh spinner is switched on before the load coroutine is launched in the
                // fragment's lifecycle scope.
                swipeRefreshLayout?.isRefreshing = true
                CoroutineSupport.launch(ServiceLocator.lifecycleScope(fragment), null, 0, TalnolorEnhancer(fragment, null), 3)
            }
            19 -> {
                val screen = target as ReminderScreen
                screen.refresh()
            }
            20 -> {
                val screen = target as TariffListScreen
                screen.tariffScreenViewModel.tariffLoader.load()
            }
            21 -> {
                val fragment = target as BookingDetailsFragment
                // The view model is refreshed only while the booking view exists.
                if (fragment.bookingView != null) {
                    fragment.getViewModel().refresh()
                }
            }
            22 -> {
                val fragment = target as LoadingFragment
                fragment.progressView.setVisibility(8)
            }
            23 -> {
                val fragment = target as TariffSettingsFragment
                val switchView = fragment.switchView
                // The switch is re-enabled only if the fragment still holds it.
                switchView?.setEnabled(true)
            }
            24 -> {
                val fragment = target as PermissionFragment
                val screen = PushSubscribeScreen.newInstance(TalnolorUtils.resolveDefaultScope(fragment), null)
                NavigatorProvider.getViewNavigator(fragment).navigate(screen, 7)
            }
            25 -> {
                val screen = target as PushSubscribeScreen
                // The dialog is created and given its cancel listener here but is not shown in
                // this branch.
                screen.progressDialog = ProgressDialog(screen.context).apply {
                    setOnCancelListener(CancelListener(screen, 5))
                }
            }
            26 -> {
                val requester = target as ActionRequester
                // Saves the preferences currently supplied by the requester's source through the
                // manager obtained for its owner.
                DimpCloudManager.getInstance(requester.owner).saveConnectionPreferences(requester.preferenceSource.getPreferences())
            }
            27 -> {
                val adapter = target as ConnectionOverviewAdapter
                val footer = adapter.footerItem
                if (footer != null) {
                    // Flips the penalty editor's visibility and redraws only the footer row;
                    // without a footer nothing happens.
                    footer.penaltyEditorVisible = !footer.penaltyEditorVisible
                    adapter.notifyItemChanged(footer)
                }
            }
            28 -> {
                val screen = target as RefreshableScreen
                // Keeps the spinner in step with the screen's own refreshing flag.
                screen.swipeRefreshLayout.isRefreshing = screen.isRefreshing
            }
            else -> {
                val screen = target as RouteListScreen
                // Loads only once: a screen already marked as loaded is left alone.
                if (!screen.isLoaded) {
                    screen.dataLoader.load()
                }
            }
        }
    }
}
