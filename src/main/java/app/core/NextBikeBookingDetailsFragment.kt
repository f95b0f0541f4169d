/*
 * Shows the details of a bike booking. It inflates the booking layout, looks up its views and
 * binds each one to LiveData on a scoped NextBikeBookingViewModel, so text, visibility and enabled
 * state follow the view model. Swipe refresh, retry, end ride, open and map taps call methods on
 * the fragment. Location permission results go to a lazily built position resolver. The view model
 * gets its duration formatter in onAttach and is prepared before any binding is attached.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.talnolor.android.R
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.StringUtils
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.livedata.or

class NextBikeBookingDetailsFragment : BaseBindingFragment() {

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Created on the first getViewModel call, in a store scoped to the activity and keyed by
     * scopeKey.value, so it needs an attached activity.
     */
    private val viewModelLazy = LazyViewModel(
        NextBikeBookingViewModel::class,
        { scopedViewModelStore(requireActivity(), this, scopeKey.value) },
        ViewModelFactoryProducer(this, 3)
    )

    /**
     * Built on first access, which here happens only in onPermissionsResult. Because it calls
     * requireActivity, that access must happen while the fragment is attached.
     */
    private val locationResolver: LazyValue<CurrentPositionResolver> = lazyValue {
        CurrentPositionResolver(
            requireActivity(),
            permissionsRequest,
            null,
            BookingLocationListener(this),
            0
        )
    }

    override fun getViewModel(): NextBikeBookingViewModel = viewModelLazy.value

    override fun onPermissionsResult(result: Map<String, @JvmSuppressWildcards Boolean>) {
        locationResolver.value.onPermissionStateChange(result)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set on attach, before createContentView runs, so the view model already holds the
        // formatter when the duration binding is attached.
        getViewModel().durationFormatter = DurationFormatter(requireContext())
    }

    override fun createContentView(
        inflater: LayoutInflater,
        layout: ConstraintLayout?
    ): View {
        // prepareView runs before the layout is inflated.
        this.prepareView()

        // inflate layout
        val rootView = inflater.inflate(
            R.layout.haf_screen_nextbike_booking_details,
            layout,
            false
        )

        // find swipe refresh layout
        val swipeRefresh =
            rootView.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_nextbike_booking_details)

        // find text views
        val bikeNoView: TextView = rootView.findViewById(R.id.text_nextbike_bike_no)
        val bikeTypeView: TextView = rootView.findViewById(R.id.text_nextbike_bike_type)
        val rentalIdView: TextView = rootView.findViewById(R.id.text_nextbike_rental_id)
        val tariffView: TextView = rootView.findViewById(R.id.text_nextbike_tariff)
        val priceView: TextView = rootView.findViewById(R.id.text_nextbike_price)
        val startTimeView: TextView = rootView.findViewById(R.id.text_nextbike_start_time)
        val durationView: TextView = rootView.findViewById(R.id.text_nextbike_duration)
        val counterView: TextView = rootView.findViewById(R.id.text_nextbike_counter)

        // find buttons
        val endRideButton: Button = rootView.findViewById(R.id.button_nextbike_end_ride)
        val openButton: Button = rootView.findViewById(R.id.button_nextbike_open)

        // find footer views
        val errorGroup: Group = rootView.findViewById(R.id.group_error)
        val retryButton: Button = rootView.findViewById(R.id.button_error_retry)

        val endBookingHint: LinearLayout =
            rootView.findViewById(R.id.container_nextbike_end_booking_hint)
        val progressBar: ProgressBar =
            rootView.findViewById(R.id.progressbar_nextbike_operation)
        val footer: View = rootView.findViewById(R.id.container_footer)

        // find map button
        val mapButton = rootView.findViewById<Button>(de.talnolor.spf.R.id.button_map)

        // Called after the views are found but before any observer or binding below is attached.
        getViewModel().prepare()

        // setup MSP support button
        val supportButton = rootView.findViewById<Button>(de.talnolor.spf.R.id.button_msp_support)
        setupSupportButton(supportButton)

        // setup booking status
        val bookingStatusView = rootView.findViewById<BookingStatusView>(R.id.view_booking_status)
        setupBookingStatus(bookingStatusView)

        // bind group containing content
        bindVisibility(rootView.findViewById(R.id.group_content), getViewModel().contentVisible)


        // bind inner views to viewmodel
        getViewModel().booking.observe(
            viewLifecycleOwner,
            FunctionObserver(5, (FragmentLifecycleOwner(this)))
        )
        // A pull gesture and the retry button both call refresh(). The refreshing value is
        // observed through a wrapper around this same swipe layout.
        swipeRefresh.setOnRefreshListener { refresh() }
        getViewModel().refreshing.observe(
            viewLifecycleOwner,
            FunctionObserver(6, (FragmentLifecycleOwner5(swipeRefresh)))
        )
        // Every action event shows the same location-permission-denied toast; the event's content
        // is not read.
        getViewModel().actionEvent.observeEvent(viewLifecycleOwner) {
            Toast.makeText(
                requireContext(),
                R.string.haf_xbook_booking_location_permission_denied,
                Toast.LENGTH_SHORT
            ).show()
        }
        // Each of these text views mirrors one view-model value.
        bindText(bikeTypeView, getViewModel().bikeType)
        bindText(bikeNoView, getViewModel().bikeNumber)
        bindText(tariffView, getViewModel().tariff)
        bindText(counterView, getViewModel().counter)
        bindText(rentalIdView, getViewModel().rentalId)

        endRideButton.setOnClickListener { endRide() }
        openButton.setOnClickListener { openHull() }

        bindVisibility(openButton, getViewModel().canOpen)
        // The footer stays visible while ending the ride is available or the hull can be opened.
        bindVisibility(footer, getViewModel().endRideAvailable.or(getViewModel().canOpen))
        // Combines counting with showError: the value is true only when counting and no error is shown.
        val isCountingAndTracking =
            getViewModel().counting.multiMapLiveData(getViewModel().showError) { isCounting, isError ->
                isCounting && !isError
            }
        bindDisplay(
            counterView,
            isCountingAndTracking)
        // The end-ride button and the end-booking hint share one condition: counting with no error
        // shown, and renting.
        bindDisplay(
            endRideButton,
            isCountingAndTracking.multiMapLiveData(getViewModel().renting) { countMode, renting ->
                countMode && renting
            })
        // This repeats the end-ride button's condition as a separate derived value, so a change to
        // one condition must also be made to the other.
        bindVisibility(
            endBookingHint,
            isCountingAndTracking.multiMapLiveData(getViewModel().renting) { countMode, renting ->
                countMode && renting
            })
        // Display and enabled state come from separate values, so the button can be shown yet
        // disabled when endRideEnabled is false.
        bindEnabled(
            endRideButton,
            getViewModel().endRideEnabled
        )
        bindDisplay(progressBar, getViewModel().operationRunning)

        getViewModel().price.observe(viewLifecycleOwner, FunctionObserver(7, (VisibleTextSetter(priceView))))
        getViewModel().duration.observe(viewLifecycleOwner, BookingObserver(0, (TextViewBinder(durationView))))
        // showError drives the error group here. Through isCountingAndTracking, it also hides the
        // counter, the end-ride button and the end-booking hint.
        getViewModel().showError.observe(viewLifecycleOwner, IndexedObserver(4, (GroupVisibilityBinder(errorGroup))))
        getViewModel().startTime.observe(viewLifecycleOwner, ForwardingObserver(2, (StartTimeBinder(this, startTimeView))))

        retryButton.setOnClickListener { refresh() }
        mapButton.setOnClickListener { showInListView() }

        return rootView
    }

    /**
     * Turns a duration in minutes into the booking-duration string, and null input gives null. For
     * 45, the NORMAL minute format of 45 is inserted into haf_xbook_booking_duration.
     */
    class DurationFormatter(context: Context) : ValueFormatter<Int>(context) {
        override fun format(data: Int?): String? {
            return data?.let { duration ->
                context.getString(
                    de.talnolor.spf.R.string.haf_xbook_booking_duration,
                    StringUtils.formatDurationMinutes(
                        context,
                        duration,
                        StringUtils.DurationFormatType.NORMAL
                    )
                )
            }
        }
    }
}
