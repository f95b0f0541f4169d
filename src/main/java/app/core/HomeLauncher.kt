package app.core

import android.content.Context
import de.talnolor.app.MainConfig

/**
 * The user's agreement to push messages. Without PUSH_USER_AGREEMENT_REQUIRED no agreement is
 * asked for, so push counts as agreed.
 */
object HomeLauncher {
    private const val STORE = "push_agreement"
    private const val KEY = "agreed"

    @JvmStatic
    fun isPushAgreed(context: Context?): Boolean {
        if (!MainConfig.instance.getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false)) {
            return true
        }
        return PreferenceStore.getStore(STORE).getString(KEY) == "true"
    }

    @JvmStatic
    fun setPushAgreed(agreed: Boolean) {
        PreferenceStore.getStore(STORE).putString(KEY, agreed.toString())
    }
}
