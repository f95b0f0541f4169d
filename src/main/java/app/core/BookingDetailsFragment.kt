/*
 * Shows the details of one booking and keeps them in step with a view model that is built lazily
 * through a factory given the application and component. onCreateContentView inflates the layout,
 * looks up its views and binds each one to a LiveData from the view model or from an
 * OrderInfoHolder derived from the booking. Most rows show only while content is visible and their
 * own value is present, so their visibility combines contentVisible with a per-field check.
 * Refresh, retry, cancel and map actions go to listener objects, and onPause cancels the view
 * model's running job.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.lifecycle.map
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.spf.R
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.livedata.and
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.livedata.or
import de.talnolor.utils.millisToZonedDateTime

class BookingDetailsFragment : BaseBindingFragment() {

    companion object {
        const val ZERO_VALUE = 0

        @JvmStatic
        fun setBookingDateText(fragment: BookingDetailsFragment, view: TextView, dateMillis: String?) {
            view.text = dateMillis?.parseLongOrNull()?.toLong()
                ?.millisToZonedDateTime()
                ?.let {
                    view.context.getString(
                        R.string.haf_xbook_booking_datetime,
                        it.getDateString(view.context, showWeekDay = true),
                        it.getTimeString(view.context)
                    )
                } ?: ""
        }

    }

    lateinit var presenter: BookingPresenter
    /**
     * Holds the inflated root, which is set at the end of onCreateContentView; because it is
     * lateinit, reading it before then throws.
     */
    lateinit var bookingView: View

    /**
     * Created on first access and scoped to this fragment; the factory calls requireActivity, so
     * that first access must happen while the fragment is attached.
     */
    private val viewModelLazy by viewModels<BookingDetailsViewModel> {
        BookingViewModelFactory(requireActivity().application, getComponent())
    }

    /**
     * Runs at construction, before any view exists, so only flags and menu actions are set here;
     * the refresh action is not asked to show as an action when there is room.
     */
    init {
        requiresLocationPermission = true
        addMenuAction(
            RefreshMenuAction(15, MenuActionCallback(this, 21))
                .setShowAsActionIfRoom(false)
        )
    }

    override fun getViewModel() = viewModelLazy

    override fun onRefresh() {
        getViewModel().refresh()
    }

    override fun onPause() {
        super.onPause()
        val viewModel = getViewModel()
        // Cancels work still running when the fragment pauses and clears the reference so the
        // cancelled job is not kept.
        viewModel.job?.cancel(null)
        viewModel.job = null
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        parent: ConstraintLayout?
    ): View {
        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_taxi_booking_details, parent, false)
        prepareContentView()

        val groupBookingDetails = view.findViewById<Group>(de.talnolor.android.R.id.group_booking_details)
        val swipeRefreshBookingDetails = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_booking_details)
        val buttonCancelBooking = view.findViewById<Button>(R.id.button_xbook_cancel_booking)
        val progressCancelBooking = view.findViewById<View>(de.talnolor.android.R.id.progress_xbook_cancel_booking)
        val customerUid = view.findViewById<TextView>(de.talnolor.android.R.id.text_customer_uid)
        val hotlineTextView = view.findViewById<TextView>(R.id.text_xbook_booking_hq_address)
        val bookingNumberText = view.findViewById<TextView>(R.id.text_xbook_booking_number)
        val bookingDateTextView = view.findViewById<TextView>(de.talnolor.android.R.id.text_booking_date)
        val bookingStart = view.findViewById<TextView>(R.id.text_start)
        val bookingTarget = view.findViewById<TextView>(R.id.text_target)
        val bookingOptions = view.findViewById<TextView>(R.id.text_xbook_booking_options)
        val bookingMessageHeader = view.findViewById<TextView>(R.id.text_xbook_booking_message_header)
        val bookingMessage = view.findViewById<TextView>(R.id.text_xbook_booking_message)
        val errorContainer = view.findViewById<Group>(de.talnolor.android.R.id.group_error)
        val errorButton = view.findViewById<Button>(de.talnolor.android.R.id.button_error_retry)
        val statusView = view.findViewById<BookingStatusView>(de.talnolor.android.R.id.view_booking_status)
        // This id is the same as customerUid's, and bookingDate below shares its id with
        // bookingDateTextView, so each pair is one view: text comes through one name and
        // visibility through the other.
        val bookingCode = view.findViewById<TextView>(de.talnolor.android.R.id.text_customer_uid)
        val bookingPrice = view.findViewById<TextView>(de.talnolor.android.R.id.text_booking_price)
        val bookingDate = view.findViewById<TextView>(de.talnolor.android.R.id.text_booking_date)
        val footerContainer = view.findViewById<View>(de.talnolor.android.R.id.container_footer)
        val mapButton = view.findViewById<Button>(R.id.button_map)

        view.findViewById<Button>(R.id.button_msp_support).setupSupportButton()

        val dateLabelBinder = DateLabelBinder(this, bookingDate)
        // Observers are tied to viewLifecycleOwner, so they stop with the view rather than with
        // the fragment, and a recreated view does not pile up old observers.
        getViewModel().booking.observe(viewLifecycleOwner) { dateLabelBinder.invoke(it) }

        bookingPrice.bindText(getViewModel().bookingPrice)
        bookingCode.bindText(getViewModel().customerUid)

        val bookingStatusBinder = BookingStatusBinder(statusView, this)
        getViewModel().bookingStatus.observe(viewLifecycleOwner) { bookingStatusBinder.invoke(it) }

        // Messages are consumed through observeEvent by a handler that receives the price, date
        // and status views.
        getViewModel().messageEvent.observeEvent(
            viewLifecycleOwner,
            consumer = BookingMessageHandler(bookingPrice, bookingDate, statusView, this),
        )

        val refreshIndicatorBinder = RefreshIndicatorBinder(swipeRefreshBookingDetails)
        getViewModel().refreshing.observe(viewLifecycleOwner) { refreshIndicatorBinder.invoke(it) }

        errorContainer.bindVisibility(getViewModel().errorVisible)
        groupBookingDetails.bindVisibility(getViewModel().contentVisible)
        // The status view stays visible in the error state as well as with content, while the
        // details group follows contentVisible alone.
        statusView.bindVisibility(getViewModel().contentVisible.or(getViewModel().errorVisible))
        // For example, if contentVisible is true and the uid is blank, the uid row is hidden; both
        // conditions must hold for it to show.
        customerUid.bindVisibility(getViewModel().contentVisible.and(getViewModel().customerUid.map { !it.isNullOrBlank() }))
        progressCancelBooking.bindVisibility(getViewModel().cancelInProgress)
        buttonCancelBooking.bindVisibility(getViewModel().cancelVisible)
        footerContainer.bindVisibility(getViewModel().footerVisible)

        // Derives start time, hotline, names, booking text and message state from the booking
        // LiveData; the bindings below read these.
        val orderInfoHolder = OrderInfoHolder(requireContext(), getViewModel().booking)

        val pendingActionObserver = PendingActionObserver(this)
        getViewModel().pendingAction.observe(viewLifecycleOwner) { pendingActionObserver.invoke(it) }

        val bookingTimeBinder = BookingTimeBinder(this, bookingDate)
        orderInfoHolder.startTime.observe(viewLifecycleOwner) { bookingTimeBinder.invoke(it) }

        // Each of these three rows needs visible content plus its own value: a null start time, or
        // a null or empty hotline or booking number, hides the row.
        bookingDateTextView.bindVisibility(getViewModel().contentVisible.and(orderInfoHolder.startTime.map { it != null }))
        hotlineTextView.bindVisibility(getViewModel().contentVisible.and(orderInfoHolder.hotline.map { it.isNullOrEmpty().not() }))
        bookingNumberText.bindVisibility(getViewModel().contentVisible.and(getViewModel().bookingNumber.map { it.isNullOrEmpty().not() }))

        hotlineTextView.bindText(orderInfoHolder.hotline)
        bookingNumberText.bindText(getViewModel().bookingNumber)

        bookingStart.bindText(orderInfoHolder.productNames)
        bookingTarget.bindText(orderInfoHolder.viaNames)
        bookingOptions.bindText(orderInfoHolder.bookingText)

        bookingMessage.bindText(orderInfoHolder.bookingMessageText)
        // One combined LiveData drives both the header and the message, so they appear and
        // disappear together.
        val bookingMessageAvailable =
            orderInfoHolder.hasBookingMessage.and(getViewModel().contentVisible)
        bookingMessage.bindVisibility(bookingMessageAvailable)
        bookingMessageHeader.bindVisibility(bookingMessageAvailable)

        swipeRefreshBookingDetails.setOnRefreshListener(RefreshListener(this, 3))

        errorButton.setOnClickListener(ClickHandler(this, 16))
        // The cancel and map buttons use the same listener class and are told apart only by the
        // second argument.
        buttonCancelBooking.setOnClickListener(BookingDetailsClickListener(this, 1))

        getViewModel().cancelEvent.observeEvent(
            viewLifecycleOwner,
            consumer = FragmentEventHandler(this, 25)
        )

        mapButton.setOnClickListener(BookingDetailsClickListener(this, 0))

        bookingView = view
        return view
    }
}
