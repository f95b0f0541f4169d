/*
 * Exercises saved places reached through the drawer's My places entry. AddressesScreen lists the
 * places above its add row, and TakeMeThereEditFragment edits one place. LocationSearchFragment
 * picks the place's location, and a popup menu sets initials, an icon or an album photo. Each test
 * stores a profile through DimpCloudManager before opening the list. Places are kept in the
 * quick-access location history, which the icon test reads back. The helpers expect
 * AddressesScreen or the editor to be the current screen, so calls must follow the order in which
 * the screens are shown.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.cloud.model.DimpRtaUser
import de.talnolor.main.TalnolorApp
import de.talnolor.spf.R
import de.talnolor.data.history.History
import de.talnolor.data.history.getData
import de.talnolor.data.history.getItems
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/** My places from the drawer: places added, renamed and removed through the place editor, over the location history. */
@RunWith(RobolectricTestRunner::class)
class PlacesTest {
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    /**
     * A fresh activity for each test, as JUnit creates a new instance of the class for each test
     * method.
     */
    private val controller = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup()
    private val app = controller.get()

    /**
     * Runs pending work first so a save or delete clicked just before is reflected; each row's
     * first visible text is its title, and the cast fails unless AddressesScreen is shown.
     */
    private fun places(): List<String> {
        ShadowLooper.idleMainLooper()
        val list = (app.navigator.screen as AddressesScreen).requireView().findViewById<LinearLayout>(R.id.list_addresses)!!
        return rows(list).map { texts(it).first() }
    }

    /**
     * Clicks the first row whose texts include title and returns the editor's root view; it is
     * also used with the add row to start a new place.
     */
    private fun openPlace(title: String): View {
        ShadowLooper.idleMainLooper()
        val list = (app.navigator.screen as AddressesScreen).requireView().findViewById<LinearLayout>(R.id.list_addresses)!!
        rows(list).first { title in texts(it) }.performClick()
        ShadowLooper.idleMainLooper()
        return (app.navigator.screen as TakeMeThereEditFragment).requireView()
    }

    /**
     * Creates a place: types the name, searches with search, picks the row whose texts include
     * pick, then clicks Add. The editor must come back with both the name and the location kept
     * before Add is clicked.
     */
    private fun addPlace(name: String, search: String, pick: String) {
        val editor = openPlace("Add a place")
        editor.findViewById<EditText>(R.id.text_favorite_personal_name)!!.setText(name)
        editor.findViewById<View>(R.id.text_location_name)!!.performClick()
        ShadowLooper.idleMainLooper()
        val searchView = (app.navigator.screen as LocationSearchFragment).requireView()
        val results = searchView.findViewById<RecyclerView>(R.id.list_location_results)!!
        searchView.findViewById<EditText>(R.id.input_location_name)!!.setText(search)
        // Results arrive asynchronously, so the wait lasts until the wanted row exists.
        waitFor { rows(results).any { pick in texts(it) } }
        rows(results).first { pick in texts(it) }.performClick()
        // The pick goes back to the editor through navigation, which can take more than one looper
        // pass.
        waitFor { app.navigator.screen is TakeMeThereEditFragment }
        val edited = (app.navigator.screen as TakeMeThereEditFragment).requireView()
        assertEquals(listOf(name, pick), listOf(
            edited.findViewById<EditText>(R.id.text_favorite_personal_name)!!.text.toString(),
            texts(edited.findViewById(R.id.text_location_name)!!).first(),
        ))
        // Add is clicked without idling; the next places() or openPlace() call runs the pending
        // work first.
        edited.findViewById<View>(R.id.button_add)!!.performClick()
    }

    @Test
    fun placesAreAddedRenamedAndRemovedAndSettingsListTheirNames() {
        standin.StandIns.startAll()
        // A profile with a user id is stored before the drawer entry is used; every test in this
        // class starts this way.
        DimpCloudManager.getInstance(app).saveProfile(DimpRtaUser().setFirstName("Amal").setUserId("u-17"), "token-1")
        ShadowLooper.idleMainLooper()
        tapDrawerEntry(controller, "My places")
        // With nothing saved, the list holds only the add row.
        assertEquals(listOf("Add a place"), places())

        addPlace("Home", "mar", "Marina Walk")
        addPlace("Work", "old", "Old Town")
        // New places are listed in the order they were added, above the add row.
        assertEquals(listOf("Home", "Work", "Add a place"), places())

        val home = openPlace("Home")
        // The editor of an existing place hides Add; Save and Delete act on the place instead.
        assertEquals(View.GONE, home.findViewById<View>(R.id.button_add)!!.visibility)
        home.findViewById<EditText>(R.id.text_favorite_personal_name)!!.setText("Our home")
        home.findViewById<View>(R.id.button_save)!!.performClick()
        assertEquals(listOf("Our home", "Work", "Add a place"), places())

        openPlace("Work").findViewById<View>(R.id.button_delete)!!.performClick()
        assertEquals(listOf("Our home", "Add a place"), places())

        tapDrawerEntry(controller, "Settings")
        val settings = app.navigator.screen as SettingsFragment
        // MyAddressesItem is an inner class of SettingsFragment, so it is built on the settings
        // instance; its description is expected to name the one remaining place.
        assertEquals("Our home", settings.MyAddressesItem().getDescription())
    }

    @Test
    fun backWithAChangedNameAsksAndOnlyYesLeavesWithoutSaving() {
        standin.StandIns.startAll()
        DimpCloudManager.getInstance(app).saveProfile(DimpRtaUser().setFirstName("Amal").setUserId("u-17"), "token-1")
        ShadowLooper.idleMainLooper()
        tapDrawerEntry(controller, "My places")
        addPlace("Home", "mar", "Marina Walk")

        openPlace("Home").findViewById<EditText>(R.id.text_favorite_personal_name)!!.setText("Gym")
        app.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        // Back after an unsaved name change opens an AlertDialog; the negative button keeps the
        // editor open with the change.
        dialog<android.app.AlertDialog>()!!.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(app.navigator.screen is TakeMeThereEditFragment)

        app.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        // The positive button leaves without saving, so the list still shows the old name.
        dialog<android.app.AlertDialog>()!!.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(listOf("Home", "Add a place"), places())
    }

    @Test
    fun iconMenuGivesThePlaceInitialsOrAnIcon() {
        standin.StandIns.startAll()
        DimpCloudManager.getInstance(app).saveProfile(DimpRtaUser().setFirstName("Amal").setUserId("u-17"), "token-1")
        ShadowLooper.idleMainLooper()
        tapDrawerEntry(controller, "My places")
        addPlace("Home", "mar", "Marina Walk")
        // Reads the stored entry named Home straight from the location history; single() fails if
        // no entry or several entries have that name.
        fun stored() = History.getQuickAccessLocationHistory().getItems().map { it.getData() }.single { it.name == "Home" }

        var editor = openPlace("Home")
        // Before initials or an icon are set, the label reads Choose icon; afterwards it reads
        // Change icon.
        assertEquals("Choose icon", texts(editor.findViewById(R.id.text_edit_icon)!!).single())
        editor.findViewById<View>(R.id.text_edit_icon)!!.performClick()
        ShadowLooper.idleMainLooper()
        tapPopupItem("Initials")
        val initials = (app.navigator.screen as InitialsEditFragment).requireView()
        // Typed in lower case; the stored initials are upper case, as asserted below.
        initials.findViewById<EditText>(R.id.input_takemethere_initials)!!.setText("hm")
        initials.findViewById<View>(R.id.button_takemethere_initials_ok)!!.performClick()
        ShadowLooper.idleMainLooper()
        editor = (app.navigator.screen as TakeMeThereEditFragment).requireView()
        assertEquals("Change icon", texts(editor.findViewById(R.id.text_edit_icon)!!).single())
        editor.findViewById<View>(R.id.button_save)!!.performClick()
        assertEquals(listOf("Home", "Add a place"), places())
        // Setting initials leaves iconKey null, and the later icon choice clears the initials, so
        // only one of the two is stored at a time.
        assertEquals("HM" to null, stored().initials to stored().iconKey)

        openPlace("Home").findViewById<View>(R.id.text_edit_icon)!!.performClick()
        ShadowLooper.idleMainLooper()
        tapPopupItem("Icon")
        val icons = (app.navigator.screen as TakeMeThereIconSelectionScreen).requireView() as RecyclerView
        // Picks the third icon in the list; its stored key is checked after saving.
        rows(icons)[2].performClick()
        ShadowLooper.idleMainLooper()
        (app.navigator.screen as TakeMeThereEditFragment).requireView().findViewById<View>(R.id.button_save)!!.performClick()
        assertEquals(listOf("Home", "Add a place"), places())
        assertEquals(null to "haf_menu_event", stored().initials to stored().iconKey)
    }

    @Test
    fun anAlbumPhotoBecomesTheIconAsASquare() {
        standin.StandIns.startAll()
        DimpCloudManager.getInstance(app).saveProfile(DimpRtaUser().setFirstName("Amal").setUserId("u-17"), "token-1")
        ShadowLooper.idleMainLooper()
        tapDrawerEntry(controller, "My places")
        openPlace("Add a place").findViewById<View>(R.id.text_edit_icon)!!.performClick()
        ShadowLooper.idleMainLooper()
        tapPopupItem("Photo from the album")
        // The photo menu item starts an activity for a result; nextStartedActivityForResult
        // returns that request so a result can be sent back to it.
        val pick = shadowOf(app).nextStartedActivityForResult!!
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)

        // A 300 × 200 PNG is registered as the content behind the URI that the result carries, so
        // the app can open and decode it.
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.parse("content://media/external/images/17")
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(photo.toByteArray()))
        shadowOf(app).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        ShadowLooper.idleMainLooper()
        val editor = (app.navigator.screen as TakeMeThereEditFragment).requireView()
        val icon = (editor.findViewById<ImageView>(R.id.image_favorite_icon)!!.drawable as BitmapDrawable).bitmap
        // The 300 × 200 photo ends up as a 192 × 192 bitmap: made square and scaled to 192 pixels
        // a side.
        assertEquals(192 to 192, icon.width to icon.height)
        assertEquals("Change icon", texts(editor.findViewById(R.id.text_edit_icon)!!).single())
    }
}
