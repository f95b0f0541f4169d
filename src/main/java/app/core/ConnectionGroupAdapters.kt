package app.core

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

/**
 * The overview's group toggles: the header's grid of groups and the open list of them below it.
 * A tap on a group tells the listener.
 */
class ConnectionGroupAdapters(
    private val context: Context,
    val viewModel: ConnectionDetailsHelper,
    private val lifecycleOwner: LifecycleOwner,
) {
    private val header = GroupToggleAdapter(false)
    private val content = GroupToggleAdapter(true)

    /** One column per group. */
    val columnCount: Int
        get() = maxOf(1, header.groupIds.size)

    fun headerAdapter(): GroupToggleAdapter = header

    fun contentAdapter(): GroupToggleAdapter = content

    /** The list that opens below the toggles. */
    fun currentAdapter(): GroupToggleAdapter = content
}

/** The groups as rows; [collapsible] lists close again. */
class GroupToggleAdapter(val collapsible: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val groupIds = ArrayList<String>()
    var listener: GroupToggleListener? = null
    var scrollListener: RecyclerView.OnScrollListener? = null
    var expanded = true
    var expandListener: GroupExpandListener? = null

    fun addGroup(id: String) {
        groupIds.add(id)
        notifyItemInserted(groupIds.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val id = groupIds[position]
        (holder.itemView as TextView).text = OnlineAppConfiguration.requireGroupConfigurations().getConfiguration(id)?.name ?: id
        holder.itemView.setOnClickListener { listener?.onGroupSelected(id) }
    }

    override fun getItemCount(): Int = if (collapsible && !expanded) 0 else groupIds.size
}

/** Told when a group is tapped. */
interface GroupToggleListener {
    fun onGroupSelected(groupId: String)
}

/** Told when a group list opens or closes. */
interface GroupExpandListener {
    fun onExpandChanged(expanded: Boolean)
}
