/*
 * Builds a taxi booking screen whose start and destination fields, date-time input, map preview,
 * connection details and book button are driven by a scoped ExternalLinkTaxiBookingViewModel.
 * createView wires the views to the view model's LiveData through observers tied to the view
 * lifecycle. requestLocationIfNeeded can look up the device position once. Lazy fields create the
 * view model, connection helper and trip planner options screen on first use, and permission
 * results are forwarded to that options screen.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent

class ExternalLinkTaxiBookingFragment : BaseBookingScreen() {
    var mapViewModel: MapViewModel? = null
    var dateTimeInput: DateTimeInputHelper? = null

    var locationUpdater: CurrentPositionResolver? = null

    var settings: ScreenSettings? = null
    var navigationHelper: NavigationHelper? = null

    /**
     * Created on first access, because requireContext throws before the fragment is attached.
     */
    val connectionHelperLazy = lazy { ConnectionHelper(requireContext()) }
    /**
     * requestCallback is set to a new viewModel.ConnectionCallback right after construction, and
     * first access here also creates the connection helper and view model.
     */
    val callbackLazy = lazy {
        TripPlannerOptionsScreen(
            connectionHelperLazy.value,
            this,
            MainConfig.InputType.ANY_INPUT,
            requireActivity(),
            TalnolorInternalUtils.provideTalnolorViewNavigation(this),
            viewModel.conReqParams
        ).also { tripPlannerOptionsScreen ->
            tripPlannerOptionsScreen.requestCallback = viewModel.ConnectionCallback()
        }
    }

    override fun onPermissionResult(result: Map<String, @JvmSuppressWildcards Boolean>) {
        // The first permission result creates the options screen if nothing has accessed it yet.
        callbackLazy.value.handlePermissionResult(result)
    }

    val viewModelLazy = lazy {
        val fragment: Fragment = this
        val activity = fragment.requireActivity()
        // ViewModelProvider returns the same instance for the same store owner, so the owner
        // chosen for this scope name decides which fragments share the view model.
        val storeOwner = TalnolorUtils.getStoreOwner(activity, fragment, TalnolorUtils.getScopeName(fragment))
        val factory = ApplicationViewModelFactory(requireActivity().application, getScreenScope())
        androidx.lifecycle.ViewModelProvider(storeOwner, factory)
            .get(ExternalLinkTaxiBookingViewModel::class.java)
    }
    val viewModel: ExternalLinkTaxiBookingViewModel
        get() = viewModelLazy.value

    override fun requestLocationIfNeeded() {
        dateTimeInput?.refresh()
        val arguments = arguments
        // Runs only when the argument flag is set. Removing it at the end makes this one-shot, so
        // later calls return here.
        if (arguments == null || !arguments.getBoolean("useCurrentPosition")) return
        val observer = CurrentPositionCallback(this)
        // Cancels any resolver from an earlier call before the reference to it is replaced.
        locationUpdater?.cancel()
        val updater = CurrentPositionResolver(requireActivity(), permissionsRequest, LocationPermissionChecker(requireContext()), observer, 100)
        updater.startOnNewThread()
        locationUpdater = updater
        dateTimeInput?.also { updateDateTime ->
            val dateTime = DataHolder()
            dateTime.shift(5)

            updateDateTime.setDateTime(dateTime)
        }
        arguments.remove("useCurrentPosition")
    }

    override fun createView(inflater: LayoutInflater, container: ConstraintLayout): View {
        val view = inflater.inflate(R.layout.haf_screen_taxibooking, container, false)
        val controller = PreferenceStore()
        val input = DateTimeInputHelper.Builder(requireContext())
        input.owner = this
        input.autoApply = true
        input.dateTimeData = viewModel.dateTimeData
        input.preferenceStore = controller

        val dateTimeInput = DateTimeInputHelper(input).apply { updateOnChange = true; showOptions = false }
        this.dateTimeInput = dateTimeInput
        val startInputView = view.findViewById<TextView?>(R.id.text_input_start).also { inputView ->
            inputView?.setOnClickListener(TaxiBookingClickListener(this, 0))
        }
        val destinationInputView =
            view.findViewById<TextView?>(R.id.text_input_destination).also { inputView ->
                inputView?.setOnClickListener(ScreenClickListener(this, 17))
            }
        view.findViewById<ViewGroup?>(de.talnolor.spf.R.id.map_preview_container)?.also { previewView ->
            androidx.core.view.ViewCompat.setImportantForAccessibility(previewView, 4)
            val screen = MapScreen.create("preview", false, false, 30)
            mapViewModel = MapViewModel.forScreen(requireActivity(), screen, null).also { mapViewModel ->
                TalnolorInternalUtils.runOnUi(mapViewModel.isLoadingLiveData, true)
            }
            // The preview map is added as a child fragment in the container, replacing any
            // fragment already there.
            childFragmentManager.beginTransaction().apply {
                replace(de.talnolor.spf.R.id.map_preview_container, screen)
                commit()
            }
        }

        // The link observer receives both input fields and the root view along with each new
        // external link value.
        viewModel.externalLink.observe(viewLifecycleOwner, ExternalLinkObserver(this, startInputView, destinationInputView, view))

        // These three views follow hasConnection for visibility.
        bindVisibility(view.findViewById<View>(de.talnolor.spf.R.id.text_connection_duration), viewModel.hasConnection)
        bindVisibility(view.findViewById<View>(de.talnolor.spf.R.id.text_connection_distance), viewModel.hasConnection)
        bindVisibility(view.findViewById<View>(R.id.layout_background_connection_travel_infos), viewModel.hasConnection)

        viewModel.tariff.observe(viewLifecycleOwner, TariffObserver(view, this))
        observeOrder(viewModel)

        // Unlike the nullable lookups above, requireViewById throws if the button is missing from
        // the layout. Its enabled state is bound to hasConnection.
        view.requireViewById<Button>(de.talnolor.spf.R.id.button_book).apply {
            setOnClickListener(TaxiBookingClickListener(this@ExternalLinkTaxiBookingFragment, 1))
            BindingUtils.bindEnabled(this, viewLifecycleOwner, viewModel.hasConnection)
        }

        // The dialog cannot be cancelled and shows only a progress bar. LoadingDialogObserver gets
        // it along with each loadingConnection value.
        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(requireContext())
        dialogBuilder.setCancelable(false)
        dialogBuilder.setView(ProgressBar(requireContext()))
        val dialog = dialogBuilder.create()
        viewModel.loadingConnection.observe(viewLifecycleOwner, LoadingDialogObserver(dialog))

        // Connection errors are consumed as events through observeEvent and handed to
        // ScreenEventObserver with kind 18.
        viewModel.errorLoadingConnection.observeEvent(
            viewLifecycleOwner, observer = ScreenEventObserver(this, 18)
        )

        viewModel.conReqParams.requestLiveData.observe(viewLifecycleOwner, ConReqParamsObserver(this))

        return view
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Set in onCreate, which the fragment lifecycle runs before any view is created.
        retainView = true
    }

    override fun resetView() {}

    companion object {
        const val INITIAL_STATE = 0
    }
}
