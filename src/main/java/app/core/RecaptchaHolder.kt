package app.core

import android.app.Application
import android.content.Context
import com.google.android.recaptcha.Recaptcha
import de.talnolor.app.MainConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class RecaptchaHolder(context: Context) {
    val scope = CoroutineScope(Dispatchers.Default)

    // Resolves to the reCAPTCHA client, or null if it could not be created
    var client = scope.async {
        // Creation starts as soon as the holder is constructed. getOrNull turns a failed Result
        // into null, and an absent key falls back to an empty string.
        Recaptcha.getClient(
            context.applicationContext as Application,
            MainConfig.instance.getString("DIMP_RECAPTCHA_KEY", "")
        ).getOrNull()
    }
}
