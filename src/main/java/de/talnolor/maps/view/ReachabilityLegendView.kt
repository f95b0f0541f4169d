/*
 * Draws a legend of five coloured cells, each labelled with a minute range, between a prefix label
 * and a suffix label. The constructor prepares corner radii, inflates the layout and builds the
 * cells. Calling `setMaxDuration` rebuilds them with new ranges. `setLoading` switches between the
 * progress bar and the header and cells. `onMeasure` measures the children itself so that the view
 * asks for no more height than they need.
 */
package de.talnolor.maps.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import de.talnolor.android.map.R
import de.talnolor.utils.ViewUtils
import androidx.core.view.MarginLayoutParamsCompat

internal class ReachabilityLegendView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * `buildLegendCells` indexes these colours by cell index, so this array needs at least
     * `cellCount` entries.
     */
    private val cellColors = intArrayOf(
        Color.parseColor("#FF8BFD8C"),
        Color.parseColor("#FF8DFBFB"),
        Color.parseColor("#FFFDFE8F"),
        Color.parseColor("#FFFCCE87"),
        Color.parseColor("#FFFB9F8F")
    )

    /**
     * GradientDrawable reads eight values as x/y pairs for the top-left, top-right, bottom-right
     * and bottom-left corners. The first cell's array rounds the left side, and the last cell's
     * array rounds the right side.
     */
    private val cornerRadiiFirst: FloatArray
    private val cornerRadiiLast: FloatArray

    /**
     * With the default of 20 and five cells, each cell covers 4 minutes.
     */
    private var maxDuration = 20

    private val cellCount = 5

    private val loadingBar: ProgressBar?
    private val headerText: TextView?
    private val contentLayout: FlexboxLayout?
    private val divider: View?

    init {
        val cornerRadius = resources.getDimension(R.dimen.haf_reachability_cell_radius)
        cornerRadiiFirst = floatArrayOf(
            cornerRadius, cornerRadius,
            0f, 0f,
            0f, 0f,
            cornerRadius, cornerRadius
        )
        cornerRadiiLast = floatArrayOf(
            0f, 0f,
            cornerRadius, cornerRadius,
            cornerRadius, cornerRadius,
            0f, 0f
        )

        LayoutInflater.from(context).inflate(R.layout.haf_view_reachability_legend, this, true)
        orientation = VERTICAL

        loadingBar = findViewById(R.id.progress_map_reachability_loading)
        headerText = findViewById(R.id.text_map_reachability_legend_header)
        contentLayout = findViewById(R.id.text_map_reachability_legend_content)
        divider = findViewById(R.id.divider)

        buildLegendCells()
    }

    private fun buildLegendCells() {
        // Clearing the layout first keeps a rebuild from adding the labels and cells a second
        // time.
        contentLayout?.removeAllViews()

        contentLayout?.let { layout ->
            TextView(context).apply {
                setText(R.string.haf_map_reachable_minutes_prefix)
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                    // The end margin separates the prefix label from the first cell.
                    it.marginEnd = resources.getDimension(R.dimen.haf_tiny).toInt()
                    layoutParams = it
                }
                setTextAppearance(R.style.HaCon_Text_Flyout_Reachability_SubText)
            }.also { layout.addView(it) }
        }

        // This uses integer division. Example: 20/5 = 4 gives 0–4 up to 16–20, but 23/5 = 4 still
        // ends at 20, and any value below 5 labels every cell 0–0.
        val durationPerCell = maxDuration / cellCount

        repeat(cellCount) { cellIndex ->
            val cell = LayoutInflater.from(context)
                .inflate(R.layout.haf_view_reachability_legend_cell, contentLayout, false) as TextView

            cell.text = context.getString(
                R.string.haf_reachability_cell_text_placeholder,
                cellIndex * durationPerCell,
                (cellIndex + 1) * durationPerCell
            )

            val shape = GradientDrawable()
            // Middle cells keep square corners. If `cellCount` were 1, the index-0 branch would
            // match first, so that single cell would round only its left side.
            when(cellIndex) {
                0 -> shape.cornerRadii = cornerRadiiFirst
                cellCount - 1 -> shape.cornerRadii = cornerRadiiLast
            }
            shape.setColor(cellColors[cellIndex])
            cell.background = shape

            // The last cell and the suffix are wrapped in one horizontal layout. The flexbox
            // therefore treats them as a single item, and a line wrap cannot separate them.
            if (cellIndex == cellCount - 1) {
                contentLayout?.let { layout ->
                    LinearLayout(context).apply {
                        orientation = HORIZONTAL

                        TextView(context).apply {
                            setText(R.string.haf_map_reachable_minutes_suffix)
                            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                                it.marginStart = resources.getDimension(R.dimen.haf_tiny).toInt()
                                layoutParams = it
                            }
                            setTextAppearance(R.style.HaCon_Text_Flyout_Reachability_SubText)
                        }.also {
                            addView(cell)
                            addView(it)
                        }
                    }.also { layout.addView(it) }
                }
            } else {
                contentLayout?.addView(cell)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each child is measured at the full width minus its margins, with unbounded height, so
        // these sums are the children's natural heights.
        val heightWithoutText = measureHeightWithMargins(widthMeasureSpec, divider) + measureHeightWithMargins(widthMeasureSpec, contentLayout)
        val heightRequired = heightWithoutText + measureHeightWithMargins(widthMeasureSpec, headerText)

        val availableHeight = MeasureSpec.getSize(heightMeasureSpec)
        val minHeight = minimumHeight.coerceAtLeast(heightRequired)

        // The height is forced to min(available, max(minimumHeight, required)). Example: required
        // 120 with 100 available gives 100; required 80 with minimumHeight 0 and 100 available
        // gives 80.
        val heightMeasureSpecUsed = MeasureSpec.makeMeasureSpec(availableHeight.coerceAtMost(minHeight), MeasureSpec.EXACTLY)

        super.onMeasure(widthMeasureSpec, heightMeasureSpecUsed)
    }

    public fun setLoading(isLoading: Boolean) {
        // The progress bar is visible exactly when the header and cells are hidden.
        ViewUtils.setVisible(loadingBar, isLoading)
        ViewUtils.setVisible(headerText, !isLoading)
        ViewUtils.setVisible(contentLayout, !isLoading)
    }

    public fun setMaxDuration(maxDuration: Int) {
        // Rebuilding replaces every cell label; the colours and the cell count stay the same.
        this.maxDuration = maxDuration
        buildLegendCells()
    }

    internal companion object {
        /**
         * Measures the view with the given width spec, minus its horizontal margins, and returns its height
         * including vertical margins.
         */
        fun measureHeightWithMargins(widthMeasureSpec: Int, viewToMeasure: View?): Int {
            // A missing view adds no height to the sums in `onMeasure`.
            viewToMeasure ?: return 0

            val width = MeasureSpec.getSize(widthMeasureSpec)
            val mode = MeasureSpec.getMode(widthMeasureSpec)

            // The width keeps the parent's mode but is reduced by the start and end margins.
            // Example: 300 with margins of 8 and 8 becomes 284.
            viewToMeasure.measure(
                MeasureSpec.makeMeasureSpec(
                    width - ((viewToMeasure.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) }
                        ?: 0) - ((viewToMeasure.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) }
                        ?: 0), mode
                ),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )

            // Params without margins add 0 for the top and bottom.
            return viewToMeasure.measuredHeight + ((viewToMeasure.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                ?: 0) + ((viewToMeasure.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        }
    }
}
