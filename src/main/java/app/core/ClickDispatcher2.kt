/*
 * Routes one View click to one of many unrelated screen actions. The constructor fixes a target
 * object and an integer kind, and onClick casts target to the type that kind expects before
 * running that action. Callers must pair each kind with a target of the matching type, because a
 * mismatch only shows up as a ClassCastException when the view is clicked. Any kind outside 0 to
 * 28 falls to the else branch, which treats target as an ExtraOptionsFragment and dismisses it.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.View

import de.talnolor.android.events.R
import de.talnolor.app.menu.navigationactions.DimpBalance
import de.talnolor.home.view.DimpHomeModuleWelcomeView
import de.talnolor.home.view.HomeModuleCustomerLinkView
import de.talnolor.home.view.HomeModuleOneFieldSearchView
import de.talnolor.map.screen.MapScreen
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AccessibilityUtils
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ResetTimeUtils
import de.talnolor.utils.logger.RequestLogger

// kind selects which screen's click action runs on target
class ClickDispatcher2(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val fragment = target as LogResponseFragment
                val value = fragment.viewModel.value
                val activity = fragment.requireActivity()
                val value2 = value.requestLogEntry
                // The request logger opens only when the view model's current value carries a
                // request log entry; with none, the click does nothing.
                if (value2 != null) {
                    RequestLogger.getInstance().open(activity, value2)
                }
            }
            1 -> {
                val fragment2 = target as DriversDialog
                // The tracking event is sent first, then the dashboard is told to show drivers,
                // and only then is the dialog dismissed.
                Webbug.trackEvent("dimp-dashboard", Webbug.Event("type", "drivers"))
                fragment2.dashboard.showDrivers(true)
                fragment2.dismiss()
            }
            2 -> {
                val this_onCreateView = target as CountryCodeSheet
                this_onCreateView.dismiss()
            }
            3 -> {
                val this_onCreateView2 = target as MobileInputSheet
                val inputCallback = this_onCreateView2.callback
                // The callback, the context and the outer listener must all be non-null. If any
                // one is missing, the click does nothing and the sheet stays open.
                if (inputCallback != null) {
                    // The cast assumes the mobile number holds a String, so a null value makes
                    // this line throw.
                    val mobileNumber = this_onCreateView2.viewModel.mobileNumber.value as String
                    val `$this$takeCallbackUnlessFinished` = inputCallback as OtpRequestTask.DialogHandler
                    val context = `$this$takeCallbackUnlessFinished`.outer.contextRef.get()
                    if (context != null) {
                        val callback = `$this$takeCallbackUnlessFinished`.outer.listener
                        if (callback != null) {
                            (callback as OtpUpdateFlow).account.user.mobileNumber = mobileNumber
                            val sheet = `$this$takeCallbackUnlessFinished`.dialog
                            // The sheet's callback is cleared before dismiss, so the null check
                            // above turns any later click on this sheet into a no-op.
                            sheet.callback = null
                            sheet.dismiss()
                            `$this$takeCallbackUnlessFinished`.outer.let {
                                // A new OtpRequestTask is built from the outer task's fields with
                                // only the mobile number replaced, then executed with an empty
                                // varargs array.
                                OtpRequestTask(
                                    context,
                                    it.callback,
                                    it.email,
                                    mobileNumber,
                                    it.otpType,
                                    it.listener
                                ).execute(*arrayOfNulls(0))
                            }
                        }
                    }
                }
            }
            4 -> {
                val this_onCreateView3 = target as EmergencyContactsFragment
                // goBack runs right after submit, without checking any result from it.
                this_onCreateView3.viewModel.submit()
                ConfigFlags.navigator(this_onCreateView3).goBack()
            }
            5 -> {
                val this_initView = target as EventDetailsFragment
                Webbug.trackEvent("events-detailmap-pressed")
                val context2 = this_initView.requireContext()
                val mapScreen = EventMapScreen()
                // The "events" map config is used when the context has one; for example, without
                // it configName becomes "default".
                val configName = if (!MapConfigs.hasConfig(context2, "events")) "default" else "events"
                mapScreen.arguments = MapScreen.createArguments(configName, "event_details", 14)
                mapScreen.setTitle(R.string.haf_title_event_details_map)
                ConfigFlags.navigator(this_initView).push(mapScreen, 7)
                Webbug.trackScreen(this_initView.requireActivity(), "events-detailmap")
            }
            6 -> {
                val this_initView2 = target as CategoryPickerFragment
                Webbug.trackEvent("events-categorypicker-pressed")
                // The picker's visibility is toggled: if categoryPickerVisible is true, false is
                // passed and the picker is hidden, and the reverse.
                this_initView2.showCategoryPicker(!this_initView2.categoryPickerVisible)
            }
            7 -> {
                val activity2 = target as Context
                AppUtils.openSystemPermissionSettingsForApp(activity2)
            }
            8 -> {
                val this_bindView = target as DimpHomeModuleWelcomeView
                val str = "cl_pt"
                this_bindView.trackTileClick(str)
                // The tile click is always tracked. The tooltip shows only when a current screen
                // exists and has a tooltip builder, and any null in that chain skips it.
                this_bindView.navigation.currentScreen()?.takeIf { it.tooltipBuilder != null }?.getTooltipBuilder()?.show(this_bindView.context.getString(de.talnolor.android.R.string.haf_dimp_tooltip_dashboard_journey))
            }
            9 -> {
                val this_onClick = target as HomeModuleCustomerLinkView
                this_onClick.trackModuleClick()
            }
            10 -> {
                val this_bindFields = target as HomeModuleOneFieldSearchView
                this_bindFields.trackModuleClick()
                // The launcher starts with null input, and only after the module click has been
                // tracked.
                this_bindFields.inputHandler.launcher.launch(null)
            }
            11 -> {
                val `$this$setButton_u24default` = target as SearchCallback
                `$this$setButton_u24default`.onButtonClick.invoke()
            }
            12 -> {
                val `$this$toCallbackWithRemoteViews` = target as ActionBanner
                // With no listener set, the click is ignored.
                `$this$toCallbackWithRemoteViews`.listener?.onAction()
            }
            13 -> {
                val `$this$toCallbackWithRemoteViews_u24lambda_u240` = target as ActionSupplier
                `$this$toCallbackWithRemoteViews_u24lambda_u240`.invoke()
            }
            14 -> {
                val this_onCreateView4 = target as TierBookingDetailsFragment
                val t = this_onCreateView4.viewModel()
                // The root UI group's value is read twice: once for the time, which falls back to
                // DateTime(0) when there are no params, and once for the arrival flag, which is
                // false when there are no params.
                val value2 = t.state.rootUiGroup.value as RequestParams?
                val p = value2?.time ?: DateTime(0)
                val value3 = t.state.rootUiGroup.value as RequestParams?
                ChangeDialogBuilder(this_onCreateView4.requireActivity(), CallbackDispatcher(this_onCreateView4, 24), p, value3 != null && value3.isArrival).show()
            }
            15 -> {
                val this_initView3 = target as InlineOptionChooser
                val result = this_initView3.listener
                // A null listener makes the click a no-op.
                if (result != null) {
                    result.onChooserClick()
                }
            }
            16 -> {
                val this_initView4 = target as OptionChooser
                val result2 = this_initView4.listener
                // A null listener makes the click a no-op.
                if (result2 != null) {
                    result2.onChooserClick()
                }
            }
            17 -> {
                val this_initView5 = target as SettingsFragment
                // The comparison with false matches only an explicit false. A null isLoaded value
                // takes the else branch and navigates as if loading had finished.
                if (this_initView5.viewModel().isLoaded.value == false) {
                    val viewModel = this_initView5.viewModel()
                    // While not loaded, the click only starts LoadBillingWarningTask in the view
                    // model's scope and does not navigate.
                    Coroutines.launch(Extensions.viewModelScope(viewModel), null, 0, LoadBillingWarningTask(viewModel, null), 3)
                } else {
                    // goBack is issued before NextStepFragment is pushed, so the push happens
                    // after leaving the settings screen.
                    ConfigFlags.navigator(this_initView5).goBack()
                    ConfigFlags.navigator(this_initView5).push(NextStepFragment(), 7)
                }
            }
            18 -> {
                (target as SubscriptionFragment).viewModel().handleAction(null, "PAUSE_USAGE")
            }
            19 -> {
                val this_bind = target as TicketHeaderViewHolder
                // The support URL comes from app settings with an empty default and is resolved
                // against the view's context.
                val url = StringUtils.resolveUrl(this_bind.view.getContext(), AppSettings.instance.getString("URL_SUPPORT", ""))
                val bundle = Bundle()
                // The URL and the title are passed to WebViewScreen as arguments under these keys
                // before the screen is pushed.
                bundle.putString("de.talnolor.framework.WebViewScreen.URL", url)
                bundle.putString("de.talnolor.framework.WebViewScreen.TITLE", this_bind.view.getContext().getString(de.talnolor.spf.R.string.haf_xbook_support))
                val screen = WebViewScreen()
                screen.setArguments(bundle)
                this_bind.outer.navigator.push(screen, 7)
            }
            20 -> {
                val `$this$lavDatePickerDialog_u24lambda_u240` = target as LegacyOptionsDialog
                val dateTime = DateTime()
                // The selected date becomes one day after the moment of the click, and refresh
                // then redraws the dialog with it.
                dateTime.addDays(1)
                `$this$lavDatePickerDialog_u24lambda_u240`.selectedDate = dateTime
                `$this$lavDatePickerDialog_u24lambda_u240`.refresh()
            }
            21 -> {
                (target as OptionUiBuilder).viewModel.addListener(NoopListener(target))
            }
            22 -> {
                val this_onOptionsItemSelected = target as LoginFragment
                ConfigFlags.navigator(this_onOptionsItemSelected).push(AccountDetailView(AccountFormViewModel(true)), 7)
            }
            23 -> {
                val holder = target as ClusterListener
                // The holder's current position picks the item from the outer adapter. The item
                // must be a JourneyProperty, and its properties are passed to the outer listener.
                val position = holder.currentPosition()
                (holder.outer.itemAt(position) as JourneyProperty).properties.let { properties ->
                    holder.outer.listener.onItemSelected(properties)
                }
            }
            24 -> {
                val `$this$buttonsBar_u24default_u24lambda_u244` = target as OtpInfoDialog
                // The is check guards the cast, so other content types leave the click without
                // effect. Because content() is called twice, both calls must return the same kind
                // of object.
                if (`$this$buttonsBar_u24default_u24lambda_u244`.content() is OtpInfo) {
                    val info = `$this$buttonsBar_u24default_u24lambda_u244`.content() as OtpInfo
                    info.actionListener?.onAction(info.payload)
                }
            }
            25 -> {
                val fragment3 = target as OverlayFragment
                FeatureFlagsKt.open(fragment3.requireContext(), fragment3.getViewLifecycleOwner(), fragment3.content)
            }
            26 -> {
                val this_dimpContent = target as ConnectionOverviewFragment
                ConfigFlags.navigator(this_dimpContent).navigate(DimpBalance)
            }
            27 -> {
                val this_onBindViewHolder = target as ClusterAdapterHolder
                val h = this_onBindViewHolder.currentAdapter()
                // Only collapsible adapters react. expanded is set to false and the last item is
                // redrawn; for example, with 5 items notifyItemChanged(4) runs.
                if (h.collapsible) {
                    h.expanded = false
                    h.notifyItemChanged(h.getItemCount() - 1)
                    val listener = h.expandListener
                    // The expand listener hears about the collapse only after the item has been
                    // redrawn, and only if a listener is set.
                    if (listener != null) {
                        (listener as GroupExpandListener).onExpandChanged(false)
                    }
                }
            }
            28 -> {
                val this_talnolor = target as ActionRequester
                Webbug.trackEvent("tripplanner-switchdirections-pressed")
                val requestState = this_talnolor.requestState
                // The switch event is emitted first. Locations and vias are then swapped, and only
                // after both swaps is the request-changed notification sent.
                requestState.events.emit(SwitchDirectionsEvent.INSTANCE)
                requestState.switchLocations()
                requestState.switchVias()
                requestState.notifyRequestChanged()
                val this_onScroll = this_talnolor.timeController
                // The time controller is reset from its source's current value after the swap.
                this_onScroll.update(ResetTimeUtils.newResetTime(this_onScroll.source.current()))
                // With a screen reader on, the focus request delay is set to 100 before the change
                // is announced.
                if (AccessibilityUtils.isScreenReaderEnabled(this_talnolor.context)) {
                    this_talnolor.focusRequest.delay = 100
                    this_talnolor.announceChange()
                }
                // The search runs last, after every state change above.
                this_talnolor.searchTrigger().run()
            }
            else -> {
                (target as ExtraOptionsFragment).dismiss()
            }
        }
    }
}
