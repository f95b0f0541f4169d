/*
 * Checks the home screen shown on a launcher start. It covers the guest welcome text and the
 * favourites row. A refresh must reread the favourites stored in the dimp_favs store. The
 * favourites editor dialog must save its choice when dismissed. A tap on a shortcut must reach the
 * networkmaps stack. The steps share the row view and the stored favourites, so they must run in
 * order.
 */
package app.core

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.dimp.dashboard.DimpFavoriteShortcut
import de.talnolor.dimp.dashboard.DimpFavoriteShortcut.EVENTS
import de.talnolor.dimp.dashboard.DimpFavoriteShortcut.NEWS
import de.talnolor.dimp.dashboard.DimpFavoriteShortcut.NOL
import de.talnolor.dimp.dashboard.DimpFavoriteShortcut.QR
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The home screen as the app starts it: welcome, favourites row, pull-to-refresh, favourites editor. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    /**
     * Built in the field initialiser, so the activity is set up before the test body runs; JUnit
     * makes a new instance of the class for each test.
     */
    private val controller = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup()
    private val app = controller.get()

    /**
     * A RecyclerView has no child views until it is measured and laid out; the exact 3000-pixel
     * width and 3000-pixel layout height leave room for every shortcut, so childCount covers them
     * all.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY), 0)
        layout(0, 0, 3000, 3000)
    }

    /**
     * Each shortcut's name is a string resource id, so it is resolved to the text that the row
     * shows.
     */
    private fun names(vararg shortcuts: DimpFavoriteShortcut) = shortcuts.map { app.getString(it.name) }

    @Test
    fun showsWelcomeAndFavouritesRefreshesAndSavesEditedFavourites() {
        ShadowLooper.idleMainLooper()
        val home = app.navigator.screen as HomeFragment
        val root = home.requireView()
        // The welcome string holds HTML, so it is rendered with Html.fromHtml and reduced to plain
        // text before being compared with the TextView.
        val guest = Html.fromHtml(app.getString(de.talnolor.spf.R.string.haf_dimp_home_module_welcome_guest)).toString()
        assertEquals(guest, root.findViewById<TextView>(de.talnolor.spf.R.id.dimp_home_module_welcome_message)!!.text.toString())
        val row = root.findViewById<RecyclerView>(R.id.haf_dimp_favorites_list)!!
        assertEquals(names(NOL, QR, EVENTS, DimpFavoriteShortcut.COP28), texts(laidOut(row)))

        // Pull-to-refresh reads the stored favourites again.
        PreferenceStore.getStore("dimp_favs").putString("favorites", "[\"NEWS\",\"QR\",\"NOL\",\"EVENTS\"]")
        val swipe = root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!
        // SwipeRefreshLayout has no public getter for its refresh listener, so reflection reads
        // the private mListener field and onRefresh is called directly, as a pull would call it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        ShadowLooper.idleMainLooper()
        // Once the refresh has finished, the spinner must be off again.
        assertFalse(swipe.isRefreshing)
        assertEquals(names(NEWS, QR, NOL, EVENTS), texts(laidOut(row)))

        // The editor: NEWS out, NETWORK_MAPS in; closing it saves and shows the choice.
        root.findViewById<View>(R.id.dimp_button_favorites_editor)!!.performClick()
        val editor = ShadowDialog.getLatestDialog()
        assertTrue(editor.isShowing)
        // The editor dialog uses the same list id as the row; laying it out makes its choices
        // present as children for tap() to search.
        val choices = laidOut(editor.findViewById<RecyclerView>(R.id.haf_dimp_favorites_list)!!)
        // Clicks the first child whose texts include the shortcut's name; as the asserts below
        // show, tapping a shown favourite removes it and tapping another adds it.
        fun tap(shortcut: DimpFavoriteShortcut) =
            (0 until choices.childCount).map { choices.getChildAt(it) }.first { app.getString(shortcut.name) in texts(it) }.performClick()
        tap(NEWS)
        tap(DimpFavoriteShortcut.NETWORK_MAPS)
        editor.dismiss()
        ShadowLooper.idleMainLooper()
        assertEquals(names(NOL, QR, EVENTS, DimpFavoriteShortcut.NETWORK_MAPS), texts(laidOut(row)))
        // The saved order keeps the remaining favourites where they were and appends the new one
        // at the end.
        assertEquals("[\"NOL\",\"QR\",\"EVENTS\",\"NETWORK_MAPS\"]", PreferenceStore.getStore("dimp_favs").getString("favorites"))

        // A tap on the new shortcut opens its stack.
        row.getChildAt(3).performClick()
        ShadowLooper.idleMainLooper()
        // The tap starts an activity rather than switching screens itself; handing that intent
        // back to the same controller lets the navigator open the matching stack.
        controller.newIntent(shadowOf(app).nextStartedActivity)
        ShadowLooper.idleMainLooper()
        assertEquals("networkmaps", app.navigator.currentKey)
    }
}
