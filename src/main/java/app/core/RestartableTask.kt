package app.core

import androidx.lifecycle.MediatorLiveData

/**
 * A value that follows a source that is observed again whenever the task becomes active (e.g. a
 * database query).
 */
open class RestartableTask : MediatorLiveData<Any?>()
