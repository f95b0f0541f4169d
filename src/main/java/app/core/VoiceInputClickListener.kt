/*
 * Hands a speech recognition intent for the search's name to AppUtils.startActivityIfAvailable,
 * using the screen's context.
 */
package app.core

import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View
import de.talnolor.utils.AppUtils

/** Opens the device's speech input for the location search's name. */
class VoiceInputClickListener(private val screen: LocationSearchFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Free-form model: the speech is taken as open text.
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        AppUtils.startActivityIfAvailable(screen.requireContext(), intent)
    }
}
