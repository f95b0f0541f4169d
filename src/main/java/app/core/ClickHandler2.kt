/*
 * Routes a click to one of twenty private handlers, picked by the integer kind fixed at
 * construction. Each handler casts target and payload to the types it needs, so a mismatched pair
 * fails with ClassCastException only when the click happens. The handlers forward the click to
 * adapters, screens, view models, listeners or a suspended continuation, and several send a
 * tracking event first. Kinds 0 through 18 each have their own handler, and every other value goes
 * to clickButton.
 */
package app.core

import android.os.Bundle
import android.view.View

import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.cloud.model.DimpCountry
import de.talnolor.data.Location
import de.talnolor.dimp.views.DimpMobileNumberInputView
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.maps.floorchooser.FloorListAdapter
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.maps.view.DimpLiveMapButton
import de.talnolor.spf.R
import de.talnolor.tariff.SimpleTariffEntryView
import de.talnolor.tariff.TariffEntryView
import de.talnolor.tooltip.Tooltip
import de.talnolor.tooltip.TooltipManager
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils

import java.util.Locale

import kotlin.coroutines.Continuation

/**
 * Click listener that runs one of several handlers, chosen by [kind], on [target] and [payload].
 */
class ClickHandler2(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : View.OnClickListener {

    /**
     * The clicked view is not used; every input comes from the constructor fields.
     */
    override fun onClick(view: View) {
        // Any kind outside 0..18, negatives included, falls through to clickButton.
        when (kind) {
            0 -> selectCountry()
            1 -> showCountryCodeDialog()
            2 -> handleLocationAction()
            3 -> selectFloor()
            4 -> closeFlyout()
            5 -> openLocation()
            6 -> toggleLiveMap()
            7 -> selectAvatar()
            8 -> runAction()
            9 -> selectSimpleTariff()
            10 -> selectTariff()
            11 -> recordTooltip()
            12 -> insertAsVia()
            13 -> commitPushRepeat()
            14 -> searchLater()
            15 -> openTariffContent()
            16 -> pickLocation()
            17 -> selectPosition()
            18 -> failMissingReceiver()
            else -> clickButton()
        }
    }

    private fun selectCountry() {
        val adapter = target as CountryAdapter
        val country = payload as DimpCountry

        // With no listener set on the adapter, the click does nothing.
        adapter.listener?.onCountrySelected(country)
    }

    private fun showCountryCodeDialog() {
        val view = target as DimpMobileNumberInputView
        @Suppress("UNCHECKED_CAST")
        val countries = payload as List<DimpCountry>

        // The input view's context must be a ComponentContext to reach its fragment manager; any
        // other context throws ClassCastException.
        val fm = (view.context as ComponentContext).getSupportFragmentManager()

        val codeSheet = CountryCodeSheet(countries, true)
        // The sheet's listener is a CallbackHandler built with kind 4, the input view and the
        // sheet itself. It is attached before show so that it is in place before the sheet is
        // displayed.
        val listener = CallbackHandler(4, view, codeSheet)
        codeSheet.listener = listener
        codeSheet.show(fm, "CountryCodeSelectionDialog")
    }

    private fun handleLocationAction() {
        val holder = target as LocationResultAdapter.ResultHolder
        val item = payload as LocationItem

        // Without an adapter callback nothing happens at all, including tracking.
        val cb = holder.adapter.callback
        if (cb != null) {
            val action = item.action
            val searchCallback = cb as LocationSearchScreen.ResultCallback
            // The search is stopped and the keyboard hidden for every action type, even ordinals
            // with no branch below, such as 3, which do nothing more.
            searchCallback.screen.searchController.stop()
            AppUtils.hideKeyboard(searchCallback.screen.requireContext(), searchCallback.screen.searchField)
            // Dispatches on the ordinal of the action type. For example, ordinal 2 requests
            // position mode 4 without sending a tracking event, while ordinal 1 tracks first and
            // then requests 2.
            when (action.type.ordinal) {
                0 -> {
                    Webbug.trackEvent("locationsearch-currentposition-selected")
                    val screen = searchCallback.screen
                    val name = searchCallback.screen.requireContext().getString(R.string.haf_current_position)
                    // The delivered Location carries the localized current-position label together
                    // with 98.
                    screen.deliverLocation(Location(name, 98))
                }
                1 -> {
                    Webbug.trackEvent("locationsearch-stationsnearby-pressed")
                    searchCallback.onPositionRequested(2)
                }
                2 -> searchCallback.onPositionRequested(4)
                4 -> {
                    Webbug.trackEvent("locationsearch-frommap-pressed")
                    val screen = searchCallback.screen
                    val mapScreen = MapScreenFactory.create("picker", false)
                    mapScreen.setTitle(screen.getString(R.string.haf_location_search_map))
                    val navigator = Navigation.getViewNavigator(screen)
                    val model = MapViewModel.forScreen(screen.requireActivity(), mapScreen)
                    // The picker callback gets the navigator and the model. It is assigned before
                    // the map screen is pushed.
                    model.pickerCallback = MapPickerCallback(navigator, model)
                    navigator.push(mapScreen, 7)
                }
                5 -> {
                    val screen = searchCallback.screen
                    val cameraScreen = LocationCameraInputScreen()
                    val arguments = Bundle()
                    // The camera screen reads this key to learn which result target it should
                    // report the captured location to.
                    arguments.putString(
                        "LocationCameraInputScreen.LocationResultTarget",
                        "LocationSearchScreen.locationCameraInput"
                    )
                    cameraScreen.arguments = arguments
                    Navigation.getViewNavigator(screen).push(cameraScreen, 7)
                }
            }
        }
    }

    private fun selectFloor() {
        // A null listener makes the click a no-op. A null floor is still passed on unchanged to
        // the view model and the listeners.
        val clickListener = target as FloorListAdapter.OnFloorClickListener?
        val floor = payload as Floor?

        if (clickListener != null) {
            // The listener must be a FloorClickHandler whose owner is a FloorChooserView; anything
            // else throws ClassCastException.
            val floorChooser = (clickListener as FloorClickHandler).owner as FloorChooserView
            val popup = floorChooser.popup
            if (popup != null) {
                popup.dismiss()
                // The popup reference is cleared after dismissing, so later code sees no open
                // popup.
                floorChooser.popup = null
            }
            val viewModel = floorChooser.viewModel
            if (viewModel != null) {
                viewModel.selectedFloor.postValue(floor)
            }
            // Listeners are notified in this call with the same floor, whether or not a view model
            // exists.
            for (listener in floorChooser.listeners) {
                listener.onFloorSelected(floor)
            }
        }
    }

    private fun closeFlyout() {
        val provider = target as FlyoutProvider
        val flyout = payload as Flyout

        val type = provider.getTrackingFlyoutType()
        // The type is lowercased independently of the device locale with underscores turned into
        // hyphens, so "BUS_STOP" becomes "bus-stop".
        val formattedType = type.lowercase(Locale.ROOT).replace('_', '-')
        // The close event is tracked before the flyout is hidden.
        Webbug.trackEvent("mapflyout-close-pressed", Webbug.Param("type", formattedType))

        flyout.hide(false)
    }

    private fun openLocation() {
        val holder = target as LocationListAdapter.ViewHolder
        @Suppress("UNCHECKED_CAST")
        val onClick = payload as (Location) -> Unit

        // The click is ignored when the bound model or its location is null.
        val model = holder.binding.model
        if (model != null) {
            val location = model.location
            if (location != null) {
                onClick(location)
            }
        }
    }

    private fun toggleLiveMap() {
        val mapView = target as DimpLiveMapButton
        val viewModel = payload as MapViewModel

        // Without a current LiveMapSettings value, neither the map state nor the icon changes.
        val value = viewModel.mapLayerStateLive.value as LiveMapSettings?

        if (value != null) {
            // The new state is the opposite of liveEnabled. For example, if liveEnabled is true,
            // the bounding box is hidden and the inactive icon is shown; the icon is set here
            // directly.
            val newValue = !value.liveEnabled
            viewModel.setBoundingBoxShown(newValue)
            if (newValue) {
                mapView.setImageResource(de.talnolor.android.map.R.drawable.haf_ic_livemap_active)
            } else {
                mapView.setImageResource(de.talnolor.android.map.R.drawable.haf_ic_livemap_inactive)
            }
        }
    }

    private fun selectAvatar() {
        val fragment = target as AvatarFragment
        val adapter = payload as AvatarAdapter

        // The back stack is popped before the result is published.
        Navigation.getViewNavigator(fragment).popBackStack()
        // With no arguments or no REQUEST_KEY argument, the result is published under an empty
        // key.
        val resultKey = fragment.arguments?.getString("REQUEST_KEY") ?: ""
        // The adapter's selectedPosition is read at click time and stored under
        // RESULT_SELECTED_POSITION.
        FragmentResultManager.setResult(
            bundleOf("RESULT_SELECTED_POSITION" to adapter.selectedPosition),
            resultKey
        )
    }

    private fun runAction() {
        val mutableHolder = target as ActionCallbackHolder
        val item = payload as ActionItem

        // A null callback makes the click a no-op.
        mutableHolder.callback?.onAction(item)
    }

    private fun selectSimpleTariff() {
        val tariffView = target as SimpleTariffEntryView
        val listener = payload as TariffEntryView.Listener

        // The view must have a definition; a null definition throws NullPointerException.
        // selectTariff below skips the call in that case instead.
        listener.onTariffSelected(tariffView.definition!!.target, "tariff-selected")
    }

    private fun selectTariff() {
        val tariffEntryView = target as TariffEntryView
        val listener = payload as TariffEntryView.Listener

        val def = tariffEntryView.definition
        if (def != null) {
            listener.onTariffSelected(def.target, "tariff-selected")
        }
    }

    private fun recordTooltip() {
        val tooltipManager = target as TooltipManager
        val tooltip = payload as Tooltip

        tooltipManager.recordTooltipShown(tooltip)
    }

    private fun insertAsVia() {
        val dialogContent = target as DialogHolder
        @Suppress("UNCHECKED_CAST")
        val continuation = payload as Continuation<DialogResult>

        // The dialog is dismissed first, if one is held, and then the waiting coroutine resumes
        // with INSERT_AS_VIA.
        val dialog = dialogContent.dialog
        if (dialog != null) {
            dialog.dismiss()
        }
        continuation.resumeWith(Result.success(DialogResult.INSERT_AS_VIA))
    }

    private fun commitPushRepeat() {
        val viewModel = target as PushViewModel
        val screen = payload as PushRepeatFragment

        // Changes are committed before leaving the screen.
        viewModel.commit()
        Navigation.getViewNavigator(screen).popBackStack()
    }

    private fun searchLater() {
        val holder = target as ConnectionOverviewAdapter.ScrollButtonsViewHolder
        val details = payload as ConnectionDetailsHelper

        // Only a GroupItem that has a groupId and a matching partial search gets refreshed. The
        // tracking event is sent in every case.
        val currentItem = holder.currentItem()
        (currentItem as? ConnectionOverviewAdapter.GroupItem)?.let { item ->
            val groupId = item.groupId
            if (groupId != null) {
                val partialSearch = details.requestState.partialSearches[groupId]
                if (partialSearch != null) {
                    partialSearch.refresh()
                }
            }
        }
        Webbug.trackEvent("tripplanner-overview-later-pressed")
    }

    private fun openTariffContent() {
        val screen = target as ConnectionDetailsScreen
        val content = payload as TariffContent

        screen.openTariffContent(content)
    }

    private fun pickLocation() {
        val locPickAdapter = target as LocationPickerScreen.LocationPickerAdapter
        val entry = payload as LocationPickerScreen.LocationPickerAdapter.PickerEntry

        val onItemClick = locPickAdapter.onItemClick
        // The item is looked up by the holder's absolute adapter position at click time, so it
        // follows rows that moved after binding.
        val item = locPickAdapter.getItem(entry.absoluteAdapterPosition) as PickerItem
        onItemClick(item)
    }

    private fun selectPosition() {
        val adapter = target as FavoriteDialogScreen.Adapter
        val holder = payload as FavoriteDialogScreen.Adapter.ItemViewHolder

        val posCallback = adapter.onPositionSelected
        // Whatever the holder's d() returns is handed to the callback, if one is set.
        posCallback?.invoke(holder.d())
    }

    private fun failMissingReceiver() {
        // The receiver of this handler is always null, so the click always fails
        val location = payload as Location
        throw NullPointerException()
    }

    private fun clickButton() {
        val adapter = target as ButtonAdapter
        val buttonModel = payload as ButtonModel

        // A null onButtonClick makes the click a no-op.
        adapter.onButtonClick?.invoke(buttonModel)
    }
}
