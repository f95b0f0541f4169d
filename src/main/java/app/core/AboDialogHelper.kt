package app.core

import android.content.Context

/** The dialogs of a push subscription's screens, for the screen's context. */
class AboDialogHelper(val context: Context)
