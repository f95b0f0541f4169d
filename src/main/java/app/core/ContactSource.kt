package app.core

/** A location search source that searches the device's contacts; it needs their permission. */
interface ContactSource : SearchSource
