package app.core

import android.content.Context
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ToggleButton
import de.talnolor.data.ProductFilterOption
import de.talnolor.utils.GraphicUtils

/** The product groups of a product selection, each as a toggle with its name and icon, tagged with its mask. */
class ProductAdapter(private val context: Context, private val products: List<ProductFilterOption>) {
    val count: Int
        get() = products.size

    fun getMask(position: Int): Int = products[position].productMask

    fun getView(position: Int, parent: ViewGroup): CompoundButton {
        val product = products[position]
        val button = ToggleButton(context)
        button.textOn = product.name
        button.textOff = product.name
        button.text = product.name
        button.tag = Integer.valueOf(product.productMask)
        button.setCompoundDrawablesWithIntrinsicBounds(null, GraphicUtils.getDrawableByName(context, product.productIcon), null, null)
        return button
    }
}
