/*
 * Edits a push subscription: onCreate looks up a shared PushViewModel by the scope name passed in
 * its arguments, and onCreateView binds each control to that view model's live values. Sections
 * are shown, hidden or moved to sub-screens by remote-config flags and by whether the subscription
 * is a connection or a journey subscription. Choices made in dialogs and checkboxes are written
 * back into the view model. Saving hands the view model's current subscription to a PushHandler
 * that is created on first use, and deleting unsubscribes through PushUtil and then leaves the
 * screen.
 */
package app.core

import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.spf.R
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.AppUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils
import java.util.Collections

class PushSubscribeScreen : Screen() {

    /**
     * Created on the first subscribe call and reused for every later save from this screen.
     */
    var subscribeHelper: PushHandler? = null

    /**
     * Set only while a connection subscription is being deleted, and set back to null by the
     * observer that dismisses it.
     */
    var progressDialog: ProgressDialog? = null

    /**
     * Each text array is parallel to the minutes array below it: the text at index i labels the
     * minute value at the same index.
     */
    var leadTimeTexts: Array<String>? = null
    var leadTimeMinutes: IntArray? = null
    var delayTexts: Array<String>? = null
    var delayMinutes: IntArray? = null

    /**
     * Key of the shared view-model scope; the same name is passed on to every sub-screen this
     * screen starts.
     */
    var scopeName: String? = null
    var subscriptionTrigger: String? = null
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    var permissionLauncher: ActivityResultLauncher<Array<String>>? = null

    var viewModel: PushViewModel? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isHomeEnabled = true

        val args = arguments
        if (args != null) {
            scopeName = args.getString("ScopedViewModels.scopeName")
            subscriptionTrigger = args.getString(BUNDLE_TRIGGER)
        }

        // Without a scope name the view model cannot be looked up, so creation fails at once
        // instead of failing later on a null.
        if (scopeName == null) {
            throw IllegalArgumentException("viewmodelscope needs to be provided")
        }

        // Every later use of viewModel relies on this assignment, which is why the rest of the
        // class can use viewModel!! safely after onCreate.
        viewModel = TalnolorUtils.getScopedViewModelProvider(requireActivity(), this, scopeName!!).get(PushViewModel::class.java)

        leadTimeTexts = resources.getStringArray(R.array.haf_push_lead_time_text_array)
        leadTimeMinutes = resources.getIntArray(R.array.haf_push_lead_time_minutes_array)
        delayTexts = resources.getStringArray(R.array.haf_push_delay_text_array)
        delayMinutes = resources.getIntArray(R.array.haf_push_delay_minutes_array)

        // The title is picked once from the value held at creation time and does not follow later
        // changes of subscriptionLive.
        if (viewModel?.subscriptionLive?.value is JourneyPushAbo) {
            title = getString(R.string.hat_text_push_journey_alarm)
        } else {
            title = getString(R.string.haf_pushsubs_cap)
        }


        // Expired subscriptions are removed through PushUtil on the UI thread each time the screen
        // is created.
        AppUtils.runOnUiThread(
            Runnable { PushUtil.getInstance().deleteExpired(requireContext()) })
        // Registration has to happen during onCreate, before the fragment is started. The callback
        // saves again only if no requested permission was denied: a result of {A=true, B=false}
        // does nothing.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            if (!it.containsValue(false)) isPermissionsGranted()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_push_subscribe, container, false) as ViewGroup

        val saveButton = view.findViewById<Button>(R.id.push_interval_save)!!
        saveButton.setOnClickListener { subscribe() }

        val descriptionTextView = view.findViewById<TextView>(R.id.push_subscribe_description)
        // The description line is hidden unless the remote flag PUSH_SHOW_DESCRIPTION is true.
        val description = AppSettings.remoteConfigStore.getBoolean("PUSH_SHOW_DESCRIPTION", false)
        ViewUtils.setVisible(descriptionTextView, description)

        val textView = view.findViewById<TextView>(R.id.push_subscribe_sub_description)
        // The detail text is mapped from subscriptionLive, so it changes whenever the subscription
        // value changes.
        val detailTextLive = TalnolorInternalUtils.mapLiveData(viewModel!!.subscriptionLive, SubscriptionTextMapper(requireContext()))
        BindingUtils.bindText(textView, viewLifecycleOwner, detailTextLive)

        ViewUtils.setVisible(
            view.findViewById(R.id.push_subscribe_leadtime_description),
            !AppSettings.remoteConfigStore.getBoolean("PUSH_NO_VORLAUF_INFO", false)
        )

        // lead time selection unless disabled by config
        if (!AppSettings.remoteConfigStore.getBoolean("PUSH_NO_VORLAUF", false)) {

            val leadtimeButton =
                view.findViewById<ComplexButton>(R.id.push_subscribe_leadtime)!!

            ViewUtils.setVisible(
                view.findViewById(R.id.push_subscribe_leadtime_container),
                true
            )
            ViewUtils.setVisible(leadtimeButton, true)

            // observe viewModel for leadTime changes
            viewModel!!.leadTimeLive.observe(viewLifecycleOwner) {
                // The observed value has to be one of the configured minutes, because its position
                // selects the label. For example, with minutes [0, 5, 10] a value of 10 gives
                // index 2 and the third text.
                val index = leadTimeMinutes!!.indexOf(it)
                leadtimeButton.setTitleText(leadTimeTexts!![index])
            }

            leadtimeButton.setOnClickListener {
                val builder : AlertDialog.Builder = AlertDialog.Builder(requireActivity())
                // No listener is passed here; the list view gets one after show(), once the dialog
                // exists and can be dismissed from inside it.
                builder.setItems(leadTimeTexts, null)
                val dialog = builder.show()
                val listView = dialog.listView
                listView.setOnItemClickListener { _, _, which, _ ->

                    viewModel!!.setLeadTime(leadTimeMinutes!![which])
                    dialog.dismiss()
                }
            }
        }

        ViewUtils.setVisible(
            view.findViewById(R.id.push_subscribe_delay_description),
            !AppSettings.remoteConfigStore.getBoolean("PUSH_NO_DELAY_INFO", false)
        )

        val delayButton = view.findViewById<ComplexButton>(R.id.push_subscribe_delay)!!

        //observe viewModel for delay changes
        viewModel!!.delayLive.observe(viewLifecycleOwner) {
            // Same lookup as for the lead time: the delay value picks its label from the parallel
            // delayTexts array by position.
            val index = delayMinutes!!.indexOf(it)
            delayButton.setTitleText(delayTexts!![index])
        }

        delayButton.setOnClickListener {

            val builder : AlertDialog.Builder = AlertDialog.Builder(requireActivity())
            builder.setItems(delayTexts, null)
            val dialog = builder.show()
            val listView = dialog.listView
            listView.setOnItemClickListener { _, _, which, _ ->

                viewModel!!.setDelay(delayMinutes!![which])
                dialog.dismiss()
            }
        }

        val repeatButton = view.findViewById<ComplexButton>(R.id.push_subscribe_repeat)!!
        val weekdayCheckbox = view.findViewById<LinearLayout>(R.id.weekday_checkboxes_container)!!

        // Weekday repetition applies only to connection and journey subscriptions, and this check
        // reads aboLive at view creation.
        if (viewModel?.aboLive?.value is ConnectionPushAbo || viewModel?.aboLive?.value is JourneyPushAbo) {
            val showWeekdaysOnSeparateScreen =
                AppSettings.remoteConfigStore.getBoolean("PUSH_WEEKDAYS_ON_SUBSCREEN", true)

            // Exactly one of the two is visible: the button that opens a weekday sub-screen, or
            // the inline checkboxes.
            ViewUtils.setVisible(repeatButton, showWeekdaysOnSeparateScreen)
            ViewUtils.setVisible(weekdayCheckbox, !showWeekdaysOnSeparateScreen)

            if (showWeekdaysOnSeparateScreen) {
                repeatButton.setOnClickListener { startWeekdaysScreen() }

                // The button summary shows the selected weekdays and changes when they change.
                CheckboxBinder.WeekdayViewModelFactory(requireContext(), viewModel!!).observe(viewLifecycleOwner) { weekdays ->
                    repeatButton.setSummaryText(weekdays)
                }
            } else
            {
                CheckboxBinder.bindWeekdays(requireContext(), this, weekdayCheckbox, viewModel!!)
            }

        } else {
            // neither connection nor journey subscription: hide Repeat Button and Weekdays Checkbox
            ViewUtils.setVisible(repeatButton, false)
            ViewUtils.setVisible(weekdayCheckbox, false)
        }

        val typeCheckbox = view.findViewById<LinearLayout>(R.id.type_checkboxes_container)!!
        val typeButton = view.findViewById<ComplexButton>(R.id.push_subscribe_type)!!
        // An empty flag list hides the whole type section, and in that case the save button is not
        // bound to saveEnabled.
        val types = Collections.unmodifiableList(viewModel!!.flags)

        val typeAvailable = types.isNotEmpty()
        ViewUtils.setVisible(view.findViewById(R.id.push_subscribe_type_container), typeAvailable)


        //Wenn Checkbox Container besteht
        if (typeAvailable) {
            val showTypeOnSeparateScreen =
                AppSettings.remoteConfigStore.getBoolean("PUSH_MONITORFLAGS_ON_SUBSCREEN", false)

            ViewUtils.setVisible(typeButton, showTypeOnSeparateScreen)
            // As with weekdays, the flags appear either inline or behind a button, never both.
            ViewUtils.setVisible(typeCheckbox, !showTypeOnSeparateScreen)

            if (!showTypeOnSeparateScreen) {

                // Texte für Type Checkboxes
                val typeDescription = typeCheckbox.findViewById<TextView>(R.id.checkboxes_header_text)!!
                typeDescription.text = resources.getString(R.string.haf_push_monitorflags_description)

                CheckboxBinder.bindMonitorFlags(requireContext(), typeCheckbox, viewModel!!)
            } else {
                typeButton.setOnClickListener { startTypesScreen() }
            }

            // activate save button based on selected flags
            BindingUtils.bindEnabled(saveButton, viewLifecycleOwner, viewModel!!.saveEnabled)
        }

        val channelCheckbox = view.findViewById<LinearLayout>(R.id.channel_checkboxes_container)!!
        val channelButton = view.findViewById<ComplexButton>(R.id.push_subscribe_channel)!!

        // channel management only for journey subscriptions
        if (AppSettings.remoteConfigStore.getBoolean("PUSH_ENABLE_CHANNEL_MANAGEMENT", false) && viewModel?.subscriptionLive?.value is JourneyPushAbo) {

            ViewUtils.setVisible(view.findViewById(R.id.push_subscribe_channel_container), true)

            val showChannelsOnSeparateScreen = AppSettings.remoteConfigStore.getBoolean("PUSH_CHANNELS_ON_SUBSCREEN", true)

            ViewUtils.setVisible(channelButton, showChannelsOnSeparateScreen)
            ViewUtils.setVisible(channelCheckbox, !showChannelsOnSeparateScreen)

            if (!showChannelsOnSeparateScreen) {
                // When PUSH_ACTIVATE_NO_CHANNELS is false, the save button also follows
                // channelsEnabled.
                if (!AppSettings.remoteConfigStore.getBoolean("PUSH_ACTIVATE_NO_CHANNELS", true)) {
                    BindingUtils.bindEnabled(saveButton, viewLifecycleOwner, viewModel!!.channelsEnabled)
                }
                CheckboxBinder.bindChannels(requireContext(), this, channelCheckbox, viewModel!!)
            } else {
                // In sub-screen mode the button summary shows the channel text from the view
                // model.
                viewModel!!.channelLive.observe(viewLifecycleOwner) { channelButton.setSummaryText(it) }

                channelButton.setOnClickListener { startChannelScreen() }
            }
        }

        // start/stop Alarm Sound checkbox
        val notificationSound = view.findViewById<CheckBox>(R.id.push_acoustic_signal)
        // Sound handling is set up only if the inflated layout contains this checkbox.
        if (notificationSound != null) {
            BindingUtils.bindCompoundButton(notificationSound, viewLifecycleOwner, viewModel!!.acousticSignal)
            ViewUtils.setVisible(
                view!!.findViewById(R.id.push_acoustic_signal_container),
                AppSettings.remoteConfigStore.getBoolean("PUSH_SOUND_ITEM", false)
            )
        }
        // The hint rows are shown only when their string resources are non-empty, so an empty
        // string in the resources hides them.
        ViewUtils.setVisible(
            view.findViewById(R.id.push_subcribe_important_info),
            !TextUtils.isEmpty(getString(R.string.haf_push_important_info))
        )
        ViewUtils.setVisible(
            view.findViewById(R.id.push_subscribe_alarm_hint),
            !TextUtils.isEmpty(getString(R.string.haf_push_alarm_hint))
        )
        val deleteButton = view.findViewById<Button>(R.id.push_interval_delete)!!
        // A subscription that has not been saved yet has nothing to delete, so the button is
        // hidden for it.
        ViewUtils.setVisible(deleteButton, !viewModel!!.isNew)
        deleteButton.setOnClickListener { deleteSubscription() }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the launcher that was registered in onCreate.
        permissionLauncher?.unregister()
    }

    /** The requested permissions are granted: the subscription is saved. */
    private fun isPermissionsGranted() = subscribe()

    override fun onResume() {
        super.onResume()
    }

    /**
     * The sub-screens receive scopeName, so they are resolved against the same view-model scope as
     * this screen.
     */
    private fun startTypesScreen() {
        startScreen(
            (NavigationUtils.getNavigationProvider() as NavigationProvider).pushScreenFromClassName(
                NavigationProvider.PUSH_MF_SCREEN,
                MultiCheckboxScreen.BACKSTACK_TAG,
                scopeName!!
            )
        )
    }

    private fun startWeekdaysScreen() {
        startScreen(
            (NavigationUtils.getNavigationProvider() as NavigationProvider).pushScreenFromClassName(
                NavigationProvider.PUSH_WEEKDAYS_SCREEN,
                MultiCheckboxScreen.BACKSTACK_TAG,
                scopeName!!
            )
        )
    }

    private fun startChannelScreen() {
        startScreen(
            (NavigationUtils.getNavigationProvider() as NavigationProvider).pushScreenFromClassName(
                NavigationProvider.PUSH_CHANNEL_SCREEN,
                MultiCheckboxScreen.BACKSTACK_TAG,
                scopeName!!
            )
        )
    }

    /**
     * If the view model has no current subscription, nothing is saved or tracked. The tracked
     * event is 1 for a new subscription and 2 for an existing one.
     */
    fun subscribe() {
        val aboReference = viewModel!!.currentSubscription()
        if (aboReference != null) {
            if (subscribeHelper == null) {
                subscribeHelper = PushHandler(requireContext(), this)
            }
            subscribeHelper!!.subscribe(aboReference, SubscribeCallback(this))
            TrackingUtils.trackPushEvent(
                if (viewModel!!.isNew) 1 else 2,
                viewModel!!.subscriptionLive.value
            )
        }
    }

    private fun deleteSubscription() {
        // For a connection subscription the screen waits on an observer before leaving; for any
        // other type it unsubscribes and goes back right away.
        val subscriptionLive = viewModel!!.subscriptionLive
        val isConnection = subscriptionLive.value is ConnectionPushAbo
        if (isConnection) {
            progressDialog = ProgressDialog(requireContext())
            // Shown first: the observer runs at once for the subscription that is shown.
            progressDialog!!.show()
            // The observer marks the delivered subscription as unsubscribed and saved, dismisses
            // the progress dialog and leaves the screen.
            subscriptionLive.observe(viewLifecycleOwner) { aboReference: AboReference? ->
                AppUtils.runOnUiThread(
                    Runnable { PushUtil.getInstance().markUnsubscribedAndSave(aboReference) })
                progressDialog!!.progress = 0
                progressDialog!!.dismiss()
                progressDialog = null
                goBack()
            }
        }
        // This runs for both types; for connections it comes after the observer and progress
        // dialog are set up.
        PushUtil.getInstance().unsubscribe(subscriptionLive.value)
        TrackingUtils.trackPushEvent(
            TrackingUtils.PUSH_EVENT_UNSUBSCRIBE,
            subscriptionLive.value
        )
        // Connection subscriptions leave through the observer above, so going back here covers
        // only the other types.
        if (!isConnection) goBack()
    }

    companion object {
        /**
         * Argument key for the trigger; the scope-name key is written as a literal in newInstance
         * and in onCreate and must stay the same in both places.
         */
        private const val BUNDLE_TRIGGER = "PushSubscribeScreen.SubscriptionTrigger"

        @JvmStatic
        fun newInstance(scopeName: String?, subscriptionTrigger: String?): PushSubscribeScreen {
            val arguments = Bundle()
            arguments.putString("ScopedViewModels.scopeName", scopeName)
            arguments.putString(BUNDLE_TRIGGER, subscriptionTrigger)
            val screen = PushSubscribeScreen()
            screen.arguments = arguments
            return screen
        }
    }

}
