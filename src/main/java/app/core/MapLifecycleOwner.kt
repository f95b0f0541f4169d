package app.core

import androidx.lifecycle.LifecycleOwner

/** The lifecycle that a map's content is bound to: the map screen's view. */
typealias MapLifecycleOwner = LifecycleOwner
