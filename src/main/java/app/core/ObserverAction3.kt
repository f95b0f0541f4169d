package app.core

import android.view.View
import androidx.lifecycle.Observer
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** Kind 5: the details' sticky external content button opens the fare content that it shows. */
class ObserverAction3(private val kind: Int, private val screen: ConnectionDetailsScreen, private val button: View?) : Observer<TariffContent?> {
    override fun onChanged(value: TariffContent?) {
        button?.setOnClickListener(if (value == null) null else View.OnClickListener { screen.openTariffContent(value) })
    }
}
