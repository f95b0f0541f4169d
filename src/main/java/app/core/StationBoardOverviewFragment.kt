/*
 * The fragment takes its StationBoardViewModel from the ViewModelProvider and, on first creation,
 * starts loading the stored request. Its view observes the model's journeys, selected products,
 * line mode, countdown mode and loading state; each change either rebuilds the rows or refreshes
 * the progress and message. Each row is a list of journeys: a single journey, or in line mode all
 * journeys of one line and destination. RowAdapter shows the rows followed by a more button. The
 * options panel writes its product selection back into the model, and moreRequested links the more
 * button to scrolling after the next load.
 */
package app.core

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.stationtable.R
import de.talnolor.data.Journey
import de.talnolor.location.stationtable.StationTableOverviewOptions
import de.talnolor.location.stationtable.view.StationTableEntryGroupedCompactView
import de.talnolor.location.stationtable.view.StationTableEntryGroupedView
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.launch

/**
 * The station board of the current station table request ([StationTableRequestStore]): one row
 * per journey, or one per line and direction in line mode, with clock times or countdowns and a
 * product filter from the options panel; "more" loads the journeys after the last one.
 */
class StationBoardOverviewFragment : BaseFragment() {
    var viewModel: StationBoardViewModel? = null
    /** Set when the user asked for more, so the list shows the first of the added journeys. */
    var moreRequested = false
    /** The board's content, hidden from accessibility while the options panel covers it. */
    @JvmField
    var contentView: View? = null
    private var options: StationTableOverviewOptions? = null
    private var progressView: View? = null
    private var messageView: TextView? = null
    private var listView: RecyclerView? = null
    private val adapter = RowAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(de.talnolor.spf.R.string.haf_nav_title_timetable)
        val model = ViewModelProvider(this).get(StationBoardViewModel::class.java)
        viewModel = model
        // The model is loaded only when it has no request yet; a model the provider kept from an
        // earlier instance of this fragment keeps its data.
        if (model.request == null) {
            StationTableRequestStore.request.get()?.let { request -> model.viewModelScope.launch { model.load(request) } }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_stationtable_overview, container, false)
        // viewModel is set in onCreate, which runs before onCreateView.
        val model = viewModel!!
        contentView = view.findViewById(R.id.stationtable_overview_content)
        progressView = view.findViewById(R.id.progress_stationtable)
        messageView = view.findViewById(R.id.text_stationtable_message)
        listView = view.requireViewById<RecyclerView>(R.id.list_stationtable).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
        }
        options = view.requireViewById<StationTableOverviewOptions>(R.id.stationtable_overview_options).also {
            // The panel starts from the model's modes, and a null value counts as off.
            it.countdownMode = model.countdownMode.value == true
            it.lineMode = model.lineMode.value == true
            it.refreshRadioButtons()
            it.setCallback(StationTableOptionsListener(this))
            it.setVisibilityCallback(OverviewOptionsVisibilityHandler(this))
            it.setOnSelectionChangedListener { products -> model.selectedProducts.value = products }
        }
        view.requireViewById<View>(R.id.button_stationtable_options).setOnClickListener {
            options?.let { it.visibility = if (it.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
        }
        // A new journey list may bring other products, so the filter choices are renewed before
        // the rows are rebuilt.
        model.journeys.observe(viewLifecycleOwner) {
            options?.setAvailableProducts(model.availableProducts())
            showRows()
        }
        model.selectedProducts.observe(viewLifecycleOwner) { showRows() }
        model.lineMode.observe(viewLifecycleOwner) { showRows() }
        // Countdown mode changes only how rows are drawn, not how they are grouped, so rebinding
        // them is enough.
        model.countdownMode.observe(viewLifecycleOwner) { adapter.notifyDataSetChanged() }
        model.loadingState.observe(viewLifecycleOwner) { showState() }
        return view
    }

    override fun onDestroyView() {
        // The fragment can outlive its view, so these references are dropped to avoid holding the
        // old view tree.
        contentView = null
        options = null
        progressView = null
        messageView = null
        listView = null
        super.onDestroyView()
    }

    private fun showRows() {
        val model = viewModel ?: return
        val request = model.request
        view?.findViewById<TextView>(R.id.text_stationtable_stop)?.text = request?.location?.name
        view?.findViewById<TextView>(R.id.text_stationtable_request)?.text = request?.let {
            getString(if (it.departure) R.string.haf_stationtable_departures_at else R.string.haf_stationtable_arrivals_at,
                DateFormat.getTimeFormat(requireContext()).format(it.time!!.calendar.time))
        }
        val journeys = model.filteredJourneys()
        // The journey count before the update is what lets the scroll below find the first added
        // journey.
        val before = adapter.journeyCount
        adapter.rows = if (model.lineMode.value == true) {
            // Journeys with the same line name and destination (origin when there is no
            // destination) form one row, and groupBy keeps the order of first appearance: A(S1→X),
            // B(S2→Y), C(S1→X) give the rows [A, C], [B].
            journeys.groupBy { Pair(it.lineName, it.destination ?: it.origin) }.values.toList()
        } else {
            journeys.map { listOf(it) }
        }
        // The scroll happens only once the count has grown; when an update adds nothing,
        // moreRequested stays set for a later one.
        if (moreRequested && adapter.journeyCount > before) {
            moreRequested = false
            // The target is the first row holding a journey outside the first `before` journeys.
            // In line mode an added journey may join an earlier group, so that row is chosen. When
            // no row matches, the -1 becomes 0.
            listView?.scrollToPosition(adapter.rows.indexOfFirst { row -> row.any { it !in journeys.take(before) } }.coerceAtLeast(0))
        }
        showState()
    }

    private fun showState() {
        val model = viewModel ?: return
        val state = model.loadingState.value
        ViewUtils.setVisible(progressView, state == LoadState.LOADING)
        val message = when {
            state == LoadState.ERROR -> model.error.value
            // Without a request, departure != false is true, so the departures message is shown.
            state == LoadState.SUCCESS && adapter.rows.isEmpty() -> getString(
                if (model.request?.departure != false) R.string.haf_stationtable_no_departures else R.string.haf_stationtable_no_arrivals)
            else -> null
        }
        ViewUtils.setTextAndVisibility(messageView, message)
    }

    /** Opens the journey's details with all its stops. */
    fun openJourneyDetails(journey: Journey) {
        ConfigFlags.getViewNavigator(this).showScreen(RouteListScreen.createInstance(journey, null), 7)
    }

    /** The board's rows, then the "more" button. */
    private inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var rows: List<List<StationBoardJourney>> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        val journeyCount: Int
            get() = rows.sumOf { it.size }

        /**
         * An empty board shows neither rows nor the more button; otherwise the extra last position
         * is the button.
         */
        override fun getItemCount(): Int = if (rows.isEmpty()) 0 else rows.size + 1

        override fun getItemViewType(position: Int): Int = when {
            position == rows.size -> TYPE_MORE
            // In line mode every journey row uses the grouped view; otherwise it uses the compact
            // one.
            viewModel?.lineMode?.value == true -> TYPE_GROUPED
            else -> TYPE_COMPACT
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = when (viewType) {
                TYPE_MORE -> LayoutInflater.from(parent.context).inflate(R.layout.haf_view_stationtable_more, parent, false)
                    .also { it.requireViewById<Button>(R.id.button_stationtable_more).setOnClickListener(StationBoardMoreClickListener(this@StationBoardOverviewFragment)) }
                TYPE_GROUPED -> StationTableEntryGroupedView(parent.context, null)
                else -> StationTableEntryGroupedCompactView(parent.context, null)
            }
            // The more layout keeps the params it was inflated with; row views are created in code
            // and are given full width here.
            if (viewType != TYPE_MORE) {
                view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A holder whose view isn't a StationTableEntryGroupedView, such as the more button,
            // gets no binding here.
            val row = holder.itemView as? StationTableEntryGroupedView ?: return
            val model = viewModel ?: return
            // Without a request, departure counts as true and the time falls back to a new
            // DataHolder.
            row.setEntries(rows[position], model.request?.departure != false, model.countdownMode.value == true, 0,
                model.request?.time ?: DataHolder(), false)
            // A tap on a grouped row opens the first journey of its group.
            val journey = rows[position].first()
            row.setOnClickListener { openJourneyDetails(journey) }
        }
    }

    companion object {
        private const val TYPE_GROUPED = 0
        private const val TYPE_COMPACT = 1
        private const val TYPE_MORE = 2
    }
}
