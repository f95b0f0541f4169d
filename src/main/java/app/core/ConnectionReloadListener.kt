package app.core

/** The details screen's answer to a loaded section: show the connection again. */
class ConnectionReloadListener(@JvmField val screen: Any, @JvmField val connection: Any)
