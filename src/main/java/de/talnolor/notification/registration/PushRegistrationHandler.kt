package de.talnolor.notification.registration

import android.content.Context
import com.onesignal.OneSignal
import app.core.PushRegistration
import app.core.PushSettingsHolder
import app.core.PushSubscriptionService

/**
 * The app's registration for push messages: the id that the push subscriptions of this
 * installation are kept under, and the id the push service (OneSignal) registered the device with.
 */
class PushRegistrationHandler private constructor() {

    companion object {
        private val instance = PushRegistrationHandler()

        @JvmStatic
        fun getInstance(): PushRegistrationHandler = instance
    }

    /**
     * The id the push backend keeps this installation's subscriptions under: registered there on
     * first use (blocking) and kept in the preferences; this device's registration for it is kept
     * with the push settings.
     */
    @Synchronized
    fun getUserId(context: Context): String {
        val prefs = context.getSharedPreferences("push_registration", Context.MODE_PRIVATE)
        prefs.getString("userId", null)?.let { return it }
        val id = PushSubscriptionService.registerUser(context)
        prefs.edit().putString("userId", id).apply()
        PushSettingsHolder.instance.store.setRegistration(PushRegistration(id, getRegistrationId(context), true, 0))
        return id
    }

    /** The push service's id of this device; the installation's id while the device is not registered. */
    fun getRegistrationId(context: Context): String =
        OneSignal.getDeviceState()?.userId ?: getUserId(context)
}
