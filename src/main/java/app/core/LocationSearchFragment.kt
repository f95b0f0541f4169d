/*
 * Runs a location search screen: typed text becomes the query of a LocationSearchViewModel, whose
 * live data fill a LocationResultAdapter, and the picked location goes back to the opener as a
 * bundle sent under the callback's request key. onAttach must run first, because it reads the
 * configuration and the mandatory result callback from the arguments, builds the adapter, and
 * registers listeners for refine results and camera text. onCreateView then builds the view model,
 * binds observers and inflates or reuses the view. onStart/onStop bind and release a periodic
 * location request, and onResume asks for permissions and manages the contact-permission hint.
 * Selections go through onLocationSelected, which refines, updates history, prompts for
 * permission, or navigates back and calls finishWithResult.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

import de.talnolor.app.AppState
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location
import de.talnolor.data.request.CancelableTask
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ContactPermissionUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.async
import de.talnolor.utils.getLocation
import de.talnolor.utils.material.SnackbarUtils
import de.talnolor.utils.putLocation

/**
 * The class is open, but every lifecycle override is final, so subclasses can add members without
 * replacing the setup order.
 */
open class LocationSearchFragment : BaseFragment() {
    companion object {
        const val DEFAULT_SEARCH_ZERO = 0
    }

    var configuration: LocationSearchConfiguration? = null
    var resultCallback: LocationSearchResultCallback? = null
    var adapter: LocationResultAdapter? = null
    var viewModel: LocationSearchViewModel? = null
    var rootView: ViewGroup? = null
    var nameInput: EditText? = null
    var clearButton: ImageButton? = null
    var voiceButton: ImageButton? = null
    var progressView: View? = null
    var inputInActionBar = false
    var inputContainer: ViewGroup? = null
    /**
     * Handle returned by bind() in onStart; it is passed to release() in onStop and again before a
     * later onStart binds anew.
     */
    var locationServiceBinding = 0
    /**
     * Set in onStart once direction updates are requested; while non-null, onStop and the next
     * onStart cancel it and release the binding.
     */
    var locationRequest: LocationServiceRequest? = null
    /**
     * Last-location lookup started in onStart; DirectionLocationListener cancels it as soon as a
     * live fix arrives.
     */
    var cancelableTask: CancelableTask? = null
    var isLocationFetchPending = false
    var permissionChecker: LocationPermissionChecker? = null
    /**
     * Only one resolver runs at a time: onPositionRequested cancels the previous one before
     * starting a new one, and onPause cancels it too.
     */
    var positionResolver: CurrentPositionResolver? = null
    /**
     * History update started in onLocationSelected; onDetach cancels it.
     */
    var locationTask: AsyncTask<TaskValue, TaskValue, Location>? = null
    var permissionLauncher: ResultLauncher<Void>? = null

    /**
     * The location is requested only when no permission in the map was denied, so an empty map
     * also triggers a request; the resolver is told about the new state either way.
     */
    final override fun onPermissionResult(permissionResult: Map<String, Boolean>) {
        if (!permissionResult.values.contains(false)) {
            this.requestCurrentLocation()
        }

        positionResolver?.onPermissionStateChange(permissionResult)
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach because an activity-result launcher has to be registered before
        // the fragment reaches the started state.
        permissionLauncher = registerForActivityResult(
            MultiplePermissionsContract(1),
            ::onPermissionResult
        )
        val args = this.arguments
        if (args != null) {
            val config = args.getSerializable("LocationSearchScreen.LocationSearchConfiguration")
            if (config is LocationSearchConfiguration) {
                this.configuration = config
            }
            // Falls back to a default configuration when the argument is missing or has another
            // type.
            if (this.configuration == null) {
                this.configuration = LocationSearchConfiguration()
            }
            val result = args.getSerializable("LocationSearch.LocationResult")
            // A result callback is required whenever arguments are present, because
            // finishWithResult and the internal result listener dereference it.
            if (result is LocationSearchResultCallback) {
                this.resultCallback = result
            } else {
                throw IllegalArgumentException("locationsearch did not receive a callback")
            }
        }

        // Created only once per fragment instance, so added items such as permission hints survive
        // view recreation.
        if (this.adapter == null) {
            this.adapter =
                LocationResultAdapter(context, this.configuration)
                    .also {
                        it.positionRequestCallback = PositionRequestCallback()
                    }
        }

        // Decides both which input layout onCreateView inflates and whether onStart/onStop move
        // the input into the toolbar.
        this.inputInActionBar =
            MainConfig.instance
                .getBoolean("ENABLE_INPUT_IN_ACTIONBAR", true)
        this.registerScreenCallback(ClickCallbackAdapter(this))

        // Receives results from RefineLocationScreen, opened in onLocationSelected with the
        // "locSearchInternal" key.
        FragmentResultManager.registerListener(
            "locSearchInternal",
            this
        ) { _: String?, bundle: Bundle ->
            val task = bundle.getSerializable("LocationSearch.ResultId")
            // The result is used only when its id is the same object as this fragment's callback
            // id, it was not canceled and it carries a location; the refined name then fills the
            // input with the cursor at its end and becomes the query.
            if (task === resultCallback!!.resultId && !bundle.getBoolean("LocationSearch.Canceled") && bundle.containsKey(
                    "LocationSearch.ResultLocation"
                )
            ) {
                val location = getLocation(bundle, "LocationSearch.ResultLocation")
                nameInput!!.setText(location!!.name)
                nameInput!!.setSelection(location.name!!.length)
                viewModel!!.setQuery(location.name)
            }
        }

        FragmentResultManager.registerListener(
            "LocationSearchScreen.locationCameraInput",
            this
        ) { _: String?, bundle: Bundle ->
            val text = bundle.getString("LocationSearchScreen.locationText")
            // Null or empty camera text is ignored, and the current input is kept.
            if (!TextUtils.isEmpty(text)) {
                nameInput!!.setText(text)
                viewModel!!.setQuery(text)
            }
        }
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        permissionChecker = LocationPermissionChecker(this.requireContext())
        val context = this.context
        val unrestricted = !AppState.getInstance().isRestricted()
        MainConfig.instance.refresh()
        // The third argument is true only when contacts, history and favorites are all turned off
        // in the configuration.
        viewModel = LocationSearchViewModel(
            context,
            unrestricted,
            !configuration!!.showContacts && !configuration!!.searchHistory && !configuration!!.searchFavorites,
            configuration!!.locationFilter,
            configuration!!.productFilter,
            configuration!!.limitResults
        )

        val resultAdapter = adapter!!
        // Observers are tied to the view lifecycle so they stop with the view; the adapter is
        // captured once as a non-null local.
        viewModel!!.locationLiveData.observe(
            this.getViewLifecycleOwner(),
            Observer { resultAdapter.setData(it) })
        viewModel!!.filters.observe(
            this.getViewLifecycleOwner(),
            Observer { resultAdapter.setFilterConfiguration(it) })
        viewModel!!.progressIndicatorVisibilityLiveData.observe(
            this.getViewLifecycleOwner(),
            ProgressVisibilityObserver(this)
        )
        // On the first creation nameInput is still null, so the query is "". On recreation the old
        // text is kept unless it equals initialText: with initialText "Berlin", a field showing
        // "Berlin" gives query "", while "Berl" gives "Berl".
        val currentText = this.nameInput?.text?.toString() ?: ""
        viewModel!!.setQuery(if (currentText != configuration!!.initialText) currentText else "")

        // The root view is kept across view recreation; a reused view that still has a parent is
        // detached first, since Android refuses to add a view that already has one.
        var rootView = this.rootView
        if (rootView == null) {
            rootView = inflater.inflate(
                de.talnolor.android.R.layout.haf_screen_location_search,
                container,
                false
            ) as ViewGroup
            this.rootView = rootView
            val resultList =
                rootView.findViewById<RecyclerView>(de.talnolor.spf.R.id.list_location_results)!!
            resultList.setHasFixedSize(true)
            resultList.setAdapter(adapter)
            // Touching the result list hides the keyboard.
            resultList.setOnTouchListener(KeyboardHideTouchListener())
            // The progress view is looked up in the screen layout first and, if absent there, in
            // the input layout.
            this.progressView =
                rootView.findViewById(de.talnolor.spf.R.id.progress_location_loading)
            val inputRoot: ViewGroup
            if (!inputInActionBar) {
                val view = rootView.findViewById<View>(de.talnolor.spf.R.id.stub_location_input)
                // The stub is inflated only while the id still resolves to a ViewStub.
                if (view is ViewStub) {
                    view.layoutResource =
                        de.talnolor.android.R.layout.haf_screen_location_search_input
                    view.inflate()
                }
                inputRoot = rootView
            } else {
                // In the action-bar variant, the input is inflated without a parent and kept in
                // inputContainer until setInputShown attaches it to the toolbar.
                inputRoot = inflater.inflate(
                    de.talnolor.android.R.layout.haf_screen_location_search_input, null
                ) as ViewGroup
                this.inputContainer = inputRoot
            }

            (inputRoot.findViewById<View>(de.talnolor.spf.R.id.stub_location_edittext) as ViewStub)
                .also {
                    it.layoutResource =
                        if (inputInActionBar) de.talnolor.android.R.layout.haf_screen_location_search_edittext_appbar
                        else de.talnolor.android.R.layout.haf_screen_location_search_edittext_onscreen
                    it.inflate()
                }
            if (this.progressView == null) {
                this.progressView = inputRoot.findViewById(
                    de.talnolor.spf.R.id.progress_location_loading
                )
            }
            // The whole initial text is selected, so the first keystroke replaces it.
            nameInput =
                inputRoot.findViewById<EditText>(de.talnolor.spf.R.id.input_location_name)!!.also { tv ->
                    if (configuration!!.initialText != null) {
                        tv.setText(configuration!!.initialText)
                        tv.setSelection(0, configuration!!.initialText!!.length)
                    }
                }
            // Both watchers fire on every change: the first pushes the text to the view model and
            // adapter, and the second posts a UiRunnable.
            nameInput!!.addTextChangedListener(
                SearchTextWatcher()
            )
            nameInput!!.addTextChangedListener(TextChangeRefreshWatcher())
            nameInput!!.setOnEditorActionListener(SearchEditorActionListener())
            nameInput!!.layoutDirection = View.LAYOUT_DIRECTION_LOCALE
            // GO is used when free text may be returned and SEARCH otherwise;
            // SearchEditorActionListener handles both.
            nameInput?.imeOptions =
                (if (configuration!!.allowFreeTextInput) EditorInfo.IME_ACTION_GO else EditorInfo.IME_ACTION_SEARCH)

            clearButton = inputRoot.findViewById(de.talnolor.spf.R.id.button_location_clear)
            clearButton?.setOnClickListener(
                ClearTextClickListener()
            )

            this.voiceButton = inputRoot.findViewById(de.talnolor.spf.R.id.button_location_voice)
            this.voiceButton?.setOnClickListener(
                VoiceInputClickListener(this)
            )
        } else if (rootView.parent != null) {
            (this.rootView!!.parent as ViewGroup).removeView(this.rootView)
        }

        // Only the target variant of the set-location item gets a click listener; an item the
        // adapter already holds as an equal is not added again.
        if (configuration!!.showSetLocationItem) {
            val item: LocationResultItem = if (configuration!!
                    .isTarget
            ) {
                TalnolorInternalUtils.getPermissionHint(ResultItemType.LOCATION_TARGET_SET)
                    .also {
                        it.onClick = SetLocationClickListener(this)
                    }
            } else TalnolorInternalUtils.getPermissionHint(ResultItemType.LOCATION_START_SET)
            val permissionAdapter = adapter
            if (!permissionAdapter!!.items.contains(item)) {
                permissionAdapter.items.add(item)
            }

            // The adapter is rebuilt from its items before it is notified, so the new entry shows
            // up.
            permissionAdapter.rebuild()
            permissionAdapter.notifyDataSetChanged()
        }

        return this.rootView
    }

    final override fun onDetach() {
        super.onDetach()
        // Passing true lets the running history task be interrupted.
        this.locationTask?.cancel(true)
    }

    final override fun onPause() {
        super.onPause()
        AppUtils.hideKeyboard(this.requireContext(), this.rootView)
        this.positionResolver?.cancel()
    }

    final override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "locationsearch-main")
        // Input of only whitespace or control characters (each ≤ ' ') counts as empty: "  " trims
        // to length 0 and resets the query in both view model and adapter.
        if (this.nameInput!!.text.toString().trim { it <= ' ' }.length == 0) {
            this.viewModel!!.setQuery("")
            this.adapter!!.query = ""
        }

        // Every resume asks for a fresh one-shot position, unless the configuration disables it.
        this.requestCurrentLocation()
        val config = PreferenceStore.getStore("locationsearchscreenstore")

        // The flag is written before the request starts, so the permission dialog is offered at
        // most once per store, even if the user denies it.
        if (!config.contains("shownpermissiondialog")) {
            if (MainConfig.instance
                    .getBoolean("LOCATION_SEARCH_WITH_POSITION", true)) {
                config.putString("shownpermissiondialog", "1")
                if (!permissionChecker!!.areAllPermissionsGranted()) {
                    PermissionRequester(
                        permissionsRequest,
                        permissionChecker,
                        ContextPermissionHelper(this.getContext()),
                        PermissionDeniedCallback()
                    )
                        .start(this.getViewLifecycleOwner())
                }
            }
        }

        // The contact hint is shown when contacts are configured, permission is still needed, the
        // view model reports a CONTACTS entry and the utility allows the view.
        var isShowingContactsPermissions = false
        val contectPermission =
            ResultItemType.CONTACT_PERMISSION
        if (ContactPermissionUtils.needsContactPermission(requireContext())
            && configuration!!.showContacts
        ) {
            run {
                if (viewModel is ContactSource) {
                    isShowingContactsPermissions = true
                } else if (viewModel is LocationSearchViewModel) {
                    isShowingContactsPermissions =
                        viewModel!!.permissionsGranted.containsKey(
                            SearchSource.PermissionType.CONTACTS
                        )
                }
            }

            if (isShowingContactsPermissions
                && ContactPermissionUtils.shouldShowContactPermissionView()
            ) {
                val item = TalnolorInternalUtils.getPermissionHint(contectPermission)
                item.onClick = ContactPermissionClickListener(this)
                item.onAction = ContactPermissionHandler()
                val contactAdapter = adapter!!
                if (!contactAdapter.items.contains(item)) {
                    contactAdapter.items.add(item)
                }
                contactAdapter.rebuild()
                contactAdapter.notifyDataSetChanged()
                // Returning here skips the removal loop and the final rebuild, which the branch
                // above already did.
                return
            }
        }

        run {
            // Walks backwards so removing an item does not shift indices still to be visited: with
            // 3 items, i takes 2, 1 and then 0.
            var i = adapter!!.items.size
            while (--i >= 0) {
                if (adapter!!.items[i].kind === contectPermission) {
                    adapter!!.items.removeAt(i)
                }
            }
        }

        adapter!!.rebuild()
        adapter!!.notifyDataSetChanged()
    }

    final override fun onStart() {
        super.onStart()

        if (this.inputInActionBar) {
            this.setInputShown(true)
        }

        // Posted on every start, in the same way the second text watcher does on each change.
        AppUtils.runOnUiThread(UiRunnable(this))

        // The keyboard is shown only for an enabled field.
        if (this.nameInput!!.isEnabled) {
            AppUtils.showKeyboard(this.nameInput)
        }

        // Direction updates run only with the config flag on and every location permission
        // granted.
        if (MainConfig.instance
                .getBoolean("LOCATION_DIRECTION_SHOW", false)
            && permissionChecker!!.areAllPermissionsGranted()) {
            // A request left over from an earlier start is cancelled and its binding released
            // before a new one is bound, so at most one stays registered.
            if (locationRequest != null) {
                LocationServiceFactory.getLocationService(this.requireContext())
                    .also {
                        it.cancelRequest(locationRequest)
                        it.release(this.locationServiceBinding)
                    }
            }

            LocationServiceFactory.getLocationService(this.requireContext()).also {
                this.locationServiceBinding = it.bind()
                this.locationRequest = LocationServiceRequest(
                    DirectionLocationListener()
                ).setInterval(30000)
                it.requestLocation(this.locationRequest!!)
                // The last known location is fetched in parallel and cancelled once the first live
                // fix arrives.
                this.cancelableTask = it.getLastLocation(LastLocationListener(this, it))
            }
        }
    }

    final override fun onStop() {
        super.onStop()

        if (this.inputInActionBar) {
            this.setInputShown(false)
        }
        // Cancels the periodic request and releases the binding taken in onStart.
        if (locationRequest != null) {
            LocationServiceFactory.getLocationService(
                this.requireContext()
            ).also {
                it.cancelRequest(locationRequest)
                it.release(this.locationServiceBinding)
            }
        }
    }

    fun setInputShown(shown: Boolean) {
        // Returns without changes when the activity offers no toolbar controller.
        val tbController = (requireActivity() as ComponentContext)
            .getToolbarController() ?: return
        val curView = tbController.currentView()
        // The input container is moved into the toolbar only if it is not already the current
        // view, and it is detached from any earlier parent first.
        if (curView !== this.inputContainer) {
            if (this.inputContainer!!.parent != null) {
                (this.inputContainer!!.parent as ViewGroup).removeView(this.inputContainer)
            }
            tbController.addView(
                this.inputContainer,
                ToolbarController.ViewLayoutParams(-1, -1)
            )
        }

        // Toggles between the search input and the toolbar's default content.
        tbController.setInputVisible(shown)
        tbController.setDefaultVisible(!shown)
    }

    /**
     * Makes a one-shot request with a 10000 timeout; a found position goes to the view model
     * through LocationListener.
     */
    fun requestCurrentLocation() {
        if (!MainConfig.instance.getBoolean("LOCATION_SEARCH_WITH_POSITION", true)) {
            return
        }

        val service =
            LocationServiceFactory.getLocationService(requireContext())
        service.requestLocation(
            LocationServiceRequest(
                LocationListener()
            ).setTimeout(10000)
        )
    }

    fun onLocationSelected(location: Location?) {
        // type 98 marks the current position entry
        if (!location!!.isToRefine && location.type != 98) {
            // For the "stationFinderLocation" key with history updates on, the location is handed
            // to an async history update and this method returns; AsyncCallback receives the
            // outcome.
            if ("stationFinderLocation" == resultCallback!!.requestKey
                && MainConfig.instance
                    .getBoolean("HISTORY_EOS_UPDATE_LOCATION", true)
            ) {
                this.locationTask = async(
                    HistoryLocationUpdate(this, location), AsyncCallback(
                        this
                    )
                )
                return
            }
        } else if (location.isToRefine) {
            // Locations that need refining open RefineLocationScreen with the internal key, and
            // its result comes back through the listener registered in onAttach.
            RefineLocationScreen.show(
                TalnolorInternalUtils.getNavigator(this),
                location, LocationSearchResultCallback("locSearchInternal", null),
                0
            )
            return
        }

        // The current-position entry cannot be returned without location permission, so a snackbar
        // offers to ask for it.
        if (!permissionChecker!!.areAllPermissionsGranted()
            && location.type == 98
        ) {
            SnackbarUtils.createSnackbar(
                this.rootView,
                de.talnolor.spf.R.string.haf_permission_location_snackbar,
                Snackbar.LENGTH_LONG
            )
                .setAction(de.talnolor.spf.R.string.haf_permission_location_snackbar_action, PermissionPromptListener(this))
                .show()
            return
        }

        // Navigates back before sending the result, which is the reverse of the order in
        // SearchEditorActionListener.
        TalnolorInternalUtils.getNavigator(this).navigateBack()
        this.finishWithResult(location, false)
    }

    /**
     * The bundle has the layout the internal listener in onAttach reads: result id, canceled flag
     * and an optional location. A null result leaves out the location key, so receivers must check
     * containsKey.
     */
    fun finishWithResult(result: Location?, canceled: Boolean) {
        val resultBundle = Bundle()
        resultBundle.putSerializable(
            "LocationSearch.ResultId",
            this.resultCallback!!.resultId
        )
        resultBundle.putBoolean("LocationSearch.Canceled", canceled)
        if (result != null) {
            putLocation(resultBundle, "LocationSearch.ResultLocation", result)
        }
        FragmentResultManager.sendResult(resultBundle, this.resultCallback!!.requestKey)
    }

    /**
     * Asks for the device position for an adapter entry, or shows the permission snackbar first
     * when any permission is missing.
     */
    inner class PositionRequestCallback : LocationResultAdapter.ResultAdapterListener {
        override fun onPositionRequested(positionRequestId: Int) {
            if (!permissionChecker!!.areAllPermissionsGranted()) {
                SnackbarUtils.createSnackbar(
                    rootView,
                    de.talnolor.spf.R.string.haf_permission_location_snackbar,
                    Snackbar.LENGTH_LONG
                ).setAction(de.talnolor.spf.R.string.haf_permission_location_snackbar_action,
                    PermissionPromptListener(this@LocationSearchFragment)
                )
                    .show()
                return
            }

            if (positionResolver != null) {
                positionResolver!!.cancel()
            }

            // The resolver reports to LocationResultHandler with the entry's request id, shows
            // error dialogs but no wait dialog, and runs on its own thread.
            positionResolver = CurrentPositionResolver(
                requireActivity(),
                permissionsRequest,
                permissionChecker!!,
                LocationResultHandler(this, positionRequestId),
                0
            ).setShowErrorDialog(true).setShowWaitDialog(false)
            positionResolver!!.startOnNewThread()
        }
    }

    inner class KeyboardHideTouchListener : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            AppUtils.hideKeyboard(this@LocationSearchFragment.requireContext(), rootView)
            // Returning false leaves the touch unconsumed, so the list still scrolls.
            return false
        }
    }

    inner class SearchTextWatcher : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            //unused
        }

        override fun beforeTextChanged(
            charSequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            //unused
        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            val currentQuery = charSequence.toString()
            val limit =
                DEFAULT_SEARCH_ZERO
            // Each change sets the raw text, without trimming, as the query of both the view model
            // and the adapter.
            viewModel!!.setQuery(currentQuery)
            adapter!!.query = currentQuery
        }
    }

    inner class TextChangeRefreshWatcher : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            //unused
        }

        override fun beforeTextChanged(
            charSequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            //unused
        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            val tm = DEFAULT_SEARCH_ZERO
            // Posts a UiRunnable for this fragment on every text change.
            AppUtils.runOnUiThread(UiRunnable(this@LocationSearchFragment))
        }
    }

    inner class SearchEditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // The keyboard is always hidden, and the action is always consumed by returning true.
            AppUtils.hideKeyboard(this@LocationSearchFragment.requireContext(), rootView)

            // Finishes only when free text is allowed and the action came from the IME (no key
            // event) or from an Enter key-down.
            if (this@LocationSearchFragment.configuration!!.allowFreeTextInput
                && (event == null || (event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN))) {
                val m = this@LocationSearchFragment.nameInput!!.text.toString()
                // Non-empty text becomes a type-0 Location marked isToRefine; empty text sends a
                // null, non-canceled result.
                val result =
                    if (m.isNotEmpty()) Location(
                        name = m,
                        type = 0
                    ).copy(isToRefine = true) else null

                this@LocationSearchFragment.finishWithResult(result, false)
                TalnolorInternalUtils.getNavigator(this@LocationSearchFragment).navigateBack()
            }

            return true
        }
    }

    inner class ClearTextClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // Clearing fires both text watchers, so the query becomes empty as well.
            nameInput!!.setText("")
        }
    }

    inner class DirectionLocationListener : ILocationServiceListener {
        override fun onLocationFound(geoPositioning: GeoPositioning?) {
            // The first live fix ends the pending last-location lookup.
            cancelableTask?.cancel()
            val resultAdapter = adapter!!
            // The position is applied to the adapter through a runnable posted to the UI thread;
            // errors and timeouts below are ignored, so the last position stays.
            AppUtils.runOnUiThread(PositionUpdateRunnable(resultAdapter, geoPositioning!!.point))
        }

        override fun onError(errorType: ILocationServiceListener.ErrorType?) {
            //does nothing
        }

        override fun onTimeout() {
            //does nothing
        }
    }

    inner class LocationListener : ILocationServiceListener {
        override fun onLocationFound(geoPositioning: GeoPositioning?) {
            // Hands each one-shot fix to the view model; errors and timeouts leave the view
            // model's position unchanged.
            viewModel!!.updatePosition(geoPositioning)
        }

        override fun onError(errorType: ILocationServiceListener.ErrorType?) {
            //does nothing
        }

        override fun onTimeout() {
            //does nothing
        }
    }
}
