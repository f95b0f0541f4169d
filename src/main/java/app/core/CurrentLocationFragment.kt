/*
 * Builds a departures request from a copy of the stored request and fills in its stop from one of
 * three sources: the location search, the quick input panel, or a position lookup. The position
 * lookup goes through PositionHelper, which may first ask for the permission, then gets a fix and
 * calls findStop. findStop finds the nearest stop, and its result goes through showStop and then
 * search. search stores the request and opens the board. Views are held only between onCreateView
 * and onDestroyView. Every later use of them is null-safe, so late callbacks after the view is
 * destroyed do no harm.
 */
package app.core

import android.Manifest
import android.app.TimePickerDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.ui.stationtable.view.StationTableQuickInputPanel
import app.core.location.handler.LocationHandler
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.getLocation
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import java.util.Calendar

/**
 * The departures request: the stop (or the one nearest to the device's position, "now"),
 * departures or arrivals and the time. The search keeps the request in [StationTableRequestStore]
 * and opens its board ([StationBoardOverviewFragment]).
 */
class CurrentLocationFragment : BaseFragment() {
    /**
     * Does nothing until its start() has been called. It shares this fragment's views and
     * findStop.
     */
    val locationHelper = PositionHelper()

    /** The running stop search, cancelled when a new one starts. */
    var pendingRequest: Job? = null

    /** The request as the user sets it up. */
    val request = StationTableRequest(StationTableRequestStore.request.get() ?: StationTableRequest())

    /**
     * Cleared in onDestroyView so the fragment does not hold on to a destroyed view tree.
     */
    private var stopView: TextView? = null
    private var timeButton: DateTimeButton? = null
    private var progressView: View? = null
    private var messageView: TextView? = null

    /**
     * Registered while the fragment is constructed, because result launchers must be registered
     * before the fragment is created. Either fine or coarse location is enough to call refresh
     * again, which re-checks the permission and starts the lookup. If both are denied, a message
     * is shown.
     */
    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.values.any { it }) {
            locationHelper.refresh()
        } else {
            showMessage(getString(R.string.haf_stationtable_permission_denied))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(de.talnolor.spf.R.string.haf_nav_title_timetable)
        // A stop passed by forLocation arrives as JSON and replaces the stop taken from the stored
        // request.
        arguments?.getString(ARG_LOCATION)?.let { request.location = Json.decodeFromString(Location.serializer(), it) }
        // Results of the location search opened by openLocationSearch come back under this key. A
        // cancelled search leaves the current stop unchanged.
        FragmentResultManager.registerListener(LOCATION_REQUEST_KEY, this) { _, result ->
            if (!result.getBoolean("LocationSearch.Canceled", false)) {
                getLocation(result, "LocationSearch.ResultLocation")?.let { showStop(it) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_stationtable, container, false)
        stopView = view.requireViewById<TextView>(R.id.text_stationtable_stop).also { it.setOnClickListener { openLocationSearch() } }
        progressView = view.findViewById(R.id.progress_stationtable)
        messageView = view.findViewById(R.id.text_stationtable_message)
        view.requireViewById<View>(R.id.button_stationtable_now).setOnClickListener(StationTableNowClickListener(this))
        view.requireViewById<RadioGroup>(R.id.radio_stationtable_direction).apply {
            // The initial check is made before the listener is attached, so only user changes
            // write back to the request.
            check(if (request.departure) R.id.radio_stationtable_departures else R.id.radio_stationtable_arrivals)
            setOnCheckedChangeListener { _, checkedId -> request.departure = checkedId == R.id.radio_stationtable_departures }
        }
        timeButton = view.requireViewById<DateTimeButton>(R.id.button_datetime).also { button ->
            button.setOnClickListener { pickTime() }
        }
        view.requireViewById<View>(R.id.button_stationtable_search).setOnClickListener { search() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateViews()
        view.findViewById<StationTableQuickInputPanel>(R.id.stationtable_quick_input)
            ?.setup(viewLifecycleOwner, this, childFragmentManager, LocationHandler { showStop(it) })
        // The argument is removed after the first automatic search, so coming back to a recreated
        // view does not open the board again.
        if (arguments?.containsKey(ARG_LOCATION) == true) {
            arguments?.remove(ARG_LOCATION)
            search()
        }
    }

    override fun onDestroyView() {
        // The pending lookup and the location request are stopped here, because their results
        // write into views that are about to go away.
        pendingRequest?.cancel()
        pendingRequest = null
        locationHelper.stop()
        stopView = null
        timeButton = null
        progressView = null
        messageView = null
        super.onDestroyView()
    }

    /** Opens the board of the request; without a stop it says that one is missing. */
    fun search() {
        // Without a stop nothing is stored or opened; only the message is shown.
        if (request.location == null) {
            showMessage(ErrorMessageFormatter.formatErrorForOutput(requireContext(), SearchStatus.INPUT_INCOMPLETE_STATION, null))
            return
        }
        // A new request object built from the current one is stored before the board opens. The
        // stop is also recorded in the location history.
        StationTableRequestStore.request.set(StationTableRequest(request))
        History.getLocationHistory().put(SmartLocation(request.location!!))
        ConfigFlags.getViewNavigator(this).showScreen(StationBoardOverviewFragment(), 7)
    }

    /** Takes the stop for the request. */
    fun showStop(location: Location) {
        request.location = location
        updateViews()
    }

    /** The location search for the stop; its pick comes back to [showStop]. */
    private fun openLocationSearch() {
        val screen = TitledScreen()
        val configuration = LocationSearchConfiguration()
        // The search field starts with the current stop's name, if there is one.
        configuration.initialText = request.location?.name
        // The key given here must match the one registered in onCreate, or the picked stop never
        // arrives.
        ConfigFlags.setLocationSearchArgs(screen, configuration, LOCATION_REQUEST_KEY, 0)
        screen.setTitle(getString(R.string.haf_stationtable_choose_stop))
        ConfigFlags.getViewNavigator(this).showScreen(screen, 7)
    }

    private fun pickTime() {
        val time = Calendar.getInstance()
        // The picker starts at the request's time, or at the current time when the request has
        // none.
        request.time?.let { time.timeInMillis = it.toMillis() }
        TimePickerDialog(requireContext(), { _, hour, minute ->
            time.set(Calendar.HOUR_OF_DAY, hour)
            time.set(Calendar.MINUTE, minute)
            // Seconds and milliseconds are cleared so the request time is whole minutes. Only the
            // hour and minute change, so a request time on another day keeps that day.
            time.set(Calendar.SECOND, 0)
            time.set(Calendar.MILLISECOND, 0)
            request.time = DataHolder(time.timeInMillis)
            updateViews()
        }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), DateFormat.is24HourFormat(requireContext())).show()
    }

    /** Looks up the stop nearest to the point and opens its board. */
    private fun findStop(point: GeoPoint) {
        // A detached fragment has no context, so the lookup is skipped.
        val context = context ?: return
        // Any earlier lookup is cancelled, so only the latest one can reach showStop.
        pendingRequest?.cancel()
        showProgress()
        pendingRequest = viewLifecycleOwner.lifecycleScope.launch {
            try {
                // The network call runs on the IO dispatcher and searches within
                // NEARBY_DISTANCE_METERS (1000 m) of the point.
                val stops = withContext(Dispatchers.IO) {
                    StationBoardClient(context).findNearbyStops(point, NEARBY_DISTANCE_METERS, 1)
                }
                ViewUtils.setVisible(progressView, false)
                if (stops.isEmpty()) {
                    showMessage(getString(R.string.haf_stationtable_no_stop_nearby))
                } else {
                    // The first stop found becomes the request's stop, and the board opens right
                    // away.
                    showStop(stops[0])
                    search()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                showMessage(ErrorMessageFormatter.formatErrorForOutput(context, e))
            }
        }
    }

    private fun updateViews() {
        // updateViews also hides the message. The location callbacks therefore call it before
        // showMessage and never after.
        ViewUtils.setText(stopView, request.location?.name)
        // With no time set, the button shows the "now" label and the board uses the current time.
        timeButton?.setText(request.time?.let { DateFormat.getTimeFormat(requireContext()).format(it.calendar.time) }
            ?: getString(R.string.haf_stationtable_now_button))
        ViewUtils.setVisible(messageView, false)
    }

    private fun showProgress() {
        ViewUtils.setVisible(progressView, true)
        ViewUtils.setVisible(messageView, false)
    }

    private fun showMessage(text: CharSequence) {
        ViewUtils.setVisible(progressView, false)
        ViewUtils.setTextAndVisibility(messageView, text)
    }

    /**
     * Finds the device's position (or uses the fixed one) for the board of the nearest stop. It
     * asks for the location permission when the app has none.
     */
    inner class PositionHelper : ILocationServiceListener {
        /** A position to use instead of the device's; null asks the device. */
        var positionSource: GeoPoint? = null
        /**
         * Guards refresh. A permission result that arrives before start() therefore starts no
         * lookup.
         */
        private var started = false
        private var request: LocationServiceRequest? = null

        /** Makes the next [refresh] look the position up. */
        fun start() {
            // Any running device request is cancelled before a new round begins.
            stop()
            started = true
        }

        /** Looks the position up (once started) and opens the board of the stop nearest to it. */
        fun refresh() {
            if (!started) return
            // A fixed position skips both the permission check and the device lookup.
            positionSource?.let {
                findStop(it)
                return
            }
            val context = context ?: return
            val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            // The permission is requested only when neither fine nor coarse location has been
            // granted. The launcher's result calls refresh again.
            if (permissions.none { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
                permissionRequest.launch(permissions)
                return
            }
            showProgress()
            // The stop text shows a "locating" label until a callback runs updateViews, which puts
            // back the stop's name.
            ViewUtils.setText(stopView, getString(R.string.haf_stationtable_locating))
            // If no fix arrives within LOCATION_TIMEOUT_MILLIS (15 s), onTimeout is called.
            request = LocationServiceRequest(this).setTimeout(LOCATION_TIMEOUT_MILLIS).also {
                LocationServiceFactory.getLocationService(context).requestLocation(it)
            }
        }

        fun stop() {
            // Without a running request there is nothing to cancel. The field is cleared before
            // cancelling, so stop() is harmless when called twice.
            val running = request ?: return
            request = null
            context?.let { LocationServiceFactory.getLocationService(it).cancelRequest(running) }
        }

        override fun onLocationFound(geoPositioning: GeoPositioning) {
            // The finished request is forgotten, so a later stop() does not cancel it. The UI work
            // is posted through the view: it runs on the main thread, and it is dropped when the
            // view no longer exists.
            request = null
            view?.post {
                updateViews()
                findStop(geoPositioning.point)
            }
        }

        override fun onTimeout() {
            request = null
            view?.post {
                updateViews()
                showMessage(getString(R.string.haf_stationtable_no_position))
            }
        }

        override fun onError(errorType: ILocationServiceListener.ErrorType) {
            request = null
            view?.post {
                updateViews()
                // A denied permission gets its own message. Every other error is reported as no
                // position.
                showMessage(getString(if (errorType == ILocationServiceListener.ErrorType.PERMISSION_DENIED)
                    R.string.haf_stationtable_permission_denied else R.string.haf_stationtable_no_position))
            }
        }
    }

    companion object {
        /**
         * The key under which forLocation stores the stop as JSON. onViewCreated removes it after
         * its first search.
         */
        const val ARG_LOCATION = "de.talnolor.arguments.stationtable.location"
        /** The location search's key for the station finder's stop. */
        private const val LOCATION_REQUEST_KEY = "stationFinderLocation"
        private const val NEARBY_DISTANCE_METERS = 1000
        private const val LOCATION_TIMEOUT_MILLIS = 15_000

        /** The departures of the given stop. */
        @JvmStatic
        fun forLocation(location: Location): CurrentLocationFragment =
            CurrentLocationFragment().apply {
                // Encoded with the same serializer that onCreate uses to decode it.
                arguments = Bundle().apply { putString(ARG_LOCATION, Json.encodeToString(Location.serializer(), location)) }
            }
    }
}
