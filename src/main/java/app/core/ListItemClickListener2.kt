/*
 * Ignores the clicked position and list, passing the screen's activity, its configured view
 * navigator and the clicked view to viewNavigator.
 */
package app.core

import android.view.View
import de.talnolor.ui.view.CustomListView

class ListItemClickListener2(val screen: ListScreen) : CustomListView.OnItemClickListener {
    override fun onItemClick(position: Int, view: View, listView: CustomListView) {
        viewNavigator(screen.requireActivity(), ConfigFlags.getViewNavigator(screen), view)
    }
}
