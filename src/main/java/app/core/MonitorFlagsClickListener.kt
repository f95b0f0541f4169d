package app.core

import android.os.Bundle
import android.view.View

/** Stands for ClickDispatcher kind 26 until that dispatcher compiles: the push interval's monitor flags screen opens. */
class MonitorFlagsClickListener(private val obj: PushIntervalFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val fragment = ScopedListFragment()
        val bundle = Bundle()
        bundle.putString("ScopedViewModels.scopeName", obj.scopeName)
        fragment.setArguments(bundle)
        ConfigFlags.getViewNavigator(obj).push(fragment, 7)
    }
}
