package app.core

/** The connection request under the name that the planner's screens give it. */
typealias ConnectionRequestParams = ConnectionRequest
