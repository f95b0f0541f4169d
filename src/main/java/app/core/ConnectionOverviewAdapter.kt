/*
 * Creates and binds the rows of a RecyclerView that shows connection search results as a tree of
 * nodes. onCreateViewHolder maps each integer view type to one layout and one holder class, and
 * passes the adapter's click listeners and helper into the holders when they are built. The nested
 * item classes are the nodes: each has a fixed view type and a group id, plus the data its row
 * shows. They override isSameItem and isSameContent, which compare row identity and row content.
 * Each holder's bind casts the node to the item class it expects and does nothing for any other
 * class, so a node's viewType must match the holder that its type creates.
 */
package app.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.app.MainConfig
import de.talnolor.spf.R
import de.talnolor.ui.view.ConnectionGroupItemView
import de.talnolor.ui.view.ConnectionView
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.hafRequireViewById
import de.talnolor.utils.setClickableViewBackground
import de.talnolor.utils.setTextAndVisibility
import de.talnolor.utils.setVisible

import java.util.ArrayList
import java.util.HashMap

import de.talnolor.android.R as R2

/**
 * The listener and helper arguments are handed to view holders only when those holders are
 * created, so every holder of a given type shares the same listener instances.
 */
class ConnectionOverviewAdapter(
    val context: Context,
    val viewModel: ConnectionDetailsHelper,
    val lifecycleOwner: LifecycleOwner,
    val showDividers: Boolean,
    private val connectionClickListener: ConnectionClickListener,
    externalLinkClickListener: DefaultExternalLinkClickListener,
    private val dimpTaxiLimoClickHandler: DimpTaxiLimoClickHandler,
    nolBalanceClickListener: NolBalanceClickListener,
    suggestRouteClickListener: SuggestRouteClickListener,
    private val tooltipHelper: TooltipBuilder?,
) : TreeAdapter() {
    /**
     * Stores the constructor argument under the wider ExternalLinkClickListener type. Inside
     * onCreateViewHolder the name resolves to this property, because a plain constructor parameter
     * can only be seen in initializers.
     */
    private val externalLinkClickListener: ExternalLinkClickListener = externalLinkClickListener
    /**
     * Kept as a plain View.OnClickListener and passed to every DimpGroupTitleViewHolder that
     * TYPE_GROUP_NAME creates.
     */
    private val nolBalanceClickListener: View.OnClickListener = nolBalanceClickListener
    val suggestRouteClickListener: View.OnClickListener = suggestRouteClickListener

    val itemDecoration: NolClient =
        NolClient()

    /** The configured connection groups, whose names the rows show. */
    val groupConfigurations = OnlineAppConfiguration.requireGroupConfigurations()

    /**
     * Read once from resources when the adapter is built. It is separate from the showDividers
     * constructor flag, which decides whether connection rows get the extra
     * "IntervalPushOverviewConnectionInfo" key.
     */
    val dividersEnabled =
        context.resources.getBoolean(R.bool.haf_dividers_enabled)

    val items = ArrayList<GroupItem>()
    val sectionMessages = HashMap<String, Observer<ConnectionLoadResult>>()

    var headerItem: HeaderItem? = null
    var groupHeaderItem: HeaderItem? = null
    var footerItem: FooterItem? = null
    var loadingItem: ChangeObserver3? = null
    var groupCount: Int? = null

    /**
     * Each branch inflates the layout for one view type. Holders that look up child views with !!
     * need those ids in the layout, or creation fails with a NullPointerException. DateHeaderItem
     * carries TYPE_DATE_HINT and gets DateHintViewHolder, while ConnectionCountItem carries
     * TYPE_DATE_HEADER and gets DateHeaderViewHolder.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            // A bare View with no layout, so this row shows nothing and binds nothing.
            TYPE_EMPTY -> TreeViewHolder(View(viewGroup.context))

            // The cast requires the header layout's root to be a ViewGroup, otherwise a
            // ClassCastException is thrown here.
            TYPE_HEADER -> HeaderViewHolder(
                ViewInflater.inflate(viewGroup, R2.layout.haf_view_connection_overview_header, viewGroup, false) as ViewGroup
            )

            // The messages layout's root must itself be a CustomListView, because the holder sets
            // an adapter on it directly.
            TYPE_SUBHEADER -> SubGroupHeaderViewHolder(
                ViewInflater.inflate(viewGroup, R2.layout.haf_view_connection_overview_messages, viewGroup, false) as CustomListView
            )

            // viewModel is passed so the holder can attach its click listener in init.
            TYPE_CHILDGROUP -> ChildGroupViewHolder(
                ViewInflater.inflate(viewGroup, R2.layout.haf_view_connection_overview_group_header, viewGroup, false),
                viewModel
            )

            // Loading rows use the base holder, so nothing in this layout is bound.
            TYPE_LOADING -> TreeViewHolder(
                ViewInflater.inflate(viewGroup, R2.layout.haf_view_connection_overview_loading, viewGroup, false)
            )

            // The error layout's root must be a TextView, because MessageViewHolder writes the
            // message into it directly.
            TYPE_MESSAGE -> MessageViewHolder(
                ViewInflater.inflate(viewGroup, R2.layout.haf_view_connection_overview_error, viewGroup, false) as TextView
            )

            // The three button types share ScrollButtonsViewHolder and differ only in layout. The
            // holder looks both buttons up as optional, so a layout may contain only one of them.
            TYPE_BUTTONS_ABOVE -> ScrollButtonsViewHolder(
                ViewInflater.inflate(viewGroup, R2.layout.haf_view_connection_scroll_buttons_above, viewGroup, false),
                viewModel
            )

            TYPE_BUTTONS -> ScrollButtonsViewHolder(
                ViewInflater.inflate(viewGroup, R2.layout.haf_view_connection_scroll_buttons, viewGroup, false),
                viewModel
            )

            TYPE_BUTTONS_BELOW -> ScrollButtonsViewHolder(
                ViewInflater.inflate(viewGroup, R2.layout.haf_view_connection_scroll_buttons_below, viewGroup, false),
                viewModel
            )

            TYPE_DATE_HINT -> DateHintViewHolder(
                ViewInflater.inflate(viewGroup, R2.layout.haf_view_connection_overview_date_hint, viewGroup, false)
            )

            TYPE_DATE_HEADER -> DateHeaderViewHolder(
                ViewInflater.inflate(viewGroup, R2.layout.haf_view_connection_date, viewGroup, false)
            )

            // The adapter's showDividers flag becomes the holder's showSot, which selects the
            // optional third info key in bind.
            TYPE_CONNECTION -> ConnectionViewHolder(
                itemView = ViewInflater.inflate(viewGroup, R2.layout.haf_view_connection_overview_connection, viewGroup, false),
                showSot = showDividers,
                connectionClickListener = connectionClickListener,
                externalLinkClickListener = externalLinkClickListener,
                dimpTaxiLimoClickHandler = dimpTaxiLimoClickHandler,
                tooltipHelper = tooltipHelper
            )

            // The adapter passes itself in so the footer can hand it to the penalty editor when
            // that editor is created.
            TYPE_FOOTER -> FooterViewHolder(
                ViewInflater.inflate(viewGroup, R2.layout.haf_view_connection_overview_footer, viewGroup, false) as ViewGroup,
                viewModel,
                this
            )

            // Uses R rather than R2 because the divider layout lives in the other resource set.
            TYPE_SEPARATOR -> TreeViewHolder(
                ViewInflater.inflate(viewGroup, R.layout.haf_divider_horizontal, viewGroup, false)
            )

            TYPE_GROUP_NAME -> {
                val view = ViewInflater.inflate(viewGroup, R2.layout.haf_dimp_connection_overview_group_name, viewGroup, false)
                // A new FetchBalanceFunction is built for each holder, bound to this adapter with
                // a null second argument.
                DimpGroupTitleViewHolder(
                    view,
                    nolBalanceClickListener,
                    lifecycleOwner.lifecycleScope,
                    FetchBalanceFunction(this, null),
                )
            }

            // No listener is wired here, so this holder gets no click handling from the adapter.
            TYPE_SUGGEST_ROUTE -> SuggestRouteViewHolder(
                ViewInflater.inflate(viewGroup, R2.layout.haf_dimp_connection_overview_suggest_route, viewGroup, false)
            )

            else -> throw IllegalStateException("unknown viewType")
        }
    }

    /**
     * Row identity comes from GroupItem (view type plus group id). Content counts as unchanged
     * only when the other node is also a FetchableItem with the same enabled value.
     */
    class FetchableItem(
        viewType: Int,
        groupId: String,
        val enabled: Boolean,
    ) : GroupItem(viewType, groupId) {
        override fun isSameContent(other: TreeNode): Boolean {
            // Any node that is not a FetchableItem compares as different content.
            val item = other as? FetchableItem
            return item != null && item.enabled == enabled
        }
    }

    /**
     * Base for every row in this adapter. The group id, together with the view type, makes up the
     * identity that isSameItem checks.
     */
    open class GroupItem(
        viewType: Int,
        val groupId: String,
    ) : TreeNode(viewType) {
        override fun isSameItem(other: TreeNode): Boolean {
            if (other.viewType != viewType) {
                return false
            }
            // If other is not a GroupItem, the safe cast yields null, which never equals the
            // non-null groupId, so the method returns false.
            if ((other as? GroupItem)?.groupId != groupId) {
                return false
            }
            return true
        }
    }

    /**
     * The header's mutable fields are set from outside and read in HeaderViewHolder.bind.
     */
    class HeaderItem(
        groupId: String,
    ) : GroupItem(TYPE_HEADER, groupId) {
        var visible = false
        var globalMessages: MessageHolder? = null
        var groupMessages: MessageHolder? = null
    }

    class HeaderViewHolder(itemView: ViewGroup) : TreeViewHolder(itemView) {
        /**
         * The offline notice is only shown or hidden in bind; its text comes from the layout.
         */
        val offlineText: View = itemView.findViewById(R.id.text_offline)!!

        val globalMessagesView: CustomListView =
            itemView.findViewById<CustomListView>(R.id.rt_upper_message_list)!!.apply {
                // Each message list is set up with its own string key, which separates the
                // header's global list from its group list.
                TalnolorUtils.setupMessageList(this, "ConnectionOverviewHeader")
            }

        val groupMessagesView: CustomListView =
            itemView.findViewById<CustomListView>(R.id.connection_group_header_messages)!!.apply {
                TalnolorUtils.setupMessageList(this, "ConnectionOverviewGroupHeader")
            }

        /**
         * Visibility and both message lists are reapplied on every bind, so a recycled header
         * never keeps the previous node's messages.
         */
        override fun bind(node: TreeNode) {
            (node as? HeaderItem)?.let {
                offlineText.setVisible(it.visible)
                TalnolorUtils.setMessages(globalMessagesView, it.globalMessages)
                TalnolorUtils.setMessages(groupMessagesView, it.groupMessages)
            }
        }
    }

    class SubGroupHeaderItem(messages: ConnectionMessages, groupId: String) :
        GroupItem(TYPE_SUBHEADER, groupId) {
        /**
         * This value is the same for every instance, so the extra container check in isSameItem
         * always passes when two SubGroupHeaderItems are compared.
         */
        val container = "ConnectionOverviewSubGroupHeader"
        val messages: MessageHolder = messages

        override fun isSameContent(other: TreeNode): Boolean {
            // Compares the message holders with equals, so content is unchanged only when the
            // holders compare equal.
            return (other as? SubGroupHeaderItem)?.messages == messages
        }

        override fun isSameItem(other: TreeNode): Boolean {
            return super.isSameItem(other) && (other as? SubGroupHeaderItem)?.container == container
        }
    }

    class SubGroupHeaderViewHolder(itemView: CustomListView) : TreeViewHolder(itemView) {
        override fun bind(node: TreeNode) {
            (node as? SubGroupHeaderItem)?.let {
                // A new ConnectionAdapter is built on every bind, using the registry container
                // that matches the item's container key.
                val adapter = ConnectionAdapter(
                    itemView.context,
                    HeaderRegistry.getInstance(itemView.context).getContainer(it.container),
                    it.messages
                )
                (itemView as CustomListView).apply {
                    setAdapter(adapter)
                    setOnItemClickListener(ListItemClickListener(context))
                    // The list is hidden when the new adapter reports zero entries, so an empty
                    // message set takes no space.
                    setVisible(adapter.getCount() > 0)
                }
            }
        }
    }

    class DateHeaderItem(groupId: String, val date: DataHolder, val groupName: CharSequence) :
        GroupItem(TYPE_DATE_HINT, groupId) {
        /**
         * Returns false for every node, so this row is always reported as having changed content.
         */
        override fun isSameContent(other: TreeNode): Boolean {
            return false
        }
    }

    class DateHintViewHolder(itemView: View) : TreeViewHolder(itemView) {
        val dateText: TextView = itemView.findViewById(R.id.text_connection_date)!!

        override fun bind(node: TreeNode) {
            (node as? DateHeaderItem)?.let {
                // Combines the group name and the date, formatted with the NORMAL type, into a
                // single string resource.
                dateText.text = dateText.context.getString(
                    R.string.haf_dimp_groupheader_date,
                    it.groupName,
                    StringUtils.getNiceDate(
                        dateText.context,
                        it.date,
                        false,
                        DateFormatType.NORMAL
                    )
                )
            }
        }
    }

    class MessageItem(val message: CharSequence, groupId: String) :
        GroupItem(TYPE_MESSAGE, groupId)

    class MessageViewHolder(itemView: TextView) : TreeViewHolder(itemView) {
        override fun bind(node: TreeNode) {
            (node as? MessageItem)?.let {
                (itemView as TextView).text = it.message
            }
        }
    }

    /**
     * Header that shows how many connections follow. connectionCount starts at 0 and is set after
     * construction.
     */
    class ConnectionCountItem(
        groupId: String,
        val firstConnection: ConnectionData,
        val isArrival: Boolean,
    ) :
        GroupItem(TYPE_DATE_HEADER, groupId) {
        var connectionCount = 0

        /**
         * Content is unchanged only when the count, the computed date and the arrival flag all
         * match. For example, the same first connection with the count going from 4 to 5 counts as
         * changed.
         */
        override fun isSameContent(other: TreeNode): Boolean {
            val oth = other as? ConnectionCountItem ?: return false
            if (oth.connectionCount != connectionCount) {
                return false
            }
            if (oth.getDepartureTime(oth.firstConnection) != getDepartureTime(firstConnection)) {
                return false
            }
            return oth.isArrival == isArrival
        }

        /**
         * Identity follows the first connection's id, so a header stays the same row while later
         * connections under it change.
         */
        override fun isSameItem(other: TreeNode): Boolean {
            return super.isSameItem(other)
                    && other is ConnectionCountItem
                    && other.firstConnection.getId() == firstConnection.getId()
        }

        /** The key that puts consecutive connections under one header: their day. */
        fun getGroupKey(connection: ConnectionData): DataHolder = getDepartureTime(connection)

        /** Date shown in the header for [connection], taken from the arrival when [isArrival] is set. */
        fun getDepartureTime(connection: ConnectionData): DataHolder {
            // Both branches pass their value through withTime(0) last. For arrivals, the arrival
            // time is first applied to the departure value, and the result is then reset again.
            var cr = connection.departure().withTime(0)
            if (isArrival) {
                cr = cr.withTime(connection.arrival().getArrivalTime())
                cr = cr.withTime(0)
            }
            return cr
        }
    }

    class DateHeaderViewHolder(itemView: View) : TreeViewHolder(itemView) {
        /**
         * hafRequireViewById is used here instead of findViewById with !!.
         */
        val dateText: TextView = itemView.hafRequireViewById(R.id.text_header_date)

        companion object {
            @JvmStatic
            fun buildDateHeader(
                context: Context,
                calendar: DataHolder,
                withArrival: Boolean,
                dateFormatType: DateFormatType,
            ): String {
                // The direction label is chosen only by withArrival: the arrival string when true,
                // otherwise the departure string.
                val direction = if (withArrival) {
                    context.getString(R.string.haf_arrival)
                } else {
                    context.getString(R.string.haf_departure)
                }

                // Uses the five-argument getNiceDate overload, unlike the four-argument call in
                // DateHintViewHolder.
                val dateString = StringUtils.getNiceDate(context, calendar, false, false, dateFormatType)

                return context.getString(R.string.haf_date_format_connection_combined, direction, dateString)
            }
        }


        override fun bind(node: TreeNode) {
            (node as? ConnectionCountItem)?.let {
                val headerString = buildDateHeader(
                    context = itemView.context,
                    calendar = it.getDepartureTime(it.firstConnection),
                    withArrival = it.isArrival,
                    dateFormatType = DateFormatType.LONG
                )

                // The count is passed both as the plural quantity and as a format argument. With 1
                // connection, English resources pick the "one" form, and headerString fills the
                // first placeholder.
                dateText.text = itemView.context.resources.getQuantityString(
                    R.plurals.haf_connection_date_header,
                    it.connectionCount,
                    headerString,
                    it.connectionCount
                )
                // The spoken description is built with the DESCRIPTION format and leaves out the
                // count, so screen readers hear only the direction and the date.
                dateText.contentDescription = DateHeaderViewHolder.buildDateHeader(
                    context = itemView.context,
                    calendar = it.getDepartureTime(it.firstConnection),
                    withArrival = it.isArrival,
                    dateFormatType = DateFormatType.DESCRIPTION
                )
                // Marks the date text as an accessibility heading so it can be used for
                // navigation.
                AccessibilityUtils2.setAccessibilityHeading(dateText, true)
            }
        }
    }

    /**
     * lastTariffCount is a var so it can be changed after the item is built; bind reads both
     * counts fresh each time.
     */
    class ConnectionItem(
        groupId: String,
        val connection: ConnectionData,
        val requestParams: ConnectionRequest,
        val isFirst: Boolean,
        val isLast: Boolean,
        val firstTariffCount: Int?,
        var lastTariffCount: Int?,
    ) : GroupItem(TYPE_CONNECTION, groupId) {
        override fun isSameContent(other: TreeNode): Boolean {
            // Uses reference equality: a new ConnectionData object with the same id is still
            // reported as changed content.
            return (other as? ConnectionItem)?.connection === connection
        }

        /**
         * Identity follows the connection id, so a reloaded connection keeps its row while its
         * content is rebound.
         */
        override fun isSameItem(other: TreeNode): Boolean {
            return super.isSameItem(other)
                    && other is ConnectionItem
                    && other.connection.getId() == connection.getId()
        }
    }

    class ConnectionViewHolder(
        itemView: View,
        val showSot: Boolean,
        connectionClickListener: ConnectionClickListener,
        externalLinkClickListener: ExternalLinkClickListener,
        dimpTaxiLimoClickHandler: DimpTaxiLimoClickHandler,
        private val tooltipHelper: TooltipBuilder?,
    ) : TreeViewHolder(itemView) {
        /**
         * The click listener is created once per holder and receives the holder itself.
         */
        val connectionView: ConnectionView = itemView.findViewById<ConnectionView>(R2.id.haf_connection_view)!!.also {
            it.setOnClickListener(
                ConnectionViewClickListener(
                    this,
                    connectionClickListener,
                    it,
                    2
                )
            )
            it.setTariffButtonClickListener(externalLinkClickListener)
            it.setTaxiLimoClickHandler(dimpTaxiLimoClickHandler)
            it.setClickableViewBackground()
        }

        override fun bind(node: TreeNode) {
            (node as? ConnectionItem)?.let {
                // A missing count is treated as -1. For example, first 3 and last null give 3, and
                // both null give -1.
                val maxTariffCount = maxOf(
                    it.firstTariffCount ?: -1,
                    it.lastTariffCount ?: -1
                )
                // The string arguments are the container keys for the connection and its info. The
                // third key is passed only when showSot is true, otherwise null.
                connectionView.setConnection(
                    it.requestParams,
                    it.connection,
                    maxTariffCount,
                    it.isFirst,
                    false,
                    "ConnectionOverviewConnection",
                    "ConnectionOverviewConnectionInfo",
                    if (showSot) "IntervalPushOverviewConnectionInfo" else null
                )
                // The hint is shown only on the item flagged as last.
                connectionView.setSotHintVisible(it.isLast)
                // The taxi and car duration display is turned on only for the group ids "cl_taxi"
                // and "cl_car".
                connectionView.setDimpTaxiCarDuration(
                    it.groupId == "cl_taxi" || it.groupId == "cl_car"
                )
                connectionView.setDimpTaxiLimoDisclaimer()
            }
        }

        companion object {
            const val ITEM_FLAGS = 0
        }
    }

    /**
     * Uses the child group's own id as the group id, so identity follows that id.
     */
    class ChildGroupItem(val childGroup: ConnectionGroup) :
        GroupItem(TYPE_CHILDGROUP, childGroup.id) {
        var tariffInfo: TariffInfo? = null
    }

    class ChildGroupViewHolder(
        itemView: View,
        viewModel: ConnectionDetailsHelper,
    ) : TreeViewHolder(itemView) {

        val iconView = itemView.findViewById<ImageView>(R.id.image_conngroupitem_icon)!!
        val titleView = itemView.findViewById<TextView>(R.id.expandable_connection_container_title)!!
        val durationView = itemView.findViewById<TextView>(R.id.text_conngroupitem_duration)!!
        val expandView = itemView.findViewById<ImageView>(R.id.button_right_action)!!

        override fun bind(node: TreeNode) {
            (node as? ChildGroupItem)?.run {
                // When iconName is null the ImageView is not touched and keeps whatever drawable
                // it already has.
                this.childGroup.iconName?.let { icon ->
                    iconView.setImageDrawable(
                        ConnectionGroupItemView.getGroupIconDrawable(
                            itemView.context,
                            icon
                        )
                    )
                }
                // Falls back to the raw group id when the group has no display name.
                val displayName = this.childGroup.displayName ?: this.childGroup.id
                titleView.text = displayName

                // The result is null when tariffInfo is null. The duration flag wins over the
                // changes flag. With changes 2, the text is haf_changes_short filled with "2".
                // With no changes value it is "- -" when the state is COMPLETE, otherwise "". With
                // neither flag set it is null.
                val textToDisplay = this.tariffInfo?.let { tariffInfo ->
                    val context = itemView.context
                    when {
                        context.resources.getBoolean(R2.bool.haf_connection_group_show_duration) -> {
                            tariffInfo.durationText(context)
                        }

                        context.resources.getBoolean(R2.bool.haf_connection_group_show_changes) -> {
                            tariffInfo.changes
                                ?.toInt()
                                ?.let(Int::toString)
                                ?.let { changes ->
                                    context.resources.getString(R.string.haf_changes_short, changes)
                                }
                                ?: if (tariffInfo.state == ConnectionLoadResult.Status.COMPLETE) "- -" else ""
                        }

                        else -> null
                    }
                }
                // Assigned even when the value is null, which clears the text left over from a
                // recycled row.
                durationView.text = textToDisplay
            }
            // Runs outside the ChildGroupItem block, so the expand or collapse icon follows
            // isExpanded for any node bound here.
            expandView.setImageResource(
                if (node.isExpanded) R2.drawable.haf_connection_collapse else R2.drawable.haf_connection_expand
            )
        }

        companion object {
            const val VIEW_TYPE_FLAGS = 0
        }

        init {
            // Runs after the property initializers above, so the holder is complete when it is
            // passed to ChildGroupClickListener.
            itemView.setOnClickListener(ChildGroupClickListener(this, viewModel))
        }
    }

    class ScrollButtonsViewHolder(itemView: View, viewModel: ConnectionDetailsHelper) : TreeViewHolder(itemView) {
        /**
         * Each button is optional because the three button layouts need not all contain it. The
         * listener gets this holder and the view model.
         */
        val earlierButton: Button? = itemView.findViewById<Button?>(R.id.button_earlier)?.apply {
            setOnClickListener(EarlierClickListener(this@ScrollButtonsViewHolder, viewModel))
        }

        val laterButton: Button? = itemView.findViewById<Button?>(R.id.button_later)?.apply {
            setOnClickListener(LaterClickListener(this@ScrollButtonsViewHolder, viewModel))
        }

        /**
         * Both present buttons are enabled or disabled together from the item's enabled flag.
         * Nodes of any other class leave the buttons unchanged.
         */
        override fun bind(node: TreeNode) {
            (node as? FetchableItem)?.let {
                val fetchable = it.enabled
                earlierButton?.isEnabled = fetchable
                laterButton?.isEnabled = fetchable
            }
        }

        companion object {
            const val BUTTON_COUNT = 0
        }
    }

    /**
     * Footer state is set from outside and applied in FooterViewHolder.bind; every flag starts
     * false.
     */
    class FooterItem(groupId: String) : GroupItem(TYPE_FOOTER, groupId) {
        var footerVisible: Boolean = false
        var footerMessages: MessageHolder? = null
        var footerGroupMessages: MessageHolder? = null
        var noteVisible: Boolean = false
        var penaltyEditorVisible: Boolean = false
    }

    class FooterViewHolder(
        itemView: ViewGroup,
        viewModel: ConnectionDetailsHelper,
        private val adapter: ConnectionOverviewAdapter,
    ) : TreeViewHolder(itemView) {
        private var penaltyEditor: PenaltyEditorView? = null

        private val searchOfflineButton: View =
            itemView.findViewById<View>(R.id.button_search_offline)!!.apply {
                // The offline search listener is wired once when the holder is created, with 0 as
                // its second argument.
                setOnClickListener(SearchOfflineClickListener(viewModel, 0))
            }

        private val lowerMessages = itemView.findViewById<CustomListView>(R.id.rt_lower_message_list)!!
            .apply { TalnolorUtils.setupMessageList(this, "ConnectionOverviewFooter") }

        private val lowerGroupMessages = itemView.findViewById<CustomListView>(R.id.connection_group_footer_messages)!!
            .apply { TalnolorUtils.setupMessageList(this, "ConnectionOverviewGroupFooter") }

        /**
         * The note text is set once at creation; bind only changes whether it is visible.
         */
        private val noteView = itemView.findViewById<TextView>(R.id.text_note)!!.apply {
            text = StringUtils.getNoteText(itemView.context)
        }

        override fun bind(node: TreeNode) {
            (node as? FooterItem)?.let {
                searchOfflineButton.setVisible(it.footerVisible)
                TalnolorUtils.setMessages(lowerMessages, it.footerMessages)
                TalnolorUtils.setMessages(lowerGroupMessages, it.footerGroupMessages)

                noteView.setVisible(it.noteVisible)
                // The real-time legend is filled only when the configured delay format is
                // REAL_ICON and the note is visible. In all other cases the legend is not touched.
                if (MainConfig.instance.getDelayedTimeFormat() == MainConfig.DelayedTimeFormat.REAL_ICON && it.noteVisible) {
                    val realTimeNote = itemView.findViewById<TextView>(R.id.text_legend)!!
                    val realTimeNoteText = StringUtils.getRealTimeNoteText(itemView.context)
                    realTimeNote.setTextAndVisibility(realTimeNoteText)
                }

                // The penalty editor is inflated lazily the first time it has to be shown
                if (it.penaltyEditorVisible && penaltyEditor == null) {
                    // A ViewStub can be inflated only once, and afterwards it is gone from the
                    // hierarchy, so this lookup would find nothing on a second pass. The null
                    // check on penaltyEditor keeps it to one inflation per holder.
                    with(itemView.findViewById<ViewStub>(R.id.signet_penalty_editor)!!) {
                        layoutResource = R2.layout.haf_signet_penalty_editor
                        inflate()
                        // The editor wraps the whole footer view together with the adapter.
                        penaltyEditor = PenaltyEditorView(itemView as ViewGroup, adapter)
                    }
                }
                // Applied on every bind, so a recycled footer hides an editor that an earlier node
                // showed.
                penaltyEditor?.view?.visibility =
                    if (it.penaltyEditorVisible) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Each value must be unique and must have a branch in onCreateViewHolder. 12 has no constant,
     * and any unmatched value throws there.
     */
    companion object {
        private const val TYPE_EMPTY = 0
        private const val TYPE_HEADER = 1
        private const val TYPE_SUBHEADER = 2
        private const val TYPE_CHILDGROUP = 3
        private const val TYPE_LOADING = 4
        private const val TYPE_MESSAGE = 5
        private const val TYPE_BUTTONS_ABOVE = 6
        private const val TYPE_DATE_HINT = 7
        private const val TYPE_DATE_HEADER = 8
        private const val TYPE_CONNECTION = 9
        private const val TYPE_BUTTONS_BELOW = 10
        private const val TYPE_BUTTONS = 11
        private const val TYPE_FOOTER = 13
        private const val TYPE_SEPARATOR = 14
        private const val TYPE_SUGGEST_ROUTE = 999
        private const val TYPE_GROUP_NAME = 1000

        /** Walks the subtree below [node] and calls [action] for every connection item in it. */
        @JvmStatic
        fun forEachConnectionItem(node: TreeNode, action: (ConnectionItem) -> Unit) {
            // Depth-first: action runs on a child before that child's own subtree is walked. The
            // starting node itself is never passed to action, and children of a ConnectionItem are
            // walked as well.
            for (child in node.children) {
                (child as? ConnectionItem)?.let(action)
                forEachConnectionItem(child, action)
            }
        }
    }
}
