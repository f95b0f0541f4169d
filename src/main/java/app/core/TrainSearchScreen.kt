/*
 * Drives the train search form. onAttach restores the request params from the arguments or builds
 * defaults, sets the title and registers for "trainsearchRequest" results. onCreateView inflates
 * the layout once, caches the root, and wires the listeners on every call. onResume copies the
 * params into the widgets; onStop asks a running search task to stop. The stop, date, time and
 * country parts are shown or hidden by remote config flags read once when the screen is
 * constructed.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.TalnolorProductsUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateFormatType

open class TrainSearchScreen : Screen(), RequestParamsListener {
    var startInput: TextView? = null
    var stopInput: TextView? = null
    var clearStopButton: ImageButton? = null
    var dateCheckBox: CheckBox? = null
    var dateButton: DateTimeButton? = null
    var timeCheckBox: CheckBox? = null
    var timeButton: DateTimeButton? = null
    var timeNowButton: TextView? = null
    var countryCheckBox: CheckBox? = null
    var searchButton: OnlineOfflineSearchButton? = null
    /**
     * Set in onAttach; updateFields and both picker listeners dereference it with !!, so they need
     * onAttach to have run.
     */
    var requestParams: TrainSearchRequestParams? = null
    var textWatcher: TrainNumberTextWatcher? = null
    /**
     * When set, onStop marks it as stop-requested.
     */
    var searchTask: SearchTask? = null
    val stopVisible =
        AppSettings.remoteConfig.getBoolean("TRAINSEARCH_STOP_VISIBLE", false)
    val dateVisible = AppSettings
        .remoteConfig.getBoolean("TRAINSEARCH_DATE_VISIBLE", false)
    val timeVisible = AppSettings
        .remoteConfig.getBoolean("TRAINSEARCH_TIME_VISIBLE", false)
    val numbersOnly =
        AppSettings.remoteConfig.getBoolean("TRAINSEARCH_NAME_ACCEPT_ONLY_NUMBERS", false)
    /**
     * Null when the config string is empty or country visibility is off, otherwise the filter
     * text. A non-null value shows the country checkbox and the date/time separator.
     */
    val uicFilter: String? = AppSettings
        .remoteConfig.getString("TRAINSEARCH_UIC_FILTER", "").let { filter -> if (filter.isEmpty() || !AppSettings.remoteConfig.getBoolean("TRAINSEARCH_COUNTRY_VISIBLE", false)) null else filter }
    var rootView: ViewGroup? = null

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            val bundle: Bundle = arguments ?: return@apply
            // A missing key passes null to fromString; the null check below then supplies
            // defaults.
            requestParams = RequestParamsFactory.fromString(
                TrainSearchRequestParams::class.java, bundle.getString("ARG_REQUEST_PARAMS", null))
        }
        // Defaults: current date, date enabled, time disabled, and the product set built from the
        // default product-bits resource.
        if (requestParams == null) {
            requestParams = TrainSearchRequestParams()
            requestParams!!.setDate(DataHolder(), false)
            requestParams!!.isDateDisabled = false
            requestParams!!.isTimeDisabled = true
            val defaultTrainProductBits: Int = requireContext().getResources().getInteger(de.talnolor.spf.R.integer.haf_default_trainsearch_request_product_bits)
            requestParams!!.productSetString = TalnolorProductsUtils.getProductSetAsString(defaultTrainProductBits)
        }
        setTitle(de.talnolor.spf.R.string.haf_nav_title_trainsearch)
        titleSet = true
        FragmentResultManager.instance.setFragmentResultListener("trainsearchRequest", this, SubscriptionCallback(this, 2))
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root: ViewGroup?
        if (rootView == null) {
            root = inflater.inflate(
                de.talnolor.android.R.layout.haf_screen_trainsearch_request,
                container, false
            ) as ViewGroup
            rootView = root
            startInput = root.findViewById(de.talnolor.spf.R.id.trainsearch_input_start)
            // Switches the start field to a numeric keyboard that also allows a sign and a decimal
            // point.
            if (numbersOnly) {
                startInput?.apply {
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
            }
            stopInput = root.findViewById(de.talnolor.spf.R.id.trainsearch_input_stop)
            clearStopButton = root.findViewById(de.talnolor.spf.R.id.trainsearch_button_clear_stop)
            val stopLayout = root.findViewById<View>(de.talnolor.spf.R.id.trainsearch_layout_stop)
            ViewUtils.setVisible(stopLayout, stopVisible)
            dateCheckBox = root.findViewById(de.talnolor.spf.R.id.trainsearch_checkbox_date)
            dateButton = root.findViewById(de.talnolor.spf.R.id.button_date)
            dateButton?.setOnClickListener(DatePickerClickListener())
            val dateLayout = root.findViewById<View>(de.talnolor.spf.R.id.trainsearch_layout_date)
            ViewUtils.setVisible(dateLayout, dateVisible)
            timeCheckBox = root.findViewById(de.talnolor.spf.R.id.trainsearch_checkbox_time)
            timeButton = root.findViewById(de.talnolor.spf.R.id.button_time)
            timeButton?.setOnClickListener(TimePickerClickListener())
            val timeLayout = root.findViewById<View>(de.talnolor.spf.R.id.trainsearch_layout_time)
            ViewUtils.setVisible(timeLayout, timeVisible)
            timeNowButton = root.findViewById(de.talnolor.spf.R.id.trainsearch_button_time_now)
            // The "now" button appears only when both date and time are visible.
            val timeNowVisible = dateVisible && timeVisible
            ViewUtils.setVisible(root.findViewById(de.talnolor.spf.R.id.trainsearch_button_time_now), timeNowVisible)
            // The separator needs at least one of date or time visible plus an active country
            // filter; for example, date visible with no filter hides it.
            ViewUtils.setVisible(
                root.findViewById(de.talnolor.spf.R.id.trainsearch_separator_date_time),
                (dateVisible || timeVisible) && uicFilter != null
            )
            countryCheckBox = root.findViewById(de.talnolor.spf.R.id.trainsearch_checkbox_country)
            ViewUtils.setVisible(countryCheckBox, uicFilter != null)
            searchButton = root.findViewById(de.talnolor.spf.R.id.trainsearch_button_search)
        } else {
            // The cached root is detached from its previous parent so that it can be returned and
            // attached again.
            ViewUtils.stripFromParent(rootView)
            root = rootView
        }

        // The watcher is created once and kept across view recreations.
        if (textWatcher == null) {
            textWatcher = TrainNumberTextWatcher(this)
        }
        startInput!!.addTextChangedListener(textWatcher)
        // The listeners are set again on every call, including when the root is reused.
        stopInput?.setOnClickListener(NavigationClickListener(this, 0))
        clearStopButton?.setOnClickListener(SearchFieldClickListener(this, 0))
        dateCheckBox?.setOnClickListener(ScreenClickListener(this, 22))
        timeCheckBox?.setOnClickListener(ScreenToggleListener(this, 20))
        timeNowButton?.setOnClickListener(NavigationClickListener(this, 1))
        countryCheckBox?.setOnClickListener(SearchFieldClickListener(this, 1))
        searchButton?.setOnSearchListener(ScreenSearchListener(this, 20))
        return root
    }

    final override fun onResume() {
        super.onResume()
        updateFields()
    }

    final override fun onStop() {
        super.onStop()
        // Only flags the task and keeps the reference.
        if (searchTask != null) {
            searchTask!!.stopRequested = true
        }
    }

    /**
     * Needs requestParams and the start, date and time widgets to be set, which holds after
     * onAttach and onCreateView, as in onResume.
     */
    fun updateFields() {
        val state = requestParams!!
        startInput!!.text = state.startName
        dateCheckBox!!.isChecked = !state.isDateDisabled
        timeCheckBox!!.isChecked = !state.isTimeDisabled
        // Without a stored date, the current date is shown; the time button displays the same date
        // object.
        val date = state.date ?: DataHolder()
        dateButton?.apply {
            // The button is enabled exactly when the checkbox is checked, which is the inverse of
            // isDateDisabled.
            isEnabled = dateCheckBox!!.isChecked
            text = StringUtils.getNiceDate(requireContext(), date, true, DateFormatType.SHORT)
            contentDescription = getString(de.talnolor.spf.R.string.haf_descr_date_prefix) + " " + StringUtils.getNiceDate(requireContext(), date, false, DateFormatType.DESCRIPTION)
        }
        timeButton?.apply {
            isEnabled = timeCheckBox!!.isChecked
            val niceTime = StringUtils.getNiceTime(requireContext(), date)
            text = niceTime
            contentDescription = getString(de.talnolor.spf.R.string.haf_descr_time_prefix) + " " + niceTime
        }
        val location = state.location
        val stopText = location?.name ?: ""
        ViewUtils.setText(stopInput, stopText)
        countryCheckBox?.apply {
            // Checked only when the filter is active and the params already carry a uicCountry.
            isChecked = uicFilter != null && state.uicCountry != null
        }
    }

    /**
     * Inner class, so the click reads the outer screen's current requestParams.
     */
    inner class DatePickerClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Opens the picker preset to the stored date; the clicked view must be non-null.
            DatePickerDialog(v!!.context, DatePickedCallback(this, 26), requestParams!!.date).show()
        }
    }

    inner class TimePickerClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            LegacyOptionsDialog(
                v!!.context,
                TimePickedCallback(this, 28), requestParams!!.date, true
            ).show()
        }
    }

    /**
     * Reports the outcome of a search task: errors become a toast, results open the overview
     * screen.
     */
    class RequestCallback(val context: Context, fragment: ScreenNavigation, offline: Boolean) :
        SearchTask.Callback {

        val fragment: ScreenNavigator
        val offline: Boolean
        override fun onError(
            requestParams: RequestParamsFactory, requestStatus: SearchStatus,
            location: Location
        ) {
            val errorText =
                ErrorMessageFormatter.formatErrorForOutput(context, requestStatus, location)
            // An empty formatted error shows nothing.
            if (!TextUtils.isEmpty(errorText)) {
                UiUtils.showToast(context, errorText, 1)
            }
        }

        /**
         * The params must be TrainSearchRequestParams or the cast throws. They are serialized
         * under "request_params" together with the offline flag for the overview screen.
         */
        override fun onResult(requestParams: RequestParamsFactory) {
            val trainSearchParams = requestParams as TrainSearchRequestParams
            val screen = TrainSearchOverviewFragment()
            val bundle = Bundle()
            bundle.putString("request_params", trainSearchParams.toBundleString(0))
            bundle.putBoolean("offline", offline)
            screen.arguments = bundle
            fragment.navigateTo(screen, 7)
        }

        init {
            this.fragment = fragment
            this.offline = offline
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
