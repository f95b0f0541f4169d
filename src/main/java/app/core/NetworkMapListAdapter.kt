/*
 * Each row shows a plan paired with its group name, in the form that NetworkMapScreen.filterPlans
 * builds; setMaps swaps the whole list and redraws every row.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.spf.R

/**
 * Rows of the network plan list: the plan's title and, when given, its group's name. A tap hands
 * the plan to [onSelect].
 */
class NetworkMapListAdapter(private val onSelect: (NetworkMap) -> Unit) :
    RecyclerView.Adapter<NetworkMapListAdapter.Holder>() {

    private var maps: List<Pair<NetworkMap, String?>> = emptyList()

    fun setMaps(maps: List<Pair<NetworkMap, String?>>) {
        this.maps = maps
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = maps.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_network_map_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val (map, group) = maps[position]
        // Without a title the resource name is shown: an address ending in "/plans/city.zip" shows
        // "city". With neither, the text is empty.
        holder.title.text = map.title ?: map.resourceName()
        holder.group.text = group
        // A null or empty group name hides the view, so the row takes no space for it.
        holder.group.visibility = if (group.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { onSelect(map) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes creating a holder fail when the layout lacks either id.
         */
        val title: TextView = view.findViewById<TextView>(R.id.network_map_title)!!
        val group: TextView = view.findViewById<TextView>(R.id.network_map_group)!!
    }
}
