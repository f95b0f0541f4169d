package app.core

import android.view.View

/**
 * The click on an options frame's header with a product checkbox. Stands for kind 21 of
 * ClickDispatcher2 (ClickDispatcher2(builder, 21)), which can't compile.
 */
class FrameClickListener(private val target: OptionUiBuilder<*>, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        target.viewModel.addListener(NoopListener(target))
    }
}
