package de.talnolor.home.view

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.history.ConnectionHistoryItem
import de.talnolor.data.history.ConnectionHistoryRepository
import de.talnolor.data.history.History
import de.talnolor.ui.view.ConnectionOverviewHeaderView
import de.talnolor.ui.view.ConnectionView
import de.talnolor.utils.AppUtils

import app.core.AppScope
import app.core.Connection
import app.core.ConnectionList
import app.core.ConnectionRefreshBlock
import app.core.ConnectionRefreshListener
import app.core.ConnectionRefreshTask
import app.core.ConnectionRequestParams
import app.core.CoroutineLauncher
import app.core.DataHolder
import app.core.DispatchRunnable3
import app.core.HciErrorInfo
import app.core.HostActivity
import app.core.ModuleSizeHelper
import app.core.OfflineSearchBackend
import app.core.OnlineSearchBackend
import app.core.PreferenceStore
import app.core.RefreshableModule

/**
 * TALNOLOR default home screen module for showing the currently active connection.
 */
open class HomeModuleActiveConnectionView(
    c: HostActivity
) : HomeModuleView(c, null, 0),
    RefreshableModule {

    /**
     * These stay null if the layout lacks the id, so every access uses a safe call.
     */
    var headerView: ConnectionOverviewHeaderView? = null
    var contentView: ConnectionView? = null
    var errorText: TextView? = null
    var loadingProgress: ProgressBar? = null
    var noContentLayout: FrameLayout? = null
    var favoriteContentLayout: LinearLayout? = null

    /**
     * The initial state shows the "no active connection" text until refresh runs.
     */
    init {
        inflateContent(R.layout.haf_view_home_module_active_connection)

        favoriteContentLayout = findViewById(de.talnolor.spf.R.id.home_module_favorite_connections_content)
        loadingProgress = findViewById(de.talnolor.spf.R.id.favorite_connection_content_loading)
        headerView = findViewById(de.talnolor.spf.R.id.favorite_connection_header)
        headerView?.expandable = false
        contentView = findViewById(de.talnolor.spf.R.id.favorite_connection_content)
        contentView?.visibility = GONE // make sure it only appears when actually loaded
        noContentLayout = findViewById(de.talnolor.spf.R.id.favorite_connection_layout_no_content)
        noContentLayout?.visibility = VISIBLE
        errorText = findViewById(de.talnolor.spf.R.id.favorite_connection_content_text_error)
        errorText?.apply {
            setText(de.talnolor.spf.R.string.haf_home_module_activeconnection_none)
            visibility = VISIBLE
        }
    }

    final override fun refresh() {

        // get the active connection from history; if set, ignore everything else and display this connection
        val activeItem = History.getActiveConnectionRepository().item
        // An explicitly active connection always takes precedence over the history.
        val activeConnection =
            when (activeItem != null) {
                // if an active connection is set, get it and display it straightforward
                true -> activeItem.data

                // if not, get the first connection in the connection history that (1) is not expired
                // and (2) passes the check against the time shifted by 240 minutes
                else ->
                    History.getConnectionHistory().items.find {
                        // Expired items are skipped without any time check.
                        val historyItem = it as ConnectionHistoryItem
                        if (!historyItem.isExpired) {
                            val data = historyItem.data
                            val departureTime =
                                PreferenceStore.timeOf(data.getDepartureStop(), true)
                            val relDepartureTime =
                                data.getDate().withTime(departureTime)
                            // The reference time is a new DataHolder moved by 240 minutes, created
                            // for each item. An item matches when its difference to the departure
                            // is not negative.
                            val now = DataHolder().apply { adjustMinutes(240) }
                            now.difference(relDepartureTime.time, false) >= 0
                        } else {
                            false
                        }
                    }?.data
            }

        // if a connection has been found: update it (if online) and display it. If not, do nothing
        val actionStarted =
            if (activeConnection != null && AppUtils.isDeviceOnline(context)) {
                // either the offline or the online repository
                val repository =
                    when (MainConfig.instance.getDataSource() == MainConfig.DataSource.OFFLINE) {
                        true -> OfflineSearchBackend(context)
                        else -> OnlineSearchBackend(context)
                    }
                val task = ConnectionRefreshTask(repository, null)
                    .apply {
                        setListener(
                            ActiveConnectionCallback(activeConnection)
                        )
                    }
                // The refresh is launched in the app scope, so it is not tied to this view.
                CoroutineLauncher.launch(
                    AppScope.INSTANCE,
                    null,
                    0,
                    ConnectionRefreshBlock(task, activeConnection, null, null, null),
                    3
                )
                true
            } else {
                false
            }

        // finally update the ui
        if (actionStarted) {
            headerView?.apply {
                // This is non-null because actionStarted is true only when a connection was found.
                setData(toOverviewData(activeConnection!!))
                this.visibility = View.VISIBLE
            }
            noContentLayout?.visibility = VISIBLE
            loadingProgress?.visibility = View.VISIBLE
            errorText?.visibility = View.GONE
            contentView?.visibility = View.GONE
        } else {
            showConnection(activeConnection)
        }
    }

    /**
     * Forwards the connection to the UI thread.
     */
    fun showConnection(connection: Connection?) {
        // Refresh callbacks may arrive off the main thread, so the UI update is posted there.
        AppUtils.runOnUiThread(
            DispatchRunnable3(17, this, connection)
        )
    }

    public final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        favoriteContentLayout?.let {
            // This only runs on the first non-zero width. For example, 0→1080 sets the height, but
            // a later 1080→720 leaves it unchanged.
            if (w != 0 && oldw == 0) {
                val lp = it.layoutParams
                lp.height = ModuleSizeHelper.heightForWidth(w, context)
                it.layoutParams = lp
            }
        }
    }

    inner class ActiveConnectionCallback(val connection: Connection) :
        ConnectionRefreshListener() {
        override fun onResult(result: Connection, alternative: ConnectionList?) {
            val activeConnectionRepository = History.getActiveConnectionRepository()

            // test if connection was in the active connection repository. If so, update it there
            if (activeConnectionRepository.getItem(result) is ConnectionHistoryItem) {
                // The original request is kept, and the refreshed connection is stored with a new
                // DataHolder.
                activeConnectionRepository.put(
                    ConnectionHistoryRepository.ConnectionData(
                        (activeConnectionRepository.item as ConnectionHistoryItem).request,
                        result,
                        DataHolder()
                    )
                )
            } else if (History.isStored(result)) {

                // if it was not contained there, update it in the history if it is stored
                History.delete(result, true)
                History.add(result, DataHolder())
            }
            showConnection(result)
        }

        /**
         * Failure and cancel show the unrefreshed connection so the loading state always ends.
         */
        public override fun onFailure(error: HciErrorInfo) {
            showConnection(connection)
        }

        public override fun onCancel() {
            showConnection(connection)
        }
    }

    companion object {

        /**
         * Otherwise unused value.
         */
        const val NO_VALUE = 0

        /**
         * Creates overview data for the connection header from the connection.
         *
         * @param c Connection to display.
         * @return The generated appropriate connection request params.
         */
        @JvmStatic
        fun toOverviewData(c: Connection): ConnectionRequestParams {
            // Example: the connection's date combined with its departure time forms the header's
            // reference date.
            val refDate = c.getDate().withTime(
                c.getDepartureStop().departureTime
            )
            return ConnectionRequestParams(
                c.getDepartureStop().location,
                c.getArrivalStop().location,
                refDate
            )
        }
    }
}
