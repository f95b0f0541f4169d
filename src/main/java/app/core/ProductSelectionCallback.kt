package app.core

/** Told the product set (a bit mask) that the user selected. */
fun interface ProductSelectionCallback {
    fun onSelectionChanged(prodSet: Int)
}
