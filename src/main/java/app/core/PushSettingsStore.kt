package app.core

/**
 * The user's general push settings as kept on the device (store "PushSettings"): whether push
 * messages are wanted at all and whether they may play a sound.
 */
class PushSettingsStore(private val storeName: String = "PushSettings") {
    /** A snapshot of the settings. */
    data class Settings(val active: Boolean, val sound: Boolean)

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

    private fun read(): Settings {
        val store = PreferenceStore.getStore(storeName)
        // Both default to on: a user who never changed them gets push messages with sound.
        return Settings(
            store.getString(KEY_ACTIVE)?.toBoolean() ?: true,
            store.getString(KEY_SOUND)?.toBoolean() ?: true
        )
    }

    private companion object {
        const val KEY_ACTIVE = "active"
        const val KEY_SOUND = "sound"
    }
}
