package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import de.talnolor.ui.view.CustomListView

/** The network maps of the stop screen's location, one row each with its title. */
class LocationMapsAdapter(private val context: Context?, val networkMaps: MutableList<NetworkMap>) : CustomListAdapter() {
    override fun getCount(): Int = networkMaps.size

    override fun getView(list: CustomListView, position: Int): View {
        val view = LayoutInflater.from(context ?: list.context).inflate(android.R.layout.simple_list_item_1, list, false) as TextView
        view.text = networkMaps[position].title
        return view
    }
}
