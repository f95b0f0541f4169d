package app.core

import android.content.Context
import de.talnolor.utils.ErrorMessageFormatter

/** The message for a news channel that could not be loaded: why the download failed. */
class RssErrorMessage(private val context: Context, error: Exception) : (Exception) -> CharSequence {
    override fun invoke(e: Exception): CharSequence = ErrorMessageFormatter.formatErrorForOutput(context, e)
}
