/*
 * On any item click, opens a screen for the fragment's activity using its view navigator and the
 * clicked view; the position is ignored.
 */
package app.core

import android.view.View

import de.talnolor.ui.view.CustomListView

class ListItemClickListener3(val fragment: DatePickerFragment) : CustomListView.OnItemClickListener {
    override fun onItemClick(i: Int, view: View, customListView: CustomListView) {
        ScreenOpener.openFor(fragment.requireActivity(), ConfigFlags.getViewNavigator(fragment), view)
    }
}
