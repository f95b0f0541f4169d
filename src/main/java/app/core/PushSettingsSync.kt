package app.core

/**
 * The user's general push settings as kept on the device (store "PushSettings"): whether push
 * messages are wanted at all, whether they may play a sound, and the push registration.
 * [apply] hands them to the running app.
 */
class PushSettingsSync(private val storeName: String = "PushSettings") {
    /** A snapshot of the settings. */
    data class Settings(val active: Boolean, val sound: Boolean, val registration: PushRegistration?)

    companion object {
        private const val KEY_ACTIVE = "active"
        private const val KEY_SOUND = "sound"
        private const val KEY_USER = "registration.user"
        private const val KEY_ID = "registration.id"
        private const val KEY_EXPIRES = "registration.expires"

        /** Puts the settings' registration into the [PushRegistry]. */
        @JvmStatic
        fun apply(settings: Settings) {
            settings.registration?.let { PushRegistry.put(it) }
        }
    }

    @Volatile
    private var settings: Settings? = null

    /** Whether push messages are wanted; read from the store on first use. */
    val isActive: Boolean
        get() = getSettings().active

    /** Reads the settings from the store again, dropping the cached snapshot. */
    fun refresh() {
        settings = read()
    }

    fun getSettings(): Settings = settings ?: read().also { settings = it }

    fun setActive(active: Boolean) {
        PreferenceStore.getStore(storeName).putString(KEY_ACTIVE, active.toString())
        refresh()
    }

    fun setSound(sound: Boolean) {
        PreferenceStore.getStore(storeName).putString(KEY_SOUND, sound.toString())
        refresh()
    }

    /** Keeps the registration with the settings and applies it. */
    fun setRegistration(registration: PushRegistration) {
        val store = PreferenceStore.getStore(storeName)
        store.putString(KEY_USER, registration.userId)
        store.putString(KEY_ID, registration.id)
        store.putString(KEY_EXPIRES, registration.expires.toString())
        refresh()
        apply(getSettings())
    }

    private fun read(): Settings {
        val store = PreferenceStore.getStore(storeName)
        val user = store.getString(KEY_USER)
        val id = store.getString(KEY_ID)
        // Both flags default to on: a user who never changed them gets push messages with sound.
        return Settings(
            store.getString(KEY_ACTIVE)?.toBoolean() ?: true,
            store.getString(KEY_SOUND)?.toBoolean() ?: true,
            if (user != null && id != null) PushRegistration(user, id, true, store.getString(KEY_EXPIRES)?.toLongOrNull() ?: 0) else null
        )
    }
}
