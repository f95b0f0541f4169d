package app.core

import android.view.View
import androidx.lifecycle.Observer
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** Kind 3: the details' external content button opens the fare content that it shows. */
class ObserverAction2(private val kind: Int, private val screen: ConnectionDetailsScreen, private val button: View?) : Observer<TariffContent?> {
    override fun onChanged(value: TariffContent?) {
        button?.setOnClickListener(if (value == null) null else View.OnClickListener { screen.openTariffContent(value) })
    }
}
