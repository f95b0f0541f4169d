/*
 * Loads the network plan configuration off the main thread, filters it and fills the adapter,
 * switching between a progress bar, an empty or error text, and the list. The adapter is a field
 * of the fragment, so it outlives the view. When the view is made again with plans already loaded,
 * the list is shown without a new load. The view fields are cleared in onDestroyView, and every
 * later use goes through ?., so callbacks that come late change nothing.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.JsonParcel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The list of network plans. The plans come from the network map configuration
 * ([OnlineAppConfig.getNetworkMapConfig]); with EXTRA_GROUP_PREFIX only the plans of groups whose key starts with it
 * are listed, and EXTRA_SHOW_GROUPKEY shows each plan's group name. A plan opens in
 * [NetworkMapFragment].
 */
class NetworkMapScreen : BaseFragment() {

    private var list: RecyclerView? = null
    private var emptyView: TextView? = null
    private var progress: ProgressBar? = null
    private val adapter = NetworkMapListAdapter { openMap(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_network_maps, container, false)
        list = view.findViewById<RecyclerView>(R.id.network_map_list)!!.also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
        }
        emptyView = view.findViewById(R.id.network_map_empty)
        progress = view.findViewById(R.id.network_map_progress)
        // An empty adapter means either nothing has loaded yet or the last load found no plans;
        // both cases load again.
        if (adapter.itemCount == 0) {
            load()
        } else {
            showList()
        }
        Webbug.trackScreen(requireActivity(), "networkmaps")
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        list = null
        emptyView = null
        progress = null
    }

    private fun load() {
        val args = arguments
        val prefix = args?.getString("EXTRA_GROUP_PREFIX")
        // Without arguments there is no prefix and no group names.
        val showGroup = args?.getBoolean("EXTRA_SHOW_GROUPKEY", false) ?: false
        progress?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        val context = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            // The configuration is fetched on the IO dispatcher and observed on the main thread.
            // Because the coroutine and the observer both use the view's lifecycle, they stop when
            // the view goes.
            val config = withContext(Dispatchers.IO) { OnlineAppConfig.getNetworkMapConfig(context) }
            config.observe(viewLifecycleOwner) { configs ->
                progress?.visibility = View.GONE
                // A null configuration shows the load error and leaves the adapter as it was.
                if (configs == null) {
                    emptyView?.setText(R.string.haf_network_maps_load_error)
                    emptyView?.visibility = View.VISIBLE
                    return@observe
                }
                adapter.setMaps(filterPlans(configs, prefix, showGroup))
                showList()
            }
        }
    }

    private fun showList() {
        val empty = adapter.itemCount == 0
        // The empty text is set again here, so a load error shown earlier gives way to it.
        emptyView?.setText(R.string.haf_network_maps_empty)
        emptyView?.visibility = if (empty) View.VISIBLE else View.GONE
        list?.visibility = if (empty) View.GONE else View.VISIBLE
    }

    private fun openMap(networkMap: NetworkMap) {
        val fragment = NetworkMapFragment()
        val arguments = Bundle()
        // The plan travels to NetworkMapFragment as a JsonParcel written with its own serializer.
        arguments.putParcelable(
            "EXTRA_NETWORK_MAP",
            JsonParcel(JsonParcel.Payload.FromSerializableX(networkMap, NetworkMap.serializer()))
        )
        fragment.arguments = arguments
        ConfigFlags.getViewNavigator(this).navigate(fragment, 7)
    }

    companion object {
        /**
         * The plans to list with their group's name (or null when groups aren't shown): those of
         * groups whose key starts with the prefix, all plans without a prefix.
         */
        @JvmStatic
        fun filterPlans(configs: NetworkMapConfigs, prefix: String?, showGroup: Boolean): List<Pair<NetworkMap, String?>> {
            // Groups are looked up by key; when keys repeat, associateBy keeps the last group.
            val groups = configs.groups.orEmpty().associateBy { it.key }
            // Prefix "bus" keeps plans of group "bus_north" and drops those of "tram" and those
            // without a group key. A null or empty prefix keeps every group. Plans without an
            // address are always dropped.
            return configs.plans.orEmpty()
                .filter { prefix.isNullOrEmpty() || it.groupKey?.startsWith(prefix) == true }
                .filter { !it.url.isNullOrEmpty() }
                .map { plan ->
                    val groupName = if (showGroup) groups[plan.groupKey]?.name ?: plan.groupKey else null
                    // The group name falls back to the raw group key when no group matches or the
                    // group has no name; it is null when groups aren't shown.
                    Pair(plan.toNetworkMap(), groupName)
                }
        }
    }
}
