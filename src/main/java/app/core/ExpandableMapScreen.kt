package app.core

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import de.talnolor.android.map.R
import de.talnolor.map.screen.MapScreen
import de.talnolor.tracking.Webbug
import de.talnolor.utils.ViewUtils

/**
 * A map screen whose map can be made smaller (to the top of the screen) and back to the whole
 * screen with a minimize button, when its arguments ask for that button. While the configuration
 * EXPANDING_MAP_WITH_CROSSHAIR is on, a crosshair marks the centre of the map.
 */
class ExpandableMapScreen : MapScreen() {

    companion object {
        const val ARG_SHOW_MIN_CONTAINER = "de.talnolor.maps.screen.ARG_SHOW_MIN_CONTAINER"

        /** A map of the configuration [configName]; [showMinContainer] offers the minimize button. */
        @JvmStatic
        fun newInstance(configName: String, showMinContainer: Boolean): ExpandableMapScreen =
            ExpandableMapScreen().apply {
                arguments = createArguments(configName).apply {
                    putBoolean(ARG_SHOW_MIN_CONTAINER, showMinContainer)
                }
            }
    }

    private var showMinContainer = false
    private var crosshair: View? = null
    private var minimizeButton: ImageButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showMinContainer = requireArguments().getBoolean(ARG_SHOW_MIN_CONTAINER, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val root = view as ViewGroup
        val density = resources.displayMetrics.density

        val cross = ImageView(requireContext()).apply {
            id = R.id.haf_map_crosshair
            setImageResource(R.drawable.haf_map_crosshair)
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        root.addView(cross, 1, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        crosshair = cross
        mapViewModel.expandingWithCrosshair.observe(viewLifecycleOwner) { ViewUtils.setVisible(cross, it == true) }

        if (showMinContainer) {
            val button = ImageButton(requireContext()).apply {
                id = R.id.button_minimize_map
                setBackgroundResource(R.drawable.haf_map_minimize)
                setOnClickListener { setExpanded(mapViewModel.isFullscreen.value != true) }
            }
            val margin = (16 * density).toInt()
            root.addView(button, 2, FrameLayout.LayoutParams((40 * density).toInt(), (40 * density).toInt(), Gravity.TOP or Gravity.END).apply {
                setMargins(margin, margin, margin, margin)
            })
            minimizeButton = button
        }
        mapViewModel.isFullscreen.observe(viewLifecycleOwner) { applyExpanded(it == true) }
    }

    override fun onDestroyView() {
        crosshair = null
        minimizeButton = null
        super.onDestroyView()
    }

    /** Makes the map fill the screen or only its top part; each change counts as a use of the expandable map. */
    fun setExpanded(expanded: Boolean) {
        if (mapViewModel.isFullscreen.value == expanded) {
            return
        }
        Webbug.trackEvent("expandablemap-used")
        mapViewModel.isFullscreen.value = expanded
    }

    private fun applyExpanded(expanded: Boolean) {
        val root = view ?: return
        // Without the minimize button the map always fills the screen.
        val full = expanded || !showMinContainer
        val params = root.layoutParams
        if (params != null) {
            params.height = if (full) ViewGroup.LayoutParams.MATCH_PARENT else resources.getDimensionPixelSize(R.dimen.haf_map_collapsed_height)
            root.layoutParams = params
        }
        minimizeButton?.contentDescription = getString(if (full) R.string.haf_map_minimize else R.string.haf_map_expand)
    }
}
