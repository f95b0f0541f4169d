package app.core

import android.view.View

/** Kind 1: the push interval's end time is picked. */
class RepeatClickListener(private val screen: PushIntervalFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            1 -> IntervalClickListener.pickTime(screen, screen.viewModel.intervalEnd)
        }
    }
}
