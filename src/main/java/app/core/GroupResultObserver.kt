/*
 * Rebuilds the rows of one overview group each time that group's connection load result changes.
 * It first updates the adapter's shared group header and footer with the new messages, then builds
 * a fresh row list for the group: header rows, an upper earlier button, an error or empty text,
 * tariff info, a date hint, runs of name, count and connection rows, and the lower scroll buttons.
 * That list replaces the group's children at the end. The observer holds no state of its own;
 * every decision comes from the result, the adapter's flags and the app settings.
 */
package app.core

import android.widget.Toast
import androidx.lifecycle.Observer
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.spf.R
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.TalnolorTextUtils

/**
 * Kind 5 of ChangeDispatcher, which is out of the build: rebuilds the rows of the group whose
 * connections were loaded: the loading row, the messages, the earlier and later buttons, an
 * error or no-result text, a date hint, and per day a name and count row over its connections.
 */
class GroupResultObserver(private val adapter: ConnectionOverviewAdapter, private val groupId: String) :
    Observer<ConnectionLoadResult> {
    override fun onChanged(value: ConnectionLoadResult) {
        val connectionResult = value
        // A result for a group the adapter no longer lists is dropped, and nothing is updated.
        val groupItem = adapter.items.firstOrNull { it.groupId == groupId } ?: return
        // The header group's rows skip the loading and sub-group headers, and its connections also
        // feed the header's and footer's group messages.
        val isHeaderGroup = groupItem == adapter.groupHeaderItem
        val set = connectionResult.connections
        val groupHeaderItem = adapter.groupHeaderItem
        if (groupHeaderItem != null) {
            // Visible only in HYBRID app mode with at least one connection, so an empty or failed
            // load hides the header.
            groupHeaderItem.visible = set != null && set.hasConnections() &&
                MainConfig.instance.getAppMode() == MainConfig.AppMode.HYBRID
            groupHeaderItem.globalMessages = set?.getMessages()
            if (isHeaderGroup) {
                groupHeaderItem.groupMessages = set
            }
            adapter.notifyItemChanged(groupHeaderItem)
        }

        val footerItem = adapter.footerItem
        if (footerItem != null) {
            footerItem.footerMessages = set?.getMessages()
            if (isHeaderGroup) {
                footerItem.footerGroupMessages = set
            }
            // The note is only switched on here, so a later result without a set leaves it
            // visible.
            if (set != null) {
                footerItem.noteVisible = true
            }
            adapter.notifyItemChanged(footerItem)
        }

        val list = ArrayList<GroupedListAdapter.AdapterItem>()
        if (!isHeaderGroup) {
            if (connectionResult.showHeader) {
                list.add(ConnectionOverviewAdapter.GroupItem(4, groupId))
            }
            if (set != null) {
                list.add(ConnectionOverviewAdapter.SubGroupHeaderItem(set, groupId))
            }
        }

        // By default both scroll buttons sit below the list; with the setting off, the earlier
        // button goes above the connections.
        val onlyBelowList = MainConfig.instance.getBoolean("OVERVIEW_SCROLLBUTTONS_ONLY_BELOW_LIST", true)
        // When the adapter shows dividers, neither scroll button is offered.
        val hasEarlier = !adapter.showDividers && set != null && set.hasEarlierConnections()
        val hasLater = !adapter.showDividers && set != null && set.hasLaterConnections()

        if (!onlyBelowList && hasEarlier) {
            list.add(ConnectionOverviewAdapter.FetchableItem(6, groupId, !connectionResult.showHeader))
        }
        var str: CharSequence? = null
        // peek reads the error without using it up, so the message row can be rebuilt on every
        // change.
        val throwable = connectionResult.error?.peek()
        if (throwable != null) {
            str = ErrorMessageFormatter.formatErrorForOutput(adapter.context, throwable)
        }
        // The no-connection text appears only when there is no error text and the load is
        // COMPLETE, not while it is still running.
        if (str == null && connectionResult.status == ConnectionLoadResult.Status.COMPLETE &&
            (set == null || HafaslibUtils.isEmpty(set))
        ) {
            str = adapter.context.getString(R.string.haf_no_connection)
        }
        // Without connections, the text becomes a row. With connections, it shows as a toast only
        // if the group is expanded and consume returns the error.
        if (str != null) {
            val hasConnections = set != null && !HafaslibUtils.isEmpty(set)
            if (!hasConnections) {
                list.add(ConnectionOverviewAdapter.MessageItem(str, groupId))
            } else if (groupItem.isExpanded && connectionResult.error?.consume() != null) {
                Toast.makeText(adapter.context, str, Toast.LENGTH_SHORT).show()
            }
        }

        if (set != null) {
            val connectionsWithStatus = TariffInfo(HafaslibUtils.connections(set), connectionResult.status)
            // Skips the notification when the stored value already equals the new one.
            val childItem = groupItem as? ConnectionOverviewAdapter.ChildGroupItem
            if (childItem != null && childItem.tariffInfo != connectionsWithStatus) {
                childItem.tariffInfo = connectionsWithStatus
                adapter.notifyItemChanged(childItem)
            }

            // A date hint is added only when no connection lies on the requested day.
            val date = set.requestParams.date ?: DataHolder()
            if (!HafaslibUtils.isEmpty(set)) {
                val day = date.getDayCount()
                val byArrival = set.requestParams.isArrival
                // For arrival requests, the arrival moment is the connection's date plus
                // arrivalTime in minutes; for example, 90 adds 5,400,000 ms before the day is
                // compared.
                val connectionFound = HafaslibUtils.connections(set).any {
                    (if (byArrival) it.arrival().let { stop -> DataHolder(it.getDate().toMillis() + stop.arrivalTime * 60000L) } else it.departure()).getDayCount() == day
                }
                if (!connectionFound) {
                    val configuration = adapter.groupConfigurations.getConfiguration(groupId)
                    list.add(ConnectionOverviewAdapter.DateHeaderItem(groupId, date, TalnolorTextUtils.nullToEmpty(configuration?.name)))
                }
            }

            val connectionRequest = set.requestParams
            val cs = set.sortType
            // True for TIME_ARRIVAL, or for TIME_AUTO with an arrival request.
            val sortByArrival = cs == ConnectionSortType.TIME_ARRIVAL || (cs == ConnectionSortType.TIME_AUTO && connectionRequest.isArrival)
            var i = 0
            var splitStart = false
            var connectionCount = 0
            var countItem: ConnectionOverviewAdapter.ConnectionCountItem? = null
            // Consecutive connections are grouped by getGroupKey against the first connection of
            // the current run. Each run starts with a name item and a count item whose total is
            // written when the next run starts and after the loop.
            for (connection in HafaslibUtils.connections(set)) {
                val current = countItem
                val sameGroup = current != null &&
                    current.getGroupKey(current.firstConnection) == current.getGroupKey(connection)
                if (!sameGroup) {
                    // Closes the previous run's count before the new run's rows start.
                    countItem?.connectionCount = connectionCount
                    val configuration = adapter.groupConfigurations.getConfiguration(groupId)
                    list.add(GroupNameItem(groupId, TalnolorTextUtils.nullToEmpty(configuration?.name)))
                    val newCountItem = ConnectionOverviewAdapter.ConnectionCountItem(groupId, connection, sortByArrival)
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
                if (i == 2) {
                    splitStart = false
                }
                // This depends only on the request, so every row of the set gets the same value.
                val hasThirdScreen = connectionRequest.bookable || connectionRequest.journey != null
                list.add(
                    ConnectionOverviewAdapter.ConnectionItem(
                        groupId, connection, connectionRequest, hasThirdScreen, splitStart,
                        connectionsWithStatus.groupIndex, adapter.groupCount,
                    )
                )
                i++
            }
            countItem?.connectionCount = connectionCount
        }
        if (hasLater) {
            // Type 11 is the combined earlier and later row below the list; type 10 is later
            // alone. Without later connections, a bottom-only earlier button is added as type 6.
            val scrollItemType = if (onlyBelowList && hasEarlier) 11 else 10
            list.add(ConnectionOverviewAdapter.FetchableItem(scrollItemType, groupId, !connectionResult.showHeader))
        } else if (onlyBelowList && hasEarlier) {
            list.add(ConnectionOverviewAdapter.FetchableItem(6, groupId, !connectionResult.showHeader))
        }

        // Replaces every child row of the group, so rows from the previous result do not remain.
        groupItem.setChildren(list)
    }
}
