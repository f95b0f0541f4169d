package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.MutableHistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationHistoryStore
import de.talnolor.spf.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * "My locations" (take me there): the places the user keeps on the quick access list, i.e. the
 * location history entries with a quick access time, in the order they were added. A place is
 * added by typing its name (matched through HCI LocMatch); a long press takes it off the list.
 */
class AddressesScreen : Screen() {
    private val store = SmartLocationHistoryStore()
    private var locationInput: EditText? = null
    private var list: ListView? = null
    private var statusText: TextView? = null
    private var places: MutableList<HistoryItem<SmartLocation>> = ArrayList()
    private var addJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_takemethere_button_options_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_addresses, container, false)
        locationInput = view.findViewById(R.id.input_address_location)
        list = view.findViewById(R.id.list_addresses)
        statusText = view.findViewById(R.id.text_addresses_status)
        view.findViewById<Button>(R.id.button_address_add)!!.setOnClickListener { add() }
        list?.setOnItemLongClickListener { _, _, position, _ ->
            places.getOrNull(position)?.let { remove(it) }
            true
        }
        load()
        return view
    }

    override fun onDestroyView() {
        locationInput = null
        list = null
        statusText = null
        super.onDestroyView()
    }

    private fun load() {
        places = store.keys.toList()
            .mapNotNull { store.loadItem(it) }
            .filter { it.data.quickAccessTimestamp != null }
            .sortedBy { it.data.quickAccessTimestamp }
            .toMutableList()
        show()
    }

    /** Matches the typed name and puts the best match on the quick access list (again at the end if it was there). */
    private fun add() {
        val text = locationInput?.text?.toString()?.trim() ?: ""
        if (text.isEmpty()) return
        addJob?.cancel()
        statusText?.setText(R.string.haf_request_searching)
        val client = HciPlannerClient(requireContext())
        addJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val location = withContext(Dispatchers.IO) { client.matchLocations(text, 1).firstOrNull() }
                if (location == null) {
                    statusText?.text = getString(R.string.haf_request_location_not_found, text)
                    return@launch
                }
                val key = location.historyKey
                val previous = places.firstOrNull { it.key == key }
                val item = MutableHistoryItem(key, SmartLocation(location, System.currentTimeMillis()))
                    .setMruTimestamp(previous?.mruTimestamp ?: System.currentTimeMillis())
                    .setFavorite(previous?.isFavorite ?: false)
                store.storeItem(item)
                places.removeAll { it.key == key }
                places.add(item)
                locationInput?.setText("")
                statusText?.text = ""
                show()
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                statusText?.text = getString(R.string.haf_request_error, e.message ?: e.javaClass.simpleName)
            }
        }
    }

    /** Takes the place off the quick access list; it stays in the location history. */
    private fun remove(item: HistoryItem<SmartLocation>) {
        store.storeItem(
            MutableHistoryItem(item.key, SmartLocation(item.data.location, null))
                .setMruTimestamp(item.mruTimestamp)
                .setFavorite(item.isFavorite)
        )
        places.remove(item)
        Toast.makeText(requireContext(), R.string.haf_addresses_removed, Toast.LENGTH_SHORT).show()
        show()
    }

    private fun show() {
        val listView = list ?: return
        val rows = places.map { it.data.location.name }
        listView.adapter = ArrayAdapter(listView.context, android.R.layout.simple_list_item_1, rows)
        if (places.isEmpty() && statusText?.text.isNullOrEmpty()) {
            statusText?.setText(R.string.haf_addresses_empty)
        }
    }
}
