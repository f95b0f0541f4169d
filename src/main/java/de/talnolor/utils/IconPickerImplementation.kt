package de.talnolor.utils

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import app.core.IconPicker
import app.core.ScreenNavigator

/**
 * The icon picker of a screen. The choice itself (icon, initials, gallery or camera through
 * TakeMeThereMenuListener and its screens) is not in the build yet: [open] and [selectIcon] offer
 * nothing, and the place keeps its icon.
 */
class IconPickerImplementation(val navigator: ScreenNavigator?, val requestKey: String) : IconPicker {
    private var resultCallback: IconPicker.Callback? = null

    override fun setCallback(callback: IconPicker.Callback) {
        resultCallback = callback
    }

    override fun selectIcon(context: Context, anchor: View, current: IconPicker.Selection, iconKey: String?, trackingKey: String) {
    }

    override fun open() {
    }

    class Builder(private val navigator: ScreenNavigator?, private val key: String) {
        fun create(context: Context, fragment: Fragment): IconPickerImplementation = IconPickerImplementation(navigator, key)
    }
}
