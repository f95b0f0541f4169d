package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.spf.R
import de.talnolor.ui.view.QuickInputPanel

/**
 * The user's saved trips: the quick input panel with the future and past trips tabs
 * (QuickInputPanel.setupForSavedTrips).
 */
class SavedConnectionsScreen : Screen() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_saved_connections)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val panel = inflater.inflate(de.talnolor.android.R.layout.haf_view_quick_input_panel, container, false) as QuickInputPanel
        panel.setupForSavedTrips(this, childFragmentManager)
        return panel
    }
}
