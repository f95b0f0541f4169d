package app.core

/** The time of a request under the name that the request screens give it. */
typealias RequestTime = DataHolder
