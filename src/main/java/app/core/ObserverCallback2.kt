package app.core

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.spf.R

/**
 * Kind 1: when later connections are asked for, the overview's list scrolls to its end, where they
 * come. Kind 0: a message of the details' refresh shows.
 */
class ObserverCallback2(private val target: Any, private val kind: Int) : Observer<String> {
    override fun onChanged(value: String) {
        if (kind == 0) {
            val screen = target as de.talnolor.ui.planner.screen.ConnectionDetailsScreen
            de.talnolor.utils.material.SnackbarUtils.createSnackbar(screen.contentContainer, value, -1).show()
            return
        }
        val fragment = target as ConnectionOverviewFragment
        val list = fragment.view?.findViewById<RecyclerView>(R.id.list_connection) ?: return
        val count = list.adapter?.itemCount ?: 0
        if (count > 0) list.scrollToPosition(count - 1)
    }
}
