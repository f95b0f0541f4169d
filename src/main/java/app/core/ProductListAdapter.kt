package app.core

/** A list of products (lines); its [Listener] hears of the rows that the user taps. */
abstract class ProductListAdapter : CustomListAdapter() {
    interface Listener
}
