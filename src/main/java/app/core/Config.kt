package app.core

import de.talnolor.app.MainConfig

/** The app's settings under the name the tooltip code uses. */
typealias Config = MainConfig
