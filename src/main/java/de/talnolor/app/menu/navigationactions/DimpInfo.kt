/*
 * Handles the info menu entry. If URL_INFO is not configured, execute shows an info dialog.
 * Otherwise it opens a web screen, either directly or through the InfoStack handler.
 * createDimpWebview builds that screen's URL. It expands URL_INFO, replaces each angle-bracket
 * placeholder in a fixed order, appends optional version query parameters and passes the result to
 * DimpBaseScreen.buildScreen. Login state decides whether profile fields are filled in or their
 * query parameters are stripped.
 */
package de.talnolor.app.menu.navigationactions

import android.net.Uri
import android.text.TextUtils

import androidx.activity.ComponentActivity

import de.talnolor.app.MainConfig
import de.talnolor.dimp.model.DimpExtendedTravelerInfo
import de.talnolor.spf.R
import de.talnolor.utils.AppInfoUtils
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UrlUtils

import app.core.ComponentContext
import app.core.DimpCloudManager
import app.core.JsonMapperFactory
import app.core.HostActivity
import app.core.LoginState
import app.core.NavController
import app.core.NavigationActionHandler
import app.core.PreferenceStore
import app.core.Screen
import app.core.ScreenNavigator
import app.core.StringUtils3
import app.core.DimpBaseScreen

object DimpInfo : DefaultNavigationAction(
    "info",
    R.string.haf_dimp_nav_title_about,
    de.talnolor.android.R.drawable.haf_menu_impressum
){
    /**
     * Handler registered under the same tag as DimpInfo; populate only asks the bottom view to add
     * a DimpWebviewFactory if one is available.
     */
    object InfoStack : NavigationActionHandler {
        override val tag: String = DimpInfo.tag

        override fun populate(activity: HostActivity, screenNavigation: NavController) {
            screenNavigation.changeView("bottom"){
                putIfAvailable(DimpWebviewFactory(activity, screenNavigation))
            }
        }
    }

    /**
     * Passes fromMenu as false, so with a configured URL the InfoStack handler is shown instead of
     * the built screen.
     */
    override fun execute(activity: ComponentActivity, screenNavigation: ScreenNavigator) {
        execute(activity, screenNavigation, false)
    }

    /**
     * The default "NO" stands for an unset URL_INFO key, so with no key the app info dialog
     * appears. With a URL and fromMenu true the screen is built and shown here; otherwise
     * InfoStack is shown and supplies its own factory.
     */
    fun execute(activity: ComponentActivity, screenNavigation: ScreenNavigator, fromMenu: Boolean) {
        if (MainConfig.instance.getString("URL_INFO", "NO") == "NO") {
            AppInfoUtils.showDialog(activity)
        } else if (fromMenu) {
            screenNavigation.showScreen(createDimpWebview(activity, screenNavigation), 7)

        } else {
            screenNavigation.showHandler(InfoStack)
        }
    }

    /**
     * Every step below works on the single modifiedUrl string in order, so each one sees the
     * output of the ones before it. Each String.replace swaps all occurrences of its placeholder.
     */
    fun createDimpWebview(activity: ComponentActivity, talnolorViewNavigation: ScreenNavigator): Screen {
        val url = UrlUtils.replaceSystemParams(
            activity,
            StringUtils3.expandUrl(activity, MainConfig.instance.getString("URL_INFO"))
        )
        val dimpCloudManager = DimpCloudManager.getInstance(activity)
        var userToken = dimpCloudManager.userToken
        // One mapper, built with escapeHtml turned off, serialises both USERDATA and PROFILE_DATA;
        // its JSON is Uri-encoded before insertion.
        val dimpRequestBuilder = JsonMapperFactory()
        dimpRequestBuilder.applyDefaults()
        dimpRequestBuilder.escapeHtml = false
        val gson = dimpRequestBuilder.build()
        // A null or empty token becomes an empty string, so a logged-out user gets an empty
        // USER_TOKEN value.
        if (TextUtils.isEmpty(userToken)) {
            userToken = ""
        }
        // Fill the URL placeholders with cloud, user and tracking data
        var modifiedUrl = url
        if (modifiedUrl.contains("<USER_TOKEN>")) {
            modifiedUrl = modifiedUrl.replace("<USER_TOKEN>", userToken)
        }
        if (modifiedUrl.contains("<CLOUD_HASH>")) {
            modifiedUrl = modifiedUrl.replace("<CLOUD_HASH>", MainConfig.instance.getString("URL_CLOUD_HASH"))
        }
        if (modifiedUrl.contains("<ENDPOINT>")) {
            modifiedUrl =
                modifiedUrl.replace("<ENDPOINT>", MainConfig.instance.getString("DIMP_CLOUD_ENDPOINT"))
        }
        if (modifiedUrl.contains("<ENDPOINT_BOOKING>")) {
            modifiedUrl = modifiedUrl.replace(
                "<ENDPOINT_BOOKING>",
                MainConfig.instance.getString("DIMP_CLOUD_ENDPOINT_BOOKING")
            )
        }
        var dimpUserDataString = ""
        // USERDATA is filled only for a logged-in user. The unconditional replace below removes
        // the placeholder in every other case.
        if (LoginState.isLoggedIn() && modifiedUrl.contains("<USERDATA>")) {
            val dimpUserData = dimpCloudManager.createUserData()
            dimpUserData.userToken = userToken
            dimpUserDataString = Uri.encode(gson.toJson(dimpUserData))
        }
        modifiedUrl = modifiedUrl.replace("<USERDATA>", dimpUserDataString)
        var userId: String? = ""
        var name = ""
        var email = ""
        var phone = ""
        val profile = dimpCloudManager.profile
        // Otherwise whole parameters are removed. For "p?email=<EMAIL>&phone=<PHONE>" the first
        // pattern gives "p?phone=<PHONE>", and the second phone pattern then gives "p". Each
        // pattern removes only its first match. Placeholders outside these exact forms are later
        // filled with empty strings.
        if (LoginState.isLoggedIn() && profile != null) {
            userId = profile.userId ?: ""
            name = profile.name ?: ""
            email = profile.email ?: ""
            phone = profile.mobileNumber ?: ""
        } else {
            modifiedUrl = modifiedUrl.replaceFirst("\\?email=<EMAIL>&".toRegex(), "?").replaceFirst("[?&]email=<EMAIL>".toRegex(), "")
                .replaceFirst("\\?phone=<PHONE>&".toRegex(), "?").replaceFirst("[?&]phone=<PHONE>".toRegex(), "")
                .replaceFirst("\\?name=<NAME>&".toRegex(), "?").replaceFirst("[?&]name=<NAME>".toRegex(), "")
                .replaceFirst("\\?username=<NAME>&".toRegex(), "?").replaceFirst("[?&]username=<NAME>".toRegex(), "")
        }

        // Depends only on a profile existing, not on login state; with no profile the placeholder
        // stays in the URL.
        if (modifiedUrl.contains("<PROFILE_DATA>") && profile != null) {
            val profileData = DimpExtendedTravelerInfo(profile)
            modifiedUrl =
                modifiedUrl.replace("<PROFILE_DATA>", Uri.encode(gson.toJson(profileData)))
        }

        // Both branches above assign a string, so userId is non-null here. Unlike name, email and
        // phone, it goes in without Uri.encode.
        if (modifiedUrl.contains("<USER_ID>")) {
            modifiedUrl = modifiedUrl.replace("<USER_ID>", userId!!)
        }
        if (modifiedUrl.contains("<NAME>")) {
            modifiedUrl = modifiedUrl.replace("<NAME>", Uri.encode(name))
        }
        if (modifiedUrl.contains("<EMAIL>")) {
            modifiedUrl = modifiedUrl.replace("<EMAIL>", Uri.encode(email))
        }
        if (modifiedUrl.contains("<PHONE>")) {
            modifiedUrl = modifiedUrl.replace("<PHONE>", Uri.encode(phone))
        }
        if (modifiedUrl.contains("<USER_LOGGED_IN>")) {
            modifiedUrl = modifiedUrl.replace("<USER_LOGGED_IN>", LoginState.isLoggedIn().toString())
        }
        // Only the language key "ar" selects the Arabic registration id; any other value falls
        // back to the English one.
        if (modifiedUrl.contains("<CHAT_LANG>")) {
            val appLang = activity.getString(de.talnolor.common.R.string.haf_config_language_key2)
            modifiedUrl = if (appLang == "ar") {
                modifiedUrl.replace(
                    "<CHAT_LANG>",
                    activity.getString(de.talnolor.common.R.string.haf_dimp_registration_language_arabic_id)
                )
            } else {
                modifiedUrl.replace(
                    "<CHAT_LANG>",
                    activity.getString(de.talnolor.common.R.string.haf_dimp_registration_language_english_id)
                )
            }
        }

        // Tracking values are substituted only when all three placeholders appear; a partial set
        // is left untouched.
        if (modifiedUrl.contains("<PIWIK_URL>") && modifiedUrl.contains("<PIWIK_PROJECT_ID>") && modifiedUrl.contains(
                "<PIWIK_UDID>"
            )
        ) {
            var piwikServerUrl: String? = null
            var piwikProjectId: String? = null
            var piwikUdid: String? = userId
            // Only index 0 of each resource array is read. Any exception, such as one from an
            // empty array, clears the project id and tracking id. The server URL is assigned last,
            // so it also stays null and the removal branch runs.
            try {
                val piwikServers = activity.resources.getStringArray(de.talnolor.common.R.array.haf_piwik_urls)
                val piwikProjectIds = activity.resources.getIntArray(de.talnolor.common.R.array.haf_piwik_ids)

                val serverUrl = piwikServers[0]
                piwikProjectId = piwikProjectIds[0].toString()
                // Without a user id an anonymous random id is used for tracking
                if (piwikUdid!!.isEmpty()) {
                    piwikUdid = PreferenceStore.getStore("random_user_id").getString("id")
                }
                piwikServerUrl = serverUrl
            } catch (ex: Exception) {
                piwikUdid = null
                piwikProjectId = null
            }
            // The server URL is Uri-encoded because it is nested inside this URL, while the
            // project id and tracking id go in as they are. If any value is empty, each tracking
            // parameter is removed at its first match.
            if (!TextUtils.isEmpty(piwikServerUrl) && !TextUtils.isEmpty(piwikProjectId) && !TextUtils.isEmpty(
                    piwikUdid
                )
            ) {
                modifiedUrl = modifiedUrl.replace("<PIWIK_URL>", Uri.encode(piwikServerUrl))
                    .replace("<PIWIK_PROJECT_ID>", piwikProjectId!!)
                    .replace("<PIWIK_UDID>", piwikUdid!!)

            } else {
                modifiedUrl = modifiedUrl.replaceFirst("[?&]piwikUrl=<PIWIK_URL>".toRegex(), "")
                    .replaceFirst("[?&]piwikProjectId=<PIWIK_PROJECT_ID>".toRegex(), "")
                    .replaceFirst("[?&]piwikUdid=<PIWIK_UDID>".toRegex(), "")
            }
        }

        val uriBuilder: Uri.Builder = Uri.parse(modifiedUrl).buildUpon()

        // Each URL_INFO_* key holds the query parameter name, not its value. If URL_INFO_VERNO is
        // "v" and the version code is 42, "v=42" is appended. Missing keys add nothing.
        if (MainConfig.instance
                .hasKey("URL_INFO_VEROUTPUT")
        ) {
            uriBuilder.appendQueryParameter(
                MainConfig.instance
                    .getString("URL_INFO_VEROUTPUT", ""),
                AppUtils.getAppVersionName(true)
            )
        }

        if (MainConfig.instance
                .hasKey("URL_INFO_VERNO")
        ) {
            uriBuilder.appendQueryParameter(
                MainConfig.instance.getString("URL_INFO_VERNO", ""),
                AppUtils.getVersionCode().toString()
            )
        }

        if (MainConfig.instance
                .hasKey("URL_INFO_YEAR")
        ) {
            uriBuilder.appendQueryParameter(
                MainConfig.instance.getString("URL_INFO_YEAR", ""),
                AppUtils.getVersionBuildYear()
            )
        }

        uriBuilder.appendQueryParameter("built", "2023-11-16")

        // The activity must also be a ComponentContext, or this cast throws.
        val hostContext = activity as ComponentContext
        val infoScreen = DimpBaseScreen.buildScreen(
            hostContext, talnolorViewNavigation,
            hostContext.applicationContext.getString(title), uriBuilder.toString(),
            false, true, "imprint",
            MainConfig.instance.getStringList("DIMP_HOST_LIST", "")
                .map { h: String -> "https://$h" }.toTypedArray()
        )
        return infoScreen
    }

}
