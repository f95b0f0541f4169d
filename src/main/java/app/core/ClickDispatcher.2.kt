/*
 * Routes click events for many unrelated screens and views through one View.OnClickListener, with
 * the integer callCode choosing which branch runs. Each branch casts the stored instance to the
 * one type it expects, reads that object's fields and calls its methods, so the instance and the
 * code must be paired when the dispatcher is created. A mismatched pair fails with a
 * ClassCastException on the first click. Branches keep no state in the dispatcher; they change
 * state only on the cast instance, its view model or shared singletons such as Webbug,
 * BearingProvider and DigitalIdAuth.
 */
package app.core

import android.animation.ValueAnimator
import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.talnolor.android.events.R
import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.cloud.model.DimpOTPCreationRequestData
import de.talnolor.home.view.DimpHomeModuleFavoritesView
import de.talnolor.home.view.HomeModuleOneFieldSearchView
import de.talnolor.home.view.HomeModuleTakeMeView
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.floorchooser.FloorChooserAdapter
import de.talnolor.maps.floorchooser.FloorChooserBottomSheetContent
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.maps.flyout.Flyout
import de.talnolor.positioning.BearingProvider
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.slidinguppanel.SlidingUpPanelLayout
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.DialTakeMeThereItemView
import de.talnolor.utils.TrackingUtils
import kotlinx.coroutines.launch

class ClickDispatcher(private val instance: Any?, private val callCode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(callCode) {
            0 -> {
                val fragment = instance as DimpEmailFragment
                // A valid address starts the OTP request, passing the callback the navigation,
                // account store, view model and request key it needs for the result; an invalid
                // one only sets showEmailError, and no request is sent.
                if (fragment.emailValid) {
                    val accountStore = CloudAccountStore.getInstance(fragment.requireContext())
                    val context = fragment.context
                    val callback = OtpCreationCallback(fragment.requireContext(), fragment.navigation, accountStore, fragment.viewModel, fragment.requestKey)
                    OtpCreationTask(context, callback, fragment.viewModel.email.value, null, DimpOTPCreationRequestData.Type.EMAIL).execute()
                } else {
                    fragment.viewModel.showEmailError.value = true
                }
            }

            1 -> {
                val fragment = instance as ExternalAppWarningFragment
                // Clicking only shows a confirmation dialog; the real action runs in
                // DialogButtonListener with code 3 when the positive button is pressed, and cancel
                // just closes the dialog.
                AlertDialog.Builder(fragment.requireContext())
                    .setTitle(fragment.resources.getString(R.string.haf_dimp_external_app_warning_title))
                    .setMessage(fragment.resources.getString(R.string.haf_dimp_event_check_status))
                    .setPositiveButton(fragment.resources.getString(R.string.haf_ok), DialogButtonListener(fragment, 3))
                    .setNegativeButton(fragment.resources.getString(R.string.haf_cancel), null)
                    .create().show()
            }

            2 -> {
                val fragment = instance as HomeFragment
                fragment.navigation.push(HomeScreenEditorFragment(), 7)
            }

            3 -> {
                val favoritesView = instance as DimpHomeModuleFavoritesView
                // The favorites are opened before the tooltip is shown, and the tooltip is skipped
                // silently when there is no current screen or it has no tooltipBuilder.
                favoritesView.openFavorites()
                val screen = favoritesView.screenProvider.currentScreen
                screen?.tooltipBuilder?.show(favoritesView.context.getString(de.talnolor.android.R.string.haf_dimp_tooltip_dashboard_favorites))
            }

            4 -> {
                (instance as HomeModuleOneFieldSearchView).onModuleClicked()
            }

            5 -> {
                val takeMeView = instance as HomeModuleTakeMeView
                takeMeView.onModuleClicked()
                TakeMeThereLauncher.launch(takeMeView.context, takeMeView.destination, takeMeView.origin)
            }

            6 -> {
                val fragment = instance as CurrentLocationFragment
                Webbug.trackEvent("stationboard-now-pressed")
                // Clearing positionSource before start() makes the helper run again without a
                // previously set position source, and refresh() then asks for an immediate update.
                fragment.locationHelper.positionSource = null
                fragment.locationHelper.start()
                fragment.locationHelper?.refresh()
            }

            7 -> {
                (instance as ViewClickListener).clickListener?.onClick(view)
            }

            8 -> {
                val fragment = instance as StationBoardOverviewFragment
                Webbug.trackEvent("stationboard-overview-more-pressed")
                val viewModel = fragment.viewModel
                if (viewModel != null) {
                    // LOADING is set on the main thread before the coroutine starts, so observers
                    // see the loading state before loadMore() runs. moreRequested is set even when
                    // there is no view model.
                    viewModel.loadingState.value = LoadState.LOADING
                    viewModel.scope.launch { viewModel.loadMore() }
                }
                fragment.moreRequested = true
            }

            9 -> {
                val callback = instance as FloorChooserAdapter.OnMoreClickListener?
                if (callback != null) {
                    // the listener is bound to the chooser view that opens the floor sheet
                    val chooserView = (callback as FloorChooserOpenListener).target as FloorChooserView
                    val floorData = chooserView.floorData
                    if (floorData != null && floorData.floors.value != null) {
                        // A new BottomSheetDialog replaces any earlier one on every click, and
                        // picks in the sheet are reported through FloorSelectionListener with code
                        // 13.
                        chooserView.bottomSheetDialog = BottomSheetDialog(chooserView.context)
                        val content = FloorChooserBottomSheetContent(chooserView.context)
                        content.setup(chooserView.floorData, chooserView.lifecycleOwner, FloorSelectionListener(chooserView, 13))
                        chooserView.bottomSheetDialog.setContentView(content)
                        chooserView.bottomSheetDialog.show()
                    }
                }
            }

            10 -> {
                val flyout = instance as Flyout
                val panel = flyout.slidingPanel
                // Clicks do nothing while touch is disabled. A panel that is neither EXPANDED nor
                // ANCHORED opens to the anchor when anchorPoint is below 1.0 and expands fully
                // otherwise; an open panel collapses. For example, a collapsed panel with
                // anchorPoint 0.5 goes to ANCHORED, while an anchorPoint of 1.0 means expand().
                if (panel.isTouchEnabled) {
                    val state = panel.panelState
                    if (state != SlidingUpPanelLayout.PanelState.EXPANDED && state != SlidingUpPanelLayout.PanelState.ANCHORED) {
                        if (panel.anchorPoint < 1.0f) {
                            panel.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
                            // The returns stop the code from falling through to collapse() just
                            // after the panel has been opened.
                            return
                        }
                        flyout.expand()
                        return
                    }
                    flyout.collapse()
                }
            }

            11 -> {
                val flyoutContent = instance as QuickWalkFlyoutContent
                Webbug.trackEvent("mapflyout-quickwalk-followmode-enabled")
                // The follow-mode request event fires on every click, but the setup below runs
                // only when the handler is not already following, so repeated clicks do not
                // register the listeners twice.
                triggerEvent(flyoutContent.mapViewModel.followModeRequest)
                val handler = flyoutContent.followCurrentPositionHandler
                if (!handler.isFollowing) {
                    // The flags are set and the listeners told before the location request, and
                    // lastLocation is cleared, so the first location that arrives is not compared
                    // against an old one.
                    handler.locationRequested = true
                    handler.isFollowing = true
                    handler.onFollowModeChanged(true)
                    handler.lastLocation = null
                    val mapViewModel = handler.mapViewModel
                    mapViewModel.selectLocation(null)
                    LocationServiceFactory.getLocationService(handler.context).requestLocation(handler.locationListener)
                    // Switching the bearing mode to ACTIVE_COMPASS goes together with registering
                    // the bearing and accuracy listeners with BearingProvider.
                    updateValue(mapViewModel.bearingUpdateMode, BearingUpdateMode.ACTIVE_COMPASS)
                    BearingProvider.getInstance(handler.context).registerListener(handler.bearingListener, null, -1L)
                    BearingProvider.getInstance(handler.context).addAccuracyListener(handler.accuracyListener)
                    val zoomTarget = handler.zoomTarget
                    // The zoom animation runs only when a zoom target exists. It animates from
                    // zoomStart to zoomEnd over zoomDuration, and each frame goes to
                    // ZoomAnimationListener.
                    if (zoomTarget != null) {
                        val animator = ValueAnimator.ofFloat(handler.zoomStart, handler.zoomEnd)
                        animator.duration = handler.zoomDuration
                        animator.addUpdateListener(ZoomAnimationListener(handler.mapViewModel, zoomTarget))
                        animator.start()
                    }
                    // The custom quick-walk position marker is set only when the
                    // QUICK_WALK_CUSTOM_POSITION_MARKER config value comes back true.
                    if (MainConfig.current.getBoolean("QUICK_WALK_CUSTOM_POSITION_MARKER", true)) {
                        updateValue(
                            mapViewModel.positionMarker,
                            PositionMarkerStyle(de.talnolor.android.map.R.drawable.haf_qwd_currpos, de.talnolor.android.map.R.color.haf_map_qwd_accuracy_tint)
                        )
                    }
                }
            }

            12 -> {
                val fragment = instance as LiveMapFragment
                val settings = fragment.mapViewModel.liveMapSettings.value as LiveMapSettings?
                if (settings != null) {
                    val modes = settings.zugPosModes
                    // The names array has the same order as zugPosModes, so the item index the
                    // dialog reports to ZugPosModeChoiceListener points to the matching mode. With
                    // no settings the click does nothing.
                    val names = Array(modes.size) { fragment.getZugPosModeText(modes[it]) }
                    AlertDialog.Builder(fragment.requireContext())
                        .setTitle(de.talnolor.android.map.R.string.haf_livemap_trainposmode_title)
                        .setItems(names, ZugPosModeChoiceListener(1, settings, fragment))
                        .create().show()
                }
            }

            13 -> {
                val pickerSwitch = (instance as ModalPicker).pickerSwitch
                // The popup is closed before the listener hears about it.
                pickerSwitch.popup.dismiss()
                pickerSwitch.listener.onDismissed()
            }

            14 -> {
                (instance as ActionCallbackHolder).callback?.onAction()
            }

            15 -> {
                val handler = instance as TakeMeThereItemHandler
                // The item comes from the clicked view, so clicks from views that are not
                // DialTakeMeThereItemView are ignored.
                if (view is DialTakeMeThereItemView) {
                    handler.listener?.onItemSelected(view.item)
                }
            }

            16 -> {
                instance as EmobilEndRideFragment
                // When the fragment is not attached and has no context, the click does nothing.
                val ctx = instance.context ?: return
                AlertDialog.Builder(ctx)
                    .setTitle(de.talnolor.spf.R.string.haf_xbook_emobil_end_ride_dialog_title)
                    .setMessage(instance.message)
                    .setPositiveButton(de.talnolor.spf.R.string.haf_xbook_emobil_end_ride_dialog_positive, DialogClickListener(instance, 1))
                    .create().show()
            }

            17 -> {
                instance as NextBikeBookingDetailsFragment
                instance.requireViewModel().load()
            }

            18 -> {
                val refresher = instance as ViewModelBase2
                // A new DataHolder holding 15 replaces the current one before refresh(), so the
                // refresh reads that value.
                val holder = DataHolder()
                holder.setValue(15)
                refresher.dataHolder = holder
                refresher.refresh()
            }

            19 -> {
                val fragment = instance as LoginFragment
                // Navigation to Home happens before the login flow starts, and the callback is
                // stored in DigitalIdAuth before DigitalIdSdk.start so it is in place when the
                // result arrives.
                fragment.navigation.navigate(Home)
                val context = fragment.requireContext()
                val callback = DigitalIdLoginCallback(fragment.requireActivity(), fragment, fragment.navigation)
                DigitalIdAuth.callback = callback
                // the on-device flow is only possible when the Digital ID app is installed
                var appInstalled = true
                try {
                    // getPackageInfo throws NameNotFoundException when the package is not
                    // installed, and that exception is the only thing that clears appInstalled.
                    context.packageManager.getPackageInfo(DigitalIdAuth.appPackage, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    appInstalled = false
                }
                // The installed check picks the acr value, for example the mobileondevice flow
                // when the app is present and the low-level policy otherwise.
                val acrValue = if (appInstalled) "urn:digitalid:authentication:flow:mobileondevice"
                    else "urn:safelayer:tws:policies:authentication:level:low"
                val language = context.getString(de.talnolor.spf.R.string.haf_config_language_key2)
                // Only the configured value "ar" selects Arabic; any other language key, such as
                // "de", falls back to English.
                val uiLanguage = if (language == "ar") UiLanguage.AR else UiLanguage.EN
                DigitalIdSdk.start(
                    context,
                    DigitalIdAuthRequest(DigitalIdAuth.environment, DigitalIdAuth.clientId, DigitalIdAuth.redirectUri, DigitalIdAuth.scope, acrValue, DigitalIdAuth.responseType, uiLanguage),
                    AuthResultHandler()
                )
            }

            20 -> {
                (instance as ItemsFragment).undoManager.restoreDeletedItem()
            }

            21 -> {
                val holder = instance as NewsFeedOverviewAdapter.NewsFeedViewHolder
                val channel = holder.newsFeedView.channel
                if (channel != null) {
                    val id = channel.id
                    if (id != null) {
                        Webbug.trackEvent("newsfeed-overview-feed-selected", Webbug.Param("feed", id))
                        val screen = NewsFeedScreen()
                        screen.arguments = Bundle().apply { putString("NewsFeedScreen.EXTRA_CHANNEL_ID", id) }
                        holder.navigation.push(screen, 7)
                    }
                }
            }

            22 -> {
                val dialogFragment = instance as PreferenceDialogs.ActionDialogFragment
                if (dialogFragment.targetPreference is ActionPreference) {
                    val preference = dialogFragment.targetPreference as ActionPreference
                    preference.actionListener?.onAction(preference.actionKey)
                }
            }

            23 -> {
                (instance as SettingsItemView).action.perform()
            }

            24 -> {
                val fragment = instance as PushSubscriptionFragment
                // The subscription manager is created lazily on the first click and reused after
                // that.
                if (fragment.subscriptionManager == null) {
                    fragment.subscriptionManager = PushSubscriptionManager(fragment.requireContext(), fragment)
                }
                val subscription = fragment.subscriptionHolder.current()
                // With no current subscription nothing happens. Otherwise a progress dialog stays
                // up while the removal runs, cancelling it goes to CancelRequestListener with code
                // 3, and SubscriptionRemoveCallback gets the dialog so it can close it.
                if (subscription != null) {
                    val dialog = ProgressDialog(fragment.requireContext())
                    dialog.setOnCancelListener(CancelRequestListener(fragment, 3))
                    dialog.show()
                    fragment.subscriptionManager?.remove(subscription.id, SubscriptionRemoveCallback(fragment, dialog))
                    // The tracking event is sent right after the removal request, without waiting
                    // for its result.
                    TrackingUtils.trackPushEvent(4, subscription)
                }
            }

            25 -> {
                (instance as Runnable).run()
            }

            26 -> {
                (instance as InfoSheetFragment).dismiss()
            }

            27 -> {
                (instance as TextInputFragment).inputView?.text = null
            }

            28 -> {
                val fragment = instance as EditScreenFragment
                // Changes are applied before goBack so they are not lost when the screen is left.
                fragment.applyChanges()
                fragment.navigation.goBack()
            }

            else -> {
                // Every code not matched above, including negative values and values above 28,
                // ends up here and is treated as a HistoryListFragment.
                val fragment = instance as HistoryListFragment
                // The whole history repository is cleared, and then the adapter is told to redraw.
                historyRepository().clear()
                fragment.adapter?.notifyDataSetChanged()
            }
        }
    }
}
