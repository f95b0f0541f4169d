/*
 * Turns a Location's website URL into a LocationLink backed by a FlyoutWebView. Ordinary URLs are
 * wrapped as they are, and the previous link is reused when its contentUrl matches. Taxi status
 * URLs instead open a configured template URL. Its angle-bracket placeholders are filled from
 * config, the cloud manager's token and profile, login state, app language, analytics resources
 * and the bookingId query parameter of the original URL. The resulting link is stored in
 * cachedLink, which both branches share.
 */
package app.core

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.dimp.model.DimpExtendedTravelerInfo
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UrlUtils

/**
 * [LocationUrlProvider] that uses the website URL of a [Location] as its link. Taxi status
 * links are replaced by the configured taxi status page.
 */
class WebsiteLinkResolver(
    val context: Context,
    navigation: ScreenNavigator
) : LocationUrlProvider {

    val navigation: Navigator = navigation

    /**
     * Holds the last link returned; the plain-URL branch may reuse it, while the taxi branch
     * replaces it on every call.
     */
    var cachedLink: FlyoutWebView? = null

    /**
     * No plain URL is offered; this provider works only through getLink.
     */
    override fun getUrl(location: Location): String? = null

    override fun getLink(location: Location): LocationLink? {
        // A missing or empty website URL yields no link.
        val url: String = location.websiteURL ?: return null
        if (url.isEmpty()) {
            return null
        }
        // This is a case-sensitive prefix match, so this scheme and path followed by any query
        // string takes the template branch.
        if (url.startsWith("exampleapp://taxi/status", false)) {
            // The template comes from config. It is resolved through StringUtils, and system
            // parameters are substituted into it before the placeholders below are filled.
            val configBaseUrl = UrlUtils.replaceSystemParams(
                context,
                StringUtils.resolve(
                    context,
                    MainConfig.instance.getString("DIMP_URL_TAXI_STATUS")
                )
            )
            val cloudManager = DimpCloudManager.getInstance(context)
            var userToken = cloudManager.userToken
            val gsonBuilder = GsonBuilder()
            gsonBuilder.b()
            gsonBuilder.j = false
            val gson = gsonBuilder.create()
            // A null or empty token becomes an empty string, so the replace calls below never
            // receive null.
            if (TextUtils.isEmpty(userToken)) {
                userToken = ""
            }
            var urlWithParams = configBaseUrl
            if (urlWithParams.contains("<USER_TOKEN>")) {
                urlWithParams = urlWithParams.replace("<USER_TOKEN>", userToken)
            }
            if (urlWithParams.contains("<CLOUD_HASH>")) {
                urlWithParams = urlWithParams.replace("<CLOUD_HASH>", MainConfig.instance.getString("URL_CLOUD_HASH"))
            }
            if (urlWithParams.contains("<ENDPOINT>")) {
                urlWithParams = urlWithParams.replace("<ENDPOINT>", MainConfig.instance.getString("DIMP_CLOUD_ENDPOINT"))
            }
            if (urlWithParams.contains("<ENDPOINT_BOOKING>")) {
                urlWithParams = urlWithParams.replace(
                    "<ENDPOINT_BOOKING>",
                    MainConfig.instance.getString("DIMP_CLOUD_ENDPOINT_BOOKING")
                )
            }
            // Stays empty unless a user is logged in and the template asks for user data. The
            // value is the URL-encoded gson JSON.
            var userDataBase64 = ""
            if (LoginState.isLoggedIn()) {
                if (urlWithParams.contains("<USERDATA>")) {
                    val userData = cloudManager.createUserData()
                    userData.userToken = userToken
                    userDataBase64 = Uri.encode(gson.toJson(userData))

                }
            }
            // This runs even when no user data was built, so a <USERDATA> placeholder is always
            // removed; for example, u=<USERDATA> becomes u=.
            var newUrl = urlWithParams.replace("<USERDATA>", userDataBase64)

            // add profile data
            var userId = ""
            var name = ""
            var email = ""
            var phone = ""
            val profileData = cloudManager.profile
            // Profile fields fall back to empty strings and are read only for a logged-in user who
            // has a profile.
            if (LoginState.isLoggedIn() && profileData != null) {
                val profile = profileData
                userId = profile.userId ?: ""
                name = profile.name ?: ""
                email = profile.email ?: ""
                phone = profile.mobileNumber ?: ""
            } else {
                // remove empty profile arguments
                newUrl = newUrl.replaceFirst("[?&]email=<EMAIL>".toRegex(), "")
                    .replaceFirst("[?&]phone=<PHONE>".toRegex(), "")
                    .replaceFirst("[?&]name=<NAME>".toRegex(), "")
                    .replaceFirst("[?&]username=<NAME>".toRegex(), "")
            }
            // This is filled whenever a profile exists, even when logged out; without a profile,
            // the placeholder stays in the URL.
            if (newUrl.contains("<PROFILE_DATA>")) {
                if (profileData != null) {
                    newUrl = newUrl.replace(
                        "<PROFILE_DATA>",
                        Uri.encode(
                            gson.toJson(DimpExtendedTravelerInfo(profileData))
                        )
                    )
                }
            }
            // Values are URL-encoded, so a name such as A B becomes A%20B. When logged out they
            // are empty, and any placeholder left is replaced with nothing.
            if (newUrl.contains("<USER_ID>")) {
                newUrl = newUrl.replace("<USER_ID>", Uri.encode(userId))
            }
            if (newUrl.contains("<NAME>")) {
                newUrl = newUrl.replace("<NAME>", Uri.encode(name))
            }
            if (newUrl.contains("<EMAIL>")) {
                newUrl = newUrl.replace("<EMAIL>", Uri.encode(email))
            }
            if (newUrl.contains("<PHONE>")) {
                newUrl = newUrl.replace("<PHONE>", Uri.encode(phone))
            }
            if (newUrl.contains("<USER_LOGGED_IN>")) {
                newUrl = newUrl.replace("<USER_LOGGED_IN>", LoginState.isLoggedIn().toString())
            }
            if (newUrl.contains("<CHAT_LANG>")) {
                // Only an Arabic app language selects the Arabic id; every other language maps to
                // the English id.
                val appLanguage = context.getString(R.string.haf_config_language_key2)
                val langId =
                    if (appLanguage == "ar") context.getString(R.string.haf_dimp_registration_language_arabic_id) else context.getString(
                        R.string.haf_dimp_registration_language_english_id
                    )
                newUrl = newUrl.replace("<CHAT_LANG>", langId)
            }

            // <PIWIK_URL>
            // <PIWIK_PROJECT_ID>
            // <PIWIK_UDID>
            if (newUrl.contains("<PIWIK_URL>") && newUrl.contains("<PIWIK_PROJECT_ID>") && newUrl.contains(
                    "<PIWIK_UDID>"
                )
            ) {
                // The Piwik parameters are filled only when all three placeholders are present.
                // The first entries of the configured URL and id arrays are used, and the user id
                // falls back to a stored random id.
                var projectId: String? = ""
                var piwikUrl: String? = ""
                var piwikUDID = ""
                // Any exception before the last assignment leaves piwikUDID empty, so the
                // parameters are stripped instead of filled.
                try {
                    piwikUrl = context.resources.getStringArray(R.array.haf_piwik_urls)[0]
                    projectId = context.resources.getIntArray(R.array.haf_piwik_ids)[0].toString()
                    if (userId == "") {
                        userId = PreferenceStore.getStore("random_user_id")
                            .getValue("id")
                    }
                    piwikUDID = userId
                } catch (ignored: Exception) {
                }
                if (!TextUtils.isEmpty(piwikUrl) && !TextUtils.isEmpty(projectId) && !TextUtils.isEmpty(
                        piwikUDID
                    )
                ) {
                    newUrl = newUrl.replace("<PIWIK_URL>", Uri.encode(piwikUrl))
                    newUrl = newUrl.replace("<PIWIK_PROJECT_ID>", projectId!!)
                    newUrl = newUrl.replace("<PIWIK_UDID>", piwikUDID)
                    // This is appended with '&', so the template must already contain a query
                    // string.
                    newUrl += "&piwikCustomUrl=" + Uri.encode(
                        "http://${AppUtils.getApplicationId()}/dimp-screen-booking-status"
                    )
                } else {
                    // remove empty piwik arguments if piwik is not enabled
                    newUrl = newUrl.replaceFirst("[?&]piwikUrl=<PIWIK_URL>".toRegex(), "")
                        .replaceFirst("[?&]piwikProjectId=<PIWIK_PROJECT_ID>".toRegex(), "")
                        .replaceFirst("[?&]piwikUdid=<PIWIK_UDID>".toRegex(), "")
                }
            }
            // <PROCESS_ID>
            var processId = ""
            val bookingId = Uri.parse(url).getQueryParameter("bookingId")
            if (bookingId != null) {
                processId = bookingId
            }
            if (newUrl.contains("<PROCESS_ID>")) {
                newUrl = newUrl.replace("<PROCESS_ID>", processId)
            }
            // A new view is built on every taxi call, because the filled URL can change with login
            // and profile state.
            cachedLink = FlyoutWebView(
                context,
                newUrl,
                navigation,
                location
            )
            return cachedLink
        }
        // The previous view is reused only when its contentUrl equals this URL. A different
        // location with the same URL therefore reuses the view built for the first location.
        if (cachedLink == null || cachedLink!!.contentUrl != url) {
            cachedLink = FlyoutWebView(
                context,
                url,
                navigation,
                location
            )
        }
        return cachedLink
    }
}
