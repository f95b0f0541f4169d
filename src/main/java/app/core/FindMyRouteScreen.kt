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
import androidx.lifecycle.lifecycleScope
import de.talnolor.spf.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * "Find my route": the user types a line (bus number or name), the lines matching it are asked
 * for through HCI LineMatch and listed with the directions they run in.
 */
class FindMyRouteScreen : Screen() {
    private var lineInput: EditText? = null
    private var list: ListView? = null
    private var statusText: TextView? = null
    private var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_dimp_find_my_route)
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
        return view
    }

    override fun onDestroyView() {
        lineInput = null
        list = null
        statusText = null
        super.onDestroyView()
    }

    private fun search() {
        val text = lineInput?.text?.toString()?.trim() ?: ""
        if (text.isEmpty()) return
        searchJob?.cancel()
        statusText?.setText(R.string.haf_request_searching)
        val client = HciPlannerClient(requireContext())
        searchJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val lines = withContext(Dispatchers.IO) { client.matchLines(text) }
                val listView = list ?: return@launch
                val rows = lines.map {
                    getString(R.string.haf_route_line_summary, it.name ?: "", it.dirTxtL.joinToString(" / "))
                }
                listView.adapter = ArrayAdapter(listView.context, android.R.layout.simple_list_item_1, rows)
                statusText?.text = if (lines.isEmpty()) getString(R.string.haf_route_no_results) else ""
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                statusText?.text = getString(R.string.haf_request_error, e.message ?: e.javaClass.simpleName)
            }
        }
    }
}
