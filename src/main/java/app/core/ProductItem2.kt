package app.core

/**
 * A product (line) that serves a location, with the ids of the server messages about it.
 */
class ProductItem2(val productStyle: ProductStyle) {
    var himIds: List<String> = emptyList()
}
