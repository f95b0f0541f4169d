package app.core

import androidx.arch.core.util.Function
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import de.talnolor.app.MainConfig
import de.talnolor.ticketing.TicketFetcher

/**
 * App-wide helpers over the config and the main activity: a screen's navigator and whether the
 * ticket web shop is configured.
 */
object ConfigFlags {
    /** The ticket shop's fetchers, set when the app starts with the web shop configured. */
    @JvmStatic
    lateinit var fetchers: ArrayList<TicketFetcher>

    /** The navigator of the activity that shows the fragment. */
    @JvmStatic
    fun getViewNavigator(fragment: Fragment): NavController {
        val activity = fragment.requireActivity()
        if (activity is HostActivity) {
            activity.screenNavigation?.let { return it }
        }
        throw UnsupportedOperationException("the activity does not support view navigation")
    }

    /** True when the ticket web shop's URL is configured. */
    @JvmStatic
    fun isTicketWebShopAvailable(): Boolean {
        val config = MainConfig.instance
        val url = StringUtils3.expandUrl(config.context, config.getString("TICKETING_WEB_SHOP_URL", ""))
        return url != null && url.length > 0
    }

    /** A state that follows the source through the mapper; the mapper also gets null. */
    @JvmStatic
    fun <X, Y> mapLiveData(source: LiveData<X>, mapper: Function<X?, Y?>): MutableState<Y> {
        val result = MutableState<Y>()
        result.addSource(source) { x: X? -> result.value = mapper.apply(x) }
        return result
    }
}
