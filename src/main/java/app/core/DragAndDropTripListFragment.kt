/*
 * Screen that shows the trip planner's list items as buttons in a grid and an optional
 * take-me-there bar. onCreateView caches the grid and bar. onViewCreated wires the bar and then
 * rebuilds the grid each time the view model's items change. Pressing a button starts navigation
 * from the current position to that item's location. viewModel and tripPlanner start as null and
 * must be assigned from outside before any items or clicks have an effect.
 */
package app.core

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.gridlayout.widget.GridLayout

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.utils.LocationUtils

class DragAndDropTripListFragment : Screen() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View =
            with(inflater.inflate(R.layout.dimp_view_drag_and_drop_list, container, false)) {
               dragAndDropGrid = findViewById(R.id.gridlayout_drag_and_drop)
               takeMeThereView = findViewById(de.talnolor.spf.R.id.list_take_me_there)
               // The same config check is used in onViewCreated, so the bar is hidden exactly when
               // it gets no listener.
               if(!isDragAndDropEnabled()) {
                   takeMeThereView?.visibility = View.GONE
               }
                this
            }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        if (isDragAndDropEnabled()) {
             takeMeThereView?.also { view1 ->
                 val handler = NavigationHandler(this, 0)
                 val navigation = provideTalnolorViewNavigation()
                 view1.setListener(handler, NavigateToFavoriteListener(navigation), "tripplanner")
             }
        }
        // If viewModel is null, nothing is observed and the grid stays empty.
        viewModel?.items?.observe(viewLifecycleOwner) {
            it?.let { l ->
                while (dragAndDropGrid!!.childCount > 0) dragAndDropGrid!!.removeViewAt(0)
                if (l.isNotEmpty()) {
                    for (i in l) {
                        Button(requireContext()).also { b ->
                            b.text = i.title
                            b.layoutParams = GridLayout.LayoutParams().also { lp ->
                                GridLayout.spec(GridLayout.UNDEFINED).also {
                                    lp.columnSpec = it
                                    lp.rowSpec = it
                                    // WRAP_CONTENT is used for both width and height of each
                                    // button.
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                        .also { height -> lp.width = height; lp.height = height }
                                    lp.setMargins(5, 5, 5, 5)
                                }
                            }
                            b.gravity = Gravity.FILL
                            b.setOnClickListener(TripItemClickListener(i))
                            dragAndDropGrid!!.addView(b)
                        }
                    }
                }

                // With fewer than 3 children, meaning 0, 1 or 2 trip buttons, a clear-list button
                // wrapped in an inflated RelativeLayout is appended and the drag-and-drop tooltip
                // is shown. An empty list therefore still shows the clear button.
                if (dragAndDropGrid!!.childCount < 3) {
                    val relativeLayout = View.inflate(context, R.layout.dimp_view_drag_and_drop_button_clear_list,
                            null
                    ) as RelativeLayout
                        ImageButton(requireContext()).also {
                            it.layoutParams = GridLayout.LayoutParams().also { lp ->
                                GridLayout.spec(GridLayout.UNDEFINED).also { g ->
                                    lp.columnSpec = g
                                    lp.rowSpec = g
                                    lp.setMargins(5,5,5,5)
                                }
                            }
                            it.setBackgroundResource(android.R.color.transparent)
                            it.setImageResource(R.drawable.haf_btn_dimp_clear)
                            it.isClickable = true
                            it.setOnClickListener{
                                // Clearing goes through the view model, and the resulting list
                                // change rebuilds the grid through the observer above.
                                viewModel?.clearTripList()
                            }
                            relativeLayout.addView(it)
                            dragAndDropGrid!!.addView(relativeLayout)
                        }
                    tooltipBuilder
                            ?.showTooltip(this@DragAndDropTripListFragment, R.string.haf_dimp_tooltip_draganddrop)
                }
            }
        }
    }

    var dragAndDropGrid: GridLayout? = null
    var takeMeThereView : TakeMeThereView? = null
    var viewModel: TripPlannerViewModel? = null
    var tripPlanner : TripInputTransform? = null

    /**
     * Handles a click on one trip button. If tripPlanner is null, no navigation happens, but the
     * tooltip is still closed.
     */
    inner class TripItemClickListener(val item: TripListItem) : View.OnClickListener {
        override fun onClick(v: View) {
            tripPlanner?.also { tp ->
                val itemLocation : Location = item.location
                // The request runs from the device's current position to the item's location with
                // RequestTime(0).
                DragAndDropNavigator.navigate(
                        tp.navigator, ConnectionRequest(
                        LocationUtils.createCurrentPosition(tp.context),
                        itemLocation,
                        RequestTime(0)
                ), 1
                )
            }
            // The tooltip is identified by the text of its string resource, so it must match the
            // resource used in showTooltip.
            context?.also { c ->
                c.getString(R.string.haf_dimp_tooltip_draganddrop)?.also { s ->
                    tooltipBuilder?.closeTooltip(s)
                }
            }
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
        @JvmStatic
        fun isDragAndDropEnabled(): Boolean {
            val s = MainConfig.config.getString("DRAG_AND_DROP_TMT_STYLE", "BAR")
            val r =
                    ("LIST" == s) ||
                    !AppSettings.remoteConfig.isEnabled
            return !r
        }
    }
}
