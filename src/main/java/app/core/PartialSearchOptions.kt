/*
 * Loads the partial-search time values from resources, a formatted label for each at the same
 * index, the last index and the default index.
 */
package app.core

import android.content.Context

import de.talnolor.android.R

class PartialSearchOptions(val context: Context) {
    val values: IntArray = context.resources.getIntArray(R.array.haf_partialsearch_values)
    val labels = Array(values.size) {
        context.getString(de.talnolor.spf.R.string.haf_partialsearch_time_format, values[it])
    }
    val lastIndex = values.size - 1
    val defaultIndex = context.resources.getInteger(R.integer.haf_partial_search_default_index)
}
