package app.core

/** A value made on its first use. */
typealias LazyValue<T> = Lazy<T>

object LazyFactory {
    @JvmStatic
    fun <T> create(supplier: ActionSupplier<T>): LazyValue<T> = TalnolorUtils.lazyValue(supplier)
}

/** A value made by the supplier on its first use. */
fun <T> lazyValue(supplier: ActionSupplier<T>): LazyValue<T> = TalnolorUtils.lazyValue(supplier)
