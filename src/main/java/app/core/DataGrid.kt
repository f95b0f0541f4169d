package app.core

/**
 * A table of texts sent with a location (for example opening hours); cells are indexed column first.
 */
class DataGrid(val type: String, val columns: Int, val rows: Int, val title: String?) {
    val cells: Array<Array<String?>> = Array(columns) { arrayOfNulls<String>(rows) }
}
