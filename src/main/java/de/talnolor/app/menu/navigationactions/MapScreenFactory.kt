/*
 * Wraps the MapScreen given at construction in a success result, so every invocation returns that
 * same instance.
 */
package de.talnolor.app.menu.navigationactions

import app.core.ActionSupplier
import app.core.ScreenNavigator
import de.talnolor.map.screen.MapScreen

class MapScreenFactory(private val mapScreen: MapScreen) : ActionSupplier<ScreenNavigator.Result<*>> {
    override fun invoke(): ScreenNavigator.Result<*> {
        return ScreenNavigator.Result.Success(mapScreen)
    }
}
