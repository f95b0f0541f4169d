package de.talnolor.utils

import android.content.Context
import app.core.ConSectionWalk
import app.core.JourneyLeg
import de.talnolor.ui.view.perl.PerlView

/** The colour and style that a section's line has in the details list. */
class StyledLineResourceProvider(
    @JvmField val lineBackgroundColor: Int,
    @JvmField val lineStyle: PerlView.LineStyle
) {
    companion object {
        /**
         * A ride is drawn solid in its line's colour (grey when the line has none); a walk is
         * drawn dotted in grey.
         */
        @JvmStatic
        fun forDetails(context: Context, leg: JourneyLeg): StyledLineResourceProvider {
            if (leg is ConSectionWalk) {
                return StyledLineResourceProvider(PerlView.DEFAULT_COLOR, PerlView.LineStyle.DOTTED)
            }
            val color = leg.detailStyle?.lineColor ?: 0
            return StyledLineResourceProvider(if (color != 0) color else PerlView.DEFAULT_COLOR, PerlView.LineStyle.SOLID)
        }
    }
}
