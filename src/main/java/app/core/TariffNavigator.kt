/*
 * Turns a content descriptor and an optional tariff product into a TariffContent, then opens that
 * content. resolve and resolveTariff try the descriptor's primary entry first. If that entry
 * cannot be served right now, they move on through the remaining entries, working on a new list
 * each time. Whether an entry can be served depends on the ticket services, the remote web shop
 * configuration and the parsed product data. openTarget then switches on the resolved type: it
 * opens an external app or URL, an in-app web view, a tariff screen, a search or a ticket library.
 * Its boolean result says whether anything was started. trackOpen logs each attempt when a
 * tracking event name is given.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Pair
import android.webkit.JavascriptInterface
import android.widget.Toast

import de.talnolor.app.MainConfig
import de.talnolor.spf.R
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.IntentUtils
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.StringUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.putLocation

import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

object TariffNavigator {
    @JvmStatic
    fun resolve(context: Context, content: ContentDescriptor?, product: Tariff?): TariffContent {
        // Without a descriptor or a primary entry there is nothing to resolve, so an empty
        // TariffContent is returned.
        return if (content != null && content.entry != null) {
            resolveTariff(context, content.entry, content, product)
        } else {
            TariffContent()
        }
    }

    @JvmStatic
    fun resolveTariff(
        context: Context,
        entry: TariffEntry?,
        content: ContentDescriptor,
        product: Tariff?
    ): TariffContent {
        // entryData stays empty when decoding fails, for example on malformed Base64, because the
        // entry data is optional. Decoded bytes are read as UTF-8 text, which is Kotlin's
        // String(ByteArray) default.
        var entryData = ""
        try {
            entryData = String(Base64.decode(entry!!.data, Base64.DEFAULT))
        } catch (e: Exception) {
            // Nothing to do with optional entry data.
        }
        // Library-backed types are the three EOS product kinds plus TARIFF_WITH_LIB. The level 3
        // path needs a product; otherwise the level 2 ticket service is tried. When level 3 is
        // available but the connector, the parse or the availability check fails, the level 2 path
        // is not tried. Control then reaches the fallback at the end of this method.
        if (isEosProduct(entry!!.type) || ExternalContentType.TARIFF_WITH_LIB == entry.type) {
            if (ExceptionMapper.isLevelAvailable(3) && product != null) {
                val connector = ExceptionMapper.getService(
                    TicketEosConnector::class.java
                )
                var result: TariffContent
                // A parse failure yields a null fare, which skips the branch below and leads to
                // the fallback entries.
                val fare: TicketProductData? = try {
                    TicketProductParser.parse(
                        product.productJson,
                        entryData,
                        product.reconstructionKey,
                        entry.type
                    )
                } catch (e: Exception) {
                    null
                }
                // The connector's availability check runs only for fares that ask for it. A fare
                // with needsAvailabilityCheck false qualifies as soon as a connector exists.
                if (connector != null && fare != null && (!fare.needsAvailabilityCheck || connector.isTicketAvailable(
                        context,
                        TariffProductWrapper(fare)
                    ))
                ) {
                    // EOS product types keep their own type, while TARIFF_WITH_LIB becomes
                    // TARIFF_WITH_EOS_MOBILE_SHOP. Either way the result lands in openTarget's EOS
                    // branch.
                    val type: ExternalContentType = if (isEosProduct(entry.type)) entry.type else ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP
                    result =
                        TariffContent(content.key, content.target, type, entryData)
                    result.provider = content.provider
                    // The definition points back to the result and carries the parsed fare.
                    // openTarget's EOS branch reads productData from it to show the product.
                    result.definition =
                        TariffDefinition(
                            externalContent = result,
                            productData = fare,
                            reconstructionKey = product.reconstructionKey
                        )
                    return result
                }
            } else if (ExceptionMapper.isLevelAvailable(2)) {
                val http = ExceptionMapper
                    .getService(TicketService::class.java)
                if (http != null) {
                    // The state is read again after initialize, so any state change made by
                    // initialize is seen by the ordinal 3 check below.
                    if (EnumOrdinals.areEqual(http.getState().ordinal, 1)) {
                        http.initialize()
                    }
                    if (EnumOrdinals.areEqual(http.getState().ordinal, 3)) {
                        return TariffContent(
                            content.key,
                            content.target,
                            ExternalContentType.TARIFF_WITH_BYTEMARK,
                            entryData
                        )
                    }
                }
            }
        } else if (ExternalContentType.TARIFF_WITH_WEB == entry.type && (TalnolorInternalUtils.isTicketWebShopAvailable() || AppSettings.remoteConfig.ticketUrlMap.containsKey(
                content.provider
            ))
        ) {
            // Web tariffs qualify when the ticket web shop is available, or when remote config
            // maps the provider to a ticket URL. The reconstruction key is passed along only when
            // a product is present.
            return TariffContent(
                content.key,
                content.target,
                ExternalContentType.TARIFF_WITH_WEB,
                entryData,
                content.provider,
                if (product != null) product.reconstructionKey else null
            )
        } else if (ExternalContentType.URL_APP == entry.type) {
            // URL_APP content is accepted at once but keeps a chain of alternatives in next.
            // openTarget follows that chain when the app cannot be opened. Example: with fallbacks
            // [URL_EXT x, URL_INT y], next becomes the URL_EXT content for x. That content has no
            // next, because URL_EXT resolution returns directly.
            val result2 = TariffContent(
                content.key,
                content.target,
                entry.type,
                entryData,
                content.provider
            )
            // The descriptor is rebuilt over a new ArrayList made from content.entries, so the
            // removeAt(0) below works on that new list.
            val wrapper = ContentDescriptor(
                content.entry,
                ArrayList(content.entries),
                content.key,
                content.title,
                content.target,
                content.provider,
                content.extra
            )

            val wrapperFallbackTariffs = wrapper.entries
            // The removed first fallback becomes the entry to resolve, and the rest stay in the
            // wrapper for deeper fallbacks.
            if (wrapperFallbackTariffs.size > 0) {
                result2.next = resolveTariff(
                    context,
                    wrapperFallbackTariffs.removeAt(0), wrapper,
                    product
                )
            }
            return result2
        } else if (ExternalContentType.URL_EXT == entry.type || ExternalContentType.URL_UNIVERSAL == entry.type
            || ExternalContentType.URL_INT_EMBEDDED == entry.type
            || ExternalContentType.URL_INT == entry.type
            || ExternalContentType.APP_CTX == entry.type
            || ExternalContentType.TARIFF_XBOOK == entry.type
            || ExternalContentType.POST_REQUEST == entry.type
            || (ExternalContentType.WITHOUT_CONTENT == entry.type && content.entries.size == 0)
        ) {
            // These types need no service check and are returned as they stand. WITHOUT_CONTENT
            // counts only when no fallback entries exist. With fallbacks it drops to the loop
            // below, so WITHOUT_CONTENT with two fallbacks resolves the first of them instead.
            return TariffContent(content.key, content.target, entry.type, entryData, content.provider)
        }
        // Any entry not served above moves resolution to the next fallback entry: an unhandled
        // type, an unavailable service or a failed parse. Each call removes one entry from a new
        // list, so the recursion is at most as deep as the entry count. It ends in an empty
        // TariffContent.
        return if (content.entries.size > 0) {
            val fallbackTariffs = ContentDescriptor(
                content.entry,
                ArrayList(content.entries),
                content.key,
                content.title,
                content.target,
                content.provider,
                content.extra
            )
            resolveTariff(
                context, fallbackTariffs.entries.removeAt(0), fallbackTariffs,
                product
            )
        } else TariffContent()
    }

    @JvmStatic
    fun isEosMobileShop(type: ExternalContentType): Boolean {
        // Accepts the generic EOS mobile shop type as well as the three EOS product kinds.
        return type === ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP || isEosProduct(type)
    }

    @JvmStatic
    fun isEosProduct(type: ExternalContentType): Boolean {
        return ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD == type || ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION == type || ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL == type
    }

    @JvmStatic
    fun isWebOrUrlType(type: ExternalContentType): Boolean {
        // Covers every type openTarget has a branch for, plus TARIFF_XBOOK, for which openTarget
        // falls to its else case and returns false.
        return isEosMobileShop(type) || type == ExternalContentType.TARIFF_WITH_WEB || type == ExternalContentType.TARIFF_WITH_BYTEMARK || type == ExternalContentType.URL_EXT || type == ExternalContentType.URL_APP || type == ExternalContentType.URL_INT || type == ExternalContentType.URL_UNIVERSAL || type == ExternalContentType.URL_INT_EMBEDDED || type == ExternalContentType.APP_CTX || type == ExternalContentType.TARIFF_XBOOK || type == ExternalContentType.POST_REQUEST
    }

    @JvmStatic
    fun open(
        activity: Activity,
        post: TariffContent,
        nc: ScreenNavigator,
        track: String?
    ) {
        // Uses request code 7 and keeps the current screen. In the TariffSearch case, code 7 also
        // turns off the failure flags passed to the search callback.
        openTarget(activity, post, nc, track, 7, false)
    }

    @JvmStatic
    fun openTarget(
        activity: Activity,
        post: TariffContent,
        nc: ScreenNavigator,
        track: String?,
        requestCode: Int,
        finishCurrent: Boolean
    ): Boolean {
        val title: String?
        val destination = Bundle()
        // The return statements inside the branches leave openTarget directly. When finishCurrent
        // is true, a branch dismisses the current screen through nc before or after handing off.
        return when (post.type) {
            // The target is split into key=value pairs separated by ';'. For example,
            // "url=U;supplier=S" gives url U and supplier S, while a plain package name or URL
            // gives no known keys.
            ExternalContentType.URL_EXT, ExternalContentType.URL_APP -> {
                trackOpen(
                    track,
                    if (post.type == ExternalContentType.URL_EXT) "url-external" else "url-interapp",
                    post.provider
                )
                var po = post.target
                if (po != null) {
                    val params = StringUtils.splitKeyValues(po, ";", "=")

                    // Plain targets are opened directly, supplier links go through the app link opener
                    if (!params.containsKey("url") && !params.containsKey("supplier") && !post.flag) {
                        if (IntentUtils.openAppById(activity, po, false)) {
                            if (finishCurrent) nc.dismiss()
                            return true
                        }
                        if (AppUtils.viewUrl(activity, po, Intent.FLAG_ACTIVITY_NEW_TASK)) {
                            if (finishCurrent) nc.dismiss()
                            return true
                        }
                        val next = post.next
                        if (next != null) {
                            return openTarget(
                                activity,
                                next,
                                nc,
                                track,
                                requestCode,
                                finishCurrent
                            )
                        }
                        return false
                    }
                    val client = params["supplier"]
                    // A target starting with the bookings scheme prefix is refused before any
                    // intent is built.
                    if (po.startsWith("shailapp://bookings/")) {
                        return false
                    }
                    // The url value replaces the target: for "url=U;supplier=S", po becomes U and
                    // client becomes S. Without a url key, the whole target string is used.
                    if (params.containsKey("url")) {
                        po = params["url"]
                    }
                    // po is tried first as a package name for a launch intent; if no app matches,
                    // it is parsed as a URI for a VIEW intent.
                    var i = activity.packageManager!!.getLaunchIntentForPackage(po!!)
                    if (i == null) {
                        i = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(po)
                        )
                    }
                    // The intent and supplier go to AppLinkOpener together with a chooser
                    // callback. The branch yields false after this hand-off as well as when the
                    // target is null.
                    AppLinkOpener.open(
                        activity,
                        i,
                        client,
                        po,
                        AppChooserCallback(
                            activity,
                            client
                        )
                    )
                }
                false
            }
            ExternalContentType.URL_INT_EMBEDDED -> run {
                trackOpen(track, "url-int-embedded", post.provider)
                // Needs both a definition and a non-empty target. The definition travels to the
                // screen as a JSON parcel made with its serializer.
                return if (!(post.definition == null || post.target == null || post.target.isEmpty())) {
                    val targetUrl = post.target

                    val tariffInfoScreen = TariffInfoWebviewScreen()
                    val args = Bundle()
                    args.putString(
                        "de.talnolor.tariff.TariffInfoWebviewScreen.EXTRA_URL_WEBVIEW",
                        targetUrl
                    )
                    args.putParcelable(
                        "de.talnolor.tariff.TariffInfoWebviewScreen.EXTRA_TARIFF_DEF",
                        JsonParcel(
                            JsonParcel.Payload.FromSerializableX(
                                post.definition,
                                TariffDefinition.Companion.serializer()
                            )
                        )
                    )
                    tariffInfoScreen.setArguments(args)

                    if (finishCurrent) nc.dismiss()
                    nc.navigateTo(tariffInfoScreen, requestCode)
                    true
                } else {
                    false
                }
            }
            ExternalContentType.URL_INT -> {
                trackOpen(track, "url-internal", post.provider)
                if (post.target != null) {
                    // The reconstruction key comes from the connection, when there is one. It
                    // reaches the page through the JavaScript bridge passed in the screen
                    // arguments.
                    val rkey = if (post.connection != null) post.connection.reconstructionKey else null
                    val resUrl = resolveUrl(activity, post.target)
                    val requestArgsInt = Bundle()
                    requestArgsInt.putString("de.talnolor.framework.WebViewScreen.URL", resUrl)
                    requestArgsInt.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true)
                    requestArgsInt.putSerializable(
                        "de.talnolor.framework.WebViewScreen.EXTRA_JS_INTERFACE",
                        ReconstructionKeyBridge(rkey)
                    )
                    val tipsScreen = WebViewScreen()
                    tipsScreen.arguments = requestArgsInt
                    if (finishCurrent) nc.dismiss()
                    nc.navigateTo(tipsScreen, requestCode)
                    true
                } else {
                    false
                }
            }
            ExternalContentType.URL_UNIVERSAL -> {
                trackOpen(track, "url-universal", post.provider)
                // The universal URL is opened in a new task. A missing target, or a URL that
                // cannot be viewed, gives false.
                return if (post.target != null && AppUtils.viewUrl(
                        activity, post.target, Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                ) {
                    if (finishCurrent) nc.dismiss()
                    true
                } else {
                    false
                }
            }
            ExternalContentType.APP_CTX -> {
                trackOpen(track, "appcontext", post.provider)
                // APP_CTX switches on the target name. "TariffOverviewScreen" goes on to the
                // overview code below, "TariffInfoBoxGroupScreen" and the "TariffSearch:" prefix
                // have their own paths, and any other name gives false.
                if ("TariffOverviewScreen" != post.target) {
                    if ("TariffInfoBoxGroupScreen" == post.target) {
                        return run {
                            if (post.connection != null) {
                                val state = TariffInfoBoxGroup()
                                state.state.setValue(Pair(post.connection, post.requestParams))
                                // A background refresh starts in the state's scope only when the
                                // connection is not completed and remote config sets the refresh
                                // mode to TARIFF_SCREEN. The screen is shown either way.
                                if (!post.connection.isCompleted && AppSettings.remoteConfig.tariffRefreshMode == MainConfig.TariffRefreshMode.TARIFF_SCREEN) ExceptionMapper.scopeOf(state).launch(
                                    block = TariffInfoBoxRefresher(
                                        state,
                                        activity,
                                        post.connection,
                                        post.requestParams,
                                        null
                                    )
                                )
                                val infoBoxScreen = TariffInfoBoxGroupScreen()
                                infoBoxScreen.infoBoxGroup = state
                                if (finishCurrent) nc.dismiss()
                                nc.navigateTo(infoBoxScreen,requestCode)
                                true
                            } else {
                                false
                            }
                        }
                    } else if (post.target!!.startsWith("TariffSearch:")) {
                        return run {
                            // The filter is built from the text after the prefix, so
                            // "TariffSearch:abc" yields a filter from "abc".
                            val search =
                                TariffFilter(post.target.substring("TariffSearch:".length))
                            // A filter that needs a lookup it cannot do shows an error toast. One
                            // that can do the lookup starts it. A filter with no lookup opens the
                            // search screen directly.
                            if (search.needsLookup && !search.canLookup) {
                                UiUtils.showToast(
                                    activity,
                                    activity.getString(R.string.haf_error_caption),
                                    Toast.LENGTH_LONG
                                )
                                false
                            } else if (search.needsLookup) {
                                if (finishCurrent) nc.dismiss()
                                val showFail = requestCode != 7
                                val task =
                                    TariffSearchTask(search.lookupId)
                                val callback = TariffSearchCallback(
                                    activity,
                                    nc,
                                    showFail,
                                    null,
                                    showFail
                                )
                                val runnable =
                                    TariffSearchRunnable(task, search, callback)
                                // The lookup runs on a new thread, and true is returned before it
                                // finishes. The follow-up is left to TariffSearchCallback.
                                Thread(runnable).start()
                                true
                            } else {
                                val f = SearchFragment()
                                f.setFilter(search)
                                if (finishCurrent) nc.dismiss()
                                nc.navigateTo(f,requestCode)
                                true
                            }
                        }
                    } else {
                        return false
                    }
                }
                // The overview needs a connection, a location or an info box, checked in that
                // order. The first one present decides the screen, and with none the method
                // returns false.
                val tariffs: Tariffs? = post.requestParams
                when {
                    post.connection != null -> {
                        // When the preference store allows this connection, the back stack is
                        // cleared and a list request is shown. Otherwise the list screen gets the
                        // bundled connection, with the first tariff parameter as its request
                        // params.
                        if (PreferenceStore.isAvailableFor(post.connection)) {
                            nc.clearStack()
                            val overviewScreen =
                                TariffListRequest(post.connection, post.requestParams)
                            if (finishCurrent) nc.dismiss()
                           nc.navigateTo(overviewScreen,requestCode)
                        } else {
                            val bundle = ConnectionBundler()
                            bundle.putConnection(post.connection)
                            title=if (tariffs != null) tariffs.getParam(0) else null
                            bundle.bundle.putString("de.talnolor.tariff.TariffListScreen.EXTRA_REQ_PARAMS", title)
                            val tariffListScreen = TariffListScreen()
                            tariffListScreen.arguments = bundle.bundle
                            if (finishCurrent) nc.dismiss()
                            nc.navigateTo(tariffListScreen,requestCode)
                        }
                    }
                    post.location != null -> {
                        val tariffListScreen = TariffListScreen()
                        destination.putLocation(
                            "de.talnolor.tariff.TariffListScreen.EXTRA_LOCATION",
                            post.location
                        )
                        tariffListScreen.arguments = destination
                        if (finishCurrent) nc.dismiss()
                        nc.navigateTo(tariffListScreen,requestCode)
                    }
                    post.infoBox != null -> {
                        val tariffListScreen = TariffListScreen()
                        destination.putParcelable(
                            "de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX",
                            JsonParcel(
                                JsonParcel.Payload.FromSerializableX(
                                    post.infoBox,
                                    TariffInfoBox.Companion.serializer()
                                )
                            )
                        )
                        tariffListScreen.arguments = destination
                        if (finishCurrent) nc.dismiss()
                        nc.navigateTo(tariffListScreen,requestCode)
                    }
                    else -> return false
                }
                return true
            }
            ExternalContentType.TARIFF_WITH_WEB -> {
                trackOpen(track, "webview-tariff", post.provider)
                // The tariff name is taken from the connection, and the key from the definition.
                // The key falls back to an empty string when either is missing.
                val c = if (post.connection != null && post.connection.tariff != null) post.connection
                    .tariff.name else null
                val key: String = if(post.definition!=null) post.definition.reconstructionKey ?: "" else ""
                var webshopUrl =
                    resolveUrl(AppSettings.remoteConfig.context,
                        AppSettings.remoteConfig.getString(
                            "TICKETING_WEB_SHOP_URL",
                            ""
                        )
                    )
                // A provider entry in ticketUrlMap overrides the resolved shop URL and is used
                // without going through resolveUrl. For example, provider P in the map uses the
                // mapped URL as stored.
                if (AppSettings.remoteConfig.ticketUrlMap.containsKey(post.provider)) {
                    webshopUrl = AppSettings.remoteConfig.ticketUrlMap[post.provider]
                }
                // An empty shop URL, whether from config or from the map, means no web view and a
                // false result.
                if (!TextUtils.isEmpty(webshopUrl)) {
                    if (finishCurrent) nc.dismiss()
                    val f: WebViewFragment = WebViewFragment.create(
                        webshopUrl, post.target, key,
                        c, post.provider, true
                    )
                    nc.navigateTo(f, null,requestCode)
                    true
                } else {
                    false
                }
            }
            ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD,
            ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION,
            ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP,
            ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL -> {
                trackOpen(track, "library-tariff", post.provider)
                val definition = post.definition
                val fare = definition?.productData
                // Needs the level 3 service and the fare that resolveTariff stored in the
                // definition. Content without a definition gives false.
                if (ExceptionMapper.isLevelAvailable(3) && fare != null) {
                    val connector = ExceptionMapper.getService(TicketEosConnector::class.java)
                    if (connector != null) {
                        connector.showProduct(activity, TariffProductWrapper(fare))
                        if (finishCurrent) nc.dismiss()
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            ExternalContentType.TARIFF_WITH_BYTEMARK -> {
                trackOpen(track, "library-tariff", post.provider)
                // The target is handed to the ticket service as it stands. This branch does not
                // apply finishCurrent.
                val service = ExceptionMapper.getService(TicketService::class.java)
                if (service != null) {
                    service.openTicket(activity, post.target)
                    true
                } else {
                    false
                }
            }
            // The target is a JSON object with "url" and "body". The body defaults to an empty
            // string, invalid JSON gives false, and tracking happens only once a non-empty url is
            // found.
            ExternalContentType.POST_REQUEST -> try {
                val params = JSONObject(post.target)
                val url = params.optString("url")
                val data = params.optString("body", "")
                if (!TextUtils.isEmpty(url)) {
                    trackOpen(track, "post-request", post.provider)
                    val resPostUrl = resolveUrl(activity, url)
                    val requestArgs = Bundle()
                    requestArgs.putString("de.talnolor.framework.WebViewScreen.URL", resPostUrl)
                    requestArgs.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true)
                    requestArgs.putString("de.talnolor.framework.WebViewScreen.POST_DATA", data)
                    val fragment = WebViewScreen()
                    fragment.arguments = requestArgs
                    if (finishCurrent) nc.dismiss()
                    nc.navigateTo(fragment,requestCode)
                    true
                } else {
                    false
                }
            } catch (e: JSONException) {
                return false
            }
            else -> false
        }
    }

    @JvmStatic
    fun trackOpen(event: String?, type: String?, provider: String?) {
        // A null event name turns tracking off. The provider parameter is sent as null when there
        // is no provider.
        if (event != null) {
            Webbug.trackEvent(
                event,
                Webbug.TrackingParam("type", type),
                if (provider != null) Webbug.TrackingParam("provider", provider) else null
            )
        }
    }

    class ReconstructionKeyBridge(@JvmField val reconstructionKey: String?) : JsBridge() {
        @JavascriptInterface
        override fun getReconstructionKey(): String? {
            return reconstructionKey
        }
    }
}
