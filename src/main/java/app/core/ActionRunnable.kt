/*
 * Executes one deferred action per instance: run() switches on opcode and casts target and
 * argument to the types that branch expects, so a mismatched pairing fails with ClassCastException
 * when the action runs. The branches are independent of each other and cover camera use-case
 * detaching and session shutdown, task completion, request-log formatting, banner display, list
 * and dialog setup, and push screens. Opcodes without their own branch, including 4 and 11, fall
 * through to the last branch, which expects a PushDialogHelper and a ProgressDialog. Branch 18
 * reads and writes the Campaigns fields, so each banner run depends on the screen and geo point
 * stored by the run before it.
 */
package app.core

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Typeface
import android.hardware.camera2.CameraDevice
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.google.android.gms.tasks.TaskCompletionSource
import de.talnolor.android.LocationUpdateHandler
import de.talnolor.android.ResultMapHandler
import de.talnolor.app.menu.TalnolorDrawerProvider
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocationHistoryStore
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.qrscanner.QrScanActivity
import de.talnolor.trm.TrmBannerPosition
import de.talnolor.trm.TrmLocationType
import de.talnolor.utils.AppUtils
import de.talnolor.utils.logger.RequestLogEntry
import java.util.Collections
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * Runs one of several deferred actions, selected by [opcode], on [target] with [argument].
 */
class ActionRunnable(
  val opcode: Int,
  val target: Any?,
  val argument: Any?
) : Runnable {

  override fun run() {
    when (opcode) {
      // The listener is removed from both the callbacks and the executors collections, so neither
      // still holds an entry for it.
      0 -> (target as CameraSessionHolder).run {
        (argument as CameraStateListener).also { callbackSet.callbacks.remove(it); callbackSet.executors.remove(it) }
      }
      1 -> (target as CameraUseCaseManager).run {
        val useCaseList = argument as List<CameraUseCaseManager.UseCaseEntry>

        // rebindingNames collects only the ids that were actually detached, and cameraWillClose
        // records whether one of them was a Preview.
        val rebindingNames: MutableList<String> = ArrayList()
        var cameraWillClose = false

        for (entry in useCaseList) {
          // Only ids that are registered and attached get removed. Unknown or already detached ids
          // are skipped, so an id listed twice is handled once, because the second lookup no
          // longer finds it.
          if (mUseCaseRegistry.states.containsKey(entry.useCaseId)) {
            if (mUseCaseRegistry.states[entry.useCaseId]!!.isAttached) {
              mUseCaseRegistry.states.remove(entry.useCaseId)
              rebindingNames.add(entry.useCaseId)

              if (entry.useCaseType == Preview::class.java) {
                cameraWillClose = true
              }
            }
          }
        }

        // If nothing was detached, the branch does nothing more: no logging, no request update and
        // no session change.
        if (!rebindingNames.isEmpty()) {
          debugLog("Use cases [%s] now DETACHED for camera".format(TextUtils.join(", ", rebindingNames)))

          if (cameraWillClose) {
            cameraControl.previewControl!!
          }

          // This runs after the registry removals above, so the update sees only the use cases
          // still registered.
          updateCaptureRequests()

          // With no active use case left, the camera is shut down in this order: clear requests,
          // reset the session, deactivate control, then store a fresh capture session as the next
          // change request.
          if (mUseCaseRegistry.activeUseCases.isEmpty()) {
            // Everything has detached so close.
            cameraControl.clearRequests()
            resetCaptureSession()
            cameraControl.setActive(false)
            mNextUseCaseChangeRequest = createCaptureSession()
            debugLog("Closing camera.")

            // How the close proceeds depends on the internal state. State 1 asserts no open is
            // pending and stays at 1. States 2 and 5 move to 5 and release at once only if the
            // closer reports an immediate close. State 3 moves to 5 and finishes the close. Any
            // other state is only logged.
            when (InternalStateOrdinals.of(state)) {
              1 -> {
                Checks.checkState(null, openFuture == null)
                setState(1)
              }
              2, 5 -> {
                val willCloseImmediately = mCaptureSessionCloserStateMachine.tryClose()
                setState(5)
                if (willCloseImmediately) {
                  Checks.checkState(null, canRelease())
                  releaseCamera()
                }
              }
              3 -> {
                setState(5)
                finishClose()
              }
              else -> debugLog("close() ignored due to being in state: " +
                  EnumLabels.stateNameOrNull(state))
            }
          } else {
            // Some use cases remain, so the session config is rebuilt and the session reset; a new
            // capture session is opened only when the state is 4.
            updateSessionConfig()
            resetCaptureSession()

            if (state == 4) {
              openCaptureSession()
            }
          }
        }
      }
      // This holder is removed from both the active and the pending sessions under the registry
      // lock; the event handlers run only after that lock is released.
      2 -> (target as CaptureRequestHolder).run {
        val cameraEvent = argument as CameraEvent
        val registry = sessionRegistry
        synchronized(registry.lock) {
          registry.activeSessions.remove(this)
          registry.pendingSessions.remove(this)
        }
        handleEvent(cameraEvent)
        stateCallback.onEvent(cameraEvent)
      }
      3 -> (target as CameraStateCallbacks.ExecutingStateCallback).run {
        val cameraDevice = argument as CameraDevice

        // Forwards the opened device to the wrapped callback.
        callback.onOpened(cameraDevice)
      }
      // The cancel is skipped when s is already done. The optional callback runs after the lock on
      // a is released and receives a null result.
      5 -> (target as androidx.camera.core.o).run {
        val callback = argument as FutureAdapter.CompletionCallback?

        synchronized(a) {
          if (!s.isDone) {
            s.cancel(true)
          }
          q.e()
        }

        callback?.onComplete(null)
      }
      6 -> {
        val cameraRequest = argument as androidx.camera.core.q.g

        (target as SurfaceTransformListener).b(cameraRequest)
      }
      7 -> {
        (target as FontResources.FontCallback).onTypefaceLoaded(argument as Typeface)
      }
      // Logs the violation and then throws that same violation out of run().
      8 -> {
        val fragmentName = target as String
        val violation = argument as Violation
        Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $fragmentName", violation)
        throw violation
      }
      9 -> {
        target as ListReceiver
        Collections.emptyList<Any>()
        throw NullPointerException()
      }
      // The provider can be set only once: a value other than the EMPTY_PROVIDER sentinel means it
      // was already set, and a second call throws. The pending handler is taken and cleared under
      // the object's lock, in the same step that stores the provider.
      10 -> (target as LazyProvider).run {
        val valueProvider = argument as ValueProvider

        if (provider !== LazyProvider.EMPTY_PROVIDER) {
          throw IllegalStateException("provide() can be called only once.")
        }
        val handler: DeferredHandler?
        synchronized(this) {
          handler = pendingHandler
          pendingHandler = null
          provider = valueProvider
        }
        handler!!
      }
      // The task source is completed with the computed value. Any Exception from compute() fails
      // the task instead of escaping run().
      12 -> {
        val resultSupplier = target as ResultSupplier<*>
        val taskCompletionSource = argument as TaskCompletionSource<Any?>
        try {
          taskCompletionSource.setResult(resultSupplier.compute())
        } catch (exception: Exception) {
          taskCompletionSource.setException(exception)
        }
      }
      13 -> ResultMapHandler.applyResults(target as ResultMapHandler, argument as HashMap<String, Any>)
      14 -> (target as LocationUpdateHandler).handleLocation(null, argument as Location)
      // Pretty-prints a body whose JSON starts at its first '{'. Example: "POST /x {\"a\":1}"
      // splits so that list[0] is "POST /x " (8 chars); the substring from 8 is the JSON, and the
      // result is "POST /x \n" followed by the JSON indented by 2. A body with no '{' or invalid
      // JSON is posted unchanged, and a null body becomes "".
      15 -> {
        val entry = target as RequestLogEntry
        val viewModel = argument as RequestLogViewModel
        val processedText = entry.requestBody?.let { requestBody ->
          val list = entry.requestBody!!.split("{")
          if (list.size >= 2) {
            val jsonText = requestBody.substring(
              list[0].length,
              requestBody.length
            )

            try {
              "${list[0]}\n${JSONObject(jsonText).toString(2)}"
            } catch (__: JSONException) {
              null
            }
          } else {
            null
          }
        } ?: entry.requestBody ?: ""

        viewModel.requestText.postValue(processedText)
      }
      16 -> {
        (target as TalnolorDrawerProvider.PushStatusUpdater).run {
          `this$0`.updatePushMessageStatus(argument as Context)
        }
      }
      17 -> (target as SmartLocationHistoryStore).storeItem(argument as HistoryItem)
      18 -> (target as HostActivity).run {
        val state = argument as TripPlannerState

        // A new screen always shows banners. The same screen shows them again only if it is
        // CONNECTION_OVERVIEW and either forceRefresh is set or the location has a geo point
        // different from the stored one. Example: overview again, same point, no forceRefresh
        // gives false.
        val showBanner: Boolean =
          if (state.screen as BannerScreen == Campaigns.lastScreen) {
            val location = state.location as Location?
            state.screen == BannerScreen.CONNECTION_OVERVIEW && (Campaigns.forceRefresh ||
                !(location == null || location.geoPoint == null || (state.location as Location).geoPoint.equals(Campaigns.lastGeoPoint)))
          } else {
            true
          }

        // The screen and, for the connection overview, the non-null geo point are stored so that
        // the next run compares against them.
        if (showBanner) {
          Campaigns.lastScreen = state.screen as BannerScreen
          if (Campaigns.lastScreen == BannerScreen.CONNECTION_OVERVIEW) {
            val location = state.location as Location?
            if (location != null) {
              Campaigns.lastGeoPoint = location.geoPoint
            }
          }

          // Positions are looked up by name: the screen's string plus _TOP, _BOTTOM or _POP.
          // valueOf throws IllegalArgumentException if no constant has that name.
          val id = (state.screen as BannerScreen).toString()
          val type: TrmLocationType = state.locationType as TrmLocationType
          val location: Location? = state.location as Location?

          val trmService = Campaigns.trmService

          trmService.addBanner(
            this,
            findViewById<ViewGroup>(R.id.trm_main_banner_placeholder_top),
            TrmBannerPosition.valueOf("${id}_TOP"),
            type,
            location
          )

          trmService.addBanner(
            this,
            findViewById<ViewGroup>(R.id.trm_main_banner_placeholder_bottom),
            TrmBannerPosition.valueOf("${id}_BOTTOM"),
            type,
            location
          )

          trmService.showPopup(
            this,
            TrmBannerPosition.valueOf("${id}_POP"),
            type,
            location
          )
        }

        // clear temporary parameters
        Campaigns.trmService.clearTempParams()
        // This cleanup runs whether or not banners were shown, so forceRefresh affects a single
        // run only.
        Campaigns.forceRefresh = false

        // Both banner containers are made visible in every case.
        findViewById<View>(R.id.trm_main_container_top).visibility = View.VISIBLE
        findViewById<View>(R.id.trm_main_container_bottom).visibility = View.VISIBLE
      }
      19 -> (target as MenuHolder).run {
        val item = argument as MenuItem
        item.isEnabled = isEnabled()
        item.isVisible = isVisible()
      }
      20 -> GoogleMapComponent.invokeCallbacks(target as Runnable, argument as Runnable)
      21 -> (target as ObservableField<Any?>).setValue(argument)
      // The data is delivered together with the subscriber's own current state.
      22 -> (target as ConnectionHolder).run {
        val connectionSubscriber = subscriber
        connectionSubscriber.deliver(argument as ConnectionData, connectionSubscriber.currentState)
      }
      23 -> {
        val cameraProviderFuture = target as Future2<*>
        val qrScanActivity = argument as QrScanActivity

        val cameraProvider = cameraProviderFuture.get() as ProcessCameraProvider
        val preview = Preview.Builder().c().apply {
          val cameraView: PreviewView = qrScanActivity.cameraView
          // The main-thread check runs before the preview is connected to the activity's camera
          // view.
          MainThreadChecks.checkMainThread()
          z(cameraView.s)
        }

        val builder = ImageAnalysis.Builder()
        // Target aspect ratio and target resolution cannot both be set. A retrieveOption call that
        // throws IllegalArgumentException counts as not set, and having both set throws.
        val aspectRatio = try {
          builder.a.retrieveOption(OutputConfigOptions.TARGET_ASPECT_RATIO)
        } catch (exception: IllegalArgumentException) {
          null
        }
        if (aspectRatio != null) {
          val resolution = try {
            builder.a.retrieveOption(OutputConfigOptions.TARGET_RESOLUTION)
          } catch (exception: IllegalArgumentException) {
            null
          }
          if (resolution != null) {
            throw IllegalArgumentException(
              "Cannot use both setTargetResolution and setTargetAspectRatio on the " +
                  "same config."
            )
          }
        }

        val imageAnalysisUseCase = ImageAnalysis(AnalysisConfig(OptionsBundle.from(builder.a)))
        val cameraExecutor = qrScanActivity.cameraExecutor
        val qrScanner = qrScanActivity.qrScanner
        // Locks are taken use case first, then analyzer. When n was still null, c is set to 1 and
        // l() runs before n is set to the scanner.
        synchronized(imageAnalysisUseCase.m) {
          val analyzer = imageAnalysisUseCase.l
          val analyzerWrapper = AnalyzerWrapper(qrScanner)
          synchronized(analyzer.z) {
            analyzer.a = analyzerWrapper
            analyzer.o = cameraExecutor
          }
          if (imageAnalysisUseCase.n == null) {
            imageAnalysisUseCase.c = 1
            imageAnalysisUseCase.l()
          }
          imageAnalysisUseCase.n = qrScanner
        }

        // After b(), a() receives the activity, the default camera selector, and both the preview
        // and the analysis use case.
        cameraProvider.b()
        cameraProvider.a(
          qrScanActivity,
          CameraSelectors.DEFAULT_SELECTOR,
          preview, imageAnalysisUseCase
        )
      }
      // Dials the number when SMS is available. Otherwise it shows a dialog built from the number,
      // with a back button.
      24 -> (target as BaseBindingFragment).run {
        val phoneNumber = argument as String
        if (AppUtils.isSMSAvailable(requireContext())) {
          AppUtils.dialPhoneNumber(requireContext(), phoneNumber)
        } else {
          val builder = AlertDialog.Builder(requireContext())
          builder.a.f = phoneNumber
          builder.h(de.talnolor.android.R.string.haf_back, DialogClickListener(1))
          builder.o()
        }
      }
      // A non-empty list gets a click listener, and a long-click listener only for listType 1. An
      // empty list gets one placeholder entry with -1, whose text depends on whether listType is
      // 0. The adapter is set in both cases, but the placeholder row gets no listeners.
      25 -> (target as TicketListFragment).run {
        val list = argument as MutableList<TicketListFragment.Entry>
        if (list.size > 0) {
          listview.onItemClickListener = this.ItemClickListener()

          if (listType == 1) {
            listview.onItemLongClickListener = this.LongClickListener()
          }
        } else {
          val resources = requireContext().resources
          if (listType == 0) {
            list.add(
              TicketListFragment.Entry(
                resources.getString(de.talnolor.spf.R.string.haf_ticket_topseller_empty),
                -1
              )
            )
          } else {
            list.add(
              TicketListFragment.Entry(
                resources.getString(de.talnolor.spf.R.string.haf_ticket_favorites_empty),
                -1
              )
            )
          }
        }
        listview.adapter = TicketListFragment.Adapter(context, list)
      }
      26 -> (target as ErrorDialogHolder).run {
        val msg = argument as CharSequence
        // The device-token dialog is always dismissed. The error dialog is shown only if this
        // fragment is still the navigator's current one.
        fragment.mDeviceTokenErrorDialog.dismiss()

        val hostFragment = fragment
        if (hostFragment === ConfigFlags.getViewNavigator(hostFragment).currentFragment()) {
          val builder = AlertDialog.Builder(hostFragment.requireContext())
          builder.m(de.talnolor.spf.R.string.haf_error_push)
          builder.a.f = msg
          builder.f(de.talnolor.spf.R.string.haf_cancel, null)
          builder.o()
        }
      }
      27 -> (target as PushOverviewFragment).run {
        // The follow-up action is posted to the root view's queue with opcode 2, so it runs later
        // rather than within this call.
        rootView.post(PushActionRunnable(2, this, argument as PushConnectionInfo))
      }
      28 -> (target as PushOverviewFragment).run {
        val pushMessage = argument as PushMessage

        val messageRefreshExecutor = mPushMessageRefresher
        // The subscription is updated with false before navigating. The settings fragment receives
        // this fragment's scope name under the "ScopedViewModels.scopeName" key.
        messageRefreshExecutor.updateAbo(pushMessage, false)

        val scopeName = ScopeNames.of(this)
        ConfigFlags.getViewNavigator(this).navigate(
          PushSettingsFragment().apply {
            arguments = Bundle().apply { putString("ScopedViewModels.scopeName", scopeName) }
          },
          Push,
          7
        )
      }
      else -> (target as PushDialogHelper).run {
        // Sets the connection alert message from the fragment's resources, then shows the progress
        // dialog.
        val progressDialog = argument as ProgressDialog
        progressDialog.setMessage(fragment.requireContext().getString(de.talnolor.spf.R.string.haf_pushdialog_set_connection_alert))
        progressDialog.show()
      }
    }
  }
}
