/*
 * Rebuilds, on each setViewModel call, a single spinner listing the sort options' labels in their
 * order. The observer on the selected type moves the spinner to it, and a choice in the spinner
 * goes back to the sorting through onSortTypeSelected. label turns a sort type into its name for
 * this list and for the button row.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.lifecycle.LifecycleOwner
import app.core.ConnectionDetailsHelper
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType

/** The overview's sort orders in a drop-down list. */
class ConnectionSortDropdownLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    fun setViewModel(viewModel: ConnectionDetailsHelper, owner: LifecycleOwner) {
        removeAllViews()
        val sorting = viewModel.sorting
        val spinner = Spinner(context)
        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, sorting.options.map { label(context, it.type) })
        addView(spinner)
        sorting.selected.observe(owner) { type ->
            val index = sorting.options.indexOfFirst { it.type == type }
            // A type not among the options gives index -1 and is ignored; an index already shown
            // is not set again.
            if (index >= 0 && spinner.selectedItemPosition != index) spinner.setSelection(index)
        }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Spinner positions follow the adapter, which follows options, so the position
                // indexes options directly.
                sorting.onSortTypeSelected(sorting.options[position].type)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    companion object {
        /** The name of a sort order. */
        @JvmStatic
        fun label(context: Context, type: ConnectionSortType): String = context.getString(
            when (type) {
                ConnectionSortType.TIME_DEPARTURE -> R.string.haf_sort_departure
                ConnectionSortType.TIME_ARRIVAL -> R.string.haf_sort_arrival
                else -> R.string.haf_sort_auto
            }
        )
    }
}
