package app.core

import android.view.View
import de.talnolor.tracking.Webbug

/**
 * Opens or closes the category picker of the events screen. Stands for kind 6 of ClickDispatcher2
 * (ClickDispatcher2(fragment, 6)), which can't compile.
 */
class CategoryPickerClickListener(private val fragment: CategoryPickerFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        Webbug.trackEvent("events-categorypicker-pressed")
        fragment.showCategoryPicker(!fragment.categoryPickerVisible)
    }
}
