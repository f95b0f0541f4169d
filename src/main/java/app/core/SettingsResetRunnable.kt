package app.core

import android.widget.Toast
import de.talnolor.utils.livedata.Event

/**
 * Buttons of the settings screen: kind 0 restores the default settings (after a question),
 * 1 opens the privacy statement.
 */
class SettingsResetRunnable(val fragment: SettingsFragment, val kind: Int) : Runnable {
    override fun run() {
        val context = fragment.context ?: return
        when (kind) {
            0 -> {
                SettingsFragment.trackButtonPress("reset")
                PermissionDialog(context, de.talnolor.spf.R.string.haf_settings_reset,
                    de.talnolor.spf.R.string.haf_settings_reset_question).show(object : ConfirmationListener {
                    override fun onResult(confirmed: Boolean) {
                        if (!confirmed) {
                            return
                        }
                        for (store in RESET_STORES) {
                            PreferenceStore.getStore(store).clearAll()
                        }
                        // the home screens show the default modules again
                        HomeFragment.refreshEvents.postValue(Event(EmptyResult))
                        Toast.makeText(context, de.talnolor.spf.R.string.haf_settings_reset_done, Toast.LENGTH_SHORT).show()
                        if (fragment.isAdded) {
                            fragment.requireActivity().recreate()
                        }
                    }

                    override fun onCancel() {}
                })
            }
            else -> {
                SettingsFragment.trackButtonPress("privacy")
                SettingsOpenRunnable.openWebPage(fragment, context.getString(de.talnolor.spf.R.string.haf_privacy_link_url),
                    context.getString(de.talnolor.spf.R.string.haf_nav_title_privacy))
            }
        }
    }

    companion object {
        /** The stores of the user's settings: main stack, tracking, push agreement, home layout. */
        val RESET_STORES = listOf("main_stack", "tracking", "push_agreement", "homescreen")
    }
}
