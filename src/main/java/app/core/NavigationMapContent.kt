/*
 * Puts a ViewPager of section cards along the bottom of a map content and keeps the map in step
 * with the card shown. bind stores the MapViewModel; haveUpdatedMapContent builds the pager once;
 * after that, each page change and each refreshSections call switchToSection with the section at
 * the pager's current index. switchToSection puts the connection on the map only when it differs
 * from the one last shown, taking the earlier one off first, and then zooms to the section.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.spf.R

/**
 * The map content of the navigation map: the sections of the connection as cards to swipe
 * through at the bottom; the map shows the connection and zooms to the section of the card shown.
 */
class NavigationMapContent(context: Context) : BasicMapContent(context) {
    var arguments: Bundle? = null
    var hideStartStopButton = false
    var connection: Connection? = null
    var selectedSection: JourneyLeg? = null
    var isBikeUseDisabled = false
    var navigationSubscriber: ConnectionNavigationSubscriber? = null
    var navigationSections: List<JourneyLeg>? = null
    var connectionSections: NavigationSectionsAdapter? = null
    var contentView: View? = null
    /**
     * An id lets the framework save and restore the pager's view state, such as its current page.
     */
    val viewPager = ViewPager(context).apply { id = R.id.navigation_map_sections }
    private var model: MapViewModel? = null
    private var shownConnection: Connection? = null

    /**
     * 0 until a page is chosen.
     */
    val currentSectionIndex: Int
        get() = viewPager.currentItem

    /**
     * getOrNull gives null when the list is unset or too short: index 3 with 2 sections gives
     * null, and switchToSection then only shows the connection.
     */
    val currentSection: JourneyLeg?
        get() = navigationSections?.getOrNull(currentSectionIndex)

    init {
        // The listener ignores position and reads the section through currentSection, so both page
        // changes and refreshSections take the same path.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                switchToSection(currentSection)
            }
        })
    }

    /**
     * Clearing shownConnection makes the next switchToSection add the connection to this model's
     * map again; refreshSections does nothing until the pager is built.
     */
    override fun bind(owner: MapLifecycleOwner, fragmentManager: FragmentManager, model: MapViewModel, navController: TalnolorViewNavigation?) {
        this.model = model
        shownConnection = null
        refreshSections()
    }

    /** Builds the cards of the sections once the screen has set the content up. */
    fun haveUpdatedMapContent() {
        // contentView also serves as the built flag, so repeated calls never add a second pager or
        // adapter.
        if (contentView != null) {
            return
        }
        connectionSections = NavigationSectionsAdapter()
        viewPager.adapter = connectionSections
        val height = resources.getDimensionPixelSize(R.dimen.haf_navigate_card_collapsed_height_default)
        addView(viewPager, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        })
        contentView = viewPager
    }

    fun refreshSections() {
        // Before haveUpdatedMapContent this does nothing.
        if (contentView != null) {
            switchToSection(currentSection)
        }
    }

    fun zoomTo(zoomPosition: ZoomPositionBuilder) {
        // Does nothing before bind has set a model.
        model?.applyZoomPosition(zoomPosition)
    }

    /** Shows the connection on the map and zooms to the section, or to the whole connection without one. */
    fun switchToSection(section: JourneyLeg?) {
        // Without a model or a connection it returns early and leaves selectedSection as it was.
        val model = model ?: return
        val connection = connection ?: return
        if (shownConnection != connection) {
            shownConnection?.let { model.removeFromMap(it) }
            model.addToMapAsync(connection)
            shownConnection = connection
        }
        // selectedSection is recorded even when it is null.
        selectedSection = section
        if (section != null) {
            model.zoom(section)
        }
    }

    /** One card a section: its line and where it leads from and to. */
    inner class NavigationSectionsAdapter : PagerAdapter() {
        /**
         * The adapter's own list, read by getCount and instantiateItem; the outer
         * navigationSections is a separate list, which currentSection reads.
         */
        var navigationSections: List<JourneyLeg>? = null

        override fun getCount(): Int = navigationSections?.size ?: 0

        /**
         * The card view itself serves as the page's key object.
         */
        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        /**
         * POSITION_NONE makes notifyDataSetChanged rebuild every page, so the cards follow a new
         * list.
         */
        override fun getItemPosition(item: Any): Int = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // getCount is 0 while the list is null, so the pager asks for no page then.
            val section = navigationSections!![position]
            val card = TextView(container.context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setBackgroundColor(0xFFFFFFFF.toInt())
                setTextColor(0xFF000000.toInt())
                setPadding(32, 0, 32, 0)
                // Missing parts drop out: name "S1", origin "A" and destination "B" give "S1 → A →
                // B", and without an origin "S1 → B".
                text = listOfNotNull(section.name, section.origin?.location?.name, section.destination?.location?.name)
                    .joinToString(" \u2192 ")
            }
            container.addView(card)
            return card
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }
}
