/*
 * Supplies an anchored, non-dismissable flyout whose content is the caller's list container and
 * whose header is inflated once per instance. The collapsed height is the anchor's header height
 * plus the measured heights and vertical margins of the summary rows in the list, so the anchored
 * state shows those rows. While anchored, the content container's bottom margin is recomputed from
 * the anchor view's height, and resetContentMargin sets it back to zero.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.ui.view.CustomListView

class ConnectionDetailsFlyout(
    context: Context,
    private val listContainer: ViewGroup
) : FlyoutProvider(context) {

    /**
     * Looked up once, at construction; the margin methods dereference it with !!, so the list
     * container's layout must hold this id.
     */
    private val contentContainer = listContainer.findViewById<ViewGroup>(R.id.connection_details_content)
    @SuppressLint("InflateParams")
    private val headerView =
        LayoutInflater.from(context).inflate(R.layout.dimp_con_details_flyout_header, null)

    override fun getFragment(): Fragment? = null
    override fun getFlyoutType() = TalnolorDataTypes.FlyoutType.DIMP_CONNECTION_DETAILS
    override fun getAnchorMode() = Flyout.StaticStates.ANCHORED
    override fun getAnchorRatio() = 0.5f
    /**
     * Uses current laid-out heights, so rows not measured yet count as 0, and any row not found
     * adds 0 through measureWithMargins. Only the adapter's first section view is counted, and
     * nothing is counted when the list is missing, its adapter is another type or it has no
     * sections.
     */
    override fun getCollapsedHeight(): Int {
        var result = 0

        anchorView?.let {
            result = it.findViewById<ViewGroup>(de.talnolor.android.map.R.id.view_flyout_header_container)!!.height
        }

        listContainer.apply {
            result +=
                measureWithMargins(findViewById(de.talnolor.spf.R.id.connection_detail_summary_header)) +
                        measureWithMargins(findViewById(de.talnolor.spf.R.id.rt_upper_message_list)) +
                        measureWithMargins(findViewById(de.talnolor.spf.R.id.rt_upper_message_list_divider)) +
                        measureWithMargins(findViewById(de.talnolor.spf.R.id.text_offline)) +
                        measureWithMargins(
                            (findViewById<View>(de.talnolor.spf.R.id.list_connection) as CustomListView?)
                                ?.run { listAdapter as? ConnectionDetailsAdapter }
                                ?.run {
                                    if (sectionViews.isNotEmpty()) sectionViews[0] else null
                                })
        }

        return result
    }

    override fun getSizeSpec() = Flyout.HeightConstraint.PercentHeight(1f)

    override fun isDismissable() = false
    override fun isHeaderVisible() = true
    override fun getHeaderView() = headerView
    override fun getFooterView(): View? = null

    override fun createContentView(container: ViewGroup) = listContainer

    override fun updateContentMargin() {
        // Margin = anchor height − half the slider height + header height, e.g. 800 − 20 × 0.5 +
        // 100 = 890, which is then rounded to an int.
        anchorView?.let { view ->
            val margin =
                view.height - view.findViewById<ViewGroup>(de.talnolor.spf.R.id.view_flyout_slider)!!.height * 0.5f +
                        view.findViewById<ViewGroup>(de.talnolor.android.map.R.id.view_flyout_header_container)!!.height

            setBottomMargin(contentContainer!!, CollectionUtilsKt.roundToInt(margin))
        }
    }

    override fun onAnchoredMove() {
        super.onAnchoredMove()

        // Recomputed on each move and calls getCollapsedHeight again, giving margin = anchor
        // height − collapsed height + header height.
        anchorView?.let { view ->
            setBottomMargin(
                contentContainer!!,
                view.height -
                        getCollapsedHeight() +
                        view.findViewById<ViewGroup>(de.talnolor.android.map.R.id.view_flyout_header_container)!!.height
            )
        }
    }

    override fun resetContentMargin() {
        super.resetContentMargin()
        setBottomMargin(contentContainer!!, 0)
    }

    companion object {
        fun setBottomMargin(viewGroup: ViewGroup, bottomMargin: Int) {
            viewGroup.apply {
                layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.also {
                    it.bottomMargin = bottomMargin
                }
            }
        }

        /**
         * Height plus top and bottom margins, e.g. 48 + 8 + 4 = 60; a null view gives 0, and
         * layout params without margins add nothing.
         */
        fun measureWithMargins(view: View?): Int {
            return view?.height?.plus(
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            )?.plus(
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            ) ?: 0
        }
    }
}
