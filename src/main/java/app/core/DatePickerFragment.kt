/*
 * Keeps the chosen day, the loaded events and the picker state in the fragment, so they survive
 * view recreation. The views themselves are rebuilt each time. Each view creation calls load,
 * which clears the list and searches the day's events on the IO dispatcher. load then fills the
 * filter bar with the groups found and hands the events to showEvents. showEvents filters by the
 * filter bar's selected group, feeds the adapter and shows an empty message or hides it. A group
 * change only re-runs showEvents. A new day from the picker reloads through load.
 */
package app.core

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.events.R
import de.talnolor.events.EventFilterBar
import de.talnolor.utils.GraphicUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.Calendar

/**
 * The events overview: the events of a chosen day (today at first), found with an HCI EventSearch,
 * filtered by category group. The day is chosen in a date picker that the date button shows; a tap
 * on an event opens its details.
 */
class DatePickerFragment : CategoryPickerFragment() {

    /**
     * Only the date of this calendar is ever changed. The time of day it had when the fragment was
     * created stays as it is.
     */
    private val day: Calendar = Calendar.getInstance()
    private var events: List<EventEntry> = emptyList()
    /**
     * Restored by onViewCreated, so the picker panel reopens after the view is recreated.
     */
    private var pickerVisible = false
    /**
     * Cancelled when a new load starts. It also ends with viewLifecycleOwner's scope when the view
     * is destroyed.
     */
    private var pendingRequest: Job? = null
    /**
     * Created once for the fragment and attached to each new RecyclerView in onCreateView.
     */
    private val adapter = EventAdapter()

    private var dateButton: Button? = null
    private var pickerPanel: View? = null
    private var datePicker: DatePicker? = null
    private var progressView: View? = null
    private var messageView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_events)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_events, container, false)
        dateButton = view.requireViewById<Button>(R.id.button_events_date).also {
            it.setOnClickListener { setPickerVisible(!pickerVisible) }
        }
        pickerPanel = view.requireViewById(R.id.panel_events_datepicker)
        datePicker = view.requireViewById(R.id.datepicker_events)
        view.requireViewById<Button>(R.id.button_events_datepicker_done).setOnClickListener {
            val picker = datePicker ?: return@setOnClickListener
            val chosen = Calendar.getInstance()
            chosen.timeInMillis = day.timeInMillis
            // Only year, month and day come from the picker, so the time of day is kept.
            // DatePicker months start at 0, just like Calendar.MONTH.
            chosen.set(picker.year, picker.month, picker.dayOfMonth)
            setPickerVisible(false)
            // Picking the same day only closes the panel and starts no new search.
            if (!isSameDay(chosen, day)) {
                day.timeInMillis = chosen.timeInMillis
                updateDate()
                load()
            }
        }
        categoryFilterBar = view.requireViewById<EventFilterBar>(R.id.filterbar_events).also { bar ->
            bar.groupChangeListener = EventFilterBar.OnGroupChangedListener { showEvents() }
            bar.filterListener = EventFilterBar.OnFilterClickListener { CategoryPickerClickListener(this).onClick(bar.filterButton) }
        }
        progressView = view.findViewById(R.id.progress_events)
        messageView = view.findViewById(R.id.text_events_message)
        view.requireViewById<RecyclerView>(R.id.list_events).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateDate()
        setPickerVisible(pickerVisible)
        showCategoryPicker(categoryPickerVisible)
        // load runs on every view creation, so returning to this screen always fetches the day's
        // events again.
        load()
    }

    override fun onDestroyView() {
        // No explicit cancel is needed here. The running load lives in the view lifecycle scope,
        // which is cancelled when the view is destroyed.
        super.onDestroyView()
        dateButton = null
        pickerPanel = null
        datePicker = null
        categoryFilterBar = null
        progressView = null
        messageView = null
    }

    /** Shows or hides the date picker; when shown, it starts at the current day. */
    fun setPickerVisible(visible: Boolean) {
        pickerVisible = visible
        if (visible) {
            // The picker is reset to the current day each time it opens, so edits abandoned
            // without "done" are discarded.
            datePicker?.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        }
        pickerPanel?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun updateDate() {
        dateButton?.text = DateFormat.getLongDateFormat(requireContext()).format(day.time)
    }

    /** Searches the events of the chosen day and lists them. */
    private fun load() {
        val context = context ?: return
        pendingRequest?.cancel()
        // The old day's events are cleared at once, so they are not shown while the new search
        // runs.
        events = emptyList()
        adapter.setEntries(emptyList())
        progressView?.visibility = View.VISIBLE
        messageView?.visibility = View.GONE
        val date = day.time
        pendingRequest = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val found = withContext(Dispatchers.IO) { EventSearchClient(context).searchEvents(date) }
                events = found
                // Group ids are taken without nulls or blanks, de-duplicated and sorted. For
                // example, ids b, (empty), a, b give a, b.
                categoryFilterBar?.setGroups(found.mapNotNull { it.groupId }.filter { it.isNotEmpty() }.distinct().sorted())
                showEvents()
            } catch (e: IOException) {
                // Any I/O failure gets the generic message. HCIException uses its own message when
                // it has one.
                showMessage(getString(R.string.haf_events_error))
            } catch (e: HCIException) {
                showMessage(e.message ?: getString(R.string.haf_events_error))
            }
        }
    }

    /** Lists the loaded events of the selected group (all when none is selected). */
    private fun showEvents() {
        val groupId = categoryFilterBar?.selectedGroupId
        // With no group selected, every loaded event is listed. Otherwise only events with exactly
        // that group id are listed.
        val shown = if (groupId == null) events else events.filter { it.groupId == groupId }
        progressView?.visibility = View.GONE
        adapter.setEntries(shown)
        // The "none" message covers both a day without events and a group that matches none of
        // them.
        if (shown.isEmpty()) {
            showMessage(getString(R.string.haf_events_none))
        } else {
            messageView?.visibility = View.GONE
        }
    }

    private fun showMessage(text: String) {
        progressView?.visibility = View.GONE
        messageView?.text = text
        messageView?.visibility = View.VISIBLE
    }

    private fun openDetails(entry: EventEntry) {
        ConfigFlags.getViewNavigator(this).navigate(EventDetailsFragment.create(requireContext(), entry), 7)
    }

    private inner class EventAdapter : RecyclerView.Adapter<EventAdapter.Holder>() {
        private var entries: List<EventEntry> = emptyList()

        fun setEntries(list: List<EventEntry>) {
            entries = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = entries.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_event_row, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val entry = entries[position]
            val context = holder.itemView.context
            holder.name.text = entry.name
            holder.time.text = formatTime(context, entry.time)
            holder.place.text = entry.location?.name ?: ""
            holder.group.text = entry.groupId ?: ""
            holder.group.visibility = if (entry.groupId.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Each message contributes its head, or its text when there is no head. Messages that
            // are null are dropped. For example, heads "A" and null with texts "x" and "B" give
            // "A\nB".
            val messages = (0 until entry.messageCount).mapNotNull { i ->
                entry.getMessage(i)?.let { it.head ?: it.text }
            }
            holder.messages.text = messages.joinToString("\n")
            holder.messages.visibility = if (messages.isEmpty()) View.GONE else View.VISIBLE
            // The icon is looked up by name with the "haf_" prefix. If the lookup yields 0, the
            // default event icon is used.
            val icon = GraphicUtils.getDrawableResByName(context, entry.iconRes?.let { "haf_$it" })
            holder.icon.setImageResource(if (icon != 0) icon else R.drawable.haf_menu_event)
            holder.itemView.setOnClickListener { openDetails(entry) }
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.requireViewById(R.id.image_event_icon)
            val name: TextView = view.requireViewById(R.id.text_event_name)
            val time: TextView = view.requireViewById(R.id.text_event_time)
            val place: TextView = view.requireViewById(R.id.text_event_place)
            val group: TextView = view.requireViewById(R.id.text_event_group)
            val messages: TextView = view.requireViewById(R.id.text_event_messages)
        }
    }

    companion object {
        /**
         * Calendars on the same date compare as equal days, whatever their times of day.
         */
        private fun isSameDay(a: Calendar, b: Calendar): Boolean =
            a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

        /** The date and, when the server gave one, the time of an event, in the device's formats. */
        @JvmStatic
        fun formatTime(context: android.content.Context, time: ServerDateTime): String {
            val date = java.util.Date(time.toMillis())
            val day = DateFormat.getMediumDateFormat(context).format(date)
            // When the server gave no time, only the medium date is shown. Otherwise the device's
            // time format is appended after a comma.
            return if (time.hasTime()) day + ", " + DateFormat.getTimeFormat(context).format(date) else day
        }
    }
}
