package app.core

/** The app's settings under the name that the details screen and others read them by. */
typealias AppSettings = de.talnolor.app.MainConfig
