/*
 * Serves as one click listener for many views. kind selects the action, and target and payload are
 * cast to the types that action needs, so a mismatched pair throws ClassCastException on click.
 * Each branch forwards to the owning holder, adapter, fragment or service, and several branches
 * open dialogs or navigate to screens.
 */
package app.core

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.app.menu.entries.NavigationMenuEntry
import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.data.history.LineHistoryRepository
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.rss.RssItem
import de.talnolor.home.view.HomeModulePlannedConnectionsView
import de.talnolor.maps.floorchooser.FloorAdapter
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.StreamUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ViewClickListener(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> (target as NavigationMenuViewHolder).onClick(payload as NavigationMenuEntry)
            1 -> (target as RegistrationController).let { registration ->
                with(payload as AlertDialogBuilder) {
                    dismiss()
                    registration.openLogin()
                }
            }
            2 -> (target as HomeModuleAdapter).let { adapter ->
                adapter.moveModule((payload as HomeModuleViewHolder).d(), adapter.items.size + 1)
            }
            3 -> {
                val connectionsView = (target as HomeModulePlannedConnectionsView.ConnectionsAdapter).connectionsView
                // The connection may be null; the details screen still opens, just without a
                // connection set on its view model.
                val connection = payload as Connection?
                connectionsView.refreshDetails()
                val activity = connectionsView.activity
                val bundle = Bundle()
                // Marks the details screen as showing an offline connection.
                bundle.putBoolean("de.talnolor.arguments.details.forOfflineconnection", true)
                val screen = ConnectionDetailsScreen()
                screen.arguments = bundle
                if (activity != null && connection != null) {
                    DetailsViewModelProvider.get(activity, screen).setConnection(connection, null)
                }
                connectionsView.navigation.navigate(screen, Home, 7)
            }
            4 -> (target as LocationInfoFragment).openTariff(payload as TariffTarget, "tariffcontent-bar-pressed")
            5 -> (target as CurrentLocationFragment).locationPicker.select(payload as LocationItem)
            6 -> {
                val listItem = target as ListItem
                val networkMap = payload as NetworkMapEntry?
                val binder = listItem.serviceConnection.binder
                if (binder != null) {
                    // Once the service is bound, a null map entry throws here.
                    val map = networkMap!!
                    val service = binder.service
                    val index = service.networkMaps.indexOfFirst { it.id == map.id }
                    // Index 0 cancels the running download. A later index deletes the downloaded
                    // map, notifies listeners and drops the entry. An index of -1 (not found) does
                    // nothing.
                    if (index == 0) {
                        // cancel the running download
                        val download = service.downloadThread
                        if (download != null && download.stream != null) {
                            download.cancelled = true
                            download.interrupt()
                            StreamUtils.closeStream(download.stream)
                        }
                    } else if (index > 0) {
                        service.downloadedMaps.remove(map.id)
                        // Listeners get the map set after the removal, and then the entry leaves
                        // networkMaps before updateNetworkMaps runs.
                        for (listener in service.listeners) {
                            listener.onMapsChanged(service.downloadedMaps)
                        }
                        service.networkMaps.removeAt(index)
                        service.updateNetworkMaps()
                    }
                }
            }
            // A null listener makes the click a no-op.
            7 -> (target as FloorAdapter.OnFloorChangedListener?)?.onFloorChanged(payload as FloorInfo)
            8 -> {
                val url = target as String
                val fragment = payload as TicketFragment
                // Builds a ticket web screen for the URL in target; the other arguments are fixed.
                val ticketWebScreen = TicketWebScreen.create(url, "", "", null, null, false)
                NavigationProvider.from(fragment).navigate(ticketWebScreen, null, 7)
            }
            // Passes the location wrapped in the SmartLocation to the holder's listener.
            9 -> (target as LocationSearchHolder).listener.onSelect((payload as SmartLocation).location)
            10 -> {
                val dialogHolder = target as InputDialogHolder
                val continuation = payload as Continuation<InsertMode>
                // The dialog is dismissed first, then the suspended caller resumes with
                // INSERT_AS_DESTINATION as its answer.
                dialogHolder.dialog?.dismiss()
                continuation.resume(InsertMode.INSERT_AS_DESTINATION)
            }
            11 -> (target as Holder).onNews(payload as RssItem)
            12 -> {
                val holder = target as ChannelViewHolder
                val model = payload as ChannelModel
                val adapter = holder.adapter
                // Deleting a channel needs confirmation: Yes hands the adapter and model to
                // DialogButtonListener, and No just closes the dialog.
                with(AlertDialog.Builder(adapter.context)) {
                    setMessage(adapter.context.getString(R.string.haf_push_confirm_channel_delete))
                    setPositiveButton(R.string.haf_yes, DialogButtonListener(2, adapter, model))
                    setNegativeButton(R.string.haf_no, null)
                    show()
                }
            }
            else -> {
                val adapter = target as LineAdapter
                val holder = payload as LinesHeaderViewHolder
                val line = adapter.getItem(holder.c())
                val repository = LineHistoryRepository
                val item = repository.getItem(line)
                // Toggles the favorite flag: a line with no history entry, or one that is not yet
                // a favorite, becomes a favorite, and a favorite stops being one.
                repository.markAsFavorite(line, !(item != null && item.isFavorite()))
                // Rebinding refreshes the header so it shows the new state.
                holder.bind(line)
            }
        }
    }
}
