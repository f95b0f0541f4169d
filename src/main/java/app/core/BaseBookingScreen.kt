package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import de.talnolor.app.menu.MainNavigationHandler
import de.talnolor.booking.viewmodel.OrderViewModel
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent

/**
 * The base of the booking screens: their content, made by [createView] in a ConstraintLayout, the
 * position lookup each time the screen shows, the scope of their view models, and their order's
 * progress, error and result.
 */
abstract class BaseBookingScreen : BaseFragment() {
    /** Whether the screen keeps what was entered when its view goes; otherwise [resetView] clears it. */
    var retainView = false

    abstract fun createView(inflater: LayoutInflater, container: ConstraintLayout): View

    abstract fun resetView()

    open fun requestLocationIfNeeded() {}

    fun getScreenScope(): String = TalnolorUtils.getScopeName(this)

    fun bindVisibility(view: View?, visible: LiveData<Boolean>) =
        BindingUtils.bindVisibleOrGone(view, viewLifecycleOwner, visible)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = ConstraintLayout(inflater.context)
        root.addView(createView(inflater, root), ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return root
    }

    /**
     * Shows [order]'s booking: a progress dialog while it runs, its error as a message, and, once the
     * order is completed, the user's bookings (the Bookings stack, which the first commit's
     * "bookings/show" link opens after a booking), where the order is listed.
     */
    fun observeOrder(order: OrderViewModel) {
        val progress = AlertDialog.Builder(requireContext()).setCancelable(false).setView(ProgressBar(requireContext())).create()
        order.loading.observe(viewLifecycleOwner, LoadingDialogObserver(progress))
        order.error.observeEvent(viewLifecycleOwner) { message ->
            AlertDialog.Builder(requireContext())
                .setMessage(getString(de.talnolor.android.R.string.haf_taxi_error_order, message))
                .setPositiveButton(de.talnolor.android.R.string.haf_ok, null)
                .show()
        }
        order.orderNumber.observeEvent(viewLifecycleOwner) {
            MainNavigationHandler(requireActivity()).performNavigation(requireActivity(), "dimp.bookings")
        }
    }

    override fun onResume() {
        super.onResume()
        requestLocationIfNeeded()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (!retainView) {
            resetView()
        }
    }
}
