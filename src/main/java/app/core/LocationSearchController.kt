package app.core

/** What a location picked for the planner goes to: the requester of the planner's request. */
interface LocationSearchController {
    val requestActions: ActionRequester
}
