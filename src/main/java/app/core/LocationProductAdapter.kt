/*
 * Turns the stop screen's product list into plain one-line text rows, using the list's own context
 * when none was passed in.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import de.talnolor.ui.view.CustomListView

/** The products (lines) that serve the stop screen's location, one row each with its name. */
class LocationProductAdapter(private val context: Context?, val listener: ProductListAdapter.Listener) : ProductListAdapter() {
    /**
     * Only assigning a new list redraws the rows, because the setter is what calls
     * notifyDataSetChanged.
     */
    var products: List<ProductItem2> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int = products.size

    override fun getView(list: CustomListView, position: Int): View {
        // Inflating with attachToRoot false hands the row back unattached, so the list places it
        // itself.
        val view = LayoutInflater.from(context ?: list.context).inflate(android.R.layout.simple_list_item_1, list, false) as TextView
        view.text = products[position].productStyle.name
        return view
    }
}
