package app.core

/** A stream of values (the name the code uses for kotlinx's Flow). */
typealias l03<T> = kotlinx.coroutines.flow.Flow<T>
