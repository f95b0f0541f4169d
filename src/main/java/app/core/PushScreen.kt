package app.core

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.RegionPushAbo
import de.talnolor.tracking.Webbug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * The push centre: the user's push subscriptions, each with its unread count; tapping one shows
 * the messages received for it and marks them as seen.
 */
class PushScreen : Screen() {
    private val expanded = HashSet<String>()
    private var adapter: AboAdapter? = null

    init {
        setTitle(de.talnolor.spf.R.string.haf_nav_title_alerts)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_push, container, false)
        val aboAdapter = AboAdapter()
        view.requireViewById<RecyclerView>(R.id.push_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = aboAdapter
        }
        adapter = aboAdapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val empty = view.requireViewById<TextView>(R.id.push_empty)
        PushRepository.instance.observeAbosWithEvents().observe(viewLifecycleOwner) { entries ->
            adapter?.submitList(entries)
            empty.visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "push-overview")
    }

    private fun toggle(entry: AboWithEventsBase) {
        val id = entry.abo().id
        if (!expanded.remove(id)) {
            expanded.add(id)
            if (entry.getUnreadCount() > 0) {
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) { PushRepository.instance.markRead(id) }
                }
            }
        }
        adapter?.let { it.notifyItemChanged(it.currentList.indexOf(entry)) }
    }

    private fun title(abo: AboReference): String {
        val start = abo.startLocationName.orEmpty()
        val destination = abo.destinationLocationName
        return when {
            abo is JourneyPushAbo && abo.journeyName != null -> "${abo.journeyName}: $start - ${destination.orEmpty()}"
            destination.isNullOrEmpty() -> start
            else -> "$start - $destination"
        }
    }

    /** The selected weekdays as short day names, then the state unless active. */
    private fun subtitle(abo: AboReference): String {
        val names = DateFormatSymbols.getInstance().shortWeekdays
        // Monday first, as stored; Calendar counts Sunday as 1.
        val days = abo.selectedWeekdays.withIndex().filter { it.value }
            .joinToString(", ") { names[(it.index + 1) % 7 + Calendar.SUNDAY] }
        val state = when {
            abo.status == AboReference.Status.EXPIRED -> getString(de.talnolor.spf.R.string.haf_push_status_expired)
            abo.status == AboReference.Status.INVALID -> getString(de.talnolor.spf.R.string.haf_push_status_invalid)
            abo.status == AboReference.Status.PAUSED || abo.isPaused -> getString(de.talnolor.spf.R.string.haf_push_status_paused)
            else -> null
        }
        return listOfNotNull(days.ifEmpty { null }, state).joinToString(" · ")
    }

    private fun icon(abo: AboReference): Int = when (abo) {
        is IntervalPushAbo -> R.drawable.haf_ic_push_interval
        is RegionPushAbo -> R.drawable.haf_ic_push_region
        is JourneyPushAbo -> R.drawable.haf_ic_push_journey
        else -> R.drawable.haf_ic_connection
    }

    private inner class AboAdapter : ListAdapter<AboWithEventsBase, AboHolder>(object : DiffUtil.ItemCallback<AboWithEventsBase>() {
        override fun areItemsTheSame(oldItem: AboWithEventsBase, newItem: AboWithEventsBase) = oldItem.abo().id == newItem.abo().id
        override fun areContentsTheSame(oldItem: AboWithEventsBase, newItem: AboWithEventsBase) = oldItem == newItem
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            AboHolder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_push_subscription, parent, false))

        override fun onBindViewHolder(holder: AboHolder, position: Int) = holder.bind(getItem(position))
    }

    private inner class AboHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val icon = view.requireViewById<ImageView>(R.id.push_abo_icon)
        private val title = view.requireViewById<TextView>(R.id.push_abo_title)
        private val subtitle = view.requireViewById<TextView>(R.id.push_abo_subtitle)
        private val badge = view.requireViewById<TextView>(R.id.push_abo_badge)
        private val messages = view.requireViewById<LinearLayout>(R.id.push_abo_messages)

        fun bind(entry: AboWithEventsBase) {
            val abo = entry.abo()
            icon.setImageResource(icon(abo))
            title.text = title(abo)
            subtitle.text = subtitle(abo)
            subtitle.visibility = if (subtitle.text.isEmpty()) View.GONE else View.VISIBLE
            val unread = entry.getUnreadCount()
            badge.text = unread.toString()
            badge.visibility = if (unread > 0) View.VISIBLE else View.GONE
            itemView.setOnClickListener { toggle(entry) }
            messages.removeAllViews()
            if (abo.id in expanded) {
                messages.visibility = View.VISIBLE
                val inflater = LayoutInflater.from(itemView.context)
                if (entry.events().isEmpty()) {
                    messages.addView(TextView(itemView.context).apply { setText(de.talnolor.spf.R.string.haf_push_no_messages) })
                }
                for (event in entry.events().sortedByDescending { it.received?.toMillis() ?: 0L }) {
                    val row = inflater.inflate(R.layout.haf_view_push_message, messages, false)
                    row.requireViewById<TextView>(R.id.push_message_time).text = event.received?.let {
                        DateUtils.formatDateTime(itemView.context, it.toMillis(), DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
                    }
                    row.requireViewById<TextView>(R.id.push_message_text).text = event.message
                    messages.addView(row)
                }
            } else {
                messages.visibility = View.GONE
            }
        }
    }
}
