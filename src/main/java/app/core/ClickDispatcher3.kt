package app.core

import android.view.View

/** Kind 24: the push interval's subscription is deleted and the screen left. */
class ClickDispatcher3(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            24 -> {
                val screen = target as PushIntervalFragment
                PushUtil.getInstance().unsubscribe(screen.viewModel.abo.value)
                ConfigFlags.getViewNavigator(screen).navigateBack()
            }
        }
    }
}
