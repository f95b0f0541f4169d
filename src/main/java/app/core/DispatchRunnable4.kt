/*
 * Runs one deferred UI action chosen by kind, treating target as the object that action works on.
 * run() branches on kind and first casts target to the type that branch expects, so each pairing
 * of kind and target must match or the cast throws ClassCastException. Kinds 0 to 15 have their
 * own branches, and any other value falls to the last branch, which counts taps on a
 * SessionViewModel. The class keeps no state of its own; every value it reads or changes lives on
 * the target or on singletons such as ConfigFlags, MainConfig and PushNotificationManager.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.spf.R
import de.talnolor.ticketing.web.TicketStorage
import de.talnolor.ui.notification.viewmodel.PushUpdateListener
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.BufferedSwipeRefreshLayout
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.ui.view.LocationView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.PushUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.awaitDeferred
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.livedata.observeNextEvent
import de.talnolor.utils.putRequestParams

/**
 * Runs one of several deferred UI actions on [target], selected by [kind].
 */
class DispatchRunnable4(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> PushUtils.showMissingDataMessage((target as PushDataChecker).context, true)
            1 -> {
                // Kind 1 disables the navigate menu item on every run, whichever way the branch
                // goes; the !! throws if the item has not been set.
                val fragment = target as NavigationMapFragment
                fragment.navigateMenuItem!!.isEnabled = false
                // When the argument is true, the map is acting as a back action, so the branch
                // only returns to the previous view and opens no details screen.
                if (fragment.requireArguments().getBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK")) {
                    ConfigFlags.getViewNavigator(fragment).goBack()
                } else {
                    val connection = fragment.getMapContent2().connection
                    val r = fragment.getMapContent2().requestParams
                    // With no connection in the map content, nothing is shown, and the menu item
                    // stays disabled.
                    if (connection != null) {
                        val navigator = ConfigFlags.getViewNavigator(fragment)
                        val activity = fragment.requireActivity()
                        val bundle = Bundle()
                        if (r != null) {
                            // The request params go into the bundle only when the map content has
                            // them.
                            bundle.putRequestParams("de.talnolor.arguments.details.requestParams", r)
                        }
                        bundle.putBoolean("de.talnolor.arguments.details.mapActionAsBack", true)
                        val screen = ConnectionDetailsScreen()
                        screen.arguments = bundle
                        // The connection is handed to the helper for this activity and screen
                        // before the screen is shown, so it is in place when the details view is
                        // displayed.
                        ConnectionDetailsHelper.forScreen(activity, screen).setConnection(connection, null)
                        navigator.showView(screen, null, 7)
                    }
                }
            }
            2 -> {
                val holder = target as LocationErrorHandler
                // The listener first gets a null result for its request, and then the location
                // service error dialog is shown on the holder's activity.
                holder.listener.onLocationResult(null, holder.request)
                LocationServiceHelper.instance.showLocationServiceErrorDialog(holder.activity)
            }
            3 -> {
                val binder = target as DateTimeButtonBinder
                // The button is looked up again from the fragment's current view; when the
                // fragment has no view, the reference already stored on the binder is kept.
                val view = binder.fragment.view
                if (view != null) {
                    binder.dateTimeButton = view.findViewById<DateTimeButton>(R.id.button_datetime)
                }
                val button: DateTimeButton? = binder.dateTimeButton
                if (button != null) {
                    // A new ClickListener replaces any earlier one on every run of this branch.
                    button.setOnClickListener(binder.ClickListener())
                }
                if (binder.dateTimeButton != null) {
                    // The short departure or arrival word becomes the first format argument of the
                    // label.
                    val varName: String = if (binder.directionSource.isDeparture()) binder.context.getString(R.string.haf_departure_short) else binder.context.getString(
                        R.string.haf_arrival_short
                    )
                    val requestDate: DateTime? = binder.timeSource.getRequestTime()
                    val label: String
                    val buttonDescription: String
                    // A null request time stands for "now". For a departure with a date, the label
                    // is formatted from (departure word, date, time); without a date, it is
                    // formatted from (departure word, the "now" string).
                    if (requestDate != null) {
                        // showDay picks the SHORT date format when true and SHORT_NODAY when
                        // false.
                        val date = StringUtils.getNiceDate(
                            binder.context,
                            requestDate,
                            false,
                            true,
                            if (binder.showDay) DateFormatType.SHORT else DateFormatType.SHORT_NODAY
                        )
                        val time = StringUtils.getNiceTime(binder.context, requestDate)
                        label = binder.context.getString(R.string.haf_datetime_arrdep_format, *arrayOf<Any?>( varName, date, time))
                        // The spoken description uses the DESCRIPTION date format, which is
                        // separate from the visible label, and it is only used for
                        // contentDescription.
                        val d = StringUtils.getNiceDate(binder.context, requestDate, false, true, DateFormatType.DESCRIPTION)
                        buttonDescription =
                            binder.context.getString(R.string.haf_descr_date_prefix) + " " + d + " " + binder.context.getString(
                                R.string.haf_descr_time_prefix) + " " + time
                    } else {
                        label = binder.context.getString(R.string.haf_now_arrdep_format, *arrayOf<Any?>( varName,
                                binder.context.getString(R.string.haf_date_now)))
                        buttonDescription =
                            binder.context.getString(R.string.haf_descr_time_prefix) + " " + binder.context.getString(R.string.haf_date_now)
                    }
                    // The label passes through Html.fromHtml, so the format strings may carry
                    // markup.
                    binder.dateTimeButton!!.setText(Html.fromHtml(label))
                    // The content description wraps the departure or arrival description word
                    // together with the date and time text built above.
                    val descriptionText = binder.context.getString(
                        R.string.haf_descr_datetime_arrdep_format, *arrayOf<Any?>( binder.context.getString(
                            if (binder.directionSource.isDeparture()) R.string.haf_descr_dep else R.string.haf_descr_arr ), buttonDescription))
                    binder.dateTimeButton!!.contentDescription = descriptionText
                }
            }
            4 -> {
                val holder = target as RequestInputChecker
                // Kind 4 only reports to the status listener that the start or target input is
                // incomplete.
                holder.statusListener.onStatus(SearchStatus.INPUT_INCOMPLETE_START_TARGET)
            }
            5 -> {
                // Each registered ticket listener is notified, in the order the list holds them.
                for (listener in (target as TicketStorage).listeners) {
                    listener.onTicketsChanged()
                }
            }
            6 -> AppUtils.showKeyboard((target as LoginFragment).passwordInput)
            7 -> {
                // Here the target is itself the Context. The OK button has a null listener, so
                // clicking it only dismisses the dialog.
                val context = target as Context
                AlertDialog.Builder(context).setTitle(
                    R.string.haf_error_caption).setMessage(R.string.haf_message_login_failed).setPositiveButton(
                    R.string.haf_ok, null).show()
            }
            8 -> {
                val fragment = target as ActionItemFragment
                // The action item may not exist yet, so it is disabled only when present.
                if (fragment.actionItem != null) {
                    fragment.actionItem!!.isEnabled = false
                }
            }
            9 -> {
                val fragment = target as PermissionFragment
                // The follow-up screen gets the tag of the current screen and is pushed on top of
                // it.
                val fragment2 = FollowUpScreen.newInstance(TalnolorUtils.getScreenTag(fragment), null)
                ConfigFlags.getViewNavigator(fragment).pushView(fragment2, 7)
            }
            10 -> {
                val fragment = target as NotificationFragment
                val str = "de.talnolor.notification.NotificationAction.UPDATE_UI"
                // An Intent carrying the UPDATE_UI action string is passed to the object that
                // m92.a returns for the fragment's context.
                m92.a(fragment.requireContext()).c(Intent(str))
            }
            11 -> {
                val listener = target as PushUpdateListener
                val dao = PushNotificationManager.getInstance().dao
                // An update is requested only when the DAO reports at least one subscription;
                // otherwise the branch does nothing.
                if (dao.hasSubscriptions()) {
                    AboDialogHelper(listener.context, listener.lifecycleOwner).requestUpdate(NotificationUpdateListener(listener),
                        false
                    )
                }
            }
            12 -> {
                val screen = target as ConnectionRequestScreen
                val connectionRequester = screen.connectionRequester
                // The profile filter is cleared only when the CONN_OPTIONS_PROFILES setting is
                // true, and that setting defaults to false.
                if (MainConfig.instance.getBoolean("CONN_OPTIONS_PROFILES", false)) {
                    IconUtils.getProfileFilter().setProfile(null)
                }
                // Applying params built from three nulls resets the requester's current request.
                connectionRequester.applyRequestParams(ConnectionRequestParams(null, null, null))
                // The screen leaves through its own back handling only when closeAfterReset is
                // set.
                if (screen.closeAfterReset) {
                    screen.handleBackAction()
                }
            }
            13 -> {
                val layout = target as BufferedSwipeRefreshLayout
                layout.setRefreshing(layout.pendingRefreshing)
            }
            14 -> {
                // Kind 14 rebuilds the whole LocationView from its displayConfig: product line,
                // text, icon, indicator, operator, also-use view, click handling, the three
                // suggestion lists, focus, then layout and accessibility.
                val locationView = target as LocationView
                var locationToDisplay: Location? = null
                // Products appear only when the config asks for them. Otherwise locationToDisplay
                // stays null, which hides both the products view and its label below.
                if (locationView.displayConfig.showLocationProducts()) {
                    locationToDisplay = locationView.displayConfig.getLocation()
                }
                locationView.productsView.setLocation(locationToDisplay)
                val locationProducts = locationView.productsView
                ViewUtils.setVisible(
                    locationProducts,
                    locationProducts != null && locationToDisplay != null
                )
                ViewUtils.setVisible(
                    locationView.productsLabel,
                    locationView.productsView != null && locationToDisplay != null
                )
                locationView.updateLocationText()
                val drawableId = locationView.displayConfig.getDrawableId()
                locationView.setIconResource(drawableId)
                locationView.indicatorVisible = locationView.displayConfig.showIndicator()
                ViewUtils.setVisible(locationView.indicatorView, locationView.indicatorVisible)
                val locationDisplayShowOperator = locationView.displayConfig.showOperator()
                ViewUtils.setVisible(locationView.operatorView, locationDisplayShowOperator)
                val locationDisplayBackground = locationView.displayConfig.getBackgroundResource()
                val operatorView = locationView.operatorView
                // The background is applied only when an operator view exists, even though
                // setVisible was already called with that view.
                if (operatorView != null) {
                    operatorView.setBackgroundResource(locationDisplayBackground)
                }
                val locationDisplayShowAlsoUse = locationView.displayConfig.showAlsoUse()
                ViewUtils.setVisible(locationView.alsoUseView, locationDisplayShowAlsoUse)
                // The location field's action button is routed to the dispatcher for this view,
                // with the value 3.
                locationView.locationField.actionButton.setOnClickListener(ViewClickDispatcher(
                    locationView, 3))
                locationView.setFocusable(locationView.displayConfig.isFocusable())
                locationView.setClickable(locationView.displayConfig.isClickable())
                val adapterHistoriesAndSpecials = locationView.displayConfig.getHistoryAndSpecialsAdapter()
                // historyAdapter is stored even when it is null or empty; it is attached to the
                // list only when it has items.
                locationView.historyAdapter = adapterHistoriesAndSpecials
                // Each of the three lists is shown only when its adapter is non-null and has at
                // least one item, and it then gets an item click listener; an empty or missing
                // adapter hides the list.
                if (adapterHistoriesAndSpecials != null && adapterHistoriesAndSpecials.getItemCount() != 0) {
                    locationView.historyList.setAdapter(locationView.historyAdapter)
                    locationView.historyList.setOnItemClickListener(ListItemClickListener(
                        locationView.context))
                    ViewUtils.setVisible(locationView.historyList, true)
                } else {
                    ViewUtils.setVisible(locationView.historyList, false)
                }
                val adapterNearby = locationView.displayConfig.getNearbyAdapter()
                if (adapterNearby != null && adapterNearby.getItemCount() != 0) {
                    locationView.nearbyList.setAdapter(adapterNearby)
                    locationView.nearbyList.setOnItemClickListener(ListItemClickListener(locationView.context))
                    ViewUtils.setVisible(locationView.nearbyList, true)
                } else {
                    ViewUtils.setVisible(locationView.nearbyList, false)
                }
                val adapterIntermediateStops = locationView.displayConfig.getIntermediateStopsAdapter()
                if (adapterIntermediateStops != null && adapterIntermediateStops.getItemCount() != 0) {
                    locationView.intermediateStopsList.setAdapter(adapterIntermediateStops)
                    locationView.intermediateStopsList.setOnItemClickListener(ListItemClickListener(locationView.context))
                    ViewUtils.setVisible(locationView.intermediateStopsList, true)
                } else {
                    ViewUtils.setVisible(locationView.intermediateStopsList, false)
                }
                // The text field can take focus only when the display config is an
                // InputLocationDisplay.
                locationView.locationField.setFocusable(locationView.displayConfig is InputLocationDisplay)
                // Layout is requested after all the visibility changes. The content description is
                // refreshed last, so it reflects the updated text.
                locationView.requestLayout()
                locationView.updateContentDescription()
            }
            15 -> {
                val productLineView = target as ProductLineView
                // The pendingMapSetup flag is set in place of doing the setup, so the map work
                // runs later.
                if (!AccessibilityUtils2.impl.isAttachedToWindow(productLineView)) {
                    // not attached yet, the map is set up later
                    productLineView.pendingMapSetup.set(true)
                } else {
                    val fragmentManager = productLineView.getHostActivity().supportFragmentManager
                    val transaction = fragmentManager.beginTransaction()
                    // The map screen replaces whatever fragment is in the map container.
                    // executePendingTransactions applies the transaction at once, so mapScreen is
                    // in place before MapViewModel.forScreen and the observers below use it.
                    transaction.setReorderingAllowed(true)
                    transaction.replace(productLineView.mapContainerId, productLineView.mapScreen)
                    transaction.commit()
                    fragmentManager.executePendingTransactions()
                    val mapViewModel = MapViewModel.forScreen(
                        productLineView.getHostActivity(), productLineView.mapScreen)
                    // The bounding box is hidden, and the map content is removed before it is
                    // added again, so the same content is not on the map twice.
                    ConfigFlags.updateValue(mapViewModel.boundingBoxVisible, false)
                    mapViewModel.removeFromMap(productLineView.mapContent)
                    val deferred = mapViewModel.addToMapAsyncDefault(productLineView.mapContent)
                    // Walk sections await the add with ConnectionMapCallback(1, ...); every other
                    // section type uses MapContentCallback. In both cases mapScreen is passed with
                    // the deferred.
                    if (productLineView.conSection is ConSectionWalk) {
                        awaitDeferred(deferred, ConnectionMapCallback(1, productLineView, mapViewModel), productLineView.mapScreen)
                    } else {
                        awaitDeferred(deferred, MapContentCallback(mapViewModel), productLineView.mapScreen)
                    }
                    // Loading is set to true and the preview description becomes the title while
                    // the deferred add is still running.
                    ConfigFlags.updateValue(mapViewModel.isLoadingLiveData, true)
                    ConfigFlags.updateValue(mapViewModel.titleLiveData, productLineView.previewMapContentDescription)
                    // The reload observer is registered for the next event only, with mapScreen as
                    // its lifecycle owner.
                    mapViewModel.reloadEventLive.observeNextEvent(productLineView.mapScreen, productLineView.reloadEventObserver)
                }
            }
            else -> {
                // This branch handles every kind outside 0 to 15.
                val sessionViewModel = target as SessionViewModel
                // every third call asks for the log screen password unless the stored one is valid
                if (--sessionViewModel.tapCountdown == 0) {
                    if (!sessionViewModel.checkPassword(PreferenceHelper.getDefaultPreferences(sessionViewModel.context).getString("log_screen_pass", null))) {
                        val password = EditText(sessionViewModel.context)
                        // Input type 2 is InputType.TYPE_CLASS_NUMBER, so the prompt offers a
                        // numeric keyboard.
                        password.inputType = 2
                        AlertDialog.Builder(sessionViewModel.context).setTitle(
                            R.string.haf_log_pass_prompt).setView(password).setPositiveButton(R.string.haf_ok, DialogClickListener(5, sessionViewModel, password)).show()
                    }
                    // The countdown is reset to 3 after each trigger, whether or not the stored
                    // password passed the check.
                    sessionViewModel.tapCountdown = 3
                }
            }
        }
    }
}
