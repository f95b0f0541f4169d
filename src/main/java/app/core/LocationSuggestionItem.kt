/*
 * Wraps a Location as a suggestion entry whose title, subtitle and icon are LiveData built by
 * combining base values with selectionState, so a change in either source re-runs the matching
 * mapper. The item also decides whether products are shown and whether the entry can be selected
 * or refined. A static helper bolds the parts of a text where a word of the stored searchText is a
 * prefix of a word in that text.
 */
package app.core

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.lifecycle.LiveData
import de.talnolor.data.Location
import de.talnolor.utils.livedata.multiMapLiveData
import java.util.Locale
import java.util.regex.Pattern

class LocationSuggestionItem(location: Location, context: Context, val refineEnabled: Boolean) : SuggestionItem(context, location) {
    var searchText: String? = null
    val selectionState: ArrayHolder<LocationListItem> = ArrayHolder(null)
    override var order = 0
    override val title: LiveData<CharSequence>
    override lateinit var subtitle: LiveData<CharSequence>
    override lateinit var icon: LiveData<Drawable>
    override val isProductsHidden: Boolean
        get() = !hasProducts()
    override val priority: Int
        get() = Integer.MAX_VALUE
    override val isVisible: Boolean
        get() = true
    override val isRefinable: Boolean
        get() = refineEnabled && super.isRefinable && (selectionState.value?.refinable == true || !location.isToRefine)

    init {
        // Title, subtitle and icon are rebuilt whenever either the base value or selectionState
        // changes.
        title = multiMapLiveData(baseTitle, selectionState, TitleMapper(this))
        subtitle = multiMapLiveData(baseSubtitle, selectionState, SubtitleMapper(this))
        icon = multiMapLiveData(baseIcon, selectionState, IconMapper)
    }

    override fun hasProducts(): Boolean {
        // Products show only when the hide setting is off (off if unset), the location type is 1
        // and it has at least one product.
        return !AppSettings.instance.getBoolean("STATION_LIST_HIDE_PRODUCTS", false) && location.type == 1 && !location.products.isEmpty()
    }

    override val isSelectable: Boolean
        get() = selectionAllowed && location.let { it.type == 1 || it.type == 3 || it.type == 2 } && selectionHandler != null

    companion object {
        @JvmStatic
        fun highlightMatches(item: LocationSuggestionItem, sequence: CharSequence): CharSequence {
            val query = item.searchText
            val text = sequence.toString().toLowerCase(Locale.getDefault())
            val highlightQuery = query?.let { StringUtils2.trim(it).toString().toLowerCase(Locale.getDefault()) }
            // A null query, or one that is empty after trimming, returns the input unchanged with
            // no spans.
            if (highlightQuery.isNullOrEmpty()) {
                return sequence
            } else {
                val span = SpannableString(sequence)
                // The query is split on non-word characters into words. The text is scanned for
                // runs of word characters, and that scan also yields empty matches, which the
                // length check below skips.
                val words = NumericPattern("\\W").split(highlightQuery).toTypedArray()
                val textMatcher = Pattern.compile("(\\w*)").matcher(text)


                while (textMatcher.find()) {
                    val currentWord: String = textMatcher.group()
                    if (StringUtils2.trim(currentWord).toString().length > 0) {
                        for (word: String in words) {
                            val startWord = textMatcher.group(0)
                            // Each query word that is a prefix of the current text word bolds that
                            // many characters from the word's start; for example, query "hau"
                            // against "Hauptbahnhof" bolds the first three characters, since both
                            // sides were lower-cased.
                            if (startsWith(startWord, word, false)) {
                                val start = textMatcher.start(0)

                                span.setSpan(StyleSpan(Typeface.BOLD), start,
                                        start + word.length, 0)
                            }
                        }
                    }
                }
                return span
            }
        }
    }
}
