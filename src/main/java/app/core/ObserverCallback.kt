/*
 * Observes live data of the connection details screen. Kind 0 takes a view state, and kind 1 takes
 * a refresh error. For a state that has a connection, showConnection fills the head view and
 * builds a ConnectionDetailsAdapter that reports to the screen's map and reload listeners. It then
 * puts that adapter on the list, binds the quick actions with the connection's saved state,
 * updates the fares and, while the view exists, moves the map to the new connection.
 */
package app.core

import androidx.lifecycle.Observer
import de.talnolor.data.history.History
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.awaitDeferred
import de.talnolor.utils.material.SnackbarUtils

/**
 * The details screen's observers. Kind 0: a view state arrived; the screen shows its connection
 * (head, sections and stops, quick actions, fares, map). Kind 1: refreshing the connection failed;
 * the screen says why.
 */
class ObserverCallback(private val screen: ConnectionDetailsScreen, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> showConnection(value as ConnectionViewState?)
            1 -> {
                // A null error returns at once, and the spinner and snackbar are left untouched.
                val error = value as HciErrorInfo? ?: return
                screen.swipeRefreshLayout?.isRefreshing = false
                SnackbarUtils.createSnackbar(screen.contentContainer, error.toString(), -1).show()
            }
        }
    }

    private fun showConnection(state: ConnectionViewState?) {
        // Either a null state or a state without a connection leaves the whole screen as it was.
        val connection = state?.connection ?: return
        val activity = screen.requireActivity() as HostActivity
        screen.connectionHeadView?.let {
            it.setConnection(screen.requestParams, connection, 0, false, false, null, null, null)
            it.visibility = android.view.View.VISIBLE
        }
        val presenter = ConnectionDetailsAdapter(activity, CoreExtensions.getNavigation(screen), connection)
        presenter.screenListener = ConnectionDetailsScreen.SectionMapListener(screen)
        presenter.loadListener = ConnectionReloadListener(screen, connection)
        screen.presenter = presenter
        screen.connectionList?.setAdapter(presenter)
        // The alternatives button is shown only while the screen holds request params.
        screen.alternativesButton?.visibility =
            if (screen.requestParams != null) android.view.View.VISIBLE else android.view.View.GONE
        screen.quickActions?.bind(screen.quickActionHandler)
        screen.quickActions?.setSaveButtonState(History.isStored(connection))
        screen.updateTariffs(false)
        val model = screen.mapViewModel
        // hideConnection gets the old currentConnection before it is replaced. Without a view the
        // map step is skipped, and currentConnection keeps its old value.
        if (model != null && screen.view != null) {
            model.hideConnection(screen.currentConnection)
            screen.currentConnection = connection
            // The map's deferred result goes to ConnectionMapCallback kind 0, awaited against the
            // view's lifecycle owner.
            awaitDeferred(model.showConnection(connection), ConnectionMapCallback(0, screen, connection), screen.viewLifecycleOwner)
        }
    }
}
