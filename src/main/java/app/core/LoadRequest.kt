package app.core

import android.content.Context

/** A request to load more data of a connection section, with the context to load it in. */
class LoadRequest(val context: Context)
