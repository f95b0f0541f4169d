/*
 * Shows the details of one vehicle rental booking, such as vehicle and customer numbers, booking
 * time, distance, station, tariff, price and vehicle image, along with buttons to start or end the
 * ride, reopen the booking or retry after an error. onCreateContentView inflates the layout, looks
 * up each view and asks the view model to load the booking. It then ties each view to a view-model
 * LiveData, either directly through bindText and bindVisibility or through small handler objects
 * observed with the view lifecycle owner. Clicks and swipe-to-refresh are routed back through
 * dispatcher objects, and one-shot action and view events arrive through observeEvent.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelLazy
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.talnolor.spf.R
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.livedata.bindText
import de.talnolor.utils.livedata.bindVisibleOrGoneOnEmpty
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.millisToZonedDateTime

open class EmobilBookingDetailsFragment : BaseBindingFragment() {
    val layoutRes = de.talnolor.android.R.layout.haf_screen_emobil_booking_details

    /**
     * The store comes from ScopedViewModelUtils and is keyed by the scope name, so fragments using
     * the same scope name share one view model instance. The lazy value is first built on the
     * first read of viewModel, which needs an attached activity for requireActivity and a String
     * in scopeName.value, or the cast throws.
     */
    val viewModelLazy = ViewModelLazy(
        EmobilBookingDetailsViewModel::class,
        { ScopedViewModelUtils.getViewModelStore(requireActivity(), this, scopeName.value as String) },
        IconViewInitializer(this, 3)
    )
    /**
     * The view model of this fragment.
     */
    final override val viewModel: EmobilBookingDetailsViewModel
        get() = viewModelLazy.value

    /**
     * A null start gives null. Otherwise the epoch millis are turned into a zoned date-time, and
     * the date (always included because of forceAddDate) and the time are put into the localized
     * booking date-time pattern.
     */
    fun formatBookingDateTime(start: Long?): String? {
        return start?.let { startMillis ->
            val time = startMillis.millisToZonedDateTime()
            val startDate = time.getDateString(requireContext(), forceAddDate = true)
            val startTime = time.getTimeString(requireContext())
            getString(R.string.haf_xbook_booking_datetime, startDate, startTime)
        }
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(R.string.haf_xbook_emobil_booking_details_title)
    }

    final override fun onCreateContentView(inflater: LayoutInflater, container: ConstraintLayout?): View {
        setupViews()

        val root = inflater.inflate(layoutRes, container, false)
        // findViewById returns null for an id missing from the layout. The start button, reopen
        // button and time text are only used through safe calls, but the swipe-refresh layout, end
        // button and retry button are dereferenced directly, so those ids must exist.
        val rootSwipeRefresh = root.findViewById<SwipeRefreshLayout>(de.talnolor.android.R.id.swiperefresh_nextbike_booking_details)
        val textRentalIdNumber = root.findViewById<TextView>(R.id.text_xbook_booking_vehicle_number)
        val textCustomerId = root.findViewById<TextView>(R.id.text_xbook_booking_customer_id)
        val textTime = root.findViewById<TextView>(R.id.text_xbook_booking_time)
        val textDistance = root.findViewById<TextView>(R.id.text_xbook_booking_distance)
        val textStation = root.findViewById<TextView>(R.id.text_xbook_booking_station)
        val textStationBox = root.findViewById<TextView>(de.talnolor.android.R.id.text_xbook_booking_station_box)
        val textTariff = root.findViewById<TextView>(R.id.text_xbook_booking_tariff)
        val textPrice = root.findViewById<TextView>(R.id.text_xbook_booking_price)
        val imageVehicle = root.findViewById<ImageView>(R.id.image_xbook_vehicle)
        val buttonEndRental = root.findViewById<Button>(R.id.button_xbook_end_ride)
        val buttonStartRental = root.findViewById<Button>(R.id.button_xbook_start_ride)
        val buttonReopenBooking = root.findViewById<Button>(de.talnolor.android.R.id.button_xbook_reopen)
        val groupError = root.findViewById<Group>(de.talnolor.android.R.id.group_error)
        val buttonErrorRetry = root.findViewById<Button>(de.talnolor.android.R.id.button_error_retry)
        val groupBookingHint = root.findViewById<LinearLayout>(de.talnolor.android.R.id.group_booking_hint)
        val progressBooking = root.findViewById<ProgressBar>(R.id.progress_booking)
        val containerFooterButtons = root.findViewById<LinearLayout>(de.talnolor.android.R.id.footer_button_container)
        setSupportButton(root.findViewById<Button>(R.id.button_msp_support))
        setStatusView(root.findViewById<BookingStatusView>(R.id.text_xbook_booking_status))
        // The load starts before any observer is attached. LiveData still hands each new observer
        // its latest value once the view lifecycle is active, so no result that is already held is
        // missed.
        viewModel.loadBooking()

        // Observe data changes.

        val bookingDataHandler = BookingDataHandler(this)
        viewModel.bookingData.observe(viewLifecycleOwner) { bookingDataHandler(it) }
        // A pull-to-refresh goes back to the fragment, while the spinner state follows
        // loadingState through SwipeRefreshStateHandler, not the gesture itself.
        rootSwipeRefresh.setOnRefreshListener(RefreshListenerDispatcher(this, 1))
        val swipeRefreshStateHandler = SwipeRefreshStateHandler(rootSwipeRefresh)
        viewModel.loadingState.observe(viewLifecycleOwner) { swipeRefreshStateHandler(it) }
        val actionEventCallback = EventCallbackDispatcher(this, 16)
        // observeEvent delivers one-shot actions, so they are not replayed when the view is
        // recreated.
        viewModel.actionEvent.observeEvent(viewLifecycleOwner) { actionEventCallback(it) }
        bindText(textCustomerId, viewModel.customerId)
        bindText(textRentalIdNumber, viewModel.vehicleNumber)
        val tariffTextHandler = TariffTextHandler(textTariff)
        viewModel.tariff.observe(viewLifecycleOwner) { tariffTextHandler(it) }

        bindText(buttonStartRental, viewModel.startRideButtonText)

        buttonEndRental.setOnClickListener(ClickDispatcher(this, 19))
        buttonStartRental?.setOnClickListener(ClickListenerDispatcher(this, 15))
        buttonReopenBooking?.setOnClickListener(BookingDetailsClickListener(this, 1))

        // Which footer buttons, hint, progress bar and other sections show is decided by the view
        // model's flags, not by the fragment.
        bindVisibility(buttonEndRental, viewModel.endRideButtonVisible)
        bindVisibility(groupBookingHint, viewModel.bookingHintVisible)
        bindVisibility(buttonStartRental, viewModel.startRideButtonVisible)
        bindVisibility(buttonReopenBooking, viewModel.reopenButtonVisible)
        bindVisibility(containerFooterButtons, viewModel.footerButtonsVisible)
        bindVisibility(progressBooking, viewModel.progressVisible)

        val vehicleImageHandler = VehicleImageHandler(imageVehicle)
        viewModel.vehicleImage.observe(viewLifecycleOwner) { vehicleImageHandler(it) }

        bindText(textStation, viewModel.stationName)
        bindVisibility(textStation, viewModel.stationVisible)

        bindText(textStationBox, viewModel.stationBoxText)
        bindVisibility(textStationBox, viewModel.stationBoxVisible)

        val distanceTextHandler = DistanceTextHandler(textDistance, this)
        viewModel.distance.observe(viewLifecycleOwner) { distanceTextHandler(it) }
        bindVisibility(textDistance, viewModel.distanceVisible)

        val priceTextHandler = PriceTextHandler(textPrice)
        viewModel.price.observe(viewLifecycleOwner) { priceTextHandler(it) }

        val errorGroupHandler = ErrorGroupHandler(groupError)
        viewModel.errorState.observe(viewLifecycleOwner) { errorGroupHandler(it) }

        // The start and end LiveData are combined into one text. The time row takes that text and
        // is hidden with GONE whenever the result is empty.
        val timeText = viewModel.bookingStart.multiMapLiveData(viewModel.bookingEnd, BookingTimeTextHandler(this))
        textTime?.bindText(viewLifecycleOwner, timeText)
        textTime?.bindVisibleOrGoneOnEmpty(viewLifecycleOwner, timeText)

        buttonErrorRetry.setOnClickListener(BookingDetailsClickListener(this, 0))

        // View events go to a dispatcher built around the root view rather than the fragment.
        val viewEventCallback = ValueCallbackDispatcher(root, 24)
        viewModel.viewEvent.observeEvent(viewLifecycleOwner) { viewEventCallback(it) }

        return root
    }
}
