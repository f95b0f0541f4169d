package de.talnolor.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.android.R

class FadingTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs, 0) {
    private lateinit var overlayDrawable: Drawable
    private var fadeHeight: Int = 0

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // A stateful overlay follows the view's drawable state, and the view is redrawn only when
        // the overlay reports a change.
        if (overlayDrawable.isStateful && overlayDrawable.setState(drawableState)) {
            invalidate()
        }
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        overlayDrawable.jumpToCurrentState()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The fade is drawn only when the text layout is taller than the view, i.e. when text is
        // cut off.
        if (layout.height > height) {
            overlayDrawable.draw(canvas)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The overlay covers the bottom fadeHeight pixels, e.g. height 200 and fadeHeight 40 give
        // bounds 160 to 200.
        overlayDrawable.setBounds(0, height - fadeHeight, width, height)
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.FadingTextView, 0, 0)

        // attribute indices within R.styleable.FadingTextView
        val drawable: Drawable = if (array.hasValue(1)) {
            // A drawable given at index 1 takes precedence over the two fade colors.
            array.getDrawable(1)!!
        } else {
            // Both colors default to transparent, so without attributes the gradient draws nothing
            // visible.
            val fadeTopColor = array.getColor(3, Color.TRANSPARENT)
            val fadeBottomColor = array.getColor(0, Color.TRANSPARENT)
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(fadeTopColor, fadeBottomColor))
            gradientDrawable
        }

        unscheduleDrawable(drawable)
        // With the view as callback, an animated or changing overlay can invalidate it.
        drawable.callback = this
        if (drawable.isStateful) {
            drawable.setState(drawableState)
        }
        overlayDrawable = drawable

        // Defaults to 0, which gives the overlay no height.
        fadeHeight = array.getDimensionPixelSize(2, 0)

        array.recycle()
    }
}
