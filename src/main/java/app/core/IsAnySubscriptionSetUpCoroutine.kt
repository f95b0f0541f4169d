/*
 * Returns true when ENABLE_LINE_PUSH is on or no push entries are stored. Otherwise it returns
 * whether subscriptions are active.
 */
package app.core

import de.talnolor.app.MainConfig

class IsAnySubscriptionSetUpCoroutine {
    fun run(): Boolean {
        val config = MainConfig.instance
        if (config.getBoolean("ENABLE_LINE_PUSH", false)) {
            return true
        }
        val manager = PushNotificationManager.instance
        return if (manager.dao.isEmpty()) {
            true
        } else PushSettingsHolder.instance.subscriptions.isActive
    }
}
