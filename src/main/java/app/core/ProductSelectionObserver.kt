package app.core

import androidx.lifecycle.Observer
import de.talnolor.ui.view.ProductSelectionView
import de.talnolor.utils.TalnolorProductsUtils

/**
 * Shows a request's product set on the product selection. Stands for kind 2 of ChangeDispatcher
 * (ChangeDispatcher(2, view, builder)), which can't compile.
 */
class ProductSelectionObserver<RP : RequestParamsFactory>(private val target: ProductSelectionView?) : Observer<RP> {
    override fun onChanged(value: RP) {
        val factory = value as RequestParamsFactory?
        if (factory != null) {
            val products = TalnolorProductsUtils.getProductSetAsInt(factory.products)
            target!!.setSelectedProducts(products)
        }
    }
}
