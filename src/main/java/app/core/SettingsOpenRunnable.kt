/*
 * Runs one of three settings actions chosen by kind, each recording its button press first. Kind 0
 * and the account deletion branch both go through openWebPage, which expands a configured URL and
 * pushes a web view screen through the fragment's navigator; kind 1 shows the app information
 * dialog. The deletion page opens only after the user confirms a question dialog.
 */
package app.core

import de.talnolor.app.MainConfig
import de.talnolor.utils.AppInfoUtils

/**
 * Buttons of the settings screen that open something: kind 0 the ticket shop's web settings,
 * 1 the app information, 2 the account deletion page (after a question).
 */
class SettingsOpenRunnable(val fragment: SettingsFragment, val kind: Int) : Runnable {
    override fun run() {
        // Without a context, as when the fragment is detached, nothing is tracked or opened.
        val context = fragment.context ?: return
        when (kind) {
            0 -> {
                SettingsFragment.trackButtonPress("ticket-web-settings")
                openWebPage(fragment, MainConfig.instance.getString("TICKETING_WEB_SETTING_URL", ""),
                    context.getString(de.talnolor.spf.R.string.haf_settings_ticket_web))
            }
            1 -> {
                SettingsFragment.trackButtonPress("about")
                AppInfoUtils.showDialog(context)
            }
            else -> {
                // Every kind other than 0 and 1 lands here, so kind 2 and any higher value ask
                // about account deletion.
                SettingsFragment.trackButtonPress("delete-account")
                PermissionDialog(context, de.talnolor.spf.R.string.haf_dimp_delete_account,
                    de.talnolor.spf.R.string.haf_dimp_delete_account_question).show(object : ConfirmationListener {
                    override fun onResult(confirmed: Boolean) {
                        // The answer comes later, and the fragment may have left the screen
                        // meanwhile; openWebPage calls requireContext, which throws on a fragment
                        // that isn't added.
                        if (confirmed && fragment.isAdded) {
                            openWebPage(fragment, MainConfig.instance.getString("DIMP_URL_DELETE_ACCOUNT", ""),
                                context.getString(de.talnolor.spf.R.string.haf_dimp_delete_account))
                        }
                    }

                    override fun onCancel() {}
                })
            }
        }
    }

    companion object {
        /** Shows a configured web page (placeholders expanded) in a web view screen on the settings' stack. */
        @JvmStatic
        fun openWebPage(fragment: SettingsFragment, url: String?, title: String) {
            val expanded = StringUtils3.expandUrl(fragment.requireContext(), url)
            // Nothing opens when the expanded URL is empty.
            if (expanded.isEmpty()) {
                return
            }
            val screen = WebViewScreen()
            // The builder's argument bundle already carries the URL; the title is added to that
            // same bundle before it is set on the screen.
            screen.arguments = WebViewScreen.Builder(expanded).args.apply {
                putString("de.talnolor.framework.WebViewScreen.TITLE", title)
            }
            ConfigFlags.getViewNavigator(fragment).showScreen(screen, 7)
        }
    }
}
