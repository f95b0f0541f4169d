package app.core

/** An observer of any live data's values, for the screens' multi-kind observers. */
interface Observer : androidx.lifecycle.Observer<Any?>
