/*
 * Builds a horizontal row of an empty spacer, 56 dp wide and 1 px high, followed by a PerlView
 * whose upper and lower lines both take the change line style.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import de.talnolor.ui.view.perl.PerlView
import de.talnolor.utils.StyleUtils

/** The change between two rides in the details list: a short dotted piece of line. */
class ChangeLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    @JvmField
    val perlView = PerlView(context)

    init {
        orientation = HORIZONTAL
        val density = resources.displayMetrics.density
        // At density 2 the spacer is 112 px wide.
        addView(View(context), LayoutParams((56 * density).toInt(), 1))
        perlView.setUpperLineStyle(StyleUtils.getChangeLineStyle())
        perlView.setLowerLineStyle(StyleUtils.getChangeLineStyle())
        addView(perlView)
    }
}
