package app.core

import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View

/**
 * Brings the location search's input buttons up to date with its text: the clear button while
 * there is text, the voice button while there is none and the device can take speech.
 */
class UiRunnable(private val screen: LocationSearchFragment) : Runnable {
    override fun run() {
        val input = screen.nameInput ?: return
        val empty = input.text.isEmpty()
        screen.clearButton?.visibility = if (empty) View.GONE else View.VISIBLE
        val speech = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        val canSpeak = speech.resolveActivity(input.context.packageManager) != null
        screen.voiceButton?.visibility = if (empty && canSpeak) View.VISIBLE else View.GONE
    }
}
