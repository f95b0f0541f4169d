package app.core.target

import androidx.lifecycle.LifecycleOwner

/** Where a screen's result goes: the key it is sent under, and the screen that asked for it (null for none). */
class NavigationTarget(val requestKey: String, val owner: LifecycleOwner?)
