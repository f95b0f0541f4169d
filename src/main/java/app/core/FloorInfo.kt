package app.core

/**
 * The floors (indoor levels) known for a location.
 */
class FloorInfo(val floors: List<Int>)
