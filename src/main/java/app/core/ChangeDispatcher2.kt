/*
 * Routes a changed value from an observed source to one of many different receivers, chosen by the
 * integer kind fixed at construction. Each branch casts the owner to the type that kind expects
 * and casts the value to its payload type. It then writes the payload into that receiver's state,
 * views or adapters. Some branches ignore the value and only trigger a refresh. An owner paired
 * with the wrong kind fails at the cast with a ClassCastException, so the two constructor
 * arguments must always be chosen together.
 */
package app.core

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import de.talnolor.app.MainConfig
import de.talnolor.app.menu.MainNavigationHandler
import de.talnolor.app.menu.adapter.DrawerEntryHolder
import de.talnolor.app.menu.entries.IconizedMenuEntry
import de.talnolor.app.menu.entries.NavigationMenuEntry
import de.talnolor.app.menu.entries.TextualMenuEntry
import de.talnolor.data.MatchingJourney
import de.talnolor.home.view.DimpHomeModuleFavoritesView
import de.talnolor.home.view.DimpHomeModuleWelcomeView
import de.talnolor.home.view.HomeModuleActiveConnectionView
import de.talnolor.home.view.HomeModuleConnectionRequestView
import de.talnolor.home.view.HomeModuleCustomerLinkView
import de.talnolor.home.view.HomeModuleEosTicketsView
import de.talnolor.home.view.HomeModuleFavoriteConnectionsView
import de.talnolor.home.view.HomeModuleMapView
import de.talnolor.home.view.HomeModuleNearbyDeparturesView
import de.talnolor.home.view.HomeModuleNearbyPoiView
import de.talnolor.home.view.HomeModuleOneFieldSearchView
import de.talnolor.home.view.HomeModulePlannedConnectionsView
import de.talnolor.home.view.HomeModuleRssTabsView
import de.talnolor.home.view.HomeModuleShortcutsView
import de.talnolor.home.view.HomeModuleSimpleSearchView
import de.talnolor.home.view.HomeModuleTakeMeView
import de.talnolor.home.view.HomeModuleTicketLinkListView
import de.talnolor.home.view.HomeModuleView
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.floorchooser.FloorChooserBottomSheetContent
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.spf.R
import de.talnolor.ui.bottomnavigation.BottomNavigationBar
import de.talnolor.ui.history.listener.HistoryClickListener
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.material.SnackbarUtils

import java.util.Collections

/**
 * Holds no state beyond the owner reference and the branch selector, so one instance can be
 * registered per owner and kind pair and reused for every change the source emits.
 */
class ChangeDispatcher2(
    val owner: Any,
    val kind: Int
    ) : ChangeObserver {

    /**
     * The suppression covers the list casts in kinds 7, 8, 9, 18 and 27. Their element types are
     * erased at runtime and cannot be checked here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // Kinds 0 through 28 have explicit branches. Any other kind, including negative ones,
        // falls into the final else and treats the owner as an OptionDescriptionView.
        when (kind) {
            0 -> {
                val f = owner as CameraDevice2.Relay
                // The value is forwarded unchanged, with no cast, so the relay receives whatever
                // type the source emitted.
                f.setValue(value)
            }
            1 -> {
                val f = owner as ValueTarget
                f.onValue(value)
            }
            2 -> {
                // The emitted value is ignored. Each live observer reads the current entries from
                // the holder instead, and references whose target has been collected are removed
                // from the observer list.
                val f = owner as DrawerEntryHolder
                for (entryWeakRef in f.observers) {
                    val entry = entryWeakRef.get()
                    if (entry != null) {
                        // getEntries is called again for every observer, so each one receives the
                        // list as it stands at that moment.
                        entry.onEntryListChanged(f.getEntries())
                    } else {
                        f.observers.remove(entryWeakRef)
                    }
                }
            }
            3 -> {
                val f = owner as DimpRegistrationFragment
                // The cast binds before the comparison, so null and false both give false. Only a
                // non-null true sets the flag.
                f.pendingSubmitChange = value as Boolean? == true
            }
            4 -> {
                val f = owner as SelectionFragment
                // The value is cast to a nullable String before it is written into the selection
                // input.
                f.binding.selectionInput.setText(value as String?, false)
            }
            5 -> {
                val f = owner as EmergencyContactEditor
                // The value is not used. The editor recomputes its state from its own fields.
                f.updateContactState()
            }
            6 -> {
                val f = owner as EmergencyContactEditor.PhoneNumberItem
                val phoneNumber = value as String?
                val oldEmergencyContact = f.outer.emergencyContact
                // Both flags are set before updateView, so the view reads the check result and the
                // changed state for this number.
                f.phoneNumberCheck = EmergencyContactEditor.checkPhoneNumber(phoneNumber)
                // With no stored contact the left side is null, so the flag is true for any
                // non-null number. For example, stored "123" and typed "123" gives false, while
                // stored "123" and typed "124" gives true.
                f.phoneNumberChanged = oldEmergencyContact?.phoneNumber != phoneNumber

                f.updateView()
            }
            7 -> {
                val f = owner as ItemListScreen
                val adapter = f.adapter
                // The adapter's items are replaced wholesale and it is told that everything
                // changed, so no per-item diff is computed.
                adapter.items = value as List<Nothing>
                adapter.notifyDataSetChanged()
            }
            8 -> {
                val f = owner as HomeFragment
                val newEntries = value as List<HomeModule>

                // the planner title is shown as soon as a connection request module is configured
                val newTitleId = if (newEntries.any { it.type == 6 }) {
                    R.string.haf_nav_title_planner
                } else {
                    R.string.haf_nav_title_home
                }
                // The title is updated on every emission, even when the module list is equal and
                // the views are kept.
                f.setTitle(f.getString(newTitleId))

                val manager = f.moduleManager
                // New views are collected in a separate list, so the manager keeps its old views
                // until the whole replacement set is built.
                val moduleViews = ArrayList<HomeModuleView>()
                // module views are only rebuilt when the module list has changed
                if (newEntries != manager.modules) {
                    for (module in newEntries) {
                        // The branch index comes from EnumOrdinals applied to the module type, not
                        // from the raw type. A type that maps outside 0 to 20 hits the empty else,
                        // so moduleViews can be shorter than newEntries.
                        when (EnumOrdinals.ordinal(module.type)) {
                            0 -> {
                                val view = HomeModuleTakeMeView(manager.activity)
                                val activity = manager.activity
                                val navigation = manager.navigation
                                val fragment = manager.fragment
                                view.navigation = navigation
                                view.fragment = fragment
                                // The history listener is wired only when the view has a history
                                // view. The click listener is wrapped in a SelectionDispatcher of
                                // kind 6 and tagged with "homemodule".
                                if (view.historyView != null) {
                                    val listener = HistoryClickListener(view.context, navigation, view.fragment, 2)
                                    view.historyView.setListener(
                                        SelectionDispatcher(6, view, listener),
                                        HistoryActionListener(activity),
                                        "homemodule"
                                    )
                                }
                                // Captions are resolved against the activity at build time, so a
                                // caption is not re-resolved until the views are rebuilt.
                                view.setCaption(module.caption.get(manager.activity))
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            1 -> {
                                // Like the other specialised modules, the map module receives the
                                // activity and navigation before its caption is set.
                                val view = HomeModuleMapView(manager.activity)
                                val activity = manager.activity
                                val navigation = manager.navigation
                                view.activity = activity
                                view.navigation = navigation
                                view.setCaption(module.caption.get(activity))
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            2 -> {
                                // Customer link, connection request, active connection and EOS
                                // ticket modules need no extra wiring, only a caption and a
                                // tracking name.
                                val view: HomeModuleView = HomeModuleCustomerLinkView(manager.activity)
                                view.setCaption(module.caption.get(manager.activity))
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            3 -> {
                                // The nearby departures module is given only the fragment.
                                val view = HomeModuleNearbyDeparturesView(manager.activity)
                                view.fragment = manager.fragment
                                view.setCaption(module.caption.get(manager.activity))
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            4 -> {
                                // The favorite connections module is given both the fragment and
                                // the navigation.
                                val view = HomeModuleFavoriteConnectionsView(manager.activity)
                                val navigation = manager.navigation
                                view.fragment = manager.fragment
                                view.navigation = navigation
                                view.setCaption(module.caption.get(manager.activity))
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            5 -> {
                                val view: HomeModuleView = HomeModuleConnectionRequestView(manager.activity)
                                view.setCaption(module.caption.get(manager.activity))
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            6 -> {
                                val view = HomeModulePlannedConnectionsView(manager.activity)
                                val activity = manager.activity
                                val navigation = manager.navigation
                                view.activity = activity
                                view.navigation = navigation
                                // The observer is created by the view, stored on it and only then
                                // registered, so the view keeps a reference to the observer it
                                // registered.
                                val observer = view.ConnectionsObserver()
                                view.connectionsObserver = observer
                                view.register(observer)
                                view.setCaption(module.caption.get(manager.activity))
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            7 -> {
                                val view = HomeModuleOneFieldSearchView(manager.activity)
                                // The search listener is taken from the manager, so every
                                // one-field search module built here shares the same listener.
                                view.searchListener = manager.searchListener
                                view.setCaption(module.caption.get(manager.activity))
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            8 -> {
                                // The simple search module receives navigation and fragment, as
                                // the take-me module does, but no history wiring.
                                val view = HomeModuleSimpleSearchView(manager.activity)
                                val navigation = manager.navigation
                                val fragment = manager.fragment
                                view.navigation = navigation
                                view.fragment = fragment
                                view.setCaption(module.caption.get(manager.activity))
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            9 -> {
                                // The ticket link list module needs only the activity.
                                val view = HomeModuleTicketLinkListView(manager.activity)
                                val activity = manager.activity
                                view.activity = activity
                                view.setCaption(module.caption.get(activity))
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            10 -> {
                                val view: HomeModuleView = HomeModuleActiveConnectionView(manager.activity)
                                view.setCaption(module.caption.get(manager.activity))
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            11 -> {
                                // The shortcuts module gets a fresh MainNavigationHandler for the
                                // activity and is given no caption.
                                val view = HomeModuleShortcutsView(manager.activity)
                                val activity = manager.activity
                                view.navigationHandler = MainNavigationHandler(activity)
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            12 -> {
                                val view = HomeModuleRssTabsView(manager.activity)
                                view.fragment = manager.fragment
                                // The tab adapter is assigned before setupTabHost, so the tab host
                                // is set up with an adapter already in place.
                                view.tabAdapter = view.createTabAdapter()
                                view.setupTabHost()
                                view.setCaption(module.caption.get(manager.activity))
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            13 -> {
                                // Kinds 13 to 16 delegate construction to manager.createModuleView
                                // with 0 to 3. Only the tracking name is set here and no caption.
                                val view = manager.createModuleView(0)
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            14 -> {
                                val view = manager.createModuleView(1)
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            15 -> {
                                val view = manager.createModuleView(2)
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            16 -> {
                                val view = manager.createModuleView(3)
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            17 -> {
                                // Unlike the other branches, the caption and tracking name are set
                                // before the activity, navigation and update listener are
                                // assigned.
                                val view = HomeModuleNearbyPoiView(manager.activity)
                                view.setCaption(module.caption.get(manager.activity))
                                view.setModuleTrackingName(module.trackingName)
                                val activity = manager.activity
                                val navigation = manager.navigation
                                view.activity = activity
                                view.navigation = navigation
                                // The update listener is an inner instance created by the view
                                // itself.
                                view.updateListener = view.UpdateListener()
                                moduleViews.add(view)
                            }
                            18 -> {
                                val view: HomeModuleView = HomeModuleEosTicketsView(manager.activity)
                                view.setCaption(module.caption.get(manager.activity))
                                view.setModuleTrackingName(module.trackingName)
                                moduleViews.add(view)
                            }
                            19 -> {
                                // The welcome and favorites modules receive navigation handlers
                                // but neither a caption nor a tracking name.
                                val view = DimpHomeModuleWelcomeView(manager.activity)
                                val activity = manager.activity
                                view.navigation = manager.navigation
                                view.navigationHandler = MainNavigationHandler(activity)
                                moduleViews.add(view)
                            }
                            20 -> {
                                // The favorites module is given the activity, the navigation and
                                // its own MainNavigationHandler.
                                val view = DimpHomeModuleFavoritesView(manager.activity)
                                val activity = manager.activity
                                val navigation = manager.navigation
                                view.activity = activity
                                view.navigation = navigation
                                view.navigationHandler = MainNavigationHandler(activity)
                                moduleViews.add(view)
                            }
                            else -> {
                            }
                        }
                    }
                    // Every built view gets its own ModuleAccessibilityDelegate on its root view
                    // before the views are handed to the manager.
                    for (moduleView in moduleViews) {
                        moduleView.rootView.setAccessibilityDelegate(ModuleAccessibilityDelegate())
                    }
                    // The new list is stored before the views are swapped, so the next emission of
                    // an equal list skips the rebuild.
                    manager.modules = newEntries
                    // The view list is cleared and refilled in place rather than replaced, so any
                    // holder of manager.moduleViews sees the new views.
                    manager.moduleViews.clear()
                    manager.moduleViews.addAll(moduleViews)
                    // The refresh runs only after the view list has been replaced, so it works on
                    // the new set.
                    manager.refreshViews()
                    // Fragment-hosted modules are attached to the child fragment manager and the
                    // view lifecycle owner only while the fragment is added. Otherwise they are
                    // not attached by this branch.
                    if (manager.fragment.isAdded) {
                        val childFragmentManager = manager.fragment.childFragmentManager
                        val viewLifecycleOwner = manager.fragment.viewLifecycleOwner
                        for (moduleView in moduleViews) {
                            if (moduleView is FragmentHostedModule) {
                                moduleView.attach(childFragmentManager, viewLifecycleOwner)
                            }
                        }
                    }
                    // Modules are resumed here only if the fragment is already resumed, so views
                    // rebuilt in the background are not started by this branch.
                    if (manager.fragment.isResumed) {
                        manager.resumeModules()
                    }
                }
            }
            9 -> {
                val f = owner as CategoryList
                val newCategories = value as List<Nothing>
                // The categories are replaced in place, so the same list instance stays shared
                // with anything that holds it.
                f.categories.clear()
                f.categories.addAll(newCategories)
            }
            10 -> {
                val f = owner as StopScreen
                // A null count is treated as 0.
                val count = (value as Int?) ?: 0
                f.productsView.setAvailableProducts(count, ScreenContent.Screen.STB_RESULT)
                // For example, with the filter enabled, a count of 3 shows the product filter and
                // a count of 0 hides it. With the filter disabled it is always hidden.
                val visible = f.productFilterEnabled && count > 0
                f.resultHeader.setProductFilterVisibilty(visible)
                f.resultHeader.setAvailableProducts(count)
            }
            11 -> {
                val f = owner as LocationInfoFragment
                // The value must be a non-null SuggestionItem. It is converted once, and the
                // resulting location drives every later step.
                val location = (value as SuggestionItem).toLocation()
                f.location = location
                f.infoAdapter.setLocation(location)
                f.infoAdapter.refresh()
                // The info list is shown only when the adapter reports at least one row after the
                // refresh.
                ViewUtils.setVisible(f.infoList, f.infoAdapter.count() > 0)
                val loader = f.productsLoader
                val currentLocation = f.location
                // The loader's location and entries are written and published inside one lock on
                // the loader. Any code that also locks the loader never sees the location and
                // entries out of step.
                synchronized(loader) {
                    loader.location = currentLocation
                    if (currentLocation != null) {
                        loader.entries = ScreenContent.entriesFor(
                            loader.source,
                            ScreenContent.Screen.LOCATION_INFO,
                            currentLocation
                        )
                    } else {
                        // Without a location the loader publishes an empty entry list rather than
                        // keeping stale entries.
                        loader.entries = Collections.emptyList()
                    }
                    loader.publish()
                }
                // Links are looked up by the station number converted to a string, with null as
                // the second argument. The links view is shown only when at least one link is
                // returned.
                val links = StationLinkProvider.getLinks(
                    f.requireContext(),
                    null,
                    f.location.stationNumber.toString()
                )
                val linksAdapter = f.linksAdapter
                linksAdapter.links = links
                linksAdapter.update()
                ViewUtils.setVisible(f.linksView, links.size > 0)
                // The map is bound only when the fragment already has a map view model.
                val model = f.mapViewModel
                if (model != null) {
                    f.bindMap(model)
                }
                val tariffInfo = TariffUtils.createTariffInfo(f.requireContext(), f.location.tariff, true, null)
                // postValue is used, so the tariff reaches observers on the main thread even if
                // this runs elsewhere. The result carries the tariff info and a null second
                // argument.
                f.tariffViewModel.tariff.postValue(LoadResult(tariffInfo, null))
                // Products are shown only for location type 1, and only when the configuration
                // flag is enabled. The flag defaults to true when it is not set.
                val showProducts = f.location.type == 1 &&
                    MainConfig.instance.getBoolean("LOCATIONINFO_SHOW_PROCUCTS", true)
                ViewUtils.setVisible(f.productsView, showProducts)
            }
            12 -> {
                val f = owner as CurrentLocationFragment
                // The value becomes the description text and may be null.
                f.optionDescription.setDescriptionText(value as String?)
            }
            13 -> {
                val f = owner as CustomListView
                // A null adapter is passed through to the list view unchanged.
                val listAdapter = value as IconListAdapter?
                f.setAdapter(listAdapter)
            }
            14 -> {
                val f = owner as RefreshableView
                // The value is ignored, and every emission triggers a full refresh.
                f.refresh()
            }
            15 -> {
                val f = owner as MapViewModel
                // The value is ignored, and the view model updates from its own state.
                f.update()
            }
            16 -> {
                val f = owner as FloorChooserBottomSheetContent
                val adapter = f.adapter
                // The floors are read from the view model's live data, not from the emitted value.
                adapter.floors = f.viewModel.floors.value
                adapter.notifyDataSetChanged()
            }
            17 -> {
                val f = owner as ConnectionHistoryFragment
                // A null model shows nothing. A non-null model builds a snackbar anchored on the
                // lazily created history view.
                val model = value as SnackbarModel?
                if (model != null) {
                    val snackbar = SnackbarUtils.createSnackbar(
                        f.connectionHistoryViewLazy.value as View,
                        model.message,
                        model.duration
                    )
                    snackbar.j(model.actionText, model.actionListener)
                    val callback = model.callback
                    if (callback != null) {
                        // The callback list is created on first use so the callback can be
                        // appended. Models without a callback leave the list untouched.
                        if (snackbar.l == null) {
                            snackbar.l = ArrayList()
                        }
                        snackbar.l.add(callback)
                    }
                    snackbar.l()
                }
            }
            18 -> {
                val f = owner as ListPresenter
                // The list, which may be null, is converted by the presenter first, and the
                // converted result is what gets shown.
                f.show(f.convert(value as List<Nothing>?))
            }
            19 -> {
                val f = owner as DefaultMapContent
                // The value must be a non-null Boolean. Only true schedules the task, 300 ms later
                // on the content view through a TaskDispatcher of kind 18, and false does nothing.
                if (value as Boolean) {
                    f.contentView.postDelayed(TaskDispatcher(f, 18), 300)
                }
            }
            20 -> {
                val f = owner as ToggleScreen
                // The same null-safe check as kind 3 applies: null and false deactivate the
                // switch.
                f.switchView.setActive(value as Boolean? == true)
            }
            21 -> {
                val f = owner as SettingsDialogFragment
                // The value is ignored. If no action is pending, nothing happens.
                f.pendingAction?.run()
            }
            22 -> {
                val f = owner as FlagData
                // The flag receives the value as a nullable Boolean, so null is passed through.
                f.setValue(value as Boolean?)
            }
            23 -> {
                val f = owner as ResultsScreen
                // The placeholder is visible only when the value is exactly false. For example,
                // true and null both hide it.
                val value = value as Boolean?
                ViewUtils.setVisible(f.placeholderView, value == false)
            }
            24 -> {
                val f = owner as View
                val text = value as CharSequence?
                if (text != null) {
                    val builder = AlertDialog.Builder(f.context)
                    builder.m(R.string.haf_hint)
                    builder.a.f = text
                    // The OK button's handler is a DialogClickDispatcher of kind 2.
                    builder.k(R.string.haf_ok, DialogClickDispatcher(2))
                    val dialog = builder.a()
                    dialog.show()
                    // lets links inside the message be clicked
                    (dialog.findViewById<View>(android.R.id.message) as? TextView)?.movementMethod =
                        LinkMovementMethod.getInstance()
                }
            }
            25 -> {
                val f = owner as BookingDetailsFragment
                // The value must be a non-null Boolean. The two dialogs differ only in their
                // message, and both are dismissed by an OK button with a NoOpListener.
                val successfullyCanceled = value as Boolean
                if (successfullyCanceled) {
                    AlertDialog.Builder(f.requireActivity())
                        .d(R.string.haf_xbook_cancel_taxi_booking_succeed)
                        .f(R.string.haf_ok, NoOpListener(0))
                        .o()
                } else {
                    AlertDialog.Builder(f.requireActivity())
                        .d(R.string.haf_xbook_cancel_taxi_booking_failed)
                        .f(R.string.haf_ok, NoOpListener(0))
                        .o()
                }
            }
            26 -> {
                val f = owner as TrainSearchOverviewFragment
                val journey = value as MatchingJourney?
                val instantDetailsEnabled = AppSettings.instance
                    .getBoolean("TRAINSEARCH_INSTANT_DETAILS", true)
                if (instantDetailsEnabled) {
                    // The journey is required to be non-null whenever the setting is on.
                    f.showDetails(journey!!, true)
                }
            }
            27 -> {
                val f = owner as BottomNavigationBar
                val navigationEntries = value as List<NavigationMenuEntry>?
                f.entryViews.clear()
                if (navigationEntries != null && navigationEntries.isNotEmpty()) {
                    f.removeAllViews()
                    for (menuEntry in navigationEntries) {
                        val item = NavigationBarEntryView(f.context)
                        // Full width and height with weight 1, so all entries share the bar
                        // equally.
                        item.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            1f
                        )
                        val context = item.context
                        item.navigationEntry = menuEntry
                        // An entry can be both textual and iconized, so both checks run
                        // independently.
                        if (menuEntry is TextualMenuEntry) {
                            item.setLabel(menuEntry.getTitle(context))
                            item.setBackgroundTextColor(menuEntry.getTitleTextColor(context))
                        }
                        if (menuEntry is IconizedMenuEntry) {
                            // The icon drawable is copied through its constant state and mutated,
                            // so changes to one item's drawable do not alter the shared original.
                            item.setIcon(
                                menuEntry.getIcon(context)?.constantState
                                    ?.newDrawable(context.resources)?.mutate()
                            )
                        }
                        ViewHelper.Impl.setBackground(item, menuEntry.getBackground(context))
                        // Every item gets a ClickDispatcher of kind 24 that refers back to the
                        // bar.
                        item.setOnClickListener(ClickDispatcher(f, 24))
                        f.entryViews.add(item)
                        f.addView(item)
                    }

                    if (f.entryViews.isNotEmpty()) {
                        // The restored selection is used only when the bar was restored and that
                        // selection is non-null. For example, restored with a null selection falls
                        // back to initialSelection.
                        val navigation =
                            if (!(f.restored && f.restoredSelection != null)) f.initialSelection else f.restoredSelection
                        f.select(navigation, false, false)
                    }
                }
            }
            28 -> {
                val f = owner as MessageFragment
                val model = value as SnackbarModel?
                if (model != null) {
                    // This snackbar is anchored on the activity's content view instead of a
                    // fragment view. Otherwise it is built the same way as in kind 17.
                    val view = f.requireActivity().findViewById<View>(android.R.id.content)
                    val snackbar = SnackbarUtils.createSnackbar(view, model.message, model.duration)
                    snackbar.j(model.actionText, model.actionListener)
                    val callback = model.callback
                    if (callback != null) {
                        if (snackbar.l == null) {
                            snackbar.l = ArrayList()
                        }
                        snackbar.l.add(callback)
                    }
                    snackbar.l()
                }
            }
            else ->  {
                // The fallback branch takes the value as nullable description text.
                val f = owner as OptionDescriptionView
                val description = value as String?
                f.setDescriptionText(description)
            }
        }
    }

}
