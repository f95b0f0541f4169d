/*
 * Shows a connection's travel details (main info, duration, price, transfers, ticket, time,
 * platform, occupancy) as items in a wrapping flexbox, and picks one of two layouts from the
 * ILLUSTRATE_CONNECTION_TRAVEL_INFOS config flag. Assigning a view model, directly or through
 * setConnection, goes through the property setter, which copies every field into the child views
 * and the content description in one pass. The other public methods adjust the views after that
 * and differ by mode: in illustrated mode they act on the flex items and the message list, and
 * otherwise on the main info text view.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.utils.ViewUtils
import app.core.Connection
import app.core.ConnectionTravelInfoViewModel
import app.core.IconListAdapter
import app.core.IconResIdsProvider

class ConnectionTravelInfoView(context: Context, attrs: AttributeSet?) : FlexboxLayout(context, attrs) {

    /**
     * Every assignment refreshes all child views, including an assignment of null, which clears
     * their texts and the content description.
     */
    var viewModel: ConnectionTravelInfoViewModel? = null
        set(m: ConnectionTravelInfoViewModel?) {
            field = m
            refreshViews()
        }

    /**
     * Read once per instance during construction, before init runs; it picks the layout and the
     * wrap rules, and it decides which branch setFixLinesCount takes.
     */
    private val illustrated = MainConfig.instance.getBoolean("ILLUSTRATE_CONNECTION_TRAVEL_INFOS", false)

    /**
     * Each lookup runs on first access and its result is cached, including null; the two layouts
     * need not contain every id, so all later uses go through ?.
     */
    private val mainInfoView by lazy { findViewById<TextViewWithIcons>(R.id.text_view_with_icons_main_info) }
    private val durationView by lazy { findViewById<TextView>(R.id.flexitem_duration) }
    private val priceView by lazy { findViewById<TextView>(R.id.flexitem_price) }
    private val transfersView by lazy { findViewById<TextView>(R.id.flexitem_transfers) }
    private val ticketView by lazy { findViewById<TextView>(R.id.flexitem_ticket) }
    private val reserveView by lazy { findViewById<TextView>(R.id.flexitem_reserve) }
    private val timeView by lazy { findViewById<TextView>(R.id.flexitem_time) }
    private val platformView by lazy { findViewById<TextView>(R.id.flexitem_platform) }
    private val occupancyView by lazy { findViewById<TextView>(R.id.flexitem_occupancy) }
    private val messageList by lazy { findViewById<CustomListView>(R.id.listview_messages) }

    init {
        inflate(context, if (illustrated) R.layout.haf_view_connection_travel_infos_illustrated else R.layout.haf_view_connection_travel_infos, this)
        flexWrap = FlexWrap.WRAP
        if (illustrated) {
            isFocusable = false
        } else {
            // In non-illustrated mode the flexbox may use only a single line of items.
            maxLine = 1
        }
    }

    fun refreshViews() {
        val m = viewModel
        mainInfoView?.text = m?.mainInfo
        durationView?.text = m?.duration
        priceView?.let { ViewUtils.setTextAndVisibility(it, m?.price) }
        transfersView?.let { ViewUtils.setTextAndVisibility(it, m?.transfers) }
        ticketView?.let { ViewUtils.setTextAndVisibility(it, m?.ticket) }
        // The reserve item always gets null here, whatever the view model holds.
        reserveView?.let { ViewUtils.setTextAndVisibility(it, null) }
        timeView?.let { ViewUtils.setTextAndVisibility(it, m?.time) }
        platformView?.let { ViewUtils.setTextAndVisibility(it, m?.platform) }
        occupancyView?.let { ViewUtils.setTextAndVisibility(it, m?.occupancy) }
        contentDescription = m?.contentDescription
    }

    @JvmOverloads
    fun setConnection(connection: Connection, updateMessages: Boolean = true) {
        // The setter on viewModel runs refreshViews, so this call also redraws all items.
        viewModel = ConnectionTravelInfoViewModel(context.applicationContext, connection)
    }

    /**
     * Overwrites only the duration text, e.g. "25 min" becomes "25 min*"; any later view model
     * assignment writes the plain duration back, so call this after setting the connection.
     */
    fun setDimpTaxiCarDuration() {
        viewModel?.duration?.let {
            durationView?.text = "$it*"
        }
    }

    /**
     * In illustrated mode count caps the number of flex lines and each child is reduced to one
     * line without ellipsis; otherwise count caps the lines of the main info text.
     */
    fun setFixLinesCount(count: Int) {
        if (illustrated) {
            maxLine = count
            for (index in 0 until childCount) {
                val child = getChildAt(index)
                val params = child.layoutParams as FlexboxLayout.LayoutParams
                params.c = 0f

                if (child is TextView) {
                    child.maxLines = 1
                    child.ellipsize = null
                }
                // Assigning the params back to the child makes the changed values take effect in
                // the next layout pass.
                child.layoutParams = params
            }
        } else {
            mainInfoView?.maxLines = count
        }
    }

    /**
     * Both adapters are applied in either mode; each reaches only the view that exists in the
     * inflated layout, because the lookups are nullable.
     */
    fun setMessageIconAdapters(messageIconAdapterIllustrated: IconListAdapter<Connection>, messageIconAdapterNonIllustrated: IconResIdsProvider<Connection?>) {
        messageList?.setAdapter(messageIconAdapterIllustrated)
        mainInfoView?.setIconsByResIds(messageIconAdapterNonIllustrated.iconResIds)
    }
}
