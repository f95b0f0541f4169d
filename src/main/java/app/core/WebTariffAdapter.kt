package app.core

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.tariff.WebviewTariffEntryView
import de.talnolor.ticketing.Ticket
import de.talnolor.utils.Bindable

/**
 * An adapter for displaying a list of tickets.
 */
class WebTariffAdapter(activity: HostActivity,
                       private val viewNavigation: ScreenNavigator,
                       private val viewModel: TicketOverviewViewModel) : RecyclerView.Adapter<WebTariffAdapter.BaseTicketViewHolder>() {

    /**
     * The list of active tickets.
     */
    var tickets: List<Ticket> = emptyList()

    /**
     * The list of expired tickets.
     */
    var expiredTickets: List<Ticket> = emptyList()
    private val activity: Activity = activity

    /**
     * Returns the actual ticket for the given position inside the adapter including headers, if applicable.
     *
     * @param position The position inside the adapter.
     * @return The ticket at that position (or null if it is a header).
     */
    fun getTicket(position: Int): Ticket? {
        // active header, active tickets and, if there are active tickets, the expired header
        val startExpired = tickets.size + 1 + (if (tickets.isEmpty()) 0 else 1)
        // Position 0 is always a header.
        if (position < 1) {
            return null // not a ticket entry but a header
        }
        // Example with 2 active and 3 expired: 0 header, 1–2 active, 3 expired header
        // (startExpired = 4), 4–6 expired.
        if (position < tickets.size + 1) {
            return tickets[position - 1]
        }
        // expired header -> not a ticket entry
        return if (position < startExpired) {
            // Beyond the expired list, getOrNull returns null.
            null
        } else expiredTickets.getOrNull(position - startExpired)
    }

    override fun getItemCount(): Int {
        // The expired header exists only when both lists are non-empty. Example with 2 active and
        // 3 expired: 1 + 2 + 1 + 3 = 7.
        return 1 + tickets.size + (if (expiredTickets.isEmpty() || tickets.isEmpty()) 0 else 1) + expiredTickets.size
    }

    /**
     * Returns a pseudo unique item id inside the adapter.
     *
     * @param position The position to refer to.
     * @return The pseudo id.
     */
    override fun getItemId(position: Int): Long {
        val ticket = getTicket(position)
        // Tickets use their id hash as a stable id. Headers and id-less tickets fall back to their
        // view type.
        return if (ticket == null || ticket.id == null) getItemViewType(position).toLong() else ticket.id.hashCode().toLong() // use ticket id as item id
    }

    override fun getItemViewType(position: Int): Int {
        // ticket or header (active or expired)
        val ticket = getTicket(position)
        // 0 is a ticket and 1 is the active header. 2 is the expired header, or the first header
        // when only expired tickets exist. 3 is the header when no tickets exist.
        return if (ticket != null) VIEW_TYPE_ENTRY else if (position == 0 && tickets.isNotEmpty()) VIEW_TYPE_HEADER else if (expiredTickets.isNotEmpty()) 2 else 3
    }

    override fun onBindViewHolder(holder: BaseTicketViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseTicketViewHolder {
        // Every header type shares one layout.
        return if (viewType == VIEW_TYPE_ENTRY) {
            TicketEntryViewHolder(LayoutInflater.from(activity).inflate(R.layout.haf_view_webtariff_entry, parent, false))
        } else TicketHeaderViewHolder(LayoutInflater.from(activity).inflate(R.layout.haf_view_webtariff_header, parent, false))
    }

    abstract class BaseTicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Bindable<Int>

    inner class TicketHeaderViewHolder(view: View) : BaseTicketViewHolder(view) {
        /**
         * The title of this header (active or expired).
         */
        val titleView: TextView = view.findViewById(de.talnolor.spf.R.id.text_title)

        /**
         * The button for opening MSP ticket support (only visible in the first header).
         */
        val supportButton: Button = view.findViewById<Button>(de.talnolor.spf.R.id.button_msp_support).apply {
            setOnClickListener { v -> activity.startActivity(SupportUtil.supportTicketIntent(v.context)) }
        }

        override fun bind(position: Int) {
            // The support button shows only on the header at position 0.
            val visibility = if (position == 0) View.VISIBLE else View.GONE
            supportButton.setVisibility(visibility)
            // A title is set only for types 1 and 2.
            when (this@WebTariffAdapter.getItemViewType(position)) {
                1 -> titleView.setText(de.talnolor.spf.R.string.haf_ticket_state_active)
                2 -> titleView.setText(de.talnolor.spf.R.string.haf_ticket_state_expired)
            }
        }
    }

    inner class TicketEntryViewHolder(view: View) : BaseTicketViewHolder(view) {
        val webView: WebviewTariffEntryView = view.findViewById<WebviewTariffEntryView>(R.id.tariffentry_webview).apply {
            // readOnly is read once when the holder is created, so long clicks exist only for
            // holders made while editable.
            if (!viewModel.readOnly) {
                setOnLongClickListener {
                    // adapterPosition is read at click time. Headers and NO_POSITION (-1) yield
                    // null, so no ticket is passed on.
                    getTicket(adapterPosition)?.let { viewModel.onTicketLongClick(it) }
                    true
                }
            }
            setOnClickListener {
                getTicket(adapterPosition)?.let { viewModel.onTicketClick(it, viewNavigation) }
            }
        }

        override fun bind(position: Int) {
            val ticket = getTicket(position)
            ticket?.let {
                webView.setWebviewTicket(it)
            }
        }
    }

    companion object {
        private const val VIEW_TYPE_ENTRY = 0
        private const val VIEW_TYPE_HEADER = 1
    }

    init {
        // Stable ids come from getItemId, ticket id hashes for tickets.
        setHasStableIds(true)
    }
}
