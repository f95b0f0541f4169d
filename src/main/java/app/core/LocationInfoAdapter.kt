package app.core

import android.content.Context
import android.view.View
import de.talnolor.data.Stop
import de.talnolor.ui.view.CustomListView

/** The location information rows of a stop in the details list: the registry entry's messages of the stop's location. */
class LocationInfoAdapter(
    context: Context,
    configuration: ConnectionHeaderRegistry.Entry,
    stop: Stop
) : CustomListAdapter() {
    private val messages = ConnectionAdapter(context, configuration, stop, true)

    override fun getCount(): Int = messages.count

    override fun getView(list: CustomListView, position: Int): View? = messages.getView(list, position)
}
