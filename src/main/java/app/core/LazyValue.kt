package app.core

/** A value made on its first use. */
typealias LazyValue<T> = Lazy<T>
