/*
 * Hosts a bottom sliding panel that shows one FlyoutProvider at a time, binding its header,
 * expandable content and footer into fixed containers and translating the library's panel states
 * into FlyoutState. show() binds a provider at once only when an owner is set and no animated swap
 * is needed; otherwise the provider and its state are parked in pendingProvider and pendingState.
 * For an animated swap the panel is hidden first, and the HIDDEN callback then shows the parked
 * provider. Three slide listeners react to every state change: one notifies FlyoutListeners and
 * calls provider margin hooks, one manages the provider fragment, and one toggles accessibility of
 * the expandable container. Measuring and layout pin the panel to the bottom edge, with a height
 * taken from the current HeightConstraint.
 */
package de.talnolor.maps.flyout

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.get
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.map.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import de.talnolor.utils.ViewUtils
import de.talnolor.data.TalnolorDataTypes
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * The attributes only reach the ViewGroup constructor; all child views come from the layout
 * inflated in init.
 */
class Flyout constructor(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs, 0) {

    companion object {
        const val NO_FLAGS = 0x00
        /**
         * Delay before show() and the host observer's onStart expand the panel; the pending
         * callback is dropped when the panel hides or the host stops.
         */
        val EXPAND_DELAY_MS = TimeUnit.SECONDS.toMillis(60)
    }

    /**
     * Turns the flyout's own height into the exact height the sliding panel is measured with;
     * neither subclass here reads the context.
     */
    abstract class HeightConstraint {
        companion object {
            /**
             * Three quarters of the flyout height, so a 1000 px flyout gives a 750 px panel.
             */
            @JvmField
            val DEFAULT: PercentHeight = PercentHeight(0.75f)
        }

        data class PercentHeight(val heightFraction: Float) : HeightConstraint() {
            /**
             * Rounds to the nearest pixel: height 1001 with fraction 0.75 gives 750.75, which
             * becomes 751.
             */
            override fun resolveHeight(height: Int, context: Context) = (height * heightFraction).roundToInt()
        }

        data class MarginTop(val margin: Int) : HeightConstraint() {
            /**
             * Leaves margin pixels above the panel: height 1000 and margin 200 give 800, and the
             * result is not clamped.
             */
            override fun resolveHeight(height: Int, context: Context) = height - margin
        }

        abstract fun resolveHeight(height: Int, context: Context): Int
    }

    /** The states a provider's panel comes to rest in when it shows (its anchor mode). */
    enum class StaticStates(val state: FlyoutState) {
        COLLAPSED(FlyoutState.COLLAPSED),
        ANCHORED(FlyoutState.ANCHORED),
        EXPANDED(FlyoutState.EXPANDED),
    }

    /**
     * CLOSED stands for the library's HIDDEN state; the declaration order matters because the host
     * observer compares states with >, which makes CLOSED the lowest.
     */
    enum class FlyoutState {
        CLOSED,
        COLLAPSED,
        ANCHORED,
        EXPANDED,
        DRAGGING,
    }

    /**
     * Set by the host observer on start and cleared on stop; while it is null, show() only parks
     * the provider and position notifications are suppressed.
     */
    internal var owner: LifecycleOwner? = null
    /**
     * The host's child fragment manager; while it is null, every fragment add or remove here is
     * skipped through the safe calls.
     */
    internal var fragmentManager: FragmentManager? = null
    /**
     * Only show() reassigns it, so it keeps pointing at the last bound provider after the panel
     * hides.
     */
    internal var currentProvider: FlyoutProvider? = null
    /**
     * A provider waiting for an owner or for the panel to finish hiding; getCurrentProvider()
     * prefers it over currentProvider.
     */
    internal var pendingProvider: FlyoutProvider? = null
    /**
     * While this is non-null, collapse() and expand() only change the state the pending provider
     * will open in.
     */
    internal var pendingState: FlyoutState? = null
    /**
     * Bound to the looper of the thread that constructs the view; it carries the delayed expand.
     */
    internal val handler = Handler()

    /**
     * Adding the same listener twice makes it receive every callback twice.
     */
    private val listeners = ArrayList<FlyoutListener>()
    /**
     * Internal so the host observer can read the raw library state.
     */
    internal val slidingPanel: SlidingUpPanelLayout
    private val contentContainer: ViewGroup
    /**
     * The optional views come from findViewById and may be absent from the layout, so they are
     * only touched through safe calls.
     */
    private val handle: View?
    private val headerContainer: ViewGroup
    private val expandableDivider: View?
    private val expandableContainer: ViewGroup
    private val footerDivider: View?
    private val footerContainer: ViewGroup

    private var heightConstraint: HeightConstraint = HeightConstraint.DEFAULT

    init {
        // Inflation has to come before every lookup below, because all the containers live in this
        // layout.
        View.inflate(context, R.layout.haf_view_flyout, this)
        slidingPanel = ViewUtils.hafRequireViewById(this, R.id.view_flyout_slider)
        contentContainer = ViewUtils.hafRequireViewById(this, R.id.view_flyout_content_container)
        handle = findViewById(R.id.view_flyout_handle)
        headerContainer = ViewUtils.hafRequireViewById(this, R.id.view_flyout_header_content_container)
        expandableDivider = findViewById(R.id.view_flyout_expandable_content_divider)
        expandableContainer = ViewUtils.hafRequireViewById(this, R.id.view_flyout_expandable_content_container)
        footerDivider = findViewById(R.id.view_flyout_footer_divider)
        footerContainer = ViewUtils.hafRequireViewById(this, R.id.view_flyout_footer_container)

        slidingPanel.addPanelSlideListener(PanelStateListener())
        slidingPanel.addPanelSlideListener(AccessibilityPanelListener())
        slidingPanel.addPanelSlideListener(FragmentPanelListener())

        // Starting hidden makes getPanelState() report CLOSED until a provider is shown.
        slidingPanel.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
    }

    fun addFlyoutListener(listener: FlyoutListener) {
        listeners.add(listener)
    }

    /**
     * With pending false, any parked provider is discarded and this is a real close; with true, a
     * parked provider survives and FragmentPanelListener shows it once the panel reaches HIDDEN.
     */
    fun hide(pending: Boolean) {
        if (!pending) {
            pendingProvider = null
            pendingState = null
        }
        // A panel that is already closed gets no onHidden call and no state change.
        if (getPanelState() != FlyoutState.CLOSED) {
            val wasPending = pendingProvider != null
            if (!wasPending) { // it will be notified a few lines below on actual show()
                listeners.forEach { it.onHidden() }
            }
            slidingPanel.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        }
    }

    /**
     * While a provider is pending, the visible panel is left alone and only the target state
     * changes.
     */
    fun collapse() {
        if (pendingState == null) {
            slidingPanel.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        } else {
            pendingState = FlyoutState.COLLAPSED
        }
    }

    /**
     * Also runs as the delayed task that show() posts, so during a pending request it just
     * retargets pendingState.
     */
    fun expand() {
        if (pendingState == null) {
            slidingPanel.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        } else {
            pendingState = FlyoutState.EXPANDED
        }
    }

    fun getCurrentProvider(): FlyoutProvider? {
        return pendingProvider ?: currentProvider
    }

    /**
     * DRAGGING is reported while the panel is moving between resting states.
     */
    fun getPanelState(): FlyoutState {
        return when (slidingPanel.panelState) {
            SlidingUpPanelLayout.PanelState.EXPANDED -> FlyoutState.EXPANDED
            SlidingUpPanelLayout.PanelState.COLLAPSED -> FlyoutState.COLLAPSED
            SlidingUpPanelLayout.PanelState.ANCHORED -> FlyoutState.ANCHORED
            SlidingUpPanelLayout.PanelState.HIDDEN -> FlyoutState.CLOSED
            SlidingUpPanelLayout.PanelState.DRAGGING -> FlyoutState.DRAGGING
        }
    }

    /**
     * Measures with an exact width and a constrained height; width 1080, height 2000 and the
     * default constraint give a 1080 x 1500 panel.
     */
    private fun measureSlider(width: Int, height: Int) {
        val parentWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val parentHeightMeasureSpec =
            MeasureSpec.makeMeasureSpec(heightConstraint.resolveHeight(height, context), MeasureSpec.EXACTLY)
        slidingPanel.measure(parentWidthMeasureSpec, parentHeightMeasureSpec)
    }

    /**
     * Any initial state other than EXPANDED or ANCHORED, including CLOSED and DRAGGING, opens the
     * panel COLLAPSED.
     */
    fun show(provider: FlyoutProvider, initialState: FlyoutState, animate: Boolean) {
        val panelState = when (initialState) {
            FlyoutState.EXPANDED -> SlidingUpPanelLayout.PanelState.EXPANDED
            FlyoutState.ANCHORED -> SlidingUpPanelLayout.PanelState.ANCHORED
            else -> SlidingUpPanelLayout.PanelState.COLLAPSED
        }
        // Drops any earlier parked request, so the newest show() call wins.
        pendingProvider = null
        pendingState = null
        val owner = this.owner
        // Without an owner the provider is only parked, and the host observer's onStart shows it
        // later.
        if (owner == null) {
            pendingProvider = provider
            pendingState = initialState
            return
        }

        val hasKeyedCallback = slidingPanel.panelState != SlidingUpPanelLayout.PanelState.HIDDEN
        if (hasKeyedCallback && animate) {
            // hide the current provider first, the pending one is shown once the panel is hidden
            pendingProvider = provider
            pendingState = initialState
            // hide(true) keeps the parked request and suppresses onHidden; the HIDDEN callback
            // then calls show() again, this time on a hidden panel.
            hide(true)
            return
        }
        // A non-animated swap dismisses the old provider directly, without passing through HIDDEN.
        if (hasKeyedCallback) {
            currentProvider?.dismiss(true, false)
        }


        // Binding runs while currentProvider still points at the old provider, which bindContent
        // needs to remove the old fragment.
        bindHeader(provider)
        bindContent(provider)
        bindFooter(provider)
        provider.flyout = this
        setMaxExpandHeightConstraint(provider.getSizeSpec())
        setDraggable(provider.isDraggable())
        provider.attach(owner)
        currentProvider = provider

        listeners.forEach { it.onProviderBound(this, provider) }

        // The state is set last, so the slide listeners already see the new provider as current.
        slidingPanel.panelState = panelState

        // Fires after EXPAND_DELAY_MS unless a HIDDEN state or a host stop clears the handler
        // first.
        handler.postDelayed(::expand, EXPAND_DELAY_MS)
    }

    /**
     * Only providers with a visible header get tap-to-expand on the drag view; for the others any
     * old click listener is removed.
     */
    private fun setDragHandle(handle: View, provider: FlyoutProvider) {
        slidingPanel.setDragView(handle)

        if (provider.isHeaderVisible()) {
            handle.setOnClickListener { expand() }
        } else {
            handle.setOnClickListener(null)
        }
    }

    /**
     * Takes one of three paths: a provider fragment with the header as drag view and nested
     * scrolling off; a content view whose collapsed height drives the anchor; or neither, leaving
     * the content container as drag view.
     */
    internal fun bindContent(provider: FlyoutProvider) {
        val expandableContainer = expandableContainer
        expandableDivider?.visibility = if (provider.isHeaderVisible() && provider.getFlyoutType() != TalnolorDataTypes.FlyoutType.DIMP_CONNECTION_DETAILS) {
            View.VISIBLE
        } else {
            View.GONE
        }
        expandableContainer.visibility = if (provider.isHeaderVisible()) View.VISIBLE else View.GONE

        // currentProvider is still the previous provider here, so its fragment is removed before
        // the container is cleared.
        currentProvider?.getFragment()?.let {
            fragmentManager?.beginTransaction()?.remove(it)?.commit()
        }

        expandableContainer.removeAllViews()
        provider.getFragment()?.let {
            if (slidingPanel.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                fragmentManager?.beginTransaction()?.add(expandableContainer.id, it)?.commit()
            } // else it's added when the panel gets expanded
            setDragHandle(ViewUtils.hafRequireViewById(this, R.id.view_flyout_header_container), provider)
            slidingPanel.isNestedScrollingEnabled = false
        } ?: provider.createContentView(expandableContainer)?.let {
            expandableContainer.addView(ViewUtils.stripFromParent(it))
            // A negative collapsed height leaves the peek height as wrap-content; zero or more
            // computes the anchor after layout, once the panel height is known.
            if (provider.getCollapsedHeight() >= 0) {
                ViewUtils.afterLayout(it) {
                    val anchorHeight = provider.getCollapsedHeight()
                    val anchorRatio = provider.getAnchorRatio()
                    val totalHeight = slidingPanel.height
                    // Collapsed 200, ratio 0.5, height 1000: 200 < 500, so the anchor is
                    // (500 - 200)/800 = 0.375. A collapsed height at or above ratio*height pins the anchor
                    // to 1.
                    if (anchorHeight >= anchorRatio * totalHeight) {
                        slidingPanel.anchorPoint = 1f
                    } else {
                        slidingPanel.anchorPoint = (anchorRatio * totalHeight - anchorHeight) / (totalHeight - anchorHeight)
                    }
                    slidingPanel.panelHeight = anchorHeight
                }
                // Asks the provider again for a fragment after the current message and adds it
                // only if one exists then and the container holds none.
                slidingPanel.post {
                    val fm = fragmentManager
                    if (fm != null && fm.findFragmentById(this.expandableContainer.id) == null) {
                        val fragment = provider.getFragment()
                        if (fragment != null) {
                            fm.beginTransaction().add(this.expandableContainer.id, fragment).commit()
                        }
                    }
                }
            } else {
                slidingPanel.panelHeight = LayoutParams.WRAP_CONTENT
            }
            // Header-as-drag-target providers drag by the header with nested scrolling off; the
            // others drag by the whole content container with nested scrolling on.
            setDragHandle(if (provider.isHeaderAsDragTarget()) ViewUtils.hafRequireViewById<ViewGroup>(this, R.id.view_flyout_header_container) else contentContainer, provider)
            slidingPanel.isNestedScrollingEnabled = !provider.isHeaderAsDragTarget()
        } ?: setDragHandle(contentContainer, provider)
    }

    /**
     * The divider needs both a footer view and isFooterVisible(), but the footer itself is added
     * whenever one exists.
     */
    internal fun bindFooter(provider: FlyoutProvider) {
        val footer = provider.getFooterView()
        footerDivider?.visibility = if (footer != null && provider.isFooterVisible()) View.VISIBLE else View.GONE
        footerContainer.removeAllViews()
        if (footer != null) {
            footerContainer.addView(ViewUtils.stripFromParent(footer))
        }
    }

    internal fun bindHeader(provider: FlyoutProvider) {
        headerContainer.removeAllViews()
        headerContainer.addView(ViewUtils.stripFromParent(provider.getHeaderView()))

        // The close button gets this listener only if the header set none; a provider returning
        // false from onDismiss lets the flyout hide, which keeps any parked provider.
        headerContainer.findViewById<View?>(R.id.image_map_flyout_close)?.takeUnless(View::hasOnClickListeners)
            ?.setOnClickListener {
                if (!provider.onDismiss(true)) {
                    hide(true)
                }
            }
        handle?.visibility = if (provider.isHeaderVisible() && provider.isDraggable()) VISIBLE else GONE
    }

    /**
     * Bottom-aligns the panel: in a 2000 px tall flyout, a 1500 px panel spans 500 to 2000 and the
     * area above it stays empty.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val height = b - t
        slidingPanel.layout(0, height - slidingPanel.measuredHeight, r - l, height)
    }

    /**
     * The sizes are taken from the specs whatever their mode, so the flyout fills the space it is
     * offered.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        measureSlider(widthSize, heightSize)
        setMeasuredDimension(widthSize, heightSize)
    }

    fun setDraggable(draggable: Boolean) {
        slidingPanel.isTouchEnabled = draggable
    }

    /**
     * An equal constraint is ignored, since the data classes compare by value; any other one
     * remeasures and lays out the panel at once instead of waiting for a layout pass.
     */
    fun setMaxExpandHeightConstraint(value: HeightConstraint) {
        if (heightConstraint == value) {
            return
        }
        heightConstraint = value
        measureSlider(width, height)
        slidingPanel.layout(0, height - slidingPanel.measuredHeight, width, height)
    }

    private inner class PanelStateListener : SlidingUpPanelLayout.PanelSlideListener {
        override fun onPanelStateChanged(panel: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
            notifyListeners()
            when (newState) {
                SlidingUpPanelLayout.PanelState.EXPANDED -> currentProvider?.resetContentMargin()
                SlidingUpPanelLayout.PanelState.COLLAPSED -> currentProvider?.onAnchoredMove()
                SlidingUpPanelLayout.PanelState.ANCHORED -> currentProvider?.updateContentMargin()
                // The first argument tells the dismissed provider whether another provider is
                // waiting to replace it.
                SlidingUpPanelLayout.PanelState.HIDDEN -> currentProvider?.dismiss(pendingProvider != null, false)
                else -> {}
            }
        }

        override fun onPanelSlide(panel: View, slideOffset: Float) {
            notifyListeners()
        }

        /**
         * Reports only while an owner is at least CREATED. The visible height is the panel height
         * minus the top of its second child, so a 1500 px panel whose sliding child sits at 900
         * reports 600.
         */
        private fun notifyListeners() {
            owner?.lifecycle?.takeIf { it.currentState.isAtLeast(Lifecycle.State.CREATED) }?.let {
                listeners.forEach { listener ->
                    listener.onPositionChanged(this@Flyout, getPanelState(), slidingPanel.height - slidingPanel[1].top)
                }
            }
        }
    }

    private inner class FragmentPanelListener: SlidingUpPanelLayout.PanelSlideListener {
        override fun onPanelStateChanged(panel: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
            // Clears the delayed expand and removes the hidden provider's fragment; show() then
            // runs on a hidden panel, so it binds the parked provider directly when an owner
            // exists.
            if (newState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                // clean up
                handler.removeCallbacksAndMessages(null)
                currentProvider?.getFragment()?.let {
                    fragmentManager?.beginTransaction()?.remove(it)?.commit()
                }
                pendingProvider?.let {
                    show(it, pendingState ?: FlyoutState.COLLAPSED, true)
                    pendingProvider = null
                    pendingState = null
                }
            }
            // Performs the add that bindContent deferred, replacing whatever the container holds.
            if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                // expand
                currentProvider?.getFragment()?.let {
                    if (slidingPanel.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        fragmentManager?.beginTransaction()?.replace(expandableContainer.id, it)?.commit()
                    }
                }
            }
        }

        override fun onPanelSlide(panel: View, slideOffset: Float) {
            // NOOP
        }
    }

    private inner class AccessibilityPanelListener : SlidingUpPanelLayout.PanelSlideListener {
        /**
         * Expandable content is exposed to accessibility services only when the panel is anchored
         * or expanded; in every other state it and its children are hidden.
         */
        override fun onPanelStateChanged(panel: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
            when (newState) {
                SlidingUpPanelLayout.PanelState.EXPANDED, SlidingUpPanelLayout.PanelState.ANCHORED -> {
                    expandableContainer.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
                }
                else -> {
                    expandableContainer.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                }
            }
        }

        override fun onPanelSlide(panel: View, slideOffset: Float) {
            // NOOP
        }
    }

    interface FlyoutListener {
        /**
         * Called whenever the flyout's position changed.
         */
        fun onPositionChanged(flyout: Flyout, state: FlyoutState, visibleHeight: Int)

        /** Called when a provider was bound to the flyout. */
        fun onProviderBound(flyout: Flyout, provider: FlyoutProvider)

        /** Called when the flyout is hidden while no other provider is pending. */
        fun onHidden()
    }

    /**
     * No-op implementations, so subclasses override only the callbacks they need.
     */
    open class FlyoutListenerAdapter : FlyoutListener {
        override fun onPositionChanged(flyout: Flyout, state: FlyoutState, visibleHeight: Int) {}

        override fun onProviderBound(flyout: Flyout, provider: FlyoutProvider) {}

        override fun onHidden() {}

    }

}
