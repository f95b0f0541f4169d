package app.core

import android.text.TextUtils
import de.talnolor.app.MainConfig
import de.talnolor.data.rss.RssItem
import de.talnolor.home.view.HomeModuleRssView
import de.talnolor.utils.AppUtils

/**
 * Opens a news item tapped in the home screen's news module: [first] is the module's
 * HomeModuleRssView, [second] the navigator. What ClickHandler4 does for kind 4 once it has this
 * listener (ClickHandler4 can't compile).
 */
class BoundListener(val first: Any, val second: Any) : (RssItem) -> Unit {
    override fun invoke(item: RssItem) {
        val rssView = first as HomeModuleRssView
        val navController = second as ScreenNavigator
        // The item is reported as opened before the way of showing it is chosen.
        rssView.onItemOpened()
        // The link opens outside the app only when the config flag is set (default false) and the
        // item has a non-empty link; otherwise the item screen is shown.
        if (MainConfig.instance.getBoolean("HOME_MODULE_RSS_OPEN_LINKS_DIRECTLY", false) && !TextUtils.isEmpty(item.link)) {
            AppUtils.viewUrl(rssView.context, item.link)
        } else {
            val channelId = rssView.channelId
            navController.navigate(RssItemScreen.newInstance(channelId, item), 7)
        }
    }
}
