/*
 * Supplier that, on each invocation, builds a webview through AppInfoUtils for the stored activity
 * and returns it as a success result.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.utils.AppInfoUtils
import app.core.ActionSupplier
import app.core.HostActivity
import app.core.ScreenNavigator

class WebviewFactory(private val activity: HostActivity) : ActionSupplier {
    override fun invoke(): ScreenNavigator.Result<*> {
        return ScreenNavigator.Result.Success(AppInfoUtils.createWebview(activity))
    }
}
