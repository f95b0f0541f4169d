/*
 * Builds the tabbed quick-input panel for station table requests and links its product filter bar
 * to the map view model. setup stores the location handler and lifecycle owner, runs the
 * superclass setup, turns each key of the STATIONTABLE_HISTORY_TABS config list into a
 * TabDefinition in list order, and passes the list to setTabDefinitions.
 * setupWithCombinedConnectionDeparture does the same with a single stations tab. onFinishInflate
 * configures the filter bar from MainConfig flags, or hides it. bindMapViewModel registers its
 * observer against the lifecycleOwner field, so that field must already be set, for example by
 * setup.
 */
package de.talnolor.ui.stationtable.view;

import android.content.Context;
import android.util.AttributeSet;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.tracking.Webbug;
import de.talnolor.location.stationtable.view.ProductFilterBar;
import de.talnolor.ui.view.QuickInputPanel;

import app.core.Screen;
import app.core.ProductFilterProvider;
import de.talnolor.data.history.HistoryRepository;
import de.talnolor.data.history.HistoryStore;
import app.core.data.history.RelationHistory;
import app.core.data.history.RelationSerializer;
import app.core.data.history.StoredHistoryRepository;
import app.core.helper.Coroutines;
import app.core.location.handler.LocationHandler;
import app.core.map.screen.MapInputScreen;
import app.core.ui.TabDefinition;
import app.core.ui.history.list.ListController;
import app.core.ui.history.fragment.HistoryListFragment;
import app.core.ui.history.provider.LocationSource;
import app.core.ui.history.handler.LocationHistoryHandler;
import app.core.ui.history.handler.RelationHistoryHandler;
import app.core.ui.history.handler.StationTableHistoryHandler;
import app.core.ui.history.config.ListConfig;
import app.core.ui.screen.NearbyScreen;
import app.core.ui.stationtable.listener.ProductBitsObserver;
import app.core.ui.stationtable.listener.ProductFilterItemClickListener;
import app.core.ui.stationtable.listener.ProductFilterSelectionListener;
import app.core.utils.MapAvailability;

import java.util.ArrayList;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

public class StationTableQuickInputPanel extends QuickInputPanel {
    /**
     * Null when the layout has no check_products_filter view; assigned in onFinishInflate.
     */
    public ProductFilterBar productFilterBar;
    public MapViewModel mapViewModel;
    /**
     * Set by setup only when a NEARBY key is configured; otherwise it stays as it was.
     */
    public NearbyScreen nearbyInput;
    public HistoryListFragment locationTab;
    public HistoryListFragment stationTableTab;
    /**
     * Equals the index that setup assigns to the "STATIONTABLE" key.
     */
    public static final int STATIONTABLE_TAB_INDEX= 0;

    public StationTableQuickInputPanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setTabsEnabled(boolean enabled) {
        // Changes no tab state: it only sends a stationboard-tab-displayed event, with the current
        // tab tag converted as its type, when enabled is true or when Coroutines.isDefaultTab
        // accepts the current tag for the STATIONTABLE_HISTORY_TABS key.
        if (enabled || Coroutines.isDefaultTab(getCurrentTabTag(), "STATIONTABLE_HISTORY_TABS")) {
            Webbug.trackEvent("stationboard-tab-displayed", new Webbug.Param("type", Coroutines.toTrackingValue(getCurrentTabTag())));
        }
    }

    @Override
    public int getOverviewButtonsMask() {
        // Falls back to 0 when the config has no mask value.
        return MainConfig.instance.getInt("MAP_STATIONTABLE_OVERVIEW_BUTTONS_MASK", 0);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.productFilterBar = (ProductFilterBar) findViewById(R.id.check_products_filter);
        ProductFilterBar filterBar = this.productFilterBar;
        // The filter bar is optional in the layout, so everything below is skipped when it is
        // absent.
        if (filterBar != null) {
            // The text setting is applied before the enabled check, so it takes effect even on a
            // hidden bar.
            filterBar.setShowText(MainConfig.instance.getBoolean("STATIONTABLE_HISTORY_PRODUCT_FILTER_WITH_TEXT", false));
            if (!MainConfig.instance.getBoolean("STATIONTABLE_HISTORY_PRODUCT_FILTER_ENABLED", false)) {
                // 8 is View.GONE. The early return leaves the bar without a selection listener or
                // a click listener.
                this.productFilterBar.setVisibility(8);
                return;
            }
            this.productFilterBar.setStretchItems(true);
            // -1 is an int with every bit set, passed as the available products for the
            // station-table request caller.
            this.productFilterBar.setAvailableProducts(-1, ProductFilterProvider.Caller.STB_REQUEST);
            this.productFilterBar.setSelectionChangedListener(new ProductFilterSelectionListener(this));
            this.productFilterBar.setOnItemClickListener(ProductFilterItemClickListener.INSTANCE);
        }
    }

    @Override
    public void bindMapViewModel(MapInputScreen host, MapViewModel viewModel) {
        super.bindMapViewModel(host, viewModel);
        this.mapViewModel = viewModel;
        // The observer is bound to this.lifecycleOwner, which setup assigns.
        viewModel.getSumActivatedProductBits().observe(this.lifecycleOwner, new ProductBitsObserver(this));
    }

    public void setup(LifecycleOwner owner, Screen screenContext, FragmentManager fragmentManager, LocationHandler locationHandler) {
        // These are assigned before anything else because the tab handlers built below read
        // this.locationHandler.
        this.locationHandler = locationHandler;
        this.lifecycleOwner = owner;
        super.setup(getHistoryTabStyle(), fragmentManager);
        ArrayList arrayList = new ArrayList();
        // Tabs are added in the order of the keys. An unknown key maps to -1 and adds nothing. A
        // repeated key runs its branch again, and the later run overwrites any stored tab field.
        for (String str : MainConfig.instance.getStringList("STATIONTABLE_HISTORY_TABS", "")) {
            int tabIndex = -1;
            switch (str) {
                case "STATIONTABLE":
                    tabIndex = 0;
                    break;
                case "NEARBY":
                    tabIndex = 1;
                    break;
                case "LOCATION":
                    tabIndex = 2;
                    break;
                case "STATION":
                    tabIndex = 3;
                    break;
                case "MAP":
                    tabIndex = 4;
                    break;
                case "RELATION":
                    tabIndex = 5;
                    break;
                default:
                    break;
            }
            // The nested checks dispatch on the index: 0 gives station table history, 1 nearby, 2
            // locations, 3 stations, 4 map and 5 relations.
            if (tabIndex != 0) {
                if (tabIndex != 1) {
                    if (tabIndex != 2) {
                        if (tabIndex != 3) {
                            if (tabIndex != 4) {
                                if (tabIndex == 5) {
                                    // The same handler becomes the selection callback of both the
                                    // fragment and its list controller.
                                    RelationHistoryHandler relationHandler = new RelationHistoryHandler(screenContext);
                                    // The relation history repository is shared and created on first use
                                    if (RelationHistory.repository == null) {
                                        HistoryStore store = RelationHistory.createStore();
                                        RelationSerializer serializer = new RelationSerializer();
                                        RelationHistory.repository = new StoredHistoryRepository<>(store, serializer);
                                    }
                                    HistoryRepository repository = RelationHistory.repository;
                                    ListConfig.Builder builder = new ListConfig.Builder(repository);
                                    builder.showHeader = false;
                                    builder.hintTextId = R.string.haf_history_relations_hint;
                                    HistoryListFragment historyFragment = HistoryListFragment.create(screenContext, builder.build());
                                    historyFragment.selectionCallback = relationHandler;
                                    // The list controller may not exist yet. In that case only the
                                    // fragment receives the callback.
                                    ListController historyAdapter = historyFragment.listController;
                                    if (historyAdapter != null) {
                                        historyAdapter.selectionCallback = relationHandler;
                                    }
                                    arrayList.add(new TabDefinition("cro", R.string.haf_history_title_relations, de.talnolor.android.R.drawable.haf_ic_offline_station, historyFragment));
                                }
                            } else if (!MapAvailability.unavailable) {
                                // The map tab is only added when the map is available. With
                                // STATIONTABLE_REQUEST_EXPANDING_MAP set, a plain "map" tab with
                                // null content replaces the superclass map tab.
                                if (!MainConfig.instance.getBoolean("STATIONTABLE_REQUEST_EXPANDING_MAP", false)) {
                                    super.addMapTab(screenContext, arrayList, locationHandler);
                                } else {
                                    arrayList.add(new TabDefinition("map", R.string.haf_title_stationlist_map, de.talnolor.android.R.drawable.haf_ic_map, null));
                                }
                            }
                        } else {
                            // The STATION key's stations fragment is stored in stationTableTab.
                            this.stationTableTab = addStationsTab(screenContext, arrayList, false, new LocationHistoryHandler(screenContext, this.locationHandler));
                        }
                    } else {
                        this.locationTab = addLocationTab(screenContext, arrayList, false, new LocationHistoryHandler(screenContext, this.locationHandler), false, (LocationSource) null);
                    }
                } else {
                    Location location = new Location();
                    location.setType(98);
                    // The same NearbyScreen is kept in nearbyInput and used as the tab's content.
                    this.nearbyInput = new NearbyScreen(screenContext, null, location, this.locationHandler);
                    arrayList.add(new TabDefinition("nearby", R.string.haf_history_title_nearby, de.talnolor.android.R.drawable.haf_ic_nearby, this.nearbyInput));
                }
            } else {
                addStationTableTab(screenContext, arrayList, false, new StationTableHistoryHandler(screenContext));
            }
        }
        // The list is handed over once, after every key has been processed.
        setTabDefinitions(arrayList);
    }

    /**
     * Ignores STATIONTABLE_HISTORY_TABS and builds only the stations tab. nearbyInput and
     * locationTab keep whatever values they had.
     */
    public void setupWithCombinedConnectionDeparture(LifecycleOwner owner, Screen screenContext, FragmentManager fragmentManager, LocationHandler locationHandler) {
        this.locationHandler = locationHandler;
        this.lifecycleOwner = owner;
        super.setup(getHistoryTabStyle(), fragmentManager);
        ArrayList arrayList = new ArrayList();
        this.stationTableTab = addStationsTab(screenContext, arrayList, false, new LocationHistoryHandler(screenContext, this.locationHandler));
        setTabDefinitions(arrayList);
    }
}
