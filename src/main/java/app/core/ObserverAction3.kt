package app.core

import android.view.View
import androidx.lifecycle.Observer
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ComplexButton

/**
 * Kind 3: the push interval's begin time, shown on its button. Kind 5: the details' sticky
 * external content button opens the fare content that it shows.
 */
class ObserverAction3(private val kind: Int, private val target: Any, private val button: View?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            3 -> (button as ComplexButton).setSummaryText((value as DataHolder?)?.let {
                android.text.format.DateFormat.getTimeFormat((target as PushIntervalFragment).requireContext()).format(java.util.Date(it.millis))
            })
            5 -> button?.setOnClickListener(if (value == null) null else View.OnClickListener {
                (target as ConnectionDetailsScreen).openTariffContent(value as TariffContent)
            })
        }
    }
}
