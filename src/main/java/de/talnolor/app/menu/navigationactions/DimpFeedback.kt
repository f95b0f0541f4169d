/*
 * Builds the feedback web-view URL by substituting angle-bracket placeholders in a configured
 * template. The values come from the cloud user token, config endpoints, JSON user and profile
 * data, profile fields, login state, chat language and analytics settings. For guests, the query
 * parameters that carry profile placeholders are stripped before substitution. Placeholders that
 * remain afterwards are filled with encoded values. Analytics parameters are either all filled or
 * all removed.
 */
package de.talnolor.app.menu.navigationactions

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.core.DimpCloudManager
import app.core.JsonMapperFactory
import app.core.HostActivity
import app.core.LoginState
import app.core.PreferenceStore
import app.core.Screen
import app.core.StringUtils3
import app.core.WebViewScreen
import de.talnolor.app.MainConfig
import de.talnolor.dimp.model.DimpExtendedTravelerInfo
import de.talnolor.utils.UrlUtils

object DimpFeedback : DefaultStackNavigationAction(
    "dimp.feedback",
    de.talnolor.spf.R.string.haf_dimp_nav_title_feedback,
    de.talnolor.android.R.drawable.haf_menu_ontime
) {
    override fun createScreen(activity: HostActivity): Screen {
        val context = activity.applicationContext
        // The template is expanded and its system parameters are replaced before any of the tokens
        // below are processed.
        var url = UrlUtils.replaceSystemParams(
            context,
            StringUtils3.expandUrl(context, MainConfig.instance.getString("DIMP_URL_FEEDBACK"))
        )
        val cloudManager = DimpCloudManager.getInstance(context)
        var userToken = cloudManager.userToken
        // This one mapper, with HTML escaping turned off, serializes both the user-data object and
        // the profile JSON.
        val builder = JsonMapperFactory()
        builder.applyDefaults()
        builder.escapeHtml = false
        val requester = builder.build()
        // TextUtils.isEmpty is true for both null and "". After this step the token is non-null,
        // so the !! below cannot throw.
        if (TextUtils.isEmpty(userToken)) {
            userToken = ""
        }
        if (url.contains("<USER_TOKEN>")) {
            url = url.replace("<USER_TOKEN>", userToken!!)
        }
        if (url.contains("<CLOUD_HASH>")) {
            url =
                url.replace("<CLOUD_HASH>", MainConfig.instance.getString("URL_CLOUD_HASH"))
        }

        if (url.contains("<ENDPOINT>")) {
            url =
                url.replace("<ENDPOINT>", MainConfig.instance.getString("DIMP_CLOUD_ENDPOINT"))
        }

        if (url.contains("<ENDPOINT_BOOKING>")) {
            url = url.replace(
                "<ENDPOINT_BOOKING>",
                MainConfig.instance.getString("DIMP_CLOUD_ENDPOINT_BOOKING")
            )
        }
        // User data is serialized only when the user is logged in and the template contains
        // <USERDATA>. Otherwise the empty result still feeds the replace below, which removes the
        // placeholder.
        val userDataObject: String = if (LoginState.isLoggedIn()) {
            if (url.contains("<USERDATA>")) {
                val status = cloudManager.createUserData()
                status.userToken = userToken
                requester.toJson(status)
            } else {
                ""
            }
        } else {
            ""
        }
        // Uri.encode percent-encodes the JSON so it can sit inside a query value.
        url = url.replace("<USERDATA>", Uri.encode(userDataObject))
        var username: String? = ""
        var name: String? = ""
        var email: String? = ""
        var phone: String? = ""
        val profile = cloudManager.profile
        // For a logged-in user with a profile, any null profile field becomes "".
        if (LoginState.isLoggedIn() && profile != null) {
            username = profile.userId ?: ""
            name = profile.name ?: ""
            email = profile.email ?: ""
            phone = profile.mobileNumber ?: ""
        } else {
            // For guests, each parameter is removed whether it comes first or later in the query.
            // For example, "f?email=<EMAIL>&phone=<PHONE>" becomes "f?phone=<PHONE>" and then "f".
            // Only the first match of each pattern is removed. The username parameter uses the
            // <NAME> token.
            url = url.replaceFirst("\\?email=<EMAIL>&".toRegex(), "?").replaceFirst("[?&]email=<EMAIL>".toRegex(), "")
                .replaceFirst("\\?phone=<PHONE>&".toRegex(), "?").replaceFirst("[?&]phone=<PHONE>".toRegex(), "")
                .replaceFirst("\\?name=<NAME>&".toRegex(), "?").replaceFirst("[?&]name=<NAME>".toRegex(), "")
                .replaceFirst("\\?username=<NAME>&".toRegex(), "?").replaceFirst("[?&]username=<NAME>".toRegex(), "")
        }
        // Add profile data if available
        if (url.contains("<PROFILE_DATA>") && profile != null) {
            url = url.replace(
                "<PROFILE_DATA>",
                Uri.encode(requester.toJson(DimpExtendedTravelerInfo(profile)))
            )
        }
        // Any field placeholders still present are replaced with the encoded profile values, or
        // with "" for guests.
        if (url.contains("<USER_ID>")) {
            url = url.replace("<USER_ID>", Uri.encode(username!!))
        }
        if (url.contains("<NAME>")) {
            url = url.replace("<NAME>", Uri.encode(name!!))
        }
        if (url.contains("<EMAIL>")) {
            url = url.replace("<EMAIL>", Uri.encode(email!!))
        }
        if (url.contains("<PHONE>")) {
            url = url.replace("<PHONE>", Uri.encode(phone!!))
        }
        if (url.contains("<USER_LOGGED_IN>")) {
            // The login flag is inserted as "true" or "false".
            url = url.replace("<USER_LOGGED_IN>", LoginState.isLoggedIn().toString() + "")
        }
        // The Arabic registration id is used when the language resource equals "ar"; otherwise the
        // English id is used.
        if (url.contains("<CHAT_LANG>")) {
            url = url.replace(
                "<CHAT_LANG>",
                if (context.getString(de.talnolor.common.R.string.haf_config_language_key2) == "ar") context.getString(
                    de.talnolor.common.R.string.haf_dimp_registration_language_arabic_id
                ) else context.getString(
                    de.talnolor.common.R.string.haf_dimp_registration_language_english_id
                )
            )
        }

        // All three analytics tokens must be present; if any one is absent, none of them is
        // touched.
        if (url.contains("<PIWIK_URL>") && url.contains("<PIWIK_PROJECT_ID>") && url.contains("<PIWIK_UDID>")) {
            var piwikUrl: String? = null
            var piwikProjectId: String? = null
            try {
                // The first entry of each resource array is used, and the integer project id is
                // turned into a string.
                piwikUrl = context.resources.getStringArray(de.talnolor.common.R.array.haf_piwik_urls)[0]
                piwikProjectId =
                    context.resources.getIntArray(de.talnolor.common.R.array.haf_piwik_ids)[0].toString()
                // A guest, whose username is "", gets the id stored under "id" in the
                // "random_user_id" preference store.
                username = if (username!!.isEmpty()) {
                    val preferenceStore =
                        PreferenceStore.getStore("random_user_id")
                    preferenceStore.getString("id")
                } else {
                    username
                }
            } catch (e: Exception) {
                piwikUrl = null
                piwikProjectId = null
                username = null
            }
            // If any of the three values is empty, all three parameters are removed; otherwise all
            // three are substituted.
            if (TextUtils.isEmpty(piwikUrl) || TextUtils.isEmpty(piwikProjectId) || TextUtils.isEmpty(
                    username
                )
            ) {
                url = url.replaceFirst("[?&]piwikUrl=<PIWIK_URL>".toRegex(), "")
                    .replaceFirst("[?&]piwikProjectId=<PIWIK_PROJECT_ID>".toRegex(), "")
                    .replaceFirst("[?&]piwikUdid=<PIWIK_UDID>".toRegex(), "")
            } else {
                url = url.replace("<PIWIK_URL>", Uri.encode(piwikUrl))
                    .replace("<PIWIK_PROJECT_ID>", piwikProjectId!!)
                    .replace("<PIWIK_UDID>", username!!)
            }
        }
        val args = Bundle()
        args.putString("de.talnolor.framework.WebViewScreen.URL", url)
        args.putString("de.talnolor.framework.WebViewScreen.TITLE", activity.applicationContext.getString(title))
        // The tracking key marks this screen as "dimp-screen-feedback".
        args.putString("de.talnolor.framework.WebViewScreen.EXTRA_TRACKING_KEY", "dimp-screen-feedback")
        args.putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", true)
        val webScreen = WebViewScreen()
        webScreen.arguments = args
        return webScreen
    }


}
