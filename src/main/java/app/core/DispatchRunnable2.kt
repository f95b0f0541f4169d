/*
 * Runs one of many unrelated deferred actions, chosen by the integer action, with no state kept
 * between runs. Each branch casts receiver and argument to the types it expects, so a mismatched
 * pairing fails with a ClassCastException only when the runnable runs. Some branches post further
 * runnables to the UI thread through AppUtils.runOnUiThread. The location-error branch posts a new
 * DispatchRunnable2 with action 23, which shows a message in the nearby-stations fragment. Any
 * action value above 23 falls into that location-error branch.
 */
package app.core

import android.app.ProgressDialog
import android.app.job.JobParameters
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.Bundle
import android.view.Surface
import androidx.appcompat.app.AlertDialog
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.embedding.SplitInfo
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import de.talnolor.android.LocationLookupHelper
import de.talnolor.android.TariffSearchActivity
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.navigationactions.TariffSearch
import de.talnolor.data.Location
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.spf.R
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.livedata.Event
import java.util.Vector

/**
 * Runs one of several deferred actions, selected by [action], on [receiver] with [argument].
 */
class DispatchRunnable2(
    val action: Int,
    val receiver: Any?,
    val argument: Any?
) :
    Runnable {

    override fun run() {
        when (this.action) {
            0 -> (this.receiver as CameraStateListener).update(this.argument as ParcelWriter)
            1 -> {
                val manager = this.receiver as CameraUseCaseManager
                // The use case may be null and is passed on to setInactive as it is.
                val useCase = this.argument as String?
                manager.debugLog("Use case $useCase INACTIVE")
                manager.attachState.setInactive(useCase)
                // The session is updated only after the attach state changes, so the update sees
                // the use case as inactive.
                manager.updateSession()
            }
            2 -> {
                (this.receiver as SessionStateCallbacks.Wrapper).callback.onActive(this.argument as CameraCaptureSession)
            }
            3 -> {
                (this.receiver as DeviceStateCallbacks.Wrapper).callback.onDisconnected(this.argument as CameraDevice)
            }
            4 -> (this.receiver as VideoListener).onEvent(this.argument as CameraEvents.Event)
            5 -> {
                (this.receiver as SurfaceConsumer).accept(androidx.camera.core.b(4, this.argument as Surface))
            }
            6 -> {
                (this.receiver as LiveDataSource).liveData.removeObserver(this.argument as LiveDataSource.SourceObserver)
            }
            7 -> {
                this.receiver as StrictModeHelper.Policy
                this.argument as PolicyViolation
                // the policy has no violation listener to report to
                throw NullPointerException()
            }
            8 -> {
                val executor = this.receiver as QueuedExecutor
                val runnable = this.argument as Runnable
                // offer returns false when the queue accepts no more items. Only a successful
                // enqueue schedules the next runnable, and the early return skips the exception
                // below.
                if (executor.queue.offer(runnable)) {
                    executor.scheduleNext()
                    return
                }
                throw IllegalStateException("cannot enqueue any more runnables")
            }
            9 -> {
                this.receiver as WorkDispatcher
                ArrayList<Any>(0)
                throw NullPointerException()
            }
            10 -> {
                @Suppress("UNCHECKED_CAST")
                ExtensionEmbeddingBackend.SplitListenerWrapper.a(
                    this.receiver as ExtensionEmbeddingBackend.SplitListenerWrapper,
                    this.argument as List<SplitInfo>
                )
            }
            11 -> {
                val service = this.receiver as JobInfoSchedulerService
                val parameters = this.argument as JobParameters
                // Passing false reports the job as finished with no request to reschedule it.
                service.jobFinished(parameters, false)
            }
            12 -> {
                val activity = this.receiver as TariffSearchActivity
                val data = this.argument as TariffSearchData
                val directSearch = data.isDirectSearch
                // There are three outcomes. A direct search with incomplete data shows an error
                // toast and closes the activity, a complete direct search loads tariffs at once,
                // and a search that is not direct opens TariffScreen. For example, isDirectSearch
                // true with isComplete false gives the toast and finish.
                if (directSearch && !data.isComplete) {
                    UiUtils.showToast(activity, activity.getString(R.string.haf_error_caption), 1)
                    activity.finish()
                } else if (directSearch) {
                    val loader = TariffLoader(
                        TariffSearchRequest(data.params),
                        data,
                        TariffLoadingHandler(activity, activity.screenNavigation, true, null)
                    )
                    // The loader runs on a new thread, and its results go to the
                    // TariffLoadingHandler bound to this activity.
                    Thread(loader).start()
                } else {
                    val screen = TariffScreen()
                    screen.setData(data)
                    // The flag is set before the screen is shown, so the screen starts the search
                    // itself.
                    screen.searchOnStart.set(true)
                    activity.screenNavigation.showScreen(screen, TariffSearch, 12)
                }
            }
            13 -> {
                val helper = this.receiver as LocationLookupHelper
                val name = this.argument as String?
                try {
                    val activity = helper.activity
                    val builder = Location.Builder()
                    builder.name = name
                    // Only the name is set on the builder before the location is resolved. The
                    // result is then posted to the UI thread as action 14 of UiDispatchRunnable.
                    val location = LocationUtils.resolveLocation(activity, builder.build())
                    AppUtils.runOnUiThread(UiDispatchRunnable(14, helper, location))
                } catch (e: LocationRequestException) {
                    // A LocationRequestException and an interruption are both reported through the
                    // same error runnable.
                    AppUtils.runOnUiThread(ErrorDispatchRunnable(11, helper, e))
                } catch (e: InterruptedException) {
                    AppUtils.runOnUiThread(ErrorDispatchRunnable(11, helper, e))
                }
                // The completion runnable is posted after a success or a caught failure. Any other
                // exception propagates and skips it.
                AppUtils.runOnUiThread(CompletionRunnable(helper, 7))
            }
            14 -> {
                val helper = this.receiver as LocationLookupHelper
                val dialog = (this.argument as AlertDialog.Builder).create()
                // The dialog is stored on the helper before it is shown.
                helper.dialog = dialog
                dialog.show()
            }
            15 -> {
                val fragment = this.receiver as BackHandlingFragment
                val backTarget = this.argument as BackHandlingFragment.BackTarget?
                val callback = fragment.backCallback
                callback.target = backTarget
                // The callback is enabled only when there is a back target and the fragment is
                // resumed. For example, a null target disables it even while the fragment is
                // resumed.
                callback.updateEnabled(backTarget != null && callback.fragment.isResumed)
                // The fragment is the lifecycle owner, so the dispatcher ties the callback's
                // registration to the fragment's lifecycle.
                fragment.requireActivity().onBackPressedDispatcher.addCallback(fragment, fragment.backCallback)
            }
            16 -> {
                val mapReadyCallback = this.receiver as GoogleMapComponent.MapReadyCallback
                val map = this.argument as GoogleMapAdapter
                // The map is set before setUpMap runs, and the component's callback is notified
                // last, only when one is present.
                mapReadyCallback.component.setGoogleMap(map)
                mapReadyCallback.component.setUpMap()
                mapReadyCallback.component.callback?.onMapReady()
            }
            // The argument is posted wrapped in an Event.
            17 -> (this.receiver as MutableEventData).setValue(Event(this.argument))
            18 -> {
                val entry = this.receiver as ActiveStateTracker.Entry
                val listener = this.argument as ActiveStateTracker.Listener?
                if (entry.detached) {
                    entry.remove()
                    return
                }
                entry.pending = false
                entry.dispatch(false, listener)
            }
            19 -> (this.receiver as TariffLoader).callback.onParamsReady(this.argument as TalnolorTariffRequestParams)
            20 -> (this.receiver as ExternalLinkTaxiBookingViewModel).startConnectionSearch(this.argument as ConnectionSearchParams)
            21 -> {
                val fragment = this.receiver as TicketFragment
                val url = this.argument as String?
                val ticketWebScreen = TicketWebScreen.newInstance(
                    TicketUrlResolver.resolve(fragment.requireContext(), url),
                    "",
                    "",
                    null,
                    null,
                    false
                )
                val navigation = NavigationUtils.getScreenNavigation(fragment)
                navigation.showScreen(ticketWebScreen, null, 7)
            }
            22 -> {
                val task = this.receiver as LoadingTask
                val dialog = this.argument as ProgressDialog
                // The progress dialog is dismissed before navigating back. An empty result Bundle
                // is sent only when the fragment has a result key.
                dialog.dismiss()
                NavigationUtils.getScreenNavigation(task.fragment).goBack()
                val resultKey = task.fragment.resultKey
                if (resultKey != null) {
                    FragmentResultManager.setResult(Bundle(), resultKey)
                }
            }
            23 -> {
                val fragment = this.receiver as NearbyStationsFragment
                fragment.messageView.setText(this.argument as CharSequence?)
                val adapter = fragment.adapter
                // The list is emptied by giving the adapter a new empty Vector. The adapter is
                // then refreshed and the progress indicator hidden, so only the message stays
                // visible.
                adapter.items = Vector()
                adapter.refresh()
                fragment.showProgress(false)
            }
            else -> {
                val callback = this.receiver as NearbyStationsFragment.LocationCallback
                // When no provider is found, the GPS-not-found text is shown through action 23. A
                // denied permission posts FlagDispatchRunnable. Every other error type shows the
                // missing-permission text through action 23.
                when (this.argument as ILocationServiceListener.ErrorType) {
                    ILocationServiceListener.ErrorType.ERR_NO_PROVIDER -> {
                        val fragment = callback.fragment
                        val string = fragment.requireContext().getString(R.string.haf_gps_not_found)
                        AppUtils.runOnUiThread(DispatchRunnable2(23, fragment, string))
                    }
                    ILocationServiceListener.ErrorType.PERMISSION_DENIED -> {
                        val fragment = callback.fragment
                        AppUtils.runOnUiThread(FlagDispatchRunnable(3, fragment, true))
                    }
                    else -> {
                        val fragment = callback.fragment
                        val string = fragment.requireContext()
                            .getString(R.string.haf_nearby_locations_missing_permission)
                        AppUtils.runOnUiThread(DispatchRunnable2(23, fragment, string))
                    }
                }
            }
        }
    }
}
