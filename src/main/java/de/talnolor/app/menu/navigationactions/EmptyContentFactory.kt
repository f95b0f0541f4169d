/*
 * Singleton supplier whose every invocation returns a success result holding a new
 * DatePickerFragment instance.
 */
package de.talnolor.app.menu.navigationactions

import app.core.ActionSupplier
import app.core.DatePickerFragment
import app.core.ScreenNavigator

object EmptyContentFactory : ActionSupplier<ScreenNavigator.Result<*>> {
    override fun invoke(): ScreenNavigator.Result<*> {
        return ScreenNavigator.Result.Success(DatePickerFragment())
    }
}
