package app.core

import android.view.View
import androidx.lifecycle.Observer
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Kind 3: the details' external content button opens the fare content that it shows. Kind 0: the
 * stop screen's sticky button opens it for the stop.
 */
class ObserverAction2(private val kind: Int, private val screen: Any, private val button: View?) : Observer<TariffContent?> {
    override fun onChanged(value: TariffContent?) {
        button?.setOnClickListener(if (value == null) null else View.OnClickListener {
            if (kind == 0) (screen as LocationInfoFragment).startWithLocation(value, "tariffcontent-pressed")
            else (screen as ConnectionDetailsScreen).openTariffContent(value)
        })
    }
}
