package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import de.talnolor.app.MainConfig
import de.talnolor.ui.view.ExpandView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.ui.view.StopLineView
import de.talnolor.utils.PerlUpdater
import de.talnolor.utils.StyledLineResourceProvider

/**
 * A ride of the details list as an expand view's content: its line (name and direction) as the
 * title, the stops between its first and last as the content. The stop rows are made when the
 * section first opens.
 */
class StopListSection(
    @JvmField val context: Context,
    @JvmField val connection: Connection,
    @JvmField val sectionIndex: Int,
    private val perlUpdater: PerlUpdater,
    @JvmField val lineListener: ProductLineView.LineListener?
) : ExpandView.ContentAdapter() {
    private val section = connection.getSection(sectionIndex) as StopConnection
    private val lineResources = StyledLineResourceProvider.forDetails(context, section)
    private var stopViews: List<View>? = null

    @JvmField
    val lineView = ProductLineView(context).apply {
        setLine(section, lineResources.lineBackgroundColor, lineResources.lineStyle, section.name,
            section.getDirectionText(false))
        perlUpdater.addPerl(perlView, sectionIndex, 1)
    }

    override fun getTitleView(): View = lineView

    override fun getContentViews(): List<View> = stopViews ?: emptyList()

    /** Makes the rows of the stops between the first and the last one. */
    fun loadStops() {
        if (stopViews != null) return
        val showAll = MainConfig.instance.showAllIntermediateStops()
        val views = ArrayList<View>()
        for (i in 1 until section.stopCount - 1) {
            val stop = section.getStop(i)
            if (!showAll && stop.arrivalTime < 0 && stop.departureTime < 0) continue
            val row = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_details_stop, null, false) as StopLineView
            row.setStop(StopLineConfig(context, stop, lineResources, stop.departureTime < 0, stop.departureTime >= 0, false,
                false, null, null, null, null))
            row.tag = stop
            perlUpdater.addPerl(row.perlView, sectionIndex, i)
            views.add(row)
        }
        stopViews = views
    }
}
