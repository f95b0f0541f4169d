package app.core

/** A function of two values under the name that the app's callbacks give it. */
typealias BinaryFunction<P1, P2, R> = (P1, P2) -> R
