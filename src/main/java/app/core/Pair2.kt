package app.core

/** The code's name for a pair of values. */
typealias Pair2<A, B> = Pair<A, B>
