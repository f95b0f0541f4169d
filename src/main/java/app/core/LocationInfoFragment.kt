/*
 * Shows details for one Location: start and target buttons, network maps, header messages,
 * products, tariff controls and an embedded preview map. The root view is inflated once and cached
 * in rootView. Later onCreateView calls detach it from its old parent and reuse it, so adapters,
 * observers and bindings set up on the first pass persist. onAttach must run first, because
 * onCreateView dereferences infoViewModel with !!. Every onCreateView call finds or creates the
 * child MapScreen, binds a MapViewModel to it and selects the location. The click listeners read
 * location with !!, so it must be set before they fire.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.NavigationAction
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfigurationFactory
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.putLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocationInfoFragment : BaseFragment() {
    /**
     * This holds the cached view hierarchy. It is null only until the first onCreateView, which
     * uses that null to decide whether to build the view.
     */
    var rootView: ViewGroup? = null
    var mapViewModel: MapViewModel? = null
    var productAdapter: LocationProductAdapter? = null
    var mapsAdapter: LocationMapsAdapter? = null
    var mapsList: CustomListView? = null
    var headerMessageList: CustomListView? = null
    var headerAdapter: ConnectionAdapter<*>? = null
    var infoViewModel: LocationInfoViewModel? = null
    var productsContainer: View? = null
    var detailsViewModel: ConnectionDetailsViewModel? = null
    /**
     * This location is read for the screen-tracking type, compared against the map selection, and
     * handed to tariff, start and destination navigation.
     */
    var location: Location? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        showsOptionsMenu = true
        // The maps adapter is created once with an empty list, so it and its data survive
        // re-attachment.
        if (mapsAdapter == null) {
            mapsAdapter = LocationMapsAdapter(this.context, ArrayList())
        }
        // A view model is fetched on every attach. It must exist before onCreateView, which uses
        // it with !!.
        infoViewModel = LocationInfoViewModel.provide(requireActivity(), this)
    }

    /**
     * A pair is returned only when the key maps to an action and the value has a map
     * configuration; otherwise the result is null. The value "mobilitymap" gets an
     * ExpandableMapScreen and any other value a plain MapScreen.
     */
    fun getActionWithScreen(key: String?, value: String): Pair<NavigationAction, MapScreen>? {
        val action = NavigationActionProvider.getAction(key)
        if (action != null && MapConfigurationFactory.hasConfiguration(requireContext(), value)) {
            val mapScreen: MapScreen = if (value == "mobilitymap") {
                ExpandableMapScreen.newInstance(value, false)
            } else {
                MapScreen.newInstance(value)
            }
            return Pair(action, mapScreen)
        }
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var screen: MapScreen
        // Everything up to the else branch runs only on the first inflation. Registering these
        // observers again on a reused view would duplicate them.
        if (rootView == null) {
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_location_info, container, false) as ViewGroup

            val textNote = rootView!!.findViewById<TextView>(de.talnolor.spf.R.id.text_note)
            ViewUtils.setText(textNote, StringUtils.getNoteText(requireContext()))
            val buttonLocationAsStart = rootView!!.findViewById<Button?>(de.talnolor.spf.R.id.button_location_as_start)
            // The start and target buttons are hidden when the layout lacks them or when
            // AppSettings.instance.isLocationRequestHidden is true.
            if (buttonLocationAsStart != null && !AppSettings.instance.isLocationRequestHidden) {
                // true marks the origin button and false the destination button; see
                // LocationButtonListener.
                buttonLocationAsStart.setOnClickListener(LocationButtonListener(true))
            } else {
                ViewUtils.setVisible(buttonLocationAsStart, false)
            }

            val buttonLocationAsTarget = rootView!!.findViewById<Button?>(de.talnolor.spf.R.id.button_location_as_target)
            if (buttonLocationAsTarget != null && !AppSettings.instance.isLocationRequestHidden) {
                buttonLocationAsTarget.setOnClickListener(LocationButtonListener(false))
            } else {
                ViewUtils.setVisible(buttonLocationAsTarget, false)
            }

            mapsList = rootView!!.findViewById(de.talnolor.spf.R.id.list_location_maps)
            if (mapsList != null && mapsAdapter != null) {
                mapsList!!.setAdapter(mapsAdapter)
                mapsList!!.setOnItemClickListener(MapItemClickListener())
            }

            headerMessageList = rootView!!.findViewById(de.talnolor.spf.R.id.rt_location_info_header_message_list)
            // The header adapter is created even when the layout lacks the header list.
            headerAdapter = ConnectionAdapter(
                context,
                ConnectionHeaderRegistry.getInstance(context).get("StationBoardInfoHeader"),
                null
            )
            if (headerMessageList != null) {
                headerMessageList!!.setAdapter(headerAdapter)
                headerMessageList!!.setOnItemClickListener(ListItemClickListener(context))
            }

            productsContainer = rootView!!.findViewById(de.talnolor.spf.R.id.list_location_products_container)
            val productsList = rootView!!.findViewById<CustomListView?>(de.talnolor.spf.R.id.list_location_products)
            productAdapter = LocationProductAdapter(context, ProductListListener())

            // These observers use the fragment as owner, so they stay registered across view
            // re-creations, matching the cached root view.
            infoViewModel!!.locationProducts.observe(this, LocationProductsObserver(this))

            infoViewModel!!.locationMaps.observe(this, ChangeObserver3(this, 7))

            if (productsList != null) {
                productsList.measureListStretchModeEnabled = true
                productsList.setAdapter(productAdapter)
            }

            detailsViewModel = ConnectionDetailsViewModel(requireActivity().application)
            // The fragment, not its view: the cached root view and its bindings outlive each view.
            val viewLifecycleOwner = this
            val recyclerView = rootView!!.findViewById<RecyclerView?>(de.talnolor.spf.R.id.list_overview_tariff)
            // In SIMPLE tariff layout mode, the tariff list gets the transparent color as its
            // background.
            if (MainConfig.instance.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE) {
                recyclerView?.setBackgroundColor(ContextCompat.getColor(requireContext(), de.talnolor.spf.R.color.haf_transparent))
            }
            // tariffOverviewVisible controls the visibility of the tariff list, the tariff list
            // button, the external content button and the tariffs button alike.
            BindingUtils.bindVisibleOrGone(recyclerView, viewLifecycleOwner, detailsViewModel!!.tariffOverviewVisible)

            recyclerView?.let {
                detailsViewModel!!.tariffState.observe(viewLifecycleOwner, TariffStateObserver(this, recyclerView))
            }

            val button = rootView!!.findViewById<Button?>(de.talnolor.spf.R.id.button_show_tariff_list)
            BindingUtils.bindVisibleOrGone(button, viewLifecycleOwner, detailsViewModel!!.tariffOverviewVisible)
            button?.setOnClickListener(TariffListClickListener())

            val stickyButton = rootView!!.findViewById<Button?>(de.talnolor.spf.R.id.button_external_content_sticky)
            val button2 = rootView!!.findViewById<Button?>(de.talnolor.spf.R.id.button_external_content)
            val view = rootView!!.findViewById<View?>(de.talnolor.spf.R.id.button_external_content_sticky_container)
            BindingUtils.bindVisibleOrGone(view, viewLifecycleOwner, detailsViewModel!!.stickyExternalContentVisible)

            BindingUtils.bindVisibleOrGone(button2, viewLifecycleOwner, detailsViewModel!!.tariffOverviewVisible)
            // The external content button's enabled state follows externalContentButtonVisible,
            // while its visibility follows tariffOverviewVisible.
            button2?.let { BindingUtils.bindEnabled(it, viewLifecycleOwner, detailsViewModel!!.externalContentButtonVisible) }
            stickyButton?.let { BindingUtils.bindEnabled(it, viewLifecycleOwner, detailsViewModel!!.stickyExternalContentVisible) }

            button2?.let {
                detailsViewModel!!.externalContent.observe(viewLifecycleOwner, ObserverAction(0, this, button2))
            }
            view?.let {
                detailsViewModel!!.stickyExternalContent.observe(viewLifecycleOwner, ObserverAction2(0, this, stickyButton))
            }

            val button3 = rootView!!.findViewById<Button?>(de.talnolor.spf.R.id.button_location_tariffs)
            BindingUtils.bindVisibleOrGone(button3, viewLifecycleOwner, detailsViewModel!!.tariffOverviewVisible)
            button3?.let {
                detailsViewModel!!.tariffState.observe(viewLifecycleOwner, ObserverAction3(0, this, button3))
            }

            val viewModel = infoViewModel!!
            // Main.immediate runs loadContent without a dispatch when already on the main thread.
            // viewModelScope ties the work to the view model rather than to this view.
            viewModel.viewModelScope.launch(Dispatchers.Main.immediate) {
                viewModel.loadContent()
            }
        } else if ((rootView as View).parent != null) {
            (rootView!!.parent as ViewGroup).removeView(rootView)
        }

        val supportFragmentManager = childFragmentManager
        // A MapScreen already in the container from an earlier call is reused. Otherwise a
        // "preview" screen is added.
        val findFragmentById = supportFragmentManager.findFragmentById(de.talnolor.spf.R.id.fragment_map)
        if (findFragmentById is MapScreen) {
            screen = findFragmentById
        } else {
            screen = MapScreen.newInstance("preview")
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(de.talnolor.spf.R.id.fragment_map, screen)
            transaction.commit()
            // The transaction is applied at once, so the screen is in place before its view model
            // is obtained below.
            supportFragmentManager.executePendingTransactions()
        }
        val viewModelProvider = MapViewModel.forScreen(requireActivity(), screen, this)
        mapViewModel = viewModelProvider
        // The map starts in the loading state, and its content description is set to the localized
        // preview text.
        TalnolorInternalUtils.runOnUi(mapViewModel!!.isLoadingLiveData, true)
        TalnolorInternalUtils.runOnUi(
            mapViewModel!!.previewMapContentDescription,
            requireContext().getString(de.talnolor.spf.R.string.haf_descr_home_module_map)
        )
        // This runs on every call, so the map selection is re-synced with location each time the
        // view is created.
        updateMapLocation(mapViewModel!!)
        // viewLifecycleOwner here is the fragment's view lifecycle owner, because the local alias
        // is scoped to the first-inflation block. The reload observer is thus registered afresh
        // for each view.
        observeEvent(
            mapViewModel!!.reloadEvent,
            viewLifecycleOwner,
            ChangeObserver(this, 5)
        )
        // The map-init progress indicator is hidden once the map is wired.
        val findViewById: View? = rootView?.findViewById(de.talnolor.spf.R.id.progress_map_init)
        if (findViewById != null) {
            findViewById.visibility = View.GONE
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        val location = location
        // A location of type 1 is tracked as "station". Every other type, and a null location, is
        // tracked as "location".
        val str = if (location != null && location.type == 1) "station" else "location"
        Webbug.trackScreen(requireActivity(), "locationinfo", Webbug.Parameter("type", str))
    }

    /**
     * Nothing happens when the content or location is null. The content gets this location before
     * it is opened.
     */
    fun startWithLocation(tariffContent: TariffContent?, reason: String?) {
        val location = location
        if (tariffContent != null && location != null) {
            tariffContent.location = location
            TariffContentOpener.open(requireActivity(), tariffContent, TalnolorInternalUtils.getViewNavigator(this), reason)
        }
    }

    fun updateMapLocation(viewModel: MapViewModel) {
        val location = location
        @Suppress("UNCHECKED_CAST")
        var liveData: MutableLiveData<LocationSelection?>? = viewModel.selection as MutableLiveData<LocationSelection?>
        // If the current selection already holds this location, the selection is first cleared to
        // null, then set again below. If it holds a different location, it is replaced directly. A
        // null selection with a null location counts as equal and is also cleared.
        if ((liveData?.value as LocationSelection?)?.location != location) {
            liveData = null
        }
        if (liveData != null) {
            TalnolorInternalUtils.runOnUi(liveData, null)
        }
        viewModel.select(location, false)
    }

    inner class ProductListListener : ProductListAdapter.Listener

    inner class MapItemClickListener : CustomListView.OnItemClickListener {
        override fun onItemClick(position: Int, view: View?, parent: CustomListView?) {
            val adapter = mapsAdapter!!
            // Positions outside the adapter's network maps are ignored, so stale or negative
            // clicks do nothing.
            val networkMap = if (position >= 0 && position < adapter.networkMaps.size) adapter.networkMaps[position] else null
            if (networkMap != null) {
                val fragment = NetworkMapFragment()
                val arguments = Bundle()
                // The map is serialized through its serializer into a JSON parcel under
                // "EXTRA_NETWORK_MAP" for the NetworkMapFragment.
                arguments.putParcelable(
                    "EXTRA_NETWORK_MAP",
                    JsonParcel(JsonParcel.Payload.FromSerializableX(networkMap, NetworkMap.serializer()))
                )
                fragment.arguments = arguments
                TalnolorInternalUtils.getViewNavigator(this@LocationInfoFragment).navigate(fragment, 7)
            }
        }
    }

    inner class TariffListClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val bundle = Bundle()
            // location!! throws if no location is set when the button is tapped.
            putLocation(bundle, "de.talnolor.tariff.TariffListScreen.EXTRA_LOCATION", location!!)
            val screen = TariffListScreen()
            screen.arguments = bundle
            TalnolorInternalUtils.getViewNavigator(this@LocationInfoFragment).navigateForResult(screen, 7)
        }
    }

    /**
     * As start, this sets the origin, drops start options and alternatives, and uses clear-stack
     * value 200. As target, it sets only the destination and uses 100. Either way the date and
     * time are reset before navigating.
     */
    inner class LocationButtonListener(val asStart: Boolean) : View.OnClickListener {
        override fun onClick(v: View?) {
            val screenConfig = ScreenConfigHolder.screenConfig()
            // getMainMastOrThis is called on the location, and its result becomes the origin or
            // destination.
            val mainMastOrThis = location!!.getMainMastOrThis()
            val clearStack: Int
            if (asStart) {
                screenConfig.origin = mainMastOrThis
                screenConfig.startOptions = null
                screenConfig.startAlternatives = null
                clearStack = 200
            } else {
                screenConfig.destination = mainMastOrThis
                clearStack = 100
            }
            screenConfig.setDateTime(null, false)
            // The modified config is stored back before the builder takes it as its request
            // parameters.
            ScreenConfigHolder.setScreenConfig(screenConfig)
            val builder = RequestScreenNavigation.Builder()
            builder.requestParams = screenConfig
            builder.setClearStack(clearStack)
            builder.start(TalnolorInternalUtils.getViewNavigator(this@LocationInfoFragment))
        }
    }

    companion object {
        /**
         * The mode is read once, when the class initializes, from key
         * "LOCATIONINFO_TARIFF_LIST_MODE", with UNGROUPED as the default.
         */
        @JvmField
        val tariffListMode: MainConfig.TariffListMode =
            MainConfig.instance.getEnum("LOCATIONINFO_TARIFF_LIST_MODE", MainConfig.TariffListMode.UNGROUPED)
    }
}
