package app.core

import android.net.Uri
import de.talnolor.map.screen.MapScreen
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** My bookings from the app's start: the bookings page, whose taxi status link opens the taxi's live map. */
@RunWith(RobolectricTestRunner::class)
class BookingsTest : AccountSteps() {
    @Test
    fun theBookingsPageOpensATaxisLiveMap() {
        register("hamad.rashid", "Secret#2024", "hamad@example.org")
        logIn("hamad.rashid", "Secret#2024")
        enterCode("971501234567")
        tapDrawerEntry(app.getString(de.talnolor.spf.R.string.haf_dimp_nav_title_bookings))
        val page = app.navigator.screen as DimpBaseScreen.DimpWebView
        val token = DimpCloudManager.getInstance(app).userToken
        assertTrue(shadowOf(page.webView).lastLoadedUrl.startsWith("https://127.0.0.1:8443/dimp/bookings.html?lang=en&token=$token&loggedIn=true&userData="))

        val booking = Uri.encode("{\"processId\":4711,\"confirmation\":{\"confirmationId\":12,\"featureType\":\"ECO\"}}")
        assertTrue(shadowOf(page.webView).webViewClient.shouldOverrideUrlLoading(page.webView, "dimp://bookings/taxi/show?booking=$booking&operator=taxi"))
        ShadowLooper.idleMainLooper()
        assertTrue(app.navigator.screen is MapScreen)
    }
}
