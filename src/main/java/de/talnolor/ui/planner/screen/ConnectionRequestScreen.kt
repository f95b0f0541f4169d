package de.talnolor.ui.planner.screen

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.core.ConnectionRequest
import app.core.ConnectionRequestStores
import app.core.ConnectionSummary
import app.core.DataHolder
import app.core.HciPlannerClient
import app.core.SavedConnectionStore
import app.core.Screen
import app.core.TalnolorViewParams
import de.talnolor.data.Location
import de.talnolor.spf.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

/**
 * The planner's request screen: origin and destination typed by name, departure or arrival time
 * (now unless picked), and the search. Typed names are matched through HCI LocMatch, the trip
 * search runs through HCI TripSearch and the connections found are listed; a long press on one
 * saves it to the saved trips.
 */
class ConnectionRequestScreen : Screen() {
    private var originInput: EditText? = null
    private var destinationInput: EditText? = null
    private var dateTimeButton: Button? = null
    private var arrivalCheck: CheckBox? = null
    private var statusText: TextView? = null
    private var resultList: ListView? = null

    private lateinit var request: ConnectionRequest
    private var results: List<ConnectionSummary> = emptyList()
    private var searchJob: Job? = null

    /** The request handed over by the builder; a screen recreated by the system starts from the shared store. */
    private var initialRequest: ConnectionRequest? = null

    private val args: Bundle
        get() = arguments ?: Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val customTitle = args.getString(ARG_TITLE)
        if (customTitle != null) setTitle(customTitle) else setTitle(R.string.haf_nav_title_planner)
        request = initialRequest ?: ConnectionRequestStores.store.current()
    }

    override fun supportsNavigationDrawer(): Boolean = !args.getBoolean(ARG_EMBEDDED)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_connection_request, container, false)
        originInput = view.findViewById(R.id.input_origin)
        destinationInput = view.findViewById(R.id.input_destination)
        dateTimeButton = view.findViewById(R.id.button_request_datetime)
        arrivalCheck = view.findViewById(R.id.check_request_arrival)
        statusText = view.findViewById(R.id.text_request_status)
        resultList = view.findViewById(R.id.list_request_results)

        originInput?.setText(request.origin?.name ?: "")
        destinationInput?.setText(request.destination?.name ?: "")
        arrivalCheck?.isChecked = request.isArrival
        arrivalCheck?.setOnCheckedChangeListener { _, checked -> request.isArrival = checked }
        dateTimeButton?.setOnClickListener { pickDateTime() }
        dateTimeButton?.setOnLongClickListener {
            // A long press goes back to "now".
            request.dateTime = null
            showDateTime()
            true
        }
        view.findViewById<Button>(R.id.button_request_search)!!.setOnClickListener { search() }
        resultList?.setOnItemLongClickListener { _, _, position, _ ->
            results.getOrNull(position)?.let {
                SavedConnectionStore.save(it)
                Toast.makeText(requireContext(), R.string.haf_request_connection_saved, Toast.LENGTH_SHORT).show()
            }
            true
        }
        showDateTime()
        showResults()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (args.getBoolean(ARG_SEARCH_ON_START) && request.origin != null && request.destination != null && results.isEmpty()) {
            search()
        }
    }

    override fun onDestroyView() {
        originInput = null
        destinationInput = null
        dateTimeButton = null
        arrivalCheck = null
        statusText = null
        resultList = null
        super.onDestroyView()
    }

    /** Date first, then time; both start at the request's time or now. */
    private fun pickDateTime() {
        val context = requireContext()
        val start = request.dateTime?.calendar ?: Calendar.getInstance()
        DatePickerDialog(context, { _, year, month, day ->
            TimePickerDialog(context, { _, hour, minute ->
                val chosen = Calendar.getInstance()
                chosen.set(year, month, day, hour, minute, 0)
                request.dateTime = DataHolder(chosen.timeInMillis)
                showDateTime()
            }, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), DateFormat.is24HourFormat(context)).show()
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun showDateTime() {
        val button = dateTimeButton ?: return
        val time = request.dateTime
        button.text = if (time == null) {
            getString(R.string.haf_request_now)
        } else {
            DateFormat.getMediumDateFormat(button.context).format(time.calendar.time) + " " +
                DateFormat.getTimeFormat(button.context).format(time.calendar.time)
        }
    }

    /**
     * Matches the typed names that differ from the request's locations, then searches. The
     * request with the matched locations goes back to the shared store when the screen restores
     * state.
     */
    private fun search() {
        val originText = originInput?.text?.toString()?.trim() ?: ""
        val destinationText = destinationInput?.text?.toString()?.trim() ?: ""
        if (originText.isEmpty() || destinationText.isEmpty()) {
            statusText?.setText(R.string.haf_request_missing_locations)
            return
        }
        searchJob?.cancel()
        statusText?.setText(R.string.haf_request_searching)
        results = emptyList()
        showResults()
        val client = HciPlannerClient(requireContext())
        val maxMatches = args.getInt(ARG_MAX_MATCHES, DEFAULT_MAX_MATCHES)
        searchJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val found = withContext(Dispatchers.IO) {
                    val origin = resolve(client, request.origin, originText, maxMatches)
                    val destination = resolve(client, request.destination, destinationText, maxMatches)
                    if (origin == null || destination == null) {
                        Pair(null, if (origin == null) originText else destinationText)
                    } else {
                        request.origin = origin
                        request.destination = destination
                        Pair(client.searchConnections(request), null)
                    }
                }
                val connections = found.first
                if (connections == null) {
                    statusText?.text = getString(R.string.haf_request_location_not_found, found.second)
                    return@launch
                }
                originInput?.setText(request.origin?.name)
                destinationInput?.setText(request.destination?.name)
                if (args.getBoolean(ARG_RESTORE_STATE)) {
                    ConnectionRequestStores.store.update(request)
                }
                results = connections
                statusText?.text = if (connections.isEmpty()) getString(R.string.haf_request_no_results) else ""
                showResults()
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                statusText?.text = getString(R.string.haf_request_error, e.message ?: e.javaClass.simpleName)
            }
        }
    }

    /** The known location while its name is still the typed text, otherwise the best match (or null). */
    private fun resolve(client: HciPlannerClient, known: Location?, text: String, maxMatches: Int): Location? {
        if (known != null && known.name == text) return known
        return client.matchLocations(text, maxMatches).firstOrNull()
    }

    private fun showResults() {
        val list = resultList ?: return
        val lines = results.map {
            getString(R.string.haf_request_connection_summary, it.formatTimes(), it.durationMinutes, it.changes, it.lines)
        }
        list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, lines)
    }

    companion object {
        private const val ARG_TITLE = "ConnectionRequestScreen.title"
        private const val ARG_EMBEDDED = "ConnectionRequestScreen.embedded"
        private const val ARG_SEARCH_ON_START = "ConnectionRequestScreen.searchOnStart"
        private const val ARG_MAX_MATCHES = "ConnectionRequestScreen.maxMatches"
        private const val ARG_RESTORE_STATE = "ConnectionRequestScreen.restoreState"
        private const val DEFAULT_MAX_MATCHES = 10

        /** The screen for the given parameters; the request (null for the shared one) is shown first. */
        @JvmStatic
        fun create(params: TalnolorViewParams, request: ConnectionRequest?, restoreState: Boolean, extras: Bundle?): ConnectionRequestScreen {
            val screen = ConnectionRequestScreen()
            val bundle = Bundle()
            if (extras != null) bundle.putAll(extras)
            bundle.putString(ARG_TITLE, params.title)
            bundle.putBoolean(ARG_EMBEDDED, params.embedded)
            bundle.putBoolean(ARG_SEARCH_ON_START, params.searchOnStart)
            bundle.putInt(ARG_MAX_MATCHES, if (params.maxLocationMatches > 0) params.maxLocationMatches else DEFAULT_MAX_MATCHES)
            bundle.putBoolean(ARG_RESTORE_STATE, restoreState)
            screen.arguments = bundle
            screen.initialRequest = request?.let { ConnectionRequest(it) }
            return screen
        }
    }
}
