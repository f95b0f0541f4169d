package de.talnolor.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import de.talnolor.tracking.Webbug

/**
 * Shows web content (HTML snippets with links) in text views.
 */
object WebContentUtils {
    /**
     * Shows [html] in [view] with clickable links; a tapped link is tracked as [trackingKey] and
     * opened through the view's context.
     */
    @JvmStatic
    @JvmOverloads
    fun setHtmlText(view: TextView, html: String, trackingKey: String? = null) {
        val text = SpannableStringBuilder(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT))
        for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            text.removeSpan(span)
            text.setSpan(TrackedUrlSpan(span.url, trackingKey), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.text = text
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    /** A link that reports its use before it opens. */
    private class TrackedUrlSpan(url: String, private val trackingKey: String?) : URLSpan(url) {
        override fun onClick(widget: View) {
            trackingKey?.let { Webbug.trackEvent(it) }
            super.onClick(widget)
        }
    }
}
