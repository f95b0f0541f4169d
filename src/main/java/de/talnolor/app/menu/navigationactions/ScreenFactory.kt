/*
 * Returns the screen passed at construction as a success result, so repeated invocations reuse
 * that one instance.
 */
package de.talnolor.app.menu.navigationactions

import app.core.ActionSupplier
import app.core.Screen
import app.core.ScreenNavigator

class ScreenFactory(private val screen: Screen) : ActionSupplier<ScreenNavigator.Result<*>> {
    override fun invoke(): ScreenNavigator.Result<*> {
        return ScreenNavigator.Result.Success(screen)
    }
}
