/*
 * Supplies the map planner flyout: an eagerly inflated header holding a connection request header
 * and a lazily created history fragment as content. onBind ties the header to the shared
 * ConnectionHeaderViewModel, seeds the start with the current position through the optional map
 * presenter and observes both header updates and new requests from RequestStore. The presenter and
 * the two callbacks are set from outside and are optional; every use goes through a null check, so
 * an unset one is just skipped.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import de.talnolor.data.TalnolorDataTypes.FlyoutType
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.spf.R
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView

class MapPlannerFlyout(context: Context, private val headerViewModel: ConnectionHeaderViewModel) :
    FlyoutProvider(context) {

    /**
     * Lookup is deferred because header is declared below; an eager lookup here would run before
     * header is initialised.
     */
    private val headerView: LazyValue<ConnectionRequestHeaderView?> = lazyValue {
        header.findViewById(R.id.connection_request_header)
    }

    @SuppressLint("InflateParams")
    private val header: View =
        LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_map_planner_flyout_header, null)

    private val plannerFragment: LazyValue<Fragment> = lazyValue(PlannerFragmentFactory)
    var mapPresenter: TripPlannerOptionsScreen? = null
    override val fragment: Fragment
        get() = plannerFragment.value
    override val type: FlyoutType
        get() = FlyoutType.MAP_PLANNER

    override fun getHeaderView(): View = header
    override fun getTag(): String = "mapplanner"
    override fun isExpandable(): Boolean = true
    override fun getContentView(container: ViewGroup): View? = null
    override fun getFooterView(): View? = null
    var onDismissCallback: ActionSupplier<Unit>? = null

    /**
     * The flyout stays visible only in state 3; every other state hides it.
     */
    override fun shouldHide(state: Int): Boolean = state != 3
    var onFlyoutShown: ActionSupplier<Unit>? = null
    override fun onBind(lifecycleOwner: LifecycleOwner) {
        super.onBind(lifecycleOwner)
        val requestHeader = headerView.value
        requestHeader?.setViewModel(headerViewModel, lifecycleOwner)
        // Runs on each bind, so the start location is reset to the current position every time the
        // flyout is bound.
        mapPresenter?.initCurrentPositionAsStart()
        headerViewModel
            .updateEvents
            .observe(lifecycleOwner) { updateRequest() }
        val title = header.findViewById<View>(R.id.map_planner_flyout_title)
        if (title != null) AccessibilityUtils2.setHeading(title, true)
        // Each new connection request from the store clears both the header and the presenter's
        // request builder.
        RequestStore.instance.requests.run {
            observe(lifecycleOwner, Observer<ConnectionRequest> {
                headerViewModel.reset()
                mapPresenter?.requestBuilder?.clear()
            })
        }
    }

    override fun onStateChanged(stateChanged: Boolean, newState: Boolean) {
        super.onStateChanged(stateChanged, newState)
        // This runs only when the new state is shown.
        if (newState) onFlyoutShown?.invoke()
    }

    public override fun onReset() {
        mapPresenter?.requestBuilder?.clear()
    }

    /**
     * Dismiss and close both end in the same callback, so the owner is notified either way.
     */
    override fun onDismiss() {
        super.onDismiss()
        onDismissCallback?.invoke()
    }

    override fun onClose() {
        super.onClose()
        onDismissCallback?.invoke()
    }

    /**
     * Builds the content once, on the first read of fragment: a history tab screen limited to the
     * connection tab, with take me there allowed.
     */
    private object PlannerFragmentFactory : ActionSupplier<Fragment> {
        override fun invoke(): Fragment {
            return HistoryTabsFragment().apply {
                arguments = toBundle(
                    "de.talnolor.ui.history.screen.TABS" to arrayOf(
                        "CONNECTION"
                    ),
                    "de.talnolor.ui.history.screen.TMT_ALLOWED" to true
                )
            }
        }
    }
}
