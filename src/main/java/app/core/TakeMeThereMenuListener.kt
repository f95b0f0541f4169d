/*
 * Handles the popup menu for choosing a picture: an icon, initials, a gallery photo or a camera
 * photo. The icon and initials items open a screen for result, passing the current value and the
 * picker's request key as arguments. The photo items hand off to the picker's photo picker. Each
 * handled choice then sends a tracking event naming its type, but only when a tracking key was
 * given.
 */
package app.core

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import de.talnolor.data.history.SmartLocationResourceProvider
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.IconPickerImplementation

class TakeMeThereMenuListener(
    private val iconPicker: IconPickerImplementation,
    private val currentIcon: IconPicker.Selection?,
    private val currentName: String?,
    private val trackingKey: String?
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val currentIcon = currentIcon
        val currentName = currentName
        val trackingKey = trackingKey

        // The listener is notified before the item is checked, so it also fires for items this
        // method rejects.
        iconPicker.listener?.onMenuSelected()

        var type: String? = null
        when (menuItem.itemId) {
            R.id.menu_takemethere_icon -> {
                val navigator = iconPicker.navigator
                val picked = currentIcon?.icon
                val requestKey = iconPicker.iconRequestKey

                val screen = IconSelectionFragment()
                val args = Bundle()
                // Arguments are added only when present, so the screen sees a missing key rather
                // than a null value.
                if (picked != null) {
                    args.putString("TakeMeThereIconSelectionScreen.icon", picked)
                }
                if (requestKey != null) {
                    args.putString("TakeMeThereIconSelectionScreen.requestKey", requestKey)
                }
                screen.arguments = args
                navigator.navigateForResult(screen, 7)
                type = "icon"
            }

            R.id.menu_takemethere_initials -> {
                val navigator = iconPicker.navigator
                val picked = currentIcon?.initials
                // Existing initials are used only when a selection exists and has initials.
                // Otherwise they are made from the name, and when neither is available no initials
                // argument is set.
                val picked2 = if (currentIcon != null && picked != null) {
                    picked
                } else if (currentName != null) {
                    SmartLocationResourceProvider.makeInitials(currentName)
                } else {
                    null
                }
                val requestKey = iconPicker.initialsRequestKey

                val screen = InitialsEditFragment()
                val args = Bundle()
                if (picked2 != null) {
                    args.putString("TakeMeThereInitialsEditScreen.initials", picked2)
                }
                if (requestKey != null) {
                    args.putString("TakeMeThereInitialsEditScreen.requestKey", requestKey)
                }
                screen.arguments = args
                navigator.navigateForResult(screen, 7)
                type = "initials"
            }

            R.id.menu_takemethere_gallery -> {
                iconPicker.photoPicker.chooseGalleryPhotoAndCrop()
                type = "album"
            }

            R.id.menu_takemethere_camera -> {
                iconPicker.photoPicker.checkCameraPermissionTakePhotoAndCrop()
                type = "camera"
            }

            else -> return false
        }

        // Here type is never null, because every item that reaches this point assigns it and all
        // other items return false.
        if (trackingKey != null) {
            Webbug.trackEvent(trackingKey, Webbug.Param("type", type))
        }

        return true
    }
}
