package de.talnolor.utils

/** The current position could not be resolved (no permission, no service, no fix in time). */
class CurrentPositionUnknown
