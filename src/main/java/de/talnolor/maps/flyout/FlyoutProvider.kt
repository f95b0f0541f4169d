package de.talnolor.maps.flyout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.TalnolorDataTypes

/**
 * The content of one flyout on a map: a header (always), a content view or fragment and an
 * optional footer, plus how the sliding panel shows it. The [Flyout] binds the provider, attaches
 * it to the screen's lifecycle and dismisses it when the panel hides or another provider replaces
 * it.
 */
abstract class FlyoutProvider(val context: Context) {

    /** The flyout that shows this provider, null while it is not bound. */
    var flyout: Flyout? = null

    /** The lifecycle the provider is attached to, null before attach and after dismiss. */
    var lifecycleOwner: LifecycleOwner? = null
        private set

    /** The header shown above the content; it stays visible while collapsed. */
    abstract fun getHeaderView(): View

    /** What kind of flyout this is, or null for flyouts without a kind of their own. */
    open fun getFlyoutType(): TalnolorDataTypes.FlyoutType? = null

    /** The content view, used when there is no fragment; null for a header-only flyout. */
    open fun createContentView(container: ViewGroup): View? = null

    /** A fragment shown as content while the panel is expanded; takes precedence over the content view. */
    open fun getFragment(): Fragment? = null

    open fun getFooterView(): View? = null

    open fun isHeaderVisible(): Boolean = true

    open fun isFooterVisible(): Boolean = true

    open fun isDraggable(): Boolean = true

    /** Whether only the header drags the panel; otherwise the whole content does. */
    open fun isHeaderAsDragTarget(): Boolean = false

    /** How high the panel may get when expanded. */
    open fun getSizeSpec(): Flyout.HeightConstraint = Flyout.HeightConstraint.DEFAULT

    /** The height of the collapsed panel in pixels; negative lets the panel wrap its content. */
    open fun getCollapsedHeight(): Int = -1

    /** The state the panel comes to rest in when it shows this provider. */
    open fun getAnchorMode(): Flyout.StaticStates = Flyout.StaticStates.COLLAPSED

    /** Whether the user may close the flyout. */
    open fun isDismissable(): Boolean = true

    /** The flyout view that shows this provider (its header container and slider), null while not bound. */
    val anchorView: View?
        get() = flyout

    /** The share of the panel height shown when anchored. */
    open fun getAnchorRatio(): Float = 0.5f

    /** Binds the provider to the screen's lifecycle while it is shown. */
    fun attach(owner: LifecycleOwner) {
        lifecycleOwner = owner
        onAttached(owner)
    }

    /** Called after [attach]; subclasses start observing their data here. */
    protected open fun onAttached(owner: LifecycleOwner) {}

    /**
     * The user asked to close the flyout (close button, [byUser]) or the screen did. True means
     * the provider handled it itself and the flyout stays; false lets the flyout hide.
     */
    open fun onDismiss(byUser: Boolean): Boolean = false

    /**
     * Unbinds the provider: [replaced] is true when another provider takes its place,
     * [temporary] when only the screen stopped and the provider is bound again on its next start.
     */
    fun dismiss(replaced: Boolean, temporary: Boolean) {
        val owner = lifecycleOwner
        lifecycleOwner = null
        if (!temporary) {
            flyout = null
        }
        if (owner != null) {
            onDetached(replaced, temporary)
        }
    }

    /** Called once when a bound provider is dismissed; subclasses stop observing here. */
    protected open fun onDetached(replaced: Boolean, temporary: Boolean) {}

    /** The flyout shows this provider again after its screen restarted. */
    open fun onShown() {}

    /** The panel is expanded: the content takes the whole panel again. */
    open fun resetContentMargin() {}

    /** The panel came to rest collapsed. */
    open fun onAnchoredMove() {}

    /** The panel is anchored: the content keeps clear of the part below the anchor. */
    open fun updateContentMargin() {}
}
