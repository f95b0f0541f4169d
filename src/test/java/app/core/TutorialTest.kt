/*
 * Checks that the tips dialog appears on the app's first start and can be reopened over the home
 * screen from the drawer's App tips entry. Its Next button steps through the tip strings, and a
 * tap after the last page closes the dialog. A later start must not show it again.
 */
package app.core

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The tips: once on the app's first start (per TUTORIAL_ID), and from the drawer over the current screen. */
@RunWith(RobolectricTestRunner::class)
class TutorialTest {
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    private fun start(): ActivityController<TalnolorApp> =
        Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup().also { ShadowLooper.idleMainLooper() }

    @Test
    fun theFirstStartAndTheAppTipsEntryShowTheTips() {
        val first = start()
        val intro = ShadowDialog.getLatestDialog()
        assertTrue("the first start shows the tips", intro is TutorialDialog && intro.isShowing)
        intro.dismiss()
        // Clears the recorded dialogs so that getLatestDialog below can only return a dialog shown
        // after this point.
        ShadowDialog.reset()

        tapDrawerEntry(first, "App tips")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is TutorialDialog && dialog.isShowing)
        assertTrue("over the current screen", first.get().navigator.screen is HomeFragment)
        val page = dialog.findViewById<TextView>(R.id.text_tutorial_page)!!
        val tips = first.get().resources.getStringArray(R.array.haf_tutorial_pages)
        assertEquals(tips[0], page.text.toString())
        val next = dialog.findViewById<Button>(R.id.button_tutorial_next)!!
        next.performClick()
        assertEquals(tips[1], page.text.toString())
        // From the second page, tips.size - 1 more taps pass the last page: with four tips, two
        // taps reach the fourth and the third closes the dialog.
        repeat(tips.size - 1) { next.performClick() }
        assertFalse(dialog.isShowing)

        // Shuts the first activity down fully before starting again; the reset lets the null check
        // see only dialogs from the new start.
        first.pause().stop().destroy()
        ShadowDialog.reset()
        start()
        assertNull("shown once for its TUTORIAL_ID", ShadowDialog.getLatestDialog())
    }
}
