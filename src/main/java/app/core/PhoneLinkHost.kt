package app.core

import android.content.Context

/** What shows a text with phone links: the context that the dialer is started from. */
interface PhoneLinkHost {
    val context: Context
}
