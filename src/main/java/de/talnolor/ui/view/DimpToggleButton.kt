/*
 * Restyles the text view inherited from ComplexToggleButton once, at construction: toggle text
 * colour, default typeface, a size from a dimension resource, and all caps.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import de.talnolor.android.map.R
import app.core.AppComponents

class DimpToggleButton(context: Context, attributeSet: AttributeSet?) : ComplexToggleButton(context, attributeSet, 0) {

    init {
        textView.let {
            it.setTextColor(AppComponents.Colors.getColor(it.context, R.color.haf_toggle_text))
            it.typeface = Typeface.DEFAULT
            // getDimension already returns pixels, so the PX unit keeps the size from being scaled
            // a second time.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.resources.getDimension(R.dimen.haf_t6))
            it.isAllCaps = true
        }
    }

}
