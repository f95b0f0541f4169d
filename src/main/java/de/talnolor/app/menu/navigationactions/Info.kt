/*
 * Handles the imprint entry by choosing between a dialog, a directly shown web screen and a stack
 * handler. The URL_INFO setting decides first: if it equals the NO sentinel, AppInfoUtils shows a
 * dialog. Otherwise openAsScreen chooses between showScreen and showHandler with InfoStack. The
 * two-argument execute used by the menu always passes false.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import de.talnolor.spf.R
import de.talnolor.utils.AppInfoUtils
import app.core.AppSettings
import app.core.HostActivity
import app.core.NavController
import app.core.NavigationActionHandler
import app.core.ScreenNavigator

object Info : DefaultNavigationAction(
    "info", R.string.haf_nav_title_imprint, de.talnolor.android.R.drawable.haf_menu_impressum
) {
    /**
     * A separate handler that shares Info's tag, because Info itself is a plain
     * DefaultNavigationAction. Its populate puts a WebviewFactory in the shared bottom slot.
     */
    object InfoStack : NavigationActionHandler {
        override val tag: String = Info.tag

        override fun populate(hostActivity: HostActivity, screenNavigation: NavController) {
            screenNavigation.changeView(StackNavigationAction.BOTTOM_ID) {
                putIfAvailable(WebviewFactory(hostActivity))
            }
        }
    }

    override fun execute(activity: ComponentActivity, screenNavigation: ScreenNavigator) {
        execute(activity, screenNavigation, false)
    }

    fun execute(
        activity: ComponentActivity, screenNavigation: ScreenNavigator, openAsScreen: Boolean
    ) {
        // NO is also the default, so a missing key and an explicit NO both lead to the dialog. The
        // URL only selects the branch.
        val url = AppSettings.settings.getString("URL_INFO", "NO")
        if ("NO" == url) {
            AppInfoUtils.showDialog(activity)
        } else if (openAsScreen) {
            val screen = AppInfoUtils.createWebview(activity)
            screenNavigation.showScreen(screen, 7)
        } else {
            screenNavigation.showHandler(InfoStack)
        }
    }
}
