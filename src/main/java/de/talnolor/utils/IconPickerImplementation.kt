package de.talnolor.utils

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import app.core.IconPicker
import app.core.ScreenNavigator
import app.core.TakeMeThereMenuListener
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.spf.R

/**
 * The icon picker of a screen: a menu offers an icon, initials, a photo from the album or a new
 * photo (TakeMeThereMenuListener), and the choice comes back to the callback. All pickers of one
 * screen answer under the same keys, so a choice that any of them opens reaches the callback set
 * on one of them.
 */
class IconPickerImplementation(val navigator: ScreenNavigator, private val owner: Fragment) : IconPicker {
    /** Told when an entry of the menu is picked, before it is handled. */
    fun interface Listener {
        fun onMenuSelected()
    }

    var listener: Listener? = null
    val iconRequestKey: String? = "IconPicker.icon." + owner.javaClass.name
    val initialsRequestKey: String? = "IconPicker.initials." + owner.javaClass.name
    val photoPicker = PhotoPicker(owner, "IconPicker.photo." + owner.javaClass.name)

    /** A screen that answers without a choice (an empty bundle) cancels. */
    override fun setCallback(callback: IconPicker.Callback) {
        listener = Listener { callback.onSelected() }
        FragmentResultManager.registerListener(iconRequestKey!!, owner) { _, bundle ->
            bundle.getString("TakeMeThereIconSelectionScreen.icon")?.let { callback.onResult(IconPicker.Selection(icon = it)) }
                ?: callback.onCancelled()
        }
        FragmentResultManager.registerListener(initialsRequestKey!!, owner) { _, bundle ->
            bundle.getString("TakeMeThereInitialsEditScreen.initials")?.let { callback.onResult(IconPicker.Selection(initials = it)) }
                ?: callback.onCancelled()
        }
        FragmentResultManager.registerListener(photoPicker.requestKey, owner) { _, bundle ->
            bundle.getParcelable<Bitmap>(PhotoPicker.PHOTO)?.let { callback.onResult(IconPicker.Selection(bitmap = it)) }
                ?: callback.onCancelled()
        }
    }

    override fun selectIcon(context: Context, anchor: View, current: IconPicker.Selection, iconKey: String?, trackingKey: String) {
        show(context, anchor, current, iconKey, trackingKey)
    }

    /** Offers the choice under the screen's top, with nothing preset. */
    override fun open() {
        show(owner.requireContext(), owner.requireView(), null, null, null)
    }

    private fun show(context: Context, anchor: View, current: IconPicker.Selection?, name: String?, trackingKey: String?) {
        PopupMenu(context, anchor).apply {
            inflate(R.menu.haf_takemethere_icon)
            setOnMenuItemClickListener(TakeMeThereMenuListener(this@IconPickerImplementation, current, name, trackingKey))
            show()
        }
    }

    class Builder(private val navigator: ScreenNavigator, private val key: String) {
        fun create(context: Context, fragment: Fragment): IconPickerImplementation = IconPickerImplementation(navigator, fragment)
    }
}
