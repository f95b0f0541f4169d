/*
 * Connects a Flyout to its host screen's lifecycle. On start it hands the flyout the owner and the
 * screen's child fragment manager, then shows any parked provider or rebinds the provider still on
 * screen. On stop it clears both, dismisses a visible provider and drops queued callbacks.
 */
package de.talnolor.maps.flyout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import de.talnolor.map.screen.MapScreen
import com.sothree.slidinguppanel.SlidingUpPanelLayout

/**
 * Attaches the flyout to the lifecycle and child fragment manager of its host screen.
 */
class FlyoutHostObserver(private val flyout: Flyout, screen: MapScreen) : LifecycleObserver {
    // Fragment providing the child fragment manager
    @Suppress("CanBeParameter")
    private val fragment: Fragment = screen

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart(owner: LifecycleOwner) {
        flyout.owner = owner
        flyout.fragmentManager = fragment.childFragmentManager

        // Show a pending provider or rebind the currently visible one
        val pendingProvider = flyout.pendingProvider
        val provider = flyout.currentProvider
        if (pendingProvider != null) {
            // show() can now bind directly because the owner was just set.
            flyout.pendingProvider = null
            flyout.show(pendingProvider, flyout.pendingState ?: Flyout.FlyoutState.COLLAPSED, true)
        } else if (provider != null && flyout.slidingPanel.panelState != SlidingUpPanelLayout.PanelState.HIDDEN) {
            // Repeats the binding steps of show() without changing the panel state, so the panel
            // resumes where it was.
            provider.flyout = flyout
            flyout.setMaxExpandHeightConstraint(provider.getSizeSpec())
            flyout.setDraggable(provider.isDraggable())
            provider.attach(owner)
            flyout.bindHeader(provider)
            flyout.bindContent(provider)
            flyout.bindFooter(provider)
            // Relies on the FlyoutState declaration order: every state except CLOSED counts as
            // shown.
            if (flyout.getPanelState() > Flyout.FlyoutState.CLOSED) {
                flyout.handler.postDelayed(flyout::expand, Flyout.EXPAND_DELAY_MS)
                flyout.getCurrentProvider()?.onShown()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(owner: LifecycleOwner) {
        flyout.fragmentManager = null
        flyout.owner = null
        // The panel state is left as it is, which lets onStart rebind the same provider later.
        if (flyout.slidingPanel.panelState != SlidingUpPanelLayout.PanelState.HIDDEN) {
            flyout.currentProvider?.dismiss(false, true)
        }

        flyout.handler.removeCallbacksAndMessages(null)
    }
}
