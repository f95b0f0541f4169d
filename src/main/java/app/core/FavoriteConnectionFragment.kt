/*
 * Shows one favourite connection as a page. On first view creation it inflates the layout and
 * loads the connection, either by a fresh one-result search or by replaying an outcome cached in
 * requestCache for the same params. Search outcomes reach the inner SearchResultCallback, which
 * drops them once the fragment is detached and posts the UI updates as runnables to the UI thread.
 * Tapping the page notifies the home callback, shows a cancelable wait dialog and launches an
 * online search in lifecycleScope, keeping the job in searchJob. refreshPending selects the cache
 * path for one load and is cleared after it.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.ui.view.ConnectionOverviewHeaderView
import de.talnolor.ui.view.ConnectionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.MemoryLeakFragmentCounter
import kotlinx.coroutines.Job

class FavoriteConnectionFragment(
    private val viewNavigation: NavigationController,
    private val params: ConnectionRequestParams,
    private val callback: HomeModule.Callback?,
    private val requestCache: RequestCache,
    private var refreshPending: Boolean
) :
    Fragment() {
    private var connectionView: ConnectionView? = null

    private var rootView: ViewGroup? = null

    private var loadingView: View? = null

    private var errorText: TextView? = null

    private var noContentLayout: FrameLayout? = null

    private var searchJob: Job? = null

    init {
        // Registers every instance with the leak counter as soon as it is constructed.
        MemoryLeakFragmentCounter.getInstance().add(this)
    }

    /**
     * Runs a live search only when no refresh is pending and the fragment has a context; otherwise
     * it replays the cached state, so a fragment without a context also takes the cache path.
     */
    fun loadConnection() {
        val resultCallback = SearchResultCallback()
        val context = context
        if (!refreshPending && context != null) {
            // Works on a copy so params itself is left unchanged; the copy asks for no earlier and
            // one later connection, with interval search and alternatives turned off.
            val paramsReq = ConnectionRequestParams(params)
            paramsReq.earlierCount = 0
            paramsReq.laterCount = 1
            paramsReq.intervalSearch = false
            paramsReq.withAlternatives = false
            // The handler follows the app-wide request mode, offline or online.
            val service = ConnectionSearchTask(
                if (MainConfig.instance.requestMode == MainConfig.RequestMode.OFFLINE) OfflineRequestHandler(context) else OnlineRequestHandler(context),
                paramsReq
            )
            // The listener gets the original params and the cache, not the trimmed copy, together
            // with the callback that receives the outcome.
            service.setListener(CachingSearchListener(requestCache, params, resultCallback))
            service.start()
        } else {
            // Replay the outcome cached for these params
            val state = requestCache.entries[params]?.state
            val args = requestCache.entries[params]?.args
            // Nothing is replayed unless both a state and its args are cached for these params.
            if (state != null && args != null) {
                // States are matched by position: 0 error, 1 cancel, 2 result, 3 single
                // connection. For example, ordinal 2 with args [request, list] calls
                // onResult(request, list), and a missing or mistyped arg is passed as null.
                when (state.ordinal) {
                    // If the first arg is missing or is not an HciErrorInfo, a newly built
                    // HciErrorInfo is used so onError still runs.
                    0 -> resultCallback.onError(args.firstOrNull() as? HciErrorInfo ?: HciErrorInfo(""))
                    1 -> resultCallback.onCancel()
                    2 -> resultCallback.onResult(
                        args.getOrNull(0) as? ConnectionSearch.Request,
                        args.getOrNull(1) as? ConnectionList
                    )
                    // A single cached connection is only type-checked, this callback has no use for it
                    3 -> args.getOrNull(0) as Connection
                }
            }
        }
        // Cleared on both paths, so later calls search live unless the context is null.
        refreshPending = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept and returned on later calls, so the views are looked up and
        // loadConnection runs only on the first creation.
        if (rootView == null) {
            rootView = inflater.inflate(
                R.layout.haf_fragment_favorite_connection_page,
                container,
                false
            ) as ViewGroup
            rootView!!.setOnClickListener(SearchClickListener())

            (rootView!!.findViewById<View>(de.talnolor.spf.R.id.favorite_connection_header) as ConnectionOverviewHeaderView?)?.apply {
                showOptions = false
                setData(params)
            }

            connectionView = rootView!!.findViewById<ConnectionView>(de.talnolor.spf.R.id.favorite_connection_content)
            noContentLayout =
                rootView!!.findViewById<FrameLayout>(de.talnolor.spf.R.id.favorite_connection_layout_no_content)
            // The no-content layout and the loading indicator start visible until a result or a
            // message replaces them.
            noContentLayout?.visibility = View.VISIBLE
            loadingView =
                rootView!!.findViewById<View>(de.talnolor.spf.R.id.favorite_connection_content_loading)
            loadingView?.visibility = View.VISIBLE
            errorText = rootView!!.findViewById<TextView>(de.talnolor.spf.R.id.favorite_connection_content_text_error)
            loadConnection()
        }
        return rootView
    }

    private inner class SearchClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            callback?.onFavoriteConnectionClicked()
            // Cancelling the dialog is handled by DialogCancelHandler for this fragment.
            var loadingDialog = AlertDialog.Builder(
                requireContext()
            )
                .setMessage(de.talnolor.spf.R.string.haf_universallink_wait)
                .setCancelable(true)
                .setOnCancelListener(DialogCancelHandler(this@FavoriteConnectionFragment, 1))
                .show()
            val context: Context = requireContext()
            val onResultCallback: OnResultCallback<VibConnection?> = SearchResultHandler(
                this@FavoriteConnectionFragment,
                loadingDialog!!
            )
            // The search starts once the lifecycle is at least CREATED, and the job is kept in
            // searchJob.
            searchJob = lifecycleScope.launchWhenCreated {
                OnlineAppConfig.search(context, onResultCallback)
            }
        }
    }

    private inner class SearchResultCallback : SearchCallback() {
        override fun onResult(key: ConnectionSearch.Request?, connections: ConnectionList?) {
            // A null list is ignored without any callback.
            if (connections == null) {
                return
            }
            // Results that arrive after the fragment is detached are dropped, because
            // requireContext would throw.
            if (!isAdded) {
                return
            }
            // An empty list is reported as an error with the no-connection message instead of
            // being shown.
            if (connections.getCount() < 1) {
                onError(HciErrorInfo(requireContext().getString(de.talnolor.spf.R.string.haf_no_connection)))
            } else {
                AppUtils.runOnUiThread(DispatchRunnable3(16, this, connections))
            }
        }

        override fun onError(info: HciErrorInfo?) {
            if (!isAdded) {
                return
            }
            // The message is formatted here with the current context, and only its display is
            // posted to the UI thread.
            AppUtils.runOnUiThread(
                ShowMessageRunnable(
                    this@FavoriteConnectionFragment,
                    false,
                    ErrorMessageFormatter.formatErrorForOutput(
                        requireContext(),
                        info
                    )
                )
            )
        }

        override fun onCancel() {
            if (!isAdded) {
                return
            }
            AppUtils.runOnUiThread(
                ShowMessageRunnable(
                    this@FavoriteConnectionFragment,
                    false,
                    getString(de.talnolor.spf.R.string.haf_search_cancelled)
                )
            )
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
