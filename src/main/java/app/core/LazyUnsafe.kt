package app.core

/** A value made on first use by one thread (the main thread) only. */
fun <T> lazyUnsafe(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
