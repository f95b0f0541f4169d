/*
 * Shows one saved location in the history list. The layout is inflated at construction and the
 * location view is bound in initViews. Each setHistoryItem call shows the location at once and
 * then shows it again once the last known position arrives. Deleting tracks an event and removes
 * the location from history.
 */
package de.talnolor.ui.history.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.SimpleCurrentPositionResolver
import app.core.LocationViewModel

open class LocationHistoryItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    HistoryItemView<SmartLocation>(context, attrs) {
    lateinit var locationView: LocationView
    @JvmField
    var positionResolver: SimpleCurrentPositionResolver = SimpleCurrentPositionResolver(getContext())

    init {
        inflateLayout(R.layout.haf_view_history_item)
    }

    final override fun initViews() {
        super.initViews()
        locationView = findViewById(R.id.location_cell_view)
    }

    final override fun deleteItem() {
        Webbug.trackEvent("history-location-deleted")
        History.delete(historyItem.data.location)
    }

    override fun setHistoryItem(historyItem: HistoryItem<SmartLocation>) {
        super.setHistoryItem(historyItem)

        val location = historyItem.data.location
        val viewModel = LocationViewModel(location, context, false)
        locationView.setViewModel(viewModel)
        // The position can arrive after the view was rebound to another item. The identity check
        // drops such stale results so they do not overwrite the new row.
        positionResolver.getLastPosition { position ->
            if (this@LocationHistoryItemView.historyItem === historyItem) {
                viewModel.setCurrentPosition(position)
                locationView.setViewModel(viewModel)
            }
        }
    }

    /**
     * Left empty, and final, so subclasses cannot add layout work here.
     */
    final override fun onItemLayout() {
    }
}
