package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import de.talnolor.spf.R
import java.text.DateFormat
import java.util.Date

/**
 * The user's saved trips in two tabs: upcoming (arrival still ahead) and past. A long press
 * deletes a trip.
 */
class SavedConnectionsScreen : Screen() {
    private var futureButton: Button? = null
    private var pastButton: Button? = null
    private var list: ListView? = null
    private var emptyText: TextView? = null
    private var showPast = false
    private var shown: List<ConnectionSummary> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_saved_connections)
        showPast = savedInstanceState?.getBoolean(STATE_PAST) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_saved_connections, container, false)
        futureButton = view.findViewById(R.id.button_saved_future)
        pastButton = view.findViewById(R.id.button_saved_past)
        list = view.findViewById(R.id.list_saved_connections)
        emptyText = view.findViewById(R.id.text_saved_empty)
        futureButton?.setOnClickListener { showPast = false; refresh() }
        pastButton?.setOnClickListener { showPast = true; refresh() }
        list?.setOnItemLongClickListener { _, _, position, _ ->
            shown.getOrNull(position)?.let {
                SavedConnectionStore.delete(it)
                Toast.makeText(requireContext(), R.string.haf_saved_deleted, Toast.LENGTH_SHORT).show()
                refresh()
            }
            true
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_PAST, showPast)
    }

    override fun onDestroyView() {
        futureButton = null
        pastButton = null
        list = null
        emptyText = null
        super.onDestroyView()
    }

    /** Splits the saved trips at now: upcoming ones earliest first, past ones latest first. */
    private fun refresh() {
        val listView = list ?: return
        val now = System.currentTimeMillis()
        val all = SavedConnectionStore.all()
        shown = if (showPast) all.filter { it.arrival < now }.reversed() else all.filter { it.arrival >= now }
        futureButton?.isSelected = !showPast
        pastButton?.isSelected = showPast
        val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)
        val lines = shown.map {
            dateFormat.format(Date(it.departure)) + "  " + it.formatTimes() + "\n" +
                it.originName + " \u2192 " + it.destinationName +
                (if (it.lines.isEmpty()) "" else "\n" + it.lines)
        }
        listView.adapter = ArrayAdapter(listView.context, android.R.layout.simple_list_item_1, lines)
        emptyText?.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        private const val STATE_PAST = "SavedConnectionsScreen.past"
    }
}
