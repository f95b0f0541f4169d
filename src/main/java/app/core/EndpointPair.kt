/*
 * Holds two route points together with an integer value.
 */
package app.core

class EndpointPair(val first: RoutePoint, val second: RoutePoint, val value: Int)
