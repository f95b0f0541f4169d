package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

/**
 * The home screen editor's list: a heading, the active modules in their order, a second heading
 * and the inactive modules. Modules are dragged by their handle (within and across the sections)
 * or moved to the other section with their button.
 */
class HomeModuleAdapter(
    val context: Context,
    val touchHelper: ItemTouchHelper,
    val recyclerView: RecyclerView?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The modules that show on the home screen, in order. */
    val activeModules = ArrayList<HomeModule>()

    /** The modules that don't show. */
    val inactiveModules = ArrayList<HomeModule>()

    /** The rows in display order: the two headings (as their string ids) and the modules. */
    val items: List<Any>
        get() {
            val rows = ArrayList<Any>()
            rows.add(HEADING_ACTIVE)
            rows.addAll(activeModules)
            rows.add(HEADING_INACTIVE)
            rows.addAll(inactiveModules)
            return rows
        }

    /** Takes the saved layout: visible modules become active, the others inactive. */
    @SuppressLint("NotifyDataSetChanged")
    fun setModules(modules: List<Pair<HomeModule, HomeModule.State>>) {
        activeModules.clear()
        inactiveModules.clear()
        for ((module, state) in modules) {
            if (state == HomeModule.State.VISIBLE) activeModules.add(module) else inactiveModules.add(module)
        }
        notifyDataSetChanged()
    }

    /**
     * Moves the module at row [from] to row [to] (a row past the end means the end of the inactive
     * section). Headings don't move; a module dropped on the inactive heading ends up last in the
     * active section. Returns false when [from] is not a module.
     */
    fun moveModule(from: Int, to: Int): Boolean {
        val rows = items
        if (from !in rows.indices || rows[from] !is HomeModule) {
            return false
        }
        val module = rows[from] as HomeModule
        val mutable = ArrayList(rows)
        mutable.removeAt(from)
        val target = to.coerceIn(1, mutable.size)
        mutable.add(target, module)
        val headingIndex = mutable.indexOf(HEADING_INACTIVE)
        activeModules.clear()
        inactiveModules.clear()
        for (i in mutable.indices) {
            val row = mutable[i]
            if (row is HomeModule) {
                if (i < headingIndex) activeModules.add(row) else inactiveModules.add(row)
            }
        }
        notifyItemMoved(from, target)
        notifyItemChanged(target)
        return true
    }

    /** Moves the module to the end of the other section. */
    fun toggleModule(module: HomeModule) {
        val from = items.indexOf(module)
        if (activeModules.contains(module)) {
            moveModule(from, items.size + 1)
        } else {
            moveModule(from, activeModules.size + 1)
        }
    }

    override fun getItemCount(): Int = activeModules.size + inactiveModules.size + 2

    override fun getItemViewType(position: Int): Int =
        if (items[position] is HomeModule) TYPE_MODULE else TYPE_HEADING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADING) {
            HeadingViewHolder(inflater.inflate(de.talnolor.android.R.layout.haf_view_home_module_editor_header, parent, false) as TextView)
        } else {
            ModuleViewHolder(inflater.inflate(de.talnolor.android.R.layout.haf_view_home_module_editor_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = items[position]
        if (holder is HeadingViewHolder) {
            holder.text.setText(row as Int)
        } else if (holder is ModuleViewHolder) {
            holder.bind(row as HomeModule)
        }
    }

    /** The name of a module: its caption, or its type in words. */
    fun nameOf(module: HomeModule): String =
        module.caption.get(context) ?: module.type.name.removePrefix("DIMP_").replace('_', ' ')
            .lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.ROOT) }

    class HeadingViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    inner class ModuleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(de.talnolor.android.R.id.home_module_editor_name)!!
        val drag: ImageView = view.findViewById(de.talnolor.android.R.id.home_module_editor_drag)!!
        val toggle: ImageButton = view.findViewById(de.talnolor.android.R.id.home_module_editor_toggle)!!

        @SuppressLint("ClickableViewAccessibility")
        fun bind(module: HomeModule) {
            val active = activeModules.contains(module)
            name.text = nameOf(module)
            toggle.setImageResource(if (active) android.R.drawable.ic_delete else android.R.drawable.ic_input_add)
            toggle.contentDescription = context.getString(
                if (active) de.talnolor.spf.R.string.haf_home_editor_remove else de.talnolor.spf.R.string.haf_home_editor_add
            )
            toggle.setOnClickListener { toggleModule(module) }
            drag.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    touchHelper.startDrag(this)
                }
                false
            }
        }
    }

    companion object {
        const val TYPE_HEADING = 0
        const val TYPE_MODULE = 1
        val HEADING_ACTIVE: Int = de.talnolor.spf.R.string.haf_home_editor_active
        val HEADING_INACTIVE: Int = de.talnolor.spf.R.string.haf_home_editor_inactive
    }
}
