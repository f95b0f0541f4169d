package app.core

import android.content.Context
import android.view.View
import android.widget.TextView
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.ui.view.ExpandView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.PerlUpdater
import de.talnolor.utils.StyledLineResourceProvider

/**
 * A walk of the details list as an expand view's content: the walk (its text, else "Walk" or, for a
 * taxi, "Taxi"; its duration and distance) as the title, its route description as the content.
 */
class WalkSectionAdapter(
    @JvmField val context: Context,
    @JvmField val navigator: ScreenNavigator,
    @JvmField val connection: Connection,
    @JvmField val sectionIndex: Int,
    perlUpdater: PerlUpdater,
    @JvmField val lineListener: ProductLineView.LineListener?
) : ExpandView.ContentAdapter() {
    private val walk = connection.getSection(sectionIndex) as ConSectionWalk

    /** Set when the walk has no details to open. */
    @JvmField
    var withoutDetails = false

    @JvmField
    val lineView = ProductLineView(context).apply {
        val resources = StyledLineResourceProvider.forDetails(context, walk)
        val info = context.getString(de.talnolor.android.R.string.haf_details_walk_info, walk.duration, walk.distance)
        setLine(walk, resources.lineBackgroundColor, resources.lineStyle,
            if (walk.hasText(true)) walk.getText(true) else context.getString(if (walk.type == TalnolorDataTypes.IVGisType.TAXI) de.talnolor.android.R.string.haf_details_taxi else de.talnolor.android.R.string.haf_details_walk), info)
        perlUpdater.addPerl(perlView, sectionIndex, 1)
    }

    override fun getTitleView(): View = lineView

    override fun getContentViews(): List<View> =
        if (withoutDetails || !walk.hasText(false)) emptyList()
        else listOf(TextView(context).apply { text = walk.getText(false) })
}
