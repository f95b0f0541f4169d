/*
 * Filters a navigation menu as the search text changes and submits the result to the adapter. Only
 * clickable, non-expandable entries are ever listed. An empty query lists all of them and hides
 * the empty message. A non-empty query keeps the entries whose keywords match and shows the
 * message when none do.
 */
package app.core

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import de.talnolor.app.menu.entries.ClickableMenuEntry
import de.talnolor.app.menu.entries.ExpandableEntry
import de.talnolor.app.menu.entries.NavigationMenuEntry
import de.talnolor.utils.TalnolorTextUtils

class SearchTextWatcher
constructor(
    private val adapter: NavigationMenuAdapter,
    private val emptyMessageView: View,
    private val entries: List<NavigationMenuEntry>,
    private val searchField: EditText) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        val entries = if (editable.toString().isEmpty()) {
            emptyMessageView.visibility = View.GONE
            this.entries.filter { it is ClickableMenuEntry && it !is ExpandableEntry }
        } else {
            this.entries.filter { it is ClickableMenuEntry && it !is ExpandableEntry && matches(it, editable) }.also {
                emptyMessageView.visibility = if (it.isNotEmpty()) View.GONE else View.VISIBLE
            }
        }
        adapter.submitList(entries)
    }

    // an entry matches if one of its comma separated search keywords starts with the query
    private fun matches(entry: NavigationMenuEntry, editable: Editable?): Boolean {
        // Keywords come from the string resource named haf_dimp_search_keywords_ plus the entry
        // tag, and a missing resource counts as no match. The prefix test ignores case, so the
        // query tick matches Tickets,Map.
        return TalnolorTextUtils.getResourceStringByName(searchField.context, "haf_dimp_search_keywords_" + entry.tag, null)
            ?.trim()
            ?.split(",")
            ?.any { it.startsWith(editable.toString(), true) } ?: false
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }
}
