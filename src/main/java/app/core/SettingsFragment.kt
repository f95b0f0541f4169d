/*
 * Builds the settings screen from an inflated layout of SettingsButton views. In onViewCreated
 * each button is either bound to a SettingsItem through addButton, where the item's availability,
 * description and grant state drive it, or shown and wired to a Runnable through setupButton
 * according to MainConfig flags. Afterwards the privacy section is hidden when none of its three
 * buttons is visible, the last visible divider of each section is hidden, and dangerous
 * permissions are listed through a PermissionAdapter whose states onResume refreshes. Both helpers
 * use requireView, so they only work once the view exists.
 */
package app.core

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.MainConfig
import de.talnolor.app.TrackingManager
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.data.history.History
import de.talnolor.data.history.getData
import de.talnolor.data.history.getItems
import de.talnolor.spf.R
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.tracking.Webbug
import de.talnolor.tracking.data.TrackingParam
import de.talnolor.ui.view.SettingsButton
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.ViewUtils

open class SettingsFragment : BaseFragment() {
    /**
     * Shared instance; TrackingItem reads it for both its description and its granted state.
     */
    val trackingManager: TrackingManager = TrackingManager.getInstance()
    /**
     * Stays null unless the permission list view exists and at least one dangerous permission is
     * found; onResume skips the refresh while it is null.
     */
    var permissionAdapter: PermissionAdapter? = null
    var attached = false

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        attached = true
        setTitle(context.getString(R.string.haf_nav_title_settings))
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(de.talnolor.android.R.layout.haf_screen_settings, container, false)
    }

    final override fun onResume() {
        super.onResume()

        // Log tracking screen
        Webbug.trackScreen(requireActivity(), "settings-main")

        // Reload permission states
        if (permissionAdapter != null) {
            // Each item's state is overwritten with the current system state of its permission
            // group, picking up changes made while the screen was in the background.
            for (item in permissionAdapter!!.items) {
                val permissionState =
                    PermissionUtils.getPermissionsState(permissionAdapter!!.context, item.systemPermissionGroup)
                item.state.value = permissionState
            }
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val settings = MainConfig.instance

        // Add button for ticket settings
        addButton(R.id.button_settings_ticket, TicketSettingsItem())

        // Add button for web ticket shop
        val showWebShopButton = ConfigFlags.isTicketWebShopAvailable()
                && !StringUtils3.expandUrl(settings.context, settings.getString("TICKETING_WEB_SETTING_URL", "")).isEmpty()
                && settings.getString("TICKETING_WEB_PROFILE_URL", "").isEmpty()
        setupButton(R.id.button_settings_webviewticket, showWebShopButton, SettingsOpenRunnable(this, 0))

        // Add button for main stack
        addButton(R.id.button_settings_main_stack, MainStackItem())

        // Add button for private addresses
        addButton(R.id.button_takemethere_addresses, MyAddressesItem())

        // Add button for app language or system language setting
        val languageButton = setupButton(R.id.button_settings_language, settings.getBoolean("SETTINGS_SHOW_SYSTEM_LANGUAGE_BUTTON", false), SettingsSelectRunnable(this, 0))
        // The extra description is set only on SDK 33 and above; the button is still shown on
        // older versions when the flag is on.
        if (languageButton != null && Build.VERSION.SDK_INT >= 33) {
            languageButton.setDescription(requireContext().getString(R.string.haf_settings_app_lang_descr))
        }

        // Add button for feedback (smart review)
        setupButton(R.id.button_settings_feedback, settings.getBoolean("SMARTREVIEW_SETTING_BUTTON_ENABLED", false), SettingsReviewRunnable(this, 0))

        // Add button for reset settings
        setupButton(R.id.button_settings_reset, settings.getBoolean("SETTINGS_RESTORE_DEFAULT_SHOW", false), SettingsResetRunnable(this, 0))

        // Add button for app about infos
        setupButton(R.id.button_settings_about, settings.getBoolean("SETTINGS_APP_INFO_SHOW", true), SettingsOpenRunnable(this, 1))

        // Add button for tutorial settings
        setupButton(R.id.button_settings_tutorial, settings.getBoolean("SETTINGS_TUTORIAL_SHOW", true) && settings.getBoolean("TUTORIAL_ENABLED", false), SettingsSelectRunnable(this, 1))

        // Add button for what's new settings
        setupButton(R.id.button_settings_whatsnew, settings.getBoolean("SETTINGS_WHATSNEW_SHOW", true) && settings.getBoolean("WHATS_NEW_ENABLED", false), SettingsReviewRunnable(this, 1))

        // Add button for push
        val pushButton = addButton(R.id.button_settings_push, PushAgreementItem())

        // Add button for tracking
        val trackingButton = addButton(R.id.button_settings_tracking, TrackingItem())

        // Add button for privacy settings
        val privacyButton = setupButton(R.id.button_settings_privacy, settings.getBoolean("SETTINGS_PRIVACY_SHOW", false), SettingsResetRunnable(this, 1))

        // Check whether appropriate section items are available
        val showPrivacySection = privacyButton != null && privacyButton.getVisibility() == View.VISIBLE || trackingButton != null && trackingButton.getVisibility() == View.VISIBLE || pushButton != null && pushButton.getVisibility() == View.VISIBLE
        // Since && binds tighter than ||, the section shows when any one of the privacy, tracking
        // or push buttons exists and is VISIBLE.
        val privacySection = view.findViewById<LinearLayout>(R.id.layout_settings_privacy)
        ViewUtils.setVisible(privacySection, showPrivacySection)
        if (showPrivacySection) {
            // Only run for a visible section; the general section below is always processed.
            hideLastDivider(privacySection)
        }

        // Hide divider for last visible button in general section
        val generalSection = view.findViewById<ViewGroup>(R.id.layout_settings_general)
        hideLastDivider(generalSection)

        // Mark text views to enable a11y headings
        val a11yHeadingsIds = intArrayOf(de.talnolor.android.R.id.text_allow_access, R.id.heading_settings_general, R.id.heading_settings_privacy)
        // Ids missing from this layout return null and are skipped.
        for (id in a11yHeadingsIds) {
            val textView = view.findViewById<View>(id)
            if (textView != null) {
                ViewCompat.setAccessibilityHeading(textView, true)
            }
        }

        // Load permissions
        val allowAccessText = requireView().findViewById<TextView>(de.talnolor.android.R.id.text_allow_access)
        val permissions = PermissionUtils.getDangerousPermissions(this.getContext())
        val layoutList = requireView().findViewById<RecyclerView?>(de.talnolor.android.R.id.layout_permission_button_list)

        // Show permissions
        if (layoutList != null && permissions.size > 0) {
            // Vertical scrolling is turned off so the list does not scroll on its own inside the
            // screen; orientation 1 is LinearLayoutManager.VERTICAL.
            val layoutManager = object : LinearLayoutManager(this.getContext()) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            layoutManager.setOrientation(1)
            layoutList.setLayoutManager(layoutManager)
            permissionAdapter = PermissionAdapter(this.getContext(), this, permissions)
            permissionAdapter!!.changeListener = PermissionChangeListener(this, 2)
            layoutList.setAdapter(permissionAdapter)
        } else {
            // Without a list view or any dangerous permission the heading is hidden and
            // permissionAdapter stays null.
            ViewUtils.setVisible(allowAccessText, false)
        }

        // Add button to delete user account
        val deleteAccountButton = setupButton(de.talnolor.android.R.id.dimp_button_delete_account, true, SettingsOpenRunnable(this, 2))
        // This button is always requested visible; its divider is hidden outright rather than
        // through hideLastDivider.
        if (deleteAccountButton != null) {
            deleteAccountButton.setDividerVisible(false)
        }
    }

    /**
     * Asks for push agreement through a PermissionDialog. It is offered only when push is enabled
     * in some form and agreement is required, and it counts as permission-based through the base
     * class check.
     */
    inner class PushAgreementItem : SettingsItem() {
        override fun perform(screenContext: SettingsScreenContext) {
            val callback = PushAgreementCallback(this, screenContext)
            val context = getContext()
            PermissionDialog(requireContext(), R.string.haf_settings_push, R.string.haf_settings_push_question).show(callback)
        }

        override fun getDescription(): String? {
            return this@SettingsFragment.requireContext().getString(R.string.haf_settings_push_description)
        }

        override fun isAvailable(): Boolean {
            return (MainConfig.instance.hasPushFeature(Int.MAX_VALUE) || MainConfig.instance.getBoolean("ENABLE_LINE_PUSH", false)) && MainConfig.instance.getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false)
        }

        override fun isGranted(): Boolean {
            // Granted state is read from HomeLauncher each time the button is bound.
            return HomeLauncher.isPushAgreed(getContext())
        }

        override fun getAnalyticsName(): String {
            return "push-useragreement"
        }
    }

    /**
     * Toggles usage tracking through a PermissionDialog; the description and the granted state
     * both follow trackingManager.isTrackingEnabled at bind time.
     */
    inner class TrackingItem : SettingsItem() {
        override fun perform(screenContext: SettingsScreenContext) {
            val callback = TrackingCallback(this, screenContext)
            val context = getContext()
            PermissionDialog(requireContext(), R.string.haf_settings_tracking, R.string.haf_settings_tracking_question).show(callback)
        }

        override fun getDescription(): String? {
            return this@SettingsFragment.requireContext().getString(if (trackingManager.isTrackingEnabled())
                R.string.haf_settings_tracking_enabled
            else
                R.string.haf_settings_tracking_disabled)
        }

        override fun isAvailable(): Boolean {
            val settings = MainConfig.instance
            return settings.getBoolean("TRACKING_AVAILABLE", false)
        }

        override fun isGranted(): Boolean {
            return trackingManager.isTrackingEnabled()
        }

        override fun isPermissionBased(): Boolean {
            return true
        }

        override fun getAnalyticsName(): String {
            return "usage-tracking"
        }
    }

    /**
     * Both services are looked up once when the item is created. perform prefers the EOS connector
     * and falls back to ticketService, which does nothing when it is null; the item is available
     * when either exists.
     */
    inner class TicketSettingsItem : SettingsItem() {
        var eosConnector: TicketEosConnector? = ExceptionMapper.get(TicketEosConnector::class.java)
        var ticketService: TicketService? = ExceptionMapper.get(TicketService::class.java)

        override fun perform(screenContext: SettingsScreenContext) {
            val connector = eosConnector
            if (connector != null) {
                connector.showSettingsScreen(getActivity(), true)
            } else {
                ticketService?.openSettings()
            }
        }

        override fun isAvailable(): Boolean {
            return eosConnector != null || ticketService != null
        }

        override fun getDescription(): String? {
            return null
        }

        override fun getAnalyticsName(): String {
            return "ticket-settings"
        }
    }

    /**
     * init fills actions and titles in step, keeping only entries that resolve to a
     * NavigationActionHandler, so titles[i] names actions[i]. requireContext is called during
     * construction, so the fragment must be attached when the item is built.
     */
    inner class MainStackItem : SettingsItem() {
        val actions: ArrayList<NavigationActionHandler>
        val titles: ArrayList<String>

        init {
            actions = ArrayList()
            titles = ArrayList<String>()
            val mainStackProductNames = MainConfig.instance.getStringList("SETTINGS_MAIN_STACK_VALUES", "")
            for (productName in mainStackProductNames) {
                val action = NavigationActionProvider.getAction(productName)
                if (action is NavigationActionHandler) {
                    val navigationAction = action
                    actions.add(navigationAction)
                    titles.add(this@SettingsFragment.requireContext().getString(navigationAction.title))
                }
            }
        }

        /**
         * The checked row is the index of the stored selected action; when it is not in the list
         * indexOf gives -1 and no row is checked.
         */
        override fun perform(screenResult: SettingsScreenContext) {
            val builder = AlertDialog.Builder(this@SettingsFragment.requireContext())
                .setTitle(this@SettingsFragment.requireContext().getString(R.string.haf_settings_main_stack))
                .setSingleChoiceItems(
                    titles.toTypedArray(),
                    actions.indexOf(MainStackPreferences.getSelectedAction()),
                    MainStackSelectionListener(4, this, screenResult)
                )
            builder.create().show()
        }

        override fun getDescription(): String? {
            // getOrNull turns a missing selection (index -1) into a null description instead of
            // throwing.
            return titles.getOrNull(actions.indexOf(MainStackPreferences.getSelectedAction()))
        }

        override fun isAvailable(): Boolean {
            // A choice needs more than one action, so with a single configured action the button
            // is hidden.
            return MainConfig.instance.getBoolean("SETTINGS_MAIN_STACK", false) && actions.size > 1
        }

        override fun getAnalyticsName(): String {
            return "open-with"
        }
    }

    inner class MyAddressesItem : SettingsItem() {
        override fun perform(screenContext: SettingsScreenContext) {
            ConfigFlags.getViewNavigator(this@SettingsFragment).showScreen(AddressesScreen(), 7)
        }

        override fun getDescription(): String? {
            val quickAccessLocationsHistory = History.getQuickAccessLocationHistory()
            val quickAccessList = quickAccessLocationsHistory.getItems()
            val sb = StringBuilder()
            // Titles are joined with a comma and space, e.g. items Home and Work give "Home,
            // Work"; an empty history gives an empty string.
            for (item in quickAccessList) {
                if (sb.length > 0) {
                    sb.append(", ")
                }
                sb.append(item.getData().getTitle())
            }
            return sb.toString()
        }

        override fun isAvailable(): Boolean {
            // Always false, so addButton always hides this item's button.
            return false
        }

        override fun getAnalyticsName(): String {
            return "myaddresses"
        }
    }

    /**
     * Contract used by addButton and bindSettingsButton: isAvailable decides whether the button is
     * shown, and getDescription, isGranted and isPermissionBased fill in its text and status.
     */
    abstract class SettingsItem {
        abstract fun perform(screenContext: SettingsScreenContext)

        abstract fun getDescription(): String?

        abstract fun isAvailable(): Boolean

        abstract fun getAnalyticsName(): String?

        open fun isGranted(): Boolean {
            return false
        }

        open fun isPermissionBased(): Boolean {
            // By default only PushAgreementItem counts as permission-based; other subclasses must
            // override, as TrackingItem does.
            return this is PushAgreementItem
        }

        interface Marker
    }

    /**
     * Returns null when the id is missing from the layout. An available item is bound and gets a
     * click listener, but its visibility is left as inflated; an unavailable one is set to GONE.
     */
    fun addButton(@IdRes id: Int, item: SettingsItem): SettingsButton? {
        val button = requireView().findViewById<SettingsButton?>(id) ?: return null
        if (item.isAvailable()) {
            bindSettingsButton(item, button)
            button.setOnClickListener(SettingsClickListener(this, item, button, 4))
        } else {
            button.setVisibility(View.GONE)
        }
        return button
    }

    /**
     * Unlike addButton, visibility is set in both branches from the flag alone; a null action
     * gives a button whose click does nothing.
     */
    fun setupButton(@IdRes id: Int, visible: Boolean, action: Runnable?): SettingsButton? {
        val button = requireView().findViewById<SettingsButton?>(id) ?: return null
        if (visible) {
            button.setVisibility(View.VISIBLE)
            button.setOnClickListener(View.OnClickListener { _: View? ->
                if (action != null) {
                    action.run()
                }
            })
        } else {
            button.setVisibility(View.GONE)
        }
        return button
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0

        @JvmStatic
        fun hideLastDivider(group: ViewGroup?) {
            var i = group!!.childCount - 1
            var dividerHidden = false
            while (!dividerHidden && i >= 0) {
                val child = group.getChildAt(i)
                val divider = child.findViewById<View?>(R.id.divider_bottom)
                if (child.getVisibility() == View.VISIBLE && divider != null) {
                    divider.setVisibility(View.GONE)
                    dividerHidden = true
                }
                i--
            }
        }

        @JvmStatic
        fun bindSettingsButton(item: SettingsItem, button: SettingsButton) {
            button.setDescription(item.getDescription())
            // Permission-based items get an on or off string resource from their grant state;
            // others pass DEFAULT_VALUE, 0. The grant state is passed as the second argument in
            // both cases.
            button.setStatus(
                if (item.isPermissionBased())
                    (if (item.isGranted()) R.string.haf_settings_permissions_on else R.string.haf_settings_permissions_off)
                else
                    DEFAULT_VALUE,
                item.isGranted()
            )
        }

        @JvmStatic
        fun trackButtonPress(name: String?) {
            // Sends one event per press, with the item's analytics name as the type parameter,
            // which may be null.
            Webbug.trackEvent("settings-button-pressed", TrackingParam("type", name))
        }
    }
}
