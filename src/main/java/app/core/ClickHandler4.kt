/*
 * Dispatches a click to one of many unrelated actions. The type code given at construction picks a
 * branch, and each branch casts target to the one class it expects, so a type and target that do
 * not belong together fail with a ClassCastException at click time. The branches cover emergency
 * contacts, date picking, RSS items, location search, tickets, login, push setup, filters and
 * other screens. Several branches pass work on to other dispatcher classes built here with their
 * own type codes. Any type outside 0 through 28 falls through to opening the system permission
 * settings.
 */
package app.core

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.TalnolorBottomSheetMenu
import de.talnolor.data.TalnolorDataTypes.SearchMode
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.data.rss.RssItem
import de.talnolor.home.view.DimpHomeModuleWelcomeView
import de.talnolor.home.view.HomeModuleRssView
import de.talnolor.home.view.RssItemAdapter
import de.talnolor.map.screen.MapScreen
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketFetcher
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.material.SnackbarUtils

/**
 * Click listener shared by several screens; [type] selects the action performed on [target].
 */
class ClickHandler4(@JvmField val target: Any, @JvmField val type: Int) : View.OnClickListener {

    /**
     * Called on the main thread as a View.OnClickListener. The clicked view is read only by
     * branches 5 and 21; every other branch acts on target alone.
     */
    override fun onClick(view: View) {
        when (type) {
            // Shows the contact image menu from the screen's child fragment manager. Branch 10
            // shows the same menu from a fragment's parent manager. In both, the menu's item
            // clicks go to MenuClickDispatcher type 11 together with the contact image editor.
            0 -> {
                val screen = target as EmergencyContactEditScreen
                val selectedContact = screen.contactImageEditor
                val childFragmentManager: FragmentManager = screen.childFragmentManager
                TalnolorBottomSheetMenu(R.menu.haf_emergency_contacts_edit_contact_image_menu, MenuClickDispatcher(selectedContact, 11))
                    .show(childFragmentManager, "editContactIconMenu")
            }
            1 -> {
                val holder = target as EmergencyContactViewHolder
                val listener = holder.listener
                // Nothing happens unless both the holder's listener and the adapter's call
                // listener are set.
                if (listener != null) {
                    val phoneNumber = holder.contact.phoneNumber
                    val callListener = (listener as EmergencyContactCallHandler).adapter.callListener
                    if (callListener != null) {
                        val dialer = callListener as EmergencyCallDialer
                        // When dialPhoneNumber returns false, an informational dialog with only an
                        // OK button is shown and nothing further is attempted.
                        if (!AppUtils.dialPhoneNumber(dialer.context, phoneNumber)) {
                            val builder = AlertDialog.Builder(dialer.context)
                            builder.setTitle(de.talnolor.spf.R.string.haf_emergency_not_possible)
                            builder.setMessage(de.talnolor.spf.R.string.haf_emergency_no_phone_app)
                            builder.setPositiveButton(de.talnolor.spf.R.string.haf_ok, null)
                            builder.show()
                        }
                    }
                }
            }
            2 -> {
                val screen = target as DateSelectionScreen
                // The event is tracked before the picker opens. The picker starts at the view
                // model's currently selected date and reports back through CallbackDispatcher type
                // 13.
                Webbug.trackEvent("datepicker-opened")
                DateTimePicker(screen.requireContext(), CallbackDispatcher(screen, 13), screen.requireViewModel().selectedDate.value).show()
            }
            3 -> (target as DimpHomeModuleWelcomeView).navigator.performNavigationReset("login")
            4 -> {
                val holder = target as RssItemAdapter.ViewHolder
                val itemClickListener = holder.adapter.itemClickListener
                // Without an item click listener the click is ignored. The listener is cast to a
                // BoundListener whose first element is the RSS view and whose second is the
                // navigator.
                if (itemClickListener != null) {
                    val item: RssItem = holder.item
                    val boundListener = itemClickListener as BoundListener
                    val rssView = boundListener.first as HomeModuleRssView
                    val navController = boundListener.second as ScreenNavigator
                    // onItemOpened runs before either way of opening, so it is called for external
                    // links and for the in-app screen alike.
                    rssView.onItemOpened()
                    // The link opens externally only when the config flag is true (its default is
                    // false) and the item's link is non-empty. Otherwise the item screen for this
                    // channel is navigated to with code 7.
                    if (MainConfig.instance.getBoolean("HOME_MODULE_RSS_OPEN_LINKS_DIRECTLY", false) && !TextUtils.isEmpty(item.link)) {
                        AppUtils.viewUrl(rssView.context, item.link)
                    } else {
                        val channelId = rssView.channelId
                        navController.navigate(RssItemScreen.newInstance(channelId, item), 7)
                    }
                }
            }
            5 -> {
                val screen = target as LocationInputScreen
                // Without all permissions, this branch only shows a snackbar whose action is
                // handled by LocationScreenClickDispatcher type 2.
                if (screen.permissionChecker.areAllPermissionsGranted()) {
                    val location: Location = LocationUtils.createCurrentPosition(view.context)
                    val positionController = screen.positionController
                    // The result listener is replaced before resolve is called, so this resolution
                    // reports to the screen's current position button.
                    positionController.resultListener = LocationInputScreen.CurrentPositionListener(positionController, screen.currentPositionButton)
                    screen.positionController.resolve(location, 600)
                    // postValue sets the resolving flag asynchronously, so observers see it on the
                    // main thread a little later rather than at once.
                    screen.inputViewModel.resolvingPosition.postValue(true)
                    // The button is disabled while resolving when the flag is true, which is its
                    // default. When the flag is false the button stays enabled.
                    screen.currentPositionButton.isEnabled = !AppConfig.instance.getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true)
                } else {
                    val snackbar: Snackbar = SnackbarUtils.createSnackbar(screen.snackbarAnchor, de.talnolor.spf.R.string.haf_permission_location_snackbar, 0)
                    snackbar.setAction(de.talnolor.spf.R.string.haf_permission_location_snackbar_action, LocationScreenClickDispatcher(screen, 2))
                    snackbar.show()
                }
            }
            6 -> {
                val screen = target as LocationSearchScreen
                val searchController = screen.searchController
                // A missing search controller makes the click a no-op; otherwise the search runs
                // again in offline-only mode.
                if (searchController != null) {
                    searchController.search(SearchMode.OFFLINE_ONLY)
                }
            }
            7 -> {
                val screen: MapScreen = target as ConnectionMapScreen
                screen.popUpSheet().setShown(false)
            }
            8 -> {
                val screen = target as OptionsMenuScreen
                screen.optionsMenu.show(screen.childFragmentManager, screen)
            }
            9 -> {
                val controller = target as MessageToggleController
                controller.toggleTarget.toggle()
            }
            10 -> {
                val controller = target as ContactImageController
                val selectedContact = controller.contactImageEditor
                val parentFragmentManager: FragmentManager = controller.fragment.parentFragmentManager
                TalnolorBottomSheetMenu(R.menu.haf_emergency_contacts_edit_contact_image_menu, MenuClickDispatcher(selectedContact, 11))
                    .show(parentFragmentManager, "editContactIconMenu")
            }
            11 -> {
                val banner = target as ClosableBannerView
                val listener = banner.listener
                // Closing is left entirely to the listener; without a listener the click does
                // nothing.
                if (listener != null) {
                    listener.onClose()
                }
            }
            12 -> {
                // Any zero-argument function can be the target here, and its return value is
                // discarded.
                val toggle = target as Function0<*>
                toggle.invoke()
            }
            13 -> (target as OverviewScreen).overviewViewModel().actions.refresh()
            14 -> {
                val screen = target as SelectionScreen
                screen.setExpanded(false)
            }
            15 -> {
                val screen = target as UsageScreen
                val eventDispatcher = screen.eventViewModel()
                eventDispatcher.dispatch(UiEvent("START_USAGE", null))
            }
            16 -> {
                val screen = target as TicketScreen
                // Confirmation is only attempted while an item is selected.
                if (screen.selectedItem != null) {
                    screen.ticketViewModel().confirm()
                }
            }
            17 -> {
                val screen = target as PassengerScreen
                (screen.overlayController.value as OverlayController).setVisible(false)
            }
            18 -> {
                val screen = target as NearbyScreen
                // The locating flag is raised and any pending request is cleared before the
                // resolver thread is started.
                screen.nearbyViewModel().isLocating.value = true
                screen.pendingPositionRequest = false
                (screen.positionResolver.value as CurrentPositionResolver).startOnNewThread()
            }
            19 -> {
                val holder = target as TicketListAdapter.TicketViewHolder
                val ticket: Ticket? = holder.adapter.ticketAt(holder.ticketPosition())
                // A missing or expired ticket is ignored. Of the remaining tickets, loading ones
                // do nothing, failed ones open their error page, and every other state goes to a
                // fetcher.
                if (ticket == null || ticket.isExpired) {
                    return
                }
                when (ticket.status) {
                    Ticket.State.LOADING -> {
                    }
                    Ticket.State.ERROR -> {
                        if (ticket.errorURL != null) {
                            // If the configured wildcard is non-empty, each occurrence of it in
                            // the error URL is replaced by the HTTP status. For example, wildcard
                            // "{code}" with status 503 turns ".../error/{code}" into
                            // ".../error/503". An empty setting, the default, leaves the URL
                            // unchanged.
                            val status = ticket.httpStatus.toString()
                            val statusWildcard = AppConfig.instance.getString("TICKETING_WEB_ERROR_STATUS", "")
                            val errorURL = ticket.errorURL
                            val errorWebView = WebViewScreen.newInstance(if (statusWildcard.isEmpty()) errorURL else errorURL.replace(statusWildcard, status), "", "", null, null, false)
                            val navigator = holder.adapter.navigator
                            navigator.navigateWithArgs(errorWebView, null, 7)
                        }
                    }
                    else -> {
                        val activity: Activity = holder.adapter.activity
                        var fetcher: TicketFetcher? = null
                        // The first fetcher in AppGlobals.fetchers whose canFetch accepts the
                        // ticket is used. If none accepts it, the click does nothing.
                        for (candidate in AppGlobals.fetchers) {
                            if (candidate.canFetch(ticket)) {
                                fetcher = candidate
                                break
                            }
                        }
                        if (fetcher != null) {
                            fetcher.showTicket(activity, ticket)
                        }
                    }
                }
            }
            20 -> {
                val screen = target as FilterScreen
                // The options are hidden exactly when the toggle button is unchecked. applyOptions
                // then runs so the new value takes effect.
                screen.filterOptions.hidden = !screen.toggleButton.isChecked
                screen.applyOptions()
            }
            21 -> {
                val picker = target as DateTimePicker
                val compoundButton: CompoundButton = picker.departureButton
                // Clicks from any other view are ignored. Whichever of the two buttons was
                // clicked, isDeparture is copied from the departure button's checked state.
                if (view === compoundButton || view === picker.arrivalButton) {
                    picker.isDeparture = compoundButton.isChecked
                }
            }
            22 -> {
                val controller = target as FormController
                // A new FormState replaces the old one, and update is called so the form reflects
                // the reset.
                controller.state = FormState()
                controller.update()
            }
            23 -> {
                val adapter = target as ConnectionClusterView.ClusterAdapter
                // The flag is flipped and only the last position is redrawn, for example position
                // 4 when itemCount is 5. The expand listener then receives the new value, and
                // tracking fires only when expanding.
                adapter.expanded = !adapter.expanded
                adapter.notifyItemChanged(adapter.itemCount - 1)
                val expandListener = adapter.expandListener
                if (expandListener != null) {
                    (expandListener as ClusterExpandHandler).onExpandChanged(adapter.expanded)
                }
                if (adapter.expanded) {
                    Webbug.trackEvent("tripplanner-overview-cluster-more-opened")
                }
            }
            24 -> {
                val screen = target as LoginScreen
                // The username is trimmed of spaces and control characters (anything up to ' '),
                // while the password is kept exactly as typed.
                val username = TalnolorTextUtils.nullToEmpty(screen.usernameInput.text).toString().trim { it <= ' ' }
                val password = TalnolorTextUtils.nullToEmpty(screen.passwordInput.text).toString()
                val currentFocus = screen.requireActivity().currentFocus
                if (currentFocus != null) {
                    AppUtils.hideKeyboard(screen.requireContext(), currentFocus)
                }
                // Only the first empty field gets an error: an empty username skips the password
                // check entirely. A missing layout just skips the message, and valid stays false
                // in both error cases.
                var valid = false
                if (TextUtils.isEmpty(username)) {
                    val textInputLayout: TextInputLayout? = screen.usernameLayout
                    if (textInputLayout != null) {
                        textInputLayout.error = screen.getString(de.talnolor.spf.R.string.haf_error_username_empty)
                    }
                } else if (TextUtils.isEmpty(password)) {
                    val textInputLayout: TextInputLayout? = screen.passwordLayout
                    if (textInputLayout != null) {
                        textInputLayout.error = screen.getString(de.talnolor.spf.R.string.haf_error_password_empty)
                    }
                } else {
                    valid = true
                }
                if (valid) {
                    val dialog: Dialog? = screen.progressDialog
                    // The progress dialog is created once and reused on later attempts.
                    if (dialog == null) {
                        screen.progressDialog = ProgressDialog.show(screen.context, "", screen.getString(de.talnolor.spf.R.string.haf_process_authenticate), true)
                    } else {
                        dialog.show()
                    }
                    // LoginTask runs on its own new thread with type code 3, not on the click's
                    // thread.
                    Thread(LoginTask(screen, username, password, 3)).start()
                }
            }
            25 -> {
                val pushView = target as PushSetupView
                val builder = AlertDialog.Builder(pushView.context)
                val string = pushView.context.resources.getString(de.talnolor.spf.R.string.haf_push_start)
                builder.setTitle(string)
                val value: Journey? = pushView.journeyModel.journey.value
                val stops: List<Pair<Location, Int>>
                // Only stops with a departure time of zero or more are offered, each paired with
                // its index in the journey. For example, four stops where only the last has a
                // negative time give indices 0, 1 and 2. With no journey loaded the list is empty.
                if (value != null) {
                    val departures = ArrayList<Pair<Location, Int>>()
                    stops = departures
                    val allStops = value.allStops
                    val stopCount = allStops.stopCount()
                    for (i in 0 until stopCount) {
                        val stop: Stop = allStops.stopAt(i)
                        if (stop.departureTime >= 0) {
                            departures.add(Pair(stop.location, i))
                        }
                    }
                } else {
                    stops = emptyList()
                }
                val stopAdapter = pushView.createStopAdapter(stops)
                // The chosen row is handled by DialogClickDispatcher type 1, which receives both
                // the view and the same adapter that built the list.
                builder.setAdapter(stopAdapter, DialogClickDispatcher(1, pushView, stopAdapter))
                builder.show()
            }
            26 -> {
                val screen = target as AccountScreen
                // The account handler's results come back through AccountResultDispatcher type 2.
                screen.accountHandler.start(screen.requireContext(), AccountResultDispatcher(screen, 2))
            }
            27 -> {
                val screen = target as ConfirmationScreen
                // The controller is reset before navigating back.
                screen.controller.reset()
                AppGlobals.navigationOf(screen).goBack()
            }
            28 -> {
                val viewModel = target as ActionCardViewModel
                ActionRunner.run(viewModel.action)
            }
            else -> {
                // Every type outside 0 through 28 ends here and opens the system permission
                // settings for this app.
                val screen: Fragment = target as PermissionSettingsDialog
                val context: Context = screen.requireContext()
                AppUtils.openSystemPermissionSettingsForApp(context)
            }
        }
    }
}
