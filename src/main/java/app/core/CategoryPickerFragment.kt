package app.core

import de.talnolor.events.EventFilterBar

/**
 * A screen with the events' category picker: the category groups of its [EventFilterBar], opened
 * and closed by the bar's filter button.
 */
open class CategoryPickerFragment : BaseFragment() {
    /** The filter bar whose groups the picker shows; null while the screen has no view. */
    var categoryFilterBar: EventFilterBar? = null

    /** Whether the picker shows. */
    var categoryPickerVisible = false
        private set

    fun showCategoryPicker(visible: Boolean) {
        categoryPickerVisible = visible
        categoryFilterBar?.setGroupsVisible(visible)
    }
}
