/*
 * Shows navigation drawer entries in a RecyclerView. ListAdapter diffs each submitted list with
 * DIFF_CALLBACK and rebinds only the rows that changed. Every row is inflated from one drawer item
 * layout, and every view holder carries the constructor's handler so that clicks on clickable
 * entries reach it.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R
import de.talnolor.app.menu.entries.ClickableMenuEntry
import de.talnolor.app.menu.entries.IconizedMenuEntry
import de.talnolor.app.menu.entries.NavigationMenuEntry
import de.talnolor.app.menu.entries.TextualMenuEntry

class NavigationMenuAdapter (private val onClick: DrawerEntryClickHandler) :
    ListAdapter<NavigationMenuEntry,
            NavigationMenuAdapter.NavigationMenuViewHolder>(
        DIFF_CALLBACK
    ) {

    /**
     * Every entry must be a TextualMenuEntry or the cast throws. Entries that are not
     * IconizedMenuEntry get a null drawable, which clears any icon left on a reused row.
     */
    override fun onBindViewHolder(holder: NavigationMenuViewHolder, position: Int) {
        getItem(position).let {
            holder.titleView.value.text = (it as TextualMenuEntry).getTitle(holder.itemView.context)
            holder.iconView.value.setImageDrawable((it as? IconizedMenuEntry)?.getIcon(holder.itemView.context))
            // The listener is set on every row, but only ClickableMenuEntry instances reach the
            // handler; taps on other rows do nothing.
            holder.itemView.setOnClickListener { _ ->
                (it as? ClickableMenuEntry)?.let(holder.onClick)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        NavigationMenuViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.haf_nav_draweritem, parent, false), onClick)

    class NavigationMenuViewHolder(v: View, val onClick: (ClickableMenuEntry) -> Unit) : RecyclerView.ViewHolder(v) {

        // Looked up on first use, then reused for each later bind of this holder.
        val titleView: Lazy<TextView> = lazy {
            itemView.findViewById<TextView>(de.talnolor.spf.R.id.drawer_item_text)!!
        }
        val iconView: Lazy<ImageView> = lazy {
            itemView.findViewById<ImageView>(de.talnolor.spf.R.id.drawer_item_image)!!
        }
    }

    companion object {

        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<NavigationMenuEntry>() {

            override fun areItemsTheSame(oldItem: NavigationMenuEntry, newItem: NavigationMenuEntry): Boolean {
                return oldItem.tag == newItem.tag
            }

            // Contents compare by tag too, so an entry whose tag is unchanged is not rebound even
            // if its title or icon differs.
            override fun areContentsTheSame(oldItem: NavigationMenuEntry, newItem: NavigationMenuEntry): Boolean {
                return oldItem.tag == newItem.tag
            }
        }


    }
}
