package app.core

import android.os.Bundle
import android.view.View

/** Kind 0: the push interval's weekdays screen opens. Kind 1: the push interval's end time is picked. */
class RepeatClickListener(private val screen: PushIntervalFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val fragment = PushRepeatFragment()
                fragment.arguments = Bundle().apply { putString("ScopedViewModels.scopeName", screen.scopeName) }
                ConfigFlags.getViewNavigator(screen).push(fragment, 7)
            }
            1 -> IntervalClickListener.pickTime(screen, screen.viewModel.intervalEnd) { IntervalClickListener.setEnd(screen.viewModel, it) }
        }
    }
}
