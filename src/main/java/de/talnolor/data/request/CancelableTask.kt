package de.talnolor.data.request

/** [app.core.CancelableTask] under the package that some callers name. */
typealias CancelableTask = app.core.CancelableTask
