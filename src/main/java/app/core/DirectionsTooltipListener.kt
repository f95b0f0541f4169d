package app.core

import androidx.fragment.app.Fragment
import de.talnolor.tooltip.TooltipManager

/** The listener of the directions tooltip: the screen whose planner state learns that it was closed. */
class DirectionsTooltipListener(@JvmField val fragment: Fragment) : TooltipManager.TooltipListener

/** The planner state that the activity's planner screens share (the overview's view model). */
val Fragment.connectionViewModel: ConnectionDetailsHelper
    get() = ConnectionDetailsHelper.create(requireActivity(), this, null)
