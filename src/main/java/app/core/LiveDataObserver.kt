/*
 * Forwards each changed value to a UI target whose handling is picked by an integer kind that is
 * fixed at construction. onChanged casts both the target and the value to the types its branch
 * expects and then calls into the target. Kinds 0 to 22 each have their own branch, and any other
 * kind treats the target as a dismissible screen and navigates back. If the kind does not match
 * the target, the first cast throws a ClassCastException. Kinds 3, 4, 6, 8, 9 and 14 and the
 * fallback ignore the value and only refresh or act on the target.
 */
package app.core

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.menu.NavigationAction
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.data.Journey
import de.talnolor.dimp.registration.DimpValidationTipsView
import de.talnolor.home.view.HomeModuleMapView
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.launch
import java.util.Collections

/**
 * Forwards observed value changes to one of several targets, selected by [kind].
 */
class LiveDataObserver(val target: Any, val kind: Int) : ChangeObserver<Any?> {

    /**
     * The value arrives untyped. Kinds 17 and 20 cast it to a non-null Boolean, so they require a
     * non-null value. The other branches either accept null or do not read the value.
     */
    override fun onChanged(o: Any?) {
        // Covers the casts to HashMap<String, Boolean>, List<String?> and List<Nothing>, whose
        // element types are not checked at runtime.
        @Suppress("UNCHECKED_CAST")
        when (kind) {
            0 -> (target as DimpValidationTipsView).setPasswordStateIndicator(o as HashMap<String, Boolean>?)
            1 -> {
                val screen = target as CountryCodeScreen
                val codes = o as List<String?>
                screen.countryCodeSelector.setCountryCodes(codes)
                // One listener, built from the current codes list, is set on both the field and
                // the end icon, so each new list replaces both click handlers.
                val listener = ClickAction(0, screen, codes)
                screen.countryCodeField.setOnClickListener(listener)
                screen.countryCodeLayout.setEndIconOnClickListener(listener)
            }
            2 -> {
                val screen = target as StatusScreen
                // A null value hides the indicator the same way false does.
                val visible = o as Boolean?
                screen.binding.indicator.visibility = if (visible == true) View.VISIBLE else View.GONE
            }
            3 -> (target as ImagePresenter).updateImage()
            4 -> {
                // The map view is refreshed first. Then a map screen is opened, either the view's
                // own screen or one found through a navigation action.
                val mapView = target as HomeModuleMapView
                mapView.updateMap()
                if (mapView.hasOwnMapScreen) {
                    // The view's own screen opens zoomed on the view's location when it is known,
                    // and locateUser is false in either case.
                    val params = MapScreenParams()
                    val location = mapView.location
                    if (location != null) {
                        params.zoomTarget = HomeModuleMapView.toZoomTarget(location)
                    }
                    params.locateUser = false
                    MapScreenLauncher.Builder(params).show(mapView.navigation)
                } else {
                    // Prefer the mobility map, fall back to the live map
                    var configKey: String? = null
                    // "mobilitymap" wins over "livemap". If neither action exists, configKey stays
                    // null and nothing is shown.
                    var action: NavigationAction? = NavigationActionProvider.getAction("mobilitymap")
                    if (action != null) {
                        configKey = "mobilitymap"
                    } else {
                        action = NavigationActionProvider.getAction("livemap")
                        if (action != null) {
                            configKey = "livemap"
                        }
                    }
                    if (configKey != null) {
                        val screen = MapScreen.forConfig(configKey)
                        val model = MapViewModel.forScreen(mapView.activity, screen)
                        // The shared view model is reset and zoomed before the screen is shown, so
                        // the screen opens on that viewport. The stored location is used when
                        // present, and the current location otherwise.
                        model.resetView()
                        val location = mapView.location
                        if (location != null) {
                            model.zoomTo(HomeModuleMapView.toZoomTarget(location))
                        } else {
                            model.zoomToCurrentLocation()
                        }
                        // The action found above must be a MenuNavigationAction, or this cast
                        // throws.
                        mapView.navigation.showScreen(screen, action as MenuNavigationAction, 12)
                    }
                }
            }
            5 -> {
                val screen = target as RequestOptionsScreen<*>
                // A null value counts as inactive.
                val active = (o as Boolean?) == true
                screen.extendedOptionsButton.isActivated = active
                screen.extendedOptionsButton.contentDescription = if (active)
                    screen.getString(R.string.haf_descr_options_extended_search_options_checked)
                else
                    screen.getString(R.string.haf_descr_options_extended_search_options)
                // Swipe is enabled only when the button is active and the
                // REQUEST_OPTION_SWIPE_TO_DELETE setting is true, which defaults to false. If
                // there is no description view, this call is skipped.
                screen.optionDescriptionView?.setSwipeEnabled(
                    active && AppConfig.instance.getBoolean("REQUEST_OPTION_SWIPE_TO_DELETE", false)
                )
            }
            6 -> (target as MessageListPresenter).update()
            7 -> {
                val screen = target as ToastingScreen
                UiUtils.showToast(screen.context, o as String?)
            }
            8 -> (target as MenuPresenter).update()
            9 -> {
                val view = target as FloorChooserView
                val adapter = view.floorAdapter
                // The floors are read from the view's model, not from the observed value.
                adapter.floors = view.viewModel.floors.value
                adapter.update()
            }
            10 -> {
                val screen = target as AvailabilityScreen
                val availability = o as Availability?
                val button = screen.actionButton
                // Nothing happens unless the button, the info view and the free indicator all
                // exist.
                if (button != null && screen.infoView != null) {
                    val indicator = screen.freeIndicator
                    if (indicator != null) {
                        // FREE only shows the indicator. Any other value, null included, restores
                        // the default icon and hides both the indicator and the info view.
                        if (availability == Availability.FREE) {
                            indicator.visibility = View.VISIBLE
                        } else {
                            button.icon = screen.defaultIcon
                            indicator.visibility = View.GONE
                            screen.infoView?.visibility = View.GONE
                        }
                    }
                }
            }
            11 -> {
                val controller = target as IndoorMapController
                val floor = o as Floor?
                val selection = controller.map.selectedLayer().value
                // A null floor never finds a cached layer.
                val layer = if (floor == null) null else controller.floorLayers[floor.id]
                // For a cached layer, the layer of the current selection is swapped for it.
                // Without a cached layer, a load is started, but only if a layer is selected.
                if (layer != null) {
                    controller.map.removeLayer(selection?.entry?.layer)
                    controller.map.addLayer(layer)
                } else if (selection != null) {
                    // Replace a pending load of another floor
                    val previous = controller.loadListener
                    // The earlier listener is detached and its load cancelled before the new
                    // listener is registered, so only one floor load is tracked at a time.
                    if (previous != null) {
                        controller.loader.removeListener(previous)
                        controller.loader.cancel()
                    }
                    val listener = controller.FloorLoadListener(floor?.id)
                    controller.loadListener = listener
                    controller.loader.addListener(listener)
                    // The selected entry's layer must be a MapLayer. The floor may be null here.
                    controller.loader.load(selection.entry.layer as MapLayer, floor)
                }
                // Runs whether the layer was swapped, a load was started, or neither happened.
                controller.onFloorChanged(floor)
            }
            12 -> (target as SelectionListScreen).adapter.setItems(o as List<Nothing>)
            13 -> {
                val presenter = target as ContentPresenter
                // Null events are ignored.
                val event = o as ContentEvent?
                if (event != null) {
                    presenter.show(event.content)
                }
            }
            14 -> (target as StylePresenter).update()
            15 -> {
                val screen = target as TitleScreen
                val title = o as CharSequence?
                if (!TextUtils.isEmpty(title)) {
                    screen.contentView.post(PostedAction(0, screen, title))
                }
            }
            // The adapter gets a read-only view of the list, not a copy, so later changes to the
            // source list still show through it.
            16 -> (target as VariantListAdapter).submitList(Collections.unmodifiableList(o as List<Nothing>))
            17 -> (target as ConnectionDetailsScreen).setBottomBarVisibility(o as Boolean)
            18 -> {
                val screen = target as FailureToastScreen
                val error = o as ServiceError?
                if (error != null) {
                    UiUtils.showToast(
                        screen.requireContext(),
                        ErrorMessageFormatter.formatErrorForOutput(screen.requireContext(), error)
                    )
                }
            }
            19 -> {
                val screen = target as StateScreen
                val state = o as StateViewModel.State?
                if (state != null) {
                    // Runs in the screen's lifecycle scope, so it is cancelled when that lifecycle
                    // is destroyed.
                    screen.lifecycleScope.launch { screen.showState(state) }
                }
            }
            20 -> {
                val screen = target as ConnectionRequestScreen
                // The flag is handed to the UI thread instead of being applied on the observer's
                // thread.
                AppUtils.runOnUiThread(UiAction(2, screen, o as Boolean))
            }
            21 -> {
                val screen = target as JourneyDetailsScreen
                // The journey is set first. Then all three message adapters are rebuilt from their
                // placements, and only after that do updateHeader and updateViews run.
                screen.journey = o as Journey?
                val messageConfig = MessageConfig.getInstance(screen.requireContext())
                screen.headerAdapter = MessageAdapter(screen.requireContext(), messageConfig.getPlacement("JourneyDetailsHeader"), screen.messageContext())
                screen.footerAdapter = MessageAdapter(screen.requireContext(), messageConfig.getPlacement("JourneyDetailsFooter"), screen.messageContext())
                screen.headerInfoAdapter = MessageAdapter(screen.requireContext(), messageConfig.getPlacement("JourneyDetailsHeaderInfo"), screen.messageContext())
                screen.updateHeader()
                // The header info adapter is passed on only if a direction view exists.
                screen.directionView?.setMessageAdapter(screen.headerInfoAdapter)
                screen.updateViews()
            }
            22 -> JourneyScreen.showJourney(target as JourneyScreen, o as Journey?)
            else -> screenNavigation(target as DismissibleScreen).goBack()
        }
    }

}
