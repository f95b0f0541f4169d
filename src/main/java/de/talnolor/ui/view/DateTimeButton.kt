/*
 * Button-like row with a date/time text, an optional leading icon and an optional expand icon,
 * inflated from a layout. Visibility of the icons comes from config flags. XML attributes can set
 * the icon drawable, the text appearance, a tint shared by both icons and the icon's visibility.
 * The baseline override lets parent layouts align this view by the baseline of its text.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils
import de.talnolor.app.MainConfig

class DateTimeButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    private val textView: TextView?

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_datetime_button, this, true)
        // This visibility of the leading icon is set again below from the styled attribute at
        // index 3, which uses the same config flag as its default.
        ViewUtils.setVisible(findViewById<View>(R.id.datetime_icon), MainConfig.instance.getBoolean("REQUEST_DATETIME_ICON_SHOW", false))
        ViewUtils.setVisible(findViewById<View>(R.id.expand_icon), MainConfig.instance.getBoolean("DATETIME_EXPAND_ICON_SHOW", false))
        textView = findViewById(R.id.datetime_text)
        val iconView = findViewById<ImageView>(R.id.datetime_icon)
        val expandIconView = findViewById<ImageView>(R.id.expand_icon)
        // Index 0 is read as a text appearance resource, 1 as a tint list for both icons, 2 as the
        // icon drawable and 3 as the icon visibility flag.
        val attr = context.theme.obtainStyledAttributes(
            attrs, R.styleable.DateTimeButton, 0, 0
        )
        try {
            attr.getDrawable(2)?.let {
                iconView?.setImageDrawable(it)
            }
            attr.getResourceId(0, 0)
                .takeIf { it > 0 }?.let {
                    textView?.setTextAppearance(it)
                }
            attr.getColorStateList(1)?.let {
                iconView?.imageTintList = it
                expandIconView?.imageTintList = it
            }
            ViewUtils.setVisible(iconView, attr.getBoolean(3, MainConfig.instance.getBoolean("REQUEST_DATETIME_ICON_SHOW", false)))
        } finally {
            // The TypedArray is recycled in finally, so it is released even when one of the reads
            // throws.
            attr.recycle()
        }
    }

    /**
     * The text view's baseline is relative to the text view itself; adding its top gives the
     * baseline in this layout's coordinates.
     */
    override fun getBaseline(): Int {
        return if (textView != null) {
            textView.baseline + textView.top
        } else super.getBaseline()
    }

    fun setText(text: CharSequence) {
        textView?.text = text
    }
}
