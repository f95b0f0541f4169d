package app.core

import android.content.Context

/** The context in which a trip planner options screen searches connections. */
class ConnectionHelper(val context: Context)
