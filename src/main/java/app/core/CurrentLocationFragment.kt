package app.core

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.location.stationtable.view.StationTableEntryGroupedView
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import de.talnolor.tracking.Webbug
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import java.io.IOException

/**
 * The departure board (or arrival board) of a stop: the stop given in the arguments, else the
 * stop nearest to the device's position. The "now" button looks up the position again. Rows are
 * in time order or grouped by line and direction, with clock times or countdowns.
 */
class CurrentLocationFragment : BaseFragment() {
    val locationHelper = PositionHelper()

    /** The running stop search or board request, cancelled when a new one starts. */
    var pendingRequest: Job? = null

    var stop: Location? = null
        private set
    var departure = true
        private set
    var countdown = false
        private set
    var groupedByLine = false
        private set
    var board: StationBoardData? = null
        private set

    private val adapter = RowAdapter()
    private var stopView: TextView? = null
    private var progressView: ProgressBar? = null
    private var messageView: TextView? = null
    private var listView: RecyclerView? = null

    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.values.any { it }) {
            locationHelper.start()
        } else {
            showMessage(getString(R.string.haf_stationtable_permission_denied))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(de.talnolor.spf.R.string.haf_nav_title_timetable)
        val args = savedInstanceState ?: arguments
        stop = args?.getString(ARG_LOCATION)?.let { Json.decodeFromString(Location.serializer(), it) }
        departure = args?.getBoolean(ARG_DEPARTURE, true) ?: true
        countdown = args?.getBoolean(ARG_COUNTDOWN, false) ?: false
        groupedByLine = args?.getBoolean(ARG_GROUPED, false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_stationtable, container, false)
        stopView = view.findViewById(R.id.text_stationtable_stop)
        progressView = view.findViewById(R.id.progress_stationtable)
        messageView = view.findViewById(R.id.text_stationtable_message)
        listView = view.requireViewById<RecyclerView>(R.id.list_stationtable).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
        }
        view.requireViewById<Button>(R.id.button_stationtable_now).setOnClickListener {
            Webbug.trackEvent("stationboard-now-pressed")
            locationHelper.positionSource = null
            locationHelper.start()
        }
        view.requireViewById<RadioGroup>(R.id.radio_stationtable_direction).apply {
            check(if (departure) R.id.radio_stationtable_departures else R.id.radio_stationtable_arrivals)
            setOnCheckedChangeListener { _, checkedId ->
                val dep = checkedId == R.id.radio_stationtable_departures
                if (dep != departure) {
                    departure = dep
                    locationHelper.refresh()
                }
            }
        }
        view.requireViewById<CompoundButton>(R.id.switch_stationtable_countdown).apply {
            isChecked = countdown
            setOnCheckedChangeListener { _, checked ->
                countdown = checked
                adapter.notifyDataSetChanged()
            }
        }
        view.requireViewById<CompoundButton>(R.id.switch_stationtable_grouped).apply {
            isChecked = groupedByLine
            setOnCheckedChangeListener { _, checked ->
                groupedByLine = checked
                board?.let { showBoard(it) }
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateStopName()
        if (stop != null) {
            load()
        } else {
            locationHelper.start()
        }
        // Countdowns and the not-today marks follow the clock.
        viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                delay(60_000)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        stop?.let { outState.putString(ARG_LOCATION, Json.encodeToString(Location.serializer(), it)) }
        outState.putBoolean(ARG_DEPARTURE, departure)
        outState.putBoolean(ARG_COUNTDOWN, countdown)
        outState.putBoolean(ARG_GROUPED, groupedByLine)
    }

    override fun onDestroyView() {
        pendingRequest?.cancel()
        pendingRequest = null
        locationHelper.stop()
        stopView = null
        progressView = null
        messageView = null
        listView = null
        super.onDestroyView()
    }

    /** Shows the board of the given stop. */
    fun showStop(location: Location) {
        stop = location
        updateStopName()
        load()
    }

    /** Loads the board of the current stop in the current direction. */
    fun load() {
        val location = stop ?: return
        val context = context ?: return
        pendingRequest?.cancel()
        showProgress()
        val request = Request(location, departure, null)
        pendingRequest = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val data = withContext(Dispatchers.IO) { StationBoardClient(context).loadStationBoard(request) }
                val error = data.errorInfo
                if (error.isError) {
                    showMessage(error.message ?: getString(R.string.haf_stationtable_error))
                } else {
                    showBoard(data)
                }
            } catch (e: IOException) {
                showMessage(getString(R.string.haf_stationtable_error))
            } catch (e: HCIException) {
                showMessage(e.message ?: getString(R.string.haf_stationtable_error))
            }
        }
    }

    /** Looks up the stop nearest to the point and shows its board. */
    private fun findStop(point: GeoPoint) {
        val context = context ?: return
        pendingRequest?.cancel()
        showProgress()
        pendingRequest = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val stops = withContext(Dispatchers.IO) {
                    StationBoardClient(context).findNearbyStops(point, NEARBY_DISTANCE_METERS, 1)
                }
                if (stops.isEmpty()) {
                    showMessage(getString(R.string.haf_stationtable_no_stop_nearby))
                } else {
                    showStop(stops[0])
                }
            } catch (e: IOException) {
                showMessage(getString(R.string.haf_stationtable_error))
            } catch (e: HCIException) {
                showMessage(e.message ?: getString(R.string.haf_stationtable_error))
            }
        }
    }

    private fun showBoard(data: StationBoardData) {
        board = data
        val journeys = (0 until data.size()).map { data.get(it) }
        adapter.rows = if (groupedByLine) {
            journeys.groupBy { Pair(it.lineName ?: it.productName, it.getDestination() ?: it.getOrigin()) }.values.toList()
        } else {
            journeys.map { listOf(it) }
        }
        ViewUtils.setVisible(progressView, false)
        if (journeys.isEmpty()) {
            showMessage(getString(if (departure) R.string.haf_stationtable_no_departures else R.string.haf_stationtable_no_arrivals))
        } else {
            ViewUtils.setVisible(messageView, false)
            ViewUtils.setVisible(listView, true)
        }
    }

    private fun updateStopName() {
        ViewUtils.setText(stopView, stop?.name ?: getString(R.string.haf_stationtable_current_position))
    }

    private fun showProgress() {
        ViewUtils.setVisible(progressView, true)
        ViewUtils.setVisible(messageView, false)
    }

    private fun showMessage(text: String) {
        ViewUtils.setVisible(progressView, false)
        ViewUtils.setTextAndVisibility(messageView, text)
        if (board == null || adapter.rows.isEmpty()) {
            ViewUtils.setVisible(listView, false)
        }
    }

    /**
     * Finds the device's position (or uses the fixed one) for the board of the nearest stop. It
     * asks for the location permission when the app has none.
     */
    inner class PositionHelper : ILocationServiceListener {
        /** A position to use instead of the device's; null asks the device. */
        var positionSource: GeoPoint? = null
        private var request: LocationServiceRequest? = null

        fun start() {
            stop()
            positionSource?.let {
                findStop(it)
                return
            }
            val context = context ?: return
            val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
            if (!granted) {
                permissionRequest.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                return
            }
            showProgress()
            ViewUtils.setText(stopView, getString(R.string.haf_stationtable_locating))
            request = LocationServiceRequest(this).setTimeout(LOCATION_TIMEOUT_MILLIS).also {
                LocationServiceFactory.getLocationService(context).requestLocation(it)
            }
        }

        /** Loads the board of the stop again; without a stop the position is looked up again. */
        fun refresh() {
            if (this@CurrentLocationFragment.stop != null) load() else start()
        }

        fun stop() {
            val running = request ?: return
            request = null
            context?.let { LocationServiceFactory.getLocationService(it).cancelRequest(running) }
        }

        override fun onLocationFound(geoPositioning: GeoPositioning) {
            request = null
            if (view != null) {
                view?.post { findStop(geoPositioning.point) }
            }
        }

        override fun onTimeout() {
            request = null
            view?.post {
                updateStopName()
                showMessage(getString(R.string.haf_stationtable_no_position))
            }
        }

        override fun onError(errorType: ILocationServiceListener.ErrorType) {
            request = null
            view?.post {
                updateStopName()
                showMessage(getString(if (errorType == ILocationServiceListener.ErrorType.PERMISSION_DENIED)
                    R.string.haf_stationtable_permission_denied else R.string.haf_stationtable_no_position))
            }
        }
    }

    /** One row per group of journeys (one journey each unless grouped by line). */
    private inner class RowAdapter : RecyclerView.Adapter<RowAdapter.RowHolder>() {
        var rows: List<List<JourneyProvider>> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        inner class RowHolder(val row: StationTableEntryGroupedView) : RecyclerView.ViewHolder(row)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
            val row = StationTableEntryGroupedView(parent.context, null)
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return RowHolder(row)
        }

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            holder.row.setEntries(rows[position], departure, countdown, 0, DataHolder(), false)
        }

        override fun getItemCount(): Int = rows.size
    }

    companion object {
        const val ARG_LOCATION = "de.talnolor.arguments.stationtable.location"
        const val ARG_DEPARTURE = "de.talnolor.arguments.stationtable.departure"
        const val ARG_COUNTDOWN = "de.talnolor.arguments.stationtable.countdown"
        const val ARG_GROUPED = "de.talnolor.arguments.stationtable.grouped"
        private const val NEARBY_DISTANCE_METERS = 1000
        private const val LOCATION_TIMEOUT_MILLIS = 15_000

        /** The board of the given stop. */
        @JvmStatic
        fun forLocation(location: Location, departure: Boolean = true): CurrentLocationFragment =
            CurrentLocationFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_LOCATION, Json.encodeToString(Location.serializer(), location))
                    putBoolean(ARG_DEPARTURE, departure)
                }
            }
    }
}
