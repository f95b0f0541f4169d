package app.core

import android.content.Context
import de.talnolor.utils.Text

/** Keeps the end of push pauses on the device ([pushPauseEndCoroutine]). */
class PushPauseManager(val context: Context) {
    sealed class Result {
        object Unit : Result()
        class Error(val message: Text) : Result()
    }
}
