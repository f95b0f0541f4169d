/*
 * Shows a web view inside a bottom sheet instead of returning a screen for stack navigation. It
 * first removes the navigator's current handler. It then fills the builder's args with a tracking
 * key, POST data and an external-browser flag, creates the WebViewScreen, and shows the sheet on
 * the host fragment manager. The URL listener is added last, once the sheet is shown.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import de.talnolor.app.MainConfig
import app.core.FragmentBottomSheetDialog
import app.core.HappinessUrlListener
import app.core.HostActivity
import app.core.ScreenNavigator
import app.core.WebViewScreen
import de.talnolor.spf.R
import de.talnolor.utils.DimpHappinessUtils
import java.io.UnsupportedEncodingException

object DimpHappiness : DefaultNavigationAction(
    "dimp.happiness",
    R.string.haf_dimp_nav_title_happiness,
    de.talnolor.android.R.drawable.haf_menu_happiness
) {
    override fun execute(activity: ComponentActivity, screenNavigation: ScreenNavigator) {
        // removeHandler is called only when a handler is set.
        screenNavigation.handler?.let { screenNavigation.removeHandler(it) }
        val url = MainConfig.instance.getString("DIMP_HAPPINESS_URL")
        // configure webscreen
        val webBuilder = WebViewScreen.Builder(url)

        // Enables the analytics tracking for this user journey.
        webBuilder.args.putString(
            "de.talnolor.framework.WebViewScreen.EXTRA_TRACKING_KEY",
            "dimp-screen-happiness"
        )

        // Make a post request.
        val applicationContext = activity.applicationContext
        // If creating the POST data throws UnsupportedEncodingException, postData stays null and
        // null is stored under POST_DATA.
        var postData: String? = null
        try {
            postData = DimpHappinessUtils.createPostData(applicationContext, true)
        } catch (e: UnsupportedEncodingException) { }
        webBuilder.args.putString(
            "de.talnolor.framework.WebViewScreen.POST_DATA",
            postData
        )

        // open external browser links in native browser instead webview
        webBuilder.args.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true)

        // build webscreen
        val webScreen = WebViewScreen()
        // Only the builder's args bundle is used; the screen itself is created directly rather
        // than through the builder.
        webScreen.arguments = webBuilder.args

        // place webScreen in bottom sheet
        val sheet = FragmentBottomSheetDialog(webScreen)
        // The activity must be a HostActivity, otherwise the cast throws ClassCastException. The
        // sheet is shown with the tag "".
        sheet.show((activity as HostActivity).hostFragmentManager, "")
        // set url listener
        webScreen.addUrlListener("happiness", HappinessUrlListener(webScreen, sheet))
    }

}
