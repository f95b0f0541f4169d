package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.utils.PermissionUtils

/**
 * The settings screen's list of the app's dangerous permission groups, each with its on/off
 * state. A tap goes to the change listener (the system's settings for the app).
 */
class PermissionAdapter(context: Context?, val owner: LifecycleOwner, permissions: List<String>) :
    RecyclerView.Adapter<PermissionAdapter.ViewHolder>() {

    val context: Context = requireNotNull(context) { "the settings screen is not attached" }

    /** One permission group and its current state. */
    class Item(val systemPermissionGroup: String, val label: CharSequence) {
        val state = MutableLiveData<PermissionUtils.PermissionState>()
    }

    val items: List<Item> = permissions.map { group ->
        Item(group, PermissionUtils.getGroupLabel(context, group)).also {
            it.state.value = PermissionUtils.getPermissionsState(context, group)
        }
    }

    /** Told when a row is tapped. */
    var changeListener: PermissionChangeListener? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(de.talnolor.android.R.layout.haf_view_permission_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(de.talnolor.android.R.id.text_permission_title)!!
        val status: TextView = view.findViewById(de.talnolor.android.R.id.text_permission_status)!!
        private var boundItem: Item? = null

        fun bind(item: Item) {
            title.text = item.label
            // the row follows the state, which the screen re-reads on every resume
            boundItem = item
            item.state.removeObservers(owner)
            item.state.observe(owner) { state ->
                // a row recycled for another group no longer follows this one
                if (boundItem !== item) return@observe
                status.setText(
                    if (state == PermissionUtils.PermissionState.GRANTED) de.talnolor.spf.R.string.haf_settings_permissions_on
                    else de.talnolor.spf.R.string.haf_settings_permissions_off
                )
            }
            itemView.setOnClickListener { changeListener?.onPermissionClicked(item) }
        }
    }
}
