package app.core

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** The steps that the tests take in the app started from its launcher: what a view shows, a list's rows, waiting, the drawer. */

/** The texts of the visible text views in the view and its children. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The list's rows, laid out 1000 wide. */
fun rows(list: ViewGroup): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
    list.layout(0, 0, 1000, 5000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** Lets the main looper and the background work run until [done] holds. */
fun waitFor(done: () -> Boolean) {
    repeat(800) {
        ShadowLooper.idleMainLooper()
        if (done()) return
        Thread.sleep(25)
    }
    throw AssertionError("timed out")
}

/** Taps the drawer's entry with this title and hands the intent it starts to the app. */
fun tapDrawerEntry(controller: ActivityController<TalnolorApp>, title: String) {
    val list = controller.get().findViewById<RecyclerView>(R.id.drawer_list)!!
    rows(list).first { title in texts(it) }.performClick()
    ShadowLooper.idleMainLooper()
    shadowOf(controller.get()).nextStartedActivity?.let { controller.newIntent(it) }
    ShadowLooper.idleMainLooper()
}

/** The newest showing dialog of this kind; the news item that the start pops up (at a time of its own) may lie above it. */
inline fun <reified T : Dialog> dialog(): T? = ShadowDialog.getShownDialogs().filterIsInstance<T>()
    .lastOrNull { it.isShowing && it.findViewById<View>(de.talnolor.spf.R.id.news_item_title) == null }

/** Draws the window [times] times, letting the main looper run between, while tiles come from the stand-ins. */
fun draw(root: View, times: Int): Bitmap {
    val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
    repeat(times) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        root.draw(Canvas(bitmap))
        Thread.sleep(300)
    }
    return bitmap
}

/** Taps the entry with this title in the popup menu shown last. */
fun tapPopupItem(title: String) {
    val window = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
    fun list(view: View): AbsListView? = view as? AbsListView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }
    val menu = list(window.contentView)!!
    val position = (0 until menu.adapter.count).first { menu.adapter.getItem(it).toString() == title }
    menu.performItemClick(null, position, menu.adapter.getItemId(position))
    ShadowLooper.idleMainLooper()
}

/** A new user of this name registered and logged in, with the code that the account service sends to the phone. */
fun AccountSteps.logInAsNewUser(name: String) {
    register(name, "Secret#2024", "$name@example.org")
    logIn(name, "Secret#2024")
    enterCode("971501234567")
}

/** [logInAsNewUser], then the drawer's entry with this title: the portal's page that it opens. */
fun AccountSteps.openPageAsNewUser(name: String, entry: Int): DimpBaseScreen.DimpWebView {
    logInAsNewUser(name)
    tapDrawerEntry(app.getString(entry))
    return app.navigator.screen as DimpBaseScreen.DimpWebView
}
