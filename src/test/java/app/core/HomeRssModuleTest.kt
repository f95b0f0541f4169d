/*
 * Sets HOME_MODULES so the home screen holds the welcome and news modules, then starts the app
 * from the launcher. It finds the news module's RecyclerView by walking the view tree and waits
 * until exactly three rows are shown. It then opens the third row and expects NewsItemFragment
 * with that item's title.
 */
package app.core

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.home.view.HomeModuleRssView
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The home screen's news module, where the home config lists it: the channel's newest items, one opened. */
@RunWith(RobolectricTestRunner::class)
class HomeRssModuleTest {
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    @Test
    fun theHomeModuleListsTheNewestItemsAndOpensOne() {
        standin.StandIns.startAll()
        // Set on the process-wide config before the activity is built, and not removed afterwards.
        de.talnolor.app.MainConfig.instance.properties.setProperty("HOME_MODULES", "DIMP_WELCOME,RSS_TABS")
        val controller = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup()
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog()?.dismiss()
        val app = controller.get()
        // Depth-first search: returns the first child of the first HomeModuleRssView found, cast
        // to RecyclerView, or null when the tree has no such view yet.
        fun moduleList(view: View): RecyclerView? = when (view) {
            is HomeModuleRssView -> view.getChildAt(0) as RecyclerView
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { moduleList(view.getChildAt(it)) }
            else -> null
        }
        val home = app.navigator.screen as HomeFragment
        // The module may not exist yet and its items load asynchronously, so the check allows null
        // and waits for exactly three rows.
        waitFor { moduleList(home.requireView())?.let { rows(it).size } == 3 }
        val items = rows(moduleList(home.requireView())!!)
        assertEquals("New tram line 7 to the harbour", texts(items[0]).first())
        items[2].performClick()
        waitFor { app.navigator.screen is NewsItemFragment }
        val item = app.navigator.screen as NewsItemFragment
        assertEquals("Tickets in the app", item.requireView().findViewById<TextView>(de.talnolor.spf.R.id.news_item_title)!!.text.toString())
    }
}
