package app.core

import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View

/**
 * Kind 0: brings the location search's input buttons up to date with its text: the clear button
 * while there is text, the voice button while there is none and the device can take speech.
 * Kind 7: the details' alert is set: its progress closes and says so.
 */
class UiRunnable(private val kind: Int, private val target: Any?, private val argument: Any?) : Runnable {
    constructor(screen: LocationSearchFragment) : this(0, screen, null)

    override fun run() {
        if (kind == 7) {
            val progress = argument as android.app.ProgressDialog
            progress.dismiss()
            de.talnolor.utils.UiUtils.showToast(progress.context, de.talnolor.android.R.string.haf_push_set)
            return
        }
        val screen = target as LocationSearchFragment
        val input = screen.nameInput ?: return
        val empty = input.text.isEmpty()
        screen.clearButton?.visibility = if (empty) View.GONE else View.VISIBLE
        val speech = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        val canSpeak = speech.resolveActivity(input.context.packageManager) != null
        screen.voiceButton?.visibility = if (empty && canSpeak) View.VISIBLE else View.GONE
    }
}
