/*
 * Supplies a navigation result on demand: each invocation asks DimpInfo to build a webview from
 * the stored activity and controller, and wraps it as a success.
 */
package de.talnolor.app.menu.navigationactions

import app.core.ActionSupplier
import app.core.HostActivity
import app.core.NavController
import app.core.ScreenNavigator

class DimpWebviewFactory(private val activity: HostActivity, private val screenNavigation: NavController) : ActionSupplier<ScreenNavigator.Result<*>> {
    override fun invoke(): ScreenNavigator.Result<*> {
        return ScreenNavigator.Result.Success(DimpInfo.createDimpWebview(activity, screenNavigation))
    }
}
