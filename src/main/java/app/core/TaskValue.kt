package app.core

/** The progress and parameter type of the app's background tasks (de.talnolor.utils.async), which take none. */
typealias TaskValue = Any?
