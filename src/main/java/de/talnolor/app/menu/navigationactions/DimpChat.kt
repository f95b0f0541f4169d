/*
 * Builds a chat web view screen from a configured URL template, filling in cloud, user, profile,
 * language and tracking placeholders. The URL, title, tracking key and allowed domains reach
 * WebViewScreen as argument bundle entries. Both the inherited populate step and execute use
 * createScreen.
 */
package de.talnolor.app.menu.navigationactions

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.ComponentActivity
import de.talnolor.app.MainConfig
import de.talnolor.dimp.model.DimpExtendedTravelerInfo
import de.talnolor.utils.UrlUtils
import app.core.DimpCloudManager
import app.core.JsonMapperFactory
import app.core.HostActivity
import app.core.LoginState
import app.core.PreferenceStore
import app.core.Screen
import app.core.ScreenNavigator
import app.core.StringUtils3
import app.core.WebViewScreen

object DimpChat : DefaultStackNavigationAction(
    "dimp.chat",
    de.talnolor.spf.R.string.haf_dimp_nav_title_chat,
    de.talnolor.android.R.drawable.haf_menu_chat
) {

    override fun createScreen(activity: HostActivity): Screen {
        // Strings and resources come from the application context, not from the activity.
        val context = activity.applicationContext

        val domainUrlList: Array<String> = createDomainUrlList()

        return WebViewScreen().apply {

            // Expansion and system parameter replacement come first, and every substitution below
            // works on their output.
            var url = MainConfig.instance.getString("DIMP_URL_CHAT")
            url = StringUtils3.expandUrl(context, url)
            url = UrlUtils.replaceSystemParams(context, url)

            val manager = DimpCloudManager.getInstance(context)
            var userToken = manager.userToken

            val requestBuilder = JsonMapperFactory()
            requestBuilder.applyDefaults()
            requestBuilder.escapeHtml = false
            val jsonSerializer = requestBuilder.build()

            // isEmpty also covers null, so a missing token clears USER_TOKEN; the token is
            // inserted without URL encoding.
            if (TextUtils.isEmpty(userToken)) {
                userToken = ""
            }

            if (url.contains("<USER_TOKEN>")) {
                url = url.replace("<USER_TOKEN>", userToken)
            }

            if (url.contains("<CLOUD_HASH>")) {
                url = url.replace("<CLOUD_HASH>", MainConfig.instance.getString("URL_CLOUD_HASH"))
            }

            // The closing bracket keeps <ENDPOINT> from matching inside <ENDPOINT_BOOKING>, so the
            // order of these two steps does not matter.
            if (url.contains("<ENDPOINT>")) {
                url = url.replace("<ENDPOINT>", MainConfig.instance.getString("DIMP_CLOUD_ENDPOINT"))
            }

            if (url.contains("<ENDPOINT_BOOKING>")) {
                url =
                    url.replace(
                        "<ENDPOINT_BOOKING>",
                        MainConfig.instance.getString("DIMP_CLOUD_ENDPOINT_BOOKING")
                    )
            }

            // Serialised only when logged in and requested. Like PROFILE_DATA, it is inserted URL
            // encoded.
            val userData = if (LoginState.isLoggedIn() && url.contains("<USERDATA>")) {
                val profileData = manager.createUserData()
                profileData.userToken = userToken
                Uri.encode(jsonSerializer.toJson(profileData))
            } else {
                ""
            }

            // Replacing unconditionally means USERDATA never reaches the web view, even when
            // logged out.
            url = url.replace("<USERDATA>", userData)

            // Personal values stay empty unless the user is logged in with a profile; a null field
            // also becomes empty.
            val profile = manager.profile
            var userId = ""
            var name = ""
            var email = ""
            var phone = ""
            // When stripping, the email step runs first: ?name=<NAME>&email=<EMAIL> loses
            // &email=<EMAIL>, and the name steps then remove ?name=<NAME> whole because no &
            // follows it.
            if (LoginState.isLoggedIn() && profile != null) {
                userId = profile.userId ?: ""
                name = profile.name ?: ""
                email = profile.email ?: ""
                phone = profile.mobileNumber ?: ""
            } else {
                // delete not filled parameters
                url = url.replaceFirst("\\?email=<EMAIL>&".toRegex(), "?").replaceFirst("[?&]email=<EMAIL>".toRegex(), "")
                    .replaceFirst("\\?phone=<PHONE>&".toRegex(), "?").replaceFirst("[?&]phone=<PHONE>".toRegex(), "")
                    .replaceFirst("\\?name=<NAME>&".toRegex(), "?").replaceFirst("[?&]name=<NAME>".toRegex(), "")
                    .replaceFirst("\\?username=<NAME>&".toRegex(), "?").replaceFirst("[?&]username=<NAME>".toRegex(), "")
            }

            // Filled whenever a profile exists, logged in or not; without a profile the
            // placeholder is left in the URL.
            if (url.contains("<PROFILE_DATA>") && profile != null) {
                val profileData = DimpExtendedTravelerInfo(profile)
                url = url.replace("<PROFILE_DATA>", Uri.encode(jsonSerializer.toJson(profileData)))
            }

            // USER_ID goes in raw, while NAME, EMAIL and PHONE are URL encoded and get empty
            // defaults after stripping.
            if (url.contains("<USER_ID>")) {
                url =
                    url.replace("<USER_ID>", userId)
            }

            if (url.contains("<NAME>")) {
                url = url.replace("<NAME>", Uri.encode(name))
            }

            if (url.contains("<EMAIL>")) {
                url = url.replace("<EMAIL>", Uri.encode(email))
            }

            if (url.contains("<PHONE>")) {
                url = url.replace("<PHONE>", Uri.encode(phone))
            }

            // Becomes the text true or false, taken from the current login state.
            if (url.contains("<USER_LOGGED_IN>")) {
                url =
                    url.replace(
                        "<USER_LOGGED_IN>",
                        java.lang.Boolean.toString(LoginState.isLoggedIn())
                    )
            }

            // Only a language key equal to ar selects the Arabic id; every other language gets
            // English.
            if (url.contains("<CHAT_LANG>")) {
                val language =
                    if (context.getString(de.talnolor.common.R.string.haf_config_language_key2) == "ar") context.getString(de.talnolor.common.R.string.haf_dimp_registration_language_arabic_id) else context.getString(
                        de.talnolor.common.R.string.haf_dimp_registration_language_english_id
                    )
                url = url.replace("<CHAT_LANG>", language)
            }


            // piwik placeholders
            if (url.contains("<PIWIK_URL>") && url.contains("<PIWIK_PROJECT_ID>") && url.contains(
                    "<PIWIK_UDID>"
                )
            ) {
                // This block runs only when all three tracking placeholders are present, and the
                // user id is the first choice for the tracking id.
                var piwikUrl: String? = null
                var projectId: String? = null
                var udid: String? = userId

                try {
                    // Only the first entry of each array is used, and an empty array throws and is
                    // caught below.
                    val piwikUrls = context.resources.getStringArray(de.talnolor.common.R.array.haf_piwik_urls)
                    val firstPiwikUrl = piwikUrls[0]
                    val piwikIds = context.resources.getIntArray(de.talnolor.common.R.array.haf_piwik_ids)
                    projectId = "${piwikIds[0]}"
                    // fall back to a random id when there is no logged in user id
                    if (userId.isEmpty()) {
                        udid = PreferenceStore.getStore("random_user_id").getString("id")
                    }
                    piwikUrl = firstPiwikUrl
                } catch (e: Exception) {
                    // Clearing these forces the stripping branch; the URL variable stays null as
                    // well, since it is assigned last.
                    projectId = null
                    udid = null
                }

                // Unlike DimpBookings, no page address is appended. If any value is empty, each
                // parameter's first match is removed with its leading ? or &.
                url = if (!TextUtils.isEmpty(piwikUrl) && !TextUtils.isEmpty(projectId) && !TextUtils.isEmpty(udid)) {
                    url.replace("<PIWIK_URL>", Uri.encode(piwikUrl))
                        .replace("<PIWIK_PROJECT_ID>", projectId ?: "")
                        .replace("<PIWIK_UDID>", udid ?: "")
                } else {
                    url.replaceFirst("[?&]piwikUrl=<PIWIK_URL>".toRegex(), "")
                        .replaceFirst("[?&]piwikProjectId=<PIWIK_PROJECT_ID>".toRegex(), "")
                        .replaceFirst("[?&]piwikUdid=<PIWIK_UDID>".toRegex(), "")
                }
            }

            val bundle = Bundle()
            bundle.putString("de.talnolor.framework.WebViewScreen.URL", url)
            bundle.putString("de.talnolor.framework.WebViewScreen.TITLE", context.getString(de.talnolor.spf.R.string.haf_dimp_nav_title_chat))
            // Tracking for this screen is handed over as a key rather than reported here.
            bundle.putString("de.talnolor.framework.WebViewScreen.EXTRA_TRACKING_KEY", "dimp-screen-chat")
            bundle.putStringArray("de.talnolor.framework.WebViewScreen.DOMAIN_URLS", domainUrlList)
            this.arguments = bundle
        }


    }

    private fun createDomainUrlList(): Array<String> {
        val domains = ArrayList<String>()
        val domainArray : Array<String> = MainConfig.instance.getStringList("DIMP_HOST_LIST", "")
        for (host in domainArray) {
            val url = "https://$host"
            domains.add(url)
        }
        return domains.toTypedArray<String>()
    }

    /**
     * Runs the inherited behaviour, then shows a newly built chat screen through the navigator;
     * the cast throws for a non-HostActivity.
     */
    override fun execute(activity: ComponentActivity, screenNavigation: ScreenNavigator) {
        super.execute(activity, screenNavigation)
        screenNavigation.showScreen(createScreen(activity as HostActivity), 12)
    }
}
