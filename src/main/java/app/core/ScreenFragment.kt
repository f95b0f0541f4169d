package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import de.talnolor.ui.view.TabbedViewPagerHelper

/**
 * A screen whose content is a set of tabs. The arguments name the layout (EXTRA_LAYOUT_ID), the
 * ViewPager2 in it (EXTRA_VIEWPAGER_ID) and the tab style (EXTRA_TAB_STYLE); the layout's
 * TabLayout, if any, shows the tabs. Subclasses supply the tabs.
 */
abstract class ScreenFragment : BaseFragment() {

    /** Pager and tab bar of the screen; created from the tab style argument on first use. */
    val viewPagerHelper: TabbedViewPagerHelper by lazy {
        val style = arguments?.getSerializable(EXTRA_TAB_STYLE) as? TabbedViewPagerHelper.TabStyle
        TabbedViewPagerHelper(style ?: TabbedViewPagerHelper.TabStyle.TEXT)
    }

    /** The tabs to show, in order; asked each time the screen's view is created. */
    abstract fun getTabs(): List<TabItem>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedState: Bundle?): View? {
        val args = requireArguments()
        val root = inflater.inflate(args.getInt(EXTRA_LAYOUT_ID), container, false)
        val pager = requireNotNull(root.findViewById<ViewPager2>(args.getInt(EXTRA_VIEWPAGER_ID))) { "the layout has no ViewPager2 with the given id" }
        viewPagerHelper.attach(this, pager, findTabLayout(root), getTabs(), args.getInt(EXTRA_INITIAL_TAB, 0))
        return root
    }

    override fun onDestroyView() {
        viewPagerHelper.detach()
        super.onDestroyView()
    }

    private fun findTabLayout(view: View): TabLayout? {
        if (view is TabLayout) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findTabLayout(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    companion object {
        const val EXTRA_LAYOUT_ID = "EXTRA_LAYOUT_ID"
        const val EXTRA_VIEWPAGER_ID = "EXTRA_VIEWPAGER_ID"
        const val EXTRA_TAB_STYLE = "EXTRA_TAB_STYLE"
        const val EXTRA_INITIAL_TAB = "EXTRA_INITIAL_TAB"
    }
}
