/*
 * Lets the user look up a line by typed text and then see its stops. The keyboard's search action
 * and the search button both go through search(), which passes the text to DimpLineViewModel. The
 * lines observer lists the matching lines and makes the rows tappable, and tapping one fires the
 * selection observer. That observer replaces the rows with one joined stop list per journey. A
 * request error empties the list and puts the message in the status text, and onDestroyView drops
 * the view references.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import de.talnolor.spf.R
import de.talnolor.utils.livedata.observeEvent

/**
 * "Find my route": the user types a line (bus number or name); the lines matching it
 * ([LineDataSource.getMatchingLines]) are listed, and a tap on one shows its stops each way
 * ([lineDetailsCoroutine]).
 */
class FindMyRouteScreen : Screen() {
    private var lineInput: EditText? = null
    private var list: ListView? = null
    private var statusText: TextView? = null
    private lateinit var viewModel: DimpLineViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_dimp_find_my_route)
        // The view model is tied to this screen rather than its view, so lines and selection
        // outlive a recreated view and are shown again by the observers.
        viewModel = ViewModelProvider(this)[DimpLineViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_find_my_route, container, false)
        lineInput = view.findViewById(R.id.input_route_line)
        list = view.findViewById(R.id.list_routes)
        statusText = view.findViewById(R.id.text_route_status)
        view.findViewById<Button>(R.id.button_route_search)!!.setOnClickListener { search() }
        lineInput?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else false
        }
        viewModel.lines.observe(viewLifecycleOwner) { lines ->
            show(lines.map { it.getProduct()?.getName() ?: it.getId() })
            // The listener is set again for each new result, so a tapped position always indexes
            // the lines the rows were built from; a line without a product ignores the tap.
            list?.setOnItemClickListener { _, _, position, _ ->
                lines[position].getProduct()?.let { viewModel.select(it) }
            }
            statusText?.text = if (lines.isEmpty()) getString(R.string.haf_route_no_results) else ""
        }
        viewModel.mutableSelection.observe(viewLifecycleOwner) { line ->
            val name = line?.getProduct()?.getName() ?: return@observe
            show(line.journeys.map { journey -> journey.allStops.joinToString(" – ") { it.location.name } })
            // Stop rows stand for journeys, not lines, so taps are switched off until the next
            // line result sets the listener again.
            list?.onItemClickListener = null
            statusText?.text = name
        }
        observeEvent(viewModel.mutableMessage, viewLifecycleOwner) { message ->
            show(emptyList())
            statusText?.text = getString(R.string.haf_request_error, message ?: "")
        }
        return view
    }

    override fun onDestroyView() {
        lineInput = null
        list = null
        statusText = null
        super.onDestroyView()
    }

    private fun show(rows: List<String>) {
        val listView = list ?: return
        listView.adapter = ArrayAdapter(listView.context, android.R.layout.simple_list_item_1, rows)
    }

    private fun search() {
        val text = lineInput?.text?.toString()?.trim() ?: ""
        // Blank input sends no request and leaves the status text unchanged.
        if (text.isEmpty()) return
        statusText?.setText(R.string.haf_request_searching)
        viewModel.search(text)
    }
}
