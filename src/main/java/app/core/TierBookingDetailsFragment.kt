/*
 * Shows the details of a scooter booking by binding its views to LiveData from
 * TierBookingDetailsViewModel and sending button clicks back to view-model actions. The view model
 * comes from a store keyed by scopeKey plus an entitlement id held in the navigation view model's
 * saved state. Ending a ride depends on the booking type: for UOMV_TIER the fragment first
 * resolves the device position through CurrentPositionResolver, whose callback passes it to
 * requestEndUsage only while active is set; other types end straight away. onAttach installs the
 * text formatter and a listener for map-screen results, and onPause cancels any tracking job the
 * map button started.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.map
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.livedata.and
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.millisToZonedDateTime

/**
 * Fragment showing the details of a TIER scooter booking.
 */
class TierBookingDetailsFragment : BaseBindingFragment() {

    /**
     * Position callbacks are ignored until an end-ride click sets this to true, so a position
     * delivered before then cannot end the usage.
     */
    var active = false

    // The view model is kept in a store scoped to the entitlement of the current booking
    override val viewModel: TierBookingDetailsViewModel by ViewModelLazy(
        TierBookingDetailsViewModel::class,
        {
            // Fragments that share the same entitlement id resolve to the same store, and so to
            // the same view model instance.
            getScopedViewModelStore(
                requireActivity(), this,
                scopeKey + navigationViewModel.savedStateHandle.get<String>("BookingNavigationViewModel.entitlementId")
            )
        },
        { defaultViewModelProviderFactory }
    )

    /**
     * Built lazily so that requireActivity is first called on use, after the fragment is attached,
     * rather than during construction.
     */
    private val currentPositionResolver by lazy {
        CurrentPositionResolver(
                requireActivity(),
                permissionsRequest,
                null,
                this::updateCurrentPosition,
                0)
    }

    /**
     * Set in the constructor, so the flag is already in place before any lifecycle callback runs.
     */
    init {
        refreshable = true
    }

    /**
     * The resolved position is treated as the place where usage ends.
     */
    private fun updateCurrentPosition(position: Position) {
        if (!active) return
        viewModel.requestEndUsage(position)
    }

    override fun refresh() {
        viewModel.refresh()
    }

    /**
     * Passes the permission outcome on to the resolver, which may have requested location access
     * in startOrRequestPermissions.
     */
    override fun onPermissionsChanged(result: Map<String, Boolean>) {
        currentPositionResolver.onPermissionStateChange(result)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Set on attach, before onCreateView binds any text, so date and duration strings are
        // formatted with this fragment's resources.
        viewModel.helper = BookingTextFormatter(requireContext())

        // A location picked on the booking map screen comes back here and is passed on as the
        // selection for the "END_USAGE" action.
        FragmentResultManager.setFragmentResultListener(
            "BookingMapScreen.fragment_result", this,
            FragmentResultCallback { location -> viewModel.requestSelection(location, "END_USAGE") }
        )
    }

    class BookingTextFormatter(context: Context) : BaseFormatter(context) {
        override fun formatDateTime(dateTime: String?): String {
            // The input is read as epoch milliseconds in a string; for null or a non-numeric value
            // such as "abc", toLongOrNull yields null and the method returns "".
            val time = dateTime?.toLongOrNull()?.millisToZonedDateTime()
            var formatted: String? = null
            if (time != null) {
                val date = time.getDateString(context, withWeekDay = true)
                val timeStr = time.getTimeString(context)
                formatted = context.getString(de.talnolor.spf.R.string.haf_xbook_booking_datetime, date, timeStr)
            }
            return formatted ?: ""
        }

        /**
         * Unlike formatDateTime, a null duration gives null rather than an empty string; a value
         * of 90 is formatted as minutes in the NORMAL style and then inserted into the duration
         * template.
         */
        override fun formatDuration(duration: Int?): String? {
            return duration?.let {
                context.getString(
                    de.talnolor.spf.R.string.haf_xbook_booking_duration,
                    StringUtils.formatDurationMinutes(context, it, StringUtils.DurationFormatType.NORMAL)
                )
            }
        }
    }

    /**
     * The job is cancelled and the reference cleared, so nothing started by the map button keeps
     * running while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        viewModel.trackingJob?.cancel(null)
        viewModel.trackingJob = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ConstraintLayout?): View {
        val view = inflater.inflate(R.layout.haf_screen_tier_booking_details, container, false)

        setupFooter()

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_tier_booking_details)
        val headerTextVehicleNo = view.findViewById<TextView>(R.id.text_tier_scooter_no)
        val headerTextCustomerUid = view.findViewById<TextView>(R.id.text_tier_customer_uid)
        val headerTextBattery = view.findViewById<TextView>(R.id.text_tier_battery)
        val contentTextStartTime = view.findViewById<TextView>(R.id.text_tier_time_start)
        val contentTextDuration = view.findViewById<TextView>(R.id.text_tier_time_duration)
        val contentTextTariff = view.findViewById<TextView>(R.id.text_tier_tariff)
        val contentTextCounter = view.findViewById<TextView>(R.id.text_tier_counter)
        val contentTextPrice = view.findViewById<TextView>(R.id.text_tier_price)
        val buttonEndRide = view.findViewById<Button>(R.id.button_tier_end_ride)
        val buttonTierPause = view.findViewById<Button>(R.id.button_tier_pause)
        val buttonTierContinue = view.findViewById<Button>(R.id.button_tier_continue)
        val progressBarPauseContinue = view.findViewById<ProgressBar>(R.id.progressbar_pause_continue)
        val progressBarEndRide = view.findViewById<ProgressBar>(R.id.progressbar_end_ride)
        val groupError = view.findViewById<Group>(R.id.group_error)
        val buttonRetry = view.findViewById<Button>(R.id.button_error_retry)
        val containerFooter = view.findViewById<View>(R.id.container_footer)

        val buttonMap = view.findViewById<Button>(de.talnolor.spf.R.id.button_map)
        val imageTier = view.findViewById<ImageView>(R.id.image_tier_scooter)
        val groupUnlockedHint = view.findViewById<View>(R.id.group_tier_lock_hint)

        setupSupportButton(view.findViewById<Button>(de.talnolor.spf.R.id.button_msp_support))
        setupBookingStatus(view.findViewById<BookingStatusView>(R.id.view_booking_status))

        val groupContent = view.findViewById<View>(R.id.group_content)
        bindVisibility(groupContent, viewModel.loadingVisible)
        bindVisibility(groupUnlockedHint, viewModel.bikeInUseLive)

        viewModel.batteryIcon.observe(viewLifecycleOwner) { imageTier.setImageDrawable(it) }

        swipeRefreshLayout.setOnRefreshListener { refresh() }
        viewModel.refreshState.observe(viewLifecycleOwner) { swipeRefreshLayout.isRefreshing = it }
        // Every event shows the same generic error toast; the event's content is ignored.
        viewModel.events.observeEvent(viewLifecycleOwner) {
            Toast.makeText(view.context, R.string.share_text_error, Toast.LENGTH_SHORT).show()
        }

        bindText(headerTextVehicleNo, viewModel.vehicleLabel)
        bindText(headerTextCustomerUid, viewModel.customerUid)
        bindText(contentTextStartTime, viewModel.startTime)
        bindText(headerTextBattery, viewModel.batteryLevel)
        bindText(contentTextDuration, viewModel.duration)
        bindText(contentTextTariff, viewModel.tariff)
        bindText(contentTextCounter, viewModel.counter)

        viewModel.price.observe(viewLifecycleOwner) { contentTextPrice.text = it }
        // A null isBooked counts as not booked, so this stays false until the booking is loaded
        // and confirmed as UOMV_TIER.
        val isBikeInUseUomv = multiMapLiveData(viewModel.bookingType, viewModel.isBooked) { type, booked ->
            booked == true && type == BookingType.UOMV_TIER
        }
        bindEnabled(contentTextTariff, viewModel.tariffEnabled)
        bindVisibility(contentTextCounter, isBikeInUseUomv)
        // The end-ride button is enabled only for an in-use UOMV_TIER booking with no end-ride
        // request in progress; a null loading value counts as not loading.
        bindEnabled(buttonEndRide, isBikeInUseUomv.and(viewModel.endRideLoading.map { it != true }))
        bindVisibility(headerTextCustomerUid, viewModel.customerUidVisible)
        bindVisibility(contentTextStartTime, viewModel.startTimeVisible)
        // Clickability is bound to pauseActionAvailable separately from the enabled state bound
        // above.
        bindClickEnabled(buttonEndRide, viewModel.pauseActionAvailable)
        bindVisibility(containerFooter, viewModel.footerVisible)
        bindVisibility(progressBarEndRide, viewModel.endRideLoading)
        // The battery text needs both an in-use UOMV_TIER booking and a non-empty level, so an
        // empty string also hides it.
        bindVisibility(headerTextBattery, isBikeInUseUomv.and(viewModel.batteryLevel.map { !it.isNullOrEmpty() }))
        // This is the plain TIER counterpart, and it controls the price and duration rows instead
        // of the counter and battery.
        val isBikeInUseTier = multiMapLiveData(viewModel.bookingType, viewModel.isBooked) { type, booked ->
            booked == true && type == BookingType.TIER
        }
        bindVisibility(contentTextPrice, isBikeInUseTier)
        bindVisibility(contentTextDuration, isBikeInUseTier.and(viewModel.duration.map { !it.isNullOrEmpty() }))

        buttonTierContinue.setOnClickListener { onContinueClicked() }
        buttonTierPause.setOnClickListener { onPauseClicked() }
        bindVisibility(buttonTierPause, viewModel.pauseVisible)
        bindVisibility(buttonTierContinue, viewModel.continueVisible)
        bindVisibility(progressBarPauseContinue, viewModel.pauseLoading)
        viewModel.state.observe(viewLifecycleOwner, this::onStateChanged)
        viewModel.isBooked.observe(viewLifecycleOwner) {
            // The error group shows whenever isBooked is not exactly true, which includes the null
            // state before any data arrives.
            groupError.visibility = if (it == true) View.GONE else View.VISIBLE
        }
        buttonRetry.setOnClickListener { onRetryClicked() }
        buttonEndRide.setOnClickListener { onEndRideClicked() }
        buttonMap.setOnClickListener { onMapClicked() }

        return view
    }

    private fun onContinueClicked() {
        viewModel.takeOverBike()
    }

    private fun onPauseClicked() {
        viewModel.pauseBike()
    }

    private fun onRetryClicked() {
        refresh()
    }

    private fun onEndRideClicked() {
        // The booking type is read at click time; a null type takes the direct endRide path.
        if (viewModel.bookingType.value == BookingType.UOMV_TIER) {
            startPositionResolverForVehicleEnd()
        } else {
            viewModel.endRide()
        }
    }

    /**
     * Returns without doing anything when the view has already been destroyed. In the pause branch
     * the description's visibility is left as it was, and only the pause group and its texts are
     * set.
     */
    private fun onStateChanged(type: State) {

        val view = view ?: return
        val textViewDescription = view.findViewById<TextView>(R.id.description)

        if (type == State.RIDE_IN_USE) {
            textViewDescription.visibility = View.VISIBLE
            textViewDescription.setText(R.string.haf_tier_booking_details_description)
        } else if (type == State.RIDE_IN_PAUSE) {
            val groupPauseOrContinue = view.findViewById<View>(R.id.group_pause_continue)
            groupPauseOrContinue.visibility = View.VISIBLE
            val textViewPauseOrSummary = view.findViewById<TextView>(R.id.text_pause_dummy)
            val textViewInstructions = view.findViewById<TextView>(R.id.text_tier_instructions)
            textViewPauseOrSummary.setText(R.string.haf_tier_pause_active)
            textViewInstructions.setText(R.string.haf_tier_pause_active_hint)
        } else {
            textViewDescription.visibility = View.GONE
        }
    }

    /**
     * Starts tracking in the view model; onPause cancels the resulting job.
     */
    private fun onMapClicked() {
        viewModel.startTrackingJob()
    }

    private fun startPositionResolverForVehicleEnd() {
        // The flag is set before the resolver starts, so the callback that arrives after the
        // position is resolved or permission is granted gets through the check in
        // updateCurrentPosition.
        active = true
        currentPositionResolver.startOrRequestPermissions()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
