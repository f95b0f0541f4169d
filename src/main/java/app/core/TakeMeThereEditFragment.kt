/*
 * Lets the user edit a take me there item: name, icon and location, with the chosen place shown on
 * an embedded map preview. onAttach builds the FavoriteLocationActions helper, the back handler
 * and the map screen with its view model before any view exists; onCreateView then binds each
 * widget to the lazily created TakeMeThereViewModel and inserts the map. Button clicks, permission
 * results and back presses are all forwarded to the actions helper. New location candidates
 * replace the place shown on the map, and search errors open a dialog.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Transformations
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.toSmartLocation
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.spf.R
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent
import kotlinx.coroutines.launch

/**
 * Screen for editing a take me there item.
 */
class TakeMeThereEditFragment : BaseFragment() {
    /**
     * Created in onAttach; every save, add, delete, cancel and permission result goes through it.
     */
    private lateinit var actions: FavoriteLocationActions
    private lateinit var mapFragment: MapScreen

    private lateinit var mapViewModel: MapViewModel
    /**
     * The location currently drawn on the map, kept so it can be removed before the next one is
     * shown.
     */
    private var currentMapLocation: SmartLocation? = null
    /**
     * Created on first use with a factory built from the fragment arguments.
     */
    private val viewModelLazy: LazyValue<TakeMeThereViewModel> = lazyValue {
        viewModelProvider(
            this,
            TakeMeThereViewModel.Factory(arguments)
        ).get(TakeMeThereViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(R.string.haf_takemethere_edit_title)
        // Registered in onAttach because an activity result launcher has to be registered before
        // the fragment is started.
        val permissionDialog = registerForActivityResult(ActivityResultContract2()) {
            onPermissionResult(it)
        }
        actions = FavoriteLocationActions(
            requireContext(),
            permissionDialog,
            viewModel(),
            DimpServices.instance.createLocationSearch(
                provideTalnolorViewNavigation(),
                this,
                "dimp.tmt.location-search"
            ),
            DimpServices.instance.createIconPicker(
                provideTalnolorViewNavigation(),
                this,
                "dimp.tmt.icon-picker"
            ).create(requireContext(), this),
            this
        )
        actions.setupCallbacks()
        // The callback is tied to this fragment's lifecycle, so back presses ask before cancelling
        // only while this screen is active.
        requireActivity().onBackPressedDispatcher.addCallback(this) { actions.askAndCancel() }

        // Created once per attach and put into the map container in onCreateView.
        mapFragment = MapScreen.create("preview", false, false, 30)

        mapViewModel = MapViewModel.getInstance(requireActivity(), mapFragment, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(de.talnolor.android.R.layout.dimp_screen_takemethere_item_edit, container, false)

        view.findViewById<EditText>(R.id.text_favorite_personal_name)?.apply {
            // Every edit of the text is passed on to the view model.
            BindingUtils.bindEditText(this, this@TakeMeThereEditFragment, viewModel().nameText) {
                viewModel().updateName(it)
            }
        }
        view.findViewById<ImageView>(R.id.image_favorite_icon)?.apply {
            BindingUtils.bindDrawable(this, this@TakeMeThereEditFragment, viewModel().iconDrawable(view.context))
        }
        view.findViewById<TextView>(R.id.text_edit_icon)?.apply {
            // Both the label text and the location icon below are derived from the selection
            // source through their mappers.
            BindingUtils.bindText(this, this@TakeMeThereEditFragment, Transformations.map(viewModel().selectionSource,
                ContextTextMapper(context)
            ))
            setOnClickListener {
                openIconDialog()
            }
        }
        view.findViewById<ImageView>(R.id.image_location_icon)?.apply{
            BindingUtils.bindDrawable(this, this@TakeMeThereEditFragment, Transformations.map(viewModel().selectionSource,
                ContextIconMapper(view.context)
            ))
        }
        view.findViewById<TextView>(R.id.text_location_name)?.apply {
            BindingUtils.bindText(this, this@TakeMeThereEditFragment, viewModel().locationNameLive)
            // The location can be changed by tapping only when the view model allows editing.
            if(viewModel().isEditable){
                setOnClickListener {
                    openPlaceDialog()
                }
            }
        }
        view.findViewById<TextView>(R.id.button_add)?.apply {
            // Add is shown only for new items. Save and delete are shown only for existing ones.
            visibility = if (viewModel().isNew) View.VISIBLE else View.GONE
            // Enabled state follows addEnabled, so Add cannot be tapped until the view model
            // allows it.
            BindingUtils.bindEnabled(this, this@TakeMeThereEditFragment, viewModel().addEnabled)
            setOnClickListener { onMoveClicked() }
        }
        view.findViewById<TextView>(R.id.button_save)?.apply {
            visibility = if (viewModel().isNew) View.GONE else View.VISIBLE
            setOnClickListener { onSave() }
        }
        view.findViewById<TextView>(R.id.button_delete)?.apply {
            visibility = if (viewModel().isNew) View.GONE else View.VISIBLE
            setOnClickListener { onDelete() }
        }

        // Replacing, without a back stack entry, keeps exactly one map fragment in the container
        // each time the view is created.
        childFragmentManager.beginTransaction().apply {
            disallowAddToBackStack()
            replace(
                R.id.fragment_map,
                mapFragment
            )
            commit()
        }

        // For each candidate the previous location is removed from the map first, so only one
        // place is shown, then the new one is stored and zoomed to in a coroutine.
        viewModel().candidateLive.observe(viewLifecycleOwner) { locationCandidate: SmartLocationCandidate ->
            val currentLocation = locationCandidate.toSmartLocation()
            currentLocation.let { location ->
                currentMapLocation?.run {
                    mapViewModel.removeFromMap(
                        this
                    )
                }
                currentMapLocation = location
                lifecycleScope.launch {
                    LocationZoomState(null, location).apply()
                }
            }
        }

        // Search errors are shown as a dialog through error().
        viewModel().selectLocationEvent.observeEvent(viewLifecycleOwner) {
            error(it)
        }

        viewModel().finishEvent.observeEvent(viewLifecycleOwner) {
            requireActivity().onBackPressed()
        }

        return view
    }


    /**
     * The first call creates the view model; later calls return the same instance.
     */
    fun viewModel(): TakeMeThereViewModel {
        return viewModelLazy.value
    }

    private fun onSave(){
            actions.save(this)
    }

    /**
     * Delete runs first, then finish closes the screen.
     */
    private fun onDelete(){
            actions.delete()
            actions.finish()
    }

    private fun onMoveClicked() {
        actions.add(this)
    }

    override fun onPermissionResult(result: Map<String, Boolean>) {
        actions.onPermissionResult(result)
    }

    private fun openPlaceDialog(){
        val viewNavigator = provideTalnolorViewNavigation()
        DimpServices.instance.createLocationSearch(viewNavigator, this, "dimp.tmt.search-station").open()
    }
    private fun openIconDialog(){
        DimpServices.instance
            .createIconPicker(provideTalnolorViewNavigation(), this, "dimp.tmt.icon-pick")
            .create(requireContext(), this)
            .open()
    }

    /**
     * Maps a search error to a message and shows it with a single OK button that only dismisses.
     * Missing provider and denied access share one message; any other error falls back to the
     * generic connection failure text.
     */
    private fun error(error: LocationSearchView.Error) {
        val resourceId = when (error) {
            LocationSearchView.Error.SEARCH_FAILED -> R.string.error_no_internet
            LocationSearchView.Error.LOW_ACCURACY -> R.string.ticket_no_gps_accuracy
            LocationSearchView.Error.LOCATION_NOT_FOUND -> R.string.error_no_location
            LocationSearchView.Error.NO_LOCATION_PROVIDER, LocationSearchView.Error.LOCATION_ACCESS_DENIED -> R.string.ticket_no_gps
            LocationSearchView.Error.TIMEOUT -> R.string.ticket_gps_timeout
            else -> R.string.error_connection_failed
        }
        AlertDialog.Builder(requireContext()).setMessage(resourceId)
            .setPositiveButton(R.string.dimp_general_ok, null)
            .show()
    }
}
