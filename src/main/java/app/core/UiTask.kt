package app.core

import de.talnolor.location.info.LineStatusLineView
import de.talnolor.utils.ViewUtils

/** A view update run on the main thread, chosen by kind: 26 shows a line status row's product and message count. */
class UiTask(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            26 -> {
                val view = target as LineStatusLineView
                val product = view.product ?: return
                ViewUtils.setText(view.productSignet, product.productStyle.name)
                ViewUtils.setTextAndVisibility(view.himCountView, product.himIds.size.takeIf { it > 0 }?.toString())
            }
        }
    }
}
