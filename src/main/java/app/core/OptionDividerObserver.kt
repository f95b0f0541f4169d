package app.core

import android.view.View
import androidx.lifecycle.Observer
import de.talnolor.data.request.options.ui.OptionUiDefinition

/**
 * Shows the dividers between a group's visible options. Stands for kind 2 of SwitchingObserver
 * (SwitchingObserver(builder, children, dividers, 2)), which can't compile.
 */
class OptionDividerObserver<RP : RequestParamsFactory>(private val view: List<*>, private val extra: List<*>) : Observer<RP> {
    override fun onChanged(newValue: RP) {
        val optionViewList = view
        val dividerList = extra
        val optionsFactory = newValue as RequestParamsFactory?
        if (optionsFactory != null) {
            val count = optionViewList.size
            var firstVisibleFound = false
            // The first visible option gets no divider, every later visible one does
            for (i in 0 until count) {
                val visibility: Int
                val optionUiDefinition = optionViewList[i] as OptionUiDefinition
                val visible = optionUiDefinition.isVisible(optionsFactory)
                if (visible) {
                    visibility = if (!firstVisibleFound) View.GONE else View.VISIBLE
                    firstVisibleFound = true
                } else {
                    visibility = View.GONE
                }
                val divider = dividerList[i] as View?
                divider?.visibility = visibility
            }
        }
    }
}
