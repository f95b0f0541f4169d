/*
 * Callback that enqueues each reported point and its distance as an EndpointPair from the fixed
 * origin.
 */
package app.core

import java.util.PriorityQueue

class PathQueueAdder(val queue: PriorityQueue<EndpointPair>, val origin: RoutePoint) :
    Function2<RoutePoint, Int, Unit> {
    override fun invoke(p: RoutePoint, distance: Int) {
        queue.add(EndpointPair(origin, p, distance))
    }
}
