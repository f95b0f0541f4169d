package app.core

/** Why the planner's state searches its request: a new search or a refresh of the shown one. */
object ConnectionRunnable {
    const val SEARCH = 0
    const val REFRESH = 1
}
