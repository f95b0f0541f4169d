package app.core

/** A value made by its supplier on the first read and kept from then on. */
typealias LazyValue<T> = Lazy<T>

object LazyFactory {
    @JvmStatic
    fun <T> create(supplier: ActionSupplier<T>): LazyValue<T> = lazy { supplier() }
}
