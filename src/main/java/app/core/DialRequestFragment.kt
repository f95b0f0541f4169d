/*
 * Shows a circle of candidate destinations around a draggable avatar and requests a route when the
 * avatar is dropped or, if enabled, a candidate is tapped. Both paths go through
 * startRouteRequest, which sets isRouteRequested and launches the request in the view model's
 * scope. The pendingRequests observer passes a result to RouteResultTask only while that flag is
 * set, and clears it first. The avatar's resting position comes from the circle's center view
 * after layout, both in onViewCreated and on every resume, so onViewCreated must have bound
 * dragAndDropLayout before onResume runs.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.ui.draganddrop.DragAndDropLayout
import de.talnolor.ui.view.CircularLayout
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory

class DialRequestFragment : BaseFragment() {

    /**
     * Lives in the store that KidsViewModelOwnerProvider returns; the factory gets the application
     * and the fragment arguments, or an empty Bundle when there are none.
     */
    private val viewModel by PreferenceStore.createViewModelLazy(this, DialViewModel::class, KidsViewModelOwnerProvider(this)) {
        BundledAndroidViewModelFactory(
            requireActivity().application,
            arguments ?: Bundle()
        )
    }

    private lateinit var dragAndDropLayout: DragAndDropLayout

    /**
     * Written by startRouteRequest, then read and cleared by the pendingRequests observer; nothing
     * else touches it.
     */
    private var isRouteRequested = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(requireContext().getString(de.talnolor.spf.R.string.haf_title_dial_request))
        isHasMenu = true

        addSimpleMenuAction(
            de.talnolor.spf.R.string.haf_action_dial_edit_favorites,
            de.talnolor.android.R.drawable.haf_ic_edit_push,
            0,
            SimpleMenuCallback(this, 27)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(de.talnolor.android.R.layout.haf_screen_dial_request, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Realigned on each resume as well as in onViewCreated; if a layout is pending, alignment
        // waits for it.
        alignAvatarToCenter(dragAndDropLayout, requireView().findViewById(de.talnolor.spf.R.id.kidsapp_selection_circle))

        val tooltipBuilder = getTooltipBuilder()
        if (tooltipBuilder != null) {
            val action = ShowEmergencyMenuAction(FragmentCallback(this, 17))
            val tooltipKey = action.tooltipKey
            // The emergency tooltip is queued only when the action shows as an action and has a
            // key. The dial-screen tooltip is shown in either case, and startRouteRequest closes
            // it by the same string key.
            if (action.showAsActionIfRoom && tooltipKey != null) {
                getTooltipBuilder()?.let { builder ->
                    // Only queue the emergency tooltip if it is not queued yet
                    if (builder.pendingTooltips.none { tooltipKey == it.key }) {
                        builder.show(action.itemId, 0, null, 2, tooltipKey, null)
                    }
                }
            }
            tooltipBuilder.show(0, 1, null, 1, getString(de.talnolor.android.R.string.haf_tooltip_dial_screen_key), null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dragAndDropLayout = ViewUtils.hafRequireViewById(view, de.talnolor.spf.R.id.kidsapp_drag_and_drop_container) as DragAndDropLayout

        val adapter = createDialAdapter(context)
        val root = requireView()
        val selectionCircle = ViewUtils.hafRequireViewById(root, de.talnolor.spf.R.id.kidsapp_selection_circle) as CircularLayout

        dragAndDropLayout.setDragAndDropEventListener(::startRouteRequest)
        selectionCircle.setFixedChildCount(adapter.itemCount)
        // Turns the first item half a slice past 270°, e.g. with 5 items: 360 / 5 / 2 + 270 = 306.
        selectionCircle.setStartAngle(360f / adapter.itemCount / 2 + 270)
        selectionCircle.adapter = adapter

        alignAvatarToCenter(dragAndDropLayout, selectionCircle)

        viewModel
            .candidates
            .observe(viewLifecycleOwner) { adapter.setCandidates(it) }

        viewModel
            .waitingState
            .observe(viewLifecycleOwner) { dragAndDropLayout.setAvatarFlag(it) }

        // Only react to results of a request started from this screen.
        val overlay = view.findViewById<View>(de.talnolor.spf.R.id.kids_overlay_waiting)
        viewModel
            .pendingRequests
            .observe(viewLifecycleOwner) { request ->
                if (isRouteRequested) {
                    isRouteRequested = false
                    CoroutineBuilders.launch(
                        CollectionUtilsKt.lifecycleScope(this),
                        null,
                        0,
                        RouteResultTask(this, request, overlay, null),
                        3
                    )
                }
            }
    }

    private fun startRouteRequest(source: Location, destination: Location) {
        getTooltipBuilder()?.closeTooltip(getString(de.talnolor.android.R.string.haf_tooltip_dial_screen_key))
        // Set before the launch so the flag is already true by the time the view model publishes
        // the pending request.
        isRouteRequested = true
        CoroutineBuilders.launch(
            CollectionUtilsKt.viewModelScope(viewModel),
            null,
            0,
            RequestRouteTask(viewModel, source, destination, null),
            3
        )
    }

    private fun createDialAdapter(context: Context?): DialAdapter {
        // Defaults to 5. The remote value is parsed as an int, and any exception while reading or
        // parsing keeps 5, e.g. "8" gives 8 and "abc" gives 5.
        var maxItems = 5
        try {
            maxItems = AppSettings.INSTANCE.remoteConfig.getString("TAKEMETHERE_MAX_ITEM_COUNT", null).toInt()
        } catch (ignored: Exception) {
        }

        return DialAdapter(maxItems, context).apply {
            // Taps start a route only when this setting is true, which is also its default;
            // otherwise this fragment sets no listener.
            if (AppSettings.INSTANCE.getBoolean("KIDSAPP_ENABLE_CLICKSEARCH", true)) {
                candidateClickListener = CandidateClickListener()
            }
        }
    }

    /**
     * Returns the store that AppExtensions.getScopedViewModelStore gives for the activity, this
     * fragment and the key "kids", in place of the fragment's own store.
     */
    class KidsViewModelOwnerProvider(private val fragment: Fragment) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore =
            AppExtensions.getScopedViewModelStore(fragment.requireActivity(), fragment, "kids")
    }

    private inner class CandidateClickListener : DialAdapter.ClickListener {
        override fun onCandidateSelected(candidate: SmartLocationCandidate?) {
            // A null candidate, or one without a location, does nothing; otherwise the route
            // starts at the current position from LocationUtils.
            val location = candidate?.location ?: return
            startRouteRequest(LocationUtils.createCurrentPosition(requireContext()), location)
        }

        /**
         * Clearing a candidate has no effect here.
         */
        override fun onCandidateCleared() {

        }
    }

    private companion object {

        private fun alignAvatarToCenter(dragAndDropLayout: DragAndDropLayout, selectionCircle: CircularLayout) {
            // Until the circle is laid out with no layout pending, its screen coordinates are not
            // final, so alignment waits for the next layout change; otherwise it runs at once.
            if (!ViewHelper.LayoutState.isLaidOut(selectionCircle) || selectionCircle.isLayoutRequested) {
                selectionCircle.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed first so the alignment runs only once per call.
                        v.removeOnLayoutChangeListener(this)
                        selectionCircle.centerView?.let { centerView ->
                            val height = AppExtensions.findContentView(centerView)?.height ?: centerView.height
                            val centerViewLocation = IntArray(2)
                            centerView.getLocationOnScreen(centerViewLocation)
                            val avatarPosition = IntArray(2)
                            dragAndDropLayout.getLocationOnScreen(avatarPosition)
                            // Centers the avatar horizontally on the center view and puts its
                            // bottom half the content height below the center view's top, in
                            // dragAndDropLayout coordinates. E.g. center view at (300, 900),
                            // layout at (0, 200), avatar 100×120, center view width 200, content
                            // height 160: x = 300 − 0 − (100 − 200)/2 = 350, y = 900 − 200 − 120 +
                            // 80 = 660.
                            dragAndDropLayout.setAvatarDefaultPosition(
                                centerViewLocation[0] - avatarPosition[0] - (dragAndDropLayout.avatar.width - centerView.width) / 2f,
                                centerViewLocation[1] - avatarPosition[1] - dragAndDropLayout.avatar.height + height / 2f
                            )
                            // Copies the stored default position onto the avatar, raises it above
                            // its siblings, and requests a new layout and redraw.
                            dragAndDropLayout.run { avatar.x = avatarX; avatar.y = avatarY; avatar.bringToFront(); requestLayout(); invalidate() }
                            dragAndDropLayout.run { avatar.x = avatarX; avatar.y = avatarY; avatar.bringToFront(); requestLayout(); invalidate() }
                        }
                    }
                })
            } else {
                selectionCircle.centerView?.let { centerView ->
                    val height = AppExtensions.findContentView(centerView)?.height ?: centerView.height
                    val centerViewLocation = IntArray(2)
                    centerView.getLocationOnScreen(centerViewLocation)
                    val avatarPosition = IntArray(2)
                    dragAndDropLayout.getLocationOnScreen(avatarPosition)
                    dragAndDropLayout.setAvatarDefaultPosition(
                        centerViewLocation[0] - avatarPosition[0] - (dragAndDropLayout.avatar.width - centerView.width) / 2f,
                        centerViewLocation[1] - avatarPosition[1] - dragAndDropLayout.avatar.height + height / 2f
                    )
                    dragAndDropLayout.run { avatar.x = avatarX; avatar.y = avatarY; avatar.bringToFront(); requestLayout(); invalidate() }
                    dragAndDropLayout.run { avatar.x = avatarX; avatar.y = avatarY; avatar.bringToFront(); requestLayout(); invalidate() }
                }
            }
        }
    }
}
