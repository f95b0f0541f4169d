/*
 * Drives the app's web screens from its launcher start: the drawer entries, the Happiness tab and
 * the COP28 favourite. Each test checks the URL a web view loaded, the body it posted or the
 * intent it started. click lays out a root, taps the first clickable view that shows a title,
 * confirms any showing alert, and hands an intent aimed at TalnolorApp back to the same activity.
 * A registered shadow replaces WebView.postUrl to record what was posted. JUnit makes a new
 * instance for each test, so each test gets its own activity from the controller field.
 */
package app.core

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.cloud.model.DimpRtaUser
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView

/**
 * The web pages of the drawer, the Happiness tab and the COP28 favourite, from the app's start:
 * each page is outside content, so a run reads the URL (and POST data) that the web view got.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WebPagesTest.PostingWebView::class])
class WebPagesTest {
    /** The web view of the device, which also tells what it was asked to post. */
    @Implements(WebView::class)
    class PostingWebView : ShadowWebView() {
        /**
         * Null until postUrl runs; then holds the URL and the body decoded to a String with the
         * platform's default charset.
         */
        var posted: Pair<String, String>? = null

        /**
         * Replaces WebView.postUrl while the shadow is registered, so nothing is sent and the
         * request only lands in posted.
         */
        @Implementation
        fun postUrl(url: String, postData: ByteArray) {
            posted = url to String(postData)
        }
    }

    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    /**
     * Built at construction, once per test instance, with the activity set up through resume.
     */
    private val controller = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup()
    private val app = controller.get()
    private val page = "https://127.0.0.1:8443/dimp/"

    private fun click(root: View, title: String) {
        root.measure(0, 0)
        root.layout(0, 0, 1000, 5000)
        // Checks a view before its children, so a clickable row that contains the title wins over
        // any inner view; texts covers the row's whole subtree.
        fun find(view: View): View? = if (view.hasOnClickListeners() && title in texts(view)) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        find(root)!!.performClick()
        ShadowLooper.idleMainLooper()
        // Leaving the chat asks first.
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        ShadowLooper.idleMainLooper()
        // Only an intent for TalnolorApp itself is delivered to the activity. Any other intent,
        // such as an ACTION_VIEW, stays queued for the test to read with nextStartedActivity.
        shadowOf(app).peekNextStartedActivity()?.takeIf { it.component?.className == TalnolorApp::class.java.name }
            ?.let { controller.newIntent(shadowOf(app).nextStartedActivity) }
        ShadowLooper.idleMainLooper()
    }

    private fun open(entry: String): WebViewScreen {
        click(app.findViewById<View>(R.id.drawer_list)!!, entry)
        return app.navigator.screen as WebViewScreen
    }

    /**
     * Null if the screen's web view has loaded no URL.
     */
    private fun loaded(entry: String): String? = shadowOf(open(entry).webView).lastLoadedUrl

    @Test
    fun eachDrawerPageLoadsTheGuestForm() {
        ShadowLooper.idleMainLooper()
        assertEquals(page + "info.html?lang=en&built=2023-11-16", loaded("About"))
        assertEquals(page + "feedback.html?lang=en", loaded("Feedback"))
        assertEquals(page + "contact.html?lang=en", loaded("Contact us"))
        assertEquals(page + "happiness-charter.html?lang=en", loaded("Happiness charter"))
        assertEquals(page + "faq.html?lang=en", loaded("FAQ"))
        assertEquals(page + "terms.html?lang=en", loaded("Terms and conditions"))
        assertEquals(page + "chat.html?lang=en", loaded("Chat"))
    }

    @Test
    fun aLoggedInUserGetsTheirDataAndChatOpenedTwiceIsOneScreen() {
        val user = DimpRtaUser().setFirstName("Amal").setLastName("Haddad").setEmail("amal@example.org")
            .setMobileNumber("+971500000001").setUserId("u-17")
        DimpCloudManager.getInstance(app).saveProfile(user, "token-1")
        ShadowLooper.idleMainLooper()
        // The profile's name, email and phone are URL-encoded in the query: a space as %20, @ as
        // %40 and + as %2B.
        assertEquals(page + "feedback.html?lang=en&username=Amal%20Haddad&email=amal%40example.org&phone=%2B971500000001", loaded("Feedback"))
        open("Chat")
        val chat = open("Chat")
        // Opening Chat a second time must reuse its screen, leaving a single entry in that stack.
        assertEquals(1, app.navigator.stacks["dimp.chat"]!!.size)
        assertEquals(page + "chat.html?lang=en&name=Amal%20Haddad&email=amal%40example.org&phone=%2B971500000001", shadowOf(chat.webView).lastLoadedUrl)
    }

    @Test
    fun theHappinessTabPostsTheSurveyInASheetOverHome() {
        ShadowLooper.idleMainLooper()
        click(app.findViewById<View>(R.id.bottom_navigation_container)!!, "Happiness")
        val sheet = app.supportFragmentManager.fragments.filterIsInstance<FragmentBottomSheetDialog>().single()
        val web = (sheet.contentFragment as WebViewScreen).webView
        // The Happiness page is posted, not loaded, so the test reads the recorded post from the
        // shadow.
        val posted = Shadow.extract<PostingWebView>(web).posted!!
        assertEquals(page + "happiness.html", posted.first)
        assertTrue(posted.second, posted.second.isNotEmpty())
        assertTrue("the sheet is over home", app.navigator.screen is HomeFragment)
        click(app.findViewById<View>(R.id.drawer_list)!!, "App tips")
        assertTrue("home stays selected", app.findViewById<ViewGroup>(R.id.bottom_navigation_container).let { bar ->
            fun lit(v: View): Boolean = v.isSelected && v is TextView && v.text == "Home" || v is ViewGroup && (0 until v.childCount).any { lit(v.getChildAt(it)) }
            lit(bar!!)
        })
    }

    @Test
    fun aLinkOutsideTheHostListLeavesTheApp() {
        val faq = open("FAQ")
        val client = shadowOf(faq.webView).webViewClient
        // False keeps a page on the same host inside the web view. True means the client handled
        // the URL itself, here by starting an ACTION_VIEW for the outside address.
        assertFalse(client.shouldOverrideUrlLoading(faq.webView, page + "faq2.html"))
        assertTrue(client.shouldOverrideUrlLoading(faq.webView, "https://example.org/elsewhere"))
        val left = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, left.action)
        assertEquals(Uri.parse("https://example.org/elsewhere"), left.data)
    }

    @Test
    fun aPageThatFailsShowsTheErrorInItsPlace() {
        val faq = open("FAQ")
        shadowOf(faq.webView).webViewClient.onReceivedError(faq.webView, -2, "net::ERR_NAME_NOT_RESOLVED", page + "faq.html")
        // Idles the main looper for 10 ms so work posted by the error handler runs before the
        // loaded data is read.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals("net::ERR_NAME_NOT_RESOLVED", shadowOf(faq.webView).lastLoadData.data)
    }

    @Test
    fun theCop28FavouriteOpensItsPage() {
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog()?.dismiss()
        // The favourite leaves the app, and click leaves that ACTION_VIEW queued because it does
        // not target TalnolorApp, so nextStartedActivity below can read it.
        click(app.findViewById<View>(R.id.haf_dimp_favorites_list)!!, app.getString(de.talnolor.dimp.dashboard.DimpFavoriteShortcut.COP28.name))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse(page + "cop28.html?lang=en"), opened.data)
    }
}
