/*
 * Drives the editor for a favorite place by tying the location search and icon picker to a shared
 * FavoriteLocationViewModel, and fills name, icon and address from a picked contact. Save and add
 * write a SmartLocation to the location history, delete writes an unstamped copy, and all three
 * set savedLocation. askAndCancel compares that value with the current edit to decide whether to
 * ask before leaving. Leaving goes through the view model's dismissEvent, which init observes on
 * the owning Screen, or directly through finish. Search and picker results reach the view model
 * only after setupCallbacks has registered the listeners.
 */
package app.core

import android.app.AlertDialog
import android.content.Context
import android.database.Cursor
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationResourceProvider
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.DatabaseUtils
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal open class FavoriteLocationActions(
        val context: Context,
        private val activityResultLauncher: ActivityResultLauncher<Array<String>>,
        private val viewModel: FavoriteLocationViewModel,
        private val locationSearch: LocationSearchLauncher,
        private val iconPicker: IconPicker,
        activityResultCaller: ActivityResultCaller
) {
    /**
     * Invoked before a search starts or a contact address is handed on, and when the icon picker
     * reports a selection.
     */
    var onSelected: (() -> Unit)? = null
    var onCancelled: (() -> Unit)? = null
    var positionResolver: CurrentPositionResolver? = null
    /**
     * Null when the caller is not a Screen, so dismiss events go unobserved and finish does
     * nothing.
     */
    private val screen = activityResultCaller as? Screen

    init {
        // A dismissal (back with nothing to keep, or a discard) leaves the editor.
        screen?.let { owner -> viewModel.dismissEvent.observeEvent(owner) { finish() } }
    }

    /**
     * Gets the URI of a picked contact, reads its id from that URI, then loads its full record.
     * Any exception in the first query leaves the id null, and then nothing in the view model
     * changes.
     */
    private val permissionLauncher: ContactPermissionLauncher = ContactPermissionLauncher(activityResultCaller) { uri ->
        val reader = ContactReader(context)

        var contactId: Long? = null
        var cursor: Cursor? = null

        try {
            cursor = context.contentResolver.query(uri, null, null, null, null)
            if (cursor?.moveToFirst() == true) {
                contactId = DatabaseUtils.getLongOrFallback(cursor, "_id", null)
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }

        // Contacts are looked up by contact_id, so with no id there is no query and no contact.
        val qc = contactId?.let { reader.queryContacts("contact_id=" + it) }
        val contact = if (qc?.moveToFirst() == true) reader.readContact(qc, withPhoto = true, withDetails = true) else null
        qc?.close()

        contact?.let {
            viewModel.name = contact.name

            // A photo is masked with the haf_emoji_mask drawable, and a contact without a photo
            // gets initials from its name.
            viewModel.icon = contact.photo?.let { photo ->
                val bitmap = GraphicUtils.mask(photo, ContextCompat.getDrawable(context, R.drawable.haf_emoji_mask))
                IconPicker.Selection(bitmap = bitmap)
            } ?: IconPicker.Selection(initials = SmartLocationResourceProvider.makeInitials(contact.name))

            viewModel.candidate = null
            // Runs of line breaks become one comma separator, so "Main St 1\r\nTown" becomes "Main
            // St 1, Town". Empty text starts nothing, and any other text goes to the location
            // search as a Location.
            contact.details
                    ?.replace("[\\n\\r]+".toPattern().toRegex(), ", ")
                    ?.takeIf { it.isNotEmpty() }
                    ?.let {
                        Location(it)
                    }
                    ?.let {
                        onSelected?.invoke()
                        locationSearch.selectLocation(it)
                    }
        }
    }

    /**
     * An unchanged edit leaves at once. Otherwise only a yes dismisses. It runs in the view
     * model's scope, and if that scope is cancelled, confirm dismisses the open dialog.
     */
    fun askAndCancel() {
        viewModel.viewModelScope.launch {
            if (viewModel.smartLocation.value == viewModel.savedLocation) {
                viewModel.dismissEvent.setEvent(false)
            } else {
                val result = confirm(
                        message = context.getString(getCancelQuestionRes()),
                        positive = positiveLabelRes,
                        negative = negativeLabelRes,
                )
                if (result) {
                    viewModel.dismissEvent.setEvent(false)
                }
            }
        }
    }

    open val positiveLabelRes: Int
        get() = R.string.haf_yes

    open val negativeLabelRes: Int
        get() = R.string.haf_no

    @StringRes
    protected open fun getCancelQuestionRes() = R.string.haf_question_save_or_discard

    @StringRes
    protected open fun getDeleteNegativeRes() = R.string.haf_no

    @StringRes
    protected open fun getDeletePositiveRes() = R.string.haf_yes

    protected open fun getDeleteMessage(): CharSequence {
        return context.getString(R.string.haf_location_favorite_confirm_delete)
    }

    /**
     * After a yes, the current place becomes savedLocation and confirmed is cleared before
     * dismissing. Unlike delete, this writes nothing to the history.
     */
    fun askAndDeleteSmartLocation() {
        viewModel.viewModelScope.launch {
            val result = confirm(
                    message = getDeleteMessage(),
                    positive = getDeletePositiveRes(),
                    negative = getDeleteNegativeRes(),
            )

            if (result) {
                viewModel.currentSmartLocation()?.let { viewModel.savedLocation = it }
                viewModel.confirmed = false
                viewModel.dismissEvent.setEvent(false)
            }
        }
    }

    // Shows a yes/no question and suspends until it is answered.
    private suspend fun confirm(message: CharSequence, @StringRes positive: Int, @StringRes negative: Int): Boolean =
            callbackFlow {
                // A button press or a cancel sends one answer. first() takes it and closes the
                // flow, and awaitClose then dismisses the dialog, which also happens if the caller
                // is cancelled.
                val dialog = AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(positive) { _, _ -> trySend(true) }
                        .setNegativeButton(negative) { _, _ -> trySend(false) }
                        .setOnCancelListener { trySend(false) }
                        .show()
                awaitClose { dialog.dismiss() }
            }.first()

    fun onPermissionResult(result: Map<String, Boolean>) {
        positionResolver?.onPermissionStateChange(result)
    }

    fun onIconClick(it: View) {
        val candidate = viewModel.candidate
        iconPicker.selectIcon(context, it,
                IconPicker.Selection(candidate?.bitmap, candidate?.iconKey, candidate?.initials),
                viewModel.iconKey, "takemethere-icon-changed")
    }

    /**
     * Opens the search with the view model's search text and history hidden, calling onSelected
     * first.
     */
    fun saveLocation() {
        val search = LocationSearchConfiguration().apply {
            query = viewModel.searchText
            showHistory = false
        }

        onSelected?.invoke()
        locationSearch.startSearch(search, null, -1)
    }

    /**
     * Search results go to viewModel.selectLocation and picker results to viewModel.icon. The
     * picker's selected and cancelled notices go to onSelected and onCancelled.
     */
    fun setupCallbacks() {
        locationSearch.setResultListener { location ->
            viewModel.selectLocation(location)
        }

        iconPicker.setCallback(object : IconPicker.Callback {
            override fun onSelected() {
                onSelected?.invoke()
            }

            override fun onResult(result: IconPicker.Selection) {
                viewModel.icon = result
            }

            override fun onCancelled() {
                onCancelled?.invoke()
            }
        })
    }

    /** Stores the edited place, keeping its place on the quick-access list, and leaves the editor. */
    fun save(screen: Screen) {
        store(viewModel.currentSmartLocation(), screen)
    }

    /** Puts the new place on the quick-access list, at its end, and leaves the editor. */
    fun add(screen: Screen) {
        val location = viewModel.currentSmartLocation() ?: return
        // Stamping the current time marks the entry as the newest quick-access entry.
        store(location.copy(quickAccessTimestamp = System.currentTimeMillis()), screen)
    }

    /** Takes the place off the quick-access list; it stays in the location history. */
    fun delete() {
        val location = viewModel.currentSmartLocation() ?: return
        // A null quickAccessTimestamp drops the entry from quick access but keeps it in history.
        // savedLocation gets the edit with its earlier timestamp, and the editor stays open.
        History.getLocationHistory().put(location.copy(quickAccessTimestamp = null))
        viewModel.savedLocation = location
    }

    /** Leaves the editor. */
    fun finish() {
        screen?.provideTalnolorViewNavigation()?.goBack()
    }

    private fun store(location: SmartLocation?, screen: Screen) {
        // A null place, or a put that returns false, shows the not-stored toast and keeps the
        // editor open.
        if (location == null || !History.getLocationHistory().put(location)) {
            Toast.makeText(screen.requireContext(), R.string.haf_location_favorite_not_stored, Toast.LENGTH_SHORT).show()
            return
        }
        // This value is read again from the view model instead of taken from the stored argument,
        // so after add it can lack the new timestamp.
        viewModel.savedLocation = viewModel.currentSmartLocation()
        finish()
    }
}
