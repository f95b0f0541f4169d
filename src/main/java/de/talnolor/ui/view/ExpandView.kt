package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A row of the details list that opens: the title (a section's line) always shows, the content
 * (its stops, a walk's route) only while expanded. Listeners are told of each change.
 */
class ExpandView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** When a divider shows: always, only while expanded, or never. */
    enum class DividerMode { ALLWAYS, EXPANDED_ONLY, NEVER }

    /** What an expand view shows: its title and the views of its content. */
    abstract class ContentAdapter {
        abstract fun getTitleView(): View

        abstract fun getContentViews(): List<View>
    }

    /** Told when the view opens or closes. */
    fun interface ExpandListener {
        fun onExpandChanged(view: ExpandView, expanded: Boolean)
    }

    @JvmField
    var contentAdapter: ContentAdapter? = null
    @JvmField
    var contentExpandable = true
    @JvmField
    val expandListeners = ArrayList<ExpandListener>()
    var expanded = false
        private set
    private var contentDividerMode = DividerMode.NEVER
    private var titleDividerMode = DividerMode.NEVER
    private var lastDividerMode = DividerMode.NEVER
    private val content = LinearLayout(context).apply { orientation = VERTICAL }

    init {
        orientation = VERTICAL
    }

    fun setContentDividerMode(mode: DividerMode) {
        contentDividerMode = mode
    }

    fun setTitleDividerMode(mode: DividerMode) {
        titleDividerMode = mode
    }

    fun setLastDividerMode(mode: DividerMode) {
        lastDividerMode = mode
    }

    /** Puts the adapter's title and content into the view. */
    fun initContent() {
        removeAllViews()
        content.removeAllViews()
        val adapter = contentAdapter ?: return
        addView(adapter.getTitleView())
        for (view in adapter.getContentViews()) content.addView(view)
        addView(content)
        updateExpandState()
    }

    /** Shows the content while expanded (and while there is something to expand). */
    fun updateExpandState() {
        content.visibility = if (expanded && contentExpandable) View.VISIBLE else View.GONE
    }

    fun setExpanded(expand: Boolean) {
        if (expanded == expand) return
        expanded = expand
        for (listener in ArrayList(expandListeners)) listener.onExpandChanged(this, expand)
        // the content may have changed while the listeners were told
        contentAdapter?.let {
            content.removeAllViews()
            for (view in it.getContentViews()) content.addView(view)
        }
        updateExpandState()
    }

    fun toggle() = setExpanded(!expanded)
}
