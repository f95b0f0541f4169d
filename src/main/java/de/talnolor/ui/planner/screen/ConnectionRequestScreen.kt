/*
 * Fragment that edits the shared connection request in RequestHolders.shared and starts its
 * search. Place selection, options and search go through connectionRequester, while the date, time
 * and arrival controls write straight into the shared request. The view model's LiveData values
 * only signal changes: their observers redraw the labels from the shared request, and the loading
 * value shows or hides the progress view. The requester must exist before the views do, so
 * onCreate builds it and onCreateView then wires the buttons to it.
 */
package de.talnolor.ui.planner.screen

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.core.ActionRequester
import app.core.BaseFragment
import app.core.ConnectionRequestParams
import app.core.HostActivity
import app.core.RequestHolders
import app.core.RequestTime
import app.core.RequesterViewModel
import app.core.TalnolorInternalUtils
import de.talnolor.app.MainConfig
import de.talnolor.spf.R
import de.talnolor.ui.view.DateTimeButton
import java.util.Calendar

/**
 * The planner's request screen: origin and destination picked in the location search, the time
 * (now unless picked) and the search, all through [connectionRequester] on the shared request.
 * The search opens the connection overview.
 */
class ConnectionRequestScreen : BaseFragment() {
    /**
     * Set in onCreate; the click listeners made in onCreateView use it, which works because a
     * fragment's onCreate runs before onCreateView.
     */
    lateinit var connectionRequester: ActionRequester

    /** Whether a reset of the request also leaves the screen. */
    var closeAfterReset = false

    /**
     * Scoped to this fragment by the viewModels delegate and created on first use, which here is
     * in onCreate.
     */
    private val viewModel: RequesterViewModel by viewModels()

    /**
     * The views exist only between onCreateView and onDestroyView, so they are nullable and
     * showRequest and showLoading reach them through safe calls.
     */
    private var originButton: Button? = null
    private var destinationButton: Button? = null
    private var dateTimeButton: DateTimeButton? = null
    private var statusText: TextView? = null
    private var progress: View? = null

    /** The shared request that this screen works on. */
    val request: ConnectionRequestParams
        get() = RequestHolders.shared.get()!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_planner)
        closeAfterReset = arguments?.getBoolean(ARG_CLOSE_AFTER_RESET) ?: false
        // An unknown value of the setting falls back to OFF: the user starts each search.
        val searchTrigger = try {
            // Enum valueOf matches names exactly, case included, so a stored value such as "off"
            // also lands in the catch.
            MainConfig.SearchTrigger.valueOf(MainConfig.instance.getString("REQUEST_SEARCH_TRIGGER", "OFF"))
        } catch (e: IllegalArgumentException) {
            Log.e("Config", "Illegal value for REQUEST_SEARCH_TRIGGER", e)
            MainConfig.SearchTrigger.OFF
        }
        // The cast throws a ClassCastException when the fragment sits in an activity that is not a
        // HostActivity.
        connectionRequester = ActionRequester(
            viewModel,
            this,
            searchTrigger,
            requireActivity() as HostActivity,
            TalnolorInternalUtils.getViewNavigator(this),
        )
        // A request that the options screen changed takes the place of the shared one, once: the
        // view model keeps the value until this screen shows again.
        viewModel.updateRequest.observe(this) {
            // The null check makes the observer skip the null that the next line writes back, so
            // each changed request is applied once.
            it?.let { request ->
                viewModel.updateRequest.value = null
                connectionRequester.applyRequestParams(request)
            }
        }
    }

    /**
     * With no arguments the lookup gives null, which is not true, so only an explicit embedded
     * flag hides the drawer.
     */
    override fun supportsNavigationDrawer(): Boolean = arguments?.getBoolean(ARG_EMBEDDED) != true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_connection_request, container, false)
        originButton = view.findViewById(R.id.input_origin)
        destinationButton = view.findViewById(R.id.input_destination)
        dateTimeButton = view.findViewById(R.id.button_request_datetime)
        statusText = view.findViewById(R.id.text_request_status)
        progress = view.findViewById(R.id.progress_request_loading)
        val arrivalCheck = view.findViewById<CheckBox>(R.id.check_request_arrival)!!

        originButton!!.setOnClickListener { connectionRequester.openOriginSelection(false) }
        destinationButton!!.setOnClickListener { connectionRequester.openDestinationSelection(false) }
        dateTimeButton!!.setOnClickListener { pickDateTime() }
        dateTimeButton!!.setOnLongClickListener {
            // A long press goes back to "now".
            setDateTime(null)
            // Returning true consumes the long press, so the date picker of the normal click does
            // not open as well.
            true
        }
        // Set before the listener is attached, so showing the stored value does not write it back
        // to the shared request.
        arrivalCheck.isChecked = request.isArrival
        arrivalCheck.setOnCheckedChangeListener { _, checked ->
            val requestParams = request
            requestParams.isArrival = checked
            // The changed object is stored back through the holder, as setDateTime does for the
            // time.
            RequestHolders.shared.set(requestParams)
        }
        view.findViewById<Button>(R.id.button_request_options)!!.setOnClickListener { connectionRequester.openOptions() }
        view.findViewById<Button>(R.id.button_request_search)!!.setOnClickListener { connectionRequester.startRequest(false) }

        // Bound to the view's lifecycle, so the observers end with the view and are added anew
        // with each new view; each value only prompts a redraw from the shared request.
        viewModel.originSelected.observe(viewLifecycleOwner) { showRequest() }
        viewModel.destinationSelected.observe(viewLifecycleOwner) { showRequest() }
        viewModel.dateTime.observe(viewLifecycleOwner) { showRequest() }
        viewModel.loading.observe(viewLifecycleOwner) { showLoading() }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Redraws each time the screen becomes visible, not only when an observed value changes.
        showRequest()
    }

    override fun onDestroyView() {
        originButton = null
        destinationButton = null
        dateTimeButton = null
        statusText = null
        progress = null
        super.onDestroyView()
    }

    private fun showRequest() {
        // Unlike the request getter, which throws without a shared request, this returns quietly
        // and leaves the labels as they are.
        val requestParams = RequestHolders.shared.get() ?: return
        originButton?.text = requestParams.origin?.name ?: ""
        destinationButton?.text = requestParams.destination?.name ?: ""
        val time = requestParams.dateTime
        // No time shows the "now" string; a set time shows the medium date, a space and the time
        // in the device's 12- or 24-hour format.
        dateTimeButton?.setText(
            if (time == null) {
                getString(R.string.haf_request_now)
            } else {
                DateFormat.getMediumDateFormat(requireContext()).format(time.calendar.time) + " " +
                    DateFormat.getTimeFormat(requireContext()).format(time.calendar.time)
            },
        )
    }

    private fun showLoading() {
        val loading = viewModel.loading.value == true
        progress?.visibility = if (loading) View.VISIBLE else View.GONE
        if (loading) statusText?.setText(R.string.haf_request_searching) else statusText?.text = ""
    }

    /** Date first, then time; both start at the request's time or now. */
    private fun pickDateTime() {
        val context = requireContext()
        val start = request.dateTime?.calendar ?: Calendar.getInstance()
        // The time dialog opens only once a date is set; cancelling either dialog leaves the
        // request unchanged.
        DatePickerDialog(context, { _, year, month, day ->
            TimePickerDialog(context, { _, hour, minute ->
                val chosen = Calendar.getInstance()
                // The picker's month is zero-based, as Calendar.set expects, so it is passed on
                // unchanged.
                chosen.set(year, month, day, hour, minute, 0)
                setDateTime(RequestTime(chosen.timeInMillis))
            }, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), DateFormat.is24HourFormat(context)).show()
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun setDateTime(time: RequestTime?) {
        val requestParams = request
        // The holder is updated before the view model value, because setting that value makes its
        // observer call showRequest, which reads the holder.
        requestParams.dateTime = time
        RequestHolders.shared.set(requestParams)
        viewModel.dateTime.value = time
    }

    companion object {
        private const val ARG_EMBEDDED = "ConnectionRequestScreen.embedded"
        private const val ARG_CLOSE_AFTER_RESET = "ConnectionRequestScreen.closeAfterReset"

        /**
         * The request screen in the request mode; embedded in another screen it leaves out the
         * navigation drawer.
         */
        @JvmStatic
        fun newInstance(requestMode: MainConfig.RequestMode, embedded: Boolean, closeAfterReset: Boolean): ConnectionRequestScreen {
            val screen = ConnectionRequestScreen()
            val args = Bundle()
            args.putBoolean(ARG_EMBEDDED, embedded)
            args.putBoolean(ARG_CLOSE_AFTER_RESET, closeAfterReset)
            screen.arguments = args
            return screen
        }
    }
}
