package app.core

/** The overview's name for the planner's state. */
typealias TripPlannerStateHolder = ConnectionDetailsHelper

/** The overview's name for a screen's menu action. */
typealias MenuActionEntry = MenuAction
