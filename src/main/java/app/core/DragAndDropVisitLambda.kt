/*
 * Fills the fragment's drag-and-drop grid with one place view per non-null trip stop, then offers
 * a tooltip on one of the added views. Each view gets a grid cell derived from the stop index, a
 * highlighted label, a tag holding the stop location and a click listener. It also gets a job
 * launched in the fragment's view-lifecycle scope that runs a PlaceItemUpdater for the stop.
 */
package app.core

import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.gridlayout.widget.GridLayout
import de.talnolor.spf.R
import de.talnolor.ui.draganddrop.view.DimpDragAndDropVisitPlaceItemView

class DragAndDropVisitLambda(
    private val fragment: DragAndDropTripListFragment
) : (List<TripListItem?>) -> Unit {
    override fun invoke(dimpVisitPlaceItems: List<TripListItem?>) {
        dimpVisitPlaceItems.forEach {
            it?.let { stop ->
                val fragmentContext = fragment.requireContext()

                val child = DimpDragAndDropVisitPlaceItemView(fragmentContext).apply {
                    // items are numbered from 1 and placed two per grid row
                    val index = stop.index
                    // Worked example: index 1 gives row 0, col 0; index 2 gives row 0, col 1;
                    // index 3 gives row 1, col 0; index 4 gives row 1, col 1.
                    var row = index / 2
                    val col: Int
                    if (index % 2 == 0) {
                        row--
                        col = 1
                    } else {
                        col = 0
                    }

                    val layoutParams: ViewGroup.MarginLayoutParams = GridLayout.LayoutParams(
                        GridLayout.spec(row, 1, GridLayout.z, 1f),
                        GridLayout.spec(col, 1, GridLayout.z, 1f)
                    )

                    // Zero width and height with weight 1 in both specs let the cells share the
                    // grid space equally instead of sizing to their content.
                    layoutParams.width = 0
                    layoutParams.height = 0
                    val margin = resources.getDimension(R.dimen.haf_mini).toInt()
                    layoutParams.setMargins(margin, margin, margin, margin)
                    elevation =
                        resources.getDimension(R.dimen.haf_material_elevation_default)
                    setLayoutParams(layoutParams)

                    val lifecycleOwner = fragment.viewLifecycleOwner
                    // Any job the view already holds is cancelled before a new one is assigned
                    // below.
                    job?.cancel(null)
                    location = stop.location
                    // The padding spaces on both sides widen the background highlight, which
                    // covers the whole padded string.
                    val str = " " + stop.label + " "
                    SpannableString(str).apply {
                        setSpan(
                            BackgroundColorSpan(
                                ColorResources.Impl.getColor(
                                    context,
                                    R.color.haf_dimp_anddrop_text_highlight
                                )
                            ),
                            0,
                            str.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }.apply { textView?.text = this }
                    highlightView?.visibility = View.VISIBLE
                    job = Extensions.launchJob(
                        LifecycleScopes.scopeOf(lifecycleOwner),
                        null,
                        0,
                        PlaceItemUpdater(stop, this, null),
                        3
                    )
                    this.contentDescription = location?.name
                    setTag(R.id.tag_drag_and_drop, stop.location)
                    setBackgroundColor(fragment.resources.getColor(R.color.haf_bg_neutral, null))

                    setOnClickListener(fragment.ItemClickListener(stop))

                }

                // If the grid is null, the view is not added and no error is raised.
                fragment.dragAndDropGrid?.addView(child)
            }
        }
        val tooltipContext = fragment.context
        tooltipContext?.getString(de.talnolor.android.R.string.haf_dimp_tooltip_draganddrop)
            ?.let { string ->
                fragment.dragAndDropGrid?.let { dragAndDropGrid ->
                    try {
                        // The sixth child gets the tooltip; with fewer children the index
                        // exception is swallowed and no tooltip is shown.
                        Extensions.childAt(dragAndDropGrid, 5)
                    } catch (ignore: IndexOutOfBoundsException) {
                        null
                    }?.let { stopView ->
                        fragment.getTooltipBuilder()?.addTooltip(0, stopView, string)
                        fragment.getTooltipBuilder()?.showNextTooltip()
                    }
                }
            }
    }

}
