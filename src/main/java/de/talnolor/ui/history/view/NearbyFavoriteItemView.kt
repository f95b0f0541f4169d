/*
 * History row for nearby favorites. After the base class binds the connection request, it turns
 * off deleting and hides the favorite marker; these calls come after super so they override what
 * the base binding set.
 */
package de.talnolor.ui.history.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.data.history.HistoryItem
import app.core.ConnectionRequest

class NearbyFavoriteItemView(context: Context, attrs: AttributeSet?) :
    ConnectionRequestHistoryItemView(context, attrs) {

    override fun setHistoryItem(historyItem: HistoryItem<ConnectionRequest?>) {
        super.setHistoryItem(historyItem)
        setDeleteAllowed(false)
        connectionRequestView.setShowFavorite(false)
    }
}
