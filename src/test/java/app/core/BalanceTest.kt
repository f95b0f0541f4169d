/*
 * Drives the card balance through the running app under Robolectric. A user is logged in and a
 * card tag is stored under the client's tag key, then the overview's balance chip is awaited and
 * tapped. The tap opens a web page screen whose address carries the user token. A payment is
 * posted to the balance service over HTTP, and the page's client is handed an epay link, after
 * which the page reloads and the chip shows the raised amount. Other tests follow the page's links
 * and check the chip's text colour for a low balance.
 */
package app.core

import android.graphics.Color
import android.view.View
import android.widget.TextView
import de.talnolor.dimp.views.DimpViewConnectionNolBalance
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL

/** The card balance from the app's start: the connection overview's chip with the balance from the card balance stand-in, the balance page that it opens and its payment return. */
@RunWith(RobolectricTestRunner::class)
class BalanceTest : AccountSteps() {
    /**
     * payIn posts to this base address, so the amounts the chip shows later depend on the same
     * server state that the payment call changes.
     */
    private val service = standin.StandIns.setting("DIMP_URL_NOL_BALANCE")

    /** The payment service's call after a payment of the amount to the card. */
    private fun payIn(cardId: String, amount: String) {
        // The body is built by hand: cardId sits inside quotes, but amount is written bare and so
        // must be a numeric literal such as 10. Any answer other than 200 fails the test at once.
        val call = URL("$service/topup").openConnection() as HttpURLConnection
        call.doOutput = true
        call.outputStream.use { it.write("{\"cardKey\":{\"cardID\":\"$cardId\"},\"amount\":$amount}".toByteArray()) }
        assertEquals(200, call.responseCode)
    }

    /** The balance chip over the overview's connections, once its balance has come. */
    private fun overviewChip(list: androidx.recyclerview.widget.RecyclerView): TextView {
        var chip: TextView? = null
        // The block returns true only once some row holds a balance view that is visible, and that
        // view stays in chip for the non-null return below.
        waitFor {
            chip = rows(list).firstNotNullOfOrNull { it.findViewById<DimpViewConnectionNolBalance>(de.talnolor.android.R.id.nolBalance) }
                ?.let { it.balanceView.value as TextView }?.takeIf { it.visibility == View.VISIBLE }
            chip != null
        }
        return chip!!
    }

    @Test
    fun theOverviewsChipShowsTheCardBalanceAndOpensTheBalancePageWhosePaymentReturnReloadsIt() {
        // A logged-out user has no balance.
        assertNull(runBlocking { NolBalanceCoroutine(app, NolClient()).invoke(this) })
        logInAsNewUser("nadia.karim")
        // The balance page keeps the user's card in the data safe.
        LoginState.client.setValue(LoginState.getUserId(), NolClient.NOL_TAG_KEY, "{\"tagID\":\"04A1B2C3D4E5F6\"}")
        val chip = overviewChip(searchConnections())
        assertEquals("AED 23.5", chip.text.toString())

        chip.performClick()
        // Idling the main looper runs the work posted by the click, so the navigator already shows
        // the web page screen when it is read.
        ShadowLooper.idleMainLooper()
        val page = app.navigator.screen as DimpBaseScreen.DimpWebView
        assertEquals("Balance", app.title.toString())
        val token = DimpCloudManager.getInstance(app).userToken
        assertTrue(shadowOf(page.webView).lastLoadedUrl.contains("token=$token&loggedIn=true"))

        // A payment of 10 to this card raises the chip from 23.5 to 33.5, as the last assertion
        // checks.
        payIn("1000200030004000", "10")
        // The client returns true for the epay link, so the app handles the link itself; the
        // reload that follows keeps the token and appends status=ok and the payment finish page.
        assertTrue(shadowOf(page.webView).webViewClient.shouldOverrideUrlLoading(page.webView, "dimp://epay?status=ok"))
        ShadowLooper.idleMainLooper()
        val reloaded = shadowOf(page.webView).lastLoadedUrl
        assertTrue(reloaded, reloaded.startsWith("https://127.0.0.1:8443/dimp/balance.html?lang=en&token=$token&"))
        assertTrue(reloaded, reloaded.endsWith("&status=ok&page=PAYMENT_FINISH"))
        assertEquals("AED 33.5", overviewChip(searchConnections()).text.toString())
    }

    @Test
    fun theBalancePagesLinksSendTheSalikTopUpCodeAndOpenTheLostCardPageAndMyBookings() {
        val page = openPageAsNewUser("rania.saeed", de.talnolor.spf.R.string.haf_dimp_nav_title_balance)
        fun follow(link: String) {
            assertTrue(shadowOf(page.webView).webViewClient.shouldOverrideUrlLoading(page.webView, link))
            ShadowLooper.idleMainLooper()
        }

        follow("dimp://balance/salik/topup?code=7310")
        val message = shadowOf(app).nextStartedActivity
        assertEquals("smsto:5020", message.dataString)
        assertEquals("7310", message.getStringExtra("sms_body"))

        follow("dimp://card/lostcard")
        assertEquals("https://127.0.0.1:8443/dimp/lostcard.html", shadowOf(app).nextStartedActivity.dataString)

        follow("dimp://bookings/show")
        controller.newIntent(shadowOf(app).nextStartedActivity)
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf((app.navigator.screen as DimpBaseScreen.DimpWebView).webView).lastLoadedUrl.startsWith("https://127.0.0.1:8443/dimp/bookings.html?"))
    }

    @Test
    fun aLowBalanceShowsRed() {
        logInAsNewUser("yusuf.ali")
        LoginState.client.setValue(LoginState.getUserId(), NolClient.NOL_TAG_KEY, "{\"tagID\":\"04F0E1D2C3B4A5\"}")
        val chip = DimpViewConnectionNolBalance(app, null)
        runBlocking { balanceDisplay(chip, { NolBalanceCoroutine(app, NolClient()).invoke(this) }, {}) }
        val balance = chip.balanceView.value as TextView
        assertEquals("AED 4", balance.text.toString())
        // 0xFFEE0000 is an opaque red in ARGB; the next line also rules out white text for an
        // amount of 4.
        assertEquals(0xFFEE0000.toInt(), balance.currentTextColor)
        assertTrue(Color.WHITE != balance.currentTextColor)
    }
}
