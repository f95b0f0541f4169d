/*
 * Supplies a screen for a fixed key. On every request it reads the subscriptions URL from feature
 * flags, falling back to an empty string, and returns a web view fragment that loads that URL.
 */
package de.talnolor.ticketing.web

import android.content.Context
import android.os.Bundle
import de.talnolor.proguard.Keep
import app.core.FeatureFlags
import app.core.KeyedValueProvider
import app.core.Screen
import app.core.WebViewFragment

@Keep
class TicketWebSubscriptionsScreenProvider : KeyedValueProvider<Screen> {

    override val key = "de.talnolor.ticketing.web.SUBSCRIPTIONS"

    override suspend fun getValue(context: Context?, bundle: Bundle?): Screen {
        val url = FeatureFlags.instance.getString("TICKETING_WEB_SUBSCRIPTIONS_URL", "")
        return WebViewFragment.createInstance(url, "", "", null, null, false)
    }

}
