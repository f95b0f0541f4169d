package app.core

import androidx.lifecycle.Observer
import de.talnolor.utils.ViewUtils

/**
 * The stop screen's products changed: the product list shows them, and its container only when
 * there are any. Stands for the screen's ChangeDispatcher2(this, 11), which is out of the build
 * and whose kind 11 is written for another version of the screen.
 */
class LocationProductsObserver(private val fragment: LocationInfoFragment) : Observer<List<ProductItem2>?> {
    override fun onChanged(value: List<ProductItem2>?) {
        fragment.productAdapter?.products = value.orEmpty()
        ViewUtils.setVisible(fragment.productsContainer, !value.isNullOrEmpty())
    }
}
