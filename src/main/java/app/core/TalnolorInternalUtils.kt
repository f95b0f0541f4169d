package app.core

/** The app's internal helpers under the name that some callers give them. */
typealias TalnolorInternalUtils = ConfigFlags
