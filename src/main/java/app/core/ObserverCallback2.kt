package app.core

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.spf.R

/** Kind 1: when later connections are asked for, the overview's list scrolls to its end, where they come. */
class ObserverCallback2(private val fragment: ConnectionOverviewFragment, private val kind: Int) : Observer<String> {
    override fun onChanged(value: String) {
        val list = fragment.view?.findViewById<RecyclerView>(R.id.list_connection) ?: return
        val count = list.adapter?.itemCount ?: 0
        if (count > 0) list.scrollToPosition(count - 1)
    }
}
