/*
 * Routes every value change to one of several UI updates, picked by the integer kind fixed at
 * construction. target and argument are untyped and cast again in each branch, so the kind decides
 * whether they stand for a fragment and RecyclerView, a selection tracker and list entry, a screen
 * and button, or an adapter and group id. Kind 5 does most of the work: it rebuilds one group's
 * child rows in the connection overview from a ConnectionLoadResult and updates the shared header
 * and footer items along the way. A kind paired with the wrong target or argument type fails with
 * a ClassCastException at the first non-nullable cast.
 */
package app.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.spf.R
import de.talnolor.tariff.TariffClickHandler
import de.talnolor.tariff.TariffListAdapter
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.ui.view.ProductSelectionView
import de.talnolor.utils.ConnectionOptionDescriptionProvider
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.TalnolorProductsUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.UiUtils

/**
 * kind selects the branch in onChanged; any value outside 0 to 6 falls to the else branch, which
 * treats target as a ConnectionOverviewFragment and argument as its root View.
 */
class ChangeDispatcher(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : ChangeObserver<Any?> {
    /**
     * value is cast separately in each branch, so its expected type and nullability depend on
     * kind; there is no shared null check.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // A new TariffListAdapter is built for each TariffState and replaces the existing
                // adapter; requireActivity throws if the fragment is not attached to an activity.
                val fragment = target as TariffListFragment
                val recyclerView = argument as RecyclerView
                val tariffState = value as TariffState
                recyclerView.adapter = TariffListAdapter(
                    fragment.requireActivity(),
                    tariffState, false,
                    null,
                    TariffClickHandler(
                        fragment.requireActivity(),
                        ConfigFlags.getViewNavigator(fragment)
                    ), TariffListFragment.tariffListMode
                )
            }

            1 -> {
                val tracker = target as SelectionTracker
                val item = argument as LocationListItem.Entry
                // A null value counts as deselected; the !! on the states lookup throws if the
                // entry was never registered in tracker.states.
                val selected = value as Boolean?
                tracker.states[item]!!.selected = selected != null && (selected)
                // The scan runs after the write and covers every state, so selectionExist reflects
                // the whole selection and not only this entry; it stops at the first selected
                // state.
                var selectionExist = false
                for (state in tracker.states.values) {
                    if (state.selected) {
                        selectionExist = true
                        break
                    }
                }

                // hasSelection is written only when it is still unset or holds the opposite value,
                // so repeated changes that keep the same answer do not write it again.
                if (tracker.hasSelection.value == null
                    || tracker.hasSelection.value != selectionExist
                ) {
                    tracker.hasSelection.value = selectionExist
                }
            }

            2 -> {
                val productSelectionView = target as ProductSelectionView?
                val factory = value as RequestParamsFactory?
                if (factory != null) {
                    // A null factory leaves the view untouched; otherwise the factory's product
                    // set is turned into its int form before it is applied to the view.
                    val products = TalnolorProductsUtils.getProductSetAsInt(factory.products)
                    productSelectionView!!.setSelectedProducts(products)
                }

            }

            3 -> {
                val screen = target as LeadTimeScreen
                val selectedLeadTimeTextHolder = argument as ComplexButton?
                val integer = value as Int?
                if (integer != null) {
                    // The loop does not break, so the last index whose minutes equal the value
                    // wins; -1 means no match and leaves the summary unchanged. E.g.
                    // leadTimeMinutes [0, 5, 10] and value 5 give index 1, so leadTimeTexts[1] is
                    // shown.
                    var index = -1
                    for (i in screen.leadTimeMinutes.indices) {
                        if (screen.leadTimeMinutes[i] == integer) {
                            index = i
                        }
                    }

                    if (index != -1) {
                        selectedLeadTimeTextHolder!!.setSummaryText(
                            screen.leadTimeTexts[index],
                        )
                    }
                }
            }

            4 -> {
                // Unlike kind 3, there is no null guard here: a null screen, button or delay
                // throws a NullPointerException through the !! operators.
                val screen = target as DelayOptionScreen?
                val statusTextView = argument as ComplexButton?
                val delay = value as Int?
                statusTextView!!.setSummaryText(screen!!.formatDelay(delay!!))
            }

            5 -> {
                // Rebuilds the children of the group whose connections were loaded
                run {
                    val adapter = target as ConnectionOverviewAdapter
                    val groupId = argument as String
                    val connectionResult = value as ConnectionLoadResult
                    // Picks the first adapter item with a matching groupId; if none matches,
                    // nothing below runs and the adapter is left unchanged.
                    var item: GroupedListAdapter.AdapterItem? = null
                    for (next in adapter.items) {
                        if (next.groupId == groupId) {
                            item = next
                            break
                        }
                    }

                    val groupItem = item
                    if (groupItem != null) {
                        // isHeaderGroup is true when the loaded group is the adapter's header item
                        // itself. It decides whether group messages are copied to the header and
                        // footer, and whether group and sub-group header rows are added to the
                        // children.
                        val isHeaderGroup = groupItem == adapter.groupHeaderItem
                        val set = connectionResult.connections
                        val groupHeaderItem = adapter.groupHeaderItem
                        if (groupHeaderItem != null) {
                            // The header stays visible only when the set is non-null, has
                            // connections and remote config is in HYBRID mode; failing any one of
                            // these hides it.
                            var boolean = true
                            if (set == null || !set.hasConnections() || AppSettings.remoteConfig
                                    .getMode() != MainConfig.DataMode.HYBRID
                            ) {
                                boolean = false
                            }
                            groupHeaderItem.visible = boolean
                            // Global messages are cleared to null when the load produced no
                            // connection set.
                            groupHeaderItem.globalMessages = if (set != null) set.getMessages() else null
                            if (isHeaderGroup) {
                                groupHeaderItem.groupMessages = set
                            }
                            adapter.notifyItemChanged(
                                groupHeaderItem
                            )
                        }

                        val footerItem = adapter.footerItem
                        if (footerItem != null) {
                            // Footer messages follow the same null rule as the header's global
                            // messages.
                            footerItem.footerMessages = if (set != null) set.getMessages() else null

                            if (isHeaderGroup) {
                                footerItem.footerGroupMessages = set
                            }

                            // noteVisible is only ever switched on here, so a later result with a
                            // null set leaves an earlier true in place.
                            if (set != null) {
                                footerItem.noteVisible = true
                            }
                            adapter.notifyItemChanged(
                                footerItem
                            )
                        }

                        // Child rows are collected in a fresh list and passed to the group in a
                        // single setChildren call at the end, so the order of the add calls below
                        // is the display order.
                        val list = ArrayList<GroupedListAdapter.AdapterItem>()

                        // The header group gets no group header or sub-group header rows of its
                        // own.
                        if (!isHeaderGroup) {
                            if (connectionResult.showHeader) {
                                list.add(
                                    ConnectionOverviewAdapter.GroupItem(
                                        4,
                                        groupId
                                    )
                                )
                            }
                            if (set != null) {
                                list.add(
                                    ConnectionOverviewAdapter.SubGroupHeaderItem(
                                        set,
                                        groupId
                                    )
                                )
                            }
                        }

                        // When true, which is the default, no scroll row is placed above the list,
                        // and an available earlier button is folded into the bottom row as type
                        // 11.
                        val onlyBelowList =
                            AppSettings.remoteConfig.getBoolean("OVERVIEW_SCROLLBUTTONS_ONLY_BELOW_LIST", true)
                        // Both scroll directions are suppressed whenever the adapter shows
                        // dividers.
                        val hasEarlier = !adapter.showDividers && set != null && set.hasEarlierConnections()
                        val hasLater = !adapter.showDividers && set != null && set.hasLaterConnections()


                        // The top scroll row, type 6, appears only when earlier connections exist
                        // and the remote flag allows rows above the list.
                        if (!onlyBelowList && hasEarlier) {
                            list.add(
                                ConnectionOverviewAdapter.ScrollButtonsItem(
                                    6,
                                    groupId,
                                    !connectionResult.showHeader
                                )
                            )


                        }
                        // A pending error decides the message first; it is read with peek here,
                        // and consume is called only on the toast path further down.
                        var str: CharSequence? = null
                        val event = connectionResult.error
                        val throwable = event?.peek()
                        if (throwable != null) {
                            str = ErrorMessageFormatter.formatErrorForOutput(
                                adapter.context,
                                throwable
                            )
                        }
                        // Without an error, only a COMPLETE load whose set is null or empty
                        // produces the no-connection text; any other status leaves str null, so no
                        // message row is added.
                        if (str == null) {
                            if ((if (connectionResult.status == ConnectionLoadResult.Status.COMPLETE) !(set != null && !HafaslibUtils.isEmpty(
                                    set
                                )
                                    ) else false)
                            ) {
                                str = adapter.context.getString(R.string.haf_no_connection)
                            }
                        }
                        // With connections present the message is not shown as a row; it is
                        // toasted only if the group is expanded and consume returns the error. The
                        // no-connection text never reaches that path, because it is set only when
                        // the set is null or empty.
                        var hasConnections = false
                        if (str != null) {

                            if (set != null && !HafaslibUtils.isEmpty(
                                    set
                                )
                            ) {
                                hasConnections = true
                            }
                            if (!hasConnections) {
                                list.add(
                                    ConnectionOverviewAdapter.MessageItem(
                                        str,
                                        groupId
                                    )
                                )
                            } else if (groupItem.isExpanded) {
                                if (connectionResult.error?.consume() != null) {
                                    UiUtils.showToast(
                                        adapter.context,
                                        str
                                    )
                                }
                            }
                        }

                        if (set != null) {
                            // Pairs the set's connections with the load status; the result is
                            // stored on a ChildGroupItem and supplies the group index passed to
                            // every ConnectionItem.
                            val connectionsWithStatus = ConnectionsWithStatus(
                                HafaslibUtils.connections(set),
                                connectionResult.status
                            )
                            // Only a ChildGroupItem is updated, and only when its stored value
                            // differs, which avoids a redundant notifyItemChanged for an identical
                            // result.
                            var childItem = (groupItem as? ConnectionOverviewAdapter.ChildGroupItem)
                            if (childItem != null &&
                                childItem.groupMessagesExtra == connectionsWithStatus
                            ) {
                                childItem = null
                            }

                            if (childItem != null) {
                                childItem.groupMessagesExtra = connectionsWithStatus
                                adapter.notifyItemChanged(childItem)
                            }

                            val requestParams = set.requestParams
                            val tag =
                                if (requestParams != null) requestParams.date else null
                            // Falls back to DataHolder(0) when the request carries no date, so the
                            // day comparison below still has a key to compare against.
                            val date = tag ?: DataHolder(0)
                            if (!HafaslibUtils.isEmpty(set)) {
                                val days = date.getKey()
                                // When isArrival is true and a connection has a tariff, the
                                // tariff's key is compared with the date key; otherwise the key
                                // from PreferenceStore.getTariffMode is compared.
                                val dayInGroup =
                                    set.requestParams.isArrival
                                var connectionIndex = 0
                                var connectionFound = false

                                // Looks for a connection on the requested day
                                while (true) {
                                    if (connectionIndex >= set.getConnectionCount()) {
                                        break
                                    }
                                    val connection = set.getConnection(connectionIndex)
                                    // Null slots are skipped rather than ending the search.
                                    if (connection == null) {
                                        ++connectionIndex
                                        continue
                                    }
                                    if (if (dayInGroup && connection.getTariff() != null)
                                            connection.getTariff().getKey() != days
                                        else PreferenceStore.getTariffMode(connection).getKey() != days
                                    ) {
                                        ++connectionIndex
                                        continue
                                    }
                                    connectionFound = true
                                    break
                                }

                                // A DateHeaderItem is added only when no connection matches the
                                // requested day key; an empty set skips the search and never gets
                                // this row.
                                if (!connectionFound) {
                                    val configuration = adapter.groupConfigurations.getConfiguration(groupId)
                                    list.add(
                                        ConnectionOverviewAdapter.DateHeaderItem(
                                            groupId,
                                            date,
                                            TalnolorTextUtils.nullToEmpty(configuration?.name)
                                        )
                                    )
                                }
                            }

                            val connectionRequest = set.requestParams
                            val cs = set.sortType
                            // True for TIME_ARRIVAL, and for TIME_AUTO on a request that is not an
                            // arrival request; any other sort type gives false.
                            val sortByArrival =
                                if (cs != ConnectionSortType.TIME_ARRIVAL) cs == ConnectionSortType.TIME_AUTO && !set.requestParams.isArrival else true
                            val iterator = HafaslibUtils.connections(set).iterator()
                            var i = 0
                            var splitStart = false
                            var connectionCount = 0
                            var countItem: ConnectionOverviewAdapter.ConnectionCountItem? = null
                            // Walks the connections in order and starts a new block whenever a
                            // connection's group key differs from that of the block's first
                            // connection. E.g. keys A, A, B give: name and count rows, A, a
                            // divider if enabled, A, then name and count rows, B; the two counts
                            // end as 2 and 1.
                            while (iterator.hasNext()) {
                                val connection = iterator.next()
                                val current = countItem
                                val sameGroup = current != null &&
                                        current.getGroupKey(current.firstConnection) == current.getGroupKey(connection)
                                if (!sameGroup) {
                                    // Closes the previous block by storing its final count before
                                    // a new block starts; the last block is closed after the loop.
                                    countItem?.connectionCount = connectionCount
                                    val configuration = adapter.groupConfigurations.getConfiguration(groupId)
                                    list.add(
                                        GroupNameItem(
                                            groupId,
                                            TalnolorTextUtils.nullToEmpty(configuration?.name)
                                        )
                                    )
                                    val newCountItem = ConnectionOverviewAdapter.ConnectionCountItem(
                                        groupId,
                                        connection,
                                        sortByArrival
                                    )
                                    list.add(newCountItem)
                                    countItem = newCountItem
                                    connectionCount = 0
                                } else if (adapter.dividersEnabled) {
                                    list.add(GroupedListAdapter.AdapterItem(14))
                                }
                                connectionCount++
                                if (i == 0 && connection.getId() == "MASTERCON-0") {
                                    splitStart = true
                                }
                                // Clearing at i == 2 limits splitStart to the first two connection
                                // rows, and only when the first connection's id is MASTERCON-0.
                                if (i == 2) {
                                    splitStart = false
                                }

                                val hasThirdScreen = (connectionRequest.bookable
                                        || connectionRequest.journey != null)

                                list.add(
                                    ConnectionOverviewAdapter.ConnectionItem(
                                        groupId,
                                        connection,
                                        connectionRequest,
                                        hasThirdScreen,
                                        splitStart,
                                        connectionsWithStatus.groupIndex,
                                        adapter.groupCount
                                    )
                                )

                                i++
                            }
                            countItem?.connectionCount = connectionCount
                        }
                        if (hasLater) {
                            // Type 11 marks a bottom row that also carries the earlier button;
                            // without later connections no bottom row is added, so with
                            // onlyBelowList set, a set that has only earlier connections gets no
                            // scroll row at all.
                            val scrollItemType = if (onlyBelowList && hasEarlier) 11 else 10
                            list.add(
                                ConnectionOverviewAdapter.ScrollButtonsItem(
                                    scrollItemType,
                                    groupId,
                                    !connectionResult.showHeader
                                )
                            )
                        }

                        // Replaces the group's children with the list built above.
                        groupItem.setChildren(list)

                    }

                }

            }

            6 -> {
                // Same adapter setup as kind 0, but the list mode comes from MainConfig with
                // UNGROUPED as the default, and a null RecyclerView throws through !!.
                val screen = target as ConnectionDetailsScreen
                val recyclerView = argument as RecyclerView?
                val tariffState = value as TariffState?
                recyclerView!!.adapter = TariffListAdapter(
                    screen.requireActivity(),
                    tariffState, false,
                    null,
                    TariffClickHandler(
                        screen.requireActivity(),
                        ConfigFlags.getViewNavigator(screen)
                    ),
                    MainConfig.instance.getEnum("DETAILS_TARIFF_LIST_MODE", MainConfig.TariffListMode.UNGROUPED)
                )
                // The quick action handler is reassigned on each tariff change.
                screen.quickActions.setActionHandler(screen.quickActionHandler)
                // A tooltip is registered only when a builder exists and the notifications view is
                // visible at that moment; the ScreenRunnable is then posted to the quick actions
                // view, so it runs after this call returns.
                if (screen.tooltipBuilder != null && screen.quickActions.notificationsView
                        .visibility == View.VISIBLE
                ) {
                    val tooltipBuilder = screen.tooltipBuilder
                    tooltipBuilder.addTooltip(
                        0,
                        screen.quickActions.notificationsView,
                        screen.requireContext().getString(de.talnolor.android.R.string.haf_dimp_tooltip_notifications)
                    )
                    screen.quickActions.post(
                        ScreenRunnable(
                            screen,
                            2
                        )
                    )
                }
            }

            else -> {
                val fragment = target as ConnectionOverviewFragment?
                val view = argument as View?
                val request = value as ConnectionRequest?
                fragment!!.overrideRequestParams = request
                // The !! throws if the view is null; the description view must exist under
                // options_description in that view.
                val descriptionView: OptionDescriptionView =
                    view!!.findViewById<OptionDescriptionView>(R.id.options_description)
                val context = fragment.requireContext()
                val descriptionProvider = ConnectionOptionDescriptionProvider(
                    context,
                    request
                )
                descriptionView.setDescriptionText(
                    OptionDescriptionView.buildDescriptionText(
                        descriptionProvider,
                        descriptionView.context.resources
                    )
                )
                // Text and visibility come from the same provider, so both reflect the same
                // request.
                descriptionView.setVisibility(OptionDescriptionView.buildVisibility(descriptionProvider))
                val menuAction = fragment.shortcutMenuAction
                if (menuAction != null) {
                    val requestParams = fragment.overrideRequestParams
                    // The shortcut action is hidden when the request carries a journey, and shown
                    // when the request is null or has no journey.
                    val isNotLoadFromJourney = requestParams?.journey == null
                    menuAction.setVisible(isNotLoadFromJourney)

                }
            }
        }
    }
}
