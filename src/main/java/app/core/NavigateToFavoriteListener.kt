/*
 * On a click, opens a new TakeMeThereEditFragment through the navigator. The clicked candidate is
 * stored as the original location in its arguments, and the quick-access flag is set to true.
 */
package app.core

import android.os.Bundle
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.putSmartLocationCandidate
import de.talnolor.ui.takemethere.view.TakeMeThereItemView

class NavigateToFavoriteListener(viewNavigation: NavController) : TakeMeThereItemView.OnTakeMeThereItemClickListener {
    /**
     * The NavController is held as a ScreenNavigator, so the navigate call goes through that type.
     */
    @JvmField val navigator: ScreenNavigator = viewNavigation
    override fun onTakeMeThereItemClicked(takeMeThereItem: SmartLocationCandidate) {
        navigator.navigate(TakeMeThereEditFragment().apply {
            arguments = Bundle().apply {
                putSmartLocationCandidate("FavoriteLocationViewModel.originalLocation", takeMeThereItem)
                putBoolean("FavoriteLocationViewModel.quickAccess", true)
            }
        }, 7)
    }
}
