/*
 * Builds the bookings web page from a configured URL template. After expansion, placeholders for
 * cloud settings, user data, profile fields, login state, language and tracking are substituted in
 * that order, and for logged-out users the personal query parameters are stripped. The screen view
 * is reported to Webbug first, and the finished URL goes into a web screen installed as the bottom
 * screen.
 */
package de.talnolor.app.menu.navigationactions

import android.net.Uri
import android.text.TextUtils
import de.talnolor.app.MainConfig
import de.talnolor.dimp.model.DimpExtendedTravelerInfo
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UrlUtils
import app.core.ComponentContext
import app.core.DimpBaseScreen
import app.core.DimpCloudManager
import app.core.JsonMapperFactory
import app.core.HostActivity
import app.core.LoginState
import app.core.NavController
import app.core.PreferenceStore
import app.core.StringUtils3

object DimpBookings : StackNavigationAction(
    "dimp.bookings",
    de.talnolor.spf.R.string.haf_dimp_nav_title_bookings,
    de.talnolor.android.R.drawable.haf_menu_tickets
) {
    override fun populate(activity: HostActivity, screenNavigation: NavController) {

        val context = (activity as ComponentContext)


            Webbug.trackScreen(
                context,
                "dimp-screen-bookings"
            )

            // Both expansion steps run before any substitution below, and every later step works
            // on their result.
            var webUrl = MainConfig.instance.getString("DIMP_URL_BOOKINGS")
            webUrl = StringUtils3.expandUrl(context, webUrl)
            webUrl = UrlUtils.replaceSystemParams(context, webUrl)

            val manager = DimpCloudManager.getInstance(context)
            var userToken = manager.userToken

            val requestBuilder = JsonMapperFactory()
            requestBuilder.applyDefaults()
            requestBuilder.escapeHtml = false
            val jsonSerializer = requestBuilder.build()

            // TextUtils.isEmpty also covers null, so a missing token clears USER_TOKEN instead of
            // inserting null; the token is inserted without URL encoding.
            if (TextUtils.isEmpty(userToken)) {
                userToken = ""
            }

            if (webUrl.contains("<USER_TOKEN>")) {
                webUrl = webUrl.replace("<USER_TOKEN>", userToken)
            }

            if (webUrl.contains("<CLOUD_HASH>")) {
                webUrl = webUrl.replace("<CLOUD_HASH>", MainConfig.instance.getString("URL_CLOUD_HASH"))
            }

            // Because of its closing bracket, <ENDPOINT> is never found inside <ENDPOINT_BOOKING>,
            // so these two steps do not interfere.
            if (webUrl.contains("<ENDPOINT>")) {
                webUrl = webUrl.replace("<ENDPOINT>", MainConfig.instance.getString("DIMP_CLOUD_ENDPOINT"))
            }

            if (webUrl.contains("<ENDPOINT_BOOKING>")) {
                webUrl =
                    webUrl.replace(
                        "<ENDPOINT_BOOKING>",
                        MainConfig.instance.getString("DIMP_CLOUD_ENDPOINT_BOOKING")
                    )
            }


            // User data is serialised only when logged in and the URL asks for it. Like
            // PROFILE_DATA, it is inserted URL encoded.
            val userData = if (LoginState.isLoggedIn() && webUrl.contains("<USERDATA>")) {
                // The user data carries the token normalised above.
                val profileData = manager.createUserData()
                profileData.userToken = userToken
                Uri.encode(jsonSerializer.toJson(profileData))
            } else {
                ""
            }

            // This runs even when userData is empty, so USERDATA never reaches the page.
            webUrl = webUrl.replace("<USERDATA>", userData)


            // These stay empty unless the user is logged in with a profile; null profile fields
            // also become empty.
            val profile = manager.profile
            var userId = ""
            var name = ""
            var email = ""
            var phone = ""
            // When logged out, each field is stripped in two steps: ?field=<X>& becomes ?, then
            // the first [?&]field=<X> is removed. Example: ?email=<EMAIL>&phone=<PHONE> becomes
            // ?phone=<PHONE>, and the phone step then drops ?phone=<PHONE>, leaving no query.
            if (LoginState.isLoggedIn() && profile != null) {
                userId = profile.userId ?: ""
                name = profile.name ?: ""
                email = profile.email ?: ""
                phone = profile.mobileNumber ?: ""
            } else {
                // delete not filled parameters
                webUrl = webUrl.replaceFirst("\\?email=<EMAIL>&".toRegex(), "?").replaceFirst("[?&]email=<EMAIL>".toRegex(), "")
                    .replaceFirst("\\?phone=<PHONE>&".toRegex(), "?").replaceFirst("[?&]phone=<PHONE>".toRegex(), "")
                    .replaceFirst("\\?name=<NAME>&".toRegex(), "?").replaceFirst("[?&]name=<NAME>".toRegex(), "")
                    .replaceFirst("\\?username=<NAME>&".toRegex(), "?").replaceFirst("[?&]username=<NAME>".toRegex(), "")
            }

            // This depends only on a profile existing, not on login; without a profile the
            // placeholder stays in the URL.
            if (webUrl.contains("<PROFILE_DATA>") && profile != null) {
                val profileData = DimpExtendedTravelerInfo(profile)
                webUrl = webUrl.replace("<PROFILE_DATA>", Uri.encode(jsonSerializer.toJson(profileData)))
            }

            // Placeholders left after stripping receive the empty values; USER_ID goes in raw,
            // while the other three are URL encoded.
            if (webUrl.contains("<USER_ID>")) {
                webUrl = webUrl.replace("<USER_ID>", userId)
            }

            if (webUrl.contains("<NAME>")) {
                webUrl = webUrl.replace("<NAME>", Uri.encode(name))
            }

            if (webUrl.contains("<EMAIL>")) {
                webUrl = webUrl.replace("<EMAIL>", Uri.encode(email))
            }

            if (webUrl.contains("<PHONE>")) {
                webUrl = webUrl.replace("<PHONE>", Uri.encode(phone))
            }

            // Inserted as the text true or false.
            if (webUrl.contains("<USER_LOGGED_IN>")) {
                webUrl =
                    webUrl.replace("<USER_LOGGED_IN>", java.lang.Boolean.toString(LoginState.isLoggedIn()))
            }

            // Arabic is chosen only when the language key is exactly ar; all other languages get
            // the English id.
            if (webUrl.contains("<CHAT_LANG>")) {
                val language =
                    if (context.getString(de.talnolor.common.R.string.haf_config_language_key2) == "ar") context.getString(de.talnolor.common.R.string.haf_dimp_registration_language_arabic_id) else context.getString(
                        de.talnolor.common.R.string.haf_dimp_registration_language_english_id
                    )
                webUrl = webUrl.replace("<CHAT_LANG>", language)
            }


            // piwik placeholders
            if (webUrl.contains("<PIWIK_URL>") && webUrl.contains("<PIWIK_PROJECT_ID>") && webUrl.contains(
                    "<PIWIK_UDID>"
                )
            ) {
                // This block runs only when all three tracking placeholders are present, so a
                // partial set is left unreplaced. The user id is the first choice for the tracking
                // id.
                var piwikUrl: String? = null
                var projectId: String? = null
                var udid: String? = userId
                try {
                    val piwikUrls: Array<String> =
                        context.resources.getStringArray(de.talnolor.common.R.array.haf_piwik_urls)
                    // Only the first entry of each array is used, and an empty array throws into
                    // the catch.
                    val firstPiwikUrl = piwikUrls[0]
                    val piwikIds: IntArray = context.resources.getIntArray(de.talnolor.common.R.array.haf_piwik_ids)
                    projectId = "" + piwikIds[0]
                    // fall back to a random id when there is no logged in user id
                    if (userId.isEmpty()) {
                        udid = PreferenceStore.getStore("random_user_id").getString("id")
                    }
                    piwikUrl = firstPiwikUrl
                } catch (e: Exception) {
                    // Clearing these forces the stripping branch; the URL variable also stays null
                    // because it is assigned last.
                    udid = null
                    projectId = null
                }

                webUrl =
                    if (!TextUtils.isEmpty(piwikUrl) && !TextUtils.isEmpty(projectId) && !TextUtils.isEmpty(udid)) {
                        webUrl.replace("<PIWIK_URL>", Uri.encode(piwikUrl))
                            .replace("<PIWIK_PROJECT_ID>", projectId ?: "")
                            .replace("<PIWIK_UDID>", udid ?: "") + "&piwikCustomUrl=" +
                                Uri.encode("http://" + AppUtils.getApplicationId() + "/" + "dimp-screen-bookings")
                    } else {
                        webUrl.replaceFirst("[?&]piwikUrl=<PIWIK_URL>".toRegex(), "")
                            .replaceFirst("[?&]piwikProjectId=<PIWIK_PROJECT_ID>".toRegex(), "")
                            .replaceFirst("[?&]piwikUdid=<PIWIK_UDID>".toRegex(), "")
                    }
            }

            // The title is the bookings navigation string, with fixed flags and no extra entries.
            val screen = DimpBaseScreen.buildScreen(
                context,
                screenNavigation,
                context.getString(de.talnolor.spf.R.string.haf_dimp_nav_title_bookings),
                webUrl,
                true,
                false,
                null,
                emptyArray()
            )

        StackNavigationAction.setBottomScreen(screenNavigation, screen)
        }
}
