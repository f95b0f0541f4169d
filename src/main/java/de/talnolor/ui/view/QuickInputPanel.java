/*
 * Builds the tab sets of a history and input panel: each add method wraps one history repository
 * or the map picker into a fragment, wires a selection callback and appends a TabDefinition to a
 * list the caller owns. The three setup methods first call setup from TabHostView with the
 * configured indicator style. They then collect tabs according to MainConfig switches or a list of
 * tab flags, and hand the list to setTabDefinitions, which builds the tabs and restores the last
 * selection. The filtered repositories for favorite station tables and for future and past trips
 * are created once and cached in static fields of HistoryDataSources, so later panels reuse them.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.map.viewmodel.MapViewModel;

import app.core.Screen;
import de.talnolor.data.history.FavoriteStationFilter;
import de.talnolor.data.history.FilteredHistoryRepository;
import de.talnolor.data.history.FutureTripFilter;
import de.talnolor.data.history.HistoryDataSources;
import de.talnolor.data.history.HistoryRepository;
import de.talnolor.data.history.PastTripFilter;
import app.core.location.handler.LocationHandler;
import app.core.location.handler.MapTabOptions;
import app.core.map.screen.MapInputScreen;
import app.core.map.selection.LocationSelectionHandler;
import app.core.ui.TabDefinition;
import app.core.ui.history.config.ListConfig;
import app.core.ui.history.fragment.HistoryListFragment;
import app.core.ui.history.list.ListController;
import app.core.ui.history.provider.ConnectionListProvider;
import app.core.ui.history.provider.ConnectionSelectionCallback;
import app.core.ui.history.provider.LocationHistoryProvider;
import app.core.ui.history.provider.LocationMenuProvider;
import app.core.ui.history.provider.LocationSelector;
import app.core.ui.history.provider.LocationSource;
import app.core.ui.history.provider.StationTableProvider;
import app.core.ui.history.provider.StoredConnectionProvider;
import app.core.ui.widget.GeoEventObserver;
import app.core.ui.widget.ListEmptyStateProvider;
import app.core.util.AppFlags;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

public class QuickInputPanel extends TabHostView {
    /**
     * Fallback for MAP_INPUT_OVERVIEW_BUTTONS_MASK when the configuration has no value, so in that
     * case the map picker gets a mask of 0.
     */
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Owner under which the map picker's geo events are observed. bindMapViewModel reads it when
     * the map tab is added, so it has to be assigned before addMapTab is called.
     */
    public LifecycleOwner lifecycleOwner;
    /**
     * Wrapped into the LocationSelectionHandler that is given to the map view model. Like
     * lifecycleOwner, it is read at the time addMapTab runs.
     */
    public LocationHandler locationHandler;

    public QuickInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(false);
    }

    /**
     * Appends the connection history tab under tag "cr". The list allows no free-text entry, its
     * rows come from a ConnectionListProvider built from the screen's navigator and MainConfig,
     * and taps go to selectionCallback.
     */
    public static void addConnectionTab(Screen screen, List<TabDefinition> tabDefinitions, boolean showAddButton, ListController.SelectionCallback selectionCallback) {
        ListConfig.Builder builder = new ListConfig.Builder<>(HistoryDataSources.connectionHistory());
        builder.selectable = showAddButton;
        builder.hintTextId = R.string.haf_history_connections_hint;
        builder.freeTextPossible = false;
        HistoryListFragment historyListFragment = HistoryListFragment.create(screen, builder.build());
        historyListFragment.dataSource = new ConnectionListProvider(screen.getContext(), screen.getNavigator(), screen, MainConfig.instance);
        historyListFragment.selectionCallback = selectionCallback;
        // The callback is set on the fragment and, when the fragment already holds a list
        // controller, on that controller as well, so both paths report to the same callback.
        ListController listController = historyListFragment.listController;
        if (listController != null) {
            listController.selectionCallback = selectionCallback;
        }
        tabDefinitions.add(new TabDefinition("cr", R.string.haf_history_title_connections, de.talnolor.android.R.drawable.haf_ic_connection, historyListFragment));
    }

    /**
     * Appends the favorite station tables tab under tag "str", but only when
     * STBOARD_SHOW_STBOARD_FAVORITES is on; otherwise the list is left unchanged.
     */
    public static void addStationTableTab(Screen screen, List<TabDefinition> tabDefinitions, boolean showAddButton, ListController.SelectionCallback selectionCallback) {
        if (!MainConfig.instance.getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false)) {
            return;
        }
        // the favorite station tables are created lazily from the station table history
        if (HistoryDataSources.favoriteStationTableHistory == null) {
            HistoryDataSources.favoriteStationTableHistory = new FilteredHistoryRepository<>(HistoryDataSources.stationTableHistory(), FavoriteStationFilter.INSTANCE);
        }
        // The cached filtered repository lives in a static field, so every panel that adds this
        // tab shares it.
        HistoryRepository now = HistoryDataSources.favoriteStationTableHistory;
        ListConfig.Builder builder = new ListConfig.Builder<>(now);
        builder.selectable = showAddButton;
        HistoryListFragment historyListFragment = HistoryListFragment.create(screen, builder.build());
        historyListFragment.selectionCallback = selectionCallback;
        ListController listController = historyListFragment.listController;
        if (listController != null) {
            listController.selectionCallback = selectionCallback;
        }
        tabDefinitions.add(new TabDefinition("str", R.string.haf_history_title_stationtables, de.talnolor.android.R.drawable.haf_menu_timetable_inactive, historyListFragment));
    }

    /**
     * Add the stored trips tab to the input Module. It is only added if stored connections are enabled.
     *
     * @param screen         ScreenController
     * @param tabDefinitions List of TabDefitions.
     */
    public void addStoredConnectionTab(Screen screen, List<TabDefinition> tabDefinitions) {
        if (!MainConfig.instance.getBoolean("ENABLE_STORED_CONNECTIONS", false))
            return;

        HistoryRepository now = HistoryDataSources.storedConnectionHistory();
        ListConfig.Builder builder = new ListConfig.Builder<>(now);
        builder.hintTextId = R.string.haf_no_saved_trips;
        HistoryListFragment historyListFragment = HistoryListFragment.create(screen, builder.build());
        // One StoredConnectionProvider serves as the selection callback of both the fragment and
        // its controller. Unlike the connection tab, no data source is set here.
        StoredConnectionProvider provider = new StoredConnectionProvider(screen);
        historyListFragment.selectionCallback = provider;
        ListController listController = historyListFragment.listController;
        if (listController != null) {
            listController.selectionCallback = provider;
        }
        tabDefinitions.add(new TabDefinition("st", R.string.haf_history_title_conndetails, de.talnolor.android.R.drawable.haf_ic_journey, historyListFragment));
    }

    /**
     * Appends the location history tab under tag "loc" and returns its fragment so the caller can
     * keep working with it. freeTextPossible goes into the list config, and dataSource decides the
     * title: null gives the stations title, any other source gives the locations title.
     */
    public HistoryListFragment addLocationTab(Screen screen, List<TabDefinition> tabDefinitions, boolean showAddButton, LocationSelector locationSelector, boolean freeTextPossible, LocationSource dataSource) {
        ListConfig.Builder builder = new ListConfig.Builder<>(HistoryDataSources.locationHistory());
        builder.selectable = showAddButton;
        builder.hintTextId = R.string.haf_history_locations_hint;
        builder.freeTextPossible = freeTextPossible;
        HistoryListFragment historyListFragment = HistoryListFragment.create(screen, builder.build());
        historyListFragment.dataSource = dataSource;
        historyListFragment.selectionCallback = locationSelector;
        ListController listController = historyListFragment.listController;
        if (listController != null) {
            listController.selectionCallback = locationSelector;
        }
        tabDefinitions.add(new TabDefinition("loc", dataSource == null ? R.string.haf_history_title_stations : R.string.haf_history_title_locations, de.talnolor.android.R.drawable.haf_ic_spot, historyListFragment));
        return historyListFragment;
    }

    /**
     * Appends a map picker tab unless AppFlags.hideMapTab is set. The picker is tagged with
     * "picker" plus the runtime class name, so an instance of this class gets
     * "pickerQuickInputPanel" and a subclass gets its own name instead.
     */
    public void addMapTab(Screen screen, List<TabDefinition> tabDefinitions, MapTabOptions mapOptions) {
        if (AppFlags.hideMapTab) {
            return;
        }
        int buttonsMask = getOverviewButtonsMask();
        String tag = "picker" + this.getClass().getSimpleName();
        MapInputScreen mapInputScreen = MapInputScreen.factory.create(MapInputScreen.defaultConfig, "picker", buttonsMask, true, false, tag, false, 32);
        // The view model is obtained for the screen's activity and then bound to this panel, which
        // registers the geo event observer and the location selection handler.
        bindMapViewModel(mapInputScreen, MapViewModel.provideViewModel(screen.getActivity(), mapInputScreen));
        tabDefinitions.add(new TabDefinition("map", R.string.haf_title_stationlist_map, de.talnolor.android.R.drawable.haf_ic_map, mapInputScreen));
    }

    /**
     * Appends the station history tab under tag "st" and returns its fragment. Unlike
     * addLocationTab it sets no data source and no free-text option, so those keep whatever the
     * builder starts with.
     */
    public HistoryListFragment addStationsTab(Screen screen, List<TabDefinition> tabDefinitions, boolean showAddButton, LocationSelector locationSelector) {
        ListConfig.Builder builder = new ListConfig.Builder<>(HistoryDataSources.stationHistory());
        builder.selectable = showAddButton;
        builder.hintTextId = R.string.haf_history_stations_hint;
        HistoryListFragment historyListFragment = HistoryListFragment.create(screen, builder.build());
        historyListFragment.selectionCallback = locationSelector;
        ListController listController = historyListFragment.listController;
        if (listController != null) {
            listController.selectionCallback = locationSelector;
        }
        tabDefinitions.add(new TabDefinition("st", R.string.haf_history_title_stations, de.talnolor.android.R.drawable.haf_ic_spot, historyListFragment));
        return historyListFragment;
    }

    /**
     * Reads the map picker's button mask from MainConfig, falling back to DEFAULT_FLAGS.
     */
    public int getOverviewButtonsMask() {
        return (MainConfig.instance).getInt("MAP_INPUT_OVERVIEW_BUTTONS_MASK", DEFAULT_FLAGS);
    }

    /**
     * Maps the HISTORY_TAB_STYLE setting to an indicator style. "ICON" and "CUSTOM" map to their
     * constants, while "TEXT", a missing value and any other string all give TEXT. Matching is
     * case-sensitive, so "icon" also gives TEXT. HOME_MODULE is never returned here.
     */
    public IndicatorStyle getHistoryTabStyle() {
        String indicator = MainConfig.instance.getString("HISTORY_TAB_STYLE", "TEXT");
        switch (indicator) {
            case "ICON":
                return IndicatorStyle.ICON;
            case "CUSTOM":
                return IndicatorStyle.CUSTOM;
            case "TEXT":
            default:
                return IndicatorStyle.TEXT;
        }
    }

    /**
     * Subscribes a GeoEventObserver for this panel to the view model's geo events, tied to
     * lifecycleOwner. Location picks are routed through a LocationSelectionHandler that wraps
     * locationHandler.
     */
    public void bindMapViewModel(MapInputScreen mapInputScreen, MapViewModel mapViewModel) {
        mapViewModel.getGeoEvent().observe(lifecycleOwner, new GeoEventObserver(this));
        mapViewModel.setLocationSelectionHandler(new LocationSelectionHandler(locationHandler));
    }

    /**
     * Shows stored trips split into a future tab and a past tab, both filtered views over the same
     * stored connection history. With ENABLE_STORED_CONNECTIONS off, an empty list is passed to
     * setTabDefinitions, so no tab is built.
     */
    public void setupForSavedTrips(Screen screen, FragmentManager fragmentManager) {
        setup(getHistoryTabStyle(), fragmentManager);

        List<TabDefinition> tabDefinitions = new ArrayList<>();

        if (MainConfig.instance.getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            // Created on first use and cached, so repeated calls reuse the same filtered
            // repository.
            if (HistoryDataSources.futureTripHistory == null) {
                HistoryDataSources.futureTripHistory = new FilteredHistoryRepository<>(HistoryDataSources.storedConnectionHistory(), FutureTripFilter.INSTANCE, null);
            }
            HistoryRepository now = HistoryDataSources.futureTripHistory;
            ListConfig.Builder builder = new ListConfig.Builder<>(now);
            builder.hintTextId = R.string.haf_no_future_trips;
            builder.addHintTextId = R.string.haf_add_future_trips;
            HistoryListFragment historyListFragment = HistoryListFragment.create(screen, builder.build());
            StoredConnectionProvider provider = new StoredConnectionProvider(screen);
            historyListFragment.selectionCallback = provider;
            ListController listController = historyListFragment.listController;
            if (listController != null) {
                listController.selectionCallback = provider;
            }
            // Only the future tab gets an empty-state provider and an add hint. Like the selection
            // callback, the provider goes to the fragment and, if present, to its controller.
            ListEmptyStateProvider emptyStateProvider = new ListEmptyStateProvider(screen);
            historyListFragment.emptyStateProvider = emptyStateProvider;
            if (listController != null) {
                listController.emptyStateProvider = emptyStateProvider;
            }
            tabDefinitions.add(new TabDefinition("FUTURE_STORED_CONNECTION", R.string.haf_history_title_future_trips, de.talnolor.android.R.drawable.haf_ic_journey, historyListFragment));
        }

        if (MainConfig.instance.getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            // Uses the same lazy caching as the future trips, with PastTripFilter over the same
            // stored connection history.
            if (HistoryDataSources.pastTripHistory == null) {
                HistoryDataSources.pastTripHistory = new FilteredHistoryRepository<>(HistoryDataSources.storedConnectionHistory(), PastTripFilter.INSTANCE, null);
            }
            HistoryRepository now = HistoryDataSources.pastTripHistory;
            ListConfig.Builder builder = new ListConfig.Builder<>(now);
            builder.hintTextId = R.string.haf_no_past_trips;
            HistoryListFragment historyListFragment = HistoryListFragment.create(screen, builder.build());
            StoredConnectionProvider provider = new StoredConnectionProvider(screen);
            historyListFragment.selectionCallback = provider;
            ListController listController = historyListFragment.listController;
            if (listController != null) {
                listController.selectionCallback = provider;
            }
            tabDefinitions.add(new TabDefinition("PAST_STORED_CONNECTION", R.string.haf_history_title_past_trips, de.talnolor.android.R.drawable.haf_ic_journey, historyListFragment));
        }
        // This call has to come after setup at the top of the method, because setTabDefinitions
        // builds the tabs on the tab manager that setup created.
        setTabDefinitions(tabDefinitions);
    }

    /**
     * Creates the tab host for the input Module.
     *
     * @param screen           ScreenController for the tabHost.
     * @param fragmentManager  FragmentManager to be use in the TabPagerHost.
     * @param tabFlags         What tabs should be included.
     * @param showAddButton    Ignored.
     */
    public void setupForStandaloneView(Screen screen, FragmentManager fragmentManager, String[] tabFlags, boolean showAddButton) {
        setup(getHistoryTabStyle(), fragmentManager);

        List<TabDefinition> tabDefinitions = new ArrayList<>();
        // Tabs appear in the order of tabFlags. Unknown flags are skipped, and a flag given twice
        // adds its tab twice, subject to the same config checks.
        for (String tabFlag : tabFlags) {
            switch (tabFlag) {
                case "CONNECTION":
                    // Connection rows are opened through a ConnectionSelectionCallback built from
                    // the screen's navigator.
                    addConnectionTab(screen, tabDefinitions, false, new ConnectionSelectionCallback(screen.getNavigator(), screen));
                    break;
                case "STATIONTABLE":
                    // Adds nothing unless station board favorites are enabled, which
                    // addStationTableTab checks itself.
                    addStationTableTab(screen, tabDefinitions, false, new StationTableProvider(screen));
                    break;
                case "LOCATION": {
                    //flag whether to use the location menu or not
                    boolean useLocationMenu = MainConfig.instance.getBoolean("HISTORY_SHOW_LOCATION_MENU", false);

                    //and init the matching provider
                    LocationSelector selector = useLocationMenu ? new LocationMenuProvider(screen) : new LocationHistoryProvider(screen);

                    //add location tab with the provider created above
                    addLocationTab(screen, tabDefinitions, false, selector, false, null);
                    break;
                }
                case "STORED_CONNECTION":
                    // Guarded by ENABLE_STORED_CONNECTIONS inside addStoredConnectionTab.
                    addStoredConnectionTab(screen, tabDefinitions);
                    break;
            }
        }

        setTabDefinitions(tabDefinitions);
    }


    /**
     * Builds tabs for widget creation, with the given locationSelector as the selection callback
     * of every tab. Only "CONNECTION" and "STATIONTABLE" are recognized; other flags are ignored.
     */
    public void setupForWidgetCreation(Screen screen, FragmentManager fragmentManager, LocationSelector locationSelector, String[] tabFlags) {

        setup(getHistoryTabStyle(), fragmentManager);

        // The capacity of 1 only sizes the list at the start; more tabs still fit.
        List<TabDefinition> tabDefinitions = new ArrayList<>(1);

        for (String tabFlag : tabFlags) {
            switch (tabFlag) {
                case "CONNECTION":
                    addConnectionTab(screen, tabDefinitions, false, locationSelector);
                    break;
                case "STATIONTABLE":
                    // With favorites enabled the favorite station tables tab is used; otherwise
                    // the plain station history tab takes its place. Either way, each
                    // "STATIONTABLE" flag yields exactly one tab.
                    if (MainConfig.instance.getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false)) {
                        addStationTableTab(screen, tabDefinitions, false, locationSelector);
                    } else {
                        addStationsTab(screen, tabDefinitions, false, locationSelector);
                    }
                    break;
            }
        }
        setTabDefinitions(tabDefinitions);
    }
}
