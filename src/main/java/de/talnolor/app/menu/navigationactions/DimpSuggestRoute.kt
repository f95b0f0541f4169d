/*
 * Builds the suggest-route screen. createScreen expands DIMP_URL_SUGGEST and fills its
 * angle-bracket placeholders with token, endpoint, user, profile, language and tracking values. It
 * then passes the URL and the localized title to a new NearbyLocationScreen through its arguments
 * Bundle. The substitution steps run in a fixed order on one string. Login state decides whether
 * profile fields are filled in or their query parameters are removed. Unlike the info action, no
 * version parameters or host list are added.
 */
package de.talnolor.app.menu.navigationactions

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import de.talnolor.app.MainConfig
import de.talnolor.dimp.model.DimpExtendedTravelerInfo
import de.talnolor.spf.R
import de.talnolor.utils.UrlUtils

import app.core.DimpCloudManager
import app.core.JsonMapperFactory
import app.core.HostActivity
import app.core.LoginState
import app.core.NearbyLocationScreen
import app.core.PreferenceStore
import app.core.Screen
import app.core.StringUtils3

object DimpSuggestRoute : DefaultStackNavigationAction("dimp.suggest", R.string.haf_dimp_suggest_route, de.talnolor.android.R.drawable.haf_menu_suggest){
    /**
     * Builds a new screen on each call. Config, login state and profile are all read now, so the
     * URL reflects their state at this moment.
     */
    override fun createScreen(activity: HostActivity): Screen {
        val flags = NearbyLocationScreen.DEFAULT_FLAGS2

        val title = activity.getString(R.string.haf_dimp_suggest_route)
        val url = UrlUtils.replaceSystemParams(
            activity,
            StringUtils3.expandUrl(
                activity,
                MainConfig.instance.getString("DIMP_URL_SUGGEST")
            )
        )

        val dimpCloudManager = DimpCloudManager.getInstance(activity)
        var userToken = dimpCloudManager.userToken
        // Serialiser for USERDATA and PROFILE_DATA, built with escapeHtml off; its JSON output is
        // Uri-encoded before it enters the URL.
        val dimpRequestBuilder = JsonMapperFactory()
        dimpRequestBuilder.applyDefaults()
        dimpRequestBuilder.escapeHtml = false
        val gson = dimpRequestBuilder.build()

        // Null or empty becomes an empty string, which then fills USER_TOKEN for logged-out users.
        if (userToken.isNullOrEmpty()) {
            userToken = ""
        }

        // Fill the URL placeholders with cloud, user and tracking data
        var modifiedUrl = url

        if (modifiedUrl.contains("<USER_TOKEN>")) {
            modifiedUrl = modifiedUrl.replace("<USER_TOKEN>", userToken)
        }

        if (modifiedUrl.contains("<CLOUD_HASH>")) {
            modifiedUrl =
                modifiedUrl.replace("<CLOUD_HASH>", MainConfig.instance.getString("URL_CLOUD_HASH"))
        }

        if (modifiedUrl.contains("<ENDPOINT>")) {
            modifiedUrl =
                modifiedUrl.replace("<ENDPOINT>", MainConfig.instance.getString("DIMP_CLOUD_ENDPOINT"))
        }

        if (modifiedUrl.contains("<ENDPOINT_BOOKING>")) {
            modifiedUrl = modifiedUrl.replace("<ENDPOINT_BOOKING>", MainConfig.instance.getString("DIMP_CLOUD_ENDPOINT_BOOKING"))
        }

        var dimpUserDataString = ""

        // Logged-out users get no user data, but the replace below still runs and deletes the
        // placeholder.
        if (LoginState.isLoggedIn() && modifiedUrl.contains("<USERDATA>")) {
            val dimpUserData = dimpCloudManager.createUserData()
            dimpUserData.userToken = userToken
            dimpUserDataString = Uri.encode(gson.toJson(dimpUserData))
        }

        modifiedUrl = modifiedUrl.replace("<USERDATA>", dimpUserDataString)

        var userId: String? = ""
        var name: String = ""
        var email: String = ""
        var phone: String = ""

        val profile = dimpCloudManager.profile

        // When logged in with a profile, missing fields become empty strings. Otherwise whole
        // parameters are removed: in "s?name=<NAME>&username=<NAME>" the name pair leaves
        // "s?username=<NAME>", and the username pattern then leaves "s". Only the first match of
        // each pattern is removed.
        if (LoginState.isLoggedIn() && profile != null) {
            userId = profile.userId ?: ""
            name = profile.name ?: ""
            email = profile.email ?: ""
            phone = profile.mobileNumber ?: ""
        } else {
            modifiedUrl = modifiedUrl.replaceFirst("\\?email=<EMAIL>&".toRegex(), "?").replaceFirst(
                "[?&]email=<EMAIL>".toRegex(), ""
            ).replaceFirst("\\?phone=<PHONE>&".toRegex(), "?").replaceFirst("[?&]phone=<PHONE>".toRegex(), "")
                .replaceFirst("\\?name=<NAME>&".toRegex(), "?").replaceFirst("[?&]name=<NAME>".toRegex(), "")
                .replaceFirst("\\?username=<NAME>&".toRegex(), "?").replaceFirst("[?&]username=<NAME>".toRegex(), "")
        }

        // Filled whenever a profile exists, regardless of login; with no profile the placeholder
        // is left as is.
        if (modifiedUrl.contains("<PROFILE_DATA>") && profile != null) {
            val profileData = DimpExtendedTravelerInfo(profile)
            modifiedUrl = modifiedUrl.replace(
                "<PROFILE_DATA>",
                Uri.encode(gson.toJson(profileData))
            )
        }

        // Both branches above leave userId non-null; it goes in unencoded, while name, email and
        // phone are Uri-encoded.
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
            modifiedUrl =
                modifiedUrl.replace("<USER_LOGGED_IN>", LoginState.isLoggedIn().toString())
        }
        // "ar" picks the Arabic registration id; every other language gets the English one.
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

        // Handled only if all three tracking placeholders appear; a partial set stays literal.
        if (modifiedUrl.contains("<PIWIK_URL>") && modifiedUrl.contains(
                "<PIWIK_PROJECT_ID>"
            ) && modifiedUrl.contains("<PIWIK_UDID>")
        ) {
            var piwikServerUrl: String? = null
            var piwikProjectId: String? = null
            var piwikUdid: String? = userId
            // Reads only index 0 of both resource arrays. An exception, for example from an empty
            // array, leaves piwikServerUrl null and clears the other two values, which forces the
            // removal branch.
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
                piwikProjectId = null
                piwikUdid = null
            }

            // Needs all three values non-empty. Only the server URL is encoded, because it is
            // nested inside this URL. Otherwise each tracking parameter is removed at its first
            // match.
            if (!TextUtils.isEmpty(piwikServerUrl) && !TextUtils.isEmpty(piwikProjectId) && !TextUtils.isEmpty(
                    piwikUdid
                )
            ) {
                modifiedUrl = modifiedUrl.replace(
                    "<PIWIK_URL>",
                    Uri.encode(piwikServerUrl)
                )
                    .replace("<PIWIK_PROJECT_ID>", piwikProjectId!!)
                    .replace("<PIWIK_UDID>", piwikUdid!!)
            } else {
                modifiedUrl = modifiedUrl.replaceFirst("[?&]piwikUrl=<PIWIK_URL>".toRegex(), "")
                    .replaceFirst("[?&]piwikProjectId=<PIWIK_PROJECT_ID>".toRegex(), "")
                    .replaceFirst("[?&]piwikUdid=<PIWIK_UDID>".toRegex(), "")
            }
        }

        // The URL and title travel in the arguments Bundle under the WebViewScreen key names.
        val screen = NearbyLocationScreen()
        val bundle = Bundle()
        bundle.putString("de.talnolor.framework.WebViewScreen.URL", modifiedUrl)
        bundle.putString("de.talnolor.framework.WebViewScreen.TITLE", title)
        screen.arguments = bundle

        return screen
    }
}
