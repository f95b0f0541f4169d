package app.core

import java.util.concurrent.ConcurrentHashMap

/**
 * The push registrations known in this run, by user id. They are kept in the push settings
 * ([PushSettingsSync]) and put here by [PushSettingsSync.apply].
 */
object PushRegistry {
    private val registrations = ConcurrentHashMap<String, PushRegistration>()

    /** The registration of the user, or null when there is none (or no user). */
    @JvmStatic
    fun find(userId: String?): PushRegistration? = userId?.let { registrations[it] }

    @JvmStatic
    fun getRegistration(userId: String?): PushRegistration? = find(userId)

    @JvmStatic
    fun put(registration: PushRegistration) {
        registrations[registration.userId] = registration
    }
}

/**
 * A user's registration for push messages: [id] is the push service's id of this device, the
 * channel that the user's subscriptions notify. [expires] is a time in milliseconds, 0 for never.
 */
class PushRegistration(val userId: String, val id: String, private val registered: Boolean, val expires: Long) {
    fun isRegistered() = registered

    fun isExpired() = expires in 1..System.currentTimeMillis()
}
