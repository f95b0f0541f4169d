/*
 * Builds the list anew on each view creation: one row per quick-access history entry, then one row
 * for adding a place. Every row shares a single listener, which is bound to this screen's
 * navigator.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.toCandidate
import de.talnolor.spf.R
import de.talnolor.ui.takemethere.view.TakeMeThereItemView

/**
 * "My places": the user's places (the location history's quick-access entries, in their order)
 * and an item to add one. A tap opens the place editor ([TakeMeThereEditFragment]) through
 * [NavigateToFavoriteListener].
 */
class AddressesScreen : Screen() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_takemethere_button_options_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_addresses, container, false)
        val list = view.findViewById<LinearLayout>(R.id.list_addresses)!!
        val listener = NavigateToFavoriteListener(ConfigFlags.getViewNavigator(this))
        // Rows follow the order of the history's items; an empty history leaves only the add row.
        for (item in History.getQuickAccessLocationHistory().items) {
            list.addView(TakeMeThereItemView(requireContext()).apply {
                setItem(item.data.toCandidate(), item.data.getTitle(), listener)
            })
        }
        // This row is added after the loop, so it is always last. Its candidate is freshly
        // constructed rather than taken from the history.
        list.addView(TakeMeThereItemView(requireContext()).apply {
            setItem(SmartLocationCandidate(), getString(R.string.haf_takemethere_add_place), listener)
        })
        return view
    }
}
