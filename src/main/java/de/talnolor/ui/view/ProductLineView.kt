package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import app.core.JourneyLeg
import de.talnolor.ui.view.perl.PerlView

/**
 * A section's line in the details list: its line colour, its name and direction (or a walk's
 * text), a command button on the right (open the stops, show the walk) and the map preview.
 */
class ProductLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** Told about taps on the line. */
    interface LineListener

    @JvmField
    var product: JourneyLeg? = null
    @JvmField
    var journey: JourneyLeg? = null
    @JvmField
    val perlView = PerlView(context)
    @JvmField
    val nameText = TextView(context)
    @JvmField
    val infoText = TextView(context)
    @JvmField
    var rightCommandButton: ImageButton? = ImageButton(context)
    private var previewMapClickListener: View.OnClickListener? = null
    private var previewMapDescription: String? = null
    @JvmField
    var expandableContent = false

    val viewContext: Context
        get() = context

    init {
        addRowViews(Space(context), perlView, nameText, infoText)
        addView(rightCommandButton)
        rightCommandButton!!.visibility = View.GONE
        perlView.setUpperLineStyle(PerlView.LineStyle.SOLID)
    }

    /** Shows the section: name and direction, with its colour and line style. */
    fun setLine(leg: JourneyLeg, color: Int, style: PerlView.LineStyle, name: String?, info: String?) {
        product = leg
        journey = leg
        perlView.setUpperLineColor(color)
        perlView.setLowerLineColor(color)
        perlView.setUpperLineStyle(style)
        perlView.setLowerLineStyle(style)
        nameText.text = name
        infoText.text = info
        infoText.visibility = if (info.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** The icon of the right command button; -1 hides the button. */
    fun setRightCommandButtonIcon(iconRes: Int) {
        val button = rightCommandButton ?: return
        if (iconRes == -1) {
            button.visibility = View.GONE
        } else {
            button.setImageResource(iconRes)
            button.visibility = View.VISIBLE
        }
    }

    fun setRightCommandButtonDescription(description: String?) {
        rightCommandButton?.contentDescription = description
    }

    fun setRightCommandButtonListener(listener: View.OnClickListener?) {
        rightCommandButton?.setOnClickListener(listener)
    }

    fun setRightCommandButtonClickable(clickable: Boolean) {
        rightCommandButton?.isClickable = clickable
    }

    fun setRightCommandButtonBackground(background: Drawable?) {
        rightCommandButton?.background = background
    }

    /** Whether the line has content of its own to open (besides the stops or the walk's route). */
    fun hasExpandableContent(): Boolean = expandableContent

    fun setPreviewMapClickListener(listener: View.OnClickListener?) {
        previewMapClickListener = listener
    }

    fun setPreviewMapContentDescription(description: String?) {
        previewMapDescription = description
    }
}
