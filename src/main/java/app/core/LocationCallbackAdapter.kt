/*
 * Adapts a one-argument action into a two-argument location callback, always passing true as the
 * flag.
 */
package app.core

import de.talnolor.data.Location

class LocationCallbackAdapter(val callback: BinaryFunction<in Location, in Boolean, Unit>) : ActionConfigurer {
    override fun invoke(value: Any?): Any? {
        val location = value as Location
        this.callback.invoke(location, true)
        return Unit
    }
}
