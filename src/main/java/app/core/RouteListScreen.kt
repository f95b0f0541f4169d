/*
 * Shows a journey's stops in a recycler view. The journey is set by the factory methods. When the
 * fragment is rebuilt without it, the journey is recreated from the handle and date kept in the
 * arguments. On view creation, a journey already marked loaded is shown at once; otherwise
 * DataLoader starts a lifecycle-scoped load through JourneyDetailsProvider and passes this screen
 * as its JourneyListener. onJourneySelected then shows the journey, while onReset hides the
 * progress and shows an error text. StopAdapter renders one row per stop.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.Journey
import de.talnolor.data.MatchingJourney
import de.talnolor.data.Stop
import de.talnolor.hci.model.HCIJourney
import de.talnolor.location.info.LineStatusLineView
import de.talnolor.trainsearch.JourneyInfoView
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.launch

/**
 * A journey's details: its line, ends and day, and every stop with its times and platform, loaded
 * from the server by the journey's handle ([JourneyDetailsProvider]).
 */
class RouteListScreen : BaseFragment(), JourneyListener {
    var journey: Journey? = null
    /** Whether the journey's stops are loaded. */
    var isLoaded = false
    val dataLoader = DataLoader()
    private val stops = StopAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment that the system recreates has no journey set, so a bare one is built from the
        // handle and date that createInstance put into the arguments.
        if (journey == null) {
            // recreated: the journey again from its handle and day
            journey = BaseJourney(null, HCIJourney().apply {
                jid = requireArguments().getString(ARG_JOURNEY_ID)
                date = requireArguments().getString(ARG_DATE)
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_route_list, container, false)
        view.requireViewById<RecyclerView>(R.id.list_route_stops).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = stops
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A journey that was already delivered (isLoaded) is drawn again at once, for example when
        // only the view is recreated; otherwise its stops are requested.
        if (isLoaded) showJourney() else dataLoader.load()
    }

    override fun onJourneySelected(journey: Journey) {
        this.journey = journey
        // Marking the journey loaded lets a later onViewCreated show it without another request.
        isLoaded = true
        showJourney()
    }

    override fun onReset() {
        val view = view ?: return
        ViewUtils.setVisible(view.findViewById(R.id.progress_route_list), false)
        ViewUtils.setTextAndVisibility(view.findViewById(R.id.text_route_list_message), getString(R.string.haf_route_list_error))
    }

    private fun showJourney() {
        val view = view ?: return
        // The info view, line status and title need a MatchingJourney; any other journey passes
        // null to them, while the stop list still comes from allStops.
        val found = journey as? MatchingJourney
        ViewUtils.setVisible(view.findViewById(R.id.progress_route_list), false)
        view.requireViewById<JourneyInfoView>(R.id.journey_info_view).setAndShowData(found)
        // The line status gets a product item only for a BaseJourney that has a product; otherwise
        // it gets null.
        view.requireViewById<LineStatusLineView>(R.id.line_status_view).setProduct(
            (found as? BaseJourney)?.let { found -> found.product?.let { ProductItem2(ProductStyle(it, found.common)) } })
        setTitle(found?.lineName)
        stops.stops = journey?.allStops?.toList().orEmpty()
    }

    /** Loads the journey's stops into the screen. */
    inner class DataLoader {
        fun load() {
            val journey = journey ?: return
            // The progress shows before the coroutine starts and is hidden again by showJourney or
            // onReset.
            ViewUtils.setVisible(view?.findViewById(R.id.progress_route_list), true)
            // lifecycleScope cancels the load if the fragment is destroyed.
            lifecycleScope.launch {
                JourneyDetailsProvider(HciJourneyRepository(requireContext())).loadJourneyDetails(journey, this@RouteListScreen)
            }
        }
    }

    /** One row per stop: its time (departure, or arrival at the last stop), name and platform. */
    private inner class StopAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var stops: List<Stop> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int = stops.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_route_stop, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val stop = stops[position]
            // A negative departure time marks a stop with no departure, such as the last stop, so
            // its arrival time and platform are shown instead. For example, a departureTime of -1
            // takes the arrival branch.
            val departure = stop.departureTime >= 0
            val formatter = RealtimeFormatter(holder.itemView.context)
            holder.itemView.requireViewById<TextView>(R.id.text_route_stop_time).text = if (departure) {
                formatter.getFormattedTime(stop.departureTime, stop.rtDepartureTime, stop.hasDepartureApproxDelay(), stop.isDepartureCanceled, stop.departureDelayColor)
            } else {
                formatter.getFormattedTime(stop.arrivalTime, stop.rtArrivalTime, stop.hasArrivalApproxDelay(), stop.isArrivalCanceled, stop.arrivalDelayColor)
            }
            holder.itemView.requireViewById<TextView>(R.id.text_route_stop_name).text = stop.location.name
            // A null platform leaves the text empty.
            holder.itemView.requireViewById<TextView>(R.id.text_route_stop_platform).text = (if (departure) stop.departurePlatform else stop.arrivalPlatform)?.name
        }
    }

    companion object {
        private const val ARG_JOURNEY_ID = "de.talnolor.arguments.routelist.journey"
        private const val ARG_DATE = "de.talnolor.arguments.routelist.date"

        /** The route of a connection's section, which is its journey. */
        @JvmStatic
        fun newInstance(section: StopConnection, reference: Any?): RouteListScreen = createInstance(section as Journey, reference)

        /** The details of the journey; the reference is where the journey was found (none for a board's row). */
        @JvmStatic
        fun createInstance(journey: Journey, reference: Any?): RouteListScreen = RouteListScreen().apply {
            this.journey = journey
            arguments = Bundle().apply {
                // The handle and date go into the arguments so that onCreate can rebuild the
                // journey after recreation; a missing handle stores null.
                putString(ARG_JOURNEY_ID, journey.handle?.data)
                putString(ARG_DATE, TalnolorUtils.formatDate((journey as? BaseJourney)?.referenceDate))
            }
        }
    }
}
