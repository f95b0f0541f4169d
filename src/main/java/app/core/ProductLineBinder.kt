/*
 * Binds a line's product icon and name into two views, and can be passed as a (LineInfo?) -> Unit
 * callback.
 */
package app.core

import android.widget.ImageView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StringUtils

class ProductLineBinder(
    private val iconView: ImageView,
    private val lineNameView: TextView,
    private val host: JourneyFlyout,
) : Function1<LineInfo?, Unit> {

    override operator fun invoke(lineInfo: LineInfo?) {
        val product = lineInfo?.product
        val resourceProvider = product?.takeIf { lineInfo != null }?.let {
            ProductResourceProvider(host.context, it)
        }
        // With no product, the generic product drawable is shown and the name text becomes null.
        val iconRes = resourceProvider?.getDrawableResourceId() ?: R.drawable.haf_prod_gen
        iconView.setImageResource(iconRes)
        lineNameView.text = lineInfo?.product?.let(StringUtils::getLineName)
    }
}
