/*
 * Two-tab profile screen: a web view of the user's profile and a connection options tab. The init
 * block sets the layout, pager and tab style arguments. onAttach rebuilds both tabs on every
 * attach. It expands the configured profile URL by filling placeholders with the user token,
 * config values and, for a logged-in user, profile fields. getTabs hands the tabs to the pager,
 * onCreateView wires up tab tracking, and onResume reports the screen view.
 */
package app.core

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.app.MainConfig
import de.talnolor.cloud.model.DimpRtaUser
import de.talnolor.dimp.model.DimpExtendedTravelerInfo
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.TabbedViewPagerHelper
import de.talnolor.utils.UrlUtils

open class MyProfileFragment : ScreenFragment() {
    private var myDataTab: MyDataTab? = null
    private var connectionOptionsTab: ConnectionOptionsTab? = null

    /**
     * Arguments are set in the constructor, before any lifecycle callback runs.
     */
    init {
        val args = Bundle()
        args.apply {
            putInt(
                "EXTRA_LAYOUT_ID",
                de.talnolor.android.R.layout.haf_view_combined_con_dep_tabs
            )
            putInt(
                "EXTRA_VIEWPAGER_ID",
                R.id.combined_con_dep_viewpager
            )
            putSerializable(
                "EXTRA_TAB_STYLE",
                TabbedViewPagerHelper.TabStyle.TEXT
            )
        }
        arguments = args
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)

        // execute defers to the navigator's current screen. It falls back to this fragment's own
        // back handling when that chain yields null, for example when there is no current screen.
        addMenuAction(object : MenuAction(R.string.haf_dimp_nav_title_my_profile) {
            override fun execute() {
                (ConfigFlags.getViewNavigator(this@MyProfileFragment)
                    .screen
                    ?.handleBackAction()) ?: super@MyProfileFragment.handleBackAction()
            }
        })
        title = context.getString(R.string.haf_dimp_nav_title_my_profile)

        // The old tab is unbound before it is replaced, so a repeated attach does not leave it
        // bound; connectionOptionsTab below is handled the same way.
        myDataTab?.unbind()
        myDataTab = run {
            val ctx = requireContext()
            val appConfig = MainConfig.instance
            val dataTab = MyDataTab()

            // The URL is expanded and its system parameters are replaced first, so the
            // placeholders below are matched in the result.
            var urlString =
                UrlUtils.replaceSystemParams(
                    ctx, StringUtils3.expandUrl(
                        ctx,
                        appConfig.getString("DIMP_URL_PROFILE")
                    )
                )
            val instance = DimpCloudManager.getInstance(ctx)
            var userToken = instance.getUserToken()

            // One serializer serves both JSON placeholders, USERDATA and PROFILE_DATA.
            val builder = JsonMapperFactory()
            builder.applyDefaults()
            builder.escapeHtml = false
            val serializer = builder.build()

            var cloudUserData = ""
            // A missing token becomes empty, so USER_TOKEN is removed rather than filled.
            if (TextUtils.isEmpty(userToken)) userToken = ""
            if (urlString.contains("<USER_TOKEN>")) {
                urlString =
                    urlString.replace("<USER_TOKEN>", userToken)
            }
            if (urlString.contains("<CLOUD_HASH>")) {
                urlString = urlString.replace(
                    "<CLOUD_HASH>",
                    appConfig.getString("URL_CLOUD_HASH")
                )
            }
            if (urlString.contains("<ENDPOINT>")) {
                urlString = urlString.replace(
                    "<ENDPOINT>",
                    appConfig.getString("DIMP_CLOUD_ENDPOINT")
                )
            }
            if (urlString.contains("<ENDPOINT_BOOKING>")) {
                urlString = urlString.replace(
                    "<ENDPOINT_BOOKING>",
                    appConfig.getString("DIMP_CLOUD_ENDPOINT_BOOKING")
                )
            }

            // only logged in user should get his data
            if (LoginState.isLoggedIn()) {
                if (urlString.contains("<USERDATA>")) {
                    val cloudUData = instance.createUserData()
                    cloudUData.setUserToken(userToken)
                    cloudUserData = Uri.encode(serializer.toJson(cloudUData))
                }
            }
            // Runs in every case, so when the user is logged out the USERDATA placeholder becomes
            // empty.
            urlString = urlString.replace("<USERDATA>", cloudUserData)


            var userId: String? = ""
            var name: String? = ""
            var email: String? = ""
            var phone: String? = ""

            val profileData: DimpRtaUser? = instance.getProfile()
            // The four fields stay empty unless the user is logged in and has a profile.
            if (LoginState.isLoggedIn() && profileData != null) {
                userId = profileData.getUserId() ?: ""
                name = profileData.getName() ?: ""
                email = profileData.getEmail() ?: ""
                phone = profileData.getMobileNumber() ?: ""

            } else {
                // When logged out or without a profile, whole query parameters are dropped
                // together with their leading ? or & (a first parameter leaves its ? to the next
                // one). For example, "&phone=<PHONE>" disappears.
                // Only the first match of each pattern is removed.
                urlString = urlString.replaceFirst("\\?email=<EMAIL>&".toRegex(), "?").replaceFirst("[?&]email=<EMAIL>".toRegex(), "")
                // For example, "/p?email=<EMAIL>&phone=<PHONE>" first becomes "/p?phone=<PHONE>"
                // and then "/p". The username parameter is removed by matching the NAME
                // placeholder.
                urlString = urlString.replaceFirst("\\?phone=<PHONE>&".toRegex(), "?").replaceFirst("[?&]phone=<PHONE>".toRegex(), "")
                urlString = urlString.replaceFirst("\\?name=<NAME>&".toRegex(), "?").replaceFirst("[?&]name=<NAME>".toRegex(), "")
                urlString = urlString.replaceFirst("\\?username=<NAME>&".toRegex(), "?").replaceFirst("[?&]username=<NAME>".toRegex(), "")
            }

            // Left in place when there is no profile.
            if (urlString.contains("<PROFILE_DATA>")) {
                if (profileData != null) {
                    urlString = urlString.replace(
                        "<PROFILE_DATA>",
                        Uri.encode(
                            serializer.toJson(
                                DimpExtendedTravelerInfo(
                                    profileData
                                )
                            )
                        )
                    )
                }
            }

            // The user id is inserted as is, while name, email and phone below are URI encoded;
            // all four are empty when the user is logged out.
            if (urlString.contains("<USER_ID>")) {
                urlString = urlString.replace(
                    "<USER_ID>",
                    userId!!
                )
            }
            if (urlString.contains("<NAME>")) {
                urlString =
                    urlString.replace("<NAME>", Uri.encode(name!!))
            }
            if (urlString.contains("<EMAIL>")) {
                urlString = urlString.replace(
                    "<EMAIL>",
                    Uri.encode(email!!)
                )
            }
            if (urlString.contains("<PHONE>")) {
                urlString = urlString.replace(
                    "<PHONE>",
                    Uri.encode(phone!!)
                )
            }
            if (urlString.contains("<USER_LOGGED_IN>")) {
                urlString = urlString.replace(
                    "<USER_LOGGED_IN>", LoginState.isLoggedIn().toString()
                )
            }
            // Uses the Arabic registration id when the configured language key is "ar", and the
            // English id otherwise.
            if (urlString.contains("<CHAT_LANG>")) {
                val chatLang = if (ctx.getString(de.talnolor.common.R.string.haf_config_language_key2)
                        .equals("ar")
                ) ctx.getString(de.talnolor.common.R.string.haf_dimp_registration_language_arabic_id) else ctx.getString(
                    de.talnolor.common.R.string.haf_dimp_registration_language_english_id
                )
                urlString = urlString.replace(
                    "<CHAT_LANG>",
                    chatLang!!
                )
            }

            // Runs only if all three tracking placeholders appear; otherwise any that are present
            // stay untouched.
            if (urlString.contains("<PIWIK_URL>") && urlString.contains("<PIWIK_PROJECT_ID>") && urlString.contains(
                    "<PIWIK_UDID>"
                )
            ) {
                // Takes the first entry of the URL array and the id array. An empty user id is
                // replaced by the stored random id, which reaches only PIWIK_UDID because USER_ID
                // was already filled.
                var piwikUrl: String? = null
                var projectId: String? = null
                try {
                    piwikUrl =
                        ctx.getResources().getStringArray(de.talnolor.common.R.array.haf_piwik_urls).get(0)
                    projectId = ctx.getResources().getIntArray(de.talnolor.common.R.array.haf_piwik_ids).get(0)
                        .toString()
                    if (userId!!.isEmpty()) {
                        val randomUserId =
                            PreferenceStore.getStore("random_user_id")
                        userId = randomUserId.getString("id")
                    }
                } catch (ex: Exception) {
                    piwikUrl = null
                    projectId = null
                    userId = null
                }
                if (!TextUtils.isEmpty(piwikUrl) && !TextUtils.isEmpty(projectId) && !TextUtils.isEmpty(
                        userId
                    )
                ) {
                    urlString = urlString.replace(
                        "<PIWIK_URL>",
                        Uri.encode(piwikUrl)
                    )
                        .replace("<PIWIK_PROJECT_ID>", projectId!!)
                        .replace("<PIWIK_UDID>", userId!!)
                } else {
                    // Each parameter is removed together with its leading ? or &, first match
                    // only.
                    urlString =
                        urlString.replaceFirst("[?&]piwikUrl=<PIWIK_URL>".toRegex(), "")
                    urlString =
                        urlString.replaceFirst("[?&]piwikProjectId=<PIWIK_PROJECT_ID>".toRegex(), "")
                    urlString =
                        urlString.replaceFirst("[?&]piwikUdid=<PIWIK_UDID>".toRegex(), "")
                }
            }

            // The web view screen takes its URL, title and refresh button flag from these argument
            // keys.
            val args = Bundle()
            args.putString("de.talnolor.framework.WebViewScreen.URL", urlString)
            args.putString("de.talnolor.framework.WebViewScreen.TITLE", ctx.getString(R.string.haf_dimp_nav_title_my_profile))
            args.putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", true)
            dataTab.setArguments(args)
            // Links to the account URI are passed to UrlActionHandler.
            dataTab.addUrlListener(MyDataTab.ACCOUNT_URI.toString(), UrlActionHandler(dataTab, 1))
            dataTab
        }

        connectionOptionsTab?.unbind()
        connectionOptionsTab = run {
            // Created with the Profile kind and no further inputs.
            ConnectionOptionsTab.newInstance(ScopeSource.Kind.Profile, null, null)
        }

        // Both new tabs are bound to this fragment's scope only after both have been created.
        myDataTab?.bindToScope(this)
        connectionOptionsTab?.bindToScope(this)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedState: Bundle?
    ): View? {
        // Tab selection is observed through viewLifecycleOwner, before the base view is created.
        viewPagerHelper.observeTabSelection(
            viewLifecycleOwner,
            ProfileTabTracker(this)
        )

        return super.onCreateView(inflater, container, savedState)
    }

    final override fun onResume() {
        super.onResume()

        // Reports the screen on every resume, not only the first.
        Webbug.trackScreen(requireActivity(), "dimp-screen-my-profile")
    }

    /**
     * Index 0 is the MyData tab, which matches defaultTab. Both tabs are null until onAttach has
     * run.
     */
    final override fun getTabs(): List<TabItem> {
        val items = mutableListOf<TabItem>()
        items.add(TabItem("MyData", R.string.haf_dimp_tab_my_data, 0, myDataTab))
        items.add(TabItem("ConOptions", R.string.haf_dimp_tab_connections, 0, connectionOptionsTab))
        return items
    }

    companion object {

        const val defaultTab = 0
    }

}
