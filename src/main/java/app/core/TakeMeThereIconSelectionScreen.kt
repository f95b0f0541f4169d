/*
 * Shows a four-column grid of the icons a place can get, with the one passed in under
 * "TakeMeThereIconSelectionScreen.icon" on a light grey background. IconProvider reads the icon
 * keys from a string array resource and turns a position into a key and a drawable. IconAdapter
 * binds one image per key. A tap first goes back, then sends a bundle with the tapped key, under
 * that same argument name, to the request key taken from the arguments.
 */
package app.core

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.spf.R
import de.talnolor.utils.GraphicUtils

/** The icon screen under the name that the place's icon menu opens. */
typealias IconSelectionFragment = TakeMeThereIconSelectionScreen

/**
 * Lists the icons a place can get, the current one ("TakeMeThereIconSelectionScreen.icon")
 * marked. A tap leaves the screen and hands the icon's key back under the request key.
 */
class TakeMeThereIconSelectionScreen : BaseFragment() {
    /**
     * Read from the arguments on each tap; when it is null, the tap only goes back and no result
     * is sent.
     */
    val requestKey: String?
        get() = arguments?.getString("TakeMeThereIconSelectionScreen.requestKey")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(R.string.haf_takemethere_icon_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            id = R.id.list_takemethere_icons
            layoutManager = GridLayoutManager(context, 4)
            // The current icon is the key passed in the arguments; when it is null, no cell is
            // marked.
            adapter = IconAdapter(IconProvider(context), arguments?.getString("TakeMeThereIconSelectionScreen.icon"))
        }

    /** The icons' keys, from haf_takemethere_icons: each names a drawable of the app. */
    class IconProvider(private val context: Context) {
        private val keys = context.resources.getStringArray(R.array.haf_takemethere_icons)

        val count: Int
            get() = keys.size

        /**
         * getOrNull gives null for a position outside the array, such as -1 when the holder is no
         * longer bound.
         */
        fun getIconId(position: Int): String? = keys.getOrNull(position)

        fun getIcon(position: Int) = GraphicUtils.getDrawableByName(context, getIconId(position))
    }

    inner class IconAdapter(val iconProvider: IconProvider, private val current: String?) : RecyclerView.Adapter<IconAdapter.IconViewHolder>() {
        override fun getItemCount(): Int = iconProvider.count

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
            // 64 dp converted to pixels, e.g. 128 px high at density 2; the width fills the grid
            // column.
            val size = (64 * parent.resources.displayMetrics.density).toInt()
            return IconViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            })
        }

        override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
            holder.icon.setImageDrawable(iconProvider.getIcon(position))
            // Keys are compared as strings, so a current key that is not in the array marks no
            // cell.
            holder.icon.setBackgroundColor(if (iconProvider.getIconId(position) == current) Color.LTGRAY else Color.TRANSPARENT)
        }

        inner class IconViewHolder(val icon: ImageView) : RecyclerView.ViewHolder(icon) {
            init {
                icon.setOnClickListener {
                    provideTalnolorViewNavigation().goBack()
                    // The position is read at tap time, so a recycled holder gives the key of the
                    // row it now shows.
                    val iconId = iconProvider.getIconId(bindingAdapterPosition)
                    val bundle = Bundle()
                    // With no key, the bundle is sent empty and carries no icon entry.
                    if (iconId != null) {
                        bundle.putString("TakeMeThereIconSelectionScreen.icon", iconId)
                    }
                    requestKey?.let { FragmentResultManager.sendResult(bundle, it) }
                }
            }
        }
    }
}
