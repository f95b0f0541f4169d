/*
 * Shows train search results in a list backed by a TrainSearchViewModel shared across the
 * activity. onCreateView binds the adapter, observes the progress, result and event streams, and
 * starts the search at most once per view model using request params parsed from the arguments. A
 * row tap or an open-journey event opens a route list screen through the navigator.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import de.talnolor.data.Journey
import de.talnolor.spf.R
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.livedata.observeEvent
import kotlinx.coroutines.launch

class TrainSearchOverviewFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this view model and its initialLoad flag outlive recreation of
     * this fragment's view.
     */
    val viewModel: TrainSearchViewModel by activityViewModels()
    /**
     * Lazy because requireContext fails before the fragment is attached.
     */
    val adapter by lazy { TrainSearchAdapter(requireContext()) }

    init {
        setTitle(R.string.haf_nav_title_trainsearch)
        titleFixed = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(de.talnolor.android.R.layout.haf_screen_train_search_overview, container, false)
        root.findViewById<ListView>(R.id.list_train_search_result).apply {
            adapter = this@TrainSearchOverviewFragment.adapter
            setOnItemClickListener(TrainSearchItemClickListener())
        }

        viewModel.progress.observe(viewLifecycleOwner) {
            // A null progress value counts as not in progress.
            adapter.statusView.setProgressMode(it == true)
        }

        viewModel.searchResult.observe(viewLifecycleOwner) { result ->
            try {
                // A failed Result rethrows its exception here. The catch shows the formatted error
                // in the status view and leaves the list unchanged.
                adapter.list = result.getOrThrow()
            } catch (e: Exception) {
                adapter.statusView.setText(ErrorMessageFormatter.formatErrorForOutput(requireContext(), e))
            }
        }

        // Passing true removes this overview from the back stack before the journey is shown.
        viewModel.openJourneyEvent.observeEvent(viewLifecycleOwner) { openJourneyDetails(it, true) }

        viewModel.navigationEvent.observeEvent(viewLifecycleOwner) {
            ConfigFlags.getViewNavigator(this)
                .showScreen(it, 7)
        }

        bindVisibility(root.findViewById(R.id.text_offline), viewModel.offline)

        return root.apply {
            // When parse returns null, no search starts and the header keeps its layout text.
            RequestParamsFactory.parse(RequestParams::class.java, requireArguments().getString("request_params"))?.let {
                val offline = requireArguments().getBoolean("offline")
                // initialLoad stops a new fetch each time the view is recreated. The flag is
                // cleared before the fetch is launched.
                if (viewModel.initialLoad) {
                    viewModel.run {
                        initialLoad = false
                        // Runs in viewModelScope, so the fetch is tied to the view model and not
                        // to this view's lifecycle.
                        viewModelScope.launch { fetchTrainSearch(it, offline) }
                    }
                }
                findViewById<TextView>(R.id.header_trainsearch_overview).text =
                    requireContext().getString(R.string.haf_trainsearch_overview_header, it.describe())
            }
        }
    }

    inner class TrainSearchItemClickListener : AdapterView.OnItemClickListener {
        /**
         * Items that are not a Journey are ignored, because the safe cast yields null.
         */
        override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            (adapter.getItem(position) as? Journey)?.let { openJourneyDetails(it) }
        }
    }

    /**
     * Used by both row clicks and openJourneyEvent. Only the event path removes this screen from
     * the back stack first.
     */
    fun openJourneyDetails(journey: Journey, removeFromBackStack: Boolean = false) {
        val navigator = ConfigFlags.getViewNavigator(this)
        if (removeFromBackStack) navigator.removeFromBackStack()
        navigator.showScreen(RouteListScreen.createInstance(journey, null), 7)
    }
}
