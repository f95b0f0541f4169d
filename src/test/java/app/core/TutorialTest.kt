package app.core

import android.widget.Button
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.Tutorial
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TutorialTest {
    private val activity = Robolectric.buildActivity(ComponentContext::class.java).setup().get()

    @Before
    fun settings() {
        val context = RuntimeEnvironment.getApplication()
        AppContextHolder.appContext = context
        MainConfig.instance = MainConfig(context, SettingsStorage(context))
    }

    @Test
    fun theMenuActionShowsTheTipsPageByPage() {
        Tutorial.execute(activity, NavController(activity, 1))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val page = dialog.findViewById<TextView>(R.id.text_tutorial_page)!!
        val tips = activity.resources.getStringArray(R.array.haf_tutorial_pages)
        assertEquals(tips[0], page.text.toString())
        val next = dialog.findViewById<Button>(R.id.button_tutorial_next)!!
        next.performClick()
        assertEquals(tips[1], page.text.toString())
        repeat(tips.size - 1) { next.performClick() }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theFirstStartShowsTheTutorialOnceForItsId() = runBlocking {
        val job = launch(start = CoroutineStart.UNDISPATCHED) { TutorialTask(false).run(activity) }
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.dismiss()
        ShadowLooper.idleMainLooper()
        job.join()

        ShadowDialog.reset()
        TutorialTask(false).run(activity)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
