package de.talnolor.app

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The app's language: the first of the system's languages, also when the app's own context
 * would keep another one.
 */
object LocaleUtils {
    @JvmStatic
    var systemLanguages: List<Locale> = emptyList()
        private set

    @JvmStatic
    fun initSystemLanguages(configuration: Configuration) {
        systemLanguages = (0 until configuration.locales.size()).map { configuration.locales[it] }
    }

    /** Makes the first system language the default one and returns a context that uses it. */
    @JvmStatic
    fun setupLocale(context: Context): Context {
        val locale = systemLanguages.firstOrNull() ?: return context
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
