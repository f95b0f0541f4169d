/*
 * Routes a click to one of many screen-specific actions, chosen by the integer action code given
 * at construction and applied to target. Each branch casts target to the type it expects, so a
 * mismatched code and target fail with ClassCastException only when clicked. Branches log tracking
 * events, dismiss dialogs, send an emergency SMS, toggle tariff groups, open settings or push new
 * screens through ScreenNavigations. Any code outside 0 to 28, negatives included, falls to the
 * else branch, which expects a SystemSettingsFragment.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog

import de.talnolor.app.AppGlobals
import de.talnolor.events.EventFilterBar
import de.talnolor.home.view.DimpHomeModuleWelcomeView
import de.talnolor.home.view.HomeModuleSimpleSearchView
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.positioning.LocationService
import de.talnolor.spf.R
import de.talnolor.tariff.TariffAdapter
import de.talnolor.tracking.Webbug
import de.talnolor.ui.bottomnavigation.BottomNavigationBar
import de.talnolor.ui.bottomnavigation.BottomNavigationTab
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver

/**
 * Shared click listener; [action] selects which screen's handler runs on [target].
 */
class ClickDispatcher(@JvmField val target: Any, @JvmField val action: Int) : View.OnClickListener {
    /**
     * The clicked view is read only by codes 13, 23 and 24: 13 asserts it is non-null and 24 casts
     * it to BottomNavigationTab.
     */
    override fun onClick(view: View?)  {

        when (action) {
            // Logs the non-driver choice, tells the host, then closes the sheet.
            0 -> {
                val obj =  target as DriverTypeSheet.Dialog
                Webbug.trackEvent("dimp-dashboard", Webbug.Param("type", "non-drivers"))
                obj.host.setDriver(false)
                obj.dismiss()
            }
            1 -> {
                val obj =  target as CountryCodeSheet

                // The speech result comes back through the callback that the sheet registered with
                // this launcher.
                val intent = AppUtils.getSpeechIntent()
                obj.resultLauncher.launch(intent)
            }
            2 -> {
                val obj =  target as EmergencyCallDialog

                // Nothing happens unless both the dialog listener and the contact list callback
                // are set; they are cast to ContactActionHolder and EmergencySmsCallback.
                val obj2 = obj.listener
                if (obj2 != null) {
                    val emergencyPhoneString = obj.contact.getPhoneNumber()
                    val contactList = (obj2 as ContactActionHolder).contactList
                    val obj4 = contactList.callback
                    if (obj4 != null) {
                        val smsCallback = obj4 as EmergencySmsCallback
                        // A null message text becomes an empty string, so the SMS is still
                        // attempted with an empty body.
                        val str = (smsCallback.activity.viewModel.messageText.value as CharSequence?)?.toString() ?: ""
                        val containerViewActivity = smsCallback.activity
                        // When sendSMS returns false, an alert with a single OK button is shown
                        // instead; that button has no handler and only closes the alert.
                        if (!AppUtils.sendSMS(containerViewActivity, str, emergencyPhoneString)) {
                            val builder = AlertDialog.Builder(containerViewActivity)
                            builder.setTitle(R.string.haf_emergency_not_possible)
                            builder.setMessage(R.string.haf_emergency_no_sms_app)
                            builder.setPositiveButton(R.string.haf_ok, null)
                            builder.show()
                        }
                    }
                }
            }
            3 -> {
                val obj =  target as SelectionScreen

                // Passing null clears the current selection.
                obj.setSelection(null)
            }
            4 -> {
                val obj =  target as EventFilterBar

                val obj2 = obj.filterListener
                // The click is ignored when no filter listener is attached.
                if (obj2 != null) {
                    obj2.onFilterClicked()
                }
            }
            5 -> {
                val obj =  target as DatePickerFragment

                obj.setPickerVisible(false)
            }
            6 -> {
                val obj =  target as DimpHomeModuleWelcomeView

                obj.openSearch("cl_taxi")
            }
            7 -> {
                val obj =  target as HomeModuleSimpleSearchView
                AppUtils.openSystemPermissionSettingsForApp(obj.getContext())
            }
            8 -> {
                (target as AnnotationMapHost).showAnnotations(AnnotationMaps())
            }
            9 -> {
                val controller = target as QuickWalkMapController

                Webbug.trackEvent("map-quickwalk-fullroute-pressed")

                controller.followCurrentPositionHandler.stop()
                controller.mapModel.select(null)
                controller.showFullRoute()
            }
            10 -> {
                val obj =  target as DefaultMapContent

                obj.inputObserver.open(LocationSearchConfiguration(), null, 0)
            }
            11 -> {
                val obj =  target as InfoSheet

                obj.dismiss()
            }
            12 -> {
                val obj =  target as ModalPicker

                obj.pickerHandler.show(obj.getChildFragmentManager(), obj)
            }
            13 -> {

                val obj =  target as SettingsDialogFragment

                // view!! throws if onClick is called with a null view.
                obj.favoriteActions.onIconClick(view!!)
            }
            14 -> {
                val obj =  target as KidsOnboardingScreen

                // The flag is stored as the string "1" before navigating, so it is saved even when
                // no pending screen exists.
                AppGlobals.getInstance().settings.put("kidsAppOnboarding", "1")
                // Goes back to the pending screen only when one is recorded; otherwise the click
                // only stores the flag.
                val obj2 = ScreenNavigations.from(obj).pendingScreen
                if (obj2 != null) {
                    ScreenNavigations.from(obj).popTo(obj2)
                }
            }
            15 -> {
                (target as ActionSupplier).invoke()
            }
            16 -> {
                val obj =  target as DetailViewHost

                obj.viewModel.detailState.reload()

            }
            17 -> {
                val obj =  target as TariffAdapter.GroupViewHolder

                val group  = obj.group
                // A holder with no group ignores the click. Otherwise the group's expansion is
                // flipped, the new state is tracked as "expanded" or "collapsed", and the icon is
                // updated to match.
                if (group != null) {
                    val expanded = !group.expanded
                    group.setExpanded(expanded)
                    val trackingString = if (expanded) "expanded" else "collapsed"
                    val args = Webbug.Param("state", trackingString)
                    val eventName = "tariffgroup-expand-pressed"
                    Webbug.trackEvent(eventName, args)

                    TariffAdapter.GroupViewHolder.updateExpandIcon(obj.expandIcon, expanded)
                }
            }
            18 -> {
                val obj =  target as NearbyLocationScreen

                // With permission, the last known location goes to a LastLocationCallback for this
                // screen; without it, the screen navigates back.
                if (obj.hasLocationPermission()) {
                    (obj.locationService.value as LocationService).getLastLocation(LastLocationCallback(obj, 1))
                } else {
                    ScreenNavigations.from(obj).goBack()
                }
            }
            19 -> {
                val obj =  target as UsageIntroScreen

                val itemData = obj.viewModel.state.value
                // A null state is not NOT_USED, so it opens the details screen instead of
                // confirming.
                if (itemData?.status == UsageStatus.NOT_USED) {
                    obj.viewModel.confirm()
                }
                else {
                    val au = ScreenNavigations.from(obj)
                    val uq = UsageDetailsScreen()
                    au.show(uq, null, 7)
                }
            }
            20 -> {
                val obj =  target as ProfileOverviewFragment

                val au = ScreenNavigations.from(obj)
                val int = 7
                au.push(ProfileEditScreen(), int)
            }
            21 -> {
                val obj =  target as PositionPickerScreen

                // Both flags are set before the resolver starts, so they already hold when its
                // thread reports a result.
                obj.viewModel.locating.value = true
                obj.positionRequested = true
                (obj.currentPositionResolver.value as CurrentPositionResolver).startOnNewThread()
            }
            22 -> {
                val obj =  target as OptionSettingsView
                // A checked switch means enabled, so disabled stores the inverse before
                // applyOptions reads it.
                val boolean = obj.optionSwitch.isChecked()
                obj.options.disabled = !boolean
                obj.applyOptions()
            }
            23 -> {
                val obj =  target as CheckableOption
                val compoundButton: CompoundButton = obj.checkBox
                // Only clicks on the check box or its label update checked, and the box's current
                // state is copied rather than toggled.
                if (view == compoundButton || view == obj.label)
                    obj.checked = compoundButton.isChecked()
            }
            24 -> {
                ((target as BottomNavigationBar)).selectTab((view as BottomNavigationTab).entry.getTag(), true, false)
            }
            25 -> {
                val obj =  target as LoginFragment

                val au = ScreenNavigations.from(obj)
                val uaePassId = obj.uaePassId
                val fragment =  UaePassFragment()
                val bundle = Bundle()
                // The id travels in the fragment arguments under this key, so the reading side
                // must use the same string.
                bundle.putString("de.talnolor.ui.cloud.UAE_PASS_ID", uaePassId)
                fragment.setArguments(bundle)
                val int = 7
                au.push(fragment, int)
            }
            26 -> {

                val obj =  target as PushIntervalFragment

                val tag = obj.scope

                val fragment = ScopedListFragment()
                val bundle = Bundle()
                // The scope name goes to the new fragment's arguments under this key.
                bundle.putString("ScopedViewModels.scopeName", tag)
                fragment.setArguments(bundle)

                val au = ScreenNavigations.from(obj)
                val int = 7
                au.push(fragment, int)
            }
            27 -> {
                val p = target as PermissionFragment
                p.permissionHandler.request(p.requireActivity(), ScreenNavigations.from(p))
            }
            28 -> {
                val obj =  target as PushSubscribeScreen
                val builder = AlertDialog.Builder(obj.requireContext())

                val resources = obj.getResources()
                val cTitle = resources.getString(R.string.haf_push_delay_time)

                builder.setTitle(cTitle)
                val adapter = ArrayAdapter<String>(obj.requireContext(), android.R.layout.simple_list_item_1)

                // Each delay option becomes a plain list row, and the chosen row goes to a
                // DialogButtonListener for this screen.
                adapter.addAll(obj.delayOptions)

                val container6 = DialogButtonListener(obj, 7)

                builder.setAdapter(adapter, container6)
                builder.show()
            }
            else -> {

                val obj =  target as SystemSettingsFragment
                // Runs ClickJob as a coroutine in the scope that LifecycleScopes gives for the
                // fragment.
                CoroutineLauncher.launch(LifecycleScopes.of(obj), null, 0, SystemSettingsFragment.ClickJob(obj, null), 3)
            }
        }
    }
}
