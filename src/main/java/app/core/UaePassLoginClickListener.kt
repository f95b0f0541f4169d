package app.core

import android.content.pm.PackageManager
import android.view.View
import de.talnolor.app.menu.navigationactions.Home

/**
 * Stands for ClickDispatcher.2 kind 19 (LoginFragment's ClickDispatcher3) until that dispatcher
 * compiles: the login with the UAE PASS digital ID, in the ID hub's page.
 */
class UaePassLoginClickListener(private val instance: LoginFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = instance
        fragment.provideTalnolorViewNavigation().showHandler(Home)
        val context = fragment.requireContext()
        val callback = UaePassLoginHelper(fragment.requireActivity(), fragment, fragment.provideTalnolorViewNavigation())
        // The callback is stored on UaePassConfig before the SDK is started.
        UaePassConfig.settings = callback
        // the on-device flow is only possible when the Digital ID app is installed
        var appInstalled = true
        // getPackageInfo throws NameNotFoundException for a package that is not installed.
        // That exception is the only signal used for the installed check.
        try {
            context.packageManager.getPackageInfo(UaePassConfig.appPackage, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            appInstalled = false
        }
        // The on-device flow is requested only when the app is installed. Otherwise the
        // low-level policy is used.
        val acrValue = if (appInstalled) "urn:digitalid:authentication:flow:mobileondevice"
            else "urn:safelayer:tws:policies:authentication:level:low"
        val language = context.getString(de.talnolor.spf.R.string.haf_config_language_key2)
        // Any language key other than ar falls back to English.
        val uiLanguage = if (language == "ar") UiLanguage.AR else UiLanguage.EN
        UaePassLogin.login(
            context,
            UaePassRequest(UaePassConfig.environment, UaePassConfig.clientId, UaePassConfig.redirectUrl, UaePassConfig.scope, acrValue, UaePassConfig.responseType, uiLanguage),
            AuthResultHandler()
        )
    }
}
